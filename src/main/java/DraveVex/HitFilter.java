package DraveVex;

import HitUpros.CsvTokenizer;
import HitUpros.HitException;
import HitUpros.HitPop;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.Vector;

public class HitFilter {

/* Filterart  
 * 
 * Filterart 21 bis 32 = 20+x: beide Dateien zuerst sortieren, dann wie Filterart x
 *				1 Match  
 * 				2 Filter  
 * 				3 Reverse  
 * 				4 Different  
 * 				5 Merge  
 * 				6 MergeOnly  
 * 				7 MergeVert  
 *				8 Joint I+F 
 *				9 Augment
 *				10 Augment
 *				11 Augment
 *				20 Sort INFILE nach Spalte Flt_Col_In in OUTFILE
 */

	
	public static int sintProcess(int pintFilterart, 
								   int pintFilterDistinct, 
								   int pintNumberSort, 
								   int pintFlt_Col_Flt, 
								   int pintFlt_Col_In, 
								   String pstrInFile, 
								   String pstrFilterFile, 
								   String pstrOutFile, 			int pintOutAppend, 
								   String pstrLogFile, 			int pintLogAppend, 
								   String pstrRejectFile, 		int pintRejectAppend,
								   String pstrDilutedFile, 		int pintDilutedAppend,
								   String pstrPopFile
								   )
	throws HitException

