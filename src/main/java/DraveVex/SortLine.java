/*
 * Holds one data line with its sort key and input line number. The two comparators order by key
 * through HitFilter.sintCompare, in numeric or alphabetical mode, then by line number. Lines with
 * equal keys thus keep input order and are never merged in a TreeSet. The natural order, equals
 * and hashCode use only the line number.
 */
package DraveVex;

import java.util.Comparator;

class SortLine implements Comparable {

  /**
   * Line number; HitSortFile gives each line a different one, which makes it the identity used by
   * equals and hashCode.
   */
  Integer Nr;
  String  Key;
  String Line;

  // Bei gleichem Schluessel entscheidet die Zeilennummer, damit keine Zeile verloren geht
  public static final Comparator NUM_ORDER = new Comparator() {
    public int compare(Object o1, Object o2) {
      SortLine l_objLine1=(SortLine)o1;
      SortLine l_objLine2=(SortLine)o2;
      int l_intResult=HitFilter.sintCompare(l_objLine1.Key, l_objLine2.Key, 1); // numerisch;
      if (l_intResult==0) l_intResult=l_objLine1.Nr.compareTo(l_objLine2.Nr);
      return l_intResult;
    }
  };

  /**
   * Same tie-break as NUM_ORDER, but with sintCompare mode 0.
   */
  public static final Comparator TEXT_ORDER= new Comparator() {
    public int compare(Object o1, Object o2) {
      SortLine l_objLine1=(SortLine)o1;
      SortLine l_objLine2=(SortLine)o2;
      int l_intResult=HitFilter.sintCompare(l_objLine1.Key, l_objLine2.Key, 0); // alphabetisch
      if (l_intResult==0) l_intResult=l_objLine1.Nr.compareTo(l_objLine2.Nr);
      return l_intResult;
    }
  };

  public SortLine(int pintLineNr, String pstrSortKey, String pstrLine) {
    this.Nr=new Integer(pintLineNr);
    this.Key=pstrSortKey;
    this.Line=pstrLine;
  }

  /**
   * Uses only the line number, consistent with compareTo and with hashCode.
   */
  public boolean equals(Object other) {
    boolean result = false;
    if ((other instanceof SortLine)) {
      SortLine that = (SortLine) other;
      // Wenn die Zeilennummern gleich sind, dann sind die Zeilen gleich!
      result = (this.Nr.equals(that.Nr));
    }
    return result;
  }

  /*
    * Die Integer-Klasse hat ein sinnvolles HashCode()
    */
  public int hashCode() {
    return (this.Nr.hashCode());
  }


  public int compareTo(Object objectInput) {
    SortLine l_objSL = (SortLine) objectInput;
    // The natural order is by line number alone, i.e. input order.
    return this.Nr.compareTo(l_objSL.Nr);
  }

}
