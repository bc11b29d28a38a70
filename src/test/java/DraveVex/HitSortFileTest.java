/*
 * Checks HitSortFile, which sorts a semicolon file on one column and keeps the first line as
 * header, both as numbers and as text. Also checks that empty input gives no output file, that a
 * missing input throws, and that DumpCharEncoding prints its encoding line.
 */
package DraveVex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import org.junit.jupiter.api.Test;

class HitSortFileTest extends FileTestBase {

  @Test
  void sortsNumericallyAndAsTextKeepingHeaderAndInputOrder() throws Exception {
    String in = w("in", "h;k", "b;10", "d;9", "c;2", "a;9"), out = d.resolve("out").toString();
    // Column 2, mode 1 sorts numerically, and the 5 returned are all lines including the header.
    // "d;9" stays ahead of "a;9" as in the input.
    assertEquals(5, HitSortFile.sintSortFile(in, out, 2, 1));
    assertEquals(List.of("h;k", "c;2", "d;9", "a;9", "b;10"), Files.readAllLines(d.resolve("out")));
    HitSortFile.main(new String[] {in, out, "2", "0"});
    // Mode 0 compares as text, so "10" sorts before "2" and "9".
    assertEquals(List.of("h;k", "b;10", "c;2", "d;9", "a;9"), Files.readAllLines(d.resolve("out")));
  }

  @Test
  void emptyInputWritesNothingAndMissingInputThrows() throws Exception {
    assertEquals(0, HitSortFile.sintSortFile(w("e"), d.resolve("o").toString(), 1, 0));
    assertFalse(Files.exists(d.resolve("o")));
    Exception e = assertThrows(Exception.class,
        () -> HitSortFile.sintSortFile(d.resolve("none").toString(), d.resolve("o").toString(), 1, 0));
    assertTrue(e.getMessage().contains("nicht lesen"));
  }

  @Test
  void dumpCharEncodingPrintsEncoding() {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // System.out is swapped to capture the print and restored in finally, so later tests still
    // write to the console.
    System.setOut(new PrintStream(buf, true));
    try {
      DumpCharEncoding.main(new String[0]);
    } finally {
      System.setOut(old);
    }
    assertTrue(buf.toString().startsWith("Verwendetes Character Encoding: "));
  }
}
