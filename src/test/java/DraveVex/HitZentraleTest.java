/*
 * Starts a HitZentraleServer on a free port for each test and runs client sessions against it
 * through DraveVexSessionTest.run. Each session first gets the primary server, user and PIN, and
 * any later argument of the same name overrides them. The tests cover storing and reading rows,
 * wrong PIN and unreachable servers with a fallback to the backup, asymmetric and symmetric
 * encryption, and ADIS queries and answers. The data stored on the server stays from one run to
 * the next within a test.
 */
package DraveVex;

import static org.junit.jupiter.api.Assertions.*;

import HitUpros.HitAdisQuery;
import HitUpros.HitException;
import HitUpros.HitSecurityUtil;
import HitZentrale.HitZentraleServer;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HitZentraleTest {

  @TempDir Path dir;
  HitZentraleServer server;
  static final String STORE = "*1:IS:TIER/LOM;RASSE:DE01;01\n*2:IS:TIER/LOM;RASSE:DE02;02\n*3:IS:TIER/LOM:DE03\n";

  @BeforeEach
  void start() throws Exception {
    // Port 0 lets the system pick a free port; intGetPort gives the one chosen. Each entry of the
    // list pairs a user with its PIN as "user=PIN".
    server = new HitZentraleServer(0, dir.resolve("srv.key").toString(), new Vector(List.of("276091234567890=4711")));
    new Thread(server::voidServe).start();
  }

  @AfterEach
  void stop() { server.close(); }

  int run(String in, String... args) throws Exception {
    return DraveVexSessionTest.run(dir, in, List.of("PrimaryServer=localhost", "PrimaryPort=" + server.intGetPort(),
        "Userid=276091234567890", "PIN=4711"), args);
  }

  List<String> out(String name) throws Exception { return Files.readAllLines(dir.resolve(name)); }

  String proto() throws Exception { return Files.readString(dir.resolve("proto.txt")); }

  /**
   * DE03 was stored without RASSE, so its second field comes back as "%--".
   */
  static final List<String> ROWS = List.of("LOM;RASSE", "DE01;01", "DE02;02", "DE03;%--");

  @Test
  void storesAndRetrievesRows() throws Exception {
    assertEquals(0, run(STORE + "*4:RS:TIER/LOM;RASSE\n", "OldDataStream=1", "TestRowCounter=1"));
    assertEquals(ROWS, out("out.csv"));
  }

  @Test
  void logonAndConnectionErrors() throws Exception {
    // Exit code 3 for a wrong PIN, compared with 4 when no server can be reached.
    assertEquals(3, run(STORE, "PIN=9999"));
    assertTrue(proto().contains("PIN fuer Betriebsnummer <276091234567890> falsch"));
    int closed;
    // The socket is closed when the try ends, so nothing listens on this port afterwards.
    try (ServerSocket s = new ServerSocket(0)) { closed = s.getLocalPort(); }
    // The primary port refuses the connection, so the session falls back to the backup server and
    // still returns all rows.
    assertEquals(0, run(STORE + "*4:RS:TIER/LOM;RASSE\n", "PrimaryPort=" + closed, "BackupServer=localhost",
        "BackupPort=" + server.intGetPort(), "ConnTimeOut=5", "ServTimeOut=5"));
    assertEquals(ROWS, out("out.csv"));
    assertEquals(4, run(STORE, "PrimaryPort=" + closed, "BackupServer=localhost", "BackupPort=" + closed));
    assertTrue(proto().contains("HIT-Zentrale nicht erreichbar (localhost/" + closed));
  }

  @Test
  void encryptedSessions() throws Exception {
    String key = "SvrPubKey=" + Files.readString(dir.resolve("srv.key"));
    // ProtoLevel=5 logs the session key line with the PIN shown as "****", which the next two
    // checks test.
    assertEquals(0, run(STORE + "*4:RS:TIER/LOM;RASSE\n", "CipherLevel=2", key, "ProtoLevel=5"));
    assertEquals(ROWS, out("out.csv"));
    assertTrue(proto().contains(";SESS_KEY:276091234567890;0;****;"));
    assertFalse(proto().contains("4711"));
    // Only a read is sent here; the rows come from the earlier run's store, kept by the server.
    assertEquals(0, run("*5:RS:TIER/LOM\n", "CipherLevel=1", key));
    assertEquals(List.of("LOM", "DE01", "DE02", "DE03"), out("out.csv"));
    KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
    gen.initialize(2048);
    String wrong = "SvrPubKey=" + HitSecurityUtil.hexEncode(gen.generateKeyPair().getPublic().getEncoded());
    // A public key that does not fit the server's key means the server cannot decrypt, so the exit
    // code is 3 and out.csv stays empty.
    assertEquals(3, run("*5:RS:TIER/LOM\n", "CipherLevel=2", wrong));
    assertTrue(proto().contains("Entschluesselung fehlgeschlagen"));
    assertEquals(List.of(), out("out.csv"));
  }

  @Test
  void adisQueriesWriteOneFile() throws Exception {
    assertEquals(0, run("*1:IS:900001/00900001;00900002:DE01;01.01.2020\n*2:IS:900002/00900005:XYZ\n"));
    String q1 = "RN9000010090000104000900002100\n", q2 = "RN90000200900005020\n";
    // Traced for q1: object 900001, item 00900001 with length 04, item 00900002 with length 10.
    // "DE01" fills 4 and "01.01.2020" fills 10, giving "VN900001DE0101.01.2020". For q2 the length
    // 02 cuts "XYZ" to "XY".
    assertEquals(0, run(q1 + q2, "CsvIn=2", "CsvOut=2", "OutFile=" + dir.resolve("a.adi")));
    List<String> both = List.of("ADIS Header", "TN", "DN9000010090000104000900002100", "VN900001DE0101.01.2020",
        "TN", "DN90000200900005020", "VN900002XY");
    assertEquals(both, out("a.adi"));
    // With OutAppend=1 the new block follows the first seven lines, and no second header is
    // written.
    assertEquals(0, run(q2, "CsvIn=2", "CsvOut=2", "OutAppend=1", "OutFile=" + dir.resolve("a.adi")));
    assertEquals(List.of("TN", "DN90000200900005020", "VN900002XY"), out("a.adi").subList(7, 10));
    assertEquals(1, out("a.adi").stream().filter("ADIS Header"::equals).count());
    // CsvOut=2 needs the query itself written in ADIS, so a plain RS command fails with code 3.
    assertEquals(3, run("*9:RS:900002/00900005\n", "CsvOut=2"));
    assertTrue(proto().contains("ADIS-Antwort nur möglich, wenn Abfrage in ADIS formuliert wurde!"));
  }

  @Test
  void adisAnswerMatchingNoQueryIsRefused() throws Exception {
    DraveVexParms parms = new DraveVexParms(new String[] {"LoopbackSchwere=-2", "CsvIn=2", "CsvOut=2"});
    DraveVexSocket socket = new DraveVexSocket(parms);
    socket.objOpenConnection(DraveVexSocket.scintLoopback);
    socket.voidInitAdisQuery(new Vector(List.of(new HitAdisQuery("RN90000100900001040"), new HitAdisQuery("RN90000200900005020"))));
    // The queries cover objects 900001 and 900002 only, so an answer for 900003 matches none of
    // them and is refused with code 3.
    HitException e = assertThrows(HitException.class, () -> socket.objTransferString(1, "RS", "900003/00900009", "x", null));
    assertEquals(3, e.intGetCode());
    assertEquals("Antwort stimmt mit Abfrage(n) nicht überein?!?", e.getMessage());
  }
}
