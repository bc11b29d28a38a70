// Stand-in for the outside library HitUpros (not available here): turns the numeric country code
// at the start of a BNR15 into its two letters; also holds the small country table for LomCoder2.
package HitUpros;

public class HitAlpha {

  /** Numeric country code (ISO 3166) and its letters. */
  private static final String[][] sastrLaender={
    {"276", "DE"}, {"040", "AT"}, {"528", "NL"}, {"056", "BE"}, {"208", "DK"},
    {"250", "FR"}, {"616", "PL"}, {"203", "CZ"}, {"756", "CH"}, {"442", "LU"}};

  /** Letters for a numeric country code, or null when unknown. */
  static String sstrLandAlpha(String p_strNum) {
    for (int i=0; i<sastrLaender.length; i++) {
      if (sastrLaender[i][0].equals(p_strNum)) return sastrLaender[i][1];
    }
    return null;
  }

  /** Numeric country code for the letters, or null when unknown. */
  static String sstrLandNum(String p_strAlpha) {
    for (int i=0; i<sastrLaender.length; i++) {
      if (sastrLaender[i][1].equals(p_strAlpha)) return sastrLaender[i][0];
    }
    return null;
  }

  /** "276091234567890" gives "DE091234567890". */
  public static String strBnrNum2Alpha(String p_strBnr15) throws HitException {
    if (p_strBnr15==null || !p_strBnr15.matches("[0-9]{15}")) {
      throw new HitException(2, "Keine 15-stellige Betriebsnummer: "+p_strBnr15);
    }
    String l_strLand=sstrLandAlpha(p_strBnr15.substring(0, 3));
    if (l_strLand==null) {
      throw new HitException(2, "Unbekannter L\u00e4ndercode "+p_strBnr15.substring(0, 3)+" in Betriebsnummer "+p_strBnr15);
    }
    return l_strLand+p_strBnr15.substring(3);
  }

}
