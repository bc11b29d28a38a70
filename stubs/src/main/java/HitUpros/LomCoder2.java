// Stand-in for the outside library HitUpros (not available here): reads an ear-tag number (LOM)
// from text ("DE 01 234 56789", "DE0123456789", "2760123456789") and formats it.
package HitUpros;

public class LomCoder2 {

  /** Option: no date/serial check (the stand-in checks no serial or check digit in any case). */
  public static final Object scobjDateNoSerCheck="DateNoSerCheck";

  /**
   * Fills p_objLom and returns 0 (OK), 1 (read from the numeric form), 10 (empty),
   * 11 (unknown country) or 12 (invalid national number).
   */
  public static int sintEncodeLom(String p_strLom, LomNumber p_objLom, Object p_objOption) {
    String l_strLom=(p_strLom==null)?"":p_strLom.replace(" ", "").toUpperCase();
    if (l_strLom.length()==0) return 10;
    String l_strLand, l_strNummer;
    int l_intCode;
    if (l_strLom.matches("[A-Z]{2}.*")) {
      l_strLand=(HitAlpha.sstrLandNum(l_strLom.substring(0, 2))==null)?null:l_strLom.substring(0, 2);
      l_strNummer=l_strLom.substring(2);
      l_intCode=0;
    } else if (l_strLom.matches("[0-9]{3}.*")) {
      l_strLand=HitAlpha.sstrLandAlpha(l_strLom.substring(0, 3));
      l_strNummer=l_strLom.substring(3);
      l_intCode=1;
    } else {
      return 11;
    }
    if (l_strLand==null) return 11;
    if (!l_strNummer.matches("[0-9]{1,12}")) return 12;
    p_objLom.strThisLand=l_strLand;
    p_objLom.strThisNummer=l_strNummer;
    return l_intCode;
  }

  /** "DE 01 234 56789" for a 10-digit national number, otherwise letters, space, number. */
  public static String sstrToFormattedString(LomNumber p_objLom) {
    if (p_objLom==null || p_objLom.strThisLand==null) return null;
    String l_strNr=p_objLom.strThisNummer;
    if (l_strNr.length()==10) {
      return p_objLom.strThisLand+" "+l_strNr.substring(0, 2)+" "+l_strNr.substring(2, 5)+" "+l_strNr.substring(5);
    }
    return p_objLom.strThisLand+" "+l_strNr;
  }

}
