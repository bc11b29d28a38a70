// Stand-in for the outside library HitUpros (not available here): one answer line of the HIT
// central server, K NR:ANR:SCHWERE:MELDUNG[/FELD;FELD...][:TEXT;TEXT...], parsed.
package HitUpros;

import java.util.Vector;

public class HitAntwort {

  /** Stands for no value. */
  public static final String scstrKeinWert="%--";

  private String   strThisZeile=null;
  private char     chrThisKenner=0;
  private int      intThisAntwortNr=0;
  private int      intThisSchwere=0;
  private String   strThisMeldung=null;
  private String[] astrThisFelder=null;
  private String[] astrThisTexte=null;

  /** Returns null, or the reason why the line is no answer. */
  public String strParseString(String p_strLine) {
    if (p_strLine==null) return "Antwort leer";
    String[] l_astrTeile=p_strLine.split(":", 5);
    if (l_astrTeile.length<4 || l_astrTeile[0].length()<2) return "Antwort unvollst\u00e4ndig <"+p_strLine+">";
    try {
      intThisAntwortNr=Integer.parseInt(l_astrTeile[1]);
      intThisSchwere=Integer.parseInt(l_astrTeile[2]);
    } catch (NumberFormatException e) {
      return "Antwortnummer oder Schwere ung\u00fcltig <"+p_strLine+">";
    }
    strThisZeile=p_strLine;
    chrThisKenner=l_astrTeile[0].charAt(0);
    int l_intSlash=l_astrTeile[3].indexOf('/');
    strThisMeldung=(l_intSlash<0)?l_astrTeile[3]:l_astrTeile[3].substring(0, l_intSlash);
    astrThisFelder=(l_intSlash<0)?null:l_astrTeile[3].substring(l_intSlash+1).split(";", -1);
    astrThisTexte=(l_astrTeile.length<5)?null:l_astrTeile[4].split(";", -1);
    return null;
  }

  public String toString() { return strThisZeile; }

  public int intGetAntwortSchwere() { return intThisSchwere; }

  public int intGetAntwortNummer() { return intThisAntwortNr; }

  public char chrGetAntwortKenner() { return chrThisKenner; }

  public String strGetMeldung() { return strThisMeldung; }

  /** Null when the line carries no field names. Without field labels verbose names are the plain ones. */
  public String[] astrGetFeldname(boolean p_blnVerbose) {
    return (astrThisFelder==null)?null:(String[])astrThisFelder.clone();
  }

  public String strGetFeldnameCsv(boolean p_blnVerbose) {
    return (astrThisFelder==null)?null:String.join(";", astrThisFelder);
  }

  /** A field written FUNC(NAME) is given as NAME. */
  public String strGetFeldnameCsvOhneFunktionen(boolean p_blnVerbose) {
    if (astrThisFelder==null) return null;
    String[] l_astrFelder=new String[astrThisFelder.length];
    for (int i=0; i<l_astrFelder.length; i++) {
      l_astrFelder[i]=astrThisFelder[i].replaceAll("^[^(]*\\((.*)\\)$", "$1");
    }
    return String.join(";", l_astrFelder);
  }

  /**
   * p_blnHK gives the texts as sent, %-- included. Otherwise %-- becomes empty and every other
   * text is wrapped in p_chrHK, unless it is 0. Null without texts.
   */
  public String[] astrGetAntwortTextHK(boolean p_blnHK, char p_chrHK) {
    if (astrThisTexte==null) return null;
    String[] l_astrTexte=(String[])astrThisTexte.clone();
    if (p_blnHK) return l_astrTexte;
    for (int i=0; i<l_astrTexte.length; i++) {
      if (l_astrTexte[i].equals(scstrKeinWert)) l_astrTexte[i]="";
      else if (p_chrHK!=0) l_astrTexte[i]=p_chrHK+l_astrTexte[i]+p_chrHK;
    }
    return l_astrTexte;
  }

  /**
   * ADIS value line: VN, the object number, then each text cut or filled with blanks to the
   * length of its item (HitAdisQuery.objCloneRetrieve).
   */
  public String strFillAdisLine(Vector p_objRetrieve) {
    StringBuffer l_objBuff=new StringBuffer("VN").append(strThisMeldung);
    String[] l_astrTexte=astrGetAntwortTextHK(false, '\0');
    for (int i=0; i<p_objRetrieve.size(); i++) {
      int l_intLen=((HitAdisQuery.Item)p_objRetrieve.elementAt(i)).intThisLaenge;
      String l_strWert=(l_astrTexte==null || i>=l_astrTexte.length)?"":l_astrTexte[i];
      l_objBuff.append(String.format("%-"+l_intLen+"."+l_intLen+"s", l_strWert));
    }
    return l_objBuff.toString();
  }

}
