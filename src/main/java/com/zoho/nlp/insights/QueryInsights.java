/*
 * Collects the insights produced for one query into a map keyed first by insight type and then by
 * insight group, and renders them as plain text, HTML, JSON or a flat array. Callers add insights
 * with addInsight or addInsights and attach timing stats, an error log, a configuration and an
 * anonymized query through setters. The renderers then walk the same map in one shared order:
 * types by descending type number, and groups by descending root number, with measure and criteria
 * groups also ordered by category rank. getTestResults and getLogsForAnalytics read the optional
 * fields directly, so those fields must be set before either is called.
 */
package com.zoho.nlp.insights;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.db.DefaultDBProp;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.db.meta.InsightQueryNarrationMeta;
import com.zoho.nlp.insights.exception.ErrorLog;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.group.InsightRootType;
import com.zoho.nlp.insights.group.InsightType;
import com.zoho.nlp.insights.narration.Insight;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;
import com.zoho.nlp.machinetranslation.langdetect.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryInsights {
	
	/**
	 * Two types whose getInsightType() numbers are equal compare as equal here, so the TreeMap
	 * keeps them under a single key.
	 */
	private TreeMap<InsightType, HashMap<InsightGroup, ArrayList<Insight>>> insightMap;
	private InsightStats timeStats;
	private ErrorLog errorLog;
	private InsightMeta insightPCMeta;
	private DBDetails dBDetails;
	private Language language;
	private DescriptiveIOConf insightConfiguration;
	/**
	 * Goes up by one for each non-null insight added, including repeats of the same insight, and
	 * never goes down.
	 */
	private int insightsCount;
	private String anonymizedInputQuery;
	
	/**
	 * Without an InsightMeta, toHTMLString leaves out the main narration heading.
	 */
	public QueryInsights(DBDetails dbDetails, Language language) {
		this(null, dbDetails, language);
	}
	
	public QueryInsights(InsightMeta insightPCMeta, DBDetails dbDetails, Language language) {
		this.insightPCMeta = insightPCMeta;
		this.dBDetails = dbDetails;
		this.language = language;
		// The comparator fixes the iteration order that toString, toHTMLString and toJSON rely on
		// for their section order.
		this.insightMap = new TreeMap<InsightType, HashMap<InsightGroup, ArrayList<Insight>>>(getInsightTypeComparator());
		this.insightsCount = 0;
	}
	
	public void setTimeStats(InsightStats timeStats) {
		this.timeStats = timeStats;
	}
	
	public void addInsights(Insight[] insights) {
		if(insights != null) {
			for(Insight insight : insights) {
				addInsight(insight);
			}
		}
	}
	
	/**
	 * The type comes from the insight's own group, so an insight lands in the bucket of its
	 * group's type; the lists are created lazily on first use of a type or group.
	 */
	public void addInsight(Insight insight) {
		if(insight != null) {
			InsightType insightType = insight.getGroup().getInsightType();
			InsightGroup insightGroup = insight.getGroup();
			if(this.insightMap.containsKey(insightType)) {
				Map<InsightGroup, ArrayList<Insight>> insightGroupVsInsights = this.insightMap.get(insightType);
				if(insightGroupVsInsights.containsKey(insightGroup)) {
					insightGroupVsInsights.get(insightGroup).add(insight);
				}
				else {
					ArrayList<Insight> insights = new ArrayList<Insight>();
					insights.add(insight);
					insightGroupVsInsights.put(insightGroup, insights);
				}
			}
			else {
				HashMap<InsightGroup, ArrayList<Insight>> insightGroupVsInsights = new HashMap<>();
				ArrayList<Insight> insights = new ArrayList<>();
				insights.add(insight);
				insightGroupVsInsights.put(insightGroup, insights);
				this.insightMap.put(insightType, insightGroupVsInsights);
			}
			this.insightsCount++;
		}
	}
	
	public Insight[] getInsights() {
		return getInsights(InsightType.values());
	}

	public Insight[] getInsights(InsightType... insightTypes) {
		List<Insight> insights = new ArrayList<>();
		// The TreeSet drops repeated types and sorts the requested ones by descending type number,
		// whatever order the caller passed them in.
		TreeSet<InsightType> orderedInsightTypes = new TreeSet<>(getInsightTypeComparator());
		orderedInsightTypes.addAll(Arrays.asList(insightTypes));
		for(InsightType orderedInsightType : orderedInsightTypes) {
			HashMap<InsightGroup, ArrayList<Insight>> map = this.insightMap.get(orderedInsightType);
			if(map != null) {
				List<InsightGroup> keys = new ArrayList<>(map.keySet());
				// Groups sort by descending root number first; ties are then broken by category
				// rank only when both groups are MEASURE or both are CRITERIA.
				Collections.sort(keys, getInsightGroupComparator().thenComparing(getInsightGroupRankComparator()));
				for(InsightGroup key : keys) {
					ArrayList values = map.get(key);
					insights.addAll(values);
				}
			}
		}
		// The result concatenates each group's list in insertion order and does not filter out
		// empty insights.
		return insights.toArray(new Insight[insights.size()]);
	}

	@Override
	public String toString() {
		StringBuilder insightBuilder = new StringBuilder();
		// Types other than Parent and Child get no heading line, but their groups are still
		// printed.
		for(Entry<InsightType, HashMap<InsightGroup, ArrayList<Insight>>> entry : this.insightMap.entrySet()) {
			InsightType insightType = entry.getKey();
			if(insightType == InsightType.Parent) {
				insightBuilder.append("Insights").append(":").append("\n");
			}
			else if(insightType == InsightType.Child) {
				insightBuilder.append("Supplementary Insights").append(":").append("\n");
			}
			HashMap<InsightGroup, ArrayList<Insight>> groupVsInsights = entry.getValue();

			List<InsightGroup> keys = new ArrayList<>(groupVsInsights.keySet());
			// Only the root number is used here, not the rank tie-break, so groups with equal root
			// numbers keep the order the HashMap's key set happened to give, since
			// Collections.sort is stable.
			Collections.sort(keys, getInsightGroupComparator());
			for(InsightGroup key : keys) {
				insightBuilder.append(key.getGroupName()).append(":").append("\n");
				ArrayList<Insight> insights = groupVsInsights.get(key); 
				for(Insight insight : insights) {
					// Each insight line is prefixed with an arrow character; trim() at the end
					// removes the final newline.
					insightBuilder.append("\u2192").append(insight.getInsightInStr()).append("\n");
				}
			}
		}
		return insightBuilder.toString().trim();
	}

	public String toHTMLString() {
		StringBuilder insightHTMLBuilder = new StringBuilder("");
		for(Entry<InsightType, HashMap<InsightGroup, ArrayList<Insight>>> entry : this.insightMap.entrySet()) {
			InsightType insightType = entry.getKey();
			// The bold narration heading is written only for the Parent type, and only when this
			// object was built with an InsightMeta.
			if(insightType == InsightType.Parent && insightPCMeta != null) {
				InsightsNarrationEngine narrationEngine = new InsightsNarrationEngine();
				insightHTMLBuilder.append("<h5 style='color:#000000'><b>").append(narrationEngine.getMainNarrationHTML(InsightQueryNarrationMeta.getInsightQueryNarrationMeta(insightPCMeta), new DefaultDBProp(this.dBDetails, null, null), language)).append("</b></h5>");
			}
			if(insightType == InsightType.Child) {
				insightHTMLBuilder.append("<h4>").append("Supplementary Insights").append(":</h4>");
			}
			HashMap<InsightGroup, ArrayList<Insight>> groupVsInsights = entry.getValue();
			List<InsightGroup> keys = new ArrayList<>(groupVsInsights.keySet());
			Collections.sort(keys, getInsightGroupComparator().thenComparing(getInsightGroupRankComparator()));
			for(InsightGroup insightGroup : keys) {
				// Common groups are listed without a bold group name, but they still get their own
				// bullet list.
				if(insightGroup.getInsightRootType() != InsightRootType.INSIGHT_COMMON_GROUP) {
					insightHTMLBuilder.append("<b>").append(insightGroup.getGroupName()).append(":</b>");
				}
				insightHTMLBuilder.append("<ul style=\"list-style: disc outside none; margin-left: 2em;\">");
				ArrayList<Insight> insights = groupVsInsights.get(insightGroup); 
				for(Insight insight : insights) {
					// An empty insight is skipped, but its group's list tags are still written, so
					// a group with only empty insights yields an empty list.
					if(!isInsightEmpty(insight)) {
						insightHTMLBuilder.append("<li>").append(insight.getInsightInHTML()).append("</li>");
					}
				}
				insightHTMLBuilder.append("</ul>");
			}
		}
		return insightHTMLBuilder.toString().trim();
	}
	
	public JSONObject toJSON() {
		JSONObject queryInsights = new JSONObject();
		
		InsightsNarrationEngine narrationEngine = new InsightsNarrationEngine();
		// Unlike the HTML path, the narration is requested even when insightPCMeta is null.
		String mainNarration = narrationEngine.getMainNarration(InsightQueryNarrationMeta.getInsightQueryNarrationMeta(insightPCMeta), new DefaultDBProp(this.dBDetails, null, null), language);
		// new JSONArray(String) parses the narration text, so getMainNarration must return JSON
		// array text; otherwise org.json throws a JSONException.
		JSONArray mainNarrationJSONArray = new JSONArray(mainNarration);
		queryInsights.put("Main Narration", mainNarrationJSONArray);

		for(Entry<InsightType, HashMap<InsightGroup, ArrayList<Insight>>> entry : this.insightMap.entrySet()) {
			// The tag is the same for every insight type, so each type's groups are added to the
			// array written for the previous types.
			String tag = "Insights" ;
			InsightType insightType = entry.getKey();
			HashMap<InsightGroup, ArrayList<Insight>> groupVsInsights = entry.getValue();
			List<InsightGroup> keys = new ArrayList<>(groupVsInsights.keySet());
			Collections.sort(keys, getInsightGroupComparator().thenComparing(getInsightGroupRankComparator()));
			JSONArray insightsJOSNArray = queryInsights.has(tag) ? queryInsights.getJSONArray(tag) : new JSONArray();		
			for(InsightGroup insightGroup : keys) {
				JSONObject insightGroupObject = new JSONObject();
				insightGroupObject.put("Group", insightGroup.getGroupName());
				JSONArray insightsArray = new JSONArray();
				ArrayList<Insight> insights = groupVsInsights.get(insightGroup);
				if(insightGroup.getInsightRootType() == InsightRootType.CRITERIA) {
					// This sorts the stored list in place, so every later call sees criteria
					// insights in this new order.
					Collections.sort(insights, getCriteriaInsightsComparator());
				}
				for(Insight insight : insights) {
					if(!isInsightEmpty(insight)) {					
						insightsArray.put(insight.getInsight());		
					}
				}
				insightGroupObject.put("InsightValues", insightsArray);
				insightsJOSNArray.put(insightGroupObject);					
			}
			queryInsights.put(tag, insightsJOSNArray);
		}
	
		return queryInsights;
	}
	
	/**
	 * The values follow getInsights() order over all types, and empty insights are kept here,
	 * unlike in toJSON and toHTMLString.
	 */
	public JSONArray toJSONArray() {
		JSONArray insightJSONArr = new JSONArray();
		Insight[] insights = getInsights();
		for(Insight insight : insights) {
			insightJSONArr.put(insight.getInsight());
		}
		return insightJSONArr;
	}
	
	/**
	 * Counts as empty when the value from getInsight() has zero length.
	 */
	private boolean isInsightEmpty(Insight insight) {
		return insight.getInsight().length() == 0;
	}

	public InsightStats getTimeStats() {
		return timeStats;
	}

	public ErrorLog getErrorLog() {
		return errorLog;
	}

	public void setErrorLog(ErrorLog errorLog) {
		this.errorLog = errorLog;
	}
	
	public DescriptiveIOConf getInsightConfiguration() {
		return insightConfiguration;
	}

	public void setInsightConfiguration(DescriptiveIOConf insightConfiguration) {
		this.insightConfiguration = insightConfiguration;
	}

	// Orders insight types by descending type number.
	private Comparator<InsightType> getInsightTypeComparator() {
		Comparator<InsightType> insightComparator = new Comparator<InsightType>() {
			@Override
			public int compare(InsightType o1, InsightType o2) {
				int diff = o2.getInsightType() - o1.getInsightType();
				return diff;
			}
		};
		return insightComparator;
	}
	
	private Comparator<InsightGroup> getInsightGroupComparator() {
		Comparator<InsightGroup> insightComparator = new Comparator<InsightGroup>() {
			@Override
			public int compare(InsightGroup o1, InsightGroup o2) {
				// Higher root numbers come first; for example, root numbers 3 and 1 give 1 - 3 =
				// -2, so the group with 3 sorts ahead.
				int diff = o2.getInsightRootType().rootNum() - o1.getInsightRootType().rootNum();
				return diff;
			}
		};
		return insightComparator;
	}
	
	private Comparator<Insight> getCriteriaInsightsComparator() {
		Comparator<Insight> insightComparator = new Comparator<Insight>() {
			@Override
			public int compare(Insight o1, Insight o2) {
				InsightGroup insightGroup1 = o1.getGroup();
				InsightGroup insightGroup2 = o2.getGroup();
				if(insightGroup1.equals(insightGroup2)) {
					// Returns 0 for insights from different groups; for equal groups, the higher
					// group rank score sorts first.
					Double diff = (insightGroup2.getRankScore() - insightGroup1.getRankScore())*1000;
					return diff.intValue();
				}
				return 0;
			}
		};
		return insightComparator;
	}

	private Comparator<InsightGroup> getInsightGroupRankComparator() {
		Comparator<InsightGroup> insightComparator = new Comparator<InsightGroup>() {
			@Override
			public int compare(InsightGroup o1, InsightGroup o2) {
				if(o1.getInsightRootType() == InsightRootType.MEASURE && o2.getInsightRootType() == InsightRootType.MEASURE) {
					// The score difference is scaled by 1000 and truncated, so higher category
					// ranks come first: scores 0.8 and 0.5 give (0.5 - 0.8) * 1000 = -300, which
					// puts 0.8 ahead. A gap below 0.001, such as 0.0004, becomes 0.4 and then 0,
					// so the two groups count as tied.
					Double diff = (o2.getCategoryRankScore() - o1.getCategoryRankScore())*1000;
					return diff.intValue();
				}
				if(o1.getInsightRootType() == InsightRootType.CRITERIA && o2.getInsightRootType() == InsightRootType.CRITERIA) {
					Double diff = (o2.getCategoryRankScore() - o1.getCategoryRankScore())*1000;
					return diff.intValue();
				}
				// Mixed or other root types count as tied, which leaves their order to the
				// root-number comparator that runs first.
				return 0;
			}
		};
		return insightComparator;
	}
	
	public JSONObject getTestResults() {
		JSONObject queryInsights = new JSONObject();
		JSONArray insightsJSONArray = new JSONArray();
		// Only Formula and Parent insights are included, ordered by descending type number.
		Insight[] testInsights = getInsights(InsightType.Formula, InsightType.Parent);
		for (int i = 0;  i < testInsights.length; i++) {
			Insight testInsight = testInsights[i];
			if (testInsight != null) {
				insightsJSONArray.put(testInsight.getTestResult());
			}
		}
		queryInsights.put("insightsList", insightsJSONArray);
		// errorLog has no default, so setErrorLog must be called first, or this line throws a
		// NullPointerException.
		JSONObject errorLogJSON = errorLog.toJSONObject();
		queryInsights.put("Errors", errorLogJSON);
		return queryInsights;
	}

	public int getInsightsLength() {
		return insightsCount;
	}
	public JSONObject getLogsForAnalytics() {
		JSONObject jSONObject = new JSONObject();
		// Reads insightConfiguration and timeStats without null checks, so setInsightConfiguration
		// and setTimeStats must be called before this method.
		InsightService insightService = this.insightConfiguration.getInsightService();
		jSONObject.put("INSIGHTS_WORKSPACE_NAME", insightService);
		jSONObject.put("INSIGHTS_LANGUAGE", this.insightConfiguration.getLanguage().getValue());
		jSONObject.put("INSIGHTS_COUNTRY", this.insightConfiguration.getCountryCode());
		jSONObject.put("INSIGHTS_TIMEZONE", this.insightConfiguration.getTimeZone());
		jSONObject.put("INSIGHTS_PRIORITY", this.insightConfiguration.getInsightPriority().toString());
		jSONObject.put("NUMBER_OF_INSIGHTS", this.getInsightsLength());
		
		// In org.json, putting a null value removes the key, so a module name missing from the
		// time map leaves no entry in the output.
		jSONObject.put("CREATE_TABLE", this.timeStats.getModuleWiseTime().get("CREATE_TABLE"));
		jSONObject.put("FETCH_DATA", this.timeStats.getModuleWiseTime().get("FETCH_DATA"));
		jSONObject.put("INSERT_TABLE", this.timeStats.getModuleWiseTime().get("INSERT_TABLE"));
		jSONObject.put("EXECUTION_TIME", this.timeStats.getModuleWiseTime().get("EXECUTION_TIME"));
		jSONObject.put("ANONYMIZED_INPUT_QUERY", this.anonymizedInputQuery);

		// Each finder's timing is added under its own name, so a finder name that matches one of
		// the keys above replaces that earlier value.
		for(Map.Entry<String, Long> entry :this.timeStats.getFinderWiseTime().entrySet()) {
			String key = entry.getKey();
			Long value = entry.getValue();
			jSONObject.put(key, value);
		}
		return jSONObject;
	}
	
	public void setAnonymizedInputQuery(String anonymizedQuery) {
		this.anonymizedInputQuery = anonymizedQuery;
		
	}
}
