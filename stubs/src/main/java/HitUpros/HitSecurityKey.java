// Stand-in for the outside library HitUpros (not available here): a symmetric session key.
package HitUpros;

public class HitSecurityKey {

  final byte[] abytThisKey;

  public HitSecurityKey(byte[] p_abytKey) {
    abytThisKey=(byte[])p_abytKey.clone();
  }

  public String getAsHex() { return HitSecurityUtil.hexEncode(abytThisKey); }

}
