/*
 * Keeps an ordered list of line-transformation steps built from command strings, and applies them
 * to each delimited text line before writing it to a PrintWriter. add parses a command line.
 * POP_CLEAR and POP_POP edit the list itself, and every other recognised command becomes an Action
 * appended at the end. println passes the line through each Action's strCook in turn: a null
 * result drops the line, and a HitException writes the exception text in its place. Commands come
 * from one shared static table and are matched only by their first six characters, ignoring case.
 */
package DraveVex;

import HitUpros.CsvTokenizer;
import HitUpros.HitAlpha;
import HitUpros.HitException;
import HitUpros.HitHelpers;
import HitUpros.HitSimpleDTS;
import HitUpros.HitSimpleDecimal;
import HitUpros.LomCoder2;
import HitUpros.LomCoderErrors;
import HitUpros.LomNumber;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

public class HitPopStack {


  /**
   * Action entries in the order they were added; println applies them front to back, each one
   * receiving the previous one's output.
   */
  protected Vector objThisCommands;
  /**
   * Set to null by close, after which println and printlnNative write nothing until reopen is
   * called.
   */
  protected PrintWriter objThisWriter=null;

  /**
   * Only the first six characters of a line select a command, so every registered name must be at
   * least this long and shorter lines never match.
   */
  private static final int MIN_LENGTH=6;
  private static final char DEFAULT_SEPARATOR=';';

  /**
   * Filled lazily by initCommands and shared by all instances; getCommandFor returns the first
   * entry whose six-character prefix matches.
   */
  private static Vector sobjCommandList=null;

  /**
   * The second argument is the exact parameter count that getParams enforces. For column commands
   * the first parameter is the 1-based column number.
   */
  private static void initCommands() {
    if (sobjCommandList!=null) return;
    sobjCommandList=new Vector(99);
    sobjCommandList.addElement(Command.forStack ("POP_CLEAR",  0));
    sobjCommandList.addElement(Command.forStack ("POP_POP",    1));
    sobjCommandList.addElement(Command.forRows  ("POP_RDROP",  1));
    sobjCommandList.addElement(Command.forColumns("POP_CDROP", 2));
    sobjCommandList.addElement(Command.forRows  ("POP_RCHNG",  2));
    sobjCommandList.addElement(Command.forColumns("POP_CCHNG", 3));
    sobjCommandList.addElement(Command.forColumns("POP_TSTAMP",2));
    sobjCommandList.addElement(Command.forColumns("POP_DATE",  2));
    sobjCommandList.addElement(Command.forColumns("POP_TIME",  2));
    sobjCommandList.addElement(Command.forColumns("POP_NUM",   2));
    sobjCommandList.addElement(Command.forColumns("POP_UCASE", 1));
    sobjCommandList.addElement(Command.forColumns("POP_LCASE", 1));
    sobjCommandList.addElement(Command.forColumns("POP_LOM",   1));
    sobjCommandList.addElement(Command.forColumns("POP_BNR",   1));
    sobjCommandList.addElement(Command.forColumns("POP_CEXCL", 1));
    sobjCommandList.addElement(Command.forColumns("POP_CONST", 2));
    sobjCommandList.addElement(Command.forColumns("POP_SUBSTR",3));
    sobjCommandList.addElement(Command.forColumns("POP_LEFT",  2));
    sobjCommandList.addElement(Command.forColumns("POP_RIGHT", 2));
    sobjCommandList.addElement(Command.forColumns("POP_HK",    3));
    sobjCommandList.addElement(Command.forColumns("POP_DEFAULT",2));
    sobjCommandList.addElement(Command.forColumns("POP_DLEFT", 2));
    sobjCommandList.addElement(Command.forColumns("POP_DRIGHT",2));
    sobjCommandList.addElement(Command.forColumns("POP_CIF",   3));
    sobjCommandList.addElement(Command.forColumns("POP_CNIF",   3));
  }


  public static boolean isPopCommand(String p_strLine) {
    return getCommandFor(p_strLine)!=null;
  }


  /**
   * Uses the String overload of Command.equals, so "pop_left 3;2" and "POP_LExyz 3;2" both resolve
   * to POP_LEFT.
   */
  private static Command getCommandFor(String p_strLine) {
    Command l_objCmd;

    if (p_strLine==null) return null;
    if (p_strLine.length()<MIN_LENGTH) return null;

    initCommands();

    for(int i=0; i<sobjCommandList.size(); i++) {
      l_objCmd = (Command)sobjCommandList.get(i);
      if (l_objCmd.equals(p_strLine)) return l_objCmd;
    }

    return null;
  }


