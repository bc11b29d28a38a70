// Stand-in for the outside library HitUpros (not available here): reads a POP command file, one
// POP command per line, into a Vector.
package HitUpros;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

public class HitPop {

  /** Appends the trimmed non-blank lines to p_objVect (a new Vector when null); no file, no lines. */
  public static Vector sobjVectReadPopFile(String p_strDatei, Vector p_objVect) throws HitException {
    Vector l_objVect=(p_objVect==null)?new Vector():p_objVect;
    if (p_strDatei==null) return l_objVect;
    try (BufferedReader l_objReader=new BufferedReader(new FileReader(p_strDatei))) {
      String l_strZeile;
      while ((l_strZeile=l_objReader.readLine())!=null) {
        if (l_strZeile.trim().length()>0) l_objVect.addElement(l_strZeile.trim());
      }
    } catch (Exception e) {
      throw new HitException(3, "Kann POP-Datei "+p_strDatei+" nicht lesen: "+e);
    }
    return l_objVect;
  }

}
