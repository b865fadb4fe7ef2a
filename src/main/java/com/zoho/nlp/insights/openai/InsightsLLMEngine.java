/*
 * Builds natural-language prompts for each LLM-backed insight feature and hands them to a
 * processor obtained from InsightsLLMFeaturesFactory. Each public method follows the same order:
 * pick a FeatureCategory, instantiate its processor reflectively, and turn the report or insight
 * objects into prompt text through LLMUtil helpers and the private builders. It then calls process
 * with the prompt, an optional data model, the language, the service context and the database
 * details. A checked NLPException from the LLMUtil helpers is rethrown as RuntimeException, while
 * reflection failures from the factory propagate as checked exceptions.
 */
package com.zoho.nlp.insights.openai;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.DescriptiveInsights;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.dataholder.ReportEntities;
import com.zoho.nlp.insights.diagnostic.dataholder.AnalyzeColumn;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticEntities;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainBy;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.visualization.narration.InsightData;

import java.util.logging.Logger;

import org.json.JSONObject;

public class InsightsLLMEngine {

    /**
     * Set by the constructor, but the public methods take their own dbDetails argument and use
     * that instead.
     */
    private DBDetails dbDetails;
    private static final Logger LOGGER = Logger.getLogger(InsightsLLMEngine.class.getName());
    public InsightsLLMEngine(DBDetails dbDetails){
        this.dbDetails=dbDetails;
    }

    /**
     * Asks the column-suggestion feature which columns could explain a target measure. The query
     * names the aggregate and the column: a function whose string form is SUM over column Sales
     * gives "Suggest columns for SUM(Sales)". The resolved ids feed only the data model, and
     * process is given null as its third argument.
     */
    public JSONObject SuggestKdaColumn(AnalyzeColumn analyzeColumn, ReportEntities reportEntities, DiagnosticEntities diagnosticEntities, Language language, Object serviceContext,DBDetails dbDetails
    ) throws  ClassNotFoundException, InstantiationException, IllegalAccessException{
        FeatureCategory feature = FeatureCategory.KDA_AUTO_SUGGEST_COLUMNS;
        OpenAiEngine featureProcessor =  InsightsLLMFeaturesFactory.getFeatureInstance(feature);

        String targetColumnName = analyzeColumn.getColumnName();
        Function func = analyzeColumn.getFunction();
        String query="Suggest columns for "+func+"("+targetColumnName+")";

        // Pair order matters: first holds the table ids and second the cluster ids, and
        // constructDataModelForKDA takes them in that order.
        Pair<Long[],Long[]> colIds=LLMUtil.getTableIdsAndClusterIds(reportEntities,diagnosticEntities,dbDetails);
        Long[] tableIds = colIds.getFirst();
        Long[] clusterIds = colIds.getSecond();
        String dataModel = LLMUtil.constructDataModelForKDA(analyzeColumn,tableIds,clusterIds,serviceContext,dbDetails);
        return featureProcessor.process(query,dataModel, null, language,serviceContext,dbDetails,false);
    }

    /**
     * Builds a causal-analysis prompt that compares two periods, embedding both JSON objects
     * verbatim through their string form, current period first and previous period second. The
     * second argument to process, where SuggestKdaColumn passes its data model, is an empty string
     * here. The prompt leaves the reply shape to the feature's system prompt.
     */
    public JSONObject KeyInfluencers( AnalyzeColumn analyzeColumn, ExplainBy[] explainby, JSONObject targetRazData, JSONObject comparatorRazData, Language language, Object serviceContext,DBDetails dbDetails) throws ClassNotFoundException, InstantiationException, IllegalAccessException
{
        FeatureCategory feature = FeatureCategory.KEY_INFLUENCERS;
        OpenAiEngine featureProcessor =  InsightsLLMFeaturesFactory.getFeatureInstance(feature);
        StringBuilder promptBuilder = new StringBuilder();
        promptBuilder.append("Using the provided data, perform a causal analysis to identify the key drivers behind the observed changes in the target metric. ")
                .append("The analysis should compare the current time period data (").append(targetRazData).append(") ")
                .append("with the previous time period data (").append(comparatorRazData).append("). \n\n")
                .append("Clearly explain:\n")
                .append("1. The causal relationships between the columns involved and the target metric.\n")
                .append("2. The key drivers contributing to the increase or decrease in the target metric.\n")
                .append("3. Quantitative insights that highlight the impact of each key driver, ")
                .append("including numerical values, percentages, and statistical significance (e.g., p-values, confidence intervals).\n\n")
                .append("Provide your output in the structured JSON format specified in the system prompt, ensuring all insights are actionable and data-backed.");
        String query=String.valueOf(promptBuilder);
        return featureProcessor.process(query, "", null, language,serviceContext,dbDetails,false);
}
    /**
     * Summarises descriptive insights. LLMUtil collects the meta names from the dimensions,
     * measures and criteria, and the insight texts from descriptiveInsights.getInsightData, and
     * constructUserPromptForInsightSummary joins them. This is the only method here that forwards
     * the caller's needTabularOutput to process. An NLPException becomes a RuntimeException with
     * the original as its cause.
     */
    public JSONObject getInsightSummaries(DescriptiveInsights descriptiveInsights,InsightMeasure[] insightMeasure, InsightDimension[] insightDimension, InsightCriteria[] insightCriteria, Language lang, Object serviceContext, DBDetails dbDetails,Boolean needTabularOutput) throws ClassNotFoundException, InstantiationException, IllegalAccessException{
        FeatureCategory feature = FeatureCategory.ZIA_INSIGHT_SUMMARY;
        OpenAiEngine featureProcessor =  InsightsLLMFeaturesFactory.getFeatureInstance(feature);
        try{
            String[] metaUsedForInsightGeneration = LLMUtil.getMetaUsedForInsightCreation( insightDimension, insightMeasure, insightCriteria);
            String[] generatedInsights=null;
            generatedInsights = LLMUtil.getGeneratedInsights(descriptiveInsights.getInsightData());
            String userPrompt = constructUserPromptForInsightSummary(metaUsedForInsightGeneration, generatedInsights);
            return featureProcessor.process(userPrompt, null, null, lang,serviceContext,dbDetails,needTabularOutput);
        }catch(NLPException e){
            throw new RuntimeException(e);
        }

    }

