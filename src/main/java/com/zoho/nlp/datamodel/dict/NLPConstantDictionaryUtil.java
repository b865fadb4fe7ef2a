/*
 * Builds constant-value dictionaries and matches query tokens against them. Synonym lists, read
 * from XML or from a type-to-patterns map, go into a DataMatchFinderModel trie with a parallel map
 * from Long id to the original text, and each constant type becomes a byte code through a shared
 * static bidirectional map. Lookups for the current service and query language are cached per
 * thread, under a key built from model key, tokens and flags. Exact or fuzzy matches can then be
 * turned into NERDictSpan entries weighted by a base probability.
 */
package com.zoho.nlp.datamodel.dict;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.nlp.accentnormalizer.AccentNormalizerUtil;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.dict.constant.ConstantsDictionaryCreator;
import com.zoho.nlp.datamodel.dict.constant.NLPConstantsDataImpl;
import com.zoho.nlp.datamodel.dict.constant.NLPConstantsDictionaryDataHolder;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.DataDictSpanCategory;
import com.zoho.nlp.matchfinder.DataMatchStage;
import com.zoho.nlp.matchfinder.data.DataDictSpan;
import com.zoho.nlp.matchfinder.data.DataMatchFinder;
import com.zoho.nlp.matchfinder.data.DataMatchFinderModel;
import com.zoho.nlp.matchfinder.data.TreeDataInterface;
import com.zoho.nlp.matchfinder.idholder.data.DataIDHolder;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.util.NLPUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import opennlp.tools.util.Span;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class NLPConstantDictionaryUtil {
	
	private static final Logger LOGGER = Logger.getLogger(NLPConstantDictionaryUtil.class.getName());
	
	/**
	 * Shared by every caller of this class: a type string gets codes 1, 2, 3 and so on in the
	 * order it is first seen, and getConstantType reads the mapping backwards.
	 */
	private static BidirectionalMap<String,Byte> constantTypeVSVal = new BidirectionalMap<>();
	
	/**
	 * The key holds the model key, the joined tokens and both flags, so the same tokens matched
	 * against another trie, or with other fuzzy or stemming options, get separate cache entries.
	 */
	private static String getConstantDictKey(String modelKey, String[] tokens,Boolean doFuzzyMatch, Boolean doStemming) {
		String tokensInStr = DataModelUtil.concatStrValues(tokens);
		return "model key"+modelKey+"constantDict token"+tokensInStr+" doFuzzyMatch"+doFuzzyMatch+" doStemming"+doStemming;
	}
	
	/**
	 * Looks up the core dictionary's id map and trie for the current service name and query
	 * language, then hands them to the general overload.
	 */
	public static DataDictSpan getConstantDictSpans(String[] tokens,Boolean doFuzzyMatch, Boolean doStemming)  throws IOException, Exception {
		Map<Long,String> idVsOrgData = ConstantsDictionaryCreator.getIDVsOrgConstantDataForCoreDictionary(NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
		DataMatchFinderModel constantDictTrie = ConstantsDictionaryCreator.getReportsConstantDataMatchFinderModel(NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
		return getConstantDictSpans(tokens, doFuzzyMatch, doStemming, idVsOrgData, constantDictTrie);
	}
	
	/**
	 * Decided by ConstantsDictionaryCreator for the current service name and query language.
	 */
	public static Boolean isAdjectiveDictionaryEnabled() throws NLPException{
		return ConstantsDictionaryCreator.isAdjectiveDictionaryEnabled(NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
	}
	
	/**
	 * Works like getConstantDictSpans, but the id map and trie come from the adjectives
	 * dictionary.
	 */
	public static DataDictSpan getAdjectiveDictSpans(String[] tokens,Boolean doFuzzyMatch, Boolean doStemming)  throws IOException, Exception {
		Map<Long,String> idVsOrgData = ConstantsDictionaryCreator.getIDVsOrgConstantDataForAdjectivesDictionary(NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
		DataMatchFinderModel constantDictTrie = ConstantsDictionaryCreator.getAdjectivesConstantDataMatchFinderModel(NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
		return getConstantDictSpans(tokens, doFuzzyMatch, doStemming, idVsOrgData, constantDictTrie);
	}
	
	@SuppressWarnings("unchecked")
	public static DataDictSpan getConstantDictSpans(String[] tokens, Boolean doFuzzyMatch, Boolean doStemming, 
			Map<Long,String> idVsOrgData, DataMatchFinderModel constantDictTrie) throws IOException, Exception{
		
		DataDictSpan dataDictSpan = null;
		
		// Built outside the try, so constantDictTrie must not be null here.
		String constantDictKey = getConstantDictKey(constantDictTrie.getModelKey(), tokens, doFuzzyMatch, doStemming);
		
		try {
			Object cachedMetaDict = NLPThreadLocal.getAttribute(constantDictKey);
			
			// A null result that was cached earlier fails this check, so the match runs again
			// rather than reusing it.
			if(cachedMetaDict != null && cachedMetaDict instanceof DataDictSpan) {
				return (DataDictSpan)cachedMetaDict;
			}
			
			// An edit distance of 0 keeps matching exact; only fuzzy requests use the configured
			// distance.
			int editDistance = 0;
			if(doFuzzyMatch) {
				editDistance = DataModelUtil.getEditDistanceForFuzzyMatch();
			}
			
			TreeDataInterface<Long> trieDataImpl = new NLPConstantsDataImpl<Long>(idVsOrgData);
			DataMatchFinder dataMatchFinder = new DataMatchFinder(constantDictTrie, trieDataImpl);
			dataDictSpan = dataMatchFinder.findDict(tokens, doStemming, editDistance);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while getting constant dict spans", e);
		}
		// Caches the result for later calls on the same thread with the same key.
		NLPThreadLocal.setAttribute(constantDictKey, dataDictSpan);
		
		return dataDictSpan;
	}

	
	/**
	 * Keeps only matches whose stage is DATA_ACTUAL_DIRECT or DATA_FUZZY, and scales each span's
	 * probability by the configured base, so a base of 0.9 and a span probability of 0.8 give
	 * 0.72. dataDictSpan must not be null.
	 */
	public static NERDictSpan[] getExactlyMatchedConstantDictSpans(DataDictSpan dataDictSpan,Boolean allowPartialEntries){
		
		Double baseProb = NLPUtil.getReportsConstantsEntitiesDictProb();
		
		
		// Keeps spans in the order they were found and drops repeats, as judged by NERDictSpan's
		// equality.
		Set<Span> spanList = new LinkedHashSet<>();
		
		Map<Span, List<DataDictSpanCategory>> spanVSDataDictSpanCategory =dataDictSpan.getSpanVSDataDictSpanCategoryMap();
		
		for(Map.Entry<Span, List<DataDictSpanCategory>> entry : spanVSDataDictSpanCategory.entrySet()) {
			Span span = entry.getKey();
			List<DataDictSpanCategory> dataDictSpans = entry.getValue();
			for(DataDictSpanCategory dataDictSpanCat : dataDictSpans) {
				// A span with several qualifying categories gives one NERDictSpan per category,
				// differing only in stage.
				if(dataDictSpanCat.getDataMatchStage() == DataMatchStage.DATA_ACTUAL_DIRECT || dataDictSpanCat.getDataMatchStage() == DataMatchStage.DATA_FUZZY) {
					NERDictSpan dictSpan = new NERDictSpan(span.getStart(), span.getEnd(), span.getType(), baseProb*span.getProb(), dataDictSpanCat.getDataMatchStage());
					spanList.add(dictSpan);
				}
			}
		}
			
			
		return spanList.toArray(new NERDictSpan[spanList.size()]);
	}
	
	public static void updateConstantDataTrieFromXML(InputStream constDictFileInputStream, DataMatchFinderModel constantDataMatchFinderModel, Map<Long,String> idVSConstantData, Language language) throws ParserConfigurationException, SAXException, IOException {
		
		// Parses the whole stream into a DOM; each child element of the root is one entity, whose
		// child elements are its synonyms.
		DocumentBuilder builder = SecurityUtil.getDocumentBuilder();		
		Document document = builder.parse(constDictFileInputStream);
		
		Element element = document.getDocumentElement();
		
		if(element != null) {
			handleConstantDictionaryElements(element, constantDataMatchFinderModel, idVSConstantData,language);
		}
	}

	/**
	 * Passes every direct child of the root, including text and comment nodes, which the next
	 * method ignores.
	 */
	private static void handleConstantDictionaryElements(Element element, DataMatchFinderModel constantDataMatchFinderModel, Map<Long,String> idVSConstantData, Language language) throws IOException {
		NodeList entityNodeList = element.getChildNodes();
		for(int i =0; i < entityNodeList.getLength(); i++) {
			Node entityNode = entityNodeList.item(i);
			
			handleConstantDictionaryEntityNode(entityNode, constantDataMatchFinderModel, idVSConstantData, language);
		}
	}

	/**
	 * Only element nodes are handled; their accent-normalized type attribute becomes the constant
	 * type for all of their synonyms.
	 */
	private static void handleConstantDictionaryEntityNode(Node entityNode, DataMatchFinderModel constantDataMatchFinderModel, Map<Long,String> idVSConstantData, Language language) throws IOException {
		switch(entityNode.getNodeType()) {
			case Node.ELEMENT_NODE :
				Element entityElement = (Element) entityNode;
				String typeAttribute = entityElement.getAttribute("type");
				
				// normalize accents
				typeAttribute = AccentNormalizerUtil.normalizeAccents(typeAttribute,language);
				
				NodeList synonymNodeList = entityElement.getChildNodes();
				handleConstantData(synonymNodeList, typeAttribute, constantDataMatchFinderModel, idVSConstantData, language);
				break;
		}
	}

	/**
	 * Each child element's text, accent-normalized and then trimmed, is one synonym. Each entity's
	 * synonyms are added in one batch, so their ids come out consecutive.
	 */
	private static void handleConstantData(NodeList synonymNodeList, String synonymType, DataMatchFinderModel constantDataMatchFinderModel, Map<Long,String> idVSConstantData, Language language) throws IOException {
		ArrayList<String> synonymList = new ArrayList<>();
		for(int j =0; j < synonymNodeList.getLength(); j++) {
			Node synonymNode = synonymNodeList.item(j);
			switch(synonymNode.getNodeType()) {
				case Node.ELEMENT_NODE :
					Element synonymElement = (Element) synonymNode;
					String synonym = synonymElement.getTextContent();
					
					// normalize accents
					synonym = AccentNormalizerUtil.normalizeAccents(synonym,language);
					
					synonymList.add(synonym.trim());
					break;
			}
		}
		addToConstantDictionary(synonymList.toArray(new String[synonymList.size()]), synonymType, constantDataMatchFinderModel, idVSConstantData);
	}

	
	/**
	 * Each map key is a constant type and its value that type's patterns. Ids start at 0 in a
	 * fresh map and follow the HashMap's iteration order, which is not specified.
	 */
	@SuppressWarnings("rawtypes")
	public static NLPConstantsDictionaryDataHolder getDictionaryTrieHolder(HashMap<String, String[]> trieHashMap, String trieKey) {
		
		NLPConstantsDictionaryDataHolder dataHolder = new NLPConstantsDictionaryDataHolder();
		Map<Long,String> idVSConstantData = new HashMap<>();
		DataMatchFinderModel constantDataMatchFinderModel = new DataMatchFinderModel(trieKey);
		
		Iterator trieKeyValueIterator = trieHashMap.entrySet().iterator();
		while(trieKeyValueIterator.hasNext()) {
			Map.Entry entry = (Map.Entry)	trieKeyValueIterator.next();
			String type = (String) entry.getKey();
			String[] patterns = (String[]) entry.getValue();
			
			addToConstantDictionary(patterns, type, constantDataMatchFinderModel, idVSConstantData);
		}
		
		dataHolder.setDataMatchFinderModel(constantDataMatchFinderModel);
		dataHolder.setIdVSConstantData(idVSConstantData);
		
		return dataHolder;
	}
	
	
	/**
	 * A direct pass-through to updateConstantDataTrie with its arguments reordered.
	 */
	private static void addToConstantDictionary(String[] synonyms,String synonymType, DataMatchFinderModel constantDataMatchFinderModel, Map<Long,String> idVSConstantData) {
		updateConstantDataTrie(constantDataMatchFinderModel, synonyms,synonymType, idVSConstantData);
	}

	
	public static void updateConstantDataTrie(DataMatchFinderModel constantDataMatchFinderModel, String[] dataArr,String constantType, Map<Long,String> idVSConstantData) {
		// Ids continue from the map's current size, so with three entries already present the new
		// strings get 3, 4 and onward. This relies on the existing ids being 0 to size-1,
		// otherwise a put can replace an entry.
		Long constantDataIDCounter = (long) idVSConstantData.size();
		for (String data : dataArr) {
			AbstractIDHolder id = new DataIDHolder<Long>(constantDataIDCounter, (short) 0);
			// The type is registered on first use, and the same code is returned on every pass of
			// this loop.
			byte constantDictType =  getConstantValue(constantType);
			byte[] constantDictTypes = {constantDictType};
			constantDataMatchFinderModel.updateDataTree(data, constantDictTypes, true, false, id);
			// Records the text under the id given to the trie, so a match's id can be turned back
			// into its string.
			idVSConstantData.put(constantDataIDCounter, data);
			constantDataIDCounter++;
		}
	}
	
	/**
	 * Reverses getConstantValue, giving the type name for a code produced while the tries were
	 * built.
	 */
	public static String getConstantType(byte constantVal) {
		return constantTypeVSVal.getKey(constantVal);
	}
	
	private static byte getConstantValue(String contantType) {
		updateConstantDictMap(contantType);
		return constantTypeVSVal.getVal(contantType);
	}
	
	
	/**
	 * A type already present keeps its code. A new one gets size plus one, so the third distinct
	 * type gets 3, cast to byte.
	 */
	private static void updateConstantDictMap(String dictType) {
		if(!constantTypeVSVal.containsKey(dictType)) {
			int index = constantTypeVSVal.size()+1;
			constantTypeVSVal.put(dictType, (byte) index);
		}
	}
	
}
