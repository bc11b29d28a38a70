// Stand-in for the outside library HitUpros (not available here): formats one CSV value by its
// column's format (HitColDataDict): dates and numbers bare, texts quoted.
package HitUpros;

public class HashFormatLookup {

  public static String sstrCsvOptimize(String p_strWert, int p_intFormat, boolean p_blnHK, char p_chrHK) {
    if (p_intFormat!=HitColDataDict.scintText || p_blnHK || p_chrHK==0) return p_strWert;
    return p_chrHK+p_strWert+p_chrHK;
  }

}
