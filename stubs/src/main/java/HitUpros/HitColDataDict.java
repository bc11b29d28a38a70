// Stand-in for the outside library HitUpros (not available here): the column data dictionary, a
// format for each field name by a rule of the stand-in's own.
package HitUpros;

public class HitColDataDict {

  public static final int scintText=0;
  public static final int scintDatum=1;
  public static final int scintZahl=2;

  /** The stand-in takes each format from the field's name alone, so the header adds nothing. */
  public void voidExtractFromHeader(String[] p_astrNamen, boolean p_blnVerbose) {
  }

  /** Names ending in DATUM are dates, in ANZ, ANZAHL or GEWICHT numbers, the rest texts. */
  public int intGetFormat(String p_strName) {
    String l_strName=p_strName.toUpperCase();
    if (l_strName.endsWith("DATUM")) return scintDatum;
    if (l_strName.endsWith("ANZ") || l_strName.endsWith("ANZAHL") || l_strName.endsWith("GEWICHT")) return scintZahl;
    return scintText;
  }

}
