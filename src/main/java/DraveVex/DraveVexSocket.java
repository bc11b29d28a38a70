/*
 * Keeps one line-based text connection to a central server and runs the whole exchange over it:
 * choosing the host, logging on, sending command lines and reading every answer line.
 * objOpenConnection must come first, because it creates the socket, the reader and the PrintStream
 * and reads the greeting; objTransferIdentity then logs on, the three transfer methods send
 * commands, and voidCloseConnection ends it. Every send path finishes in voidReadAntworten, which
 * reads until the closing answer, collects some answers in the shared HitAntwortListe and writes
 * data rows to the console or an output writer, as CSV or ADIS. The command number, session key,
 * output writer, column list and query index stay in fields across calls.
 */
package DraveVex;

import HitUpros.HashFormatLookup;
import HitUpros.HitAdisQuery;
import HitUpros.HitAdisWriter;
import HitUpros.HitAntwort;
import HitUpros.HitAntwortListe;
import HitUpros.HitBefehl;
import HitUpros.HitException;
import HitUpros.HitSecurity;
import HitUpros.HitSecurityKey;
import HitUpros.HitSecurityUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

/**
 * One instance holds one open socket at a time, and its fields carry state from call to call, so
 * it is not meant to be shared by parallel callers without outside locking.
 */
public class DraveVexSocket {
  /**
   * Selectors for objOpenConnection: 1 and 2 open a real socket to the primary or backup host, and
   * 3 builds a LoopBackSocket from the loopback parameters.
   */
  public static final int scintPrimary   = 1;
  public static final int scintSecundary = 2;
  public static final int scintLoopback  = 3;

  private DraveVexParms  objThisDraveVexParms = null;
  /**
   * One command object is reused for every send and filled again by voidReInit or strParseString,
   * so it only holds the last command sent.
   */
  private HitBefehl      objThisHitBefehl = null;
  /**
   * Current command number. The greeting is read as 0, logon pre-increments it, and the transfer
   * methods either take the caller's number or add one.
   */
  private int            intThisBefehlsNr = 0;
  /**
   * Reset by voidReadAntworten at each read and returned by every public transfer method, so the
   * caller gets the same object back each time, with new contents.
   */
  private HitAntwortListe objThisHitAntwortListe = null;
  private Socket         objThisSocket = null;

  private DataInputStream objThisServerInOld = null; // if oldDataStream
  private BufferedReader  objThisServerIn    = null; // otherwise

  private PrintStream    objThisServerOut = null;

  /**
   * Null means rows go to System.out. It is closed and replaced inside voidReadAntworten whenever
   * the CSV file has to be reread or widened, so getInitOutFile can return a different writer than
   * the one passed in.
   */
  private HitPopWriter   objThisWriterOut = null;
  private HitAdisQuery   objThisAdisQuery = null;
  /**
   * When set, ADIS answers of severity -2 are matched against these queries. voidInitAdisQuery
   * with a single query clears it again.
   */
  private Vector objThisAdisQueries = null;
  private HitAdisWriter  objThisAdisWriterOut = null;
  /**
   * True while the output has no header yet. The first header written from voidReadAntworten sets
   * it to false, so later answers only add rows.
   */
  private boolean        blnThisOutIsEmpty = false;
  private String         strThisOutFilename = null; // filename of objThisWriterOut
  /**
   * Column names of the CSV output file, without the leading line-number and object columns. Null
   * means they must be read back from the file before the next header is merged.
   */
  private Vector         objThisFeldliste = null;
  /**
   * One Integer per output column, giving the position of that column in the current answer's text
   * array, or a negative value when the answer lacks the column.
   */
  private Vector         objThisIndex = null;
  /**
   * Index into objThisAdisQueries of the query whose ADIS header was written last. -1 means none,
   * so the first matched query always writes its header.
   */
  private int            intThisPrevIndex = -1;

  /**
   * Passed on to the HitPopWriter that is created when the output file is reopened for appending.
   */
  private Vector         objThisPopVect = null;
  /**
   * Set only by objTransferIdentity at cipher level 2 and above. While it is non-null, outgoing
   * lines at level 2 or higher are sent encrypted, and incoming lines that start with '#' are
   * decrypted.
   */
  private HitSecurityKey objThisSessKey = null;
  /**
   * Counts encrypted logon lines for this object. The first one goes out asymmetrically encrypted
   * with '$', and each later one symmetrically with '#'. Nothing shown here resets it.
   */
  private int            intThisAnzDollarLine = 0;

  /**
   * Without a writer, all answer output goes to System.out. blnThisOutIsEmpty starts false, so no
   * header is printed unless voidInitOutFile sets it.
   */
  public DraveVexSocket(DraveVexParms objParms) {
    this.objThisDraveVexParms = objParms;
    objThisHitBefehl = new HitBefehl();
  }

  /**
   * blnIsEmpty tells voidReadAntworten whether it must write a header line before the first row.
   */
  public DraveVexSocket(DraveVexParms objParms, HitPopWriter objOut, boolean blnIsEmpty) {
    this.objThisDraveVexParms = objParms;
    this.objThisWriterOut = objOut;
    this.blnThisOutIsEmpty = blnIsEmpty;
    objThisHitBefehl = new HitBefehl();
  }

  /**
   * Clearing objThisFeldliste and objThisIndex makes the next answer that carries field names read
   * the header of strOutFile again and merge the new names into it. strOutFile has to name the
   * file objOut writes to, because that file is closed, rewritten and reopened by name.
   */
  public final void voidInitOutFile(HitPopWriter objOut, String strOutFile, boolean blnIsEmpty, Vector objPopVect) {
    this.objThisWriterOut = objOut;
    this.strThisOutFilename = strOutFile;
    this.blnThisOutIsEmpty = blnIsEmpty;

    objThisFeldliste = null;
    objThisIndex = null;

    this.objThisPopVect = objPopVect;
  }

  /**
   * Returns the current writer, which may be a reopened replacement of the one passed to
   * voidInitOutFile.
   */
  public final HitPopWriter getInitOutFile() { return objThisWriterOut; }

  /**
   * Selects the ADIS writer. When it is null, ADIS lines are printed to System.out.
   */
  public final void voidInitOutFile(HitAdisWriter objAdisOut, boolean blnIsEmpty) {
    this.objThisAdisWriterOut = objAdisOut;
    this.blnThisOutIsEmpty = blnIsEmpty;
  }

  /**
   * Reports whether the output is still without a header after the reads so far.
   */
  public final boolean blnIsEmpty() { return blnThisOutIsEmpty; }

  /**
   * Single-query ADIS mode: answers of severity -1 are formatted with this query, and the query
   * list is dropped.
   */
  public final void voidInitAdisQuery(HitAdisQuery objAdisQuery) {
    this.objThisAdisQuery = objAdisQuery;
    objThisAdisQueries = null;
  }

  /**
   * Multi-query ADIS mode. Resetting the previous index makes the header of the first matched
   * query be written again.
   */
  public final void voidInitAdisQuery(Vector objAdisQueries) {
    objThisAdisQueries = objAdisQueries;
    intThisPrevIndex = -1;
  }

