// Stand-in for the HIT central server ("HIT-Zentrale"), which can't be had here: a small TCP server
// for trying and testing the client. One client at a time; greeting with a fresh SVR_HELO, LOGON
// (XS/T) against the accounts given at start, IS stores a row, RS returns the stored rows; the rows
// live in memory while the server runs. Start: PORT [KEYFILE] [BNR15=PIN ...]
package HitZentrale;

import HitUpros.HitBefehl;
import HitUpros.HitSecurity;
import HitUpros.HitSecurityKey;
import HitUpros.HitSecurityUtil;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.util.Hashtable;
import java.util.Vector;

/**
 * voidServe hands each accepted socket to voidBediene, which resets the session key, login flag
 * and part buffer and then passes each non-empty line to voidBefehl. voidBefehl decrypts '$' lines
 * with the RSA private key and '#' lines with the session key. It gathers the parts of a multipart
 * command until the last part arrives, runs each part through strBearbeite, and sends the
 * collected data rows followed by one status line. The per-connection fields are shared by these
 * methods and are overwritten by the next connection.
 */
public class HitZentraleServer {

  private ServerSocket   objThisServer;
  private RSAPrivateKey  objThisPrivKey;
  private Hashtable      objThisKonten=new Hashtable();  // BNR15 -> PIN
  private Vector         objThisSaetze=new Vector();     // Object[]{OBJEKT, Hashtable Feld->Wert}
  // Zustand der laufenden Verbindung
  private volatile Socket objThisClient;
  private PrintWriter    objThisOut;
  private String         strThisHelo;
  private HitSecurityKey objThisSessKey;
  private boolean        blnThisAngemeldet;
  private Vector         objThisTeile=new Vector();      // gesammelte Teile eines mehrteiligen Befehls

  /**
   * Port 0 nimmt einen freien Port. Ist p_strKeyFile gesetzt, steht darin danach der oeffentliche
   * Schluessel (hex der X.509-Form). p_objKonten haelt Texte "BNR15=PIN".
   */
  public HitZentraleServer(int p_intPort, String p_strKeyFile, Vector p_objKonten) throws Exception {
    for (int i=0; p_objKonten!=null && i<p_objKonten.size(); i++) {
      String l_strKonto=(String)p_objKonten.elementAt(i);
      int l_intGleich=l_strKonto.indexOf('=');
      if (l_intGleich<0) throw new IllegalArgumentException("Konto <"+l_strKonto+"> ist nicht BNR15=PIN");
      objThisKonten.put(l_strKonto.substring(0, l_intGleich).trim(), l_strKonto.substring(l_intGleich+1).trim());
    }
    KeyPairGenerator l_objGen=KeyPairGenerator.getInstance("RSA");
    l_objGen.initialize(2048);
    KeyPair l_objPaar=l_objGen.generateKeyPair();
    objThisPrivKey=(RSAPrivateKey)l_objPaar.getPrivate();
    objThisServer=new ServerSocket(p_intPort);
    if (p_strKeyFile!=null) {
      try (FileWriter l_objKeyOut=new FileWriter(p_strKeyFile)) {
        l_objKeyOut.write(HitSecurityUtil.hexEncode(l_objPaar.getPublic().getEncoded()));
      }
      catch (IOException e) { objThisServer.close(); throw e; }
    }
  }

  public int intGetPort() { return objThisServer.getLocalPort(); }

  /** Nimmt Verbindungen an, eine nach der anderen, bis close() gerufen wird. */
  public void voidServe() {
    while (!objThisServer.isClosed()) {
      try { objThisClient=objThisServer.accept(); }
      catch (IOException e) {
        if (objThisServer.isClosed()) return;
        System.err.println("HitZentraleServer: Fehler bei accept - "+e);
        continue;
      }
      try { voidBediene(objThisClient); }
      catch (Exception e) { if (!objThisServer.isClosed()) System.err.println("HitZentraleServer: Verbindung abgebrochen - "+e); }
      finally {
        try { objThisClient.close(); } catch (IOException e) {}
        objThisClient=null;
      }
    }
  }

  /** Schliesst den Server (und eine laufende Verbindung), so dass voidServe zurueckkehrt. */
  public void close() {
    try { objThisServer.close(); } catch (IOException e) {}
    Socket l_objClient=objThisClient;
    try { if (l_objClient!=null) l_objClient.close(); } catch (IOException e) {}
  }

  private void voidBediene(Socket p_objClient) throws IOException {
    BufferedReader l_objIn=new BufferedReader(new InputStreamReader(p_objClient.getInputStream()));
    objThisOut=new PrintWriter(new OutputStreamWriter(p_objClient.getOutputStream()));
    strThisHelo=HitSecurityUtil.hexEncode(HitSecurity.getRandomArray(16));
    objThisSessKey=null;
    blnThisAngemeldet=false;
    objThisTeile.removeAllElements();
    voidSende("=0:0:0:HELO/SVR_HELO:"+strThisHelo, true);
    String l_strLine;
    while ((l_strLine=l_objIn.readLine())!=null) {
      l_strLine=l_strLine.trim();
      if (l_strLine.length()>0) voidBefehl(l_strLine);
    }
  }

