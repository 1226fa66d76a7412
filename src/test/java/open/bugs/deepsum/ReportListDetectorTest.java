/*
 * Checks the blocks that ReportListDetector.analyze finds in the shipped corpus. Each block is a
 * Pair of a bug id and a set of turn.sentence labels, which blocks turns into sorted text such as
 * "1:[1.2, 1.3]" so results compare as strings. A fresh detector analyzed twice must give the same
 * lists both times.
 */
package open.bugs.deepsum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the detector once on the shipped corpus; each test checks one rule of what it found.
 */
public class ReportListDetectorTest {
	static ReportListDetector detector = new ReportListDetector();

	@BeforeClass
	public static void analyzeShippedCorpus() throws Exception {
		detector.analyze();
	}

	static List blocks(List pairs) {
		List found = new ArrayList();
		for (Object o : pairs) {
			Pair pair = (Pair) o;
			// TreeSet sorts the labels as strings, so "1.10" precedes "1.9", as the list-group
			// assertion expects.
			found.add(pair.getLeft() + ":" + new TreeSet((Set) pair.getRight()));
		}
		return found;
	}

	@Test
	public void codeBlockLeavesOutProseAtIndexZero() {
		assertTrue(blocks(detector.assignmentBlocks).contains("1:[1.2, 1.3]"));
	}

	@Test
	public void codeBlockKeepsCodeRunningToTheLastSentence() {
		assertTrue(blocks(detector.assignmentBlocks).contains("2:[2.2, 2.3]"));
	}

	@Test
	public void numberedListThatRestartsGivesTwoGroupsBesideLetteredList() {
		assertEquals(Arrays.asList("1:[1.5, 1.6, 1.7]", "1:[1.10, 1.9]", "2:[1.2, 1.3, 1.4]"), blocks(detector.listGroups));
	}

	@Test
	public void keyValueGroupsAtMostThreeSentencesApartAreMerged() {
		assertEquals(Arrays.asList("1:[2.3, 2.4, 2.5, 2.6, 2.7, 2.8]"), blocks(detector.keyValueBlocks));
	}

	@Test
	public void secondAnalyzeGivesTheSameLists() throws Exception {
		ReportListDetector again = new ReportListDetector();
		again.analyze();
		List code = blocks(again.assignmentBlocks), lists = blocks(again.listGroups), keyValues = blocks(again.keyValueBlocks);
		again.analyze();
		assertEquals(code, blocks(again.assignmentBlocks));
		assertEquals(lists, blocks(again.listGroups));
		assertEquals(keyValues, blocks(again.keyValueBlocks));
	}
}