  /**
   * The command list starts empty. The stream is wrapped by reopen, and autoflush is passed on to
   * the PrintWriter.
   */
  public HitPopStack( FileOutputStream p_objFilestream, boolean p_blnAutoFlush) {
    objThisCommands=new Vector();
    reopen(p_objFilestream, p_blnAutoFlush);
  }


  public void add(String p_strCmd) throws HitException {
    add(p_strCmd, DEFAULT_SEPARATOR);
  }


  /**
   * The Action is built before the stack-command check, so POP_CLEAR and POP_POP lines are also
   * checked for their exact parameter count. A wrong count throws HitException, while a line that
   * is no command at all throws IllegalArgumentException.
   */
  public void add(String p_strCmd, char p_chrSeparator) throws HitException {
    Command l_objCmd;
    Action l_objAction;

    l_objCmd = getCommandFor(p_strCmd);
    if (l_objCmd==null) throw new IllegalArgumentException("Ist kein POP-Befehl: "+p_strCmd);
    l_objAction = new Action(l_objCmd, p_strCmd, p_chrSeparator);

    if (l_objCmd.isStackCommand()) {
      if (l_objCmd.equals("POP_CLEAR")) {
        objThisCommands.removeAllElements();
      } else if (l_objCmd.equals("POP_POP")) {
        String[] l_astrParams;
        l_astrParams=l_objCmd.getParams(p_strCmd);
        try {
          int l_intCount;
          // Removes up to n entries from the end. For example, with three entries "POP_POP 5"
          // removes three and the break stops it at empty. Any exception in this block, including
          // one from the count or from removing on an already empty list, is rethrown as
          // HitException.
          l_intCount=HitHelpers.sobjInteger(l_astrParams[0]).intValue();
          for(int i=0; i<l_intCount; i++) {
            objThisCommands.removeElementAt(objThisCommands.size()-1);
            if (objThisCommands.size()==0) break;
          }
        } catch (Exception e) {
          throw new HitException("L\u00f6schen der letzten "+l_astrParams[0]+" Befehle fehlgeschlagen.");
        }
      }
    } else {
      // Appended at the end, so the step runs after all steps added earlier.
      objThisCommands.addElement(l_objAction);
    }
  }


  public int size() {
    return objThisCommands.size();
  }


  public void println(String p_textLine) {
    println(p_textLine, DEFAULT_SEPARATOR);
  }


  /**
   * The separator is used both to split and to rejoin fields. The first step that returns null
   * ends processing with no output. A HitException skips the remaining steps and prints the
   * exception text instead of the line.
   */
  public void println(String p_textLine, char p_chrSeparator) {
    if (p_textLine==null) return;
    if (objThisWriter==null) return;

    int l_intSize;

    l_intSize=objThisCommands.size();
    // With no steps the line is written unchanged, exactly as printlnNative would.
    if (l_intSize==0) {
      objThisWriter.println(p_textLine);
      return;
    }

    try {
      for(int j=0; j<l_intSize; j++) {
        p_textLine = ((Action)objThisCommands.get(j)).strCook(p_textLine, p_chrSeparator);
        if (p_textLine==null) return;
      }
      objThisWriter.println(p_textLine);
    } catch (HitException e) {
      objThisWriter.println(e.toString());
    }
  }


  /**
   * Writes the line without applying any stack step.
   */
  public void printlnNative(String p_textLine) {
    if (p_textLine==null) return;
    if (objThisWriter==null) return;
    objThisWriter.println(p_textLine);
  }


  /**
   * close flushes and closes the previous PrintWriter, which also closes its underlying stream.
   * The command list is kept across reopen.
   */
  public void reopen( FileOutputStream p_objFilestream, boolean p_blnAutoFlush) {
    close();
    objThisWriter = new PrintWriter(p_objFilestream, p_blnAutoFlush);
  }


  public void flush() {
    if (objThisWriter!=null) objThisWriter.flush();
  }


  /**
   * Can be called repeatedly; after the first call the writer is null and the method returns at
   * once.
   */
  public void close() {
    if (objThisWriter==null) return;
    objThisWriter.flush();
    objThisWriter.close();
    objThisWriter=null;
  }


