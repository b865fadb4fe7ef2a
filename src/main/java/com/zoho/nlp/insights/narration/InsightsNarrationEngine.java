/*
 * Turns insight metadata into narration text and into labelled InsightGroup objects. The narration
 * methods build an InterpretedQuery from measures, dimensions and criteria, then render it as a
 * JSON token array, as HTML or as a template string. The private getInterpretedQuery overload
 * chooses between a factory-supplied engine and the inherited one by language. The group factories
 * each pick a name, a root type and an insight type, then copy rank scores and category labels
 * onto a new InsightGroup. The showMeasureFunction field is per-instance state read by the
 * inherited narration, so it is false for any narration that overlaps getGroupName on the same
 * instance.
 */
package com.zoho.nlp.insights.narration;

import com.zoho.nlp.analytics.interpretation.VisualizationType;
import com.zoho.nlp.analytics.narration.NarrationEngine1;
import com.zoho.nlp.analytics.narration.NarrationEngineFactory;
import com.zoho.nlp.analytics.narration.categoryfinder.CategoryFinderInterface;
import com.zoho.nlp.analytics.narration.dataHolder.InterpretedQuery;
import com.zoho.nlp.dataholder.IColumn;
import com.zoho.nlp.dataholder.ICriteria;
import com.zoho.nlp.dataholder.IDimension;
import com.zoho.nlp.dataholder.IMeasure;
import com.zoho.nlp.dataholder.SortType;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.db.meta.InsightQueryNarrationMeta;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.group.InsightRootType;
import com.zoho.nlp.insights.group.InsightType;
import com.zoho.nlp.insights.narration.xml.InsightNarrationTemplatesHandler;
import com.zoho.nlp.linguistic.api.LinguisticAPI;
import com.zoho.nlp.linguistic.api.LinguisticAPIFactory;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericCriteria;
import com.zoho.nlp.translation.datastructure.topbot.TopBottomCriteria;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Specialises the inherited narration engine for insights: no sort type is ever reported for a
 * column, and category lookup goes through InsightsNarrationCategoryFinder.
 */
public class InsightsNarrationEngine extends NarrationEngine1 {
	private static final Logger LOGGER = Logger.getLogger(InsightsNarrationEngine.class.getName());

	/**
	 * Returned by showMeasureFunction(); true at all times except while getGroupName interprets
	 * its query.
	 */
	private Boolean showMeasureFunction = true;

	public InsightsNarrationEngine() {
		super(true, false);
	}

	/**
	 * Same result as getMainNarrationJSON: JSON array text, or an empty string when there is
	 * nothing to narrate.
	 */
	public String getMainNarration(InsightQueryNarrationMeta insightQueryNarrationMeta, DBProp dbProp, Language language){
		return getMainNarrationJSON(insightQueryNarrationMeta, dbProp, language);
	}

	/**
	 * A null or blacklisted meta yields an empty string, not "[]", so callers must handle both
	 * shapes; otherwise dbProp must be non-null because its DB details are read.
	 */
	public String getMainNarrationJSON(InsightQueryNarrationMeta insightQueryNarrationMeta, DBProp dbProp, Language language) {
		if (insightQueryNarrationMeta != null && insightQueryNarrationMeta.isMetaBlackListed() == false) {

			InterpretedQuery interpretedQuery = getInterpretedQuery(insightQueryNarrationMeta.getMeasures(),
					insightQueryNarrationMeta.getDimensions(), insightQueryNarrationMeta.getCriteria(),
					VisualizationType.SUMMARY, dbProp.getdBDetails(), "RAZ", language);
			JSONArray narrationJSONArray = interpretedQuery.getNarrationQueryJSON();
			JSONArray finalNarrationJSONArray = new JSONArray();
			// The narration tokens are appended onto an empty array by the inherited helper, and
			// preprocessing then runs on the array it returns.
			finalNarrationJSONArray = appendJSONArrays(finalNarrationJSONArray, narrationJSONArray);
			
			// Preprocessing drops blank tokens and may capitalise the first one, so the string
			// returned is the cleaned token list.
			JSONArray modifiedNarrationJSONArray = preProcessNarrationQueryJSON(finalNarrationJSONArray,language);
			return modifiedNarrationJSONArray.toString();
		}
		return new String();
	}

