/*
 * Finds structured regions in bug report text: runs of code-like lines, numbered or lettered
 * lists, and blocks of "key: value" or identifier lines. analyze loads every report, then runs the
 * three collectors on each report in a fixed order, all sharing one seenKeys set of
 * "reportId.turn.sentenceIndex" strings. A sentence claimed by an earlier collector is skipped by
 * the later ones, so assignment blocks take priority over lists, and lists over key-value blocks.
 * Results go into three public lists of Pair(reportId, set of "turn.sentenceIndex" strings).
 */
package open.bugs.deepsum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import nlp.text.core.tools.PatternMatcher;
import open.c.config.Config;
import open.c.model.BugReport;
import open.c.model.Sentence;
import open.c.model.Turn;
import org.apache.commons.lang3.tuple.Pair;

public final class ReportListDetector {
	/**
	 * Running total of sentences placed in key-value blocks, shared by all instances; analyze
	 * never resets it.
	 */
	private static int groupedLines = 0;
	/**
	 * Each entry is Pair(report id, set of "turn.sentenceIndex" keys), as are the two lists below;
	 * analyze replaces all three with fresh lists.
	 */
	public List assignmentBlocks = new ArrayList();
	public List keyValueBlocks = new ArrayList();
	public List listGroups = new ArrayList();
	/**
	 * Claimed-sentence keys of the form "reportId.turn.sentenceIndex"; the report id keeps keys
	 * from different reports distinct.
	 */
	private Set seenKeys = new HashSet();

	public ReportListDetector() {
	}

	/**
	 * An empty sentence counts as code, so blank lines do not break a block.
	 */
	private static boolean isCodeLine(String sentence) {
		String[] exprs = { ".*?=.*?;$", "if\\s*\\(.*", "\\(*.?\\).*?;", "while\\s\\(", "=.*?\\(", "=.*?,", "\\(.*?,$",
				"\\(.*?\\)$", "return.*?;", "list.*?;", "response.*?;", "\\+\\+.*?;" };
		String[] strs = { "{", "}", "class", "public", "interface", "static", ");", "// ", "/*", "==" };

		int i;
		if (sentence.length() <= 0)
			return true;
		// Cheap substring checks run before the regular expressions; any single hit marks the line
		// as code.
		for (i = 0; i < strs.length; i++)
			if (sentence.contains(strs[i]))
				return true;

		for (i = 0; i < exprs.length; i++)
			if (PatternMatcher.matcher(sentence, exprs[i]).find())
				return true;

		return false;
	}

	// Groups consecutive code-like sentences around an assignment or comparison
	private void collectAssignments(Integer brId, List sentences, Set seenKeys) {
		int sentencesSize;
		// Reports with more than 500 sentences get no assignment blocks at all.
		if ((sentencesSize = sentences.size()) > 500) {
			return;
		}

		String[] exprs = { ".*?=.*?;$" };
		for (int i = 0; i < sentencesSize; i++) {
			String text;
			Matcher matcher = PatternMatcher.matcher(text = ((Sentence) sentences.get(i)).text, exprs[0]);
			int startStatement = 0;
			int endStatement = 0;

			// A trigger is a sentence matching "x = y;" or containing "==", and the block grows
			// outward from it in both directions.
			if (matcher.find() || text.contains("=="))
			{
				// Walks back while lines are code-like and unclaimed. If index 0 is code too, the
				// start stays 0.
				for (int j = i; j >= 0; j--) {
					if (isCodeLine(((Sentence) sentences.get(j)).text) && !seenKeys
							.contains(brId + "." + ((Sentence) sentences.get(j)).turnNumber + "."
									+ ((Sentence) sentences.get(j)).sentenceIndex)) {
						continue;
					}
					startStatement = j + 1;
					break;
				}

				// endStatement is the first non-code index, or the size when the code runs to the
				// last sentence, and the block is [start, end). It is always at least i.
				for (int j = i; j < sentencesSize; j++) {
					if (isCodeLine(((Sentence) sentences.get(j)).text) && !seenKeys
							.contains(brId + "." + ((Sentence) sentences.get(j)).turnNumber + "."
									+ ((Sentence) sentences.get(j)).sentenceIndex)) {
						if (j == sentencesSize - 1) {
							endStatement = j + 1;
						}
					} else {
						endStatement = j;
						break;
					}
				}

				// Only blocks of two or more sentences are kept. For example, with code at indices
				// 3 to 6 and prose at 2 and 7, a trigger at 5 gives start 3, end 7 and the keys of
				// sentences 3, 4, 5 and 6.
				if (endStatement - startStatement > 1) {
					Set indices = new HashSet();
					for (int k = startStatement; k < endStatement; k++) {
						Sentence sentk = (Sentence) sentences.get(k);
						indices.add(sentk.turnNumber + "." + sentk.sentenceIndex);
						seenKeys.add(brId + "." + sentk.turnNumber + "." + sentk.sentenceIndex);
					}

					assignmentBlocks.add(Pair.of(brId, indices));
				}

				// Resumes scanning after the block: the loop's increment moves i to endStatement +
				// 1, since endStatement itself is not code or is already claimed.
				i = endStatement;
			}
		}

	}

