/*
 * Turns lines from LoopBackSocket into a character stream: read hands out one line's characters,
 * then returns -1 at its end, and the next call fetches a new line. Each line therefore appears as
 * its own stream with its own end. Values are char codes, not encoded bytes.
 */
package DraveVex;

import java.io.IOException;
import java.io.InputStream;

class LoopBackInputStream extends InputStream {

  LoopBackSocket objThisLoopBackSocket;

  String strThisReadLine=null;
  int intThisReadIndex;
  int intThisReadLen;

  public LoopBackInputStream(LoopBackSocket p_objParent) {
    objThisLoopBackSocket=p_objParent;
  }


  public String readLine() {
    return objThisLoopBackSocket.strGetLine();
  }


  /**
   * A null from strGetLine gives length 0 and so -1 at once; the following call asks the socket
   * again.
   */
  public int read() throws IOException {
    if (strThisReadLine==null) {
      strThisReadLine = readLine();
      intThisReadIndex=0;
      intThisReadLen=(strThisReadLine==null)?0:strThisReadLine.length();
    }

    if (intThisReadIndex<intThisReadLen) {
      return strThisReadLine.charAt(intThisReadIndex++);
    }

    strThisReadLine=null;

    return -1;
  }

}