	/**
	 * Unlike the group-name builders, the title template is not trimmed and no separator is added,
	 * so any spacing between title and narration must come from the template or the HTML itself.
	 */
	public String getMainNarrationHTML(InsightQueryNarrationMeta insightQueryNarrationMeta, DBProp dbProp, Language language) {
		if (insightQueryNarrationMeta != null && insightQueryNarrationMeta.isMetaBlackListed() == false) {

			InterpretedQuery interpretedQuery = getInterpretedQuery(insightQueryNarrationMeta.getMeasures(),
					insightQueryNarrationMeta.getDimensions(), insightQueryNarrationMeta.getCriteria(),
					VisualizationType.SUMMARY, dbProp.getdBDetails(), "RAZ", language);
			String insightsFor = InsightNarrationTemplatesHandler.getDefaultInsightTemplate(language, "INSIGHT_TITLE", "INSIGHT_TITLE_SUB_CATEGORY_DEFAULT").getTemplate();
			String narrationHTML = interpretedQuery.getNarratedQueryHtmlInString();
			return insightsFor+narrationHTML;
		}
		return new String();
	}

	/**
	 * Keeps only tokens that have a "value" key; tokens without one are dropped silently. A null
	 * input returns an empty array. Capitalisation is done with put on the object taken from the
	 * input, so the caller's array is changed too.
	 */
	private JSONArray preProcessNarrationQueryJSON(JSONArray narrationJSONArray, Language language){
		LinguisticAPI linguisticAPI = LinguisticAPIFactory.getInstance(language);
		JSONArray jsonArray =  new JSONArray();
		if(narrationJSONArray != null)
		{
			for(int i=0; i< narrationJSONArray.length(); i++)
			{
				JSONObject jsonObject = narrationJSONArray.getJSONObject(i);
				// Only a value equal to the one-space string counts as blank; an empty string or a
				// non-string value is kept.
				if(jsonObject.has("value") && !jsonObject.get("value").equals(" "))
				{
					// The test uses the input index, so if token 0 is dropped as blank, no later
					// token is capitalised. A first token with no "type" key, or with type
					// "measure", is also left as it is. For example,
					// [{"type":"text","value":"total sales"}] becomes "Total sales".
					if (i == 0 && jsonObject.has("type") && !jsonObject.getString("type").equals("measure")) {
						String capitalizedWord = linguisticAPI.capitalizeFirstLetter(jsonObject.getString("value"));
						jsonObject.put("value", capitalizedWord);
					}
					jsonArray.put(jsonObject);
				}
			}
			
		}
		return jsonArray;
	}

	/**
	 * Calls the inherited interpretation directly, so the Spanish/French routing in the private
	 * overload is skipped here, and the result is the query's template string instead of its
	 * narrated text.
	 */
	public String getAnonymizedNarration(IDimension[] dimensions, IMeasure[] measures, ICriteria[] criterias, DBProp dbProp) {
		InterpretedQuery interpretedQuery = super.getInterpretedQuery(measures, dimensions, criterias,
				VisualizationType.SUMMARY, Boolean.FALSE, dbProp.getdBDetails(), "RAZ");
		return interpretedQuery.getNarrationQueryTemplateString();
	}

	/**
	 * The name comes from narrating this one measure with no dimensions and no criteria. Both the
	 * rank score and the category rank score are the measure's own rank score, and the insight
	 * type is derived from the meta.
	 */
	public InsightGroup getMeasureInsightGroup(InsightMeasure measure, InsightCriteria[] criterias,
											   InsightMeta insightMeta, String categoryLabel, String subCategoryLabel, DBProp dbProp){
		String groupName = getGroupName(new InsightMeasure[] { measure }, new InsightDimension[] {},
				new InsightCriteria[] {}, dbProp);
		InsightRootType insightRootType = InsightRootType.MEASURE;
		InsightType insightType = InsightFinderUtil.getInsightType(insightMeta);

		InsightGroup insightGroup = new InsightGroup(groupName, insightRootType, insightType,
				dbProp.getInsightConfiguration().getLanguage());
		insightGroup.setRankScore(measure.getRankScore());
		insightGroup.setCategoryRankScore(measure.getRankScore());
		insightGroup.setCategoryLabel(categoryLabel);
		insightGroup.setSubCategoryLabel(subCategoryLabel);
		return insightGroup;
	}

