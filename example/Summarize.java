/*
 * Runs the whole pipeline on the dataset and prints the result. It first runs ReportListDetector
 * and prints each block it found. It then parses, preprocesses and stopword-filters the bug
 * reports. For each report it builds one BugSummary per sentence and merges near-duplicates at
 * similarity 0.9. It then prints the sentences that fit within a quarter of the report's
 * characters.
 */
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

import open.bugs.deepsum.BugSummary;
import open.bugs.deepsum.Goldset;
import open.bugs.deepsum.ReportListDetector;
import open.c.config.Config;
import open.c.model.BugReport;
import open.c.model.Sentence;

/**
 * Finds the blocks of each report, then picks each report's summary sentences within a quarter of its
 * characters. Usage: Summarize.java [datasetDir]
 */
public class Summarize {
	public static void main(String[] args) throws Exception {
		// Paths are built by plain concatenation, so a trailing slash is added when missing:
		// "data" becomes "data/".
		if (args.length > 0)
			Config.datasetDir = args[0].endsWith("/") ? args[0] : args[0] + "/";

		ReportListDetector detector = new ReportListDetector();
		detector.analyze();
		// Each block is a Pair of a bug id and a set of turn.sentence labels, printed as for
		// example "bug 1 code [1.2, 1.3]".
		printBlocks("code", detector.assignmentBlocks);
		printBlocks("list", detector.listGroups);
		printBlocks("key-value", detector.keyValueBlocks);

		List bugs = Goldset.parseBugReports(Config.datasetDir + "bugreports.xml");
		// Preprocessing must come first, because it fills the length, charCount and relevant
		// fields read below.
		Goldset.preprocess(bugs);
		Goldset.applyStopwords(bugs);
		for (Object o : bugs) {
			BugReport bug = (BugReport) o;
			List sentences = bug.getSentences();
			List summaries = new ArrayList();
			for (int i = 0; i < sentences.size(); i++) {
				Sentence s = (Sentence) sentences.get(i);
				BugSummary summary = new BugSummary();
				// The value is the sentence length and the weight is its character count; index i
				// ties each summary to the same position in sentences.
				summary.addRow(s.length, s.charCount, false, i, s.turnNumber, s.text);
				summaries.add(summary);
			}
			Goldset.mergeSimilarSentences(summaries, sentences, 0.9);
			// The budget uses integer division: a report of 266 characters may spend 66.
			int[] picked = Goldset.selectWithinBudget(summaries, bug.charCount / 4);
			System.out.println("bug " + bug.id + ": " + bug.title);
			for (int i = 0; i < picked.length; i++) {
				// The picked array has one flag per summary, so it runs in step with sentences;
				// relevant sentences print with a leading star.
				Sentence s = (Sentence) sentences.get(i);
				if (picked[i] == 1)
					System.out.println((s.relevant ? " * " : "   ") + s.turnNumber + "." + s.sentenceIndex + " " + s.text);
			}
		}
	}

	private static void printBlocks(String kind, List blocks) {
		Iterator it = blocks.iterator();
		while (it.hasNext()) {
			Pair block = (Pair) it.next();
			System.out.println("bug " + block.getLeft() + " " + kind + " " + block.getRight());
		}
	}
}
