/*
 * Runs DraveVexMain.sintRun end to end against the loopback connection, with in.txt, proto.txt and
 * out.csv in a temporary folder. The static run helper is shared with CsvOutTest. Each test checks
 * the written rows, the protocol text or the exit code.
 */
package DraveVex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DraveVexSessionTest {

  @TempDir Path dir;

  /** Runs DraveVexMain on InFile in.txt, ProtoFile proto.txt and OutFile out.csv in dir; later arguments win. */
  static int run(Path dir, String in, List<String> fixed, String... args) throws Exception {
    // in.txt is overwritten on every call. Without OutAppend, out.csv is also rewritten, so each
    // run's result stands alone.
    Files.writeString(dir.resolve("in.txt"), in);
    List<String> all = new ArrayList<>(List.of("InFile=" + dir.resolve("in.txt"), "ProtoFile=" + dir.resolve("proto.txt"),
        "OutFile=" + dir.resolve("out.csv")));
    all.addAll(fixed);
    all.addAll(List.of(args));
    // sintRun is called instead of main so that no System.exit ends the test JVM.
    return DraveVexMain.sintRun(all.toArray(new String[0]));
  }

  int run(String in, String... args) throws Exception { return run(dir, in, List.of(), args); }

  List<String> out() throws Exception { return Files.readAllLines(dir.resolve("out.csv")); }

  String proto() throws Exception { return Files.readString(dir.resolve("proto.txt")); }

  @Test
  void loopbackSessionWritesHeaderAndEchoedRows() throws Exception {
    String heute = new SimpleDateFormat("dd.MM.yyyy").format(new java.util.Date());
    // %Heute% becomes today's date and the blank line is skipped. LoopbackMin=LoopbackMax=2
    // answers each command with exactly two echo rows, so each data row appears twice.
    assertEquals(0, run("*1:IS:TIER/LOM;DATUM:DE01;%Heute%\n\n*2:IS:TIER/LOM;DATUM:DE02;01.01.2020\n",
        "LoopbackSchwere=-1", "LoopbackMin=2", "LoopbackMax=2"));
    assertEquals(List.of("LOM;DATUM", "DE01;" + heute, "DE01;" + heute, "DE02;01.01.2020", "DE02;01.01.2020"), out());
  }

  @Test
  void csvOutModesAndColumns() throws Exception {
    // CsvOut=4 with OldDataStream adds a '*' column holding 1, quotes x, and writes %-- as an
    // empty cell.
    assertEquals(0, run("*7:IS:T/A;B:x;%--\n", "LoopbackSchwere=-1", "CsvOut=4", "OldDataStream=1"));
    assertEquals(List.of("*;A;B", "1;\"x\";"), out());
    // OutObjekt=1 puts the object name T in a first [Objekt] column, and CsvOutHK=HK keeps %-- as
    // written.
    assertEquals(0, run("*7:IS:T/A;B:x;%--\n", "LoopbackSchwere=-1", "OutObjekt=1", "CsvOutHK=HK"));
    assertEquals(List.of("[Objekt];A;B", "T;x;%--"), out());
    // CsvOutHK=' quotes with an apostrophe instead of a double quote.
    assertEquals(0, run("*7:IS:T/A;B:x;%--\n", "LoopbackSchwere=-1", "CsvOut=1", "CsvOutHK='", "OutInline=1"));
    assertEquals(List.of("*;A;B", "1;'x';"), out());
  }

  @Test
  void csvInHeaderLineAndInlinePop() throws Exception {
    // The first line is the CSV header. POP_UCASE 1 upper-cases the first column of x;y, and
    // POP_CLEAR lets z;w pass unchanged.
    assertEquals(0, run("IS:T/A;B\nPOP_UCASE 1\nx;y\nPOP_CLEAR\nz;w\n", "LoopbackSchwere=-1", "CsvIn=1"));
    assertEquals(List.of("A;B", "X;y", "z;w"), out());
  }

  @Test
  void severitiesDecideOutputProtocolAndExitCode() throws Exception {
    // An answer of severity 2 gives exit code 2, goes to the protocol, and writes no row.
    assertEquals(2, run("*1:IS:T/A:x\n", "LoopbackSchwere=2"));
    assertTrue(proto().contains("Antwort: %1:1:2:T/A:x"));
    assertEquals(List.of(), out());
    // With Schwere=-1, even an answer of severity -1 writes no row.
    assertEquals(0, run("*1:IS:T/A:x\n", "LoopbackSchwere=-1", "Schwere=-1"));
    assertEquals(List.of(), out());
  }

  @Test
  void wrongCommandLinesEndTheRun() throws Exception {
    // A line without an opening character ends with 3; a wrong one such as X ends with 4. The
    // protocol names the line in both cases.
    assertEquals(3, run("hallo\n", "LoopbackSchwere=-1"));
    assertTrue(proto().contains("im Transfer-String:hallo"));
    assertEquals(4, run("X1:IS:T/A:x\n", "LoopbackSchwere=-1"));
    assertTrue(proto().contains("Falsche Einleitung im Transfer-String:X1:IS:T/A:x"));
  }

  @Test
  void rowCounterChecksRowsAgainstServerCount() throws Exception {
    // The loopback sends no closing line after a '+' command. Both rows are written, and only
    // TestRowCounter turns the count mismatch into exit code 4.
    String in = "+1:IS:T/A:x\n*2:IS:T/A:y\n";
    assertEquals(0, run(in, "LoopbackSchwere=-1"));
    assertEquals(List.of("A", "x", "y"), out());
    assertEquals(4, run(in, "LoopbackSchwere=-1", "TestRowCounter=1"));
    assertTrue(proto().contains("Empfangene Zeilen (2) stimmen nicht mit Serverangabe (1)"));
    assertEquals(4, run(in, "LoopbackSchwere=-2", "TestRowCounter=1"));
  }

  @Test
  void progressShowsEveryNthAnswer() throws Exception {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // System.out is swapped to capture the progress output and restored in finally, even when the
    // run fails.
    System.setOut(new PrintStream(buf, true));
    try {
      run("*1:IS:T/A:x\n", "LoopbackSchwere=-1", "LoopbackMin=4", "LoopbackMax=4", "ProtoScreen=2", "SatzIntervall=2");
    } finally {
      System.setOut(old);
    }
    // Four rows with SatzIntervall=2 give a progress line at rows 2 and 4, each ending in '\r'.
    assertEquals("Antwort #2...\rAntwort #4...\r", buf.toString());
  }

  @Test
  void placeholdersAreReplaced() throws Exception {
    SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy");
    long tag = 24L * 3600 * 1000, jetzt = System.currentTimeMillis();
    // Set directly because no run sets the qualifier here.
    DraveVexHelpers.sstrSqlQualifier = "Q";
    // The escaped backslash-t in the Java text becomes a tab, and an unset ENV variable stays as
    // written.
    assertEquals(f.format(new java.util.Date(jetzt - tag)) + " " + f.format(new java.util.Date(jetzt + tag)) + " "
        + new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(jetzt)) + " Q\t%ENVNICHT_GESETZT_X%",
        DraveVexHelpers.sstrReplaceConstants("%Gestern% %Heute1T0M0J% %HeuteX% %SqlQualifier%\\t%ENVNICHT_GESETZT_X%"));
    assertEquals(f.format(new java.util.Date(jetzt - 3 * tag)), DraveVexHelpers.sstrReplaceConstants("%HeuteMin3Tage%"));
    assertTrue(DraveVexHelpers.sstrReplaceConstants("%Jetzt%").matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
    // Backslashes in the environment value come back as forward slashes.
    assertEquals(System.getenv("HOME").replace('\\', '/'), DraveVexHelpers.sstrReplaceConstants("%ENVHOME%"));
  }
}
