/*
 * Runs HitFilter through sintRun with a FilterArt above 0. The input files are written with w and
 * the results read back with r, and every test uses the first column as the key in both files. The
 * assertions cover the out, reject, diluted and log files, sorting, distinct keys, append mode,
 * and error codes.
 */
package DraveVex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;
import org.junit.jupiter.api.Test;

class HitFilterTest extends FileTestBase {

  List<String> r(String name) throws Exception {
    return Files.readAllLines(d.resolve(name));
  }

  @Test
  void matchWritesOutRejectDilutedAndLog() throws Exception {
    // FilterArt=2 keeps the input lines whose keys 2 and 3 are in the filter file. They go to out
    // under the header and also to the reject file; the keys 1 and 5 go to the diluted file.
    assertEquals(0, DraveVexMain.sintRun(new String[] {"FilterArt=2", "FltColIn=1", "FltColFlt=1",
        "InFile=" + w("in", "k;v", "1;a", "2;b", "3;c", "5;e"), "FilterFile=" + w("f", "k", "2", "3", "4"),
        "OutFile=" + d.resolve("out"), "LogFile=" + d.resolve("log"),
        "RejectFile=" + d.resolve("rej"), "DilutedFile=" + d.resolve("dil")}));
    assertEquals(List.of("k;v", "2;b", "3;c"), r("out"));
    assertEquals(List.of("2;b", "3;c"), r("rej"));
    assertEquals(List.of("1;a", "5;e"), r("dil"));
    assertTrue(r("log").contains("Beendet: Rows=2"));
  }

  @Test
  void augmentJoinsAndFillsMissingSideWithEmptyRecordOfItsWidth() throws Exception {
    // FilterArt=11 joins both sides. A missing filter side is filled with two empty cells and a
    // missing input side with three, matching each file's width; the unmatched input line also
    // goes to the diluted file.
    assertEquals(0, DraveVexMain.sintRun(new String[] {"FilterArt=11", "FltColIn=1", "FltColFlt=1",
        "InFile=" + w("in", "k;v;u", "1;a;u", "2;b;u", "3;c;u"), "FilterFile=" + w("f", "k;w", "1;x", "3;y", "4;z"),
        "OutFile=" + d.resolve("out"), "LogFile=" + d.resolve("log"), "DilutedFile=" + d.resolve("dil")}));
    assertEquals(List.of("k;v;u;k;w", "1;a;u;1;x", "2;b;u;;", "3;c;u;3;y", ";;;4;z"), r("out"));
    assertEquals(List.of("2;b;u"), r("dil"));
    assertTrue(r("log").contains("Beendet: Rows=4"));
  }

  @Test
  void sortTypesSortIntoOutFileOrInPlaceBeforeFiltering() throws Exception {
    String[] a = {"FilterArt=20", "FltColIn=1", "FltColFlt=1", "NumberSort=1", "InFile=" + w("in", "k;v", "10;x", "9;y", "2;z"),
        "FilterFile=" + w("f", "k", "10", "2"), "OutFile=" + d.resolve("out"), "LogFile=" + d.resolve("log")};
    // FilterArt=20 with NumberSort sorts 10, 9, 2 numerically into out and leaves the input
    // unchanged.
    assertEquals(0, DraveVexMain.sintRun(a));
    assertEquals(List.of("k;v", "2;z", "9;y", "10;x"), r("out"));
    assertEquals(List.of("k;v", "10;x", "9;y", "2;z"), r("in"));
    a[0] = "FilterArt=22";
    // FilterArt=22 sorts the input and filter files in place before filtering, so out keeps only
    // the keys 2 and 10.
    assertEquals(0, DraveVexMain.sintRun(a));
    assertEquals(List.of("k;v", "2;z", "10;x"), r("out"));
    assertEquals(List.of("k;v", "2;z", "9;y", "10;x"), r("in"));
    assertEquals(List.of("k", "2", "10"), r("f"));
  }

  @Test
  void distinctSkipsRepeatedInKeysAndFromTwoAlsoFilterKeys() throws Exception {
    String[] a = {"FilterArt=5", "FilterDistinct=1", "FltColIn=1", "FltColFlt=1", "InFile=" + w("in", "k;v", "1;a", "1;b"),
        "FilterFile=" + w("f", "k;w", "1;f", "1;g"), "OutFile=" + d.resolve("out"), "LogFile=" + d.resolve("log")};
    // With FilterDistinct=1, the repeated input key 1;b is skipped but both filter lines still
    // count. FilterDistinct=2 also skips the repeated filter key.
    assertEquals(0, DraveVexMain.sintRun(a));
    assertEquals(List.of("k;v", "1;a", "1;g"), r("out"));
    a[1] = "FilterDistinct=2";
    assertEquals(0, DraveVexMain.sintRun(a));
    assertEquals(List.of("k;v", "1;a"), r("out"));
  }

  @Test
  void outAppendKeepsEarlierContentAndDropsExhaustedInLines() throws Exception {
    // The old content stays, and the filter key 2 left over after the input ends produces no line.
    assertEquals(0, DraveVexMain.sintRun(new String[] {"FilterArt=1", "OutAppend=1", "InFile=" + w("in", "k;v", "1;a"),
        "FilterFile=" + w("f", "k", "1", "2"), "OutFile=" + w("out", "old"), "LogFile=" + d.resolve("log"),
        "RejectFile=" + d.resolve("rej")}));
    assertEquals(List.of("old", "k;v", "1;a"), r("out"));
    assertEquals(List.of("1;a"), r("rej"));
    assertTrue(r("log").contains("Beendet: Rows=1"));
  }

  @Test
  void errorsEndWithCodeThreeAndNoException() throws Exception {
    String[] a = {"FilterArt=2", "FltColIn=5", "FltColFlt=1", "InFile=" + w("in", "k;v", "2;a", "1;b"),
        "FilterFile=" + w("f", "k", "1", "2"), "OutFile=" + d.resolve("out"), "LogFile=" + d.resolve("log")};
    // Each error ends with exit code 3 instead of an exception.
    assertEquals(3, DraveVexMain.sintRun(a)); // filter column past the end of the line
    a[1] = "FltColIn=1";
    assertEquals(3, DraveVexMain.sintRun(a)); // in-file not sorted
    a[0] = "FilterArt=15";
    assertEquals(3, DraveVexMain.sintRun(a));
    a[0] = "FilterArt=1";
    // The run without LogFile fails before writing out, so out still holds the message of the
    // FilterArt=15 run.
    assertEquals(3, DraveVexMain.sintRun(java.util.Arrays.copyOf(a, 6))); // without LogFile, before OutFile is touched
    assertTrue(r("out").get(0).startsWith("Fehler: FilterArt 15 "));
  }
}
