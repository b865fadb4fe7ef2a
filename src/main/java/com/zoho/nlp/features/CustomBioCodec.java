package com.zoho.nlp.features;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import opennlp.tools.namefind.BioCodec;
import opennlp.tools.util.SequenceCodec;
import opennlp.tools.util.SequenceValidator;
import opennlp.tools.util.Span;

/**
 * The BIO codec of the name finder (outcomes "type-start", "type-cont", "other") with
 * CustomNameFinderSequenceValidator as its sequence validator.
 */
public class CustomBioCodec implements SequenceCodec<String>
{
	/**
	 * The greedy group keeps everything before the last hyphen, so "a-b-start" gives "a-b".
	 */
	private static final Pattern typedOutcomePattern = Pattern.compile("(.+)-\\w+");

	/**
	 * Decoding, encoding and the compatibility check go to OpenNLP's BioCodec. Only the sequence
	 * validator differs.
	 */
	private final BioCodec bioCodec = new BioCodec();

	/**
	 * The name type of an outcome, e.g. "date" for "date-start"; null for "other".
	 */
	public static String extractNameType(String outcome)
	{
		// Outcomes without a hyphen, such as "other", do not match.
		Matcher matcher = typedOutcomePattern.matcher(outcome);
		if (matcher.matches())
		{
			return matcher.group(1);
		}
		return null;
	}

	public Span[] decode(List<String> outcomes)
	{
		return bioCodec.decode(outcomes);
	}

	public String[] encode(Span[] names, int length)
	{
		return bioCodec.encode(names, length);
	}

	public SequenceValidator<String> createSequenceValidator()
	{
		return new CustomNameFinderSequenceValidator();
	}

	public boolean areOutcomesCompatible(String[] outcomes)
	{
		return bioCodec.areOutcomesCompatible(outcomes);
	}
}
