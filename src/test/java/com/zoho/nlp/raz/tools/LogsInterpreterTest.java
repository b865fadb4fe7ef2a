/*
 * Writes a four-line access log into a temporary folder, runs LogsInterpreter's main with the log
 * path and an output path, and compares the lines it writes with the two expected questions.
 */
package com.zoho.nlp.raz.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The distinct questions of an access log whose NLPTEXT param holds JSON with CSV-style quotes.
 */
public class LogsInterpreterTest
{
	@Test
	public void distinctQuestionsOfLog(@TempDir Path dir) throws Exception
	{
		Path log = dir.resolve("access.log");
		Path out = dir.resolve("questions.txt");
		// Each line is CSV-quoted, so every quote inside the JSON is doubled. The first two lines
		// are the same request, the eq and peq parts of that request join into one question, and
		// the last line has no NLPTEXT parameter.
		Files.write(log, Arrays.asList(
				"\"GET /api/nlp?wsid=7&NLPTEXT={\"\"eq\"\":\"\"total sales by \"\",\"\"peq\"\":\"\"region\"\"}&lang=en\"",
				"\"GET /api/nlp?wsid=7&NLPTEXT={\"\"eq\"\":\"\"total sales by \"\",\"\"peq\"\":\"\"region\"\"}&lang=en\"",
				"\"GET /api/nlp?wsid=8&NLPTEXT={\"\"eq\"\":\"\"top 5 products\"\"}\"",
				"\"GET /api/status?wsid=8\""), StandardCharsets.UTF_8);

		LogsInterpreter.main(new String[] {log.toString(), out.toString()});

		// Both sides are turned into sets, so the order in which the questions are written does
		// not matter.
		assertEquals(new HashSet<>(Arrays.asList("total sales by region", "top 5 products")),
				new HashSet<>(Files.readAllLines(out, StandardCharsets.UTF_8)));
	}
}
