// Stand-in for the outside library HitUpros (not available here): date arithmetic and formatting
// of HIT dates (dd.MM.yyyy), times (HH:mm:ss) and timestamps (dd.MM.yyyy HH:mm:ss).
package HitUpros;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HitSimpleDTS {

  /** Today without a time part. */
  public static java.sql.Date sobjSqlDateHeute() {
    return sobjOhneZeit(Calendar.getInstance());
  }

  public static java.sql.Date sobjDateAddDays(java.sql.Date p_objDate, int p_intTage) {
    Calendar l_objCal=Calendar.getInstance();
    l_objCal.setTime(p_objDate);
    l_objCal.add(Calendar.DAY_OF_MONTH, p_intTage);
    return sobjOhneZeit(l_objCal);
  }

  /**
   * Adds months and years. A day missing in the target month (31 Jan + 1 month) becomes that
   * month's last day with p_intModus -1, otherwise it rolls over into the next month.
   */
  public static java.sql.Date sobjDateAddMonthsAndYears(java.sql.Date p_objDate, int p_intMonate, int p_intJahre, int p_intModus) {
    Calendar l_objCal=Calendar.getInstance();
    l_objCal.setTime(p_objDate);
    int l_intTag=l_objCal.get(Calendar.DAY_OF_MONTH);
    l_objCal.set(Calendar.DAY_OF_MONTH, 1);
    l_objCal.add(Calendar.YEAR, p_intJahre);
    l_objCal.add(Calendar.MONTH, p_intMonate);
    int l_intMax=l_objCal.getActualMaximum(Calendar.DAY_OF_MONTH);
    l_objCal.setLenient(true);
    l_objCal.set(Calendar.DAY_OF_MONTH, (p_intModus==-1 && l_intTag>l_intMax)?l_intMax:l_intTag);
    return sobjOhneZeit(l_objCal);
  }

  public static String sstrToString(java.sql.Date p_objDate) {
    return sstrFormatHitDate(p_objDate, "dd.MM.yyyy");
  }

  public static String sstrFormatHitDate(java.util.Date p_objDate, String p_strMuster) {
    if (p_objDate==null) return null;
    return new SimpleDateFormat(p_strMuster).format(p_objDate);
  }

  /** Null when the text is no HIT date. */
  public static String sstrFormatHitDate(String p_strDatum, String p_strMuster) {
    return sstrUmformen(p_strDatum, new String[]{"dd.MM.yyyy"}, p_strMuster);
  }

  /** Null when the text is no HIT timestamp (with or without seconds). */
  public static String sstrFormatHitTS(String p_strTS, String p_strMuster) {
    return sstrUmformen(p_strTS, new String[]{"dd.MM.yyyy HH:mm:ss", "dd.MM.yyyy HH:mm"}, p_strMuster);
  }

  /** Null when the text is no HIT time (with or without seconds). */
  public static String sstrFormatHitTime(String p_strZeit, String p_strMuster) {
    return sstrUmformen(p_strZeit, new String[]{"HH:mm:ss", "HH:mm"}, p_strMuster);
  }

  /** Parses the text strictly with the first fitting input pattern and formats it with p_strMuster. */
  private static String sstrUmformen(String p_strText, String[] p_astrEingabe, String p_strMuster) {
    if (p_strText==null) return null;
    String l_strText=p_strText.trim();
    for (int i=0; i<p_astrEingabe.length; i++) {
      // All input patterns are fixed width, so the length rules out "1.2.2020" and trailing text.
      if (l_strText.length()!=p_astrEingabe[i].length()) continue;
      SimpleDateFormat l_objFormat=new SimpleDateFormat(p_astrEingabe[i]);
      l_objFormat.setLenient(false);
      ParsePosition l_objPos=new ParsePosition(0);
      java.util.Date l_objDate=l_objFormat.parse(l_strText, l_objPos);
      if (l_objDate!=null && l_objPos.getIndex()==l_strText.length()) {
        return new SimpleDateFormat(p_strMuster).format(l_objDate);
      }
    }
    return null;
  }

  private static java.sql.Date sobjOhneZeit(Calendar p_objCal) {
    Calendar l_objCal=(Calendar)p_objCal.clone();
    l_objCal.set(Calendar.HOUR_OF_DAY, 0);
    l_objCal.set(Calendar.MINUTE, 0);
    l_objCal.set(Calendar.SECOND, 0);
    l_objCal.set(Calendar.MILLISECOND, 0);
    return new java.sql.Date(l_objCal.getTimeInMillis());
  }

}