    /**
     * Asks the model to rank the insight texts and return the top two, with reasons, as JSON.
     * constructUserPromptForTopInsights receives only the insight texts.
     */
    public JSONObject getTopInsights(InsightData[] insightData, InsightMeasure[] insightMeasure, InsightDimension[] insightDimension, InsightCriteria[] insightCriteria, Language lang, Object serviceContext, DBDetails dbDetails) throws  ClassNotFoundException, InstantiationException, IllegalAccessException{
        FeatureCategory feature = FeatureCategory.TOP_ZIA_INSIGHTS;
        OpenAiEngine featureProcessor =  InsightsLLMFeaturesFactory.getFeatureInstance(feature);
        try{
            String[] metaUsedForInsightGeneration = LLMUtil.getMetaUsedForInsightCreation( insightDimension, insightMeasure, insightCriteria);
            String[] generatedInsights=null;
            generatedInsights = LLMUtil.getGeneratedInsights(insightData);
            String userPrompt = constructUserPromptForTopInsights(generatedInsights);
            return featureProcessor.process(userPrompt, null, null, lang,serviceContext,dbDetails,false);
        }catch(NLPException e){
            throw new RuntimeException(e);
        }

    }

    /**
     * Requests prescriptive recommendations. conversationHistory and data must be non-null,
     * because both are converted to strings while the prompt is built. NLPException is wrapped as
     * in the other methods.
     */
    public JSONObject getPrescriptiveInsights(JSONObject conversationHistory,InsightData[] insightData,JSONObject data, InsightMeasure[] insightMeasure, InsightDimension[] insightDimension, InsightCriteria[] insightCriteria, Language lang, Object serviceContext, DBDetails dbDetails) throws  ClassNotFoundException, InstantiationException, IllegalAccessException {
        FeatureCategory feature = FeatureCategory.PRESCRIPTIVE_INSIGHTS;
        OpenAiEngine featureProcessor =  InsightsLLMFeaturesFactory.getFeatureInstance(feature);
        try{
            String[] metaUsedForInsightGeneration = LLMUtil.getMetaUsedForInsightCreation( insightDimension, insightMeasure, insightCriteria);
            String[] generatedInsights=null;
            generatedInsights = LLMUtil.getGeneratedInsights(insightData);

            String userPrompt = "";
            userPrompt = constructUserPromptForRecommendations(conversationHistory.toString(),metaUsedForInsightGeneration, generatedInsights,data);

            return featureProcessor.process(userPrompt, null, null, lang,serviceContext,dbDetails,false);
        }catch(NLPException e){
            throw new RuntimeException(e);
        }

    }
    /**
     * Quotes each insight and separates them with a comma and a space, so {"A","B"} becomes "A",
     * "B" inside the prompt's brackets. An empty array yields [] and a null array throws. The
     * surrounding text fixes the expected reply as a JSON object with a two-entry Top Insights
     * list and an info field.
     */
    private String constructUserPromptForTopInsights(String[] insights) {
        StringBuilder insightsString = new StringBuilder();
        for (int i = 0; i < insights.length; i++) {
            insightsString.append("\"").append(insights[i]).append("\"");
            // The separator goes only between items and never after the last one.
            if (i < insights.length - 1) {
                insightsString.append(", ");
            }
        }
        return "You are an expert Data Analyst. I have analyzed the data and generated multiple insights. I want you to help me identify the top two insights from this set. Please select the two insights that are most impactful for understanding recent trends and making informed business decisions. Explain clearly why you chose these two insights and why you disregarded the others.\n\n"
                + "Here are the insights generated for Total Sales: [" + insightsString.toString() + "]\n\n"
                +"You should only speak in json , should not provide any outputs other than the format provided.\n\n"
                +"Please provide the output in the following format:\n\n"
                + "{\n"
                + "    \"Top Insights\": [\n"
                + "        {\n"
                + "            \"insight 1\": \"<Insight>\",\n"
                + "            \"reason\": \"<reason for selection>\"\n"
                + "        },\n"
                + "        {\n"
                + "            \"insight 2\": \"<Insight>\",\n"
                + "            \"reason\": \"<reason for selection>\"\n"
                + "        }\n"
                + "    ],\n"
                + "    \"info\": \"<reason for not selecting other insights as top insights>\"}";

    }

