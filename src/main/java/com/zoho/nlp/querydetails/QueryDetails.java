/*
 * Holds the state of one analysed query as it moves through processing. That state is the
 * processed Sentence, the span arrays from named-entity, chunk, auto-suggest and dictionary
 * tagging, the metadata chosen per span and the list of extracted entity infos. It also carries
 * conversation fields such as context, skill, action and payload type. The six-argument
 * constructor takes the tagging output and starts empty entity and action-match collections; later
 * stages fill the other fields through setters. The entity list is kept unique by id on add, and
 * stream() exposes it together with the wh-type entry.
 */
package com.zoho.nlp.querydetails;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.conversation.ContextType;
import com.zoho.nlp.conversation.skills.action.PayloadType;
import com.zoho.nlp.dataholder.core.QDWhType;
import com.zoho.nlp.trace.TraceDataInterface;
import com.zoho.nlp.util.EntityCollection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.stream.Stream;

import opennlp.tools.util.Span;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Jackson serializes this class through the filter registered under this id, so the ObjectMapper
 * that writes it must provide that filter.
 */
@JsonFilter("querydetailsfilter")
public abstract class QueryDetails implements TraceDataInterface,Cloneable, EntityCollection<QDEntityInfo>
{
	private static final Logger LOGGER = Logger.getLogger(QueryDetails.class.getName());
	
	protected QueryDetails originalQueryDetails;

	@JsonProperty("wt")
	protected QDWhType qdWhType;
	@JsonProperty("qs")
	protected Sentence sentence;
	protected Sentence allSentences;
	@JsonProperty("nsp")
	protected Span[] nerSpans;
	@JsonProperty("csp")
	protected Span[] chunkSpan;
	@JsonProperty("asp")
	protected Span[] autoSuggestSpans;
	@JsonProperty("qj")
	protected JSONArray enteredQueryJSONArr;
	@JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
	@JsonProperty("el")
	protected List<QDEntityInfo> qdEntityInfoList;
	/**
	 * Metadata chosen for each selected span, keyed by the Span object itself; the public
	 * accessors call it the preferred span metadata.
	 */
	@JsonProperty("pmd")
	protected Map<Span,MetaDataInfo[]> selectSpanVSMetaDataInfo;
	@JsonProperty("cxt")
	protected ContextType contextType;
	@JsonProperty("skill")
	protected String skillType;
	@JsonProperty("extractionEngineImpl")
	protected String extractionEngineImpl;
	@JsonProperty("actionType")
	protected String actionType;
	@JsonProperty("actionSkillModule")
	protected String actionModule;
	@JsonProperty("msgEnt")
	protected String[] missingEntities;
	/**
	 * The declared LinkedHashMap type keeps action-skill matches in the order they were put.
	 */
	@JsonProperty("actionSkillMatches")
	protected LinkedHashMap<String, String> actionSkillMatches;
	@JsonProperty("payloadType")
	protected PayloadType payloadType;
	
	POSDataHolder[] importantPOSEntities;
	
	protected String[] tokensForConvActionFinder;
	protected Span[] actionFinderNERSpans;
	
	protected Span[] nerDictSpans;
	
	/**
	 * Leaves every field null, including qdEntityInfoList and actionSkillMatches, so entity
	 * methods such as addEntityInfo need setQdEntityInfoList or resetEntityInfoList first.
	 */
	public QueryDetails()
	{
		
	}
	/**
	 * Stores the given arrays and map by reference, with no copying, and starts an empty entity
	 * list and an insertion-ordered action-match map.
	 */
	public QueryDetails(Sentence sentence, Span[] nerSpan, Span[] chunkSpan, Span[] autoSuggestSpans, Map<Span,MetaDataInfo[]> selectSpanVSMetaDataInfo, Span[] nerDictSpans)
	{
		this.sentence = sentence;
		this.nerSpans = nerSpan;
		this.chunkSpan = chunkSpan;
		this.autoSuggestSpans = autoSuggestSpans;
		this.selectSpanVSMetaDataInfo = selectSpanVSMetaDataInfo;
		this.qdEntityInfoList = new ArrayList<>();
		this.nerDictSpans = nerDictSpans;
		this.actionSkillMatches = new LinkedHashMap<>();
	}
	
	/**
	 * Returns an empty array instead of null when unset, so callers can loop without a null check;
	 * getTokensForConvActionFinder does the same.
	 */
	public Span[] getActionFinderNERSpans() {
		if(this.actionFinderNERSpans == null) {
			return new Span[0];
		}
		return actionFinderNERSpans;
	}
	