  /** Eine Befehlszeile, wie sie ankam ('$' und '#' verschluesselt). */
  private void voidBefehl(String p_strLine) throws IOException {
    char l_chrArt=p_strLine.charAt(0);
    if (l_chrArt=='$' || l_chrArt=='#') {
      try {
        if (l_chrArt=='$') p_strLine=HitSecurity.decodeAsymmetric(p_strLine.substring(1), objThisPrivKey);
        else if (objThisSessKey==null) throw new Exception("kein Sitzungsschluessel vereinbart");
        else p_strLine=HitSecurity.decodeSymmetric(p_strLine.substring(1), objThisSessKey);
      }
      catch (Exception e) {
        voidSende("=0:1:3:FEHLER:Entschluesselung fehlgeschlagen - "+strText(e.toString()), true);
        return;
      }
    }
    HitBefehl l_objBefehl=new HitBefehl();
    String l_strFehler=l_objBefehl.strParseString(p_strLine);
    if (l_strFehler!=null) {
      voidSende("=0:1:2:FEHLER:"+strText(l_strFehler), false);
      return;
    }
    int l_intNr=l_objBefehl.intGetHauptNummer();
    boolean l_blnMehrteilig=l_objBefehl.intGetGes()>0;
    // ein erster Teil, eine andere Nummer oder ein einteiliger Befehl beginnt die Sammlung neu
    if (!l_blnMehrteilig || l_objBefehl.intGetTeil()<=1
        || (objThisTeile.size()>0 && ((HitBefehl)objThisTeile.lastElement()).intGetHauptNummer()!=l_intNr)) objThisTeile.removeAllElements();
    objThisTeile.addElement(l_objBefehl);
    if (l_blnMehrteilig && l_objBefehl.intGetTeil()<l_objBefehl.intGetGes()) return;

    Vector l_objZeilen=new Vector();  // Antworten ohne Kenner, NR und ANR
    String l_strStatus="0:OK";
    String l_strAktion="";
    String l_strParas="";
    for (int t=0; t<objThisTeile.size(); t++) {
      HitBefehl l_objTeil=(HitBefehl)objThisTeile.elementAt(t);
      // leere Aktion/Parameter stehen fuer die des vorigen Teils
      if (l_objTeil.strGetAktion().length()>0) l_strAktion=l_objTeil.strGetAktion();
      if (l_objTeil.strGetParas().length()>0) l_strParas=l_objTeil.strGetParas();
      String l_strErg=strBearbeite(l_strAktion, l_strParas, l_objTeil.strGetFelder(), l_blnMehrteilig?-2:-1, l_objZeilen);
      if (l_strErg!=null) { l_strStatus=l_strErg; break; }
    }
    objThisTeile.removeAllElements();
    l_objZeilen.addElement(l_strStatus);
    for (int i=0; i<l_objZeilen.size(); i++) {
      boolean l_blnLetzte=(i==l_objZeilen.size()-1 && l_objBefehl.chrGetKenner()!='+');
      voidSende((l_blnLetzte?"=":"%")+l_intNr+":"+(i+1)+":"+l_objZeilen.elementAt(i), false);
    }
  }

  /**
   * Ein Befehl bzw. Teil. Datenzeilen kommen als "SCHWERE:MELDUNG[/FELDER]:TEXTE" nach p_objZeilen;
   * zurueck kommt null oder die Fehlerzeile "SCHWERE:FEHLER:TEXT".
   */
  private String strBearbeite(String p_strAktion, String p_strParas, String p_strWerte, int p_intSchwere, Vector p_objZeilen) {
    int l_intSlash=p_strParas.indexOf('/');
    String l_strObjekt=(l_intSlash<0)?p_strParas:p_strParas.substring(0, l_intSlash);
    String l_strFelder=(l_intSlash<0)?"":p_strParas.substring(l_intSlash+1);
    String[] l_astrFelder=(l_strFelder.length()==0)?new String[0]:l_strFelder.split(";", -1);
    String[] l_astrWerte=(p_strWerte==null)?new String[0]:p_strWerte.split(";", -1);

    if ("XS/T".equals(p_strAktion) && "LOGON".equals(l_strObjekt)) return strLogon(l_astrFelder, l_astrWerte);
    if (!blnThisAngemeldet) return "3:FEHLER:Nicht angemeldet - zuerst LOGON senden";

    if ("IS".equals(p_strAktion)) {
      if (l_strObjekt.length()==0 || l_astrFelder.length==0) return "2:FEHLER:IS ohne Objekt oder Felder";
      if (l_astrWerte.length!=l_astrFelder.length)
        return "2:FEHLER:IS mit "+l_astrWerte.length+" Werten fuer "+l_astrFelder.length+" Felder";
      Hashtable l_objSatz=new Hashtable();
      for (int i=0; i<l_astrFelder.length; i++) l_objSatz.put(l_astrFelder[i], l_astrWerte[i]);
      objThisSaetze.addElement(new Object[] {l_strObjekt, l_objSatz});
      return null;
    }

    if ("RS".equals(p_strAktion)) {
      if (l_strObjekt.length()==0 || l_astrFelder.length==0) return "2:FEHLER:RS ohne Objekt oder Felder";
      boolean l_blnErste=true;
      for (int s=0; s<objThisSaetze.size(); s++) {
        Object[] l_aobjSatz=(Object[])objThisSaetze.elementAt(s);
        if (!l_strObjekt.equals(l_aobjSatz[0])) continue;
        Hashtable l_objSatz=(Hashtable)l_aobjSatz[1];
        StringBuffer l_objBuff=new StringBuffer().append(p_intSchwere).append(':').append(l_strObjekt);
        if (l_blnErste) l_objBuff.append('/').append(l_strFelder);
        l_objBuff.append(':');
        for (int i=0; i<l_astrFelder.length; i++) {
          String l_strWert=(String)l_objSatz.get(l_astrFelder[i]);
          l_objBuff.append(i>0?";":"").append(l_strWert==null?"%--":l_strWert);
        }
        p_objZeilen.addElement(l_objBuff.toString());
        l_blnErste=false;
      }
      return null;
    }
    return "2:FEHLER:Aktion <"+strText(p_strAktion)+"> unbekannt";
  }

