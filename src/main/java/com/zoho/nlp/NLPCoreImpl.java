/*
 * Supplies the fallback behaviour for each step of the NLP core. Standardizing, stemming,
 * tokenizing, language detection, accent normalization, translation and POS tagging delegate to
 * shared helpers. The NER, chunking and conflict-resolution hooks either hand their input spans
 * straight back or return empty results. Query details and entity extraction are not available
 * here and throw UnsupportedOperationException. No instance state is kept; each call builds what
 * it needs, such as a new stemmer or language detector.
 */
package com.zoho.nlp;

import com.zoho.nlp.accentnormalizer.AccentNormalizerFactory;
import com.zoho.nlp.accentnormalizer.AccentNormalizerInterface;
import com.zoho.nlp.chunker.ChunkerProp;
import com.zoho.nlp.conversation.classifier.FollowupDetails;
import com.zoho.nlp.conversation.skills.SkillObjectHolder;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.Annotation;
import com.zoho.nlp.machinetranslation.core.DefaultMachineTranslationEngine;
import com.zoho.nlp.machinetranslation.core.MachineTranslationInterface;
import com.zoho.nlp.machinetranslation.core.SentenceDetailsHolder;
import com.zoho.nlp.machinetranslation.langdetect.DefaultLanguageDetection;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.machinetranslation.langdetect.LanguageDetectionInterface;
import com.zoho.nlp.ner.NERAdditionalInformation;
import com.zoho.nlp.querydetails.POSDataHolder;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.querydetails.Sentence;
import com.zoho.nlp.standardizer.NLPStandardizer;
import com.zoho.nlp.stemmer.SnowballStemmer;
import com.zoho.nlp.stemmer.Stemmer;
import com.zoho.nlp.tokenizer.Tokenizer;
import com.zoho.nlp.tokenizer.TokenizerRulesFactory;
import com.zoho.nlp.util.NLPUtil;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * Default implementation of NLPCore
 *
 */
public class NLPCoreImpl implements NLPCoreAPI {

    private static final Logger LOGGER = Logger.getLogger(NLPCoreImpl.class.getName());

    @Override
    public String standardize(String query) {
        return NLPStandardizer.standardize(query);
    }

	@Override
	public String stem(String query) {
		// Always English, whatever the query language, and a new stemmer is built on every call.
		Stemmer stemmer = new SnowballStemmer(Language.ENGLISH);
		return stemmer.stem(query);
	}

    @Override
    public String[] tokenize(String query, Span[] dictSpans) {
        // The tokenizer is chosen on each call from the query, the dictionary spans and the
        // current query language, and tokenize is then given the current service name.
        Tokenizer tokenizer = TokenizerRulesFactory.getInstance(query, dictSpans, NLPUtil.getQueryLanguage());
        return tokenizer.tokenize(NLPUtil.getServiceName());
    }

    @Override
    public Span[] getNERSpans(Map<Integer, Span[]> nerSpansMap){
    	// Only the entry under key 0 is used. An empty map gives an empty array, while a non-empty
    	// map with no key 0 gives null because get finds nothing.
    	if(nerSpansMap.size()>0){
    		return nerSpansMap.get(0);
    	}else{
    		return new Span[]{};
    	}
    }

    @Override
    public Span[] resolveNERConflicts(Span[] nerSpans, Span[] dictSpans, Span[] preferredSpans, NERAdditionalInformation additionalInformation) {
        // Passes the NER spans through untouched; the dictionary spans, preferred spans and
        // additional information are ignored.
        return nerSpans;
    }

    @Override
    public Span[] interpretNERTags(String[] tokens, Span[] aggregateNERSpans, Span[] dictSpans, Span[] nerSpans, NERAdditionalInformation additionalInformation) {
        return aggregateNERSpans;
    }

    @Override
    public Span[] resolveConfusions(String[] tokens, Span[] aggregateNERSpans, Span[] nerSpans, NERAdditionalInformation additionalInformation) {
        return aggregateNERSpans;
    }

    @Override
    public Span[] chunk(ChunkerProp chunkerProp) {
        // No chunking is done, so later chunk-rule steps receive an empty array.
        return new Span[0];
    }

    @Override
    public Span[] applyChunkRules(String[] tokens, Span[] nerSpanArr, Span[] chunkSpanArr) {
        return chunkSpanArr;
    }

    @Override
    public QueryDetails getQueryDetails(Sentence sentence, Span[] nerSpans, Span[] chunkerSpans, Span[] preferredSpans, Map<Span, MetaDataInfo[]> preferredMetaDataInfo, Span[] nerDictSpans) {
        // Callers must not reach this default for query details; it always throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<QDEntityInfo> extract(QueryDetails queryDetails, SkillObjectHolder skillObjectHolder, FollowupDetails followupDetails, Object serviceContext, DBDetails dbDetails, QueryDetails previousQueryDetails) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

	@Override
	public void loadNLPServiceModels(String serviceName, Language language) throws Exception {
		// Loading is a no-op that only logs, so it never throws despite the throws clause.
		LOGGER.log(Level.INFO, "There are no service models");
	}

	@Override
	public void loadInsightsModels(String serviceName, Language language) throws Exception {
		LOGGER.log(Level.INFO, "There are no service models");
	}

	@Override
	public Language detectLanguage(String inputQuery) {
		LanguageDetectionInterface languageDetector = new DefaultLanguageDetection();
		return languageDetector.detectLanguage(inputQuery);
	}

	@Override
	public SentenceDetailsHolder translateSentenceDetails(Sentence sentence,
				Span[] nerSpans, Span[] chunkSpans, Language queryLanguage) {
		MachineTranslationInterface translationEngine = new DefaultMachineTranslationEngine();
		return translationEngine.translateSentenceDetails(sentence, nerSpans, chunkSpans, queryLanguage);
	}

	@Override
	public String normalizeAccents(String token, Language queryLanguage) {
		// The factory picks the normalizer instance by the query language.
		AccentNormalizerInterface accentNormalizer = AccentNormalizerFactory.getInstanceForNormalizer(queryLanguage);
		return accentNormalizer.normalize(token);
	}

	@Override
	public String[] getAllowedDynamicProperties() {
		return new String[0];
	}

	@Override
	public String[] getPOSTags(String [] tokens) {
		return NLPUtil.getPosTags(tokens);
	}

	@Override
	public NLPCoreConfigurations getNLPCoreConfigurations() {
		// Returns a fresh default configuration each time, so changes made to a returned object
		// are not seen by the next call.
		return new NLPCoreConfigurations();
	}

	@Override
	public void resolveConflicts(List<Annotation> annotations) {
		//No implementation in the default core.
	}

	@Override
	public POSDataHolder[] getImportantPOSEntites(String[] tokens, Span[] nerSpanArr,
			Span[] chunkerSpans, Language queryLanguage) {
		// An empty array means no important POS entities are reported.
		return new POSDataHolder[0];
	}
}
