// Stand-in for the outside library HitUpros (not available here): hex text of bytes and back.
package HitUpros;

public class HitSecurityUtil {

  public static String hexEncode(byte[] p_abytDaten) {
    StringBuffer l_objBuff=new StringBuffer();
    for (int i=0; i<p_abytDaten.length; i++) l_objBuff.append(String.format("%02X", p_abytDaten[i]&0xff));
    return l_objBuff.toString();
  }

  public static byte[] hexDecode(String p_strHex) {
    byte[] l_abytDaten=new byte[p_strHex.length()/2];
    for (int i=0; i<l_abytDaten.length; i++) l_abytDaten[i]=(byte)Integer.parseInt(p_strHex.substring(2*i, 2*i+2), 16);
    return l_abytDaten;
  }

}
