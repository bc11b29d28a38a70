// Stand-in for the outside library HitUpros (not available here): an ear-tag number (LOM) of a
// bovine - country letters and national number, filled by LomCoder2.
package HitUpros;

public class LomNumber {

  /** Country letters, e.g. "DE". */
  String strThisLand;
  /** National number, digits only, e.g. "0123456789". */
  String strThisNummer;

  public LomNumber() {
  }

}