  /**
   * Opens the chosen connection, sets up the streams and reads the server's greeting under command
   * number 0 into the returned list. It throws HitException with code 4 for an unknown selector
   * and when the socket or the greeting read fails.
   */
  public final HitAntwortListe objOpenConnection(int intVerbNr) throws HitException {
    int intTimeout = -1;

    try {
      switch(intVerbNr) {
          case scintPrimary:
              objThisSocket = new Socket(objThisDraveVexParms.strThisPrimaryServer,
                                         objThisDraveVexParms.intThisPrimaryPort);
              break;

          case scintSecundary:
              objThisSocket = new Socket(objThisDraveVexParms.strThisBackupServer,
                                         objThisDraveVexParms.intThisBackupPort);
              break;

          case scintLoopback:
              objThisSocket = new LoopBackSocket(objThisDraveVexParms.strThisLoopbackSchwere,
                                                 objThisDraveVexParms.intThisLoopbackMin,
                                                 objThisDraveVexParms.intThisLoopbackMax);
              break;
          
          default:
              throw new HitException(4, "Wrong Param in DraveVexSocket.objOpenConnection");
      }

      // intThisOldDataStream 1 reads through DataInputStream.readLine, and any other value through
      // a BufferedReader with the platform charset. voidReadAntworten checks the same flag to pick
      // one of the two, so the flag must not change while the connection is open.
      if (objThisDraveVexParms.intThisOldDataStream==1) {
          objThisServerInOld = new DataInputStream(objThisSocket.getInputStream());
      }
      else {
          objThisServerIn = new BufferedReader(new InputStreamReader(objThisSocket.getInputStream()));
      }

      // Every send goes through this PrintStream. The transfer methods catch the
      // NullPointerException they get when it is still unset and report "Socket not open".
      objThisServerOut = new PrintStream(objThisSocket.getOutputStream());

      // Created once per connection, because voidReadAntworten only re-initialises an existing
      // list.
      objThisHitAntwortListe = new HitAntwortListe(0, null);

      // A non-negative intThisConnTimeOut, in seconds, limits only the greeting read on a real
      // socket; for example 10 gives 10000 ms. The value stored in intTimeout at that point is the
      // socket's timeout from before.
      if (objThisDraveVexParms.intThisConnTimeOut > -1 && (intVerbNr == scintPrimary || intVerbNr == scintSecundary)) {
          intTimeout = objThisSocket.getSoTimeout();
          objThisSocket.setSoTimeout(objThisDraveVexParms.intThisConnTimeOut * 1000);
      }

      intThisBefehlsNr = 0;
      // The greeting is read as command 0 with line number 0, under the connect timeout.
      voidReadAntworten(intThisBefehlsNr, 0);

      // A non-negative intThisServTimeOut replaces the stored value. For example 60 sets 60000 ms
      // for every later read, and with both settings at -1 the socket timeout stays as it was.
      if (objThisDraveVexParms.intThisServTimeOut > -1) {
          intTimeout = objThisDraveVexParms.intThisServTimeOut;
      }
      // The timeout is only set on real sockets: the loopback selector never changes its timeout.
      if (intTimeout > -1 && (intVerbNr == scintPrimary || intVerbNr == scintSecundary)) {
          objThisSocket.setSoTimeout(intTimeout * 1000);
      }
    }
    catch(IOException ex) {
          // The message names both the primary and the backup address, whichever selector was
          // actually used.
          throw new HitException(4,
                                 "HIT-Zentrale nicht erreichbar (" +
                                 objThisDraveVexParms.strThisPrimaryServer + "/" +
                                 objThisDraveVexParms.intThisPrimaryPort   + ", " +
                                 objThisDraveVexParms.strThisBackupServer  + "/" +
                                 objThisDraveVexParms.intThisBackupPort    + ") - Fehler: " +
                                 ex);
    }
    catch(Exception ex) {
          throw new HitException(4,
                                 "Fehler bei Verbindungsaufbau mit HIT-Zentrale (" +
                                 objThisDraveVexParms.strThisPrimaryServer + "/" +
                                 objThisDraveVexParms.intThisPrimaryPort   + ", " +
                                 objThisDraveVexParms.strThisBackupServer  + "/" +
                                 objThisDraveVexParms.intThisBackupPort    + ") Problem:" +
                                 ex.toString());
    }

    return objThisHitAntwortListe;
  }

  /**
   * Closes the socket if one is open and swallows IOException, so a second call does nothing. The
   * stream fields keep their old objects.
   */
  public final void voidCloseConnection() {
    try {
      if(objThisSocket!=null) {
        objThisSocket.close();
        objThisSocket = null;
      }
    }
    catch (IOException ex) {}
  }

