/*
 * Turns the command-line arguments into one run and returns its exit code. sintRun builds the
 * parameters, opens the protocol in append mode and copies the SQL qualifier and deadline into
 * DraveVexHelpers. With a filter type it hands everything to HitFilter; otherwise sintSitzung
 * prepares the output writer, connects to the loopback, the primary or the backup, and sends the
 * identity. It then feeds each InFile line as a native, CSV or ADIS command, and the ADIS queries
 * are gathered and sent only after the last line. sintProtokoll folds every answer list into a
 * running maximum, and svoidProtokoll reads the shared static parameters and protocol writer.
 */
package DraveVex;

import HitUpros.HitAdisQuery;
import HitUpros.HitAdisWriter;
import HitUpros.HitAntwort;
import HitUpros.HitAntwortListe;
import HitUpros.HitException;
import HitUpros.HitPop;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Vector;

/**
 * Start of the client: with FilterArt > 0 it filters files (HitFilter), otherwise it logs on to
 * the HIT central server, sends the lines of InFile and writes the answers to OutFile.
 * Exit code: the highest answer severity of 2 or more, or the code of the error that ended the run.
 */
public class DraveVexMain {

  /**
   * Set by sintRun and read by svoidProtokoll. It is not reset after a run; the next sintRun call
   * replaces it.
   */
  static DraveVexParms sobjParms=null;
  /**
   * Null when no ProtoFile is given. It is closed and cleared in sintRun's finally block, so a
   * later call in the same JVM does not write into a closed writer.
   */
  static PrintWriter sobjProtokoll=null;

  public static void main(String[] p_astrArgs) {
    // The result of sintRun becomes the process exit code, so callers such as scripts see the
    // severity or the error code.
    System.exit(sintRun(p_astrArgs));
  }


  /**
   * Returns the code instead of exiting, which lets tests call it repeatedly in one JVM.
   */
  static int sintRun(String[] p_astrArgs) {
    try {
      sobjParms=new DraveVexParms(p_astrArgs);
      // Append mode keeps the lines of earlier runs. Autoflush makes each println reach the file
      // at once, so the protocol is complete even when the run ends with an exception.
      if (sobjParms.strThisProtoFile!=null) sobjProtokoll=new PrintWriter(new FileOutputStream(sobjParms.strThisProtoFile, true), true);
      // These statics are read by sstrReplaceConstants and must be set before the first input line
      // is replaced. VorMeldefrist is copied only when given, so otherwise the value already held
      // by DraveVexHelpers stays.
      DraveVexHelpers.sstrSqlQualifier=sobjParms.strThisSqlQualifier;
      if (sobjParms.strThisVorMeldefrist!=null) DraveVexHelpers.sstrVorMeldefrist=sobjParms.strThisVorMeldefrist;

      // A filter run opens no connection and returns 0 whatever row count HitFilter reports.
      if (sobjParms.intThisFilterArt>0) {
        int l_intRows=HitFilter.sintProcess(sobjParms.intThisFilterArt, sobjParms.intThisFilterDistinct,
            sobjParms.intThisNumberSort, sobjParms.intThisFltColFlt, sobjParms.intThisFltColIn,
            sobjParms.strThisInFile, sobjParms.strThisFilterFile,
            sobjParms.strThisOutFile, sobjParms.intThisOutAppend,
            sobjParms.strThisLogFile, sobjParms.intThisLogAppend,
            sobjParms.strThisRejectFile, sobjParms.intThisRejectAppend,
            sobjParms.strThisDilutedFile, sobjParms.intThisDilutedAppend,
            sobjParms.strThisPopFile);
        svoidProtokoll("Filter beendet, Zeilen: "+l_intRows, 1);
        return 0;
      }
      return sintSitzung();
    } catch (HitException e) {
      // The exception's own code becomes the exit code; the session tests expect 4 for a line with
      // a wrong opening character.
      svoidProtokoll("Fehler "+e.intGetCode()+": "+e.getMessage(), 0);
      return e.intGetCode();
    } catch (Exception e) {
      // Any other failure, such as an unreadable file, ends with exit code 3.
      svoidProtokoll("Fehler: "+e, 0);
      return 3;
    } finally {
      if (sobjProtokoll!=null) sobjProtokoll.close();
      sobjProtokoll=null;
    }
  }


