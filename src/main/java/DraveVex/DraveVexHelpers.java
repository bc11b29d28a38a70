/*
 * Expands placeholders in a command line and returns the result. Escape sequences become control
 * characters first. Five matcher passes then replace offset-date placeholders and environment
 * variables. Fixed names follow: relative days, the SQL qualifier, heap use and the current time.
 * The four base dates are computed on the first call and cached in static fields, so every later
 * call in the same process uses that first day.
 */
package DraveVex;

import HitUpros.HitHelpers;
import HitUpros.HitSimpleDTS;
import HitUpros.HitXnMatcher;

public class DraveVexHelpers {

	static java.sql.Date sobjHeute, sobjGestern, sobjVorgestern, sobjMorgen; 
	static String sstrHeute, sstrGestern, sstrVorgestern, sstrMorgen, sstrHeuteX, sstrGesternX, sstrVorgesternX, sstrMorgenX; 
	static String sstrSqlQualifier; 
	static String sstrVorMeldefrist="(nicht definiert)";
	static String sstrReplaceConstants(String pstrCmdLine) throws Exception{ 
		// A null date means this is the first call; nothing resets the cache afterwards.
		if(sobjHeute==null) {	
			sobjHeute=HitSimpleDTS.sobjSqlDateHeute();
			sobjGestern=HitSimpleDTS.sobjDateAddDays(sobjHeute,-1);
			sobjVorgestern=HitSimpleDTS.sobjDateAddDays(sobjHeute,-2);
			sobjMorgen=HitSimpleDTS.sobjDateAddDays(sobjHeute,+1);
			sstrHeute=HitSimpleDTS.sstrToString(sobjHeute);
			sstrGestern=HitSimpleDTS.sstrToString(sobjGestern);
			sstrVorgestern=HitSimpleDTS.sstrToString(sobjVorgestern);
			sstrMorgen=HitSimpleDTS.sstrToString(sobjMorgen);
			// The X variants use the ISO pattern yyyy-MM-dd, while the plain ones use the default
			// format of HitSimpleDTS.
			sstrHeuteX=HitSimpleDTS.sstrFormatHitDate(sobjHeute,"yyyy-MM-dd");
			sstrGesternX=HitSimpleDTS.sstrFormatHitDate(sobjGestern,"yyyy-MM-dd");
			sstrVorgesternX=HitSimpleDTS.sstrFormatHitDate(sobjVorgestern,"yyyy-MM-dd");
			sstrMorgenX=HitSimpleDTS.sstrFormatHitDate(sobjMorgen,"yyyy-MM-dd");
		}
		String strRet, strTmp;
		strRet=pstrCmdLine;
		// Escapes are turned into real control characters before any placeholder is matched.
		strRet=HitHelpers.sstrTranslate(strRet, "\\n", "\n");
		strRet=HitHelpers.sstrTranslate(strRet, "\\r", "\r");
		strRet=HitHelpers.sstrTranslate(strRet, "\\t", "\t");
		strRet=HitHelpers.sstrTranslate(strRet, "\\\\", "\\");

		// Text without a percent sign cannot hold a placeholder, so it is returned after escape
		// translation only, skipping every later substitution.
		if(strRet.indexOf('%') == -1) return strRet;
		try{
			java.sql.Date _date=null;
			int[] _iMatch = null;
			String[] _sMatch = null;
			String[] _sMask = null;
			HitXnMatcher iXnMatcher = new HitXnMatcher();
			// Each pass sets a mask whose pieces surround numbers in the placeholder; passes 0 to
			// 3 read them as integers, pass 4 as a string.
			for(int iLoop = 0; iLoop <=4; iLoop++){					
				switch(iLoop) {
				case 0 : 
					_sMask  = new String[4];
					_sMask[0] = "%Heute";
					_sMask[1] = "T";
					_sMask[2] = "M";
					_sMask[3] = "J%";
					break;
				case 1 : 
					_sMask  = new String[4];
					_sMask[0] = "%Format";
					_sMask[1] = "T";
					_sMask[2] = "M";
					_sMask[3] = "J%";
					break;
				case 2 :
					_sMask  = new String[2];
					_sMask[0] = "%HeuteMin";
					_sMask[1] = "Tage%";
					break;
				case 3 :
					_sMask  = new String[2];
					_sMask[0] = "%HeuteMin";
					_sMask[1] = "MonateRoundDown%";
					break;
				case 4 :
					_sMask  = new String[2];
					_sMask[0] = "%ENV";
					_sMask[1] = "%";
					break;
				}
				// The loop repeats while the current mask still matches; replacing the matched
				// source text is what moves it on to the next occurrence.
				while(iXnMatcher.blnContainsInt(strRet, _sMask)) {
					_date = null;
					if(iLoop != 4)
						_iMatch = iXnMatcher.intGetMatch();
					else
						_sMatch = iXnMatcher.strGetMatch();
					String _s = null;
					switch(iLoop){
					case 0: 
						_date = sobjHeute;
						// For instance, a match of {-1, 2, 0} gives today minus one day, then plus
						// two months.
						if(_iMatch[0] != 0)
							_date=HitSimpleDTS.sobjDateAddDays  (_date,_iMatch[0]);
						if((_iMatch[1] != 0) | _iMatch[2] != 0)
							_date=HitSimpleDTS.sobjDateAddMonthsAndYears(_date, _iMatch[1], _iMatch[2], -1);
						break;
					case 1: 
						_date = sobjHeute;
						if(_iMatch[0] != 0)
							_date=HitSimpleDTS.sobjDateAddDays  (_date,_iMatch[0]);
						if((_iMatch[1] != 0) | _iMatch[2] != 0)
							_date=HitSimpleDTS.sobjDateAddMonthsAndYears(_date, _iMatch[1], _iMatch[2], -1);
						break;
					case 2 :
						// The number is negated, so a match of 3 yields the date three days before
						// today.
						_date = HitSimpleDTS.sobjDateAddDays  (sobjHeute, -_iMatch[0]);
						break;
					case 3 : 
						_date = HitSimpleDTS.sobjDateAddMonthsAndYears(sobjHeute, -_iMatch[0], 0, -1);
						break;
					case 4: 
						// Backslashes in the variable's value become forward slashes.
						_s = System.getenv(_sMatch[0]);
						if(_s != null)
							_s = _s.replace('\\', '/');
						break;
					}						
					// Every date placeholder is rendered with the same default format as %Heute%.
					if(iLoop != 4) 
						_s = HitSimpleDTS.sstrToString(_date);
					if(_s != null)
						strRet = strRet.replace(iXnMatcher.strGetSource(),_s);
				}
			}
		}
		catch(Exception ex){
			// Any failure inside the passes is rethrown as a plain Exception that keeps only the
			// original message.
			throw new Exception("Falscher Parameter, exception:" + ex.getMessage());
		}
		
		strRet=HitHelpers.sstrTranslate(strRet, "%Morgen%",sstrMorgen);
		strRet=HitHelpers.sstrTranslate(strRet, "%Vorgestern%",sstrVorgestern);
		strRet=HitHelpers.sstrTranslate(strRet, "%Gestern%",sstrGestern);
		strRet=HitHelpers.sstrTranslate(strRet, "%Heute%",sstrHeute);
		strRet=HitHelpers.sstrTranslate(strRet, "%MorgenX%",sstrMorgenX);
		strRet=HitHelpers.sstrTranslate(strRet, "%VorgesternX%",sstrVorgesternX);
		strRet=HitHelpers.sstrTranslate(strRet, "%GesternX%",sstrGesternX);
		strRet=HitHelpers.sstrTranslate(strRet, "%HeuteX%",sstrHeuteX);
		strRet=HitHelpers.sstrTranslate(strRet, "%SqlQualifier%",sstrSqlQualifier);
		strRet=HitHelpers.sstrTranslate(strRet, "%VorMeldefrist%",sstrVorMeldefrist);
				
		// verarbeitetes Kommando zurückgeben
		Runtime rt=Runtime.getRuntime();
		// Heap bytes in use at the moment of this call.
		strTmp=(rt.totalMemory()-rt.freeMemory())+"";
		strRet=HitHelpers.sstrTranslate(strRet, "%MemUsed%",strTmp);
		// Unlike the cached dates, the current time is taken on each call, with milliseconds.
		java.text.SimpleDateFormat f=new java.text.SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS");
		strTmp=f.format(new java.util.Date());
		strRet=HitHelpers.sstrTranslate(strRet, "%Jetzt%",strTmp);
		return strRet;
	}
	

}