  /**
   * Sends the logon command as command number intThisBefehlsNr+1 and reads its answers into the
   * returned list. strSvrHelo is the server's challenge; when it is null, no key exchange is done
   * and the session key is cleared.
   */
  public final HitAntwortListe objTransferIdentity(String strSvrHelo) throws HitException {

    // Parameter names and values are two parallel ';'-separated lists: the nine base names match
    // the nine values appended below, position by position.
    StringBuffer strAlleParms   = new StringBuffer("LOGON/BNR15;MBN;PIN;MELD_WG;TIMEOUT;VERBOSE;VERSIONC;VHWRONGFLD;VHMXLINE_F");
    StringBuffer strAlleWerte   = new StringBuffer(256);
    String       strPin         = objThisDraveVexParms.strGetPIN();

    strAlleWerte.append(objThisDraveVexParms.strThisUserid).append(';');
    strAlleWerte.append(objThisDraveVexParms.strThisMBN).append(';');
    strAlleWerte.append(strPin).append(';');
    strAlleWerte.append(objThisDraveVexParms.intThisMeldeweg).append(';');
    strAlleWerte.append(objThisDraveVexParms.intThisTimeOut).append(';');
    strAlleWerte.append(objThisDraveVexParms.intThisAntwortVerbose).append(';');
    strAlleWerte.append(42).append(';');
    strAlleWerte.append(objThisDraveVexParms.intThisVhWrongFld).append(';');
    strAlleWerte.append(objThisDraveVexParms.intThisVHMXLINE_F);

    // Each optional parameter below adds one name and one value, so the two lists keep the same
    // length. The client value is left out when it is null or "0".
    if (objThisDraveVexParms.strThisMandant!=null && !objThisDraveVexParms.strThisMandant.equals("0")) {
        strAlleParms.append(";BNR15_MAN");
        strAlleWerte.append(';').append(objThisDraveVexParms.strThisMandant);
    }

    if (objThisDraveVexParms.intThisMaxConsecutiveErrors >= 0) {  // diese zusatzliche Parameter
        strAlleParms.append(";MAXCERR");
        strAlleWerte.append(';').append(objThisDraveVexParms.intThisMaxConsecutiveErrors);
    }

    if (objThisDraveVexParms.intThisChannel >= 0) {  // diese zusatzliche Parameter
        strAlleParms.append(";CHA");
        strAlleWerte.append(';').append(objThisDraveVexParms.intThisChannel);
    }

    // With output format 2 nothing is added. Formats 5 and 6 always send 1 for the verbose
    // default; any other format sends intThisRsVerboseDefault only when it is 0 or more.
    if (objThisDraveVexParms.intThisCsvOut != 2) {
        if (objThisDraveVexParms.intThisCsvOut == 5 ||
            objThisDraveVexParms.intThisCsvOut == 6) {
            strAlleParms.append(";RS_V_DEF");
            strAlleWerte.append(";1");
        }
        else if (objThisDraveVexParms.intThisRsVerboseDefault >= 0) { // diese zusatzliche Parameter
            strAlleParms.append(";RS_V_DEF");
            strAlleWerte.append(';').append(objThisDraveVexParms.intThisRsVerboseDefault);
        }
    }

    // bisheriger Sitzungsschluessel, mit dem eine Folge-Anmeldung verschluesselt wird
    HitSecurityKey objSessKeyLoc = objThisSessKey;

    // Key exchange needs cipher level 1 or higher, a server public key and the greeting challenge.
    // Otherwise the session key is cleared, and the logon and all later lines go out in plain
    // text.
    if (objThisDraveVexParms.intThisCipherLevel >= 1 &&
        objThisDraveVexParms.strThisSvrPubKey   != null &&
        strSvrHelo != null) {
        // Level 1 sends the challenge and 64 random bytes as hex but no session key, so the key
        // stays null and nothing is encrypted afterwards.
        if (objThisDraveVexParms.intThisCipherLevel == 1) {
            objThisSessKey = null;
            strAlleParms.append(";SVR_HELO;RAND_CLI");
            strAlleWerte.append(';').append(strSvrHelo);
            strAlleWerte.append(';').append(HitSecurityUtil.hexEncode(HitSecurity.getRandomArray(64)));
        }
        else {
            // Level 2 and above create a new 32-byte session key and send its hex form with the
            // logon. Every later command line is encrypted with this key, and answer lines
            // starting with '#' are decrypted with it.
            objThisSessKey = new HitSecurityKey(HitSecurity.getRandomArray(32));  // 32 byte
            strAlleParms.append(";SVR_HELO;RAND_CLI;SESS_KEY");
            strAlleWerte.append(';').append(strSvrHelo);
            strAlleWerte.append(';').append(HitSecurityUtil.hexEncode(HitSecurity.getRandomArray(64)));
            strAlleWerte.append(';').append(objThisSessKey.getAsHex());
        }
    }
    else {
        objThisSessKey = null;
    }

    // Pre-increment: with the greeting read as 0, the first logon goes out as command 1.
    objThisHitBefehl.voidReInit(++intThisBefehlsNr, "XS/T", strAlleParms.toString(), strAlleWerte.toString(), null);

    try {
        String strSend = objThisHitBefehl.toString();
        // The first encrypted logon of this object uses the server's public key because no shared
        // key exists yet. A repeated logon is encrypted with objSessKeyLoc, the key from the
        // previous logon, since the server only knows that one, while the line itself already
        // carries the new key.
        if (objThisSessKey != null &&
            objThisDraveVexParms.intThisCipherLevel >= 1) {
            if (++intThisAnzDollarLine == 1) {
                strSend = "$" + HitSecurity.encodeAsymmetric(strSend, objThisDraveVexParms.objThisSvrPubKey);
            }
            else {
                strSend = "#" + HitSecurity.encodeSymmetric(strSend, objSessKeyLoc);
            }
        }
        objThisServerOut.print(strSend + "\r\n");
        objThisServerOut.flush();
        // At log level 5 the sent command is logged in plain form, with the PIN and the new
        // session key hex replaced by ****, so neither reaches the log.
        if (objThisDraveVexParms.intThisProtoLevel >= 5 || objThisDraveVexParms.intThisProtoScreen >= 5) {
            // PIN und Sitzungsschluessel nicht ins Protokoll schreiben
            String strProt = objThisHitBefehl.toString();
            if (strPin != null && strPin.length() > 0)
                strProt = strProt.replace(strPin, "****");
            if (objThisSessKey != null)
                strProt = strProt.replace(objThisSessKey.getAsHex(), "****");
            DraveVexMain.svoidProtokoll("SEND<" + strProt + ">", 5);
        }
    }
    catch (NullPointerException e) {
        // A NullPointerException here means the output stream was never created, i.e.
        // objOpenConnection did not run or failed.
        throw new HitException(4, "Fehler beim Transfer-Identity : Socket not open");
    }
    catch (Exception e) {
        throw new HitException(4, "Fehler beim Transfer-Identity zur HIT-Zentrale:" + e.toString());
    }

    voidReadAntworten(intThisBefehlsNr, 0);

    return objThisHitAntwortListe;
  }

  /**
   * Sends a command that is already formatted as text. Its first character decides whether answers
   * are awaited: '*' reads them into the returned list, and '+' returns the list from the previous
   * read without reading.
   */
  public final HitAntwortListe objTransferNative(String strSend, int intZeileNr) throws HitException {

    // A non-null result is a parse error. It is raised before anything is sent, with the whole
    // string added to the message.
    String strError = objThisHitBefehl.strParseString(strSend);

    if (strError != null)
       throw new HitException(strError + " im Transfer-String:" + strSend);

    // The command number is taken from the parsed text, so the next objTransferString with number
    // 0 continues from it.
    intThisBefehlsNr = objThisHitBefehl.intGetHauptNummer();

    try {
        String strOut = objThisHitBefehl.toString();
        // Unlike the logon, ordinary commands are encrypted only from cipher level 2, which is the
        // level where a session key exists.
        if (objThisSessKey != null &&
            objThisDraveVexParms.intThisCipherLevel >= 2) {
            strOut = "#" + HitSecurity.encodeSymmetric(strOut, objThisSessKey);
        }
        objThisServerOut.print(strOut + "\r\n");
        objThisServerOut.flush();
        if (objThisDraveVexParms.intThisProtoLevel >= 4 || objThisDraveVexParms.intThisProtoScreen >= 4) {
            DraveVexMain.svoidProtokoll("SEND<" + objThisHitBefehl.toString() + ">", 4);
        }
    }
    catch (NullPointerException ex) {
        throw new HitException(4, "Fehler (1) beim Transfer-String : Socket not open");
    }
    catch (Exception ex) {
        throw new HitException(4, "Fehler (1) beim Transfer-String zur HIT-Zentrale:" + ex.toString());
    }

    // This check runs after the line has already been sent, so a string with any other first
    // character reaches the server before the exception is raised.
    switch(strSend.charAt(0)) {
        case '+':
               break;

        case '*':
               voidReadAntworten(intThisBefehlsNr, intZeileNr);
               break;

        default:
               throw new HitException(4, "Falsche Einleitung im Transfer-String:" + strSend);
    }

    return objThisHitAntwortListe;
  }