  /**
   * One session: connection, logon, the lines of InFile, then the connection closed.
   */
  private static int sintSitzung() throws Exception {
    DraveVexParms l_objParms=sobjParms;
    DraveVexSocket l_objSocket=new DraveVexSocket(l_objParms);
    Vector l_objPopVect=HitPop.sobjVectReadPopFile(l_objParms.strThisPopFile, null);
    HitPopWriter l_objOut=null;
    HitAdisWriter l_objAdisOut=null;
    boolean l_blnIsEmpty=true;
    if (l_objParms.strThisOutFile!=null) {
      // Only OutAppend=1 appends; any other value truncates the file on open.
      FileOutputStream l_objStream=new FileOutputStream(l_objParms.strThisOutFile, l_objParms.intThisOutAppend==1);
      // The length is read after the stream is opened, so it is 0 after truncation or for a new
      // file, and the earlier length when appending.
      l_blnIsEmpty=new File(l_objParms.strThisOutFile).length()==0;
      // CsvOut=2 writes ADIS; every other value writes through a HitPopWriter that applies the POP
      // commands from the PopFile.
      if (l_objParms.intThisCsvOut==2) l_objAdisOut=new HitAdisWriter(l_objStream);
      else l_objOut=new HitPopWriter(l_objPopVect, l_objStream, l_objParms.intThisOutAppend==1);
    }
    // Called even without an OutFile, with a null writer.
    if (l_objParms.intThisCsvOut==2) l_objSocket.voidInitOutFile(l_objAdisOut, l_blnIsEmpty);
    else l_objSocket.voidInitOutFile(l_objOut, l_objParms.strThisOutFile, l_blnIsEmpty, l_objPopVect);

    int l_intMax=0;
    BufferedReader l_objIn=null;
    try {
      HitAntwortListe l_objListe;
      // When LoopbackSchwere is set, the server parameters are ignored.
      if (l_objParms.strThisLoopbackSchwere!=null) {
        l_objListe=l_objSocket.objOpenConnection(DraveVexSocket.scintLoopback);
      } else {
        if (l_objParms.strThisPrimaryServer==null) throw new HitException(3, "Parameter PrimaryServer fehlt");
        // The backup is tried only when the primary fails with a HitException and a BackupServer
        // is set; otherwise the primary's error ends the run.
        try {
          l_objListe=l_objSocket.objOpenConnection(DraveVexSocket.scintPrimary);
        } catch (HitException e) {
          if (l_objParms.strThisBackupServer==null) throw e;
          svoidProtokoll(e.getMessage(), 1);
          l_objListe=l_objSocket.objOpenConnection(DraveVexSocket.scintSecundary);
        }
      }
      String l_strSvrHelo=null;
      // The greeting is searched for a SVR_HELO field, and its text is taken from the same column
      // position; if several answers carry it, the last one wins.
      for (int i=0; i<l_objListe.intGetAnzahl(); i++) {
        HitAntwort l_objAntw=l_objListe.objGetAntwort(i);
        String[] l_astrFelder=l_objAntw.astrGetFeldname(false);
        for (int j=0; l_astrFelder!=null && j<l_astrFelder.length; j++) {
          if (l_astrFelder[j].equals("SVR_HELO")) l_strSvrHelo=l_objAntw.astrGetAntwortTextHK(true, '\0')[j];
        }
      }
      l_intMax=sintProtokoll(l_objListe, l_intMax);
      l_intMax=sintProtokoll(l_objSocket.objTransferIdentity(l_strSvrHelo), l_intMax);
      // A greeting or logon severity of 2 or more stops the run before any InFile line is read;
      // the finally block still closes the connection.
      if (l_intMax>=2) return l_intMax;

      // Without an InFile, commands come from standard input.
      l_objIn=new BufferedReader(l_objParms.strThisInFile==null?new InputStreamReader(System.in)
                                                              :new FileReader(l_objParms.strThisInFile));
      String l_strLine;
      String[] l_astrKopf=null;
      Vector l_objQueries=new Vector();
      Vector l_objQueryZeilen=new Vector();
      // The counter advances for every line read, including blank, POP and header lines, so the
      // numbers sent match the line numbers in the file.
      for (int l_intZeile=1; (l_strLine=l_objIn.readLine())!=null; l_intZeile++) {
        // Placeholders are replaced before the blank test and the POP test, so a placeholder can
        // produce either of them.
        l_strLine=DraveVexHelpers.sstrReplaceConstants(l_strLine);
        if (l_strLine.trim().length()==0) continue;
        // A POP line goes into the vector and into the writer's stack, so it affects only the
        // answer lines written after it.
        if (HitPopStack.isPopCommand(l_strLine)) {
          l_objPopVect.addElement(l_strLine);
          if (l_objSocket.getInitOutFile()!=null) l_objSocket.getInitOutFile().add(l_strLine);
        } else if (l_objParms.intThisCsvIn==0) {
          l_intMax=sintProtokoll(l_objSocket.objTransferNative(l_strLine, l_intZeile), l_intMax);
        } else if (l_objParms.intThisCsvIn==1 && l_astrKopf==null) {
          // Kopfzeile AKTION:OBJEKT/FELD;FELD...
          l_astrKopf=l_strLine.split(":", 2);
          if (l_astrKopf.length<2) throw new HitException(3, "Kopfzeile <"+l_strLine+"> ist nicht AKTION:OBJEKT/FELDER");
        } else if (l_objParms.intThisCsvIn==1) {
          l_intMax=sintProtokoll(l_objSocket.objTransferString(l_intZeile, l_astrKopf[0], l_astrKopf[1], l_strLine, null), l_intMax);
        } else if (l_objParms.intThisCsvIn==2 && l_strLine.startsWith("R")) {
          l_objQueries.addElement(new HitAdisQuery(l_strLine));
          l_objQueryZeilen.addElement(new Integer(l_intZeile));
        }
      }
      l_intMax=sintAdisAbfragen(l_objSocket, l_objQueries, l_objQueryZeilen, l_intMax);
    } finally {
      // The socket is closed before the output writers, so answers still arriving on close can be
      // written.
      if (l_objIn!=null) l_objIn.close();
      l_objSocket.voidCloseConnection();
      if (l_objSocket.getInitOutFile()!=null) l_objSocket.getInitOutFile().close();
      if (l_objAdisOut!=null) l_objAdisOut.close();
    }
    return l_intMax;
  }


