/*
 * Holds every setting of a run as a field with its default. The constructor first reads each
 * parameter file named by an argument without '=', in argument order, and then applies each
 * KEY=VALUE argument. voidSet finds the target field by reflection, so a later setting of the same
 * key overwrites an earlier one. Finally, a given SvrPubKey hex text is decoded into an RSA public
 * key.
 */
package DraveVex;

import HitUpros.HitColDataDict;
import HitUpros.HitException;
import HitUpros.HitSecurityUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * The run's parameters, from a parameter file of KEY=VALUE lines and from KEY=VALUE arguments;
 * an argument without '=' names the file, and arguments win. A key is the field's name without
 * its strThis/intThis prefix, in any case: PrimaryServer=localhost, CsvOut=4.
 */
public class DraveVexParms {

  // Verbindung; kein Server hat einen Vorgabewert
  String strThisPrimaryServer=null;
  int    intThisPrimaryPort=0;
  String strThisBackupServer=null;
  int    intThisBackupPort=0;
  String strThisLoopbackSchwere=null;
  int    intThisLoopbackMin=1;
  int    intThisLoopbackMax=1;
  int    intThisOldDataStream=0;
  int    intThisConnTimeOut=-1;
  int    intThisServTimeOut=-1;

  // Anmeldung
  String strThisUserid=null;
  String strThisMBN="0";
  String strThisPIN=null;
  String strThisMandant=null;
  int    intThisMeldeweg=0;
  int    intThisTimeOut=0;
  int    intThisAntwortVerbose=0;
  int    intThisVhWrongFld=0;
  int    intThisVHMXLINE_F=0;
  int    intThisMaxConsecutiveErrors=-1;
  int    intThisChannel=-1;
  int    intThisRsVerboseDefault=-1;
  int    intThisCipherLevel=0;
  String strThisSvrPubKey=null;

  // Protokoll und Ausgabe
  int    intThisProtoLevel=1;
  int    intThisProtoScreen=1;
  String strThisProtoFile=null;
  int    intThisSatzIntervall=0;
  int    intThisCsvIn=0;
  int    intThisCsvOut=0;
  String strThisCsvOutHK=null;
  int    intThisOutInline=0;
  int    intThisOutObjekt=0;
  int    intThisSchwere=0;
  int    intThisTestDoppelteHeader=0;
  int    intThisFuncOnly=0;
  int    intThisTestRowCounter=0;
  String strThisInFile=null;
  String strThisOutFile=null;
  int    intThisOutAppend=0;
  String strThisPopFile=null;
  String strThisSqlQualifier=null;
  String strThisVorMeldefrist=null;

  // Dateifilter (HitFilter)
  int    intThisFilterArt=0;
  int    intThisFilterDistinct=0;
  int    intThisNumberSort=0;
  int    intThisFltColFlt=0;
  int    intThisFltColIn=0;
  String strThisFilterFile=null;
  String strThisLogFile=null;
  int    intThisLogAppend=0;
  String strThisRejectFile=null;
  int    intThisRejectAppend=0;
  String strThisDilutedFile=null;
  int    intThisDilutedAppend=0;

  /**
   * Its name lacks the strThis/intThis prefix, so no parameter can set it.
   */
  HitColDataDict objThisColDataDict=new HitColDataDict();
  /**
   * Filled only by the constructor, from the SvrPubKey text.
   */
  PublicKey      objThisSvrPubKey=null;

  public DraveVexParms(String[] p_astrArgs) throws HitException {
    // Files are read first, so a KEY=VALUE argument overrides any value from a file, wherever the
    // file name appears among the arguments.
    for (int i=0; i<p_astrArgs.length; i++) {
      if (p_astrArgs[i].indexOf('=')<0) voidReadFile(p_astrArgs[i]);
    }
    for (int i=0; i<p_astrArgs.length; i++) {
      if (p_astrArgs[i].indexOf('=')>=0) voidSet(p_astrArgs[i]);
    }
    if (strThisSvrPubKey!=null) {
      try {
        // The hex text is trimmed, decoded and read as an X.509 encoded RSA key. Any failure, such
        // as bad hex or a non-RSA key, becomes code 3 with the cause in the message.
        objThisSvrPubKey=KeyFactory.getInstance("RSA").generatePublic(
                           new X509EncodedKeySpec(HitSecurityUtil.hexDecode(strThisSvrPubKey.trim())));
      } catch (Exception e) {
        throw new HitException(3, "Parameter SvrPubKey ist kein \u00f6ffentlicher Schl\u00fcssel: "+e);
      }
    }
  }


  public String strGetPIN() {
    return strThisPIN;
  }


  /**
   * Lines without '=' are skipped.
   */
  private void voidReadFile(String p_strFile) throws HitException {
    try {
      BufferedReader l_objReader=new BufferedReader(new FileReader(p_strFile));
      String l_strLine;
      while ((l_strLine=l_objReader.readLine())!=null) {
        if (l_strLine.indexOf('=')>=0) voidSet(l_strLine);
      }
      l_objReader.close();
    } catch (HitException e) {
      // An unknown key or a bad number found in the file keeps its own message instead of being
      // reported as an unreadable file.
      throw e;
    } catch (Exception e) {
      throw new HitException(3, "Kann Parameterdatei <"+p_strFile+"> nicht lesen: "+e);
    }
  }


  private void voidSet(String p_strLine) throws HitException {
    // The line is split at the first '=', so the value may itself contain '='; " CsvOut = 4 "
    // gives the key CsvOut and the value 4.
    String l_strKey=p_strLine.substring(0, p_strLine.indexOf('=')).trim();
    String l_strWert=p_strLine.substring(p_strLine.indexOf('=')+1).trim();
    Field[] l_aobjFields=DraveVexParms.class.getDeclaredFields();
    for (int i=0; i<l_aobjFields.length; i++) {
      String l_strName=l_aobjFields[i].getName();
      // Only prefixed fields can be set, which excludes the object fields.
      if (!l_strName.startsWith("strThis") && !l_strName.startsWith("intThis")) continue;
      // Both prefixes are 7 characters long, and the comparison ignores case, so "csvout" matches
      // intThisCsvOut.
      if (!l_strName.substring(7).equalsIgnoreCase(l_strKey)) continue;
      try {
        // The prefix decides the type: str fields take the trimmed text, and int fields take its
        // parsed number.
        if (l_strName.startsWith("str")) l_aobjFields[i].set(this, l_strWert);
        else l_aobjFields[i].setInt(this, Integer.parseInt(l_strWert));
        return;
      } catch (Exception e) {
        // Any failure to set the field is reported as a non-numeric value.
        throw new HitException(3, "Parameter "+l_strKey+" ist nicht numerisch: "+l_strWert);
      }
    }
    // A key that matches no field ends the run with code 3.
    throw new HitException(3, "Unbekannter Parameter: "+l_strKey);
  }

}
