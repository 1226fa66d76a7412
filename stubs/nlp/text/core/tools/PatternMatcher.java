/*
 * Stand-in for the NLP toolkit's PatternMatcher, which no registry serves: a regex matcher over a text.
 */
package nlp.text.core.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternMatcher {
	public static Matcher matcher(String text, String regex) {
		return Pattern.compile(regex).matcher(text);
	}
}