	public String[] getTokensForConvActionFinder() {
		if(this.tokensForConvActionFinder == null) {
			return new String[0];
		}
		return tokensForConvActionFinder;
	}
	
	public void setActionFinderNERSpans(Span[] actionFinderNERSpans) {
		this.actionFinderNERSpans = actionFinderNERSpans;
	}
	
	public void setTokensForConvActionFinder(String[] tokensForConvActionFinder) {
		this.tokensForConvActionFinder = tokensForConvActionFinder;
	}
	
	public void setSentence(Sentence sentence) {
		this.sentence = sentence;
	}
	
	public void setChunkSpan(Span[] chunkSpan) {
		this.chunkSpan = chunkSpan;
	}
	
	public void setQdEntityInfoList(List<QDEntityInfo> qdEntityInfoList) {
		this.qdEntityInfoList = qdEntityInfoList;
	}
	
	public void resetEntityInfoList() {
		this.qdEntityInfoList = new ArrayList<>();
	}
		
	public List<QDEntityInfo> getQdEntityInfoList() {
		return this.qdEntityInfoList;
	}
	
	public void setPreferredMetaData(Map<Span,MetaDataInfo[]> selectSpanVSMetaDataInfo) {
		this.selectSpanVSMetaDataInfo =  selectSpanVSMetaDataInfo;
	}
	
	/**
	 * Ignores a null entity or one without an id, and keeps only the first entity per id: adding
	 * ids 4, 7, 4 in that order leaves 4 and 7, and the second 4 is dropped.
	 */
	public void addEntityInfo(QDEntityInfo qdEntityInfo) 
	{
		if(qdEntityInfo == null || qdEntityInfo.getId() == null) {
			return;
		}
		boolean anyMatch = this.qdEntityInfoList.stream().anyMatch(e -> {
			return e.getId() != null && e.getId().equals(qdEntityInfo.getId());
		});
		if(!anyMatch){
			this.qdEntityInfoList.add(qdEntityInfo);
		}
	}
	
	public void removeEntityInfo(Integer targetID) {
		QDEntityInfo qdEntityInfo = null;
		for (int i = 0; i < qdEntityInfoList.size(); i++) 
    	{
    		qdEntityInfo = qdEntityInfoList.get(i);
    		Integer id = qdEntityInfo.getId();
    		// A null target, or an entry with a null id, never matches.
    		if(id != null && targetID != null && id.equals(targetID)) {
    			qdEntityInfoList.remove(i);
    		}
    	}
	}
	
	/**
	 * Drops each entry whose non-null id is in the set; entries with null ids always stay.
	 */
	public void removeEntityInfo(HashSet<Integer> targetIdsArr) 
	{
		QDEntityInfo qdEntityInfo = null;
		for(int i = 0; i < qdEntityInfoList.size(); i++) 
    	{
    		qdEntityInfo = qdEntityInfoList.get(i);
    		Integer id = qdEntityInfo.getId();
    		if(id != null && targetIdsArr.contains(id)) {
    			qdEntityInfoList.remove(i);
    			// stay on this index, the next entry has shifted into it
    			i--;
    		}
    	}
	}
	

	public void setEnteredQueryJSONArr(JSONArray enteredQueryJSONArr) {
		this.enteredQueryJSONArr = enteredQueryJSONArr;
	}
	
	public void setNERTags(Span[] nerSpans) {
		this.nerSpans = nerSpans;
	}
		
	public Sentence getSentence() {
		return sentence;
	}
	
	public Span[] getNERTags() {
		return this.nerSpans;
	}
	
	public Span[] getChunkTags() {
		return this.chunkSpan;
	}
	
	public JSONArray getEnteredQueryJSONArr(){
		return enteredQueryJSONArr;
	}
	/**
	 * Concatenates the "tv" value of each object in enteredQueryJSONArr with no separator, so
	 * [{"tv":"show "},{"tv":"deals"}] gives "show deals", and an object without "tv" adds nothing.
	 * The array must be set first, and every element must be a JSON object, or org.json throws.
	 */
	public String getUserEnteredQuery() {
		StringBuilder userEnteredQuery =  new StringBuilder();
		JSONObject jsonObject = null;
		String value = null;
		for (int i = 0; i < enteredQueryJSONArr.length(); i++) {
			jsonObject = enteredQueryJSONArr.getJSONObject(i);
			value = jsonObject.optString("tv", "");
			userEnteredQuery.append(value);
		}
		return userEnteredQuery.toString();		
	}
		