	{
		// Counts data lines written to OUTFILE; header lines are not counted.
		int SlngReturn = 0 ;
		
		/*******************************************************************
		 * readers for the file to be filtered and the filter list
		 */
		 BufferedReader SobjInReader = null ;
		 BufferedReader SobjFilterReader = null ;
		 
		 HitPopWriter SobjOutWriter = null;
		 PrintWriter SobjLogWriter = null;
		 PrintWriter SobjRejectWriter = null;
		 PrintWriter SobjDilutedWriter = null;
		
		/*******************************************************************
		 * we need the file name of the Output file to tell the possible 
		 * results of the filter:
		 */
	
		if ( pstrOutFile == null )
		{
			 throw new HitException(3, "Fehler Output-Datei (OUFILE) nicht angegeben");
		}
		if ( pstrLogFile == null )
		{
			 throw new HitException(3, "Fehler Log-Datei (LOGFILE) nicht angegeben");
		}
		
		/*******************************************************************
		 * Filterart 21 bis 32 = 20+x: beide Dateien sortieren, dann weiter mit Filterart x
		 */
			
		if ((pintFilterart >= 21) && (pintFilterart <= 32))
		{
			try 
			{
				// Both files are sorted in place, so INFILE and FILTERFILE are overwritten with
				// their sorted content before any filtering starts.
				HitSortFile.sintSortFile
				(pstrInFile,pstrInFile,pintFlt_Col_In,pintNumberSort);
			}
			catch (Exception e) 
			{ 
				throw new HitException(3, "Fehler beim Sortieren INFILE" + e.toString()); 
			}
						
			try 
			{
				HitSortFile.sintSortFile
				(pstrFilterFile,pstrFilterFile,pintFlt_Col_Flt,pintNumberSort);
				// The type is reduced to 1..12 only after both sorts have succeeded, so a failed
				// sort never falls through to an unsorted filter run.
				pintFilterart = pintFilterart - 20;
			}
			catch (Exception e) 
			{ 
				throw new HitException(3, "Fehler beim Sortieren FILTERFILE" + e.toString()); 
			}
		}
		
		/*******************************************************************
		 * hole die Strings, die die Daten fuer den Vergleich enthalten:
		 */
		String SstrInNew = null ;
		String SstrFilterNew = null ;
		String SstrFilterKeyOld = null ;
		String SstrFilterKeyNew = null ;
		
		try 
		{
		SobjInReader = sobjOpenBufferedReader(pstrInFile);
		SobjFilterReader = sobjOpenBufferedReader(pstrFilterFile);
		SobjOutWriter = sobjOpenHitPopWriter
			(pstrOutFile, 				pintOutAppend==1, 
			 HitPop.sobjVectReadPopFile(pstrPopFile, null));
		SobjLogWriter = sobjOpenPrintWriter
			(pstrLogFile, 				pintLogAppend==1);
		SobjRejectWriter = sobjOpenPrintWriter
			(pstrRejectFile,		pintRejectAppend==1);
		SobjDilutedWriter = sobjOpenPrintWriter
			(pstrDilutedFile,		pintDilutedAppend==1);
		
			SobjLogWriter.println
				("Filter: FilterArt=" + pintFilterart
				 + ", FilterDistinct=" + pintFilterDistinct 
				 + ", Flt_Col_Flt=" + pintFlt_Col_Flt
				 + ", Flt_Col_In=" + pintFlt_Col_In
				 + ", Infile=" + pstrInFile
				 + ", Filter=" + pstrFilterFile
				 + ", Outfile=" + pstrOutFile
				);


			/*******************************************************************
			 * Filterart 1 bis 7
			 */
			if ((pintFilterart >= 1) && (pintFilterart <= 7))
			{
				// A reader is null only when its file name was null; it then acts like an empty
				// file.
				SstrInNew = SobjInReader==null?null:SobjInReader.readLine();
				SstrFilterNew = SobjFilterReader==null?null:SobjFilterReader.readLine();
				String SstrInKeyOld = null;
				String SstrInKeyNew = null;

				/*******************************************************************
				 * if Filterart 1, 2, 4, 5 or 7 write the first line of the IN file  
				 */
				if(SstrInNew != null)
				{
				 	switch(pintFilterart)
					{
						case 1 : case 2 : case 4 : case 5 : case 7 :				
				 			SobjOutWriter.println(SstrInNew);
				 			break;
				 	}
					SstrInNew = SobjInReader.readLine();
				}
				/*******************************************************************
				 * if Filterart 3 or 6 write the first line of the Filter file  
				 */
				if(SstrFilterNew != null)
				{
				 	switch(pintFilterart)
				 	{
					 	case 3: case 6:
				 			SobjOutWriter.println(SstrFilterNew);
				 			break;
 					}
					SstrFilterNew = SobjFilterReader.readLine();
				}
				
				/*******************************************************************
				 * Here we loop through the files until both are empty.
				 */
				while (SstrInNew != null || SstrFilterNew != null)
				{
					if (!(pintFilterart < 1))
					{
						SstrInKeyOld = SstrInKeyNew;
						SstrInKeyNew = sstrGetCol(SstrInNew,pintFlt_Col_In);
					}
					if (!(pintFilterart < 2))
					{
						SstrFilterKeyOld = SstrFilterKeyNew;
						SstrFilterKeyNew = sstrGetCol(SstrFilterNew,pintFlt_Col_Flt);


						if (!(SstrInKeyOld == null))
						{
							// Types 1..7 walk both files in step, so each file must be ascending
							// by key under sintCompare; a descending pair aborts the run with code
							// 3.
							if (sintCompare(SstrInKeyOld,SstrInKeyNew,pintNumberSort)>0)
							{
								throw new HitException(3, "Fehler In-Datei <" + pstrInFile + 
															   "> Sortierung für Filter nicht korrekt" + " Akt="+SstrInKeyNew+", Last="+SstrInKeyOld+";" );
							}
						}
						if (!(SstrFilterKeyOld == null))
						{
							if (sintCompare(SstrFilterKeyOld,SstrFilterKeyNew,pintNumberSort)>0)
							{
								throw new HitException(3, "Fehler Filter-Datei <" + pstrFilterFile + 
															   "> Sortierung für Filter nicht korrekt" + " Akt="+SstrFilterKeyNew+", Last="+SstrFilterKeyOld+";" );
							}
						}


					}
					/********************************************************************************************
					 * Select the action, depending on the compare result filter type
					 */
			
					// A null key means that file is exhausted; sintCompare sorts null after every
					// key, so the other file drains until both are null.
					int comp = sintCompare(SstrInKeyNew, SstrFilterKeyNew, pintNumberSort);
					
					if (pintFilterart == 1 && SstrInNew != null)
					{//copy every in record
						SlngReturn++;
						SobjOutWriter.println(SstrInNew);
						if (SobjRejectWriter != null )
						{
							SobjRejectWriter.println(SstrInNew);
						}
					}
					else if (pintFilterart == 2 || pintFilterart ==3)
					{// match: write record of in file (2) or of filter file (3)
						if (comp < 0)
						{ // key in file < key in filter: Ignore key in file
							if (SobjDilutedWriter != null)
							{
								SobjDilutedWriter.println(SstrInNew);
							}
						}
						else if (comp <= 0)
						{ // key in file = key in filter
							SlngReturn++;
							SobjOutWriter.println(pintFilterart==2?SstrInNew:SstrFilterNew);
							if (SobjRejectWriter != null)
							{
								SobjRejectWriter.println(SstrInNew);
							}
						}
					}
					else if (pintFilterart == 4)
					{//different
						if (comp < 0)
						{ // key in file < key in filter: Write key in file
							SlngReturn++;
							SobjOutWriter.println(SstrInNew);
							if (SobjRejectWriter != null)
							{
								SobjRejectWriter.println(SstrInNew);
							}
						}
						else if (comp <= 0)
						{ // key in file = key in filter: Ignore key in file
							if (SobjDilutedWriter != null)
							{
								SobjDilutedWriter.println(SstrInNew);
							}
						}
					}
					else if (pintFilterart == 5)
					{//merge
						if (comp < 0)
						{ // key in file < key in filter: Write key in file
							SlngReturn++;
							SobjOutWriter.println(SstrInNew);
							if (SobjRejectWriter != null)
							{
								SobjRejectWriter.println(SstrInNew);
							}
						}
						else if (comp > 0)
						{ // key in file > key in filter: Write key in Filter
							SlngReturn++;
							SobjOutWriter.println(SstrFilterNew);
						}
						else
						{ // key in file = key in filter: write key in file
							SlngReturn++;
							SobjOutWriter.println(SstrInNew);
							if (SobjRejectWriter != null)
							{
								SobjRejectWriter.println(SstrInNew);
							}
						}
					}
					else if (pintFilterart == 6)
					{//merge only
						if (comp < 0)
						{ // key in file < key in filter: Write key in file
							SlngReturn++;
							SobjOutWriter.println(SstrInNew);
							if (SobjRejectWriter != null)
							{
								SobjRejectWriter.println(SstrInNew);
							}
						}
						else if (comp > 0)
						{ // key in file > key in filter: Write key in Filter
							SlngReturn++;
							SobjOutWriter.println(SstrFilterNew);
						}
						else
						{ // key in file = key in filter: write key in filter
							SlngReturn++;
							SobjOutWriter.println(SstrFilterNew);
							if (SobjRejectWriter != null)
							{
								SobjRejectWriter.println(SstrInNew);
							}
						}
					}
					else if (pintFilterart == 7)
					{//mergevert
						if (comp < 0)
						{ // key in file < key in filter: Write key in file
							SlngReturn++;
							SobjOutWriter.println(SstrInNew);
							if (SobjRejectWriter != null)
							{
								SobjRejectWriter.println(SstrInNew);
							}
						}
						else if (comp > 0)
						{ // key in file > key in filter: Write key in Filter
							SlngReturn++;
							SobjOutWriter.println(SstrFilterNew);
						}
						else
						{ // key in file = key in filter: write neither, in record goes to the diluted file
							if (SobjDilutedWriter != null)
							{
								SobjDilutedWriter.println(SstrInNew);
							}
						}
					}

					/*******************************************************************
					 * read new line of in file and filter file
					 */
				 	if (comp <= 0)
					{
						SstrInNew = SobjInReader.readLine();
						if (pintFilterDistinct > 0)
						{
							// Duplicates are skipped by exact string equality, not by sintCompare,
							// so under numeric sort "1.0" and "1" are not treated as the same key
							// here.
							String SstrInKeyNew2 = sstrGetCol(SstrInNew,pintFlt_Col_In);
							while ((SstrInKeyNew2  != null) 
									&& (SstrInKeyNew2.equals(SstrInKeyNew) ))
							{
								SstrInNew = SobjInReader.readLine();
								SstrInKeyNew2 = sstrGetCol(SstrInNew,pintFlt_Col_In);
							}
						}
					}
				 	if (comp >= 0)
					{
						SstrFilterNew = SobjFilterReader.readLine();
						// FilterDistinct 1 skips repeated in keys only; 2 or more also skips
						// repeated filter keys.
						if (pintFilterDistinct > 1)
						{
							String SstrFilterKeyNew2 = sstrGetCol(SstrFilterNew,pintFlt_Col_Flt);
							while ((SstrFilterKeyNew2  != null) 
									&& (SstrFilterKeyNew2.equals(SstrFilterKeyNew) ))
							{
								SstrFilterNew = SobjFilterReader.readLine();
								SstrFilterKeyNew2 = sstrGetCol(SstrFilterNew,pintFlt_Col_Flt);
							}
						}
					}
				}

				/*******************************************************************
				 * we've reached the end.
				 */
				SobjLogWriter.println("Beendet: Rows="+SlngReturn);
			}	


			/*******************************************************************
			 * Filterart 8 bis 11
			 */
			else if ((pintFilterart >= 8) && (pintFilterart <= 11))
			{

				SstrInNew = SobjInReader==null?null:SobjInReader.readLine();
				SstrFilterNew = SobjFilterReader==null?null:SobjFilterReader.readLine();

				// Field counts of the two header lines decide the width of the empty records used
				// when a side has no partner.
				CsvTokenizer SobjRecItemHead = new CsvTokenizer
				(SstrInNew, ';', CsvTokenizer.scachrTrenn_D_HK, false, true);
				int SlngRecLen1 = (SobjRecItemHead.intCountTokens());

				SobjRecItemHead = new CsvTokenizer
				(SstrFilterNew, ';', CsvTokenizer.scachrTrenn_D_HK, false, true);
				int SlngRecLen2 = (SobjRecItemHead.intCountTokens());

				int SlngRecLen = (SlngRecLen1 > SlngRecLen2 ) ? SlngRecLen1 : SlngRecLen2;
				
				StringBuffer SbufNULLString = new StringBuffer(SlngRecLen);
				
				String SstrNULLInRec = null;
				String SstrNULLFRec = null;	
				
				/*******************************************************************
				 * create null records for input data and filter file
				 */
				for (int i=1; i <= SlngRecLen; i++)
				{
					if (i == SlngRecLen1)
					{
						SstrNULLInRec = SbufNULLString.toString();
					}
					if (i == SlngRecLen2)
					{
						SstrNULLFRec = SbufNULLString.toString();
					}
					SbufNULLString.append(';');
				}

				/*******************************************************************
				 * write the first records of both files
				 */
				if ((SstrInNew != null ) && (SstrFilterNew != null))
				{
					SobjOutWriter.print(SstrInNew);
					SobjOutWriter.print(";");
					SobjOutWriter.println(SstrFilterNew);
					
					Vector SvectFilterLines = new Vector();
					Vector SvectFilterKeys = new Vector();
					boolean SlogFilterKeysInSortOrder = true;
					String stringOldFilterKey = null;
					SstrFilterKeyNew = null;

					/*******************************************************************
					 * Read the filter file into a vector, its keys into a second one;
					 * check for sort order.
					 */
					while ((SstrFilterNew = SobjFilterReader.readLine()) != null)
					{
						SvectFilterLines.addElement (SstrFilterNew );
						stringOldFilterKey = SstrFilterKeyNew;
						SstrFilterKeyNew = sstrGetCol(SstrFilterNew, pintFlt_Col_Flt );
						SvectFilterKeys.addElement (SstrFilterKeyNew );
						if (SlogFilterKeysInSortOrder)
						{
							if ((stringOldFilterKey != null)
									&& (sintCompare(stringOldFilterKey,SstrFilterKeyNew,pintNumberSort)>0))
							{
								SlogFilterKeysInSortOrder = false;
							}
						}
					};

					int SlngVectLen = SvectFilterLines.size();
					boolean[] SlogFilterMatched = new boolean[SlngVectLen];

					/*******************************************************************
					 * initialise array SlogFilterMatched to false.
					 */
					for (int  i = 0;  i < SlngVectLen; i++)
					{
						SlogFilterMatched[i] = false;
					};
					int SlngIndexFrom = 0;
					SstrInNew = SobjInReader.readLine();
					while (SstrInNew != null)
					{ // each new in-record
						String SstrInKeyNew = sstrGetCol(SstrInNew, pintFlt_Col_In );
						int SlngIO = 0; 

						int SlngIndexFrom0 = -1;
						int SlngIndex;
						// With a sorted filter file the scan stops at the first greater key. The
						// next in record starts at this record's first match, which assumes
						// ascending in keys; an unsorted filter file is scanned in full every
						// time.
						for (SlngIndex = SlngIndexFrom;  SlngIndex < SlngVectLen; SlngIndex++)
						{  // Search match for a suitable record in SvectFilterLines and
							// process it by the defined operation

							SstrFilterNew = (String)SvectFilterLines.elementAt(SlngIndex);
							SstrFilterKeyNew = (String)SvectFilterKeys.elementAt(SlngIndex);
							int SlngComp = sintCompare(SstrInKeyNew,SstrFilterKeyNew,pintNumberSort);
							if (SlngComp < 0)
							{ //  InKey < SearchKey
								if(SlogFilterKeysInSortOrder)
								{
									break;
								}
							} 
							else if (SlngComp <= 0)
							{ //  InKey=SearchKey  ==> write record
								if (SlngIndexFrom0 < 0)
								{
									SlngIndexFrom0 = SlngIndex ;
								}
								SlngIO++;
								SobjOutWriter.print(SstrInNew);
								SobjOutWriter.print(";");
								SobjOutWriter.println(SstrFilterNew);
								// Marks filter records that found a partner; types 10 and 11 use
								// this to append the rest.
								SlogFilterMatched[SlngIndex]=true;
							} 
						}
						// Without a match the next search restarts at index 0, so a record without
						// partner never moves the start forward.
						if (!SlogFilterKeysInSortOrder
						    || (SlngIndexFrom0 < 0)
							)
						{
							SlngIndexFrom0 = 0 ;
						}
						// An in record without partner goes to the diluted file for every type
						// 8..11; types 9 and 11 also write it joined with an empty filter record.
						if(SlngIO == 0){
							if (pintFilterart == 9 || pintFilterart == 11)
							{  // InKey not found in IndexFile
								SlngIO++;	
								SobjOutWriter.print(SstrInNew);
								SobjOutWriter.print(";");
								SobjOutWriter.println(SstrNULLFRec);
							}
							if (SobjDilutedWriter != null)
							{  // record without IndexKey ==> DilutedFile
								SobjDilutedWriter.println(SstrInNew);
							}
						}
						else
						{
							// An in record with at least one partner goes to the reject file once,
							// however many filter records it matched.
							if (SobjRejectWriter  != null )
							{  // record with IndexKey  ==> RejectFile
								SobjRejectWriter.println(SstrInNew);
							}
						}
						SlngIndexFrom = SlngIndexFrom0 ;
						// For types 8..11 the count is the number of joined lines written, so one
						// in record can add several.
						SlngReturn +=SlngIO;
						SstrInNew = SobjInReader.readLine();

					}
					/*******************************************************************
					 * Filterart 10 and 11: also write the filter records without
					 * matching in record, preceded by an empty in record
					 */
					if (pintFilterart == 10 || pintFilterart == 11)
					{
						for (int SlngIndex = 0;  SlngIndex < SlngVectLen; SlngIndex++)
						{
							if (!SlogFilterMatched[SlngIndex])
							{
								SstrFilterNew = (String)SvectFilterLines.elementAt(SlngIndex);
								SlngReturn++;
								SobjOutWriter.print(SstrNULLInRec);
								SobjOutWriter.print(";");
								SobjOutWriter.println(SstrFilterNew);
							}
						}
					}
				}
				/*******************************************************************
				 * we've reached the end.
				 */
				SobjLogWriter.println("Beendet: Rows="+SlngReturn);
			} 
			else 
			{
		
		

				if ((pintFilterart == 20))
				{
					try 
					{
						// Type 20 sorts INFILE into OUTFILE and returns the sorter's count; no
						// filter file is read.
						SlngReturn = HitSortFile.sintSortFile(pstrInFile,pstrOutFile,pintFlt_Col_In,pintNumberSort);
					}
					catch (Exception e) 
					{ 
						throw new HitException(3, "Fehler beim Sortieren INFILE" + e.toString()); 
					}
					SobjLogWriter.println("Beendet: Rows="+SlngReturn);

				}
				else
				{
					// Every other type, including 12..19 and values below 1 or above 32, writes an
					// error line to OUTFILE and then fails.
					String SstrFehler = "FilterArt " +  pintFilterart + " noch nicht fertig, bitte neue Version instalieren oder Systembetreiebr benachrichtigen";
					SobjOutWriter.println("Fehler: " +  SstrFehler );
					throw new HitException(SstrFehler);
				}
		
			}
		}
		catch (HitException se)
		{
			// A HitException passes through unchanged so its code survives; anything else is
			// wrapped with code 3.
			throw se;
		}
		catch (Exception e) 
		{
			throw new HitException(3, "Fehler In-Datei <" + pstrInFile + "> Exception: " + e.toString());
		}
		finally
		{
			// Errors while closing only print a hint and do not change the returned count.
			try
			{
				if (SobjInReader != null)
				{
					SobjInReader.close();
					SobjInReader = null;
				}
				if (SobjFilterReader != null)
				{
					SobjFilterReader.close();
					SobjFilterReader = null;
				}
				
				if (SobjOutWriter != null)
				{
					SobjOutWriter.flush();
					SobjOutWriter.close();
					SobjOutWriter = null;
				}

				if (SobjLogWriter != null)
				{
					SobjLogWriter.flush();
					SobjLogWriter.close();
					SobjLogWriter = null;
				}
				
				if (SobjRejectWriter != null)
				{
					SobjRejectWriter.flush();
					SobjRejectWriter.close();
					SobjRejectWriter = null;
				}
				
				if (SobjDilutedWriter != null)
				{
					SobjDilutedWriter.flush();
					SobjDilutedWriter.close();
					SobjDilutedWriter = null;
				}
			}
			catch (Exception e) 
			{
				 System.err.println("Internal Hint HitFilter");
			}
		}
		return SlngReturn;
	}
	
