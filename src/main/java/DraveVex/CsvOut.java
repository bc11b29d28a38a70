package DraveVex;

import HitUpros.CsvTokenizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

/**
 * Field list of an existing CSV output file, and new columns appended to it.
 */
class CsvOut {

  /**
   * The fields of the header line, or null for a missing or empty file.
   */
  static String[] getFieldnames(String p_strFile) throws IOException {
    if (!new File(p_strFile).exists()) return null;
    String l_strHeader;
    BufferedReader l_objReader=new BufferedReader(new FileReader(p_strFile));
    try {
      l_strHeader=l_objReader.readLine();
    } finally {
      l_objReader.close();
    }
    if (l_strHeader==null || l_strHeader.length()==0) return null;
    return new CsvTokenizer(l_strHeader, ';').astrGetStringArray();
  }


  /**
   * Appends the fields of p_objNeueFelder that p_objFeldliste lacks, and sets p_objIndex to the
   * position in p_objNeueFelder of each column of the list, or -1. Returns the appended fields, or
   * null when none was new.
   */
  static Vector addFieldnames(Vector p_objFeldliste, Vector p_objIndex, Vector p_objNeueFelder) {
    Vector l_objMarker=new Vector();
    for (int i=0; i<p_objNeueFelder.size(); i++) {
      if (!p_objFeldliste.contains(p_objNeueFelder.elementAt(i))) {
        p_objFeldliste.addElement(p_objNeueFelder.elementAt(i));
        l_objMarker.addElement(p_objNeueFelder.elementAt(i));
      }
    }
    p_objIndex.removeAllElements();
    for (int i=0; i<p_objFeldliste.size(); i++) {
      p_objIndex.addElement(new Integer(p_objNeueFelder.indexOf(p_objFeldliste.elementAt(i))));
    }
    return l_objMarker.isEmpty()?null:l_objMarker;
  }


  /**
   * Rewrites the file with the marked columns appended: their names on the header line, "%--"
   * (p_blnHK) or an empty cell on every row.
   */
  static void addColumns(String p_strFile, Vector p_objMarker, boolean p_blnHK) throws IOException {
    List l_objZeilen=Files.readAllLines(new File(p_strFile).toPath(), java.nio.charset.Charset.defaultCharset());
    PrintWriter l_objWriter=new PrintWriter(p_strFile);
    for (int i=0; i<l_objZeilen.size(); i++) {
      StringBuffer l_objZeile=new StringBuffer((String)l_objZeilen.get(i));
      for (int j=0; j<p_objMarker.size(); j++) {
        l_objZeile.append(';').append(i==0?p_objMarker.elementAt(j):(p_blnHK?"%--":""));
      }
      l_objWriter.println(l_objZeile.toString());
    }
    l_objWriter.close();
  }

}
