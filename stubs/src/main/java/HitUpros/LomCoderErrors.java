// Stand-in for the outside library HitUpros (not available here): the severity of a LomCoder2
// result code (0 OK, 1 note, 2 error, 3 unknown code).
package HitUpros;

public class LomCoderErrors {

  public static int sintGetFehlerSchwere(int p_intCode) {
    if (p_intCode==0 || p_intCode==1) return p_intCode;
    if (p_intCode>=10 && p_intCode<=12) return 2;
    return 3;
  }

}