    /**
     * Assembles a markdown-style prompt in fixed sections: purpose, data format, task rules, a
     * JSON output template, the insight list, the dataset and the objective. The dataset is
     * pretty-printed by data.toString(2), indented two spaces per level.
     */
    private String constructUserPromptForRecommendations(String conversationHistory, String[] metaColumns, String[] generatedInsights,JSONObject data) {
        StringBuilder userPrompt = new StringBuilder();

        // Introduction and Purpose
        userPrompt.append("I need actionable recommendations based on the provided dataset and generated insights. ")
                .append("The goal is to drive better business outcomes by leveraging data-driven strategies.\n\n");

        // Data Structure
        userPrompt.append("### Data Format:\n")
                .append("- **Data**: JSON string containing rows with column names and types.\n\n");

        // Task Instructions
        userPrompt.append("### Task:\n")
                .append("1. Review the **data** and **generated insights** below.\n")
                .append("2. Utilize the **meta columns** and insights to provide prescriptive recommendations that enhance business performance.\n")
                .append("3. Each recommendation must be:\n")
                .append("   - **Specific**: Clearly define the action to be taken.\n")
                .append("   - **Actionable**: Provide practical steps for implementation.\n")
                .append("   - **Data-Driven**: Justify the recommendation using the provided insights and data trends.\n\n");

        // Output Layout
        userPrompt.append("### Output Format (Strict JSON Structure):\n")
                .append("{\n")
                .append("  \"prescriptive_insights\": [\n")
                .append("    {\n")
                .append("      \"recommendation\": \"<Specific action to be taken>\",\n")
                .append("      \"rationale\": \"<Justification based on data and insights>\"\n")
                .append("      \"heading\": \"<Give a short and meaningful heading for this recommendation in two to three words>\"\n")
                .append("    },\n")
                .append("    ...\n")
                .append("  ]\n")
                .append("}\n\n");

        // Generated Insights
        if (generatedInsights != null && generatedInsights.length > 0) {
            // The whole section, heading included, is left out when the insight array is null or
            // empty, so the prompt never shows an empty list.
            userPrompt.append("### Generated Insights:\n");
            for (String insight : generatedInsights) {
                userPrompt.append("- ").append(insight).append("\n");
            }
            userPrompt.append("\n");
        }

        // Data
        userPrompt.append("### Dataset:\n").append(data.toString(2)).append("\n\n");

        // Final Objective
        userPrompt.append("### Objective:\n")
                .append("- Identify key trends, opportunities, and risks.\n")
                .append("- Suggest strategies to enhance sales, mitigate downturns, and capitalize on growth periods.\n");

        return userPrompt.toString();
    }



    /**
     * Lists the meta names on one line separated by a comma and a space, then numbers the insights
     * from one. For example, {"Sales rose","Costs fell"} becomes "[1]. Sales rose" and "[2]. Costs
     * fell" on separate lines. Both arrays must be non-null, and an empty meta array leaves only
     * the header line followed by a blank line.
     */
    private String constructUserPromptForInsightSummary(String[] meta, String[] insights) {

        StringBuilder userPrompt = new StringBuilder();

        // Adding Meta Information
        userPrompt.append("Using the dataset with meta columns: \n");
        for (int i = 0; i <meta.length ; i++) {
            userPrompt.append(meta[i]);
            // Skipping the separator after the final element keeps the list free of a trailing
            // comma.
            if(i!=meta.length-1)
            {
                userPrompt.append(", ");
            }
        }
        userPrompt.append("\n\n");

        // Instructions
        userPrompt.append("I have generated the following insights. Please summarize them in a structured layout, ensuring to capture key trends and projections effectively. Do not add any extra content or explanations. ")
                .append("Please summarize the insights in a clear, readable, and organized manner without using markdown, special characters, or formatting. ")
                .append("Present the data in a way that is easy to read and understand, focusing on key points, trends, and projections:\n\n");

        // Insights Section
        userPrompt.append("Generated Insights:\n");
        // i + 1 turns the zero-based index into the one-based label the model sees.
        for (int i = 0; i < insights.length; i++) {
            userPrompt.append("[").append(i + 1).append("]. ").append(insights[i]).append("\n");
        }

        return userPrompt.toString();

    }




}