	// Groups numbered ("1.", "(2)", "3-") and lettered ("a.", "b)") list items
	private void collectEnumerations(Integer brId, List sentences, Set seenKeys) {
		int sentencesSize = sentences.size();

		String num;
		Set indices;
		Matcher enumMatcher;

		// Starts at -1 so any first number, including 0, opens the first group.
		int prevval = -1;
		indices = new HashSet();
		Sentence sentence;

		for (int i = 0; i < sentencesSize; i++) {
			if ((enumMatcher = PatternMatcher.matcher((sentence = (Sentence) sentences.get(i)).text,
					"^\\(?([0-9]+)(\\.|\\.\\)|\\)|\\-)[a-zA-Z \t].*")).find()) {
				if (seenKeys.contains(brId + "." + sentence.turnNumber + "." + sentence.sentenceIndex))
					continue;
				// Numbers longer than four digits are neither grouped nor claimed.
				if ((num = enumMatcher.group(1)).length() <= 4) {
					int currentval;
					// A number not greater than the previous one closes the current group. For
					// example, items 1, 2, 3, 1, 2 give the groups {1,2,3} and {1,2}. Groups span
					// the whole report rather than a single turn.
					if ((currentval = Integer.valueOf(enumMatcher.group(1))) > prevval) {
						indices.add(sentence.turnNumber + "." + sentence.sentenceIndex);
					} else {
						listGroups.add(Pair.of(brId, indices));
						indices = new HashSet();
						indices.add(sentence.turnNumber + "." + sentence.sentenceIndex);
					}
					prevval = currentval;
					seenKeys.add(brId + "." + sentence.turnNumber + "." + sentence.sentenceIndex);
				}
			}

		}

		if (indices.size() > 0) {
			listGroups.add(Pair.of(brId, indices));
		}

		// An empty string sorts before every letter, so the first lettered item always joins the
		// group. compareTo follows character codes, so "B" after "a" starts a new group.
		String prevchar = "";
		indices = new HashSet();

		String nextchar;
		for (int i = 0; i < sentencesSize; i++) {
			if ((enumMatcher = PatternMatcher.matcher((sentence = (Sentence) sentences.get(i)).text,
					"^\\(?([a-zA-Z])(\\.|\\.\\)|\\))[a-zA-Z \t].*")).find()) {
				if (seenKeys.contains(brId + "." + sentence.turnNumber + "." + sentence.sentenceIndex))
					continue;
				if ((nextchar = enumMatcher.group(1)).compareTo(prevchar) > 0) {
					indices.add(sentence.turnNumber + "." + sentence.sentenceIndex);
				} else {
					listGroups.add(Pair.of(brId, indices));
					indices = new HashSet();
					indices.add(sentence.turnNumber + "." + sentence.sentenceIndex);
				}
				prevchar = nextchar;
				seenKeys.add(brId + "." + sentence.turnNumber + "." + sentence.sentenceIndex);
			}
		}

		if (indices.size() > 0) {
			listGroups.add(Pair.of(brId, indices));
		}
	}

	/**
	 * Lines ending in "." or "?" read as prose and are excluded from key-value blocks.
	 */
	private static boolean endsSentence(String text) {
		String[] enders = { ".", "?" };
		for (int i = 0; i < enders.length; i++) {
			if (text.endsWith(enders[i]))
				return true;
		}
		return false;
	}

