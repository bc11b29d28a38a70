// Stand-in for the outside library HitUpros (not available here): one command line to the HIT
// central server, K NR[/TEIL/GES]:AKTION:PARAS[:FELDER[:WERTE]], built or parsed.
package HitUpros;

public class HitBefehl {

  private char   chrThisKenner='*';
  private int    intThisNr=0;
  private int    intThisTeil=0;
  private int    intThisGes=0;
  private String strThisAktion=null;
  private String strThisParas=null;
  private String strThisFelder=null;
  private String strThisWerte=null;

  public void voidReInit(int p_intNr, String p_strAktion, String p_strParas, String p_strFelder, String p_strWerte) {
    voidReInit(p_intNr, 0, 0, p_strAktion, p_strParas, p_strFelder, p_strWerte);
  }

  /** A multi-part command carries its part and the number of parts behind its number. */
  public void voidReInit(int p_intNr, int p_intTeil, int p_intGes, String p_strAktion, String p_strParas, String p_strFelder, String p_strWerte) {
    chrThisKenner='*';
    intThisNr=p_intNr;
    intThisTeil=p_intTeil;
    intThisGes=p_intGes;
    strThisAktion=p_strAktion;
    strThisParas=p_strParas;
    strThisFelder=p_strFelder;
    strThisWerte=p_strWerte;
  }

  /**
   * Splits the line at its first four ':'. Returns null, or the reason why the line is no command.
   * The first character is taken as it is, whatever it is.
   */
  public String strParseString(String p_strLine) {
    if (p_strLine==null || p_strLine.length()<2) return "Befehl leer";
    String[] l_astrTeile=p_strLine.split(":", 5);
    if (l_astrTeile.length<3) return "Befehl unvollst\u00e4ndig (K NR:AKTION:PARAS)";
    String[] l_astrNr=l_astrTeile[0].substring(1).split("/");
    try {
      intThisNr=Integer.parseInt(l_astrNr[0]);
      intThisTeil=(l_astrNr.length==3)?Integer.parseInt(l_astrNr[1]):0;
      intThisGes =(l_astrNr.length==3)?Integer.parseInt(l_astrNr[2]):0;
    } catch (NumberFormatException e) {
      return "Befehlsnummer <"+l_astrTeile[0].substring(1)+"> ung\u00fcltig";
    }
    chrThisKenner=l_astrTeile[0].charAt(0);
    strThisAktion=l_astrTeile[1];
    strThisParas =l_astrTeile[2];
    strThisFelder=(l_astrTeile.length>3)?l_astrTeile[3]:null;
    strThisWerte =(l_astrTeile.length>4)?l_astrTeile[4]:null;
    return null;
  }

  public String toString() {
    StringBuffer l_objBuff=new StringBuffer();
    l_objBuff.append(chrThisKenner).append(intThisNr);
    if (intThisGes>0) l_objBuff.append('/').append(intThisTeil).append('/').append(intThisGes);
    l_objBuff.append(':').append(strThisAktion).append(':').append(strThisParas);
    if (strThisFelder!=null || strThisWerte!=null) l_objBuff.append(':').append(strThisFelder==null?"":strThisFelder);
    if (strThisWerte!=null) l_objBuff.append(':').append(strThisWerte);
    return l_objBuff.toString();
  }

  public int intGetHauptNummer() { return intThisNr; }
  public char chrGetKenner() { return chrThisKenner; }
  public int intGetTeil() { return intThisTeil; }
  public int intGetGes() { return intThisGes; }
  public String strGetAktion() { return strThisAktion; }
  public String strGetParas() { return strThisParas; }
  public String strGetFelder() { return strThisFelder; }

}
