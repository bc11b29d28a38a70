// Stand-in for the outside library HitUpros (not available here): one ADIS query line,
// RN + object number (6 digits) + per item its number (8 digits), length (2) and decimals (1).
package HitUpros;

import java.util.Vector;

public class HitAdisQuery {

  static class Item {
    String strThisNr;
    int intThisLaenge;
  }

  private String strThisZeile;
  private String strThisObjekt;
  private Vector objThisItems=new Vector();

  public HitAdisQuery(String p_strZeile) throws HitException {
    strThisZeile=p_strZeile.trim();
    if (strThisZeile.length()<8 || (strThisZeile.length()-8)%11!=0 || !strThisZeile.substring(2).matches("[0-9]*")) {
      throw new HitException(3, "Keine ADIS-Abfrage: "+p_strZeile);
    }
    strThisObjekt=strThisZeile.substring(2, 8);
    for (int i=8; i<strThisZeile.length(); i+=11) {
      Item l_objItem=new Item();
      l_objItem.strThisNr=strThisZeile.substring(i, i+8);
      l_objItem.intThisLaenge=Integer.parseInt(strThisZeile.substring(i+8, i+10));
      objThisItems.addElement(l_objItem);
    }
  }

  /** The object number, the object's name on the wire. */
  public String strGetDDEcompressed() { return strThisObjekt; }

  /** The item numbers joined by ';', the field names on the wire. */
  public String strBuildHitObjects() {
    StringBuffer l_objBuff=new StringBuffer();
    for (int i=0; i<objThisItems.size(); i++) {
      if (i>0) l_objBuff.append(';');
      l_objBuff.append(((Item)objThisItems.elementAt(i)).strThisNr);
    }
    return l_objBuff.toString();
  }

  public String strBuildAdisRetrieve(char p_chrStatus) {
    return "R"+p_chrStatus+strThisZeile.substring(2);
  }

  public Vector objCloneRetrieve() { return (Vector)objThisItems.clone(); }

}