	// Groups runs of "key: value" or identifier_like sentences within each turn
	private void collectKeyValueBlocks(Integer brId, List<Turn> turns, Set seenKeys) {
		String keyvalPattern = "[a-zA-Z0-9]+[\\s\\pP]*:[\\s\\pP]*[a-zA-Z0-9]+";
		String identifierPattern = "\\w+[_]\\w+";

		String text;

		int sentencesSize;
		List sentences;
		for (int i = 0, turnsSize = turns.size(); i < turnsSize; i++) {

			sentencesSize = (sentences = turns.get(i).sentences).size();
			List groups = new ArrayList();
			for (int j = 0; j < sentencesSize; j++) {
				// Each matching sentence first becomes a one-sentence group [j, j+1) within the
				// current turn.
				if (endsSentence(text = ((Sentence) sentences.get(j)).text)
						|| seenKeys.contains(brId + "." + ((Sentence) sentences.get(j)).turnNumber + "."
								+ ((Sentence) sentences.get(j)).sentenceIndex))
					continue;

				Matcher keyvalMatcher = PatternMatcher.matcher(text, keyvalPattern);
				Matcher identifierMatcher = PatternMatcher.matcher(text, identifierPattern);

				if (keyvalMatcher.find()
						|| (identifierMatcher.find() && ((Sentence) sentences.get(j)).length.intValue() < 5)) {
					Goldset group = new Goldset(this);
					group.startIndex = j;
					group.endIndex = (j + 1);
					groups.add(group);
				}

			}

			// Merge directly adjacent groups
			int groupsSize = groups.size();
			// Chains groups whose end equals the next one's start into the first group and nulls
			// the absorbed ones. Setting j to l - 1 makes the outer j++ resume at the first group
			// that broke the chain.
			for (int j = 0; j < groupsSize; j++) {
				Goldset g1 = (Goldset) groups.get(j);
				for (int l = j + 1; l < groupsSize; l++) {
					Goldset g2 = (Goldset) groups.get(l);
					if (g1.endIndex != g2.startIndex) {
						j = l - 1;
						break;
					}
					g1.endIndex = g2.endIndex;
					j = l;
					groups.set(l, null);
				}

			}

			List newGroups = new ArrayList();
			Iterator gIt = groups.iterator();
			Goldset g;
			while (gIt.hasNext())
				if ((g = (Goldset) gIt.next()) != null && g.endIndex - g.startIndex > 1)
					newGroups.add(g);

			groups = newGroups;

			// Merge groups separated by at most three sentences
			groupsSize = groups.size();
			for (int j = 0; j < groupsSize; j++) {
				Goldset g1 = (Goldset) groups.get(j);
				for (int l = j + 1; l < groupsSize; l++) {
					Goldset g2 = (Goldset) groups.get(l);
					if (g1.endIndex - g1.startIndex > 1 && g2.endIndex - g2.startIndex > 1
							&& g2.startIndex - g1.endIndex <= 3) {
						g1.endIndex = g2.endIndex;
						j = l;
						groups.set(l, null);
						continue;
					}
					j = l - 1;
					break;
				}
			}

			Iterator gIt2 = groups.iterator();
			Goldset g2;
			while (gIt2.hasNext()) {
				if ((g2 = (Goldset) gIt2.next()) != null) {
					// Every sentence in the merged range, including bridged gap sentences, is
					// recorded and claimed.
					groupedLines += g2.endIndex - g2.startIndex;

					Set indices = new HashSet();
					for (int k = g2.startIndex; k < g2.endIndex; k++) {
						Sentence sentk = (Sentence) sentences.get(k);
						indices.add(sentk.turnNumber + "." + sentk.sentenceIndex);
						seenKeys.add(brId + "." + sentk.turnNumber + "." + sentk.sentenceIndex);
					}

					keyValueBlocks.add(Pair.of(brId, indices));
				}

			}

		}

	}

	public final void analyze() throws IOException {
		// Loads the reports from bugreports.xml under Config.datasetDir and preprocesses them
		// before any sentences are read.
		List brs = Goldset.parseBugReports(Config.datasetDir + "bugreports.xml");
		Goldset.preprocess(brs);
		seenKeys = new HashSet();
		assignmentBlocks = new ArrayList();
		keyValueBlocks = new ArrayList();
		listGroups = new ArrayList();
		Iterator it = brs.iterator();
		BugReport r;
		while (it.hasNext()) {
			Integer brId = (r = (BugReport) it.next()).id;
			List sentences = r.getSentences();
			// The order of these three calls sets which collector wins a sentence, because each
			// one skips keys already in seenKeys.
			collectAssignments(brId, sentences, seenKeys);
			collectEnumerations(brId, sentences, seenKeys);
			collectKeyValueBlocks(brId, r.turns, seenKeys);
		}

	}
}
