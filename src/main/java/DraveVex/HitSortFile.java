/*
 * Command-line tool that copies a delimited text file, keeping the first line as a header and
 * writing the remaining lines sorted by one column. Lines are collected in a TreeSet of SortLine,
 * ordered by key as text or as number. Ties are broken by line number, so equal keys keep input
 * order and no line is lost. The count of lines read, header included, is printed to stderr.
 */
package DraveVex;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.TreeSet;

class HitSortFile {


  public static void main(String[] p_astrArgs) throws Exception {
    String l_strIn;
    String l_strOut;
    int l_intSpalte;
    int l_intSortMode;
    int l_intLines;

    if (p_astrArgs==null || p_astrArgs.length<2) {
      System.err.println("Usage: HitSortMain <infile> <outfile> [Sortspalte] [Sortart 0:normal als String / 1:m\u00f6glichst als Zahl]");
      return;
    }
    l_strIn = p_astrArgs[0];
    l_strOut= p_astrArgs[1];
    // Column and mode are optional and default to 0. A non-numeric value throws from main, because
    // these calls sit outside the try.
    l_intSpalte  = intGetArg(p_astrArgs, 2, 0, "Sortspalte nicht numerisch");
    l_intSortMode= intGetArg(p_astrArgs, 3, 0, "Sortart nicht numerisch");
    try {
      l_intLines=sintSortFile(l_strIn, l_strOut,
                l_intSpalte, l_intSortMode);
      System.err.println("HitSortMain beendet, Zeilen:"+l_intLines);
    } catch (Exception e) {
      System.err.println("HitSortMain beendet, Error:"+e.toString());
    }
  }


  /**
   * Holds all data lines in memory before writing. The column argument is passed unchanged to
   * HitFilter.sstrGetCol.
   */
  public static int sintSortFile(  String p_strInFile, String p_strOutFile,
                     int p_intSpalte, int p_intSortMode)
                          throws Exception {
    String l_strHeaderLine;
    String l_strLine="";
    int l_intLineNr;
    String l_strKey;
    TreeSet l_objTree;

    l_intLineNr=0;
    l_strHeaderLine=null;
    l_strKey=null;
    BufferedReader l_objReader=null;
    try {
      l_objReader = new BufferedReader(new FileReader(p_strInFile));
      // Mode 0 sorts as text; any other value uses the numeric order.
      l_objTree=new TreeSet((p_intSortMode==0)?SortLine.TEXT_ORDER:SortLine.NUM_ORDER);
      l_strLine=l_objReader.readLine();
      if (l_strLine!=null) {
        l_intLineNr++;
        l_strHeaderLine=l_strLine;
        while ((l_strLine=l_objReader.readLine())!=null) {
          l_strKey=HitFilter.sstrGetCol(l_strLine, p_intSpalte);
          // The first data line gets number 2. The numbers are unique, which keeps every line
          // distinct in the TreeSet.
          l_intLineNr++;
          l_objTree.add(new SortLine(l_intLineNr, l_strKey, l_strLine));
        }
      }
    } catch (Exception e) {
      // Any failure while reading or inserting, comparator errors included, is reported as a read
      // error for the input file.
      throw new Exception("Kann Datei <"+p_strInFile+"> nicht lesen: "+e.toString());
    } finally {
      if (l_objReader!=null) {
        try {
          l_objReader.close();
        } catch(IOException e) {
          e.printStackTrace();
        }
      }
    }
    PrintWriter l_objWriter;
    try {
      // An empty input file creates no output file and returns 0.
      if (l_strHeaderLine!=null) {
        l_objWriter=new PrintWriter(p_strOutFile);
        l_objWriter.println(l_strHeaderLine);
        Iterator l_objIter;
        l_objIter=l_objTree.iterator();
        SortLine l_objSortLine;
        while (l_objIter.hasNext()) {
          l_objSortLine=(SortLine)l_objIter.next();
          l_objWriter.println(l_objSortLine.Line);
        }
        l_objWriter.flush();
        l_objWriter.close();
      }
    } catch(Exception e) {
      throw new Exception("Kann Datei <"+p_strOutFile+"> nicht schreiben: "+e.toString());
    }
    return l_intLineNr;
  }


  private static int intGetArg(String[] p_astrArgs, int p_intPos, int p_intDefault, String p_strErrText) throws Exception {
    int l_intS;
    if (p_astrArgs.length>p_intPos) {
      try {
        // A value that cannot be parsed as an integer is reported with the given message.
        l_intS=(new Integer(p_astrArgs[p_intPos])).intValue();
      } catch (Exception e) {
        throw new Exception(p_strErrText);
      }
    } else {
      l_intS=p_intDefault;
    }
    return l_intS;
  }


}
