package com.zoho.nlp.raz.conversation;

import com.zoho.nlp.NLPCoreEngine;
import com.zoho.nlp.conversation.model.ConversationDictionary;
import com.zoho.nlp.dictionary.DictionaryHandler;
import com.zoho.nlp.engine.AggregateNamedEntityRecognizer;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.namefind.RegexNameFinder;
import opennlp.tools.util.Span;

/**
 * NLPCoreEngine Implementation for Conversation Service.
 */
public class ConvCoreEngine extends NLPCoreEngine
{
	/**
	 * Create an instance of {@link ConvCoreEngine}
	 */
	public ConvCoreEngine()
	{
		super();
	}
	/**
	 * Create an instance of {@link ConvCoreEngine}
	 */
	public ConvCoreEngine( AggregateNamedEntityRecognizer namedEntityRecognizer )
	{
		super( namedEntityRecognizer );
	}
	
	/**
	 * Method to get the ConversationSynonyms.
	 * @param	preProcessedTokens 
	 * 		tokens to look for ConversationSynonyms.
	 */
	@Override
	protected Span[] getPhraseSynMatches( String[] preProcessedTokens )
	{
		try 
		{
			// A missing conversation synonym dictionary yields no matches rather than an error.
			RegexNameFinder templateRegexNameFinder = DictionaryHandler.getRegexNameFinder(ConversationDictionary.CONVERSATION_SYNONYM);
			if( templateRegexNameFinder != null )
			{
				Span[] templateDictionarySpans = templateRegexNameFinder.find( preProcessedTokens );
				// Raw dictionary matches may overlap; mergeSpans combines them before returning.
				return TranslatorsUtil.mergeSpans( templateDictionarySpans );
			}
		}
		catch ( Exception e ) 
		{
			// Any failure is logged and treated as no matches, so synonym lookup never stops the
			// core engine.
			Logger.getLogger( ConvCoreEngine.class.getName() ).log( Level.SEVERE, "Unable to get ConversationDictionary", e );
		}
		return new Span[0];
	}
}
