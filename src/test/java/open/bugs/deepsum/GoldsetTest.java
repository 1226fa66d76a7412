/*
 * Tests Goldset's steps against the dataset under Config.datasetDir and against small hand-built
 * inputs. Indexes holds static maps that preprocess fills and that some tests overwrite, so every
 * test that reads them first sets them itself.
 */
package open.bugs.deepsum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import open.c.config.Config;
import open.c.model.BugReport;
import open.c.model.Indexes;
import open.c.model.Sentence;
import open.c.model.Turn;

public class GoldsetTest {

	static List corpus() throws IOException {
		return Goldset.parseBugReports(Config.datasetDir + "bugreports.xml");
	}

	/**
	 * The index counts across all turns of the report, because getSentences flattens them.
	 */
	static Sentence sentence(List bugs, int bug, int index) {
		return (Sentence) ((BugReport) bugs.get(bug)).getSentences().get(index);
	}

	@Test
	public void parseSplitsIdsLowercasesAndStripsQuotes() throws Exception {
		List bugs = corpus();
		assertEquals(2, bugs.size());
		BugReport bug = (BugReport) bugs.get(0);
		assertEquals(Integer.valueOf(1), bug.id);
		Turn turn = (Turn) bug.turns.get(1);
		assertEquals("bob", turn.speaker);
		assertEquals("2026-01-06 09:40", turn.date);
		// The tenth sentence in the flattened list is labelled 1.10, so sentence numbers within a
		// turn start at 1.
		Sentence s = sentence(bugs, 0, 9);
		assertEquals(Integer.valueOf(1), s.turnNumber);
		assertEquals(Integer.valueOf(10), s.sentenceIndex);
		assertEquals("2. save each part alone", s.text);
	}

	@Test
	public void preprocessCountsStemsTotalsAndMarksGoldset() throws Exception {
		List bugs = corpus();
		Goldset.preprocess(bugs);
		Sentence s = sentence(bugs, 0, 0);
		assertEquals(Integer.valueOf(1), s.termCounts.get("crash"));
		assertEquals(Integer.valueOf(9), s.length);
		assertEquals(Integer.valueOf(s.text.length()), s.charCount);
		assertTrue(s.relevant);
		assertFalse(sentence(bugs, 0, 1).relevant);
		// The totals cover the whole corpus: 26 sentences, 8 of which belong to the second report,
		// leaving 18 for the first.
		assertEquals(2, Indexes.bugCount);
		assertEquals(4, Indexes.turnCount);
		assertEquals(26, Indexes.sentenceCount);
		// The same term is counted at different granularities: "save" gives 2 at turn level and 6
		// at sentence level.
		assertEquals(Integer.valueOf(2), Indexes.bugFreq.get("editor"));
		assertEquals(Integer.valueOf(2), Indexes.turnFreq.get("save"));
		assertEquals(Integer.valueOf(6), Indexes.sentenceFreq.get("save"));
		BugReport bug = (BugReport) bugs.get(1);
		assertEquals(8, bug.sentenceCount);
		assertEquals(44, bug.tokenCount);
		assertEquals(266, bug.charCount);
	}

