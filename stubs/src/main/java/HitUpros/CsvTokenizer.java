// Stand-in for the outside library HitUpros (not available here): splits one CSV line into its
// fields at a separator; empty fields count, an empty or null line has none.
package HitUpros;

import java.util.Vector;

public class CsvTokenizer {

  /** The quote characters (Hochkommata) that may enclose a field. */
  public static final char[] scachrTrenn_D_HK = {'"', '\''};

  private String[] astrThisTokens;
  private int intThisNext=0;

  public CsvTokenizer(String p_strLine, char p_chrTrenn) {
    this(p_strLine, p_chrTrenn, null, false, true);
  }

  /**
   * A field that starts with one of p_achrHK runs to the same character again; separators inside
   * belong to the field. p_blnHKBehalten keeps the quotes in the token, p_blnLeereFelder keeps
   * empty fields.
   */
  public CsvTokenizer(String p_strLine, char p_chrTrenn, char[] p_achrHK, boolean p_blnHKBehalten, boolean p_blnLeereFelder) {
    Vector l_objTokens=new Vector();
    if (p_strLine!=null && p_strLine.length()>0) {
      StringBuffer l_objBuff=new StringBuffer();
      char l_chrHK=0;
      for (int i=0; i<=p_strLine.length(); i++) {
        char l_chr=(i<p_strLine.length())?p_strLine.charAt(i):p_chrTrenn;
        if (l_chrHK!=0) {
          if (l_chr==l_chrHK && i<p_strLine.length()) {
            l_chrHK=0;
            if (p_blnHKBehalten) l_objBuff.append(l_chr);
            continue;
          }
          if (i<p_strLine.length()) {
            l_objBuff.append(l_chr);
            continue;
          }
        }
        if (l_chr==p_chrTrenn) {
          if (p_blnLeereFelder || l_objBuff.length()>0) l_objTokens.addElement(l_objBuff.toString());
          l_objBuff=new StringBuffer();
        } else if (l_objBuff.length()==0 && blnIsHK(l_chr, p_achrHK)) {
          l_chrHK=l_chr;
          if (p_blnHKBehalten) l_objBuff.append(l_chr);
        } else {
          l_objBuff.append(l_chr);
        }
      }
    }
    astrThisTokens=(String[])l_objTokens.toArray(new String[0]);
  }

  private static boolean blnIsHK(char p_chr, char[] p_achrHK) {
    if (p_achrHK==null) return false;
    for (int i=0; i<p_achrHK.length; i++) {
      if (p_achrHK[i]==p_chr) return true;
    }
    return false;
  }

  public String[] astrGetStringArray() {
    return (String[])astrThisTokens.clone();
  }

  public int intCountTokens() {
    return astrThisTokens.length;
  }

  /** Throws past the last field. */
  public String strNextToken() throws HitException {
    if (intThisNext>=astrThisTokens.length) throw new HitException(3, "Kein weiteres Feld");
    return astrThisTokens[intThisNext++];
  }

}
