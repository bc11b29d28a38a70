// Stand-in for the outside library HitUpros (not available here): the answers to one command.
package HitUpros;

import java.util.Vector;

public class HitAntwortListe {

  private Vector objThisAntworten=new Vector();

  /** The second argument is not used by the stand-in. */
  public HitAntwortListe(int p_intBefehlsNr, Object p_objUnused) {
    voidReInit(p_intBefehlsNr, p_objUnused);
  }

  /** Empties the list for the next command. */
  public void voidReInit(int p_intBefehlsNr, Object p_objUnused) {
    objThisAntworten.removeAllElements();
  }

  /** The flag is not used by the stand-in. */
  public void voidAddAntwort(HitAntwort p_objAntwort, boolean p_blnUnused) {
    objThisAntworten.addElement(p_objAntwort);
  }

  public int intGetAnzahl() { return objThisAntworten.size(); }

  public HitAntwort objGetAntwort(int p_intI) { return (HitAntwort)objThisAntworten.elementAt(p_intI); }

}
