// Stand-in for the outside library HitUpros (not available here): formats a number given as text
// with a DecimalFormat pattern (German symbols).
package HitUpros;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class HitSimpleDecimal {

  /** A decimal comma counts like a point; null when the text is no number. */
  public static String sstrFormatHitNum(String p_strZahl, String p_strMuster) {
    if (p_strZahl==null) return null;
    BigDecimal l_objZahl;
    try {
      l_objZahl=new BigDecimal(p_strZahl.trim().replace(',', '.'));
    } catch (NumberFormatException e) {
      return null;
    }
    return new DecimalFormat(p_strMuster, DecimalFormatSymbols.getInstance(Locale.GERMANY)).format(l_objZahl);
  }

}