  /**
   * A positive intBefehlsNr becomes the command number; 0 or less continues from the last one. For
   * example, after command 3, passing 0 sends 4, and passing 10 sends 10, so the next automatic
   * number is 11.
   */
  public final HitAntwortListe objTransferString(int intBefehlsNr, String strAktion, String strParas, String strFelder, String strWerte) throws HitException {

    if (intBefehlsNr > 0) {
        intThisBefehlsNr = intBefehlsNr;
    }
    else {
        intThisBefehlsNr++;
    }
    objThisHitBefehl.voidReInit(intThisBefehlsNr, strAktion, strParas, strFelder, strWerte);

    try {
        String strOut = objThisHitBefehl.toString();
        if (objThisSessKey != null &&
            objThisDraveVexParms.intThisCipherLevel >= 2) {
            strOut = "#" + HitSecurity.encodeSymmetric(strOut, objThisSessKey);
        }
        objThisServerOut.print(strOut + "\r\n");
        objThisServerOut.flush();
        if (objThisDraveVexParms.intThisProtoLevel >= 4 || objThisDraveVexParms.intThisProtoScreen >= 4)
            DraveVexMain.svoidProtokoll("SEND<" + objThisHitBefehl.toString() + ">", 4);
    }
    catch (NullPointerException e) {
        throw new HitException(4, "Fehler (2) beim Transfer-String : Socket not open");
    }
    catch (Exception e) {
        throw new HitException(4, "Fehler (3) beim Transfer-String zur HIT-Zentrale:" + e.toString());
    }

    // The caller's intBefehlsNr is also the line number for the output, so automatically numbered
    // commands write 0 into the line-number column.
    voidReadAntworten(intThisBefehlsNr, intBefehlsNr);

    return objThisHitAntwortListe;
  }

  /**
   * Sends intGes command lines under one command number, each marked as part intI+1 of intGes, and
   * reads the answers once after all are sent. Every array needs at least intGes entries, and
   * aintZeileNr needs at least one.
   */
  public final HitAntwortListe objTransferStringArray(int intBefehlsNr, int intGes,
                                                      String [] astrAktion, String [] astrParas, String [] astrFelder, int [] aintZeileNr, String [] astrWerte) throws HitException {

    if (intBefehlsNr > 0) {
        intThisBefehlsNr = intBefehlsNr;
    }
    else {
        intThisBefehlsNr++;
    }

    // An action or parameter string equal to the one on the previous line is sent empty. For
    // example, actions "A","A","B" go out as "A","","B".
    for (int intI=0; intI < intGes; intI++) {
        // gleiche Aktion/Parameter wie im Vorsatz werden leer uebertragen
        objThisHitBefehl.voidReInit(intThisBefehlsNr, intI+1, intGes,
                                 (intI>0 && astrAktion[intI].equals(astrAktion[intI-1]))?"":astrAktion[intI],
                                 (intI>0 && astrParas [intI].equals(astrParas [intI-1]))?"":astrParas [intI],
                                 astrFelder[intI],
                                 astrWerte[intI]);
        try {
            String strOut = objThisHitBefehl.toString();
            if (objThisSessKey != null &&
                objThisDraveVexParms.intThisCipherLevel >= 2) {
                strOut = "#" + HitSecurity.encodeSymmetric(strOut, objThisSessKey);
            }
            objThisServerOut.print(strOut + "\r\n");
            objThisServerOut.flush();
            if (objThisDraveVexParms.intThisProtoLevel >= 4 || objThisDraveVexParms.intThisProtoScreen >= 4)
                DraveVexMain.svoidProtokoll("SEND<" + objThisHitBefehl.toString() + ">", 4);
        }
        catch (NullPointerException e) {
            throw new HitException(4, "Fehler (3) beim Transfer-String : Socket not open");
        }
        catch (Exception e) {
            throw new HitException(4, "Fehler (3) beim Transfer-String zur HIT-Zentrale:" + e.toString());
        }
    }

    // Only the first line number is used for the output of the whole batch. With intGes 0 nothing
    // is sent, but answers are still read.
    voidReadAntworten(intThisBefehlsNr, aintZeileNr[0]);

    return objThisHitAntwortListe;
  }