	/**
	 * The group name is empty and the type is always Parent; the language is taken from the
	 * descriptive configuration.
	 */
	public InsightGroup getKeyInfluencersGroup(InsightMeasure measure, String categoryLabel, String subCategoryLabel, DescriptiveIOConf diagnosticOverallConfiguration){
		String groupName = new String();
		InsightRootType insightRootType = InsightRootType.MEASURE;
		InsightType insightType = InsightType.Parent;

		InsightGroup insightGroup = new InsightGroup(groupName, insightRootType, insightType,
				diagnosticOverallConfiguration.getLanguage());
		insightGroup.setRankScore(measure.getRankScore());
		insightGroup.setCategoryRankScore(measure.getRankScore());
		insightGroup.setCategoryLabel(categoryLabel);
		insightGroup.setSubCategoryLabel(subCategoryLabel);
		return insightGroup;
	}

	/**
	 * The name is a fixed English prefix plus criteriaName and is not localised; a null
	 * criteriaName produces the text "null" at the end.
	 */
	public InsightGroup getKeyInfGroup(InsightMeasure measure, String categoryLabel, String subCategoryLabel,
	                                 String criteriaName, DiagnosticIOConf insightsOverallConfiguration){
		String groupName = "Insights For Criteria - "+criteriaName;
		InsightRootType insightRootType = InsightRootType.MEASURE;
		InsightType insightType = InsightType.Parent;

		InsightGroup insightGroup = new InsightGroup(groupName, insightRootType, insightType,
				insightsOverallConfiguration.getLanguage());
		insightGroup.setRankScore(measure.getRankScore());
		insightGroup.setCategoryRankScore(measure.getRankScore());
		insightGroup.setCategoryLabel(categoryLabel);
		insightGroup.setSubCategoryLabel(subCategoryLabel);
		return insightGroup;
	}

	/**
	 * The name always becomes the fixed text returned by getGroupName2, whatever the measure is.
	 */
	public InsightGroup getMeasureInsightGroup1(InsightMeasure measure,
												String categoryLabel, String subCategoryLabel, DescriptiveIOConf insightsOverallConfiguration){
		String groupName = getGroupName2(new InsightMeasure[] { measure }, new InsightDimension[] {},
				new InsightCriteria[] {}, insightsOverallConfiguration);
		InsightRootType insightRootType = InsightRootType.MEASURE;
		InsightType insightType = InsightType.Parent;

		InsightGroup insightGroup = new InsightGroup(groupName, insightRootType, insightType,
				insightsOverallConfiguration.getLanguage());
		insightGroup.setRankScore(measure.getRankScore());
		insightGroup.setCategoryRankScore(measure.getRankScore());
		insightGroup.setCategoryLabel(categoryLabel);
		insightGroup.setSubCategoryLabel(subCategoryLabel);
		return insightGroup;
	}

	/**
	 * The name is the localised title plus the function narration and display name of the measure,
	 * built by getMeasureGroupName.
	 */
	public InsightGroup getMeasureInsightGroup2(InsightMeasure measure,
			String categoryLabel, String subCategoryLabel, DescriptiveIOConf insightsOverallConfiguration){
		String groupName = getMeasureGroupName(measure, insightsOverallConfiguration.getLanguage());
		InsightRootType insightRootType = InsightRootType.MEASURE;
		InsightType insightType = InsightType.Parent;

		InsightGroup insightGroup = new InsightGroup(groupName, insightRootType, insightType,
				insightsOverallConfiguration.getLanguage());
		insightGroup.setRankScore(measure.getRankScore());
		insightGroup.setCategoryRankScore(measure.getRankScore());
		insightGroup.setCategoryLabel(categoryLabel);
		insightGroup.setSubCategoryLabel(subCategoryLabel);
		return insightGroup;
	}

