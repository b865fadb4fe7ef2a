package com.zoho.nlp.datamodel.dict;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.nlp.accentnormalizer.AccentNormalizerUtil;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.dict.geodict.GeoDictionaryCreator;
import com.zoho.nlp.datamodel.dict.geodict.GeoDictionaryMap;
import com.zoho.nlp.datamodel.dict.geodict.NLPGeoDataImpl;
import com.zoho.nlp.datamodel.dict.geodict.NLPGeoDictionaryDataHolder;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.DataDictSpanCategory;
import com.zoho.nlp.matchfinder.DataMatchStage;
import com.zoho.nlp.matchfinder.MatchType;
import com.zoho.nlp.matchfinder.data.DataDictSpan;
import com.zoho.nlp.matchfinder.data.DataMatchFinder;
import com.zoho.nlp.matchfinder.data.DataMatchFinderModel;
import com.zoho.nlp.matchfinder.data.TreeDataInterface;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatch;
import com.zoho.nlp.matchfinder.idholder.data.DataIDHolder;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.treedatastructure.Leaf;
import com.zoho.nlp.util.NLPUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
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

/**
 * This class contains the methods of geo dictionary 
 *
 */
public class NLPGeoDictionaryUtil implements Serializable {
	
	private static final Logger LOGGER = Logger.getLogger(NLPGeoDictionaryUtil.class.getName());
	
	/** hold the hashmap for geo types (ex: hashmap containing key as web_city, value as 2) */
	private static BidirectionalMap<String, Byte> geoTypeVSVal = new BidirectionalMap<>();
	
	/**
	 * Returns the geo dict key to store the dict spans in thread local
	 * @param modelKey
	 * @param tokens
	 * @param doFuzzyMatch
	 * @param doStemming
	 * @return
	 */
	private static String getGeoDictKey(String modelKey, String[] tokens, Boolean doFuzzyMatch, Boolean doStemming) {
		String tokensInStr = DataModelUtil.concatStrValues(tokens);
		// The key joins the model key, every token and both flags, so calls that differ in any of
		// them never share cached spans within a thread.
		return "model key" + modelKey + "GeoDict token" + tokensInStr + " doFuzzyMatch" + doFuzzyMatch + " doStemming" + doStemming;
	}
	