	/*******************************************************************
	 * Compare two keys, numerically if pintNumberSort is 1 
	 */
	 
	public static int sintCompare
	(String strKey1, String strKey2, int pintNumberSort)
	{ 
		int comp=0;
		if ((strKey1 == null) && (strKey2 == null))
		{
			comp = 0;
		}
		else if ((strKey2 == null))
		{
			comp = -1;
		}
		else if ((strKey1 == null))
		{ 
			comp = 1;
		}
		else if (pintNumberSort == 1)
		{
			BigDecimal SNumberKey1;
			try 
			{
				// If either key is not a valid BigDecimal the pair is compared as text, so numeric
				// and non-numeric keys can mix in one file.
				SNumberKey1 = new BigDecimal(strKey1);
			}
			catch (Exception e) 
			{
				comp = strKey1.compareTo(strKey2);
				return comp;	
			}
			BigDecimal SNumberKey2;				
			try 
			{
				SNumberKey2 = new BigDecimal(strKey2);
			}
			catch (Exception e) 
			{
				comp = strKey1.compareTo(strKey2);
				return comp;	
			}
			// BigDecimal.compareTo ignores scale, so "2.50" equals "2.5" and "10" sorts after "9".
			comp = SNumberKey1.compareTo(SNumberKey2);
		}
		else
		{
			comp = strKey1.compareTo(strKey2);
		}
		return comp;	
	}
	