  /**
   * Splits the trimmed line at its first space into name and trimmed remainder; for example
   * "POP_LEFT 3;5" gives {"POP_LEFT", "3;5"}. With no space the remainder is "". Only the space
   * character separates.
   */
  public static String[] sstrLineSplitted(String p_strLine) {
    if (p_strLine==null) return null;

    String l_strAction;
    String l_strParam;
    String l_strTemp;
    int l_intSpaceIndex;

    l_strTemp=p_strLine.trim();
    l_intSpaceIndex=l_strTemp.indexOf(' ', 0);

    l_strAction=(l_intSpaceIndex<0)? l_strTemp:l_strTemp.substring(0, l_intSpaceIndex);
    l_strParam =(l_intSpaceIndex<0)? ""      :l_strTemp.substring(l_intSpaceIndex).trim();

    return new String[]{l_strAction, l_strParam};
  }


  ////////////////////////////////////////////////////////////
  /////////////////  Kommandostruktur  ///////////////////////
  ////////////////////////////////////////////////////////////

  static class Command {
    /**
     * Stack commands edit the step list, row commands act on the whole line, and column commands
     * act on the field named by their first parameter.
     */
    private final static int STACK_COMMAND=0;
    private final static int ROW_COMMAND=1;
    private final static int COLUMN_COMMAND=2;

    /**
     * Shared counter; each constructed Command takes the next value, starting at 1, as intThisID.
     */
    private static int sintCountID=0;

    private int intThisMode;
    public int intThisID;
    public String strThisName;
    /**
     * Exact number of separator-delimited parameters that getParams requires.
     */
    public int intThisNumParams;


    public static Command forStack(String p_strName,  int p_intCountParams) {
      return new Command(STACK_COMMAND, p_strName, p_intCountParams);
    }


    public static Command forRows(String p_strName,  int p_intCountParams) {
      return new Command(ROW_COMMAND, p_strName, p_intCountParams);
    }


    public static Command forColumns(String p_strName,  int p_intCountParams) {
      return new Command(COLUMN_COMMAND, p_strName, p_intCountParams);
    }


    /**
     * A column command needs at least one parameter because that parameter holds the column
     * number.
     */
    private Command(int p_intMode, String p_strName,  int p_intCountParams) {
      if (p_strName==null) throw new IllegalArgumentException("Funktionsname darf nicht null sein.");
      if (p_strName.length()<MIN_LENGTH) throw new IllegalArgumentException("Funktionsname mu\u00df mindestens "+MIN_LENGTH+" Zeichen lang sein.");
      if (p_intCountParams<0) throw new IllegalArgumentException("Anzahl Parameter mu\u00df >= 0 sein.");
      switch (p_intMode) {
        case STACK_COMMAND:
        break;
        case ROW_COMMAND:
        break;
        case COLUMN_COMMAND:
          if (p_intCountParams<1) throw new IllegalArgumentException("Anzahl Parameter mu\u00df mindestens 1 sein, da eine Spaltennummer erforderlich ist.");
        break;
        default: throw new IllegalArgumentException("Ung\u00fcltiger Modus der Funktion!");
      }

      this.intThisID=++sintCountID;
      this.intThisMode=p_intMode;
      this.strThisName=p_strName;
      this.intThisNumParams=p_intCountParams;
    }


    /**
     * A String argument goes to the prefix comparison; anything else falls back to Object
     * identity.
     */
    public boolean equals(Object pObject) {
      if (pObject instanceof String) return equals((String)pObject);
      return super.equals(pObject);
    }


    /**
     * Compares the first six characters of the name and of the line, upper-cased, so anything
     * after the prefix, parameters included, is ignored.
     */
    public boolean equals(String p_strLine) {
      if (p_strLine==null) return false;
      if (p_strLine.length()<MIN_LENGTH) return false;
      return     strThisName.substring(0,MIN_LENGTH).toUpperCase()
         .equals(p_strLine.substring(0,MIN_LENGTH).toUpperCase());
    }


    public String[] getParams(String p_strLine) throws HitException {
      return getParams(p_strLine, DEFAULT_SEPARATOR);
    }