	@Test
	public void goldsetLineNamingMismatchedSentenceIsReportedAndSkipped() throws Exception {
		List bugs = corpus();
		// Relabelling sentence 1.2 as 1.7 makes the gold line "1,1.2" name no sentence.
		// loadGoldset then prints bug, turn and sentence and marks nothing, while "1,1.3" still
		// marks the next sentence.
		sentence(bugs, 0, 1).sentenceIndex = 7;
		File gold = File.createTempFile("goldset", ".txt");
		gold.deleteOnExit();
		FileUtils.writeStringToFile(gold, "1,1.2\n1,1.3\n", Config.encoding);
		// Output is captured to read the error line; restoring it in finally keeps later tests
		// from writing into the buffer if loading throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			Goldset.loadGoldset(gold.getPath(), bugs);
		} finally {
			System.setOut(out);
		}
		assertEquals("parseGoldset error 1 1 2", printed.toString().trim());
		assertFalse(sentence(bugs, 0, 1).relevant);
		assertTrue(sentence(bugs, 0, 2).relevant);
	}

	@Test
	public void applyStopwordsPrunesSentencesTokensAndIndexes() throws Exception {
		List bugs = corpus();
		Goldset.preprocess(bugs);
		Sentence s = sentence(bugs, 0, 0);
		// Checking that "the" is present first shows that its later absence comes from pruning.
		assertTrue(s.termCounts.containsKey("the"));
		Goldset.applyStopwords(bugs);
		assertEquals(Arrays.asList("editor", "crash", "save", "larg", "file"), s.tokens);
		// One count entry remains per kept token, so the counts stay in step with the pruned token
		// list.
		assertEquals(s.tokens.size(), s.termCounts.size());
		assertFalse(((BugReport) bugs.get(0)).termCounts.containsKey("the"));
		assertFalse(Indexes.bugFreq.containsKey("the"));
		assertFalse(Indexes.turnFreq.containsKey("when"));
		assertFalse(Indexes.sentenceFreq.containsKey("thi"));
		assertTrue(Indexes.bugFreq.containsKey("editor"));
	}

	/**
	 * Builds a one-row summary whose value and weight are what selectWithinBudget trades off.
	 */
	static BugSummary item(int value, int weight, int index, String text) {
		BugSummary summary = new BugSummary();
		summary.addRow(value, weight, false, index, 1, text);
		return summary;
	}

	@Test
	public void selectWithinBudgetPicksBestValueAndNeverTooHeavyItem() {
		// Budget 4: weights 2 and 3 don't fit together, so value 5 beats value 4. In the second
		// call the weight-9 item never fits despite value 100, and the other two weigh 3.
		assertArrayEquals(new int[] { 1, 0 }, Goldset.selectWithinBudget(Arrays.asList(item(5, 2, 0, ""), item(4, 3, 1, "")), 4));
		assertArrayEquals(new int[] { 0, 1, 1 },
				Goldset.selectWithinBudget(Arrays.asList(item(100, 9, 0, ""), item(1, 1, 1, ""), item(2, 2, 2, "")), 4));
	}

	@Test
	public void mergeMovesQuotedSentenceValueIntoItsSource() throws Exception {
		List bugs = corpus();
		Goldset.preprocess(bugs);
		Goldset.applyStopwords(bugs);
		List sentences = ((BugReport) bugs.get(0)).getSentences();
		List summaries = new ArrayList();
		for (int i = 0; i < sentences.size(); i++) {
			Sentence s = (Sentence) sentences.get(i);
			summaries.add(item(s.length, s.charCount, i, s.text));
		}
		// The summaries are built as in Summarize. Merging moves index 10's value into index 0
		// (9+10=19) and leaves index 11 untouched.
		Goldset.mergeSimilarSentences(summaries, sentences, 0.9);
		// 2.1 (index 10, value 10) quotes 1.1 (index 0, value 9).
		assertEquals(Integer.valueOf(19), ((BugSummary) summaries.get(0)).value);
		assertEquals(Integer.valueOf(0), ((BugSummary) summaries.get(10)).value);
		assertEquals(Integer.valueOf(10), ((BugSummary) summaries.get(11)).value);
	}

	@Test
	public void mergeTakesNearDuplicatesAboveTheCallersThreshold() {
		Indexes.bugFreq = Map.of("alpha", 1, "beta", 1, "gamma", 1);
		List sentences = new ArrayList();
		for (String other : new String[] { "beta", "gamma" }) {
			Sentence s = new Sentence();
			s.text = "alpha " + other;
			s.termCounts = Map.of("alpha", 1, other, 1);
			sentences.add(s);
		}
		// The two sentences share one of two equally weighted terms: similarity 0.5.
		List summaries = Arrays.asList(item(3, 1, 0, "alpha beta"), item(2, 1, 1, "alpha gamma"));
		// At 0.6 the 0.5-similar pair stays apart; at 0.4 the later value 2 joins the earlier one,
		// 3+2=5, and drops to 0.
		Goldset.mergeSimilarSentences(summaries, sentences, 0.6);
		assertEquals(Integer.valueOf(3), ((BugSummary) summaries.get(0)).value);
		Goldset.mergeSimilarSentences(summaries, sentences, 0.4);
		assertEquals(Integer.valueOf(5), ((BugSummary) summaries.get(0)).value);
		assertEquals(Integer.valueOf(0), ((BugSummary) summaries.get(1)).value);
	}

	@Test
	public void mergeGoesToTheMostSimilarEarlierSentence() {
		Indexes.bugFreq = Map.of("alpha", 1, "beta", 1, "gamma", 1);
		// The loop runs with and without a "&gt; " prefix on the last sentence. Both times its
		// value 4 goes to the second sentence (2+4=6), although the first also passes 0.6.
		for (String quote : new String[] { "&gt; ", "" }) {
			List sentences = new ArrayList();
			for (Map counts : new Map[] { Map.of("alpha", 1, "beta", 1), Map.of("alpha", 1, "gamma", 1), Map.of("alpha", 2, "beta", 1, "gamma", 2) }) {
				Sentence s = new Sentence();
				s.text = (sentences.size() == 2 ? quote : "") + counts.keySet();
				s.termCounts = counts;
				s.tokens.addAll(counts.keySet());
				sentences.add(s);
			}
			// The last sentence is 0.71 similar to the first and 0.94 to the second; those two are 0.5.
			List summaries = Arrays.asList(item(1, 1, 0, ""), item(2, 1, 1, ""), item(4, 1, 2, ""));
			Goldset.mergeSimilarSentences(summaries, sentences, 0.6);
			assertEquals(Integer.valueOf(1), ((BugSummary) summaries.get(0)).value);
			assertEquals(Integer.valueOf(6), ((BugSummary) summaries.get(1)).value);
		}
	}

	@Test
	public void buildVocabularyTwiceGivesDistinctIds() throws Exception {
		List bugs = corpus();
		Goldset.preprocess(bugs);
		Goldset.buildVocabulary(bugs);
		// After preprocess has filled the indexes, a further buildVocabulary must still give each
		// term in bugFreq exactly one distinct id.
		assertEquals(Indexes.bugFreq.size(), Indexes.termIds.size());
		assertEquals(Indexes.termIds.size(), new HashSet(Indexes.termIds.values()).size());
	}

	@Test
	public void convertMapTypesFollowsTypeNames() {
		Map ints = Map.of("1", "2");
		Map doubles = Map.of("1", "1E3");
		// Type names are Class.toString forms such as "class java.lang.Integer". Keys and values
		// convert separately: "1E3" becomes 1000.0 as a Double but stays text as a String, and key
		// 1 becomes "1".
		String integer = Integer.class.toString(), dbl = Double.class.toString(), string = String.class.toString();
		assertEquals(Map.of(1, 2), Goldset.convertMapTypes(ints, integer, integer));
		assertEquals(Map.of(1, 1000.0), Goldset.convertMapTypes(doubles, integer, dbl));
		assertEquals(Map.of(1, "1E3"), Goldset.convertMapTypes(doubles, integer, string));
		assertEquals(Map.of("1", 2), Goldset.convertMapTypes(ints, string, integer));
		assertEquals(Map.of("1", 1000.0), Goldset.convertMapTypes(doubles, string, dbl));
		assertEquals(Map.of("1", "1E3"), Goldset.convertMapTypes(Map.of(1, "1E3"), string, string));
	}

	@Test
	public void scoreComparatorOrdersBySecondTokenAndThrowsWithoutOne() {
		// The comparator orders by the number after the first space, so "10" follows "2.5" where
		// text order would not. "a" has no second token, so the lookup throws.
		List scores = new ArrayList(Arrays.asList("a 2.5", "b 10", "c -1"));
		Collections.sort(scores, new ScoreComparator());
		assertEquals(Arrays.asList("c -1", "a 2.5", "b 10"), scores);
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> new ScoreComparator().compare("a", "b 1"));
	}
}
