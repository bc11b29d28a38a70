/*
 * Prints the character encoding an InputStreamReader uses when no charset is given, using a German
 * sample text.
 */
package DraveVex;

import java.io.InputStreamReader;

public class DumpCharEncoding {

	public static void main(String[] args) {
		String text = "Das ist ein Test mit ä, ö und ü.";
		InputStreamReader source = new InputStreamReader(new java.io.StringBufferInputStream(text));
		System.out.println("Verwendetes Character Encoding: " + source.getEncoding());
	}
	
}
