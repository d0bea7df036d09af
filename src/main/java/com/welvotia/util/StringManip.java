/*
 * Static string helpers for HTML entity encoding and decoding, tag and control-character
 * stripping, XML character filtering, URL host extraction and small text normalizations. The
 * entity constants at the top are shared by HTMLEncode, HTMLDecode and the codeMap table. The
 * static initializer fills codeMap once, and after that only replaceHTMLEntityCodes reads it,
 * walking it in insertion order. That method passes each key to String.replaceAll as a regular
 * expression and each value as a replacement string, so values must be escaped accordingly. The
 * constructor throws, so the class is used only through its static methods.
 */
package com.welvotia.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringManip {

	/**
	 * Entity forms of the four characters that HTMLEncode escapes and HTMLDecode restores; codeMap
	 * also uses them as keys.
	 */
	private static final String AMP_HTML = "&amp;";
	private static final String LESS_THAN_HTML = "&lt;";
	private static final String MORE_THAN_HTML = "&gt;";
	private static final String QUOT_HTML = "&quot;";

	private static final char QUOTE_CHAR = '"';
	private static final char MORE_THAN_CHAR = '>';
	private static final char LESS_THAN_CHAR = '<';
	private static final char AMP_CHAR = '&';

	// for PostGres
	private static final String NULL_CHAR_SEQUENCE = new String(new byte[] {
			0x00 });

	/**
	 * Protected so subclasses can compile, but any subclass constructor must call this one, so no
	 * instance of any subclass can be created either.
	 */
	protected StringManip() {
		throw new UnsupportedOperationException(); // prevents calls from
		// subclass
	}

	static public String removeSurroundingQuotes(String str) {

		String result = str;
		// The length check keeps a bare pair of quotes as it is: "\"\"" is returned unchanged,
		// while "\"a\"" gives "a". str must not be null, because startsWith is called on it first.
		if (str.startsWith("\"") && str.endsWith("\"") && str.length() > 2) {
			result = str.substring(1, str.length() - 1);
		}

		return result;
	}

	static public String scrubNullCharactersForPostGres(String javaString) {
		if (javaString == null)
			return null;

		// Every occurrence is removed, not just leading or trailing ones; null passes through as
		// null.
		return javaString.replace(NULL_CHAR_SEQUENCE, "");
	}

	static public String getRootTagName(String fullTagName) {

		String rootTag = null;
		if (fullTagName != null) {

			// "a.b.c" gives "a", and ".a" gives "". A name made only of dots, such as "..", splits
			// into an empty array because split drops trailing empty strings, so the else branch
			// returns the whole input.
			String[] splitTagName = fullTagName.split("\\.");
			if (splitTagName.length > 0) {
				rootTag = splitTagName[0];
			} else {
				rootTag = fullTagName;
			}
		}

		return rootTag;
	}

	/**
	 * Retrieves the lower-cased host portion of a URL. Input without "//" is
	 * returned lower-cased and trimmed.
	 * 
	 * @param url
	 * @return
	 */
	static public String getHostFromUrl(String url) {

		String retval = url;
		if (retval == null) {
			return retval;
		}

		retval = retval.toLowerCase().trim();
		int start = retval.indexOf("//");
		if (start < 0) {
			return retval;
		}

		// The search starts after the two slashes so that the "//" itself is not taken as the end
		// of the host.
		int end = retval.indexOf("/", start + 2);
		if (end < 0) {
			end = retval.length();
		}

		retval = retval.substring(start + 2, end);
		// Drops a query or fragment, credentials and a port that follow or precede the host.
		retval = retval.split("[?#]", 2)[0];
		retval = retval.substring(retval.lastIndexOf('@') + 1).split(":", 2)[0];

		return retval;
	}

	/**
	 * Translates a string into ASCII HTML
	 */
	static public String HTMLEncode(String s) {
		if (s == null)
			return s;

		StringBuffer out = new StringBuffer();
		// The loop steps by Character.charCount, so a surrogate pair is read as one code point
		// rather than as two halves.
		for (int i = 0; i < s.length(); i += Character.charCount(s.codePointAt(i))) {
			int c = s.codePointAt(i);
			// Characters above 127 become decimal references, for example 233 becomes "&#233;", and
			// a character outside the BMP becomes one reference to its code point.
			if (c > 127)
				out.append("&#" + c + ";");
			else if (c == AMP_CHAR)
				out.append(AMP_HTML);
			else if (c == LESS_THAN_CHAR)
				out.append(LESS_THAN_HTML);
			else if (c == MORE_THAN_CHAR)
				out.append(MORE_THAN_HTML);
			else if (c == QUOTE_CHAR)
				out.append(QUOT_HTML);
			else
				out.appendCodePoint(c);
		}

		return out.toString();
	}

	static public String stripHTML(String str) {

		// Each tag is replaced by a space rather than removed, so "a<br>b" gives "a b" instead of
		// "ab". A '<' followed by a space is not a tag under this pattern, so "a < b" keeps its
		// '<'. str must not be null.
		String output = str.replaceAll("</?\\w++[^>]*+>", " ");

		output = output.replaceAll("(\n|\t|&nbsp;)", " ");
		output = output.replaceAll("\\s+", " ").trim();

		// Runs after whitespace is collapsed and trimmed, so remaining control characters inside
		// the text are deleted without leaving a space.
		output = output.replaceAll("\\p{Cntrl}", "");

		return output;
	}

	/**
	 * Decodes the basic named entities and numeric character references.
	 * 
	 * @param txt
	 * @return
	 */
	static public String HTMLDecode(String txt) {
		if (txt == null)
			return txt;

		String s = txt;
		// &amp; is replaced last, so "&amp;lt;" ends as "&lt;".
		s = s.replace(QUOT_HTML, "\"");
		s = s.replace(LESS_THAN_HTML, "<");
		s = s.replace(MORE_THAN_HTML, ">");

		StringBuffer retval = new StringBuffer();
		// Each whole numeric reference becomes the character with that code point, so "A&#66;C"
		// gives "ABC"; all other text is kept as it is.
		Matcher m = Pattern.compile("&#(\\d{1,9});").matcher(s);
		while (m.find()) {
			// At most nine digits are captured, which always fits in an int, so parseInt cannot
			// overflow here.
			int code = Integer.parseInt(m.group(1));
			// Numbers above the Unicode range are not valid code points and fall back to a cast to
			// char, which keeps only their low 16 bits.
			String decoded = Character.isValidCodePoint(code) ? new String(Character.toChars(code)) : String.valueOf((char) code);
			// quoteReplacement is needed because a decoded '$' or '\' would otherwise be read as a
			// group reference or escape by appendReplacement; "&#36;" must yield "$".
			m.appendReplacement(retval, Matcher.quoteReplacement(decoded));
		}
		m.appendTail(retval);

		// Because numeric references were decoded before this step, "&amp;#66;" ends as the
		// literal text "&#66;" rather than "B".
		return retval.toString().replace(AMP_HTML, "&");
	}

	/**
	 * LinkedHashMap keeps first-insertion order, and putting an existing key again only changes
	 * its value. So the repeated puts of QUOT_HTML, AMP_HTML, LESS_THAN_HTML and MORE_THAN_HTML
	 * further down leave those keys in their early positions.
	 */
	static private Map<String, String> codeMap = new LinkedHashMap<String, String>();

	static {

		// 1-127

		codeMap.put(QUOT_HTML, "\"");
		// Here "&amp;" is applied second, before "&lt;" and "&gt;". So "&amp;lt;" first becomes
		// "&lt;" and then "<", unlike in HTMLDecode.
		codeMap.put(AMP_HTML, "&");
		codeMap.put(LESS_THAN_HTML, "<");
		codeMap.put(MORE_THAN_HTML, ">");

		codeMap.put("&#32;", " ");
		codeMap.put("&#33;", "!");
		codeMap.put("&#34;", "\"");
		codeMap.put(QUOT_HTML, "\"");
		codeMap.put("&#35;", "#");
		// Values go to replaceAll as replacement strings, so '$' and '\' must be escaped. A
		// backslash before a character that is not special, as with '*', '+', '?' and '|', is
		// simply dropped, and the plain character is inserted.
		codeMap.put("&#36;", "\\$");
		codeMap.put("&#37;", "%");
		codeMap.put(AMP_HTML, "&");
		codeMap.put("&#38;", "&");
		codeMap.put("&#39;", "'");
		codeMap.put("&#x27;", "'");
		codeMap.put("&#40;", "(");
		codeMap.put("&#41;", ")");
		codeMap.put("&#42;", "\\*");
		codeMap.put("&#43;", "\\+");
		codeMap.put("&#44;", ",");
		codeMap.put("&#45;", "-");
		codeMap.put("&#46;", ".");
		codeMap.put("&#47;", "/");
		codeMap.put("&#48;", "0");
		codeMap.put("&#49;", "1");
		codeMap.put("&#50;", "2");
		codeMap.put("&#51;", "3");
		codeMap.put("&#52;", "4");
		codeMap.put("&#53;", "5");
		codeMap.put("&#54;", "6");
		codeMap.put("&#55;", "7");
		codeMap.put("&#56;", "8");
		codeMap.put("&#57;", "9");
		codeMap.put("&#58;", ":");
		codeMap.put("&#59;", ";");
		codeMap.put("&#60;", "<");
		codeMap.put(LESS_THAN_HTML, "<");
		codeMap.put(MORE_THAN_HTML, ">");
		codeMap.put("&#61;", "=");
		codeMap.put("&#62;", ">");
		codeMap.put("&#63;", "\\?");
		codeMap.put("&#64;", "@");
		codeMap.put("&#65;", "A");
		codeMap.put("&#66;", "B");
		codeMap.put("&#67;", "C");
		codeMap.put("&#68;", "D");
		codeMap.put("&#69;", "E");
		codeMap.put("&#70;", "F");
		codeMap.put("&#71;", "G");
		codeMap.put("&#72;", "H");
		codeMap.put("&#73;", "I");
		codeMap.put("&#74;", "J");
		codeMap.put("&#75;", "K");
		codeMap.put("&#76;", "L");
		codeMap.put("&#77;", "M");
		codeMap.put("&#78;", "N");
		codeMap.put("&#79;", "O");
		codeMap.put("&#80;", "P");
		codeMap.put("&#81;", "Q");
		codeMap.put("&#82;", "R");
		codeMap.put("&#83;", "S");
		codeMap.put("&#84;", "T");
		codeMap.put("&#85;", "U");
		codeMap.put("&#86;", "V");
		codeMap.put("&#87;", "W");
		codeMap.put("&#88;", "X");
		codeMap.put("&#89;", "Y");
		codeMap.put("&#90;", "Z");
		codeMap.put("&#91;", "[");
		// The Java literal holds two backslashes, which replaceAll turns into one.
		codeMap.put("&#92;", "\\\\");
		codeMap.put("&#93;", "]");
		codeMap.put("&#94;", "^");
		codeMap.put("&#95;", "_");
		codeMap.put("&#96;", "`");
		codeMap.put("&#97;", "a");
		codeMap.put("&#98;", "b");
		codeMap.put("&#99;", "c");
		codeMap.put("&#100;", "d");
		codeMap.put("&#101;", "e");
		codeMap.put("&#102;", "f");
		codeMap.put("&#103;", "g");
		codeMap.put("&#104;", "h");
		codeMap.put("&#105;", "i");
		codeMap.put("&#106;", "j");
		codeMap.put("&#107;", "k");
		codeMap.put("&#108;", "l");
		codeMap.put("&#109;", "m");
		codeMap.put("&#110;", "n");
		codeMap.put("&#111;", "o");
		codeMap.put("&#112;", "p");
		codeMap.put("&#113;", "q");
		codeMap.put("&#114;", "r");
		codeMap.put("&#115;", "s");
		codeMap.put("&#116;", "t");
		codeMap.put("&#117;", "u");
		codeMap.put("&#118;", "v");
		codeMap.put("&#119;", "w");
		codeMap.put("&#120;", "x");
		codeMap.put("&#121;", "y");
		codeMap.put("&#122;", "z");
		codeMap.put("&#123;", "{");
		codeMap.put("&#124;", "\\|");
		codeMap.put("&#125;", "}");
		codeMap.put("&#126;", "~");
		codeMap.put("&#700;", "'");

		// 128-255
		codeMap.put("&nbsp;", " ");
		codeMap.put("&nbsp", " ");
		// Unlike "&nbsp;", the numeric form of the non-breaking space is deleted rather than
		// turned into a space.
		codeMap.put("&#160;", "");
		// Every named entity in this block is replaced by a single space, not by the character it
		// names.
		codeMap.put("&iexcl;", " ");
		codeMap.put("&cent;", " ");
		codeMap.put("&pound;", " ");
		codeMap.put("&curren;", " ");
		codeMap.put("&yen;", " ");
		codeMap.put("&brvbar;", " ");
		codeMap.put("&sect;", " ");
		codeMap.put("&uml;", " ");
		codeMap.put("&copy;", " ");
		codeMap.put("&ordf;", " ");
		codeMap.put("&laquo;", " ");
		codeMap.put("&not;", " ");
		codeMap.put("&shy;", " ");
		codeMap.put("&reg;", " ");
		codeMap.put("&macr;", " ");
		codeMap.put("&deg;", " ");
		codeMap.put("&plusmn;", " ");
		codeMap.put("&sup2;", " ");
		codeMap.put("&sup3;", " ");
		codeMap.put("&acute;", " ");
		codeMap.put("&micro;", " ");
		codeMap.put("&para;", " ");
		codeMap.put("&middot;", " ");
		codeMap.put("&cedil;", " ");
		codeMap.put("&sup1;", " ");
		codeMap.put("&ordm;", " ");
		codeMap.put("&raquo;", " ");
		codeMap.put("&frac14;", " ");
		codeMap.put("&frac12;", " ");
		codeMap.put("&frac34;", " ");
		codeMap.put("&iquest;", " ");
		codeMap.put("&Agrave;", " ");
		codeMap.put("&Aacute;", " ");
		codeMap.put("&Acirc;", " ");
		codeMap.put("&Atilde;", " ");
		codeMap.put("&Auml;", " ");
		codeMap.put("&Aring;", " ");
		codeMap.put("&AElig;", " ");
		codeMap.put("&Ccedil;", " ");
		codeMap.put("&Egrave;", " ");
		codeMap.put("&Eacute;", " ");
		codeMap.put("&Ecirc;", " ");
		codeMap.put("&Euml;", " ");
		codeMap.put("&Igrave;", " ");
		codeMap.put("&Iacute;", " ");
		codeMap.put("&Icirc;", " ");
		codeMap.put("&Iuml;", " ");
		codeMap.put("&ETH;", " ");
		codeMap.put("&Ntilde;", " ");
		codeMap.put("&Ograve;", " ");
		codeMap.put("&Oacute;", " ");
		codeMap.put("&Ocirc;", " ");
		codeMap.put("&Otilde;", " ");
		codeMap.put("&Ouml;", " ");
		codeMap.put("&times;", " ");
		codeMap.put("&Oslash;", " ");
		codeMap.put("&Ugrave;", " ");
		codeMap.put("&Uacute;", " ");
		codeMap.put("&Ucirc;", " ");
		codeMap.put("&Uuml;", " ");
		codeMap.put("&Yacute;", " ");
		codeMap.put("&THORN;", " ");
		codeMap.put("&szlig;", " ");
		codeMap.put("&agrave;", " ");
		codeMap.put("&aacute;", " ");
		codeMap.put("&acirc;", " ");
		codeMap.put("&atilde;", " ");
		codeMap.put("&auml;", " ");
		codeMap.put("&aring;", " ");
		codeMap.put("&aelig;", " ");
		codeMap.put("&ccedil;", " ");
		codeMap.put("&egrave;", " ");
		codeMap.put("&eacute;", " ");
		codeMap.put("&ecirc;", " ");
		codeMap.put("&euml;", " ");
		codeMap.put("&igrave;", " ");
		codeMap.put("&iacute;", " ");
		codeMap.put("&icirc;", " ");
		codeMap.put("&iuml;", " ");
		codeMap.put("&eth;", " ");
		codeMap.put("&ntilde;", " ");
		codeMap.put("&ograve;", " ");
		codeMap.put("&oacute;", " ");
		codeMap.put("&ocirc;", " ");
		codeMap.put("&otilde;", " ");
		codeMap.put("&ouml;", " ");
		codeMap.put("&divide;", " ");
		codeMap.put("&oslash;", " ");
		codeMap.put("&ugrave;", " ");
		codeMap.put("&uacute;", " ");
		codeMap.put("&ucirc;", " ");
		codeMap.put("&uuml;", " ");
		codeMap.put("&yacute;", " ");
		codeMap.put("&thorn;", " ");
		codeMap.put("&yuml;", " ");

		codeMap.put("&ldquo;", "\"");
		codeMap.put("&rdquo;", "\"");

		codeMap.put("&lsquo;", "'");
		codeMap.put("&rsquo;", "'");

		codeMap.put("&ldquo", "\"");
		codeMap.put("&rdquo", "\"");

		codeMap.put("&lsquo", "'");
		codeMap.put("&rsquo", "'");

		codeMap.put("&mdash;", "-");

		codeMap.put("&apos;", "'");

	}

	/**
	 * Replaces known HTML entities/ascii codes with the intended character
	 */
	static public String replaceHTMLEntityCodes(String s) {

		String txt = s;
		// Codes are applied in the order in which the map is filled, each full form (&nbsp;)
		// before its short form (&nbsp).
		for (String code : codeMap.keySet()) {

			// Relies on the keys holding no regex metacharacters, since each key is compiled as a
			// pattern. s must not be null.
			txt = txt.replaceAll(code, codeMap.get(code));

			// Keys such as "&#65;" are also matched in the zero-padded form "&#065;".
			if (code.contains("&#") && code.length() == 5) {
				// Only keys of exactly five characters get a padded form, that is two-digit keys
				// such as "&#65;". Three-digit keys such as "&#100;" are six characters long, so
				// only their exact form is matched.
				String paddedCode = code.substring(0, code.indexOf("#") + 1)
						+ "0" + code.substring(code.indexOf("#") + 1);
				txt = txt.replaceAll(paddedCode, codeMap.get(code));
			}
		}

		// replace all the unknown char codes with space ...
		txt = txt.replaceAll("&#[0-9]{3,4};", " ");

		// By this point every reference with three or four digits that was not in the map has
		// become a space, e.g. "&#233;" gives " ". References with one, two or five or more digits
		// are left unchanged.
		return txt;
	}

	/**
	 * Eliminates characters that are not defined as valid in XML documents via
	 * the XML spec Characters defined to be valid in an XML doc These characters
	 * map to Unicode values. Following the XML 1.0 specification, valid
	 * characters include: #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD] |
	 * [#x10000-#x10FFFF]
	 */
	static public String stripNonValidXMLCharacters(String in) {
		if (in == null)
			return null;

		if ("".equals(in))
			return "";

		StringBuffer out = new StringBuffer(); // Used to hold the output.

		// Iterating by code point lets a valid surrogate pair match the supplementary range as one
		// value. A lone surrogate yields a value between 0xD800 and 0xDFFF, which no range
		// accepts, so it becomes a space.
		for (int i = 0; i < in.length(); i += Character.charCount(in.codePointAt(i))) {
			int current = in.codePointAt(i);

			if ((current == 0x9)
					|| (current == 0xA)
					|| (current == 0xD)
					|| ((current >= 0x20) && (current <= 0xD7FF))
					|| ((current >= 0xE000) && (current <= 0xFFFD))
					|| ((current >= 0x10000) && (current <= 0x10FFFF))) {
				if (Character.isWhitespace(current))
					current = ' ';

				out.appendCodePoint(current);
			} else {
				out.append(" ");
			}
		}

		String txt = out.toString();
		txt = txt.replaceAll("\\s+", " ").trim();

		return txt;
	}

	/**
	 * Strips all periods from the inputted string.
	 * 
	 * @param txt
	 * @return The inputted string with all periods removed.
	 */
	static public String stripAbbrevPunctuation(String txt) {
		if (txt == null)
			return null;

		// Only periods are removed, e.g. "U.S.A." gives "USA".
		return txt.replaceAll("\\.", "");
	}

	static public String normalizeZipTo5Digits(String zip) {
		if (zip == null)
			return null;

		String retval = zip.trim();

		if (retval.length() < 5)
			return null;

		// Anything after the fifth character is dropped, so "12345-6789" gives "12345". Input
		// shorter than five characters after trimming returns null.
		retval = retval.substring(0, 5);

		try {
			// The parse only checks that the five characters form an int. The result is discarded,
			// so a value with leading zeros such as "02134" is returned as written.
			Integer.parseInt(retval);
		} catch (NumberFormatException nfe) {
			return null;
		}

		return retval;
	}

	static public String stripUnicodeChars(String s) {
		StringBuffer retval = new StringBuffer();

		int len = s.length();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			// Keeps only chars 0 to 255: "café" stays intact, while '€' and both halves of any
			// surrogate pair are dropped. s must not be null.
			if ((c & 0xFF00) == 0)
				retval.append(c);
		}

		return retval.toString();
	}

	static public boolean stringCollectionIsEmpty(Collection<String> cs) {
		if (cs == null || cs.isEmpty())
			return true;

		boolean retval = true;
		for (String s : cs) {
			// The collection counts as empty when every element is null or only whitespace, e.g.
			// [null, "  "] gives true.
			if (s != null && s.trim().length() > 0) {
				retval = false;
				break;
			}
		}

		return retval;
	}

	/**
	 * Capitalizes the first word character of each space-separated token and
	 * lower-cases the rest.
	 * 
	 * @param str
	 * @return
	 */
	public static String toCamelCase(String str) {
		if (str == null)
			return null;

		// Computed once over the whole input, so one lower-case letter anywhere stops ampersand
		// splitting for tokens whose length is not 3.
		boolean allUpperCase = allUpperCase(str);

		// Splitting on single spaces makes empty tokens from runs of spaces. Each empty token adds
		// one more space, so "a  b" gives "A  B" with both inner spaces kept.
		String[] tokens = str.split(" ");

		String newStr = "";
		for (String token : tokens) {

			String tokStr = token;

			// Tokens like B&B are split around the ampersand and each part
			// capitalized separately
			Pattern ampersandPattern = Pattern.compile("&");
			Matcher m = ampersandPattern.matcher(tokStr);

			// Only the first '&' splits a token. "B&B" gives "B & B", and "AT&T" in an all-upper
			// string gives "At & T".
			if ((allUpperCase || tokStr.length() == 3) && m.find()) {
				int startIndexOfAmpersand = m.start();
				String sub1 = token.substring(0, startIndexOfAmpersand);
				String sub2 = token.substring(startIndexOfAmpersand + 1);

				newStr = newStr + camelCase(sub1) + " & " + camelCase(sub2)
						+ " ";

				continue;
			}

			Pattern p = Pattern.compile("\\w");
			m = p.matcher(tokStr);

			int startIndexOfWordChar = -1;
			if (m.find()) {
				startIndexOfWordChar = m.start();
			}

			// A token with no word character, such as "--", is kept as it is. A leading non-word
			// prefix is kept, and the first word character after it is capitalized, so "(hello"
			// gives "(Hello".
			if (startIndexOfWordChar < 0) {
				newStr += token + " ";
			} else if (startIndexOfWordChar == 0) {
				newStr += token.substring(0, 1).toUpperCase()
						+ token.substring(1).toLowerCase() + " ";
			} else {
				newStr += token.substring(0, startIndexOfWordChar)
						+ token.substring(startIndexOfWordChar,
								1 + startIndexOfWordChar).toUpperCase()
								+ token.substring(
										1 + startIndexOfWordChar).toLowerCase()
										+ " ";
			}
		}
		return newStr.trim();
	}

	private static String camelCase(String str) {
		if (str == null)
			return null;

		if (str.trim().length() == 0)
			return "";

		// The rest of the part is lower-cased, so "MCDONALD" gives "Mcdonald".
		return str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
	}

	public static boolean allUpperCase(String str) {
		// Non-letters are ignored, so a string with no letters, including "", returns true. str
		// must not be null.
		for (char c : str.toCharArray()) {
			if (Character.isLetter(c) && !Character.isUpperCase(c)) {
				return false;
			}
		}
		return true;
	}

	static public List<Integer> commaSeparatedNumbersToIntList(String numbersString) {
		List<Integer> output = new ArrayList<Integer>();
		if (numbersString == null || numbersString.equals("")) {
			return output;
		}
		String[] splitNumbers = numbersString.split(",");
		for (String number : splitNumbers) {
			// Empty pieces from doubled commas are skipped: "1,,2" gives [1, 2]. Pieces are not
			// trimmed, so "1, 2" throws NumberFormatException.
			if (!number.equals("")) output.add(Integer.valueOf(number));
		}
		return output;
	}

	static public <T> String collectionToString(Collection<T> collection, String separator) {
		String delimiter = "";
		StringBuilder output = new StringBuilder();
		for (T item: collection) {
			// The separator goes before every item except the first, so [a, b] with ", " gives "a,
			// b" and an empty collection gives "". Items must not be null.
			output.append(delimiter + item.toString());
			delimiter = separator;
		}
		return output.toString();
	}

	static public String removeApostropheChars(String str) {
		if (str == null) {
			return null;
		}
		// Removes only the ASCII apostrophe and the backtick, so "don't" gives "dont".
		return str.replaceAll("['`]", "");
	}
}
