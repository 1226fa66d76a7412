/*
 * One parsed report and its totals; getSentences joins the turns' sentence lists into one new
 * list, so positions run across turns.
 */
package open.c.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BugReport {
	public Integer id;
	public String title;
	public List turns;
	public Map titleTermCounts;
	public Map termCounts;
	public int tokenCount;
	public int charCount;
	public int sentenceCount;

	/**
	 * Every sentence of the report's turns, in order.
	 */
	public List getSentences() {
		List sentences = new ArrayList();
		for (Object t : turns)
			sentences.addAll(((Turn) t).sentences);
		return sentences;
	}
}