  /**
   * Reads answer lines until the stream ends or an answer with marker '=' arrives. Answers whose
   * severity is at least the minimum go into objThisHitAntwortListe; lower ones are data rows and
   * are written as ADIS or CSV. intZeileNr is only written into the line-number column.
   */
  private final void voidReadAntworten(int intBefehlsNr, int intZeileNr) throws HitException {
    try {
        String strLine;
        HitAntwort  objAntw;
        String       strFehler;

        HitAdisQuery objAdisAufbereitung = null;
        String[]     astrText;
        String[]     astrFeldnamen = null;
        String       strAdisLine;
        String       strAdisHeader;
        boolean      blnAdisHeaderNeeded = true;
        int          intIndex = 0;
        Enumeration  objEnum;
        StringBuffer objBuff1;
        StringBuffer objBuff2;
        HitAdisQuery objQuery;

        // The line-number column, with header "*", is written when inline output is on or the CSV
        // format is 3, 4 or 6.
        boolean blnLineOut = (objThisDraveVexParms.intThisOutInline==1 ||
                              objThisDraveVexParms.intThisCsvOut==3 ||
                              objThisDraveVexParms.intThisCsvOut==4 ||
                              objThisDraveVexParms.intThisCsvOut==6);

        // The object column, with header "[Objekt]", holds each answer's message text.
        boolean blnObjNr = (objThisDraveVexParms.intThisOutObjekt==1);

        // Verbose field names are used only for formats 5 and 6 when the verbose default is not 1.
        // The test against 2 adds nothing, since 5 and 6 already exclude it.
        boolean blnVerbose = (objThisDraveVexParms.intThisCsvOut!=2 &&
                             (objThisDraveVexParms.intThisCsvOut==5 ||
                              objThisDraveVexParms.intThisCsvOut==6) &&
                              objThisDraveVexParms.intThisRsVerboseDefault!=1);

        // The list is cleared for this command number, so it holds only the answers of the current
        // read.
        objThisHitAntwortListe.voidReInit(intBefehlsNr, null);
        int intResultLines = -1;
        int intRowCounter = 0;
        int intRowMelderLoc = 0;
        // Each loop reads one line from whichever reader objOpenConnection created. A null line
        // means the stream has ended and stops the loop.
        while((objThisDraveVexParms.intThisOldDataStream==1?(strLine=objThisServerInOld.readLine())!=null:(strLine=objThisServerIn.readLine())!=null)) {

            // A leading '#' marks a symmetrically encrypted line. Without a session key the line
            // is parsed as it arrived.
            if (strLine.startsWith("#") && objThisSessKey != null) { // symmetrische Entschluesselung
                strLine = HitSecurity.decodeSymmetric(strLine.substring(1), objThisSessKey);
            }

            intRowCounter++;

            objAntw = new HitAntwort();

            // A line that cannot be parsed aborts the whole read with code 4.
            if ((strFehler=objAntw.strParseString(strLine))!=null) {
                throw new HitException(4, "HIT-Zentrale meldet:" + strFehler);
            }

            // The minimum severity is 0 unless intThisSchwere is negative. For example, with
            // intThisSchwere -1 the minimum becomes -1, so severity -1 rows are collected in the
            // list instead of written out.
            int intMinSchwere = 0;

            if (intMinSchwere > objThisDraveVexParms.intThisSchwere)
                intMinSchwere = objThisDraveVexParms.intThisSchwere;

            // Answers that meet the minimum are collected and nothing is written for them; only
            // the lower severities take the output branches below.
            if (objAntw.intGetAntwortSchwere() >= intMinSchwere) {
                objThisHitAntwortListe.voidAddAntwort(objAntw, false);
            }

            else {
             // ADIS output requires the query to have been given in ADIS form too.
             if (objThisDraveVexParms.intThisCsvOut == 2) { // ADIS-Ausgabe
                 if (objThisDraveVexParms.intThisCsvIn != 2) {
                     throw new HitException(3,
                                            "ADIS-Antwort nur möglich, wenn Abfrage in ADIS formuliert wurde!");
                 }

                 // With more than one query, severity -1 rows cannot be matched to a query, so
                 // this combination is refused.
                 if (objThisAdisQueries != null &&
                     objThisAdisQueries.size() > 1 &&
                     objAntw.intGetAntwortSchwere() == -1) {
                     throw new HitException(3,
                                            "ADIS-Abfragen mit Inline-Funktionen nicht möglich!");
                 }

                 if (objAntw.intGetAntwortSchwere() == -1) {

                     // The file-level header is written once per output, at the first row, and is
                     // then marked as written. When the output already had content, an ADIS writer
                     // is only told that its header exists.
                     if (blnThisOutIsEmpty) {
                         if (objThisAdisWriterOut==null) { // keine komplexe Ausgabe-Datei ...
                             System.out.println("ADIS Header");
                         }
                         else { // komplexe Ausgabe-Datei ...
                             objThisAdisWriterOut.voidWriteHeader();
                         }
                         blnThisOutIsEmpty = false;
                     }
                     else if (objThisAdisWriterOut != null) {
                         objThisAdisWriterOut.voidSetHeaderWritten(true);
                     }

                     // The query header is written once per call of this method. It is the query's
                     // retrieve line with its first character replaced by 'D', and an ADIS writer
                     // gets a "TN" line before it.
                     if (blnAdisHeaderNeeded) {
                         strAdisHeader = "D" + objThisAdisQuery.strBuildAdisRetrieve('N').substring(1);

                         if (objThisAdisWriterOut==null) { // keine komplexe Ausgabe-Datei ...
                             System.out.println(strAdisHeader);
                         }
                         else { // komplexe Ausgabe-Datei ...
                             objThisAdisWriterOut.voidWriteAdisLine("TN");
                             objThisAdisWriterOut.voidWriteAdisLine(strAdisHeader);
                         }

                         blnAdisHeaderNeeded = false;
                     }

                     // Each row is filled into a fresh clone of the query's retrieve structure, so
                     // rows do not share filled values.
                     strAdisLine = objAntw.strFillAdisLine(objThisAdisQuery.objCloneRetrieve());

                     if (objThisAdisWriterOut==null) { // keine komplexe Ausgabe-Datei ...
                         System.out.println(strAdisLine);
                     }
                     else { // komplexe Ausgabe-Datei ...
                         objThisAdisWriterOut.voidWriteAdisLine(strAdisLine);
                     }

                     // intResultLines starts at -1 so that the row-count check after the loop runs
                     // only when at least one row was written.
                     if (intResultLines < 0) {
                         intResultLines = 0;
                     }
                     intResultLines++;
                 }
                 else if (objAntw.intGetAntwortSchwere() == -2 || objAntw.intGetAntwortSchwere() == -3) {
                     if (objAntw.intGetAntwortSchwere() == -3) {
                         throw new HitException(4, "Diese Version des DraveVex-Clients kann keine ADIS-Antworten mit Komplexen Datenstrukturen verarbeiten.");
                     }
                     if (blnThisOutIsEmpty) {
                         if (objThisAdisWriterOut==null) { // keine komplexe Ausgabe-Datei ...
                             System.out.println("ADIS Header");
                         }
                         else { // komplexe Ausgabe-Datei ...
                             objThisAdisWriterOut.voidWriteHeader();
                         }
                         blnThisOutIsEmpty = false;
                     }
                     else if (objThisAdisWriterOut != null) {
                         objThisAdisWriterOut.voidSetHeaderWritten(true);
                     }

                     // For severity -2 the query is found by comparing "compressed name/objects"
                     // of each query with "message/field names without functions" of the answer.
                     // When nothing matches, the loop leaves intIndex equal to the list size.
                     intIndex = 0;

                     if (objAntw.astrGetFeldname(false) != null) {
                         objEnum = objThisAdisQueries.elements(); // finde Index der entsprechenden Abfrage
                         while (objEnum.hasMoreElements()) {
                             objQuery = (HitAdisQuery) objEnum.nextElement();
                             objBuff1 = new StringBuffer("");
                             objBuff1.append(objQuery.strGetDDEcompressed())
                                     .append("/")
                                     .append(objQuery.strBuildHitObjects());

                             objBuff2 = new StringBuffer("");
                             objBuff2.append(objAntw.strGetMeldung())
                                     .append("/")
                                     .append(objAntw.strGetFeldnameCsvOhneFunktionen(false));
                             if (objBuff1.toString().equals(objBuff2.toString())) {
                                 break;
                             }
                             intIndex++; // zeigt hinter die Liste, wenn nicht gefunden
                         }
                     }
                     else { // ohne Feldnamen gilt die zuletzt verwendete Abfrage
                         // An answer without field names continues the query matched last, which
                         // may come from an earlier call because intThisPrevIndex is a field.
                         intIndex = intThisPrevIndex;
                     }

                     // Reaching the list size means no query matched the answer.
                     if (intIndex >= objThisAdisQueries.size()) {
                         throw new HitException(3, "Antwort stimmt mit Abfrage(n) nicht überein?!?");
                     }

                     objAdisAufbereitung = (HitAdisQuery) objThisAdisQueries.elementAt(intIndex);
                     // The query header is written again only when the matched query differs from
                     // the last one, so consecutive rows of the same query share one header.
                     if (intThisPrevIndex != intIndex) {
                         strAdisHeader = "D" + objAdisAufbereitung.strBuildAdisRetrieve('N').substring(1);

                         if (objThisAdisWriterOut==null) { // keine komplexe Ausgabe-Datei ...
                             System.out.println(strAdisHeader);
                         }
                         else { // komplexe Ausgabe-Datei ...
                             objThisAdisWriterOut.voidWriteAdisLine("TN");
                             objThisAdisWriterOut.voidWriteAdisLine(strAdisHeader);
                         }

                         intThisPrevIndex = intIndex;
                     }
                     strAdisLine = objAntw.strFillAdisLine(objAdisAufbereitung.objCloneRetrieve());

                     if (objThisAdisWriterOut==null) { // keine komplexe Ausgabe-Datei ...
                         System.out.println(strAdisLine);
                     }
                     else { // komplexe Ausgabe-Datei ...
                         objThisAdisWriterOut.voidWriteAdisLine(strAdisLine);
                     }

                     if (intResultLines < 0) {
                         intResultLines = 0;
                     }
                     intResultLines++;
                 }
                 else {
                     throw new HitException(4, "HIT-Zentrale meldet unbekannte Schwere:" + objAntw.intGetAntwortSchwere());
                 }
                }

                 else if (objAntw.intGetAntwortSchwere()==-1 && objThisDraveVexParms.intThisTestDoppelteHeader<2) {
                  // CSV row path for severity -1 answers while intThisTestDoppelteHeader is below
                  // 2. Each answer's field names are also passed to the column data dictionary,
                  // which voidCsvOptimize later consults for formats.
                  String strMeldung = objAntw.strGetMeldung();
                  String[] astrAntwFeldnamen   = objAntw.astrGetFeldname(false);
                  objThisDraveVexParms.objThisColDataDict.voidExtractFromHeader(astrAntwFeldnamen, blnVerbose);

                  // An answer without field names uses the names of the last answer in this call
                  // that had them. astrFeldnamen is local, so the first answer of a call needs its
                  // own names.
                  if (astrAntwFeldnamen==null) { // nimm die alten
                      astrAntwFeldnamen = astrFeldnamen;
                  }
                  else { // merke neue
                      int intFields = astrAntwFeldnamen.length;
                      astrFeldnamen = astrAntwFeldnamen;
                      // The header row comes from the first answer that carries names, written
                      // after "*;" and "[Objekt];" when those columns are on.
                      if(blnThisOutIsEmpty) {
                          if (objThisWriterOut==null) { // keine komplexe Ausgabe-Datei ...

                              if (blnLineOut) System.out.print("*;");
                              if (blnObjNr) System.out.print("[Objekt];");

                              for(int intI=0; intI < intFields; intI++) {
                                  if (intI < intFields-1) {
                                      System.out.print(astrAntwFeldnamen[intI]);
                                      System.out.print(';');
                                  }
                                  else {
                                      System.out.println(astrAntwFeldnamen[intI]);
                                  }
                              }
                          }
                          else { // komplexe Ausgabe-Datei ...

                              if (blnLineOut) objThisWriterOut.print("*;");
                              if (blnObjNr) objThisWriterOut.print("[Objekt];");

                              for(int intI=0; intI < intFields; intI++) {
                                  if (intI < intFields-1) {
                                      objThisWriterOut.print(astrAntwFeldnamen[intI]);
                                      objThisWriterOut.print(';');
                                  }
                                  else {
                                      objThisWriterOut.println(astrAntwFeldnamen[intI]);
                                  }
                              }
                              objThisWriterOut.flush();
                          }

                          blnThisOutIsEmpty = false;
                      }
                  }

                  // Formats 0 and 3 use the answer's own quoting; the other formats take the first
                  // character of strThisCsvOutHK, or '"' when it is null.
                  boolean blnHK =
                         (objThisDraveVexParms.intThisCsvOut==0 ||
                          objThisDraveVexParms.intThisCsvOut==3);

                  char chrHK = 0;
                  if (!blnHK) chrHK = (objThisDraveVexParms.strThisCsvOutHK==null ? '\"' : objThisDraveVexParms.strThisCsvOutHK.charAt(0));

                  // Formats 5 and 6 fetch the text without an outer quote character and let
                  // voidCsvOptimize format and quote each field by its dictionary format.
                  if(objThisDraveVexParms.intThisCsvOut==5 || objThisDraveVexParms.intThisCsvOut==6)    {
                      astrText = objAntw.astrGetAntwortTextHK(blnHK, '\0'); // innere hK fuer Feldbehandlung

                      voidCsvOptimize(astrText, astrFeldnamen, blnHK, chrHK);
                  }
                  else {
                      astrText = objAntw.astrGetAntwortTextHK(blnHK, chrHK); // finale hK
                  }

                  // A null text array gives -1 fields, so no field and no line end are written for
                  // that row, though the line number and object columns may already have been.
                  int intFields = (astrText == null ? -1 : astrText.length);
                  if(objThisWriterOut==null) { // keine komplexe Ausgabe-Datei ...

                      if (blnLineOut) {
                          System.out.print(intZeileNr);
                          System.out.print(';');
                      }
                      if (blnObjNr) {
                          System.out.print(strMeldung);
                          System.out.print(';');
                      }

                      for(int intI=0; intI < intFields; intI++) {
                         if (intI < intFields-1) {
                             System.out.print(astrText[intI]);
                             System.out.print(';');
                         }
                         else {
                             System.out.println(astrText[intI]);
                         }
                      }
                  }
                  else { // komplexe Ausgabe-Datei ...

                      if (blnLineOut) {
                          objThisWriterOut.print(intZeileNr);
                          objThisWriterOut.print(';');
                      }
                      if (blnObjNr) {
                          objThisWriterOut.print(strMeldung);
                          objThisWriterOut.print(';');
                      }

                      for(int intI=0; intI < intFields; intI++) {
                         if (intI < intFields-1) {
                             objThisWriterOut.print(astrText[intI]);
                             objThisWriterOut.print(';');
                         }
                         else {
                             objThisWriterOut.println(astrText[intI]);
                         }
                      }
                  }

                  // Every written row counts toward the total that is checked against the server's
                  // row number after the loop.
                  if (intResultLines < 0) {
                      intResultLines = 0;
                  }
                  intResultLines++;
                }

                else {
                    // This branch handles severity -2, and severity -1 when
                    // intThisTestDoppelteHeader is 2 or more. Any other value is refused, with its
                    // own message for -3.
                    if (objAntw.intGetAntwortSchwere()!=-2 && objAntw.intGetAntwortSchwere()!=-1) {
                        if (objAntw.intGetAntwortSchwere()==-3) {
                            throw new HitException(4, "Diese Version des DraveVex-Clients kann keine Antworten mit Komplexen Datenstrukturen verarbeiten.");
                        }
                        throw new HitException(4, "HIT-Zentrale meldet unbekannte Schwere:" + objAntw.intGetAntwortSchwere());
                    }
                    // blnSoll: Antwort enthaelt nur Einstellungen (#-Spalten) und wird nicht ausgegeben
                    boolean blnSoll = false;
                    // With intThisFuncOnly 1, an answer is skipped when all of its field names
                    // start with '#', or, when it has no field names, when every long text is "*)
                    // s.u.". One ordinary column is enough to write it.
                    if (objThisDraveVexParms.intThisFuncOnly == 1) {
                        blnSoll = true;
                        String astrFelder[] = objAntw.astrGetFeldname(blnVerbose); // Feldliste
                        if (astrFelder == null) { // Feldliste fehlt
                            String astrLangtexte[] = objAntw.astrGetAntwortTextHK(true, '\0'); // versuche Langtexte dafuer
                            for (int intI = 0; blnSoll != false && intI < astrLangtexte.length; intI++) {
                                if (!astrLangtexte[intI].equals("*) s.u.")) {
                                    blnSoll = false;
                                    break;
                                }
                            }
                        }
                        else { // Feldliste vorhanden
                            for (int intI = 0; intI < astrFelder.length && blnSoll != false; intI++) {
                                if (astrFelder[intI].charAt(0) != '#') { // Datenspalte vorhanden
                                    blnSoll = false;
                                    break;
                                }
                            }
                        }
                    }
                    if (blnSoll == false) { // Antwort ausgeben
                        // The header row comes from the answer's own CSV field-name line, written
                        // only while the output is still empty.
                        if(blnThisOutIsEmpty) {
                            String strFlds = objAntw.strGetFeldnameCsv(blnVerbose);

                            if(objThisWriterOut==null) { // keine komplexe Ausgabe-Datei ...

                                if (blnLineOut) System.out.print("*;");
                                if (blnObjNr) System.out.print("[Objekt];");
                                System.out.println(strFlds);
                            }
                            else { // komplexe Ausgabe-Datei ...

                                if (blnLineOut) objThisWriterOut.print("*;");
                                if (blnObjNr) objThisWriterOut.print("[Objekt];");
                                objThisWriterOut.println(strFlds);
                                objThisWriterOut.flush();
                            }

                            blnThisOutIsEmpty = false;
                        }

                        boolean blnHK;

                        // Created empty, the index makes rows empty until an answer with field
                        // names has filled it.
                        if (objThisIndex == null) {
                            objThisIndex = new Vector();
                        }

                        blnHK = (objThisDraveVexParms.intThisCsvOut==0 ||
                                 objThisDraveVexParms.intThisCsvOut==3);

                        String strMeldung = objAntw.strGetMeldung();
                        String astrAntwFeldnamen[] = objAntw.astrGetFeldname(false);
                        objThisDraveVexParms.objThisColDataDict.voidExtractFromHeader(astrAntwFeldnamen, blnVerbose);

                        // Answers without names fall back to the last names of this call; only
                        // answers with names can change the column layout.
                        if (astrAntwFeldnamen == null) { // ersetze durch die zuletzt gueltigen
                            astrAntwFeldnamen = astrFeldnamen;
                        }
                        else { // sichere neue auf zuletzt gueltige
                            astrFeldnamen = astrAntwFeldnamen;

                            if (objThisWriterOut==null) { // keine komplexe Ausgabe-Datei ...

                                // On the console, each new name list replaces the column layout.
                                // The index maps column i to field i, and a "-----" line plus the
                                // new header is printed before the rows.
                                objThisFeldliste = new Vector();
                                for (int intI=0; intI < astrFeldnamen.length; intI++) {
                                    objThisFeldliste.addElement(astrFeldnamen[intI]);
                                }
                                objThisFeldliste.trimToSize();

                                objThisIndex = new Vector();
                                for (int intI=0; intI < astrFeldnamen.length; intI++) {
                                    objThisIndex.addElement(new Integer(intI));
                                }

                                System.out.println("-----\n" + objAntw.strGetFeldnameCsv(blnVerbose));
                            }
                            else { // komplexe Ausgabe-Datei ...
                                boolean blnReopened = false;
                                //
                                // Vorbereitung: Feldnamen aus vorhandener CSV-Datei lesen
                                //
                                if (objThisFeldliste == null) {

                                    // The writer is closed before the existing file header is read
                                    // back, so its buffered output is on disk first.
                                    if (!blnReopened) {
                                        objThisWriterOut.flush();
                                        objThisWriterOut.close();
                                        objThisWriterOut = null;
                                        blnReopened = true;
                                    }
                                    // Leading columns are checked and dropped: with both extra
                                    // columns, column 0 must be "*" and column 1 "[Objekt]"; with
                                    // only the object column, column 0 must be "[Objekt]". All
                                    // other names become the known layout.
                                    String[] astrOldFeldlist = CsvOut.getFieldnames(strThisOutFilename);
                                    objThisFeldliste = new Vector();

                                    if (astrOldFeldlist != null) {
                                        // -1 marks a column that is not in use, so no position
                                        // matches it.
                                        int intLineNr = (blnLineOut == true ? 0 : -1);
                                        int intObjNr  = (blnObjNr  == true ? (blnLineOut == true ? 1 : 0) : -1);
                                        String strFeldWert=null;
                                        for (int intI=0; intI < astrOldFeldlist.length; intI++) {
                                            strFeldWert = astrOldFeldlist[intI];
                                            if (intI==intLineNr) { // ist Line-Nummer (erste Spalte)
                                                if (!strFeldWert.equals("*")) {
                                                    throw new HitException(3,
                                                                           "Kann Datei <"+strThisOutFilename+"> nicht anhängen, da Linenr-Spalte nicht in Datei");
                                                }
                                            }
                                            else if (intI==intObjNr) { // ist Objekt-Nummer (zweite o. erste Spalte)
                                                if (!strFeldWert.equals("[Objekt]")) {
                                                    throw new HitException(3,
                                                                           "Kann Datei <"+strThisOutFilename+"> nicht anhängen, da Objekt-Spalte nicht in Datei als Spalte " +
                                                                           (intObjNr+1));
                                                }
                                            }
                                            else {
                                                objThisFeldliste.addElement(strFeldWert);
                                            }
                                        }
                                    }
                                    objThisFeldliste.trimToSize();
                                }

                                // The new names are merged into the known layout, and objThisIndex
                                // is updated to map output columns to this answer's fields. A
                                // non-null marker means the file needs new columns.
                                Vector objNeueFelder = new Vector();
                                for (int intI=0; intI < astrAntwFeldnamen.length; intI++) {
                                    objNeueFelder.addElement(astrAntwFeldnamen[intI]);
                                }

                                //
                                // neue Feldnamen in Feldliste und Spalten-Index uebernehmen
                                //
                                Vector objMarker = CsvOut.addFieldnames(objThisFeldliste, objThisIndex, objNeueFelder);
                                // Adding columns rewrites the file on disk, which requires the
                                // writer to be closed first.
                                if (objMarker != null) { // Datei muss bearbeitet werden
                                    if (!blnReopened) {
                                        objThisWriterOut.flush();
                                        objThisWriterOut.close();
                                        objThisWriterOut = null;
                                        blnReopened = true;
                                    }
                                    CsvOut.addColumns(strThisOutFilename, objMarker, blnHK);
                                }
                                //
                                // Datei wieder zum Anhaengen oeffnen
                                //
                                if (blnReopened) {
                                    // The file is reopened in append mode, so the rows written
                                    // next follow the header that was just merged.
                                    try {
                                        objThisWriterOut = new HitPopWriter(objThisPopVect, new FileOutputStream(strThisOutFilename,true), true); // append == true
                                    }
                                    catch(Exception ex) {
                                        throw new HitException(3,
                                                               "Kann Datei <"+strThisOutFilename+"> nicht erneut öffnen: " + ex.toString());
                                    }
                                }
                            }
                        }

                        StringBuffer sbFelder = new StringBuffer();

                        char chrHK = 0;
                        if (!blnHK) chrHK = (objThisDraveVexParms.strThisCsvOutHK==null ? '\"' : objThisDraveVexParms.strThisCsvOutHK.charAt(0));

                        if (objThisDraveVexParms.intThisCsvOut==5 || objThisDraveVexParms.intThisCsvOut==6)    {
                            astrText = objAntw.astrGetAntwortTextHK(blnHK, '\0'); // innere hK fuer Feldbehandlung

                            voidCsvOptimize(astrText, astrFeldnamen, blnHK, chrHK);
                        }
                        else {
                            astrText = objAntw.astrGetAntwortTextHK(blnHK, chrHK); // finale hK
                        }

                        try {
                            // Rows follow the file's column order, not the answer's. A negative
                            // index writes "%--" when the answer's own quoting is used, and an
                            // empty field otherwise.
                            for (int intI=0, intIt=0; intIt < objThisIndex.size(); intIt++) {
                                intI = ((Integer) objThisIndex.elementAt(intIt)).intValue();
                                if (intI < 0) { // Spalte fehlt in dieser Antwort
                                    sbFelder.append(blnHK ? "%--" : "");
                                }
                                else {
                                    sbFelder.append(astrText[intI]);
                                }
                                if (intIt != objThisIndex.size()-1) {
                                    sbFelder.append(";");
                                }
                            }
                        }
                        catch (ArrayIndexOutOfBoundsException ea) {
                            // An index past the end of the answer's text means the server sent
                            // fewer values than names. The mismatch is logged and the answer is
                            // put in the list, and the row is still written with the fields built
                            // so far.
                            ea.printStackTrace(System.err);
                            if (objThisDraveVexParms.intThisProtoLevel >= 0 || objThisDraveVexParms.intThisProtoScreen >= 0) {
                                int intLangeFelder = -1;
                                int intLangeText   = -1;
                                try {intLangeFelder = objAntw.astrGetFeldname(false).length; } catch (Exception ex) {};
                                try {intLangeText   = astrText.length; } catch (Exception ex) {};
                                DraveVexMain.svoidProtokoll("FATAL ERROR: HitServer lieferte Diskrepanz zwischen Feldnamenanzahl("+
                                                                       intLangeFelder + ") und Datenspaltenanzahl(" + intLangeText + ")!",0);
                            }
                            objThisHitAntwortListe.voidAddAntwort(objAntw, false);
                        }
                        // The file writer is flushed after every row, so the file stays complete
                        // up to the last answer even if a later read fails.
                        if (objThisWriterOut==null) { // keine komplexe Ausgabe-Datei ...
                            if (blnLineOut) {
                                System.out.print(intZeileNr);
                                System.out.print(';');
                            }
                            if (blnObjNr) {
                                System.out.print(strMeldung);
                                System.out.print(';');
                            }
                            System.out.println(sbFelder.toString());
                        }
                        else { // komplexe Ausgabe-Datei ...
                            if (blnLineOut) {
                                objThisWriterOut.print(intZeileNr);
                                objThisWriterOut.print(';');
                            }
                            if (blnObjNr) {
                                objThisWriterOut.print(strMeldung);
                                objThisWriterOut.print(';');
                            }
                            objThisWriterOut.println(sbFelder.toString());
                            objThisWriterOut.flush();
                        }

                        if (intResultLines < 0) {
                            intResultLines = 0;
                        }
                        intResultLines++;
                    }
                }
             }

             // The answer number of the last answer with severity -1, -2 or -3 is kept as the
             // server's row count for the check after the loop.
             switch(objAntw.intGetAntwortSchwere())
                  {
                  case -1:
                  case -2:
                  case -3:
                       intRowMelderLoc = objAntw.intGetAntwortNummer();
                       break;

                  default:
                       break;
                  }

             // An answer with marker '=' closes the reply, and no more lines are read for this
             // command.
             if (objAntw.chrGetAntwortKenner() == '=') {
                 break;
             }

             // The progress display appears only when the log or screen level is 2 or more.
             if (objThisDraveVexParms.intThisProtoLevel < 2 && objThisDraveVexParms.intThisProtoScreen < 2) {
                 continue;
             }
             
             if (objThisDraveVexParms.intThisSatzIntervall != 0) {
                 if ((intRowCounter % objThisDraveVexParms.intThisSatzIntervall != 0) && strLine.charAt(0)!='=') {
                     continue;
                 }
             }

             // The '\r' moves the cursor back, so each progress count overwrites the previous one
             // on the same console line.
             System.out.print("Antwort #" + Integer.toString(intRowCounter)  + "...\r");
             System.out.flush();
         }
         // With intThisTestRowCounter on, the number of rows written must equal the answer number
         // of the last data answer. For example, 5 rows against a last number of 4 raise code 4.
         if (intResultLines >= 0) {
             if (objThisDraveVexParms.intThisTestRowCounter > 0) {
                  if (intResultLines != intRowMelderLoc) {
                      throw new HitException(4, "Empfangene Zeilen (" + intResultLines + ") stimmen nicht mit Serverangabe (" + intRowMelderLoc + ") überein");
                  }
             }
         }
       }
       catch(HitException ex) {
           // HitExceptions pass through unchanged, so their codes and messages reach the caller.
           throw ex;
       }
       catch(Exception ex) {
           // Any other failure, such as an I/O error or a timeout, is printed to System.out and
           // turned into code 4.
           ex.printStackTrace(System.out);
           throw new HitException(4, "Fehler beim Lesen der Antworten von HIT-Zentrale:" + ex.toString());
       }
  }

