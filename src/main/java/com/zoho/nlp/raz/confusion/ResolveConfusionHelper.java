/*
 * Resolves confusing NER spans in a fixed sequence of steps, and subclasses supply those steps.
 * resolveNERConfusions first resets per-call state and then chooses the double-quote spans. It
 * passes tokens and spans to identifyConfusionTypes and reads the flags only after that call, so a
 * subclass must set them there. When hasResolvableConfusingColumns is true, each holder is updated
 * in index order and the spans are rebuilt from the holders. Otherwise the conflict-removed spans
 * come back unchanged.
 */
package com.zoho.nlp.raz.confusion;

import com.zoho.nlp.ner.NERAdditionalInformation;

import java.util.HashMap;

import opennlp.tools.util.Span;

public abstract class ResolveConfusionHelper implements ResolveConfusion
{
	/**
	 * Boolean wrapper that is unboxed at the if test in resolveNERConfusions, so setting it to
	 * null would throw NullPointerException there.
	 */
	protected Boolean hasResolvableConfusingColumns;
	protected Boolean hasConfusingColumns;
	
	/**
	 * Recreated by resetVariables, so entries never carry over from one resolveNERConfusions call
	 * to the next.
	 */
	protected HashMap<Integer, Integer> indexMap = new HashMap<>();
	
	public ResolveConfusionHelper() {
		hasResolvableConfusingColumns = Boolean.FALSE;
		hasConfusingColumns = Boolean.FALSE;
		indexMap = new HashMap<>();
	}
	@Override
	public void resetVariables() {
		hasResolvableConfusingColumns = Boolean.FALSE;
		hasConfusingColumns = Boolean.FALSE;
		indexMap = new HashMap<>();
	}
	@Override
	public Boolean hasConfusingColumns() {
		return hasConfusingColumns;
	}
	@Override
	public Span[] resolveNERConfusions( String[] tokensArr, Span[] conflictRemovedSpanArr, Span[] nerSpanArr, NERAdditionalInformation additionalInformation )
	{
		// Runs first so flags left by an earlier call on this instance cannot trigger resolution
		// now.
		resetVariables();
		Span[] doubleQuotesSpanArr = additionalInformation.getModifieddoubleQuoteSpans() == null ? additionalInformation.getDoubleQuotesSpans() : additionalInformation.getModifieddoubleQuoteSpans() ;
		if(doubleQuotesSpanArr == null)
		{
			// An empty array spares subclasses a null check.
			doubleQuotesSpanArr = new Span[0]; 
		}
		ConfusionPatternHolder[] confusionPatternHolderArr = identifyConfusionTypes(tokensArr, conflictRemovedSpanArr, nerSpanArr, doubleQuotesSpanArr);
		if( hasResolvableConfusingColumns )
		{
			// Each call gets the whole shared array, in ascending index order.
			for(  int i = 0; i < confusionPatternHolderArr.length; i++ )
			{
				updateNERTags( confusionPatternHolderArr, i );
			}
			conflictRemovedSpanArr = buildSpanFromPatternArr( confusionPatternHolderArr );
		}
		return conflictRemovedSpanArr;
	}
	public abstract void updateNERTags( ConfusionPatternHolder[] confusionPatternHolderArr, int index );
	
	protected abstract ConfusionPatternHolder[] identifyConfusionTypes( String[] tokensArr, Span[] conflictRemovedSpanArr, Span[] nerSpanArr, Span[] doubleQuotesSpanArr );
	
	protected abstract String convertToPattern( String[] tokensArr, Span[] conflictRemovedSpanArr );
	
	protected abstract Span[] buildSpanFromPatternArr( ConfusionPatternHolder[] confusionPatternHolderArr );
}
