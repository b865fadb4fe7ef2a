/*
 * Turns a tagged query into a MultiCriteria. processMultiCriteria relabels every named entity with
 * a group name, splits the entities by group, and builds one MultiIndvCriteria per group in group1
 * to group5 order. Within a group, connector, criteria key and negation entities set flags. Date,
 * numeric and string criteria entities are sent to TranslationEngine with a service name and query
 * language that are read once into fields. The tokens and entity spans come from the constructor
 * and are shared by all steps, and any exception along the path is logged and makes the whole
 * result null.
 */
package com.zoho.nlp.translation.translator.multicriteria;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.multicriteria.MultiCriteria;
import com.zoho.nlp.translation.datastructure.multicriteria.MultiIndvCriteria;
import com.zoho.nlp.translation.plugin.TranslationPlugin;
import com.zoho.nlp.translation.translator.AbstractTranslator;
import com.zoho.nlp.translation.translator.multicriteria.handler.MultiCriteriaHandlerConstants;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class ExtractMutliCriteriaQueryDetails extends AbstractTranslator{
	private TranslationPlugin.ZohoPlugin zohoPlugin;
	private String[] tokens;
	private Span[] namedEntities;
	private Span[] groups;
	private String serviceName;
	private Language queryLanguage;
	private final static Logger LOGGER = Logger.getLogger(ExtractMutliCriteriaQueryDetails.class.getName());

	/**
	 * The groups argument is kept only until processMultiCriteria runs, because that method
	 * replaces it with groups built from the entities by ruleBasedGroups.
	 */
	public ExtractMutliCriteriaQueryDetails(String[] tokens, Span[] namedEntitiesList, Span[] groups){
		this.tokens = tokens;
		this.namedEntities = namedEntitiesList;
		this.groups = groups;
		this.zohoPlugin = zohoPlugin;
	}

	public MultiCriteria processMultiCriteria() {
		try{
			MultiCriteria multiCriteria = null;
			TreeMap<Integer, Span> numericEntitiesMap = createMap(namedEntities);
			// This always overwrites the groups given to the constructor, so the grouping follows
			// connector positions rather than the caller's chunks.
			groups = ruleBasedGroups(namedEntities);
			HashMap<String, Span[]> groupSpanContents = getIndvGroupSpans(groups);
			// Both values are read once here and held in fields, so every translate call made
			// inside extract uses the same service and language.
			serviceName = TranslatorsUtil.getServiceName();
			queryLanguage = TranslatorsUtil.getQueryLanguage();
			multiCriteria = extract(groupSpanContents,numericEntitiesMap,multiCriteria);
			return multiCriteria;	
		}catch(Exception e){
			LOGGER.log(Level.WARNING, "Failed to Translated Numeric Criteria " + Arrays.toString(tokens));	
		}
		return null;
	}	

	/*
	 * Entire Group per connector is taken as seperate group.
	 * A connector is the last entity of its group; the entities after it start the next group.
	 */
	private Span[] ruleBasedGroups(Span[] namedEntities) {
		ArrayList<Span> groupSpan = new ArrayList<Span>(); 
		int groupNo=1;
		// Worked example: entity types [criteriakey, connector, numericcriteria] get the labels
		// group1, group1, group2, because the counter is raised only after the connector span
		// itself is labelled.
		for(int i=0; i<namedEntities.length; i++){
			// The label is made by replacing the "1" in "group1" with the counter, giving
			// "group2", "group3" and so on, while each span keeps its start and end offsets.
			Span span = new Span(namedEntities[i].getStart(),namedEntities[i].getEnd(), MultiCriteriaHandlerConstants.MULTICRITERIA_GROUP_1.replace("1", groupNo+""));
			if(namedEntities[i].getType().equals(MultiCriteriaHandlerConstants.CONNECTOR)) groupNo++;
			groupSpan.add(span);
		}
		return groupSpan.toArray(new Span[groupSpan.size()]);
	}

	/*
	 * Input : {group1={0, 3, connector}, {4, 8, criteriakey}, ...}, group2={...}, ...}
	 * Output : MultiCriteria holding one MultiIndvCriteria per group
	 */
	private MultiCriteria extract(HashMap<String, Span[]> groupSpanContents, TreeMap<Integer, Span> multiCriteriaEntitiesMap,
			MultiCriteria multiCriteriaQueryDetials) throws IOException, Exception {
		MultiCriteria multiCriteria = new MultiCriteria();
		ArrayList<MultiIndvCriteria> multiIndvCriteriaList = new ArrayList<>();
		// Groups are visited in the fixed group1 to group5 order, which sets the order of the
		// result array; labels such as group6 made by ruleBasedGroups are not in this list and are
		// not read.
		for(String dateSingleType : MultiCriteriaHandlerConstants.MULTICRITERIA_GROUPS) {
			String groupType = dateSingleType;
			// Group names with no spans are skipped, so the array holds one entry per group that
			// has entities.
			if(groupSpanContents.containsKey(groupType)){
				Span[] groupSpans = groupSpanContents.get(groupType);
				MultiIndvCriteria multiIndvCriteria = extractIndvCriteria(groupType,groupSpans,multiCriteriaEntitiesMap);
				multiIndvCriteriaList.add(multiIndvCriteria);
			}
		}
		multiCriteria.setMultiCriteria(multiIndvCriteriaList.toArray(new MultiIndvCriteria[multiIndvCriteriaList.size()]));
		return multiCriteria;
	}

	/*
	 * Input : group1 { 0, 3, connector}, { 4, 8, criteriakey}, ...
	 * Output : MultiIndvCriteria with the connector, criteria key and translated criteria of the group
	 */
	private MultiIndvCriteria extractIndvCriteria(String groupType, Span[] groupSpans, TreeMap<Integer, Span> multiCriteriaEntitiesMap)
			throws IOException, Exception {
		MultiIndvCriteria multiIndvCriteria = new MultiIndvCriteria();
		ArrayList<StandardCriteria> translationCriteriaList= new ArrayList<StandardCriteria>();
		// AND is the default when the group has no connector entity.
		MultiIndvCriteria.Connector connector = MultiIndvCriteria.Connector.AND;
		String criteriaKey = null;
		Boolean negation  = false;
		TranslationEngine translationEngine =  new TranslationEngine( );
		HashMap<String, Span[]> groupNERSpans = getNerSpans(groupSpans, multiCriteriaEntitiesMap);
		// Entries come from a HashMap, so entity types are visited in no fixed order; for
		// connector and criteria key the last span of that type wins, and negation becomes true if
		// any negation span exists.
		for (Map.Entry<String, Span[]> entry : groupNERSpans.entrySet()) {
			String nerType = entry.getKey();
			Span[] nerSpans = entry.getValue();
			for(int m=0; m< nerSpans.length; m++) {
				if(nerType.equals(MultiCriteriaHandlerConstants.CONNECTOR)){
					String connectorString = getTokensCorrespondingToSpan(nerSpans[m], tokens);
					connector = getConnector(connectorString);
				} else if(nerType.equals(MultiCriteriaHandlerConstants.CRITERIA_KEY)){
					criteriaKey = getTokensCorrespondingToSpan(nerSpans[m], tokens);
				} else if(nerType.equals(MultiCriteriaHandlerConstants.NEGATION)){
					negation=true;
				}else{
					StandardCriteria translationCriteria = null;
					Span indvNERSpan = nerSpans[m];
					String indvNERToken = getTokensCorrespondingToSpan(nerSpans[m], tokens);
					// Each criteria entity's own token text is translated on its own with the flag
					// false, using the service and language stored by processMultiCriteria.
					if(nerType.equals(MultiCriteriaHandlerConstants.DATE_CRITERIA))
						translationCriteria=translationEngine.translate(indvNERToken, TranslationEngine.TranslationType.DATE_CRITERIA,
								false, serviceName, queryLanguage).getCriteria();
					else if(nerType.equals(MultiCriteriaHandlerConstants.NUMERIC_CRITERIA))
						translationCriteria=translationEngine.translate(indvNERToken, TranslationEngine.TranslationType.NUMERIC_CRITERIA
								,false, serviceName, queryLanguage).getCriteria();
					else if(nerType.equals(MultiCriteriaHandlerConstants.STRING_CRITERIA))
						translationCriteria=translationEngine.translate(indvNERToken, TranslationEngine.TranslationType.STRING_CRITERIA,
								false,serviceName, queryLanguage).getCriteria();
					else{	
						// An entity type outside the handled ones aborts the whole query, since
						// processMultiCriteria catches this exception and returns null.
						throw new IllegalArgumentException("No Engine for that criteriaType");
					}
					// Criteria that translate to null are dropped, so the array can be shorter
					// than the number of criteria entities.
					if(translationCriteria!=null && translationCriteria.toString() != null)translationCriteriaList.add(translationCriteria);
				}

			}
		}
		
		multiIndvCriteria.setCriteriaKey(criteriaKey);
		multiIndvCriteria.setConnector(connector);
		multiIndvCriteria.setNegation(negation);
		multiIndvCriteria.setTranslationCriteria(translationCriteriaList.toArray(new StandardCriteria[translationCriteriaList.size()]));
		return multiIndvCriteria;	
	}


	/**
	 * Only the exact, case-sensitive text "and" gives AND; any other connector text, such as "or"
	 * or "And", gives OR.
	 */
	private MultiIndvCriteria.Connector getConnector(String connectorString) {
		if( connectorString.equals(MultiCriteriaHandlerConstants.CONNECTOR_AND))return MultiIndvCriteria.Connector.AND;
		else return MultiIndvCriteria.Connector.OR;
	}


	/*
	 * Input : {35, 36, numericcriteria}, {36, 45, endinclude}
	 * Output : Specific Criteria Type
	 */
	private String getCriteriaType(Span[] groupSpans) {
		String criteriaType=null;
		// The inner break only ends the scan of criteria types for one span, so the outer loop
		// continues and the last matching span decides. In the example above the result is
		// "numericcriteria", and null means no span matched.
		for(int i=0; i<groupSpans.length ; i++){
			for(int j=0; j < MultiCriteriaHandlerConstants.CRITERIA_TYPE.length; j++){
				if(MultiCriteriaHandlerConstants.CRITERIA_TYPE[j].equals(groupSpans[i].getType())){
					criteriaType = MultiCriteriaHandlerConstants.CRITERIA_TYPE[j];
					break;
				}
			}
		}
		return criteriaType;
	}

}
