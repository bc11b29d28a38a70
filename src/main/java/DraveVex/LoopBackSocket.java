package DraveVex;

import HitUpros.HitBefehl;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Random;
import java.util.Vector;

/**
 * A connection that needs no server: it greets, acknowledges the logon and answers every other
 * command with between min and max rows of the given severity that echo the command's object,
 * fields and values, then, for '*', with the closing '=' line. Answer lines end in '\r', so both
 * stream readers split them.
 */
class LoopBackSocket extends Socket {

  private int intThisSchwere;
  private int intThisMin;
  private int intThisMax;
  private Vector objThisZeilen=new Vector();
  private Vector objThisTeile=new Vector();
  private Random objThisRandom=new Random();

  public LoopBackSocket(String p_strSchwere, int p_intMin, int p_intMax) {
    intThisSchwere=Integer.parseInt(p_strSchwere.trim());
    intThisMin=p_intMin;
    intThisMax=p_intMax;
    objThisZeilen.addElement("=0:0:0:HELO\r");
  }


  public InputStream getInputStream() {
    return new LoopBackInputStream(this);
  }


  public OutputStream getOutputStream() {
    return new LoopBackOutputStream(this);
  }


  /**
   * The next answer line, or null when none is waiting.
   */
  synchronized String strGetLine() {
    return objThisZeilen.isEmpty()?null:(String)objThisZeilen.remove(0);
  }


  /**
   * Takes one command line as sent; a multi-part command is answered after its last part.
   */
  synchronized void voidAddLine(String p_strLine) {
    HitBefehl l_objBefehl=new HitBefehl();
    if (l_objBefehl.strParseString(p_strLine.trim())!=null) return;
    int l_intNr=l_objBefehl.intGetHauptNummer();
    if ("XS/T".equals(l_objBefehl.strGetAktion())) {
      objThisZeilen.addElement("="+l_intNr+":1:0:LOGON\r");
      return;
    }
    objThisTeile.addElement(l_objBefehl);
    if (l_objBefehl.intGetTeil()<l_objBefehl.intGetGes()) return;

    int l_intAnr=0;
    String l_strParas="";
    for (int t=0; t<objThisTeile.size(); t++) {
      HitBefehl l_objTeil=(HitBefehl)objThisTeile.elementAt(t);
      // leere Parameter stehen fuer die des vorigen Teils
      if (l_objTeil.strGetParas().length()>0) l_strParas=l_objTeil.strGetParas();
      int l_intSlash=l_strParas.indexOf('/');
      String l_strObjekt=(l_intSlash<0)?l_strParas:l_strParas.substring(0, l_intSlash);
      String l_strFelder=(l_intSlash<0)?"":l_strParas.substring(l_intSlash);
      String l_strWerte=l_objTeil.strGetFelder();
      if (l_strWerte==null) l_strWerte=l_strFelder.replaceAll("[^;/]+", "%--").substring(Math.min(1, l_strFelder.length()));
      int l_intAnz=intThisMin+objThisRandom.nextInt(Math.max(1, intThisMax-intThisMin+1));
      for (int i=0; i<l_intAnz; i++) {
        objThisZeilen.addElement("%"+l_intNr+":"+(++l_intAnr)+":"+intThisSchwere+":"+l_strObjekt
                                 +(i==0?l_strFelder:"")+":"+l_strWerte+"\r");
      }
    }
    objThisTeile.removeAllElements();
    if (l_objBefehl.chrGetKenner()!='+') objThisZeilen.addElement("="+l_intNr+":"+(l_intAnr+1)+":0:OK\r");
  }

}