	/**
	 * An empty name under INSIGHT_COMMON_GROUP, with the type taken from the meta; no rank scores
	 * are set here, unlike the measure groups.
	 */
	public InsightGroup getDimensionInsightGroup(InsightDimension dimension, InsightCriteria[] criterias,
			InsightMeta insightMeta, String categoryLabel, String subCategoryLabel, DBProp dbProp){
		String groupName = new String();
		InsightRootType insightRootType = InsightRootType.INSIGHT_COMMON_GROUP;
		InsightType insightType = InsightFinderUtil.getInsightType(insightMeta);

		InsightGroup insightGroup = new InsightGroup(groupName, insightRootType, insightType,
				dbProp.getInsightConfiguration().getLanguage());
		insightGroup.setCategoryLabel(categoryLabel);
		insightGroup.setSubCategoryLabel(subCategoryLabel);
		return insightGroup;
	}

	/**
	 * Builds the same group as getDimensionInsightGroup but needs only the meta and labels.
	 */
	public InsightGroup getCommonInsightGroup(InsightMeta insightMeta, String categoryLabel, String subCategoryLabel,
											  DBProp dbProp){
		String groupName = new String();
		InsightRootType insightRootType = InsightRootType.INSIGHT_COMMON_GROUP;
		InsightType insightType = InsightFinderUtil.getInsightType(insightMeta);

		InsightGroup insightGroup = new InsightGroup(groupName, insightRootType, insightType,
				dbProp.getInsightConfiguration().getLanguage());
		insightGroup.setCategoryLabel(categoryLabel);
		insightGroup.setSubCategoryLabel(subCategoryLabel);
		return insightGroup;
	}

	/**
	 * Like getCommonInsightGroup, but the type is always Parent and the language comes from the
	 * overall configuration.
	 */
	public InsightGroup getCommonInsightGroup2(String categoryLabel, String subCategoryLabel,
	                                  InsightsOverallConf insightsOverallConfiguration){
		String groupName = new String();
		InsightRootType insightRootType = InsightRootType.INSIGHT_COMMON_GROUP;
		InsightType insightType = InsightType.Parent;

		InsightGroup insightGroup = new InsightGroup(groupName, insightRootType, insightType,
				insightsOverallConfiguration.getLanguage());
		insightGroup.setCategoryLabel(categoryLabel);
		insightGroup.setSubCategoryLabel(subCategoryLabel);
		return insightGroup;
	}

	/**
	 * The rank score is the measure's, while the category rank score comes from where
	 * targetCategory sits in allSortedCategories, so earlier categories score higher.
	 */
	public InsightGroup getCriteriaInsightGroup(String targetCategory, String[] allSortedCategories, InsightMeasure insightMeasure,
												InsightDimension insightDimension, InsightMeta insightMeta, String categoryLabel, String subCategoryLabel, DBProp dbProp) {
		String groupName = getCriteriaGroupName(targetCategory, insightDimension, dbProp.getInsightConfiguration().getLanguage());
		InsightType insightType = InsightFinderUtil.getInsightType(insightMeta);
		InsightGroup insightGroup = new InsightGroup(groupName, InsightRootType.CRITERIA, insightType, dbProp.getInsightConfiguration().getLanguage());
		insightGroup.setCategoryLabel(categoryLabel);
		insightGroup.setSubCategoryLabel(subCategoryLabel);
		insightGroup.setRankScore(insightMeasure.getRankScore());
		insightGroup.setCategoryRankScore(getCategoryRank(targetCategory, allSortedCategories));
		return insightGroup;
	}

