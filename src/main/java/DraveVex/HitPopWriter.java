package DraveVex;

import HitUpros.HitException;

import java.io.FileOutputStream;
import java.util.Vector;

/**
 * The output file behind a POP stack: print collects the parts of a line, println hands the whole
 * line to the stack, which applies the POP commands given at the start.
 */
public class HitPopWriter extends HitPopStack {

  private StringBuffer objThisZeile=new StringBuffer();

  public HitPopWriter(Vector p_objPopCommands, FileOutputStream p_objFilestream, boolean p_blnAutoFlush) throws HitException {
    super(p_objFilestream, p_blnAutoFlush);
    for (int i=0; p_objPopCommands!=null && i<p_objPopCommands.size(); i++) {
      add((String)p_objPopCommands.elementAt(i));
    }
  }


  public void print(String p_strText) {
    objThisZeile.append(p_strText);
  }


  public void print(char p_chrText) {
    objThisZeile.append(p_chrText);
  }


  public void print(int p_intText) {
    objThisZeile.append(p_intText);
  }


  /**
   * A null line with nothing printed before it is dropped, as the stack drops it.
   */
  public void println(String p_strText) {
    if (p_strText==null && objThisZeile.length()==0) return;
    objThisZeile.append(p_strText);
    super.println(objThisZeile.toString());
    objThisZeile.setLength(0);
  }

}