	public QDWhType getQdWhType() {
		return qdWhType;
	}
	
	public Map<Span,MetaDataInfo[]> getPreferredSpanMetaData(){
		return selectSpanVSMetaDataInfo;
	}
	
	/**
	 * Returns a new array, so changing it leaves the entity list as it was.
	 */
	public QDEntityInfo[] getQDEntityInfo(){
		return qdEntityInfoList.toArray(new QDEntityInfo[qdEntityInfoList.size()]);
	}

	/**
	 * What this class calls preferred spans are the auto-suggest spans; this getter and its setter
	 * read and write autoSuggestSpans.
	 */
	public Span[] getPreferredSpans() {
		return autoSuggestSpans;
	}

	public void setPreferredSpans(Span[] autoSuggestSpans) {
		this.autoSuggestSpans = autoSuggestSpans;
	}
	
	public void setQdWhType(QDWhType qdWhType) {
		this.qdWhType = qdWhType;
	}
	
	public QueryDetails getOriginalQueryDetails() {
		return originalQueryDetails;
	}
	
	public void setOriginalQueryDetails(QueryDetails originalQueryDetails) {
		this.originalQueryDetails = originalQueryDetails;
	}

	@Override
	public String toString() {
		return "";
	}
	
	@Override
	public Stream<QDEntityInfo> stream(){
		Stream<QDEntityInfo> entities =  qdEntityInfoList.stream();
		if(getQdWhType() != null && 
			!qdEntityInfoList.stream().anyMatch( e -> e != null && e.getId() != null && e.getId().equals(getQdWhType().getId()))
		) {
			entities =  Stream.concat(entities, Stream.of(getQdWhType()));
		}
		return entities;
	}
	public String toStringWithAdditionalDetails() {
		return "";
	}
	public POSDataHolder[] getImportantPOSEntities() {
		return importantPOSEntities;
	}

	public void setImportantPOSEntities(POSDataHolder[] importantPOSEntities) {
		this.importantPOSEntities = importantPOSEntities;
	}
	
	@Override
    public String toHTMLString() {
        return this.toString();
    }
	
	/**
	 * Overloads rather than overrides Object.equals, so hash-based collections and Objects.equals
	 * do not call it.
	 */
	abstract public Boolean equals(QueryDetails questionData);
	
	@Override
	public QueryDetails clone() throws CloneNotSupportedException {
		return (QueryDetails)super.clone();
	}

	public void setNERDictSpans(Span[] nerDictSpans) {
		this.nerDictSpans =  nerDictSpans;}

	public Span[] getNERDictSpans() {
		return this.nerDictSpans; 
	}
	
	public void setContextType(ContextType contextType) {
		this.contextType = contextType;
	}
	
	public void setSkillType(String skillType) {
		this.skillType = skillType;
	}
	
	public void setExtractionEngineImpl(String extractionEngineImpl) {
		this.extractionEngineImpl = extractionEngineImpl;
	}
	
	public void setMissingEntities(String[] missingEntities) {
		this.missingEntities = missingEntities;
	}
	
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	
	public void setActionModule(String actionModule) {
		this.actionModule = actionModule;
	}
	
	public ContextType getContextType() {
		return contextType;
	}
	
	public String getSkillType() {
		return skillType;
	}
	
	public String getExtractionEngineImpl() {
		return this.extractionEngineImpl;
	}
	
	public String[] getMissingEntities() {
		return missingEntities;
	}
	
	public String getActionType() {
		return actionType;
	}
	
	public String getActionModule() {
		return actionModule;
	}
	
	public void setActionSkillMatches(LinkedHashMap<String,String> actionSkillMatches) {
		this.actionSkillMatches = actionSkillMatches;
	}
	
	public LinkedHashMap<String, String> getActionSkillMatches() {
		return actionSkillMatches;
	}
	
	public void setPayloadType(PayloadType payloadType) {
		this.payloadType = payloadType;
	}
	
	public PayloadType getPayloadType() {
		return payloadType;
	}
	public Sentence getAllSentences() {
		return allSentences;
	}
	public void setAllSentences(Sentence allSentences) {
		this.allSentences = allSentences;
	}

}
