/*
 * Collects written bytes into a buffer and hands each completed line, including its '\n', to
 * LoopBackSocket.voidAddLine. print and println pass strings straight through, without adding a
 * newline. Bytes after the last newline stay buffered.
 */
package DraveVex;

import java.io.OutputStream;

class LoopBackOutputStream extends OutputStream {

  LoopBackSocket objThisLoopBackSocket;

  StringBuffer objThisWriteBuffer=null;

  public LoopBackOutputStream(LoopBackSocket p_objParent) {
    objThisLoopBackSocket=p_objParent;
  }


  public void print(String p_strLine) {
    objThisLoopBackSocket.voidAddLine(p_strLine);
  }


  public void println(String p_strLine) {
    objThisLoopBackSocket.voidAddLine(p_strLine);
  }


  public void write(int p_intIn) {
    if (objThisWriteBuffer==null) objThisWriteBuffer=new StringBuffer();
    // Each byte is cast to one char, so multi-byte encodings are not combined.
    objThisWriteBuffer.append((char)p_intIn);
    if (p_intIn=='\n') {
      print(objThisWriteBuffer.toString());
      objThisWriteBuffer=null;
    }
  }

}