  /**
   * Reformats each non-empty field in place by the dictionary format of the field name at the same
   * position, so astrFeldnamen must be at least as long as astrText. Empty fields stay as they
   * are.
   */
  private void voidCsvOptimize(String [] astrText, String [] astrFeldnamen, boolean blnHK, char chrHK) throws Exception {
      int    intFormat = -1;

      for (int intI=0; intI < astrText.length; intI++) {
          if (astrText[intI].length() > 0) {
              intFormat = objThisDraveVexParms.objThisColDataDict.intGetFormat(astrFeldnamen[intI]);

              // The missing-value mark "%--" is turned into an empty string before formatting, so
              // it is formatted like an empty value.
              if (astrText[intI].equals("%--")) {
                  astrText[intI] = "";
              }
              astrText[intI] = HashFormatLookup.sstrCsvOptimize(astrText[intI],intFormat,blnHK,chrHK);
          }
      }
  }

  /**
   * When the object is collected while its socket is still open, the socket is closed and a
   * warning is printed to System.err; super.finalize runs in every case.
   */
  @Override
  protected void finalize() throws Throwable {
      try {
          if(objThisSocket!=null) {
              objThisSocket.close();
              objThisSocket = null;

              System.err.println("(*) DraveVexSocket: Unsauberer Ablauf");
          }
      }
      catch(Exception ex){
      }
      finally {
          super.finalize();
      }
  }
}
