/*
 * Turns a conversation and the metadata and results of an insight run into follow-up question
 * suggestions by building a text prompt and sending it to the language-model processor obtained
 * for FOLLOW_UP_QUERY_GENERATION. getQuerySuggestion picks one of four private builders by
 * GenerationLevel; each gathers meta columns and, for some levels, the data model or the insight
 * texts, renders a prompt, and calls featureProcessor.process. The model reply is expected as a
 * FollowUpQueries object holding RelatedQueries, InsightQueries and DiagnosticQueries arrays.
 * transformQueries flattens these into one querysuggestion array, which is returned as a JSON
 * string.
 */
package com.zoho.nlp.raz.querysuggestion;

import com.zoho.nlp.datamodel.NLPDataModelUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.openai.FeatureCategory;
import com.zoho.nlp.insights.openai.InsightsLLMFeaturesFactory;
import com.zoho.nlp.insights.openai.LLMUtil;
import com.zoho.nlp.insights.openai.OpenAiEngine;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.visualization.narration.InsightData;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class LLMFollowUpQueryGeneratorEngine {
    private static final Logger LOGGER = Logger.getLogger(LLMFollowUpQueryGeneratorEngine.class.getName());

    /**
     * Database details given at construction. getQuerySuggestion hands this same value to every
     * builder and to the processor.
     */
    private final DBDetails dBDetails;
    private final String serviceName;
    /**
     * Processor obtained from the factory; all four generation paths send their prompt through its
     * process method.
     */
    private final OpenAiEngine featureProcessor;

    /**
     * The factory call can fail with the reflection exceptions declared here, in which case
     * construction fails instead of leaving featureProcessor unset.
     */
    public LLMFollowUpQueryGeneratorEngine(DBDetails dBDetails) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        this.dBDetails = dBDetails;
        this.serviceName = "RAZ";
        this.featureProcessor = InsightsLLMFeaturesFactory.getFeatureInstance(FeatureCategory.FOLLOW_UP_QUERY_GENERATION);
    }

    /**
     * Generate follow-up query suggestions for the given generation level.
     *
     * @param conversationContext    The conversation context in JSONObject format.
     * @param insightData            The generated insights.
     * @param insightMeta            The meta used for insight generation.
     * @param generationLevel        The kind of follow-up queries to generate.
     * @param serviceContext         Additional service request context.
     * @param ziaLanguage            The Zia language for processing.
     *
     * @return The generated query suggestion as a String, or null if nothing was generated.
     * @throws Exception If an error occurs during processing.
     */
    public String getQuerySuggestion(JSONObject conversationContext, InsightData[] insightData, InsightMeta insightMeta, GenerationLevel generationLevel,
			Object serviceContext, Language ziaLanguage)  throws Exception
    {
    	JSONObject result=null;
    	// Each level selects one builder. RELATED sends no insight texts, INSIGHT_QUERIES and
    	// DIAGNOSTIC_QUERIES send no data model, and ALL sends both in one combined prompt.
    	switch (generationLevel )
    	{
			case RELATED -> result = getFollowUpRelatedQueries(conversationContext,insightMeta, ziaLanguage, serviceContext, dBDetails);
			case DIAGNOSTIC_QUERIES -> result = getFollowUpDiagnosticQueries(conversationContext, insightMeta, insightData,ziaLanguage, serviceContext, dBDetails);
			case INSIGHT_QUERIES -> {
									// Insight queries need at least one insight. With a null or
									// empty insightData no model call is made, result stays null
									// and the method returns null.
									if (insightData!=null && insightData.length>0)
									{
										result = getFollowUpInsightQueries(conversationContext, insightData,insightMeta, ziaLanguage, serviceContext, dBDetails);
									}
			                        }
			case ALL ->   result = getFollowUpQueries(conversationContext, insightMeta,insightData, ziaLanguage, serviceContext, dBDetails);

			// Reached only by a GenerationLevel value without a case above; all four current
			// constants have one.
			default -> throw new IllegalArgumentException("Invalid GenerationLevel provided: " + generationLevel);
		}
		// A non-null reply is reshaped to the querysuggestion layout and serialized; a null result
		// yields null, not an empty array.
		if(result!=null){
			JSONObject followUpQueries=transformQueries(result);
			return followUpQueries.toString();
		}

		return null;
    }

    /**
     * Flattens the model reply into an object whose querysuggestion array has one entry per query,
     * in the fixed order related, insight, diagnostic. For example, a reply with one
     * RelatedQueries item "Breakdown Sales by Region." and two empty arrays gives a single
     * suggestion with query, queryhtml and an empty queryjson.
     */
    private JSONObject transformQueries(JSONObject original) {
        JSONObject result = new JSONObject();
        JSONArray querySuggestions = new JSONArray();

        // Get the FollowUpQueries object
        JSONObject followUp = original.getJSONObject("FollowUpQueries");

        // Process each category
        String[] categories = {"RelatedQueries", "InsightQueries", "DiagnosticQueries"};
        // All three arrays must be present, because getJSONArray throws JSONException for a
        // missing key. A reply lacking DiagnosticQueries therefore fails the whole call. Every
        // prompt's example output lists all three categories, empty ones included, which matches
        // this shape.
        for (String category : categories) {
            JSONArray queries = followUp.getJSONArray(category);

            for (int i = 0; i < queries.length(); i++) {
                JSONObject queryObj = queries.getJSONObject(i);
                // Each element must be an object carrying a query field; getString throws
                // JSONException if it is absent.
                String queryText = queryObj.getString("query");

                // Create new query suggestion object
                JSONObject suggestion = new JSONObject();
                suggestion.put("query", queryText);
                // The HTML form wraps the escaped text in a fixed-colour span. For example, Sales
                // > 5 becomes the span containing Sales &gt; 5, while the plain query field keeps
                // the unescaped text.
                suggestion.put("queryhtml", "<span style=\"color: #6688cf;\">" + escapeHtml(queryText) + "</span>");
                // Consumers always get an object under queryjson, never null or a missing key.
                suggestion.put("queryjson", new JSONObject()); // empty object

                querySuggestions.put(suggestion);
            }
        }

        result.put("querysuggestion", querySuggestions);
        return result;
    }

    /**
     * Escapes the five HTML-significant characters; for example a<b&"c" becomes
     * a&lt;b&amp;&quot;c&quot;. A null text throws NullPointerException.
     */
    private static String escapeHtml(String text) {
        // The capacity is only a starting size. Each escaped character adds up to five more
        // characters, for example a double quote becomes six, and the builder grows as needed.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<' -> sb.append("&lt;");
                case '>' -> sb.append("&gt;");
                case '&' -> sb.append("&amp;");
                case '"' -> sb.append("&quot;");
                case '\'' -> sb.append("&#39;");
                default -> sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * Builds the ALL prompt from the data model for the first measure's cluster, the meta columns
     * and the insight texts, then sends the prompt and data model to the processor. insightMeta
     * must have at least one measure, or the index 0 access throws ArrayIndexOutOfBoundsException.
     */
    private JSONObject getFollowUpQueries(JSONObject convContext, InsightMeta insightMeta, InsightData[] insightData, Language language, Object serviceContext, DBDetails dbDetails) throws NLPException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        Set<Long> clusterID = new HashSet<>();
        // Only the first measure's cluster ID goes into the set, so the data model string covers
        // that one cluster.
        clusterID.add(insightMeta.getMeasures()[0].getClusterID());
        String[] metaUsedForInsightGeneration = LLMUtil.getMetaUsedForInsightCreation(insightMeta.getDimensions(), insightMeta.getMeasures(), insightMeta.getCriteria());
        String dataModel = NLPDataModelUtil.getDataModelString(dbDetails, null, clusterID);
        String[] generatedInsights = LLMUtil.getGeneratedInsights(insightData);

        String userQuery = constructUserPrompt(convContext.toString(), dataModel, metaUsedForInsightGeneration, generatedInsights);

        // The data model goes both inside the prompt text and as the second argument to process;
        // the remaining arguments are the same in every builder.
        return featureProcessor.process(userQuery, dataModel, null, language, serviceContext, dbDetails, false);
    }

    /**
     * Same as the ALL path but without insight texts, so it can run when no insights exist. It
     * still needs at least one measure for the cluster lookup.
     */
    private JSONObject getFollowUpRelatedQueries(JSONObject convContext, InsightMeta insightMeta, Language language, Object serviceContext, DBDetails dbDetails) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        Set<Long> clusterID = new HashSet<>();
        clusterID.add(insightMeta.getMeasures()[0].getClusterID());
        String[] metaUsedForInsightGeneration = LLMUtil.getMetaUsedForInsightCreation(insightMeta.getDimensions(), insightMeta.getMeasures(), insightMeta.getCriteria());
        String dataModel = NLPDataModelUtil.getDataModelString(dbDetails, null, clusterID);

        String userQuery = constructUserPromptForRelatedQueries(convContext.toString(), dataModel, metaUsedForInsightGeneration);

        return featureProcessor.process(userQuery, dataModel, null, language, serviceContext, dbDetails, false);
    }

    /**
     * The diagnostic and insight builders skip the data-model lookup, so they never index into the
     * measures, and they pass null in place of the data model to process.
     */
    private JSONObject getFollowUpDiagnosticQueries(JSONObject convContext, InsightMeta insightMeta, InsightData[] insightData, Language language, Object serviceContext, DBDetails dbDetails) throws ClassNotFoundException, InstantiationException, IllegalAccessException, NLPException {
        String[] metaUsedForInsightGeneration = LLMUtil.getMetaUsedForInsightCreation(insightMeta.getDimensions(), insightMeta.getMeasures(), insightMeta.getCriteria());
        String[] generatedInsights = LLMUtil.getGeneratedInsights(insightData);

        String userQuery = constructUserPromptForDiagnosticQueries(convContext.toString(), metaUsedForInsightGeneration, generatedInsights);

        return featureProcessor.process(userQuery, null, null, language, serviceContext, dbDetails, false);
    }

    /**
     * Called only when insightData has at least one element, as guarded in getQuerySuggestion.
     */
    private JSONObject getFollowUpInsightQueries(JSONObject convContext, InsightData[] insightData, InsightMeta insightMeta, Language language, Object serviceContext, DBDetails dbDetails) throws ClassNotFoundException, InstantiationException, IllegalAccessException, NLPException {
        String[] metaUsedForInsightGeneration = LLMUtil.getMetaUsedForInsightCreation(insightMeta.getDimensions(),insightMeta.getMeasures(),insightMeta.getCriteria());
        String[] generatedInsights = LLMUtil.getGeneratedInsights(insightData);

        String userQuery = constructUserPromptForInsightQueries(convContext.toString(), metaUsedForInsightGeneration, generatedInsights);

        return featureProcessor.process(userQuery, null, null, language, serviceContext, dbDetails, false);
    }

    /**
     * Prompt for RELATED. The conversation and data model are inserted verbatim and the meta
     * columns follow as a numbered list. The instructions then ask for three breakdown queries,
     * with an example reply whose InsightQueries and DiagnosticQueries arrays are empty.
     */
    private String constructUserPromptForRelatedQueries(String conversation, String datamodel, String[] metaColumns) {
        StringBuilder sb = new StringBuilder();
        sb.append("You are tasked with generating follow-up queries based on the provided context. The category for the queries is \"RelatedQueries.\"\n\n")
                .append("Context:\n\n")
                .append("- **Conversation History**: \n").append(conversation).append("\n")
                .append("- **Datamodel**: \n").append(datamodel).append("\n")
                .append("- **Meta Columns**: \n");
        // Numbering starts at 1, so columns Region and Sales render as "1. Region" and "2. Sales",
        // each on its own line. An empty array leaves the heading with no items.
        for (int i = 0; i < metaColumns.length; i++) {
            sb.append(i + 1).append(". ").append(metaColumns[i]).append("\n");
        }
        sb.append("\n\n**Instructions**:  \n")
                .append("Use the provided datamodel and meta_columns to identify dimensions (categorical columns) that explain the metric (e.g., \"Sales\"). ")
                .append("Generate three follow-up queries focusing on breaking down the metric by the identified dimensions.\n\n")
                .append("**Example Output**:  \n")
                .append("{\n  \"FollowUpQueries\": {\n")
                .append("    \"RelatedQueries\": [\n")
                .append("      {\"query\": \"Breakdown Sales by Product Category.\"},\n")
                .append("      {\"query\": \"Breakdown Sales by Region.\"},\n")
                .append("      {\"query\": \"Breakdown Sales by Month.\"}\n")
                .append("    ],\n")
                .append("    \"InsightQueries\": [],\n")
                .append("    \"DiagnosticQueries\": []\n")
                .append("  }\n}");
        return sb.toString();
    }

    /**
     * Prompt for INSIGHT_QUERIES, asking for five questions. Insights are numbered from 1, and the
     * example reply fills only InsightQueries, leaving the other two arrays empty.
     */
    private String constructUserPromptForInsightQueries(String conversation, String[] metaColumns, String[] generatedInsights) {
        StringBuilder sb = new StringBuilder();
        sb.append("You are tasked with generating follow-up queries based on the provided context. The category for the queries is \"InsightQueries.\"\n\n")
                .append("Context:\n\n")
                .append("- **Conversation History**: \n").append(conversation).append("\n")
                .append("- **Generated Insights**: \n");
        for (int i = 0; i < generatedInsights.length; i++) {
            sb.append(i + 1).append(". ").append(generatedInsights[i]).append("\n");
        }
        sb.append("\n\n**Instructions**:  \n")
                .append("Use the generated insights to create five concise follow-up questions focusing on anomalies, trends, or projections.\n\n")
                .append("**Example Output**:  \n")
                .append("{\n  \"FollowUpQueries\": {\n")
                .append("    \"RelatedQueries\": [],\n")
                .append("    \"InsightQueries\": [\n")
                .append("      {\"query\": \"Why did Sales decrease by 85% in 2023?\"},\n")
                .append("      {\"query\": \"What is the trend for Sales in 2023 compared to 2022?\"},\n")
                .append("      {\"query\": \"Which Product Category contributed most to the decline in 2023?\"},\n")
                .append("      {\"query\": \"What is the percentage drop in Sales for Stationery in 2023?\"},\n")
                .append("      {\"query\": \"What factors drove the 77% decline in Sales from 2019 to 2023?\"}\n")
                .append("    ],\n")
                .append("    \"DiagnosticQueries\": []\n")
                .append("  }\n}");
        return sb.toString();
    }

    /**
     * Prompt for DIAGNOSTIC_QUERIES. It uses the same layout as the insight prompt, asks for five
     * cause-oriented questions, and fills only DiagnosticQueries in the example reply.
     */
    private String constructUserPromptForDiagnosticQueries(String conversation, String[] metaColumns, String[] generatedInsights) {
        StringBuilder sb = new StringBuilder();
        sb.append("You are tasked with generating follow-up queries based on the provided context. The category for the queries is \"DiagnosticQueries.\"\n\n")
                .append("Context:\n\n")
                .append("- **Conversation History**: \n").append(conversation).append("\n")
                .append("- **Generated Insights**: \n");
        for (int i = 0; i < generatedInsights.length; i++) {
            sb.append(i + 1).append(". ").append(generatedInsights[i]).append("\n");
        }
        sb.append("\n\n**Instructions**:  \n")
                .append("Use the diagnosable insights to craft diagnostic questions addressing the cause of specific trends or anomalies.\n\n")
                .append("**Example Output**:  \n")
                .append("{\n  \"FollowUpQueries\": {\n")
                .append("    \"RelatedQueries\": [],\n")
                .append("    \"InsightQueries\": [],\n")
                .append("    \"DiagnosticQueries\": [\n")
                .append("      {\"query\": \"What caused the significant drop in Sales in 2022?\"},\n")
                .append("      {\"query\": \"Why did Furniture Sales decline by 142% in 2023?\"},\n")
                .append("      {\"query\": \"What external factors affected Grocery Sales in 2023?\"},\n")
                .append("      {\"query\": \"How did regional performance impact the 2023 Sales drop?\"},\n")
                .append("      {\"query\": \"Were there inventory issues driving the decline in Stationery Sales in 2023?\"}\n")
                .append("    ]\n")
                .append("  }\n}");
        return sb.toString();
    }

    /**
     * Combined prompt used for ALL; it is public and static, so it needs no instance. It explains
     * all three categories, embeds a context block, and shows an example reply with every array
     * filled (three related, five insight, five diagnostic), so the model is asked for all
     * categories in one reply.
     */
    public static String constructUserPrompt(String conversationHistory, String datamodel, String[] metaColumns, String[] generatedInsights) {
        StringBuilder userPrompt = new StringBuilder();

        userPrompt.append("You are tasked with generating follow-up queries based on the conversation history, datamodel, and provided insights. ")
                .append("The type of follow-up queries depends on the category specified in the user prompt: **RelatedQueries**, **InsightQueries**, or **DiagnosticQueries**. ")
                .append("For each category, the required context must be integrated appropriately.\n\n")
                .append("---\n\n")
                .append("### **Context Usage Instructions**\n\n")

                // RelatedQueries Context Usage
                .append("#### **1. RelatedQueries**\n")
                .append("- **Objective:** Generate queries that explore the metric (e.g., \"Sales\") further by breaking it down across relevant dimensions.\n")
                .append("- **How to Use Context:**\n")
                .append("  - Use the **datamodel** and **meta_columns** to identify key dimensions (e.g., categorical columns like \"Region,\" \"Product Category,\" etc.).\n")
                .append("  - Formulate three follow-up queries that provide a deeper breakdown of the metric based on these dimensions.\n")
                .append("  - **Example:** \"Breakdown Sales by Product Category.\"\n\n")

                // InsightQueries Context Usage
                .append("#### **2. InsightQueries**\n")
                .append("- **Objective:** Create direct follow-up questions based on identified insights and directly answered by the insights.\n")
                .append("- **How to Use Context:**\n")
                .append("  - Refer to the **generated insights** for trends, anomalies, and projections.\n")
                .append("  - Formulate five concise follow-up questions addressing key insights.\n")
                .append("  - **Example:** \"Is there any outliers or Trends present in the data?\"\n\n")

                // DiagnosticQueries Context Usage
                .append("#### **3. DiagnosticQueries**\n")
                .append("- **Objective:** Create focused questions to diagnose the causes of specific trends or anomalies.\n")
                .append("- **How to Use Context:**\n")
                .append("  - Utilize **diagnosable insights** that mention significant drops, increases, or notable shifts in metrics.\n")
                .append("  - Formulate five diagnostic follow-up questions targeting the underlying causes.\n")
                .append("  - **Example:** \"What caused the significant drop in Sales in 2022?\"\n\n")

                .append("---\n\n")
                .append("### **Context**\n\n")
                .append("{\n")
                .append("    \"conversation\": ").append(conversationHistory).append(",\n")
                .append("    \"datamodel\": ").append(datamodel).append(",\n")
                .append("    \"meta_columns\": ");
        // The conversation and data model are pasted as-is after their keys. Meta columns and
        // insights then follow as numbered lines; for example, two insights give "1. ..." and "2.
        // ..." after generated_insights.
        for (int i = 0; i < metaColumns.length; i++) {
            userPrompt.append(i + 1).append(". ").append(metaColumns[i]).append("\n");
        }
        userPrompt.append("    \"generated_insights\": ");
        for (int i = 0; i < generatedInsights.length; i++) {
            userPrompt.append(i + 1).append(". ").append(generatedInsights[i]).append("\n");
        }
        userPrompt.append("}\n\n")
                .append("---\n\n")
                .append("### **Expected Output Format**\n\n")
                .append("{\n")
                .append("  \"FollowUpQueries\": {\n")
                .append("    \"RelatedQueries\": [\n")
                .append("      {\"query\": \"Breakdown Sales by Product Category.\"},\n")
                .append("      {\"query\": \"Breakdown Sales by Region.\"},\n")
                .append("      {\"query\": \"Breakdown Sales by Month.\"}\n")
                .append("    ],\n")
                .append("    \"InsightQueries\": [\n")
                .append("      {\"query\": \"Why did Sales decrease by 85% in 2023?\"},\n")
                .append("      {\"query\": \"What is the trend for Sales in 2023 compared to 2022?\"},\n")
                .append("      {\"query\": \"Which Product Category contributed most to the decline in 2023?\"},\n")
                .append("      {\"query\": \"What is the percentage drop in Sales for Stationery in 2023?\"},\n")
                .append("      {\"query\": \"What factors drove the 77% decline in Sales from 2019 to 2023?\"}\n")
                .append("    ],\n")
                .append("    \"DiagnosticQueries\": [\n")
                .append("      {\"query\": \"What caused the significant drop in Sales in 2022?\"},\n")
                .append("      {\"query\": \"Why did Furniture Sales decline by 142% in 2023?\"},\n")
                .append("      {\"query\": \"What external factors affected Grocery Sales in 2023?\"},\n")
                .append("      {\"query\": \"How did regional performance impact the 2023 Sales drop?\"},\n")
                .append("      {\"query\": \"Were there inventory issues driving the decline in Stationery Sales in 2023?\"}\n")
                .append("    ]\n")
                .append("  }\n")
                .append("}\n");

        return userPrompt.toString();
    }

    /**
     * Selects the prompt in getQuerySuggestion. RELATED uses the data model and meta columns,
     * DIAGNOSTIC_QUERIES and INSIGHT_QUERIES use the insights, and ALL combines everything in one
     * call.
     */
    public enum GenerationLevel {
        RELATED, DIAGNOSTIC_QUERIES, INSIGHT_QUERIES, ALL
    }
}
