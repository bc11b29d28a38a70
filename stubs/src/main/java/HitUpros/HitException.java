// Stand-in for the outside library HitUpros (not available here): the error type with a code
// (0 ok, 1 note, 2 error, 3 fatal, 4 connection) that the program turns into its exit code.
package HitUpros;

public class HitException extends Exception {

  private int intThisCode;

  /** Without a code the error counts as fatal (3). */
  public HitException(String p_strText) {
    this(3, p_strText);
  }

  public HitException(int p_intCode, String p_strText) {
    super(p_strText);
    intThisCode=p_intCode;
  }

  public int intGetCode() {
    return intThisCode;
  }

}
