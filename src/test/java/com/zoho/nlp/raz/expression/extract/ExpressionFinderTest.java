/*
 * Tests ExpressionFinder in two ways: directly, with hand-built NER spans over a tokenised
 * question, and through its main method fed piped lines. The direct test loads the trained models
 * before it calls getExpressionOutputJson. Each check reads one output key: the tag pattern, the
 * expression markup over the tokens, or the arithmetic output.
 */
package com.zoho.nlp.raz.expression.extract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.nlp.ConsoleRun;
import com.zoho.nlp.resource.NLPResourceManager;

import java.nio.file.Paths;

import opennlp.tools.util.Span;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * Arithmetic between measures, found by the expression model the build trains
 * (resources/models/en-raz-expression-ner.bin) over the NER tags of a question.
 */
public class ExpressionFinderTest
{
	@Test
	public void findsExpressionBetweenMeasures() throws Exception
	{
		// The models are loaded before getExpressionOutputJson, which relies on the trained
		// expression model.
		NLPResourceManager.getNLPResource().loadModels(Paths.get("resources").toAbsolutePath().toString());
		String[] tokens = "show sales * profit by region".split(" ");
		// OpenNLP spans are token-index ranges with an exclusive end: sales 1..2, profit 3..4,
		// region 5..6; the "*" token at index 2 stays untagged.
		Span[] ner = {new Span(1, 2, "measure"), new Span(3, 4, "measure"), new Span(5, 6, "dimension")};

		JSONObject output = ExpressionFinder.getExpressionOutputJson(tokens, ner, new Span[0], "show sales * profit by region", null);

		// Each tagged token is replaced by its tag and untagged tokens stay, so "sales" becomes
		// measure while "*" is kept.
		assertEquals("show measure * measure by dimension", output.getString(ExpressionFinder.JSON_EXPRESSION_PATTERN_KEY), output.toString());
		assertEquals("show <START:expression> sales * profit <END> by region", output.getString(ExpressionFinder.JSON_EXPRESSION_NER_KEY).trim());
		// Each operand is wrapped in its own parentheses, and the whole expression in one more
		// pair.
		assertEquals("( ( sales )*( profit ) )", output.getJSONArray(ExpressionFinder.JSON_EXPRESSION_OUTPUT_KEY).getString(0), output.toString());
	}

	/**
	 * The program reads every pattern sentence of piped input, not only the first.
	 */
	@Test
	public void mainReadsPipedSentences() throws Exception
	{
		// Two pattern sentences are given, and a final exit line follows them.
		String input = "list measure - measure by dimension\nshow measure * measure by dimension\nexit\n";
		String printed = ConsoleRun.run(input, () -> ExpressionFinder.main(new String[] {"resources"}));

		// Both sentences' markup must be printed, so a reader that stopped after the first line
		// fails here.
		assertTrue(printed.contains("list <START:expression> measure - measure <END> by dimension"), printed);
		assertTrue(printed.contains("show <START:expression> measure * measure <END> by dimension"), printed);
	}
}
