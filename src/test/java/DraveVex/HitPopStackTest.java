/*
 * Runs DraveVexMain with filter mode 1 over a small input and a POP command file, then checks each
 * cooked output line. A second test feeds HitPopStack directly and shows that a command with the
 * wrong number of parameters is refused while the stack stays as it was.
 */
package DraveVex;

import static org.junit.jupiter.api.Assertions.*;

import HitUpros.HitException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import org.junit.jupiter.api.Test;

class HitPopStackTest extends FileTestBase {

  @Test
  void popFileCooksEachWrittenLineInOrder() throws Exception {
    String pop = w("pop", "POP_CONST 1;junk", "POP_CLEAR", "POP_LEFT 2;1", "POP_UCASE 1", "POP_CONST 3;K", "POP_CDROP 2;m",
        "POP_DATE 4;yyyy-MM-dd", "POP_NUM 5;#,##0.00", "POP_BNR 6", "POP_LOM 7", "POP_CEXCL 3", "POP_CIF 1;Z;ABC",
        "POP_RDROP DE", "POP_LCASE 1", "POP_POP 1");
    String in = w("in", "name;word;c;date;num;bnr;lom", "abc;hello;x;31.12.2020;1234,5;276091234567890;DE0123456789",
        "q;w;e;x;y;z;2760123456789", ";w;e;x;y;z;2760123456789",
        "drop;me;DE", "short");
    // Exit code 0 even though the "short" row fails: the failure is written into the output as a
    // line instead of ending the run.
    assertEquals(0, DraveVexMain.sintRun(new String[] {"FilterArt=1", "InFile=" + in, "PopFile=" + pop,
        "OutFile=" + d.resolve("out"), "LogFile=" + d.resolve("log")}));
    List<String> out = Files.readAllLines(d.resolve("out"));
    // the header lacks "DE" (POP_RDROP), column 2 of "drop;me" becomes "m" (POP_CDROP); "short" has no column 3 for POP_CONST
    assertEquals(4, out.size());
    // Traced for row "abc;hello;...": UCASE gives "ABC", POP_CIF turns it into "Z", LEFT 2;1 cuts
    // "hello" to "h", and CEXCL 3 removes "x". BNR "276..." becomes "DE..." by its country code,
    // and column 1 stays upper case although POP_LCASE 1 was written before POP_POP 1.
    assertEquals("Z;h;2020-12-31;1.234,50;DE091234567890;DE 01 234 56789", out.get(0));
    assertEquals("Q;w;x;y;z;DE 01 234 56789", out.get(1));
    assertEquals(";w;x;y;z;DE 01 234 56789", out.get(2));
    // "SHORT" is upper case, so POP_UCASE already ran on that row before POP_CONST failed on it.
    assertTrue(out.get(3).startsWith("HitUpros.HitException: Fehler beim Anwenden von POP_CONST auf Zeile SHORT"));
  }

  @Test
  void wrongParameterCountIsRefusedAndLeavesStackAlone() throws Exception {
    HitPopStack s = new HitPopStack(new FileOutputStream(d.resolve("o").toFile()), false);
    s.add("POP_UCASE 1");
    // After both refusals only POP_UCASE 1 is left, so "a;b" prints as "A;b".
    assertThrows(HitException.class, () -> s.add("POP_LEFT 2"));
    assertThrows(HitException.class, () -> s.add("POP_CLEAR 1"));
    s.println("a;b");
    s.close();
    assertEquals(List.of("A;b"), Files.readAllLines(d.resolve("o")));
  }
}
