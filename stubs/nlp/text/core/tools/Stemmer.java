/*
 * Stand-in for the NLP toolkit's Stemmer, which no registry serves: hands on to opennlp-tools' Porter stemmer.
 */
package nlp.text.core.tools;

import opennlp.tools.stemmer.PorterStemmer;

public class Stemmer {
	private PorterStemmer porter = new PorterStemmer();

	public String stem(String word) {
		return porter.stem(word);
	}
}