  /** LOGON: BNR15 und PIN pruefen, SVR_HELO vergleichen, SESS_KEY uebernehmen. */
  private String strLogon(String[] p_astrFelder, String[] p_astrWerte) {
    Hashtable l_objWerte=new Hashtable();
    for (int i=0; i<p_astrFelder.length && i<p_astrWerte.length; i++) l_objWerte.put(p_astrFelder[i], p_astrWerte[i]);
    blnThisAngemeldet=false;
    // der Schluessel gilt schon fuer die Antwort auf diese Anmeldung
    String l_strSessKey=(String)l_objWerte.get("SESS_KEY");
    if (l_strSessKey!=null) {
      if (!l_strSessKey.matches("[0-9A-Fa-f]{64}")) return "3:FEHLER:SESS_KEY ungueltig (32 Byte hex erwartet)";
      objThisSessKey=new HitSecurityKey(HitSecurityUtil.hexDecode(l_strSessKey));
    }
    String l_strBnr=(String)l_objWerte.get("BNR15");
    String l_strPin=(l_strBnr==null)?null:(String)objThisKonten.get(l_strBnr);
    if (l_strPin==null) return "3:FEHLER:Betriebsnummer <"+strText(l_strBnr)+"> unbekannt";
    if (!l_strPin.equals(l_objWerte.get("PIN"))) return "3:FEHLER:PIN fuer Betriebsnummer <"+l_strBnr+"> falsch";
    String l_strHelo=(String)l_objWerte.get("SVR_HELO");
    if (l_strHelo!=null && !l_strHelo.equalsIgnoreCase(strThisHelo))
      return "3:FEHLER:SVR_HELO passt nicht zur Begruessung dieser Verbindung";
    blnThisAngemeldet=true;
    return null;
  }

  /** Mit Sitzungsschluessel geht die Zeile als '#' + Code, ausser p_blnKlar. */
  private void voidSende(String p_strLine, boolean p_blnKlar) throws IOException {
    if (!p_blnKlar && objThisSessKey!=null) {
      try { p_strLine="#"+HitSecurity.encodeSymmetric(p_strLine, objThisSessKey); }
      catch (Exception e) { throw new IOException("Verschluesselung fehlgeschlagen - "+e); }
    }
    objThisOut.print(p_strLine+"\r\n");
    objThisOut.flush();
  }

  /** Text fuer eine Antwortzeile: ohne ':', ';' und Zeilenenden. */
  private static String strText(String p_strText) {
    return (p_strText==null)?"":p_strText.replaceAll("[:;\r\n]", " ");
  }

  public static void main(String[] p_astrArgs) {
    if (p_astrArgs.length<1) {
      System.err.println("Aufruf: java HitZentrale.HitZentraleServer PORT [KEYFILE] [BNR15=PIN ...]");
      System.exit(1);
    }
    String l_strKeyFile=null;
    Vector l_objKonten=new Vector();
    for (int i=1; i<p_astrArgs.length; i++) {
      if (p_astrArgs[i].indexOf('=')>=0) l_objKonten.addElement(p_astrArgs[i]);
      else l_strKeyFile=p_astrArgs[i];
    }
    try {
      HitZentraleServer l_objServer=new HitZentraleServer(Integer.parseInt(p_astrArgs[0].trim()), l_strKeyFile, l_objKonten);
      System.out.println("HitZentraleServer an Port "+l_objServer.intGetPort());
      System.out.flush();
      l_objServer.voidServe();
    }
    catch (Exception e) {
      System.err.println("HitZentraleServer: Start fehlgeschlagen - "+e);
      System.exit(1);
    }
  }

}