	/*******************************************************************
	 * Get column entry 
	 */
	 
		public static String sstrGetCol
			(String pstrRecLine, int pintColNo) 
		throws HitException
	{
		String SstrReturn = null;
		if (pstrRecLine != null)
		{
			if (pintColNo>0)
			{
				/*******************************************/
				/* get the string to be filtered         */
				/*  from record of input-datei            */
				/*******************************************/
				CsvTokenizer SobjRecItem = new CsvTokenizer
					(pstrRecLine, ';', CsvTokenizer.scachrTrenn_D_HK, false, true);
				try
				{
					for (int SlngHIndex = pintColNo; SlngHIndex > 0; SlngHIndex--)
					{
						SstrReturn = SobjRecItem.strNextToken();
					}
				}		
				catch (Exception e) 
				{
					// Asking for a column past the end of the line aborts with code 3.
					throw new HitException(3, "Kann Filterspalte " + pintColNo
															+ " in Zeile <" + pstrRecLine + "> nicht finden.");
				}
			}
			else
			{
				SstrReturn = pstrRecLine;
			}
		}
		return SstrReturn;
	}
	
/****************************************************************************
 * Subroutines for handling I/O-files
 ****************************************************************************
 */

 	/*******************/
 	/**  Open Stream  **/
 	/*******************/
   		private static BufferedReader sobjOpenBufferedReader
   	(String pstrFileName)
   		throws HitException
 		{
 	 	BufferedReader SobjReturn = null;
 	 	try
 	 	{
 	 		// A null file name gives a null reader, so the filter file may be left out.
 	 		if (pstrFileName != null)
 	 		{
 	 	  		SobjReturn =  new BufferedReader
 	 	  			(new FileReader(pstrFileName));
 	 		}
 	 	}
 	 	catch (FileNotFoundException e)
 	 	{
 	     	throw new HitException(3  ,
 	     		"Kann Datei <" + pstrFileName + "> nicht finden.");
 	 	}
 	 	catch (Exception e)
 	 	{
 	  	throw new HitException(3  ,
 	  		"Kann Datei <" + pstrFileName+ "> nicht öffnen. " + e.toString());
 			}
 	 	return SobjReturn;
 		}
 
