// Stand-in for the outside library HitUpros (not available here): small text helpers - literal
// replace, integer from text and the syntax check of a BNR15 (holding number).
package HitUpros;

public class HitHelpers {

  /** Replaces every literal occurrence of p_strVon; without a search text or a new text nothing changes. */
  public static String sstrTranslate(String p_strText, String p_strVon, String p_strNach) {
    if (p_strText==null || p_strVon==null || p_strVon.length()==0 || p_strNach==null) return p_strText;
    return p_strText.replace(p_strVon, p_strNach);
  }

  /** Throws NumberFormatException (or NullPointerException) when the text is no integer. */
  public static Integer sobjInteger(String p_strZahl) {
    return Integer.valueOf(p_strZahl.trim());
  }

  /** A BNR15 is 15 digits once the spaces are removed; returns those digits. */
  public static String sstrTestBnrSyntax(String p_strBnr) throws HitException {
    String l_strBnr=(p_strBnr==null)?"":p_strBnr.replace(" ", "");
    if (!l_strBnr.matches("[0-9]{15}")) {
      throw new HitException(2, "Ung\u00fcltige Betriebsnummer (15 Ziffern erwartet): "+p_strBnr);
    }
    return l_strBnr;
  }

}