	/**
	 * Same as getCriteriaInsightGroup, but the language comes from the descriptive configuration
	 * instead of dbProp.
	 */
	public InsightGroup getCriteriaInsightGroup2(String criteriaValue, String[] allSortedCategories, InsightMeasure insightMeasure,
	                                             InsightDimension insightDimension, InsightMeta insightMeta, String categoryLabel, String subCategoryLabel, DescriptiveIOConf insightsOverallConfiguration) {
		String groupName = getCriteriaGroupName(criteriaValue, insightDimension, insightsOverallConfiguration.getLanguage());
		InsightType insightType = InsightFinderUtil.getInsightType(insightMeta);
		InsightGroup insightGroup = new InsightGroup(groupName, InsightRootType.CRITERIA, insightType, insightsOverallConfiguration.getLanguage());
		insightGroup.setCategoryLabel(categoryLabel);
		insightGroup.setSubCategoryLabel(subCategoryLabel);
		insightGroup.setRankScore(insightMeasure.getRankScore());
		insightGroup.setCategoryRankScore(getCategoryRank(criteriaValue, allSortedCategories));
		return insightGroup;
	}

	/**
	 * Maps list position to a 0–10 scale: with 4 categories, index 0 gives 10*(4-0)/4 = 10.0 and
	 * index 3 gives 2.5. A target that is missing gets index -1, which gives 12.5. An empty array
	 * gives 10.0/0, which is Infinity. Duplicates rank at their first position, and either
	 * argument being null gives 0.0.
	 */
	private Double getCategoryRank(String targetCategory, String[] allSortedCategories){
		if(targetCategory != null && allSortedCategories != null) {
			List<String> allSortedCategoriesList = Arrays.asList(allSortedCategories);
			int totalVals = allSortedCategories.length;
			int targetIndex = allSortedCategoriesList.indexOf(targetCategory);
			return 10.0 * (totalVals - targetIndex) / totalVals;
		}
		return 0.0;
	}
	
	/**
	 * Narrates the query as a PIVOT with the measure function hidden, then prefixes the localised
	 * title. This is the only method that changes showMeasureFunction.
	 */
	private String getGroupName(InsightMeasure[] insigthMeasures, InsightDimension[] insightDimensions,
			InsightCriteria[] insightCriterias, DBProp dbProp) {
		StringBuilder groupName = new StringBuilder();
		Language language = dbProp.getInsightConfiguration().getLanguage();
		// This is instance state, not local: showMeasureFunction() reports false only while the
		// group name query below is interpreted, and is set back to true afterwards.
		List<InsightCriteria> refinedCriteria = new ArrayList<>();
		// top/bottom and numeric criteria are left out of the group name
		for (InsightCriteria insightCriteria : insightCriterias) {
			StandardCriteria sdc = insightCriteria.getStandardCriteria();
			if(!(sdc instanceof TopBottomCriteria) && !(sdc instanceof NumericCriteria)){
				refinedCriteria.add(insightCriteria);
			}
		}
		InterpretedQuery interpretedQuery;
		// The finally block restores the flag even if interpretation throws, so later narrations
		// on this instance show the function again.
		try {
			showMeasureFunction = false;
			interpretedQuery = getInterpretedQuery(insigthMeasures, insightDimensions,
					refinedCriteria.toArray(new InsightCriteria[refinedCriteria.size()]), VisualizationType.PIVOT, false, dbProp.getdBDetails(), "RAZ");
		} finally {
			showMeasureFunction = true;
		}

		Language lang = dbProp.getInsightConfiguration().getLanguage();

		LinguisticAPI linguisticAPI = LinguisticAPIFactory.getInstance(lang);
		// The whole narration is lowercased before the first letter is raised, so "Total Sales"
		// becomes "Total sales"; capitalisation inside names is lost.
		String formattedGroupName = linguisticAPI.capitalizeFirstLetter(interpretedQuery.getNarratedQueryString().toLowerCase());
		String insightsFor = InsightNarrationTemplatesHandler.getDefaultInsightTemplate(language, "INSIGHT_TITLE", "INSIGHT_TITLE_SUB_CATEGORY_DEFAULT").getTemplate();
		// The title is trimmed and exactly one space is added, giving "<title> <narration>"
		// whatever the template's spacing.
		groupName.append(insightsFor.trim()).append(" ").append(formattedGroupName);
		return groupName.toString();
	}

