/*
 * Builds a conversational narration of an analytics query. It first gets the base narration from
 * RAZNarrationEngine and copies its text, HTML and template into a ConvInterpretedQuery. It then
 * tries the simple-response rules in order. For the first rule that claims the query, it fetches
 * the actual rows through the RAZ data provider and lets the rule phrase the answer. When the
 * fetch succeeds, only the HTML narration is replaced and the query is flagged as using real data;
 * the text and template stay as the base produced them.
 */
package com.zoho.nlp.raz.conversation.narration;

import com.zoho.nlp.analytics.data.AnalyticsDataProvider;
import com.zoho.nlp.analytics.data.AnalyticsDataProviderFactory;
import com.zoho.nlp.analytics.interpretation.VisualizationType;
import com.zoho.nlp.analytics.narration.QueryInterpreterUtil;
import com.zoho.nlp.analytics.narration.dataHolder.InterpretedQuery;
import com.zoho.nlp.data.DataRowWise;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.ICriteria;
import com.zoho.nlp.dataholder.IDimension;
import com.zoho.nlp.dataholder.IMeasure;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.conversation.narration.dataholder.ConvInterpretedQuery;
import com.zoho.nlp.raz.conversation.narration.rules.ConvSimpleResponseRule;
import com.zoho.nlp.raz.narration.RAZNarrationEngine;
import com.zoho.nlp.trashhandler.TrashedEntityDetails;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;

public class ConversationalNarration extends RAZNarrationEngine {

    /**
     * The data fetch uses these constructor values, not the dbDetails argument that
     * getInterpretedQuery receives and passes to the base class.
     */
    private DBDetails dbDetails;
    private Object serviceContext;

    public ConversationalNarration(DBDetails dbDetails, Object serviceContext) {
        this.dbDetails = dbDetails;
        this.serviceContext = serviceContext;
    }

    @Override
    public InterpretedQuery getInterpretedQuery(IMeasure[] measures, IDimension[] dimensions, ICriteria[] criteria, TrashedEntityDetails[] thrashedEntitiesDetails, VisualizationType visualizationType, boolean areAllColumnsUnique, boolean capitalizeFunction, DBDetails dbDetails, VisualizationType visualizationTypeApplied, String serviceName, Language language) throws JSONException {

        // The base HTML narration is both the fallback result and the prefix of any data-backed
        // answer.
        InterpretedQuery intQry = super.getInterpretedQuery(measures, dimensions, criteria, thrashedEntitiesDetails,
                visualizationType, areAllColumnsUnique, capitalizeFunction, dbDetails,
                visualizationTypeApplied, serviceName, language);

        ConvInterpretedQuery convInterpretedQuery = new ConvInterpretedQuery(intQry.getNarratedQueryString(),
                intQry.getNarratedQueryHtmlInString(),
                intQry.getNarrationQueryTemplateString());

        // A new engine is built on each call, so the rule order is the same every time.
        ConvSimpleResponseRuleEngine rulesEngine = new ConvSimpleResponseRuleEngine();
        for (ConvSimpleResponseRule rule : rulesEngine.getRules()) {

            // The first matching rule answers the query with real data
            if (rule.isSimpleResponse(measures, dimensions, criteria)) {
                // The result is null only when fetching or formatting threw.
                String resData = getResultData(intQry, measures, dimensions, criteria, rule, language);
                if (resData != null) {
                    convInterpretedQuery.setNarratedQueryHtmlInString(resData);
                    // Marked as real data only when fetching succeeded.
                    convInterpretedQuery.setIsRealDataUsed(Boolean.TRUE);
                }
                // The loop stops after the first matching rule even when its fetch failed, so
                // later rules are never tried for that query.
                break;
            }
        }
        return convInterpretedQuery;
    }

    private String getResultData(InterpretedQuery interpretedQuery, IMeasure[] measures,
                                 IDimension[] dimensions, ICriteria[] criteria,
                                 ConvSimpleResponseRule rule, Language language) {

        // The opening tag is written before the try and the closing tag after it; a failed
        // fetch returns null so the base narration is kept.
        StringBuilder narratedQuery = new StringBuilder("<p style=\"line-height: 1.75;margin: 0;\">");
        try {

            AnalyticsDataProvider dp = AnalyticsDataProviderFactory.getRAZDataProvider();
            // The casts require the arrays to really be Dimension, Measure and Criteria arrays. A
            // mismatch throws ClassCastException, which the catch below turns into a null result.
            DataRowWise data = (DataRowWise) dp.getData(
                    (Dimension[]) dimensions,
                    (Measure[]) measures,
                    (Criteria[]) criteria,
                    dbDetails, serviceContext);

            // A null result or zero rows takes the "No Data Available for" branch.
            String[][] resultData = data != null ? data.getData() : null;

            if (resultData != null && resultData.length > 0) {

                // The output takes the form <p>base narration, then a span holding the rule's
                // answer</p>. If the rule returns null or empty, the span is left out.
                String resp = rule.getInterpretedQuery(resultData, measures, dimensions, criteria, language);
                narratedQuery.append(interpretedQuery.getNarratedQueryHtmlInString())
                        .append(getDataAsHtmlSpan(resp));

            } else {
                // Here the grey notice comes before the base narration, so it reads as the notice
                // followed by the query description.
                narratedQuery.append(getDataAsHtmlSpan("No Data Available for ")).append(interpretedQuery.getNarratedQueryHtmlInString());
            }
        } catch (Exception ex) {
            Logger.getLogger(ConversationalNarration.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }

        narratedQuery.append("</p>");
        return narratedQuery.toString();
    }

    private String getDataAsHtmlSpan(String value) {
        // Null or empty text becomes an empty string, so no empty span is produced. Any other text
        // is wrapped by QueryInterpreterUtil with an empty second argument and the colour #757575.
        return value != null && !value.isEmpty() ? QueryInterpreterUtil.getHtmlSpanWithAltTag(value, "", "#757575") : "";
    }

}
