package com.zoho.nlp.interpreter;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.NLPRequestContext;
import com.zoho.nlp.datamodel.meta.NLPCluster;
import com.zoho.nlp.datamodel.meta.RelationalInformation;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.ner.NERAdditionalInformation;
import com.zoho.nlp.query.NLPQuery;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.querydetails.Sentence;
import com.zoho.nlp.unstructured.StrQryInfo;

import java.util.Map;

import opennlp.tools.util.Span;

/**
 * The query-generation side of interpretation. One implementation is obtained through
 * NLPUtil.getNLPInterpreterImpl.
 */
public abstract class NLPInterpreter extends NLPRequestContext {

	/**
	 * @param entityInfoArr
	 * @param cluster
	 * @return the relational information for the given entities within the cluster
	 */
	public abstract RelationalInformation getRelationalInformation(EntityInfo[] entityInfoArr, NLPCluster cluster);

	/**
	 * The minimum n-value for n-edit-distance calculation of spelling correction
	 * This is the minimum length of span while applying spell correction
	 * @return the minimum number of characters a span needs for spelling correction
	 */
	public abstract Integer getMinCharactersToMatchForSpellingCorrection();


	/**
	 * @param _sentence
	 * @param _mapperCombination
	 * @return This method returns the Map with key as Span object and value as MetaDataInfo[] to be used as the preferred combination in the second pass (second iteration)
	 */
	public abstract Map<Span, MetaDataInfo[]> getPreferredSpanMetaDataInfoForMultiPass(Sentence _sentence, MapperCombination _mapperCombination);

	
	/**
	 * Turns the ranked NLPDetails of a query into NLPQuery results.
	 */
	public abstract NLPQuery[] generateNLPQuery(QueryDetails queryDetails, NLPDetails[] nlpDetails, Boolean detectVisualization, DBDetails _dbDetails);
	
	
	/**
	 * Builds unstructured query info from tokens together with their NER and chunk spans.
	 */
	public abstract StrQryInfo getStrQryInfo(String[] tokens, Span[] nerSpans, Span[] chunkSpans, Boolean detectVisualization, NERAdditionalInformation nerAdditionalInformation, DBDetails _dbDetails);
}
