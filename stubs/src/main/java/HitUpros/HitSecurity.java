// Stand-in for the outside library HitUpros (not available here): the ciphers of an encrypted
// session, from the JDK. Asymmetric: a fresh AES key wrapped with RSA, then the text with that key.
// Symmetric: AES with the 32-byte session key. Both give hex: the random IV first, then the code.
package HitUpros;

import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HitSecurity {

  private static final String scstrRSA="RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
  private static final SecureRandom sobjRandom=new SecureRandom();

  public static byte[] getRandomArray(int p_intLen) {
    byte[] l_abytDaten=new byte[p_intLen];
    sobjRandom.nextBytes(l_abytDaten);
    return l_abytDaten;
  }

  public static String encodeAsymmetric(String p_strText, PublicKey p_objKey) throws Exception {
    byte[] l_abytAes=getRandomArray(32);
    Cipher l_objRsa=Cipher.getInstance(scstrRSA);
    l_objRsa.init(Cipher.ENCRYPT_MODE, p_objKey);
    return HitSecurityUtil.hexEncode(l_objRsa.doFinal(l_abytAes))+encodeSymmetric(p_strText, new HitSecurityKey(l_abytAes));
  }

  /** Used by the stand-in server: the RSA part is as long as the key's modulus. */
  public static String decodeAsymmetric(String p_strHex, RSAPrivateKey p_objKey) throws Exception {
    int l_intRsaHex=p_objKey.getModulus().bitLength()/4;
    Cipher l_objRsa=Cipher.getInstance(scstrRSA);
    l_objRsa.init(Cipher.DECRYPT_MODE, p_objKey);
    byte[] l_abytAes=l_objRsa.doFinal(HitSecurityUtil.hexDecode(p_strHex.substring(0, l_intRsaHex)));
    return decodeSymmetric(p_strHex.substring(l_intRsaHex), new HitSecurityKey(l_abytAes));
  }

  public static String encodeSymmetric(String p_strText, HitSecurityKey p_objKey) throws Exception {
    byte[] l_abytIv=getRandomArray(16);
    byte[] l_abytCode=sobjAes(Cipher.ENCRYPT_MODE, p_objKey, l_abytIv).doFinal(p_strText.getBytes("UTF-8"));
    return HitSecurityUtil.hexEncode(l_abytIv)+HitSecurityUtil.hexEncode(l_abytCode);
  }

  public static String decodeSymmetric(String p_strHex, HitSecurityKey p_objKey) throws Exception {
    byte[] l_abytDaten=HitSecurityUtil.hexDecode(p_strHex);
    Cipher l_objAes=sobjAes(Cipher.DECRYPT_MODE, p_objKey, java.util.Arrays.copyOf(l_abytDaten, 16));
    return new String(l_objAes.doFinal(l_abytDaten, 16, l_abytDaten.length-16), "UTF-8");
  }

  private static Cipher sobjAes(int p_intModus, HitSecurityKey p_objKey, byte[] p_abytIv) throws Exception {
    Cipher l_objAes=Cipher.getInstance("AES/CBC/PKCS5Padding");
    l_objAes.init(p_intModus, new SecretKeySpec(p_objKey.abytThisKey, "AES"), new IvParameterSpec(p_abytIv));
    return l_objAes;
  }

}