 		private static HitPopWriter sobjOpenHitPopWriter
 		(String pstrFileName, boolean pboolAppend, Vector psobjVectPopLinkList)
 			throws HitException
 		{
 			HitPopWriter SobjReturn = null;
 			// A null name yields a null writer; OUTFILE and LOGFILE are checked beforehand, reject
 			// and diluted files are optional.
 			if (pstrFileName != null)
 			{
 				try
 				{
 					SobjReturn = new HitPopWriter(
 						psobjVectPopLinkList,
 						new FileOutputStream(pstrFileName, pboolAppend),
 						pboolAppend);
 				}
 				catch (Exception e)
 				{
 					throw new HitException(3  ,
 						"Kann Datei <" + pstrFileName + "> nicht öffnen: "
 																								+ e.toString());
 				}
 			}
 			return SobjReturn;
 		}
 
		private static PrintWriter sobjOpenPrintWriter
 		(String pstrFileName, boolean pboolAppend)
 			throws HitException
 		{
 			PrintWriter SobjReturn = null;
 			if (pstrFileName != null)
 			{
 				try
 				{
 					// The append flag also turns on autoflush after each println.
 					SobjReturn = new PrintWriter(
 						new FileOutputStream(pstrFileName, pboolAppend),
 						pboolAppend);
 				}
 				catch (Exception e)
 				{
 					throw new HitException(3  ,
 						"Kann Datei <" + pstrFileName + "> nicht öffnen: "
 																								+ e.toString());
 				}
 			}
 			return SobjReturn;
 		}

}
