/*
 * Tests the CSV output through full loopback runs and CsvOut.addFieldnames directly. Every run
 * appends to the same out.csv with a loopback severity of -2, so successive runs in a test build
 * one file.
 */
package DraveVex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CsvOutTest {

  @TempDir Path dir;

  int run(String in, String... args) throws Exception {
    // The fixed arguments come before the test's own, so a test argument overrides them.
    return DraveVexSessionTest.run(dir, in, List.of("OutAppend=1", "LoopbackSchwere=-2"), args);
  }

  List<String> out() throws Exception { return Files.readAllLines(dir.resolve("out.csv")); }

  @Test
  void secondRunAppendsNewColumn() throws Exception {
    // The second run brings the new column C. The header gains C, the earlier row gets an empty
    // cell, and the new row leaves A empty; CsvOut=1 quotes the texts.
    assertEquals(0, run("*1:IS:T/A;B:a1;b1\n", "CsvOut=1"));
    assertEquals(0, run("*1:IS:T/B;C:b2;c2\n", "CsvOut=1"));
    assertEquals(List.of("A;B;C", "\"a1\";\"b1\";", ";\"b2\";\"c2\""), out());
    Files.delete(dir.resolve("out.csv"));
    // Without CsvOut, the missing cells are filled with %-- instead.
    assertEquals(0, run("*1:IS:T/A;B:a1;b1\n"));
    assertEquals(0, run("*1:IS:T/B;C:b2;c2\n"));
    assertEquals(List.of("A;B;C", "a1;b1;%--", "%--;b2;c2"), out());
  }

  @Test
  void indexMarksMissingColumns() {
    Vector liste = new Vector(List.of("A", "B", "C")), index = new Vector();
    // C and B are already listed, so the result is null. The index is -1 for A, 1 for B and 0 for
    // C, which are their positions in the new fields.
    assertNull(CsvOut.addFieldnames(liste, index, new Vector(List.of("C", "B"))));
    assertEquals(List.of(-1, 1, 0), index);
    // Only D is new. For A, B, C and D the index becomes 1, -1, -1 and 0.
    assertEquals(List.of("D"), CsvOut.addFieldnames(liste, index, new Vector(List.of("D", "A"))));
    assertEquals(List.of(1, -1, -1, 0), index);
  }

  @Test
  void fileWithoutLineOrObjectColumnIsRefused() throws Exception {
    assertEquals(0, run("*1:IS:T/A:a\n"));
    // The first run wrote a file without a line or object column, so appending with OutInline or
    // OutObjekt ends with 3 and names the missing column.
    assertEquals(3, run("*1:IS:T/A:a\n", "OutInline=1"));
    assertTrue(Files.readString(dir.resolve("proto.txt")).contains("nicht anhängen, da Linenr-Spalte nicht in Datei"));
    assertEquals(3, run("*1:IS:T/A:a\n", "OutObjekt=1"));
    assertTrue(Files.readString(dir.resolve("proto.txt")).contains("da Objekt-Spalte nicht in Datei als Spalte 1"));
  }

  @Test
  void fewerTextsThanFieldsGoToTheProtocol() throws Exception {
    // Two values for three fields leave the last cell empty and log the mismatch, but the run
    // still ends with 0.
    assertEquals(0, run("*1:IS:T/A;B;C:x;y\n"));
    assertEquals(List.of("A;B;C", "x;y;"), out());
    assertTrue(Files.readString(dir.resolve("proto.txt")).contains("Feldnamenanzahl(3) und Datenspaltenanzahl(2)"));
  }

  @Test
  void optimizedCsvAndFunctionOnlyAnswers() throws Exception {
    // CsvOut=5 quotes only the text; the date and the number stay bare.
    assertEquals(0, run("*1:IS:T/NAME;GEBDATUM;ANZ:x;01.01.2020;5\n", "CsvOut=5"));
    assertEquals(List.of("NAME;GEBDATUM;ANZ", "\"x\";01.01.2020;5"), out());
    Files.delete(dir.resolve("out.csv"));
    // With FuncOnly=1, the #-fields produce no output at all.
    assertEquals(0, run("*1:IS:T/#A;#B:1;2\n", "FuncOnly=1"));
    assertEquals(List.of(), out());
    assertEquals(0, run("*1:IS:T/#A;#B:1;2\n"));
    assertEquals(List.of("#A;#B", "1;2"), out());
  }
}
