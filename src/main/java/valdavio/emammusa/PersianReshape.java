package valdavio.emammusa;

/**
 * Writes Arabic-script letters in their joined presentation forms, for Android versions that draw
 * them unjoined. Everything that is not one of these letters stays as it is and breaks the joining.
 */
public class PersianReshape {

	private static final String LETTERS = "ءآأؤإئابةتثجحخدذرزسشصضطظعغفقكلمنهويپچژکگی";
	// The isolated form of each letter above. Its final, initial and medial forms follow it.
	private static final String ISOLATED = "\uFE80\uFE81\uFE83\uFE85\uFE87\uFE89\uFE8D\uFE8F"
			+ "\uFE93\uFE95\uFE99\uFE9D\uFEA1\uFEA5\uFEA9\uFEAB\uFEAD\uFEAF\uFEB1\uFEB5\uFEB9"
			+ "\uFEBD\uFEC1\uFEC5\uFEC9\uFECD\uFED1\uFED5\uFED9\uFEDD\uFEE1\uFEE5\uFEE9\uFEED"
			+ "\uFEF1\uFB56\uFB7A\uFB8A\uFB8E\uFB92\uFBFC";
	// Letters that join only the letter before them: no initial or medial form.
	private static final String RIGHT_JOINING = "آأإادذرزژوؤة";
	// Lam before one of these becomes the lam-alef ligature at 0xFEF5, 0xFEF7, 0xFEF9, 0xFEFB.
	private static final String ALEFS = "آأإا";

	/** Reshapes the letters and leaves digits alone. */
	public static String reshape(String text) {
		return reshape(text, false);
	}

	/** Reshapes the letters and writes the digits outside HTML tags as Persian digits. */
	public static String reshape_valdavio(String text) {
		return reshape(text, true);
	}

	private static boolean joinsBefore(char c) {
		// Hamza is the one letter in LETTERS that joins on neither side.
		return c != 'ء' && LETTERS.indexOf(c) >= 0;
	}

	private static boolean joinsBoth(char c) {
		// Only a letter that joins on both sides links to the letter after it.
		return joinsBefore(c) && RIGHT_JOINING.indexOf(c) < 0;
	}

	/**
	 * text must not be null. Joining is judged from the input characters, not from the forms
	 * already written.
	 */
	private static String reshape(String text, boolean persianDigits) {
		StringBuilder out = new StringBuilder(text.length());
		boolean inTag = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int letter = LETTERS.indexOf(c);
			boolean joinedBefore = i > 0 && joinsBoth(text.charAt(i - 1));
			boolean lamAlef = c == 'ل' && i + 1 < text.length()
					&& ALEFS.indexOf(text.charAt(i + 1)) >= 0;
			// The tag state changes before the digit check, so the 1 of "<h1>" stays ASCII.
			if (c == '<') {
				inTag = true;
			} else if (c == '>') {
				inTag = false;
			}

			if (letter < 0) {
				if (persianDigits && !inTag && c >= '0' && c <= '9') {
					// '0' to '9' map by the same offset onto '۰' to '۹'.
					c = (char) (c - '0' + '۰');
				}
				out.append(c);
			} else if (lamAlef) {
				// The ligature replaces the alef, so it is skipped. Alef is index 3: 0xFEF5 + 6 =
				// 0xFEFB alone, and 0xFEFC after a joining letter.
				i++;
				out.append((char) (0xFEF5 + 2 * ALEFS.indexOf(text.charAt(i))
						+ (joinedBefore ? 1 : 0)));
			} else if (joinsBefore(c)) {
				boolean joinedAfter = joinsBoth(c) && i + 1 < text.length()
						&& joinsBefore(text.charAt(i + 1));
				// This is added to the isolated form: 0 isolated, 1 final, 2 initial, 3 medial.
				int form = joinedBefore ? (joinedAfter ? 3 : 1) : (joinedAfter ? 2 : 0);
				out.append((char) (ISOLATED.charAt(letter) + form));
			} else {
				// Only hamza reaches here. It keeps its isolated form.
				out.append(ISOLATED.charAt(letter));
			}
		}
		return out.toString();
	}
}