	public String getGroupName2(InsightMeasure[] insigthMeasures, InsightDimension[] insightDimensions,
			InsightCriteria[] insightCriterias, DescriptiveIOConf insightsOverallConfiguration) {
		return "Insights for";
	}
	
	/**
	 * Produces "<title> <dimension display name> - <value>", for example "T Region - East" for a
	 * title T.
	 */
	public String getCriteriaGroupName(String criteriaValue, InsightDimension insightDimension, Language language) {
		StringBuilder criteriaGroupName = new StringBuilder();
		String insightsFor = InsightNarrationTemplatesHandler.getDefaultInsightTemplate(language, "INSIGHT_TITLE", "INSIGHT_TITLE_SUB_CATEGORY_DEFAULT").getTemplate();
		String dimName = insightDimension.getDisplayColumnName();
		criteriaGroupName.append(insightsFor.trim()).append(" ").append(dimName).append(" - ").append(criteriaValue);
		return criteriaGroupName.toString();
	}

	/**
	 * Produces "<title> <function narration> <measure display name>", with single spaces and the
	 * title trimmed.
	 */
	public String getMeasureGroupName(InsightMeasure measure, Language language) {
		StringBuilder measureGroupName = new StringBuilder();
		String insightsFor = InsightNarrationTemplatesHandler.getDefaultInsightTemplate(language, "INSIGHT_TITLE", "INSIGHT_TITLE_SUB_CATEGORY_DEFAULT").getTemplate();
		String functionNarration =  InsightNarrationTemplatesHandler.getFunctionNarration(measure.getFunction(), language);
		measureGroupName.append(insightsFor.trim()).append(" ").append(functionNarration).append(" ").append(measure.getDisplayColumnName());
		return measureGroupName.toString();
	}	

	/**
	 * Words already in upper case, such as "USA", are kept; this also holds for words without
	 * letters, since they equal their upper-case form.
	 */
	private String getTitleCaseWord(String word, LinguisticAPI linguisticAPI) {
		boolean isWordUpperCase = word.equals(word.toUpperCase());
		if(!isWordUpperCase){
			word = linguisticAPI.toTitleCase(word);
		}
		return word;
	}

	/**
	 * Returning null for every column means the inherited narration gets no sort type for any
	 * column.
	 */
	@Override
	protected SortType getSortType(IColumn column) {
		return null;
	}

	/**
	 * Likewise, no applied sort is ever reported for any column.
	 */
	@Override
	protected SortType getAppliedSortType(IColumn column) {
		return null;
	}

	@Override
	protected Boolean showMeasureFunction() {
		return showMeasureFunction;
	}
	
	@Override
	protected CategoryFinderInterface getCategoryFinderImpl() {
		// A new finder is created on each call, so no finder state carries over between
		// narrations.
		return new InsightsNarrationCategoryFinder();
	}

	/**
	 * A null language throws NullPointerException at the switch, since a Java switch on an enum
	 * cannot take null.
	 */
	private InterpretedQuery getInterpretedQuery(InsightMeasure[] measures, InsightDimension[] dimensions,
												 InsightCriteria[] criteria, VisualizationType visualizationType, DBDetails dbDetails,
												 String serviceName, Language language)
	{
		// Spanish and French narrations come from a separate engine
		switch(language){
			case SPANISH:
			case FRENCH:
				return NarrationEngineFactory.getInstance("ASK_ZIA", language, serviceName)
						.getInterpretedQuery(measures, dimensions, criteria, null, visualizationType, Boolean.FALSE, Boolean.FALSE, dbDetails, visualizationType, serviceName, language);
			default:
				// Every other language uses the inherited interpretation, which reads
				// showMeasureFunction through the override above.
				return super.getInterpretedQuery(measures, dimensions, criteria,
						visualizationType, false, dbDetails, serviceName);
		}
	}

}
