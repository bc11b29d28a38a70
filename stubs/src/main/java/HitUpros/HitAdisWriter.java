// Stand-in for the outside library HitUpros (not available here): writes an ADIS file, its header
// line once, then the lines given.
package HitUpros;

import java.io.FileOutputStream;
import java.io.PrintWriter;

public class HitAdisWriter {

  public static final String scstrHeader="ADIS Header";

  private PrintWriter objThisWriter;
  private boolean blnThisHeaderWritten=false;

  public HitAdisWriter(FileOutputStream p_objOut) {
    objThisWriter=new PrintWriter(p_objOut, true);
  }

  public void voidWriteHeader() {
    if (blnThisHeaderWritten) return;
    objThisWriter.println(scstrHeader);
    blnThisHeaderWritten=true;
  }

  public void voidSetHeaderWritten(boolean p_blnWritten) { blnThisHeaderWritten=p_blnWritten; }

  public void voidWriteAdisLine(String p_strLine) { objThisWriter.println(p_strLine); }

  public void close() { objThisWriter.close(); }

}
