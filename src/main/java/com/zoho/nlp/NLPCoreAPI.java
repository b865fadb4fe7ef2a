/*
 * Declares the core language steps as one contract: model loading, language detection, accent
 * normalization, standardizing, stemming and tokenizing, NER span merging and conflict resolution
 * against dictionary and auto-suggestion spans, POS tagging, chunking, translation of sentence
 * details, building query details and extracting entities. The signatures show how outputs feed
 * later steps: token arrays and NER, POS and chunk spans from earlier calls are passed back in,
 * and getQueryDetails takes column and table matches per span.
 */
package com.zoho.nlp;

import com.zoho.nlp.chunker.ChunkerProp;
import com.zoho.nlp.conversation.classifier.FollowupDetails;
import com.zoho.nlp.conversation.skills.SkillObjectHolder;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.Annotation;
import com.zoho.nlp.machinetranslation.core.SentenceDetailsHolder;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.ner.NERAdditionalInformation;
import com.zoho.nlp.querydetails.POSDataHolder;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.querydetails.Sentence;

import java.util.List;
import java.util.Map;

import opennlp.tools.util.Span;

public interface NLPCoreAPI {
    
   /**
    * Loads models from a directory for one language and may throw any exception, which callers
    * must handle.
    */
   void loadNLPServiceModels(String modelsDirectory, Language language) throws Exception;
   
   void loadInsightsModels(String modelsDirectory, Language language) throws Exception;
   
   String[] getAllowedDynamicProperties();
   
   Language detectLanguage(String sentence);
   
   String normalizeAccents(String sentence, Language language);
   
   String standardize(String token);

   String stem(String token);

   String[] tokenize(String sentence, Span[] sentenceSpans);

   /**
    * Flattens spans grouped by an integer key into a single array.
    */
   Span[] getNERSpans(Map<Integer, Span[]> nerSpansByType);
  
   Span[] resolveNERConflicts(Span[] unresolvedNERSpans, Span[] dictionarySpans,
	       Span[] autoSuggestionSpans, NERAdditionalInformation additionalInformation);

   /**
    * Returns nothing, so any resolution has to show up in the passed list or its annotations.
    */
   void resolveConflicts(List<Annotation> windowPriorities);

   Span[] interpretNERTags(String tokens[], Span[] nerSpans, Span[] dictionarySpans,
	       Span[] autoSuggestionSpans, NERAdditionalInformation additionalInformation);

   Span[] resolveConfusions(String tokens[], Span[] nerSpans, Span[] posTagSpans, NERAdditionalInformation additionalInformation);

   Span[] chunk(ChunkerProp chunkerProp);

   Span[] applyChunkRules(String[] tokens, Span[] posTagSpans, Span[] chunkerSpans);

   SentenceDetailsHolder translateSentenceDetails(Sentence sentenceDetails, Span[] AdjustedNERSpans, Span[] chunkerSpans, Language language);

   /**
    * metaDataInfoAtSpans maps each span to its candidate MetaDataInfo entries, so one span can
    * carry several table or column matches.
    */
   QueryDetails getQueryDetails(Sentence sentenceDetails, Span[] simpleNERSpans, Span[] autoSuggestionSpans,
           Span[] chunkerSpans, Map<Span, MetaDataInfo[]> metaDataInfoAtSpans, Span[] mlPos);

   /**
    * Takes the previous query's details alongside the current ones, so extraction can refer to the
    * earlier query.
    */
   List<QDEntityInfo> extract(QueryDetails queryDetails, SkillObjectHolder objectHolder, FollowupDetails customObject,
           Object tempEntityDetails, DBDetails dbDetails, QueryDetails previousQueryDetails);

   String[] getPOSTags(String[] tokens);

   NLPCoreConfigurations getNLPCoreConfigurations(); 
   
   POSDataHolder[] getImportantPOSEntites(String[] sentenceTokens, Span[] neSpans, Span[] chunkSpans, Language language);
   
}
