// Stand-in for the outside library HitUpros (not available here): finds text built from fixed
// mask parts with a token between each two ("%Heute1T0M0J%") and gives the tokens.
package HitUpros;

import java.util.Arrays;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HitXnMatcher {

  private String[] astrThisMaske=null;
  private Pattern objThisPattern=null;
  /** Sources already returned for the current mask; they are never returned again. */
  private HashSet objThisGefunden=new HashSet();
  private String[] astrThisMatch=null;
  private String strThisSource=null;

  /**
   * Finds the first occurrence of mask[0] token mask[1] ... mask[n-1] not returned before for this
   * mask; a token is one or more characters other than '%'.
   */
  public boolean blnContainsInt(String p_strText, String[] p_astrMaske) {
    if (!Arrays.equals(p_astrMaske, astrThisMaske)) {
      astrThisMaske=(String[])p_astrMaske.clone();
      StringBuffer l_objRegex=new StringBuffer();
      for (int i=0; i<p_astrMaske.length; i++) {
        if (i>0) l_objRegex.append("([^%]+?)");
        l_objRegex.append(Pattern.quote(p_astrMaske[i]));
      }
      objThisPattern=Pattern.compile(l_objRegex.toString());
      objThisGefunden.clear();
    }
    astrThisMatch=null;
    strThisSource=null;
    if (p_strText==null) return false;
    Matcher l_objMatcher=objThisPattern.matcher(p_strText);
    // Left to right without overlaps; a source returned before is passed over.
    while (l_objMatcher.find()) {
      if (objThisGefunden.add(l_objMatcher.group())) {
        strThisSource=l_objMatcher.group();
        astrThisMatch=new String[l_objMatcher.groupCount()];
        for (int i=0; i<astrThisMatch.length; i++) astrThisMatch[i]=l_objMatcher.group(i+1);
        return true;
      }
    }
    return false;
  }

  /** The tokens of the last match as ints; throws NumberFormatException for a non-number. */
  public int[] intGetMatch() {
    int[] l_aintMatch=new int[astrThisMatch.length];
    for (int i=0; i<l_aintMatch.length; i++) l_aintMatch[i]=Integer.parseInt(astrThisMatch[i].trim());
    return l_aintMatch;
  }

  public String[] strGetMatch() {
    return (String[])astrThisMatch.clone();
  }

  /** The whole text of the last match. */
  public String strGetSource() {
    return strThisSource;
  }

}
