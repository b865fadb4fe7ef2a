package com.zoho.nlp.raz.conversation;

import com.zoho.nlp.ner.NERAdditionalInformation;
import com.zoho.nlp.raz.ner.RAZNERInterpreter;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import opennlp.tools.util.Span;

/**
 * NERInterpreter implementation to decide the list of NER tags
 * This implementation is applicable only for Conversation Service
 */
public class ConvNERInterpreter extends RAZNERInterpreter
{
	private RAZQueryDetails razqd;
	
	/**
	 * Create an instance of {@link ConvNERInterpreter}
	 * 
	 * @param	razqd the previous QueryDetails
	 */
	public ConvNERInterpreter( RAZQueryDetails razqd )
	{
		this.razqd = razqd;
	}
	
	/**
	 * Method to decide the list of NER tags as appropriate 
	 *
	 * @param	tokens sentence words
	 * @param	conflictsRemovedSpanArr conflict removed spans
	 * @param	dictSpanArr dict spans
	 * @param	nerModelSpanArr nermodel spans
	 * @param	additionalInformation NER additional information
	 * @return	NER tags as appropriate
	 */
	@Override
	public Span[]  interpretNERTags( String[] tokens, Span[] conflictsRemovedSpanArr, Span[] dictSpanArr, Span[] nerModelSpanArr, NERAdditionalInformation additionalInformation )
	{
		Span[] interpSpans = super.interpretNERTags( tokens, conflictsRemovedSpanArr, dictSpanArr, nerModelSpanArr, additionalInformation );
		try
		{
			// Retagging applies only when the previous query details carry at least one dimension
			// or measure.
			if(razqd != null && ((razqd.getDimensions() != null && razqd.getDimensions().length > 0) || (razqd.getMeasures() != null && razqd.getMeasures().length > 0)))
			{
				// When several spans share a start, the first one's type is kept.
				Map<Integer, String> spanStartVsType = Arrays.stream(conflictsRemovedSpanArr).collect(Collectors.toMap(Span::getStart, Span::getType, (a,b) -> a));
				IntStream.range(0, interpSpans.length).filter(i -> {
						String type = interpSpans[i] != null ? interpSpans[i].getType() : "";
						// A dimension or measure span whose start matches a criteriaKey span in
						// the conflict-removed input becomes criteriaKey. A span with no match
						// there, or a null entry, is left as it is.
						return type != null && (type.equals("dimension") || type.equals("measure")) && "criteriaKey".equals(spanStartVsType.get(interpSpans[i].getStart()));
					})
					.forEach(i -> interpSpans[i] = new Span( interpSpans[i].getStart(), interpSpans[i].getEnd(), "criteriaKey", interpSpans[i].getProb()));
			}
		}
		catch( Exception e ) {}
		return interpSpans;
	}
}