    /**
     * Tokenises only the text after the first space. For example, "POP_CONST 2;abc" yields
     * {"2","abc"}, which matches the count of 2. A count mismatch and any tokenizer failure are
     * both reported as HitException with code 2.
     */
    public String[] getParams(String p_strLine, char p_chrSeparator) throws HitException {
      String[] l_astrParams;
      try {
        l_astrParams=new CsvTokenizer(sstrLineSplitted(p_strLine)[1], p_chrSeparator).astrGetStringArray();
        if (intThisNumParams!=l_astrParams.length) {
          throw new Exception(  "Falsche Parameteranzahl (Soll: "+
                    intThisNumParams+", Ist: "+l_astrParams.length+
                    ", Trennzeichen: '"+p_chrSeparator+"')");
        }
        return l_astrParams;
      } catch(Exception e) {
        throw new HitException(2,
                    "Fehler beim Zerlegen der Parameter von \""+strThisName+" "
            +p_strLine+"\": "+e.toString());
      }
    }


    public boolean isColumnCommand() {
      return intThisMode==COLUMN_COMMAND;
    }


    public boolean isRowCommand() {
      return intThisMode==ROW_COMMAND;
    }


    public boolean isStackCommand() {
      return intThisMode==STACK_COMMAND;
    }

  }

  //////////////////////////////////////////////////////////
  /////////////////  Stackeintrag  ///////////////////////
  ////////////////////////////////////////////////////////

  class Action {

    /**
     * Parameters parsed once when the Action is created and reused for every line.
     */
    private Command objThisCmd;
    private String[] astrThisParams;
    /**
     * 0-based field index taken from the first parameter, or -1 for non-column commands.
     */
    private int intThisColumn;

    public Action(Command p_objCmd, String p_strCmd) throws HitException {
      this(p_objCmd, p_strCmd, DEFAULT_SEPARATOR);
    }


    /**
     * HitException from getParams is rethrown unchanged; any other exception, such as a
     * non-numeric column number, is wrapped.
     */
    public Action(Command p_objCmd, String p_strCmd, char p_chrSeparator) throws HitException {
      if (p_objCmd==null) throw new HitException(2,
                          "Interner Fehler: Befehl mu\u00df angegeben werden.");
      objThisCmd=p_objCmd;
      try {
        astrThisParams=objThisCmd.getParams(p_strCmd, p_chrSeparator);
        intThisColumn=-1;
        if (p_objCmd.isColumnCommand()) {
          // Converts the 1-based column to an index: "POP_UCASE 3" gives 2. A column of 0 gives
          // -1, which fails only later, inside strCook.
          intThisColumn=HitHelpers.sobjInteger(astrThisParams[0]).intValue()-1;
        }
      } catch (HitException e) {
        throw e;
      } catch(Exception e) {
        throw new HitException(2,
                  "Fehler beim Zerlegen der Parameter von "+p_strCmd.trim()+": "+e.toString());
      }
    }


    public String strCook(String p_strLine) throws HitException {
      return strCook(p_strLine, DEFAULT_SEPARATOR);
    }


