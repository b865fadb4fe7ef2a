/*
 * Writes a brat text file and its annotation file into a temporary folder, converts them with
 * BratToOpennlpNER, and compares the output lines with the expected name-finder markup. Annotation
 * offsets are character positions in the whole text, with one character counted for each line
 * break.
 */
package com.zoho.nlp.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Converts a brat annotation pair into OpenNLP name-finder lines.
 */
public class BratToOpennlpNERTest
{
	@Test
	public void convertsAnnotationsToNameFinderLines(@TempDir File dir) throws Exception
	{
		File txt = new File(dir, "criteria.txt");
		File ann = new File(dir, "criteria.ann");
		File out = new File(dir, "criteria.train");
		Files.write(txt.toPath(), Arrays.asList("sales of last 3 months by region", "top 5 products in 2024"));
		// Line one has 32 characters plus its newline, so line two starts at 33. T1 at 9–22 is
		// "last 3 months", T2 at 33–38 is "top 5", and T3 at 48–55 is characters 15–22 of line
		// two, "in 2024".
		Files.write(ann.toPath(), Arrays.asList("T1\tdatecriteria 9 22", "T2\ttopbottomcriteria 33 38", "T3\tdatecriteria 48 55"));

		new BratToOpennlpNER().convertToOpenNLPFormat(ann.getPath(), txt.getPath(), out.getPath());

		assertEquals(Arrays.asList("sales of <START:datecriteria> last 3 months <END> by region",
				"<START:topbottomcriteria> top 5 <END> products <START:datecriteria> in 2024 <END>"), Files.readAllLines(out.toPath()));
	}

	@Test
	public void countsBlankLinesInOffsets(@TempDir File dir) throws Exception
	{
		File txt = new File(dir, "criteria.txt");
		File ann = new File(dir, "criteria.ann");
		File out = new File(dir, "criteria.train");
		// brat's offsets count the blank line: the third line starts at 34.
		Files.write(txt.toPath(), Arrays.asList("sales of last 3 months by region", "", "top 5 products in 2024"));
		// Every offset past the blank line is one more than in the first test.
		Files.write(ann.toPath(), Arrays.asList("T1\tdatecriteria 9 22", "T2\ttopbottomcriteria 34 39", "T3\tdatecriteria 49 56"));

		new BratToOpennlpNER().convertToOpenNLPFormat(ann.getPath(), txt.getPath(), out.getPath());

		// The blank line does not appear in the output.
		assertEquals(Arrays.asList("sales of <START:datecriteria> last 3 months <END> by region",
				"<START:topbottomcriteria> top 5 <END> products <START:datecriteria> in 2024 <END>"), Files.readAllLines(out.toPath()));
	}
}