  /**
   * One ADIS query goes out on its own, several as the parts of one command.
   */
  private static int sintAdisAbfragen(DraveVexSocket p_objSocket, Vector p_objQueries, Vector p_objZeilen, int p_intMax) throws HitException {
    int l_intAnz=p_objQueries.size();
    // With no queries collected, the severity passes through unchanged.
    if (l_intAnz==0) return p_intMax;
    String[] l_astrAktion=new String[l_intAnz];
    String[] l_astrParas=new String[l_intAnz];
    int[] l_aintZeile=new int[l_intAnz];
    for (int i=0; i<l_intAnz; i++) {
      HitAdisQuery l_objQuery=(HitAdisQuery)p_objQueries.elementAt(i);
      l_astrAktion[i]="RS";
      // Each query becomes an RS command whose parameters are the compressed DDE text, a slash,
      // and the HIT objects.
      l_astrParas[i]=l_objQuery.strGetDDEcompressed()+"/"+l_objQuery.strBuildHitObjects();
      l_aintZeile[i]=((Integer)p_objZeilen.elementAt(i)).intValue();
    }
    if (l_intAnz==1) {
      p_objSocket.voidInitAdisQuery((HitAdisQuery)p_objQueries.elementAt(0));
      return sintProtokoll(p_objSocket.objTransferString(l_aintZeile[0], "RS", l_astrParas[0], null, null), p_intMax);
    }
    // With several queries, one command carries all parts. It is numbered by the first query's
    // line, and every part keeps its own line in the array.
    p_objSocket.voidInitAdisQuery(p_objQueries);
    return sintProtokoll(p_objSocket.objTransferStringArray(l_aintZeile[0], l_intAnz, l_astrAktion, l_astrParas,
                                                            new String[l_intAnz], l_aintZeile, new String[l_intAnz]), p_intMax);
  }


  /**
   * Writes the answers of severity 1 or more to the protocol; returns the highest severity of 2
   * or more, or p_intMax when that is higher.
   */
  private static int sintProtokoll(HitAntwortListe p_objListe, int p_intMax) {
    for (int i=0; i<p_objListe.intGetAnzahl(); i++) {
      HitAntwort l_objAntw=p_objListe.objGetAntwort(i);
      // Severity 1 reaches only the protocol; 2 or more also raises the maximum. For example,
      // severities 1, 3 and 2 with a maximum of 0 return 3.
      if (l_objAntw.intGetAntwortSchwere()>=1) svoidProtokoll("Antwort: "+l_objAntw, 1);
      if (l_objAntw.intGetAntwortSchwere()>=2) p_intMax=Math.max(p_intMax, l_objAntw.intGetAntwortSchwere());
    }
    return p_intMax;
  }


  /**
   * A time-stamped line to ProtoFile when level <= ProtoLevel, to the screen when level <= ProtoScreen.
   */
  static void svoidProtokoll(String p_strText, int p_intLevel) {
    String l_strZeile=new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new java.util.Date())+" "+p_strText;
    // While no parameters exist, as when parsing fails, every message goes to the error stream.
    if (sobjParms==null || p_intLevel<=sobjParms.intThisProtoScreen) System.err.println(l_strZeile);
    if (sobjProtokoll!=null && p_intLevel<=sobjParms.intThisProtoLevel) sobjProtokoll.println(l_strZeile);
  }

}