    /**
     * Splits the line into fields, applies this command, then joins the non-null fields again with
     * the separator. It returns null to drop the line, or the unchanged input when a condition is
     * not met or a conversion fails. Any other exception, such as a column beyond the field count,
     * becomes HitException.
     */
    public String strCook(String p_strLine, char p_chrSeparator) throws HitException {
      String[] l_astrParams;
      try {
        l_astrParams=new CsvTokenizer(p_strLine, p_chrSeparator).astrGetStringArray();
        // Drops lines that do not contain the first parameter; lines that contain it fall through
        // to the rejoin below.
        if (objThisCmd.equals("POP_RDROP")) {
          if (p_strLine.indexOf(astrThisParams[0])<0) return null;

        } else if (objThisCmd.equals("POP_CDROP")) {
          // Drops the line when the field equals the second parameter exactly.
          if (l_astrParams[intThisColumn].equals(astrThisParams[1])) return null;

        } else if (objThisCmd.equals("POP_RCHNG")) {
          // Works on the raw line and returns directly, skipping the split-and-rejoin step.
          return HitHelpers.sstrTranslate(p_strLine, astrThisParams[0], astrThisParams[1]);

        } else if (objThisCmd.equals("POP_CCHNG")) {
          // Leaves the line untouched unless the field contains the search text.
          if (l_astrParams[intThisColumn].indexOf(astrThisParams[1])<0) return p_strLine;
          l_astrParams[intThisColumn]=HitHelpers.sstrTranslate(l_astrParams[intThisColumn], astrThisParams[1], astrThisParams[2]);

        } else if (objThisCmd.equals("POP_TSTAMP")) {
          String l_strS;
          // A null from the formatter means the value could not be converted, so the line is
          // returned as it came in; the same holds for DATE, TIME and NUM.
          l_strS = HitSimpleDTS.sstrFormatHitTS(l_astrParams[intThisColumn], astrThisParams[1]);
          if (l_strS==null) return p_strLine;
          l_astrParams[intThisColumn] = l_strS;

        } else if (objThisCmd.equals("POP_DATE")) {
          String l_strS;
          l_strS = HitSimpleDTS.sstrFormatHitDate(l_astrParams[intThisColumn], astrThisParams[1]);
          if (l_strS==null) return p_strLine;
          l_astrParams[intThisColumn] = l_strS;

        } else if (objThisCmd.equals("POP_TIME")) {
          String l_strS;
          l_strS = HitSimpleDTS.sstrFormatHitTime(l_astrParams[intThisColumn], astrThisParams[1]);
          if (l_strS==null) return p_strLine;
          l_astrParams[intThisColumn] = l_strS;

        } else if (objThisCmd.equals("POP_NUM")) {
          String l_strS;
          l_strS = HitSimpleDecimal.sstrFormatHitNum(l_astrParams[intThisColumn], astrThisParams[1]);
          if (l_strS==null) return p_strLine;
          l_astrParams[intThisColumn] = l_strS;

        } else if (objThisCmd.equals("POP_UCASE")) {
          l_astrParams[intThisColumn] = l_astrParams[intThisColumn].toUpperCase();

        } else if (objThisCmd.equals("POP_LCASE")) {
          l_astrParams[intThisColumn] = l_astrParams[intThisColumn].toLowerCase();

        } else if (objThisCmd.equals("POP_LOM")) {
          LomNumber l_Lom=new LomNumber();
          // An error severity above 1 leaves the line unchanged; otherwise the field is replaced
          // by the formatted value.
          if (  LomCoderErrors.sintGetFehlerSchwere(
              LomCoder2.sintEncodeLom(
                l_astrParams[intThisColumn], l_Lom,
                LomCoder2.scobjDateNoSerCheck))>1) {
            return p_strLine;
          }
          l_astrParams[intThisColumn] = LomCoder2.sstrToFormattedString(l_Lom);

        } else if (objThisCmd.equals("POP_BNR")) {
          try {
            // Any exception from the syntax check or the conversion leaves the line unchanged.
            l_astrParams[intThisColumn] = HitAlpha.strBnrNum2Alpha(
                            HitHelpers.sstrTestBnrSyntax(
                              l_astrParams[intThisColumn]));
          } catch (Exception e) {
            return p_strLine;
          }

        } else if (objThisCmd.equals("POP_CEXCL")) {
          // A null field is skipped by the rejoin, so the column disappears: with "POP_CEXCL 2",
          // "a;b;c" becomes "a;c".
          l_astrParams[intThisColumn]=null;

        } else if (objThisCmd.equals("POP_CONST")) {
          l_astrParams[intThisColumn]=astrThisParams[1];

        } else if (objThisCmd.equals("POP_SUBSTR")) {
          try {
            // Start is 1-based and the third parameter is a length. For field "ABCDEFG",
            // "POP_SUBSTR 1;3;4" gives start 2, end 6, and so "CDEF". An out-of-range value leaves
            // the line unchanged.
            int l_intFrom=HitHelpers.sobjInteger(astrThisParams[1]).intValue()-1;
            int l_intTo=l_intFrom+HitHelpers.sobjInteger(astrThisParams[2]).intValue();
            l_astrParams[intThisColumn] = l_astrParams[intThisColumn].substring(
                    l_intFrom, l_intTo);
          } catch (Exception e) {
            return p_strLine;
          }

        } else if (objThisCmd.equals("POP_LEFT")) {
          try {
            // Keeps the first n characters; a field shorter than n throws, and the line is left
            // unchanged.
            int l_intTo=HitHelpers.sobjInteger(astrThisParams[1]).intValue();
            l_astrParams[intThisColumn] = l_astrParams[intThisColumn].substring(0, l_intTo);
          } catch (Exception e) {
            return p_strLine;
          }

        } else if (objThisCmd.equals("POP_RIGHT")) {
          try {
            // Keeps the last n characters: "ABCDEFG" with n=3 starts at 4 and gives "EFG".
            int l_intFrom=l_astrParams[intThisColumn].length()-
                HitHelpers.sobjInteger(astrThisParams[1]).intValue();
            l_astrParams[intThisColumn] = l_astrParams[intThisColumn].substring(l_intFrom);
          } catch (Exception e) {
            return p_strLine;
          }

        } else if (objThisCmd.equals("POP_HK")) {
          //  1= HK_L - Hochkomma vor Wert einsetzen
          //  2= HK_R - Hochkomma nach Wert anf\u00fcgen
          //<> 1+2= HK_LR - Hochkomma vor bzw. nach Wert setzen
          int l_intSeite=0;
          try {
            // A numeric third parameter is used directly. Otherwise the catch maps "l" to 1 and
            // "r" to 2, and anything else stays 0, which wraps both sides. For example, field abc
            // with quote ' and side 0 gives "'abc'".
            l_intSeite=HitHelpers.sobjInteger(astrThisParams[2]).intValue();
          } catch (Exception e) {
            if (astrThisParams[2].equals("b")) l_intSeite=0; // HK_LR
            if (astrThisParams[2].equals("l")) l_intSeite=1; // HK_L
            if (astrThisParams[2].equals("r")) l_intSeite=2; // HK_R
          }
          switch (l_intSeite) {
            case 1:  l_astrParams[intThisColumn] = astrThisParams[1]+ l_astrParams[intThisColumn]; break; // HK_L
            case 2:  l_astrParams[intThisColumn] = l_astrParams[intThisColumn] + astrThisParams[1]; break; // HK_R
            default: l_astrParams[intThisColumn] = astrThisParams[1]+ l_astrParams[intThisColumn] + astrThisParams[1]; // HK_LR
          }

        } else if (objThisCmd.equals("POP_DEFAULT")) {
          // Fills in the second parameter only when the field is empty.
          if (l_astrParams[intThisColumn].length()>0) return p_strLine;
          l_astrParams[intThisColumn]=astrThisParams[1];

        } else if (objThisCmd.equals("POP_DLEFT")) {
          try {
            // Same computation as POP_LEFT.
            int l_intTo=HitHelpers.sobjInteger(astrThisParams[1]).intValue();
            l_astrParams[intThisColumn] = l_astrParams[intThisColumn].substring(0, l_intTo);
          } catch (Exception e) {
            return p_strLine;
          }

        } else if (objThisCmd.equals("POP_DRIGHT")) {
          try {
            // Unlike POP_RIGHT, this removes the first n characters: "ABCDEFG" with n=3 gives
            // "DEFG".
            int l_intFrom=HitHelpers.sobjInteger(astrThisParams[1]).intValue();
            l_astrParams[intThisColumn] = l_astrParams[intThisColumn].substring(l_intFrom);
          } catch (Exception e) {
            return p_strLine;
          }

        } else if (objThisCmd.equals("POP_CIF")) {
          // Replaces the field with the second parameter only when it equals the third; POP_CNIF
          // below does this only when it differs.
          if (!l_astrParams[intThisColumn].equals(astrThisParams[2])) return p_strLine;
          l_astrParams[intThisColumn]=astrThisParams[1];

        } else if (objThisCmd.equals("POP_CNIF")) {
          if (l_astrParams[intThisColumn].equals(astrThisParams[2])) return p_strLine;
          l_astrParams[intThisColumn]=astrThisParams[1];

        }

        StringBuffer l_objBuff;
        l_objBuff=new StringBuffer();
        // The separator goes only between kept fields, so excluded fields leave no empty slot.
        boolean l_blnErstes=true;
        for(int i=0; i<l_astrParams.length; i++) {
          if (l_astrParams[i]!=null) {
            if (!l_blnErstes) l_objBuff.append(p_chrSeparator);
            l_blnErstes=false;
            l_objBuff.append(l_astrParams[i]);
          }
        }

        // Nothing was appended, for example because the only field was excluded, so null drops the
        // line.
        if (l_objBuff.length()==0) return null;
        return l_objBuff.toString();

      } catch(Exception e) {
        throw new HitException(2,
                  "Fehler beim Anwenden von "+objThisCmd.strThisName+
                  " auf Zeile "+p_strLine+": "+e.toString());
      }
    }

  }

}