	/**
	 * Gets the geo dict spans
	 * @param tokens
	 * @param doFuzzyMatch
	 * @param doStemming
	 * @return
	 * @throws IOException
	 * @throws Exception
	 */
	public static DataDictSpan getGeoDictSpans(String[] tokens, Boolean doFuzzyMatch, Boolean doStemming) throws IOException, Exception {
		
		GeoDictionaryMap idVsOrgData = GeoDictionaryCreator.getIDVsGeoData(NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
		DataMatchFinderModel geoDictTrie = GeoDictionaryCreator.getReportsGeoDataMatchFinderModel(NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
		return getGeoDictSpans(tokens,doFuzzyMatch, doStemming, idVsOrgData, geoDictTrie);
	}
	
	/**
	 * Gets the geo dict spans
	 * @param tokens
	 * @param doFuzzyMatch
	 * @param doStemming
	 * @param idVsOrgData
	 * @param geoDictTrie
	 * @return
	 * @throws IOException
	 * @throws Exception
	 */
	public static DataDictSpan getGeoDictSpans(String[] tokens, Boolean doFuzzyMatch, Boolean doStemming, GeoDictionaryMap idVsOrgData,DataMatchFinderModel geoDictTrie) throws IOException, Exception {
		
		DataDictSpan dataDictSpan = null;
		String geoDictKey = getGeoDictKey(geoDictTrie.getModelKey(), tokens, doFuzzyMatch, doStemming);
		try {
			Object cachedMetaDict = NLPThreadLocal.getAttribute(geoDictKey);
			// A cached null cannot be told apart from a missing entry, so a lookup that failed
			// earlier in this thread is computed again rather than served from the cache.
			if(cachedMetaDict != null && cachedMetaDict instanceof DataDictSpan) {
				return (DataDictSpan) cachedMetaDict;
			}
			
			// An edit distance of 0 means only exact matches; the configured distance applies only
			// when fuzzy matching is on.
			int editDistance = 0;
			// This unboxes doFuzzyMatch, so a null flag throws here. The catch below logs it and
			// the method returns null.
			if ( doFuzzyMatch ) {
				editDistance = DataModelUtil.getEditDistanceForFuzzyMatch();
			}
			// create the objects of source, target interfaces
			TreeDataInterface trieDataImpl = new NLPGeoDataImpl<GeoDictionaryMap>(idVsOrgData);
			DataMatchFinder dataMatchFinder = new DataMatchFinder(geoDictTrie, trieDataImpl);
			dataDictSpan = dataMatchFinder.findDict(tokens, doStemming, editDistance);
		} catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred while getting geo dict spans", e);
		} 
		//Adding geo dict spans in the thread local, even if its null
		NLPThreadLocal.setAttribute(geoDictKey, dataDictSpan);
		return dataDictSpan;
	}
	

	/**
	 * Returns the dict spans which are matched directly or fuzzily with the geo dictionary.
	 * @param dataDictSpan
	 * @param allowPartialEntries
	 * @return
	 */
	public static NERDictSpan[] getExactlyMatchedGeoDictSpans(DataDictSpan dataDictSpan, Boolean allowPartialEntries) {
		
		final Double baseProb = NLPUtil.getReportsGeoEntitiesDictProb();
		// LinkedHashSet drops spans that are equal while keeping the map's iteration order.
		final Set<Span> spanList = new LinkedHashSet<Span>();
		final Map<Span, List<DataDictSpanCategory>> spanVSDataDictSpanCategory = dataDictSpan.getSpanVSDataDictSpanCategoryMap();
		for(Map.Entry<Span, List<DataDictSpanCategory>> entry : spanVSDataDictSpanCategory.entrySet()) {
			
			final Span span = entry.getKey();
			final List<DataDictSpanCategory> dataDictSpanCategories =  entry.getValue();
					
			for(DataDictSpanCategory dataDictSpanCat : dataDictSpanCategories) {
				// Only direct and fuzzy data matches are kept. Each one is tagged COUNTRY whatever
				// its stored geo type.
				if(dataDictSpanCat.getDataMatchStage() == DataMatchStage.DATA_ACTUAL_DIRECT 
						|| dataDictSpanCat.getDataMatchStage() == DataMatchStage.DATA_FUZZY) {
					// The span probability is scaled by the configured base. For example, 0.8 ×
					// 0.5 gives 0.4.
					NERDictSpan dictSpan = new NERDictSpan(span.getStart(), span.getEnd(), span.getType(), span.getProb() * baseProb, 
							                               dataDictSpanCat.getDataMatchStage(), GeoDictType.COUNTRY);
					spanList.add(dictSpan);
				}
			}
		}
		return spanList.toArray(new NERDictSpan[spanList.size()]);
	}

	/**
	 * Get the geo data trie from XML
	 * @param geoDictFileInputStream
	 * @param geoDataMatchFinderModel
	 * @param idVSGeoData
	 * @param language
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public static void updateGeoDataTrieFromXML(InputStream geoDictFileInputStream, DataMatchFinderModel geoDataMatchFinderModel,
			GeoDictionaryMap idVSGeoData, Language language) throws ParserConfigurationException, SAXException, IOException {
		// The builder comes from SecurityUtil rather than being created directly.
		DocumentBuilder builder = SecurityUtil.getDocumentBuilder();
		Document document = builder.parse(geoDictFileInputStream);
		Element element = document.getDocumentElement();
		// Only the root's direct children are treated as entities. Text and comment nodes among
		// them are skipped by the switch in handleGeoDictionaryEntityNode.
		if (element != null) {
			handleGeoDictionaryElements(element, geoDataMatchFinderModel, idVSGeoData, language);
		}
	}
	
	/**
	 * Handles the geo dictionary elements
	 * @param element
	 * @param geoDataMatchFinderModel
	 * @param idVSGeoData
	 * @param language
	 * @throws IOException
	 */
	private static void handleGeoDictionaryElements(Element element, DataMatchFinderModel geoDataMatchFinderModel, GeoDictionaryMap idVSGeoData, Language language) throws IOException {
		NodeList entityNodeList = element.getChildNodes();
		for (int i = 0; i < entityNodeList.getLength(); i++) {
			Node entityNode = entityNodeList.item(i);
			handleGeoDictionaryEntityNode(entityNode, geoDataMatchFinderModel, idVSGeoData, language);
		}
	}
	
	/**
	 * Handles the geo dictionary entity nodes
	 * @param entityNode
	 * @param geoDataMatchFinderModel
	 * @param idVSGeoData
	 * @param language
	 * @throws IOException
	 */
	private static void handleGeoDictionaryEntityNode(Node entityNode, DataMatchFinderModel geoDataMatchFinderModel, GeoDictionaryMap idVSGeoData, Language language) throws IOException {
		switch (entityNode.getNodeType()) {
		case Node.ELEMENT_NODE:
			Element entityElement = (Element) entityNode;
			String typeAttribute = entityElement.getAttribute("type");
			// Type and category are normalized the same way as the text, so the type keys built
			// from them stay consistent across calls.
			typeAttribute = AccentNormalizerUtil.normalizeAccents(typeAttribute, language);
			String categoryAttribute = entityElement.getAttribute("category");
			categoryAttribute = AccentNormalizerUtil.normalizeAccents(categoryAttribute, language);
			String nameAttribute = entityElement.getAttribute("name");
			nameAttribute = AccentNormalizerUtil.normalizeAccents(nameAttribute, language);
			NodeList synonymNodeList = entityElement.getChildNodes();
			handleGeoData(synonymNodeList, typeAttribute, categoryAttribute, nameAttribute, geoDataMatchFinderModel, idVSGeoData, language);
			break;
		default:
			break;
		}
	}

	
	/**
	 * Handles the geo data
	 * @param synonymNodeList
	 * @param geoType
	 * @param geoCategory
	 * @param orgData
	 * @param geoDataMatchFinderModel
	 * @param idVSGeoData
	 * @param language
	 * @throws IOException
	 */
	private static void handleGeoData(NodeList synonymNodeList, String geoType, String geoCategory, String orgData, DataMatchFinderModel geoDataMatchFinderModel, GeoDictionaryMap idVSGeoData, Language language) throws IOException {
		final ArrayList<String> geoDataList = new ArrayList<>();
		for (int j = 0; j < synonymNodeList.getLength(); j++) {
			final Node synonymNode = synonymNodeList.item(j);
			switch (synonymNode.getNodeType()) {
			case Node.ELEMENT_NODE:
				final Element synonymElement = (Element) synonymNode;
				String ignoreAttribute = synonymElement.getAttribute("ignore");
				ignoreAttribute = AccentNormalizerUtil.normalizeAccents(ignoreAttribute, language);
				// The comparison is made after accent normalization and is case sensitive, so only
				// the exact text "true" skips a synonym.
				if (Objects.equals(ignoreAttribute, "true")) {
					continue;
				}
				String synonym =  synonymElement.getTextContent();
				synonym = AccentNormalizerUtil.normalizeAccents(synonym, language);
				// Synonyms are trimmed, but the name added on the next step is not.
				geoDataList.add(synonym.trim());
				break;
			default:
				break;
			}
		}
		// The normalized name is appended only when at least one synonym was kept. An entity whose
		// synonyms are all ignored or absent is stored with no strings at all.
		if ( !geoDataList.isEmpty()) {
			// Add normalized org data also
			geoDataList.add(orgData);
		}
		addToGeoDictionary(geoDataList.toArray(new String[geoDataList.size()]), geoType, geoCategory, geoDataMatchFinderModel, idVSGeoData);
	}
	
	
	/**
	 * Returns the Object holding the Geo Data Trie
	 * @param trieHashMap
	 * @param trieKey
	 * @return
	 */
	public static NLPGeoDictionaryDataHolder getDictionaryTrieHolder(HashMap<String, String[]> trieHashMap, String trieKey) {
		final NLPGeoDictionaryDataHolder dataHolder = new NLPGeoDictionaryDataHolder();
		final GeoDictionaryMap idVSGeoData = new GeoDictionaryMap();
		final DataMatchFinderModel geoDataMatchFinderModel = new DataMatchFinderModel(trieKey);
		for (Map.Entry<String, String[]> entry : trieHashMap.entrySet()) {
			final String geoTypeCategory = entry.getKey();
			// The key must contain "_". For example, "web_city" gives type "web" and category
			// "city". A key without "_" throws ArrayIndexOutOfBoundsException, and anything after
			// a second "_" is dropped.
			String[] split = geoTypeCategory.split("_");
			String geoType = split[0];
			String geoCategory = split[1];
			final String[] patterns = entry.getValue();
			addToGeoDictionary(patterns, geoType, geoCategory, geoDataMatchFinderModel, idVSGeoData);
		}
		dataHolder.setDataMatchFinderModel(geoDataMatchFinderModel);
		dataHolder.setIdVSGeoData(idVSGeoData);
		return dataHolder;
	}
	
	/**
	 * Adds to Geo Data trie
	 * @param synonyms
	 * @param geoType
	 * @param geoCategory
	 * @param geoDataMatchFinderModel
	 * @param idVSGeoData
	 */
	private static void addToGeoDictionary(String[] synonyms, String geoType, String geoCategory, DataMatchFinderModel geoDataMatchFinderModel, GeoDictionaryMap idVSGeoData) {
		updateGeoDataTrie(geoDataMatchFinderModel, synonyms, geoType, geoCategory, idVSGeoData);
	}
	
	/**
	 * Updates the geo data trie
	 * @param geoDataMatchFinderModel
	 * @param dataArr
	 * @param geoType
	 * @param geoCategory
	 * @param idVSGeoData
	 */
	public static void updateGeoDataTrie(DataMatchFinderModel geoDataMatchFinderModel, String[] dataArr, String geoType, String geoCategory, GeoDictionaryMap idVSGeoData) {
		
		// The entry id is the map's current size, so each call takes the next free id. Synonym ids
		// restart at 0 for every entry, and together the two ids locate one string in dataMap.
		Long geoDataIDCounter = idVSGeoData.getSize();
		short synonymIDCounter = 0;
		final Map<Short, String> dataMap = new HashMap<>();
		for ( String data : dataArr ) {
			AbstractIDHolder id = new DataIDHolder<Long>(geoDataIDCounter, synonymIDCounter); //No i18n
			// Type and category are joined again with "_" to form the map key, so a pair read as
			// "web" and "city" is stored under "web_city".
			byte geoDictType = getGeoValue(geoType + "_" + geoCategory); //No i18n
			byte[] geoDictTypes = new byte[] {geoDictType};
			// Every synonym of an entry is added to the trie under the same type code but its own
			// synonym index.
			geoDataMatchFinderModel.updateDataTree(data, geoDictTypes, Boolean.TRUE, Boolean.FALSE, id); //considering the actual words
			dataMap.put(synonymIDCounter, data);
			synonymIDCounter++;
		}
		// This is stored even when dataArr is empty, so an entry with no strings still uses up an
		// id.
		idVSGeoData.setData(geoDataIDCounter, dataMap);
	}
	
	
	/**
	 * Returns the geo type based on the byte value
	 * @param geoVal
	 * @return
	 */
	public static String getGeoType(byte geoVal) {
		return geoTypeVSVal.getKey(geoVal);
	}
	
	/**
	 * Returns the geo type byte value
	 * @param geoType
	 * @return
	 */
	private static byte getGeoValue(String geoType) {
		// This registers the type on first use, so the lookup on the next line always finds a
		// value.
		updateGeoDictMap(geoType); //updates the geoTypeVSVal map
		return geoTypeVSVal.getVal(geoType);
	}
	
	/**
	 * Updates and adds the newly obtained geo type to the geoTypeVSVal map
	 * @param dictType
	 */
	private static void updateGeoDictMap(String dictType) {
		if ( !geoTypeVSVal.containsKey(dictType)) {
			// Codes are handed out in order of first sight and never reused. The first type gets 1
			// and the next gets 2, so 0 is never assigned. The int is narrowed to a byte here.
			int index = geoTypeVSVal.size() + 1;
			geoTypeVSVal.put(dictType, (byte) index);
		}
	}

	/**
	 * Returns the geo type of the corresponding span after evaluating the dict spans
	 * @param span
	 * @param nerDictSpans
	 * @return
	 */
	public static GeoDictType getGeoDictType(Span span, Span[] nerDictSpans) {
		try {
			if (nerDictSpans != null) {
				int nerSpanArrLen = nerDictSpans.length;
				for (int i = 0; i < nerSpanArrLen; i++) {
					// Every element is cast to NERDictSpan. Any other Span subtype throws, and the
					// catch below turns that into a null result.
					NERDictSpan tempSpan = (NERDictSpan) nerDictSpans[i];
					// This matches on Span equality, and the first equal entry wins.
					if (span.equals(tempSpan)) {
						return tempSpan.getGeoType();
					}
				}
			} else {
				return null;
			}
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Error while fetching the Geo type from the dict spans", ex);
			return null;
		}
		return null;
	}
	
	/**
	 * This method returns Boolean based on whether the Geo dictionary Type is a valid one
	 * @param geoDictType
	 * @return
	 */
	public static Boolean isValidGeoType(GeoDictType geoDictType){
		
		// A null argument matches no constant and gives FALSE.
		for (GeoDictType type : GeoDictType.values() ){
			if(type.equals(geoDictType)){
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * Finds and returns the synonyms for the given data
	 * @param geoData
	 * @return
	 * @throws NLPException 
	 * @throws IOException 
	 */
	public static String[] getSynonyms(String geoData) throws NLPException, IOException {
		
		try {
			String serviceName = NLPUtil.getServiceName();
			Language language = NLPUtil.getQueryLanguage();
			GeoDictionaryMap idVsOrgData = GeoDictionaryCreator.getIDVsGeoData(serviceName, language);
			DataMatchFinderModel geoDictTrie = GeoDictionaryCreator.getReportsGeoDataMatchFinderModel(serviceName, language);
			return getSynonyms(geoData, idVsOrgData, geoDictTrie);
		} catch( Exception ex ) {
			LOGGER.log(Level.SEVERE, "Error while finding the synonyms for the given data", ex);
		}
		// Any failure while loading the dictionary or searching it gives an empty array, never
		// null.
		return new String[0];
	}
	


	/**
	 * Finds and returns the synonyms for the given data
	 * @param geoData
	 * @param idVsOrgData
	 * @param geoDictTrie
	 * @return
	 * @throws NLPException 
	 * @throws IOException 
	 */
	public static String[] getSynonyms(String geoData, GeoDictionaryMap idVsOrgData, DataMatchFinderModel geoDictTrie) throws NLPException, IOException {
		
		// Only EXACT matches are read from the search result; other match types are ignored.
		Map<MatchType, Set<Leaf>> geoDataMatches = geoDictTrie.tree.search(geoData, Boolean.TRUE);
		Set<Leaf> dataMatchLeaves = geoDataMatches.get(MatchType.EXACT);
		final ArrayList<String> synonymsList = new ArrayList<>();
		if (dataMatchLeaves != null) {
			for (Leaf leaf : dataMatchLeaves) {
				try {
					DataIDHolder tempIDHolder = (DataIDHolder) leaf.getID();
					byte matchedTokenCount = leaf.getActualTokensCount();
					String[] geoDataTokens = NLPUtil.splitByWhiteSpace(geoData);
					byte geoDataTokensCount = (byte) geoDataTokens.length;
					// Only leaves whose matched token count equals the query's word count are
					// used. For example, "new york" has 2 tokens and accepts only leaves that
					// matched 2 tokens. The count is narrowed to a byte before the comparison.
					if (geoDataTokensCount == matchedTokenCount) {
						final String[] synonyms = idVsOrgData.getRelatedDataArr(tempIDHolder.getID(), tempIDHolder.getDataSynonymIndex());
						//Adding all the synonyms to a list
						Collections.addAll(synonymsList, synonyms);
					}
				} catch( Exception ex ) {
					LOGGER.log(Level.SEVERE, "Error while finding the synonyms for geo matches", ex );
					// If any leaf fails, the synonyms gathered so far are returned and the
					// remaining leaves are not read.
					return synonymsList.toArray(new String[0]);
				}
			}
		}
		return synonymsList.toArray(new String[0]);
	}
	
	/**
	 * Updates the matches for tokens
	 * @param orgDBDataMatchArr
	 * @param dictDBDataMatchSet
	 */
	public static void updateMatchesForTokens(DBDataMatch[] orgDBDataMatchArr, Set<DBDataMatch> dictDBDataMatchSet) {
		 // A null array adds nothing, and dictDBDataMatchSet is left unchanged.
		 if( orgDBDataMatchArr != null ) {
			dictDBDataMatchSet.addAll(Arrays.asList(orgDBDataMatchArr));
		} 
	}
}
