/*
 * Runs the comparator-based key-influencer flow. processKeyInfluencers takes the first two
 * diagnostic criteria, builds a combined date criterion from the first value of each, and, when
 * both target and comparator data sets are present, hands them to findKeyDrivers, which delegates
 * to OpenAIKeyInfluencersFinder and returns its JSON. Each stage is bracketed by start and end
 * actions on the shared InsightsTracer, with this instance's ListStats registered under
 * PYTHON_STATS. A separate group of helpers splits target and comparator KeyInfluencer arrays by
 * the sign of their rounded causal effect, labels them common or unique by a column-ID-and-data
 * identifier, and returns the side picked by the requested change direction in a fixed order.
 */
package com.zoho.nlp.insights.diagnostic.keydriver;

import com.zoho.nlp.data.DataRowWise;
import com.zoho.nlp.data.RAZData;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.ReportEntities;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencer;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.datafinder.DiagnosticDataFinder;
import com.zoho.nlp.insights.diagnostic.dataholder.AnalyzeColumn;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticCriteria;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticEntities;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainBy;
import com.zoho.nlp.insights.diagnostic.helper.DiagnosticUtil;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.stats.ListStats;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.util.NLPUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class OpenAIKeyInfProcessor {

    /**
     * Shared with the finder that findKeyDrivers creates, so the finder's actions land in the same
     * trace as this processor's.
     */
    private InsightsTracer insightsTracer;
    /**
     * Registered with the tracer under PYTHON_STATS at the start of each processKeyInfluencers
     * call; getPythonStatsList exposes this same instance.
     */
    private ListStats pythonStatsList;
    private static final Logger LOGGER = Logger.getLogger(OpenAIKeyInfProcessor.class.getName());

    /**
     * Each processor gets its own empty ListStats; the tracer is held by reference, not copied.
     */
    public OpenAIKeyInfProcessor(InsightsTracer insightsTracer) {
        this.insightsTracer = insightsTracer;
        this.pythonStatsList = new ListStats();
    }

    public ListStats getPythonStatsList() {
        return pythonStatsList;
    }

    /**
     * Expects getDiagnosticCriteria() to hold at least two entries, with index 0 read as the
     * target and index 1 as the comparator; a shorter array throws ArrayIndexOutOfBoundsException.
     * Returns the finder's JSON when both data sets are non-null, otherwise null.
     */
    public JSONObject processKeyInfluencers(ReportEntities reportEntities, DiagnosticEntities diagnosticEntities, DiagnosticIOConf dc, DBDetails dbDetails, Object serviceContext) throws Exception {
        LOGGER.log(Level.INFO, "Comparator KeyInfProcessor Flow");
        // Outer action; its end is recorded just before the key influencers are returned.
        insightsTracer.startMethodAction("Key Influencers Generation with Comparator Implementation", new StringTrace(""));
        insightsTracer.updateStats("PYTHON_STATS", pythonStatsList);
        RAZData targetRazData, comparatorRazData;
        InsightCriteria multiDateCriteria = null;
        Function drillDownDateFunction = null;
        int targetRazDataSize = 0, comparatorRazDataSize = 0;
        DiagnosticCriteria[] targetCriteria = diagnosticEntities.getDiagnosticCriteria();
        // Refers to the same array element as targetCriteria[1], so both names see any change the
        // conversion below makes.
        DiagnosticCriteria comparatorCriteria = diagnosticEntities.getDiagnosticCriteria()[1];
        AnalyzeColumn analyzeColumn = diagnosticEntities.getAnalyzeColumn();
        ExplainBy[] explainBy = diagnosticEntities.getExplainByColumns();
        boolean isEnableParallelProcessingDrillDown = NLPUtil.getUserPropertyBooleanValue("USER_PROPERTY_IS_DIAGNOSTIC_PYTHON_PARALLEL_PROCESSING_ENABLED", false);
        // Both criteria are converted before their cluster, table, column and value fields are
        // read to build multiDateCriteria.
        DiagnosticUtil.convertDiagnosticCriteriaToInsightCriteria(targetCriteria[0]);
        DiagnosticUtil.convertDiagnosticCriteriaToInsightCriteria(targetCriteria[1]);
        DiagnosticDataFinder targetDataFindJE = new DiagnosticDataFinder(insightsTracer);
        // Takes its column metadata, function and criteria type from the first criterion only,
        // with null values that are set just below.
        multiDateCriteria = new InsightCriteria(targetCriteria[0].getClusterID(),
                targetCriteria[0].getTableID(), targetCriteria[0].getColumnID(),
                targetCriteria[0].getTableName(), targetCriteria[0].getColumnName(),
                targetCriteria[0].getColumnType(), targetCriteria[0].getFunction(), targetCriteria[0].getCriteriaType(), null, true);
        multiDateCriteria.setZiaCriteria(true);

        // Only the first value of each criterion is kept: target values [A, ...] and comparator
        // values [B, ...] give {A, B}. An empty values array on either side throws
        // ArrayIndexOutOfBoundsException.
        String[] crValues = {targetCriteria[0].getCriteriaValues()[0], targetCriteria[1].getCriteriaValues()[0]};
        multiDateCriteria.setCriteriaValues(crValues);
        targetRazData = null;
        comparatorRazData = null;
        if (targetRazData != null && comparatorRazData != null) {
            insightsTracer.startMethodAction("Key Influencers Generation for TargetCriteria", new StringTrace(""));
            LOGGER.log(Level.INFO, "TargetCriteria Analysis Flow");
            // The cast assumes row-wise target data, and any other RAZData type throws
            // ClassCastException here; the size is used only in the trace message.
            targetRazDataSize = ((DataRowWise) targetRazData).getData().length;
            insightsTracer.addMessageAction("Key Influencers Generation for TargetCriteria", new StringTrace(String.format("Actual Target RazData Size: %s", targetRazDataSize)));
            // Both periods go to the finder in one call, so the result covers the target and the
            // comparator together.
            JSONObject keyInfluencers  = findKeyDrivers(analyzeColumn, explainBy, targetRazData, comparatorRazData, serviceContext);
            insightsTracer.endMethodAction("Key Influencers Generation for TargetCriteria", new StringTrace(""));
            insightsTracer.endMethodAction("Key Influencers Generation with Comparator Implementation", new StringTrace(""));
            return keyInfluencers;
        }
        return null;
    }

    /**
     * Returns an empty array when either input is null or both are empty. Otherwise it returns the
     * positive drivers for INCREASE and the negative ones for any other change, ordered
     * unique-to-target, then common, then unique-to-comparator. The LinkedHashSet keeps that order
     * and drops an element already added. getChange() must not be null, since equals is called on
     * it.
     */
    private KeyInfluencer[] getKeyInfluencersBasedOnCausalEffect(KeyInfluencer[] targetKeyInfluencers, KeyInfluencer[] comparatorKeyInfluencers, DiagnosticEntities diagnosticEntities) {
        // Because && binds tighter than ||, this reads as either array null, or both empty; one
        // empty array beside a non-empty one still goes on.
        if (targetKeyInfluencers == null || comparatorKeyInfluencers == null || !(targetKeyInfluencers.length > 0) && !(comparatorKeyInfluencers.length > 0)) {
            return new KeyInfluencer[0];
        }

        Set<KeyInfluencer> positiveTargetKeyDrivers = new HashSet<>();
        Set<KeyInfluencer> negativeTargetKeyDrivers = new HashSet<>();
        Set<KeyInfluencer> positiveComparatorKeyDrivers = new HashSet<>();
        Set<KeyInfluencer> negativeComparatorKeyDrivers = new HashSet<>();

        // Drivers whose effect rounds to zero at two decimals land in neither set and so drop out
        // of every category.
        processKeyInfluencers(Arrays.asList(targetKeyInfluencers), positiveTargetKeyDrivers, negativeTargetKeyDrivers);
        processKeyInfluencers(Arrays.asList(comparatorKeyInfluencers), positiveComparatorKeyDrivers, negativeComparatorKeyDrivers);

        List<KeyInfluencer> positiveCommon = new ArrayList<>();
        List<KeyInfluencer> positiveUniqueTarget = new ArrayList<>();
        List<KeyInfluencer> positiveUniqueComparator = new ArrayList<>();
        List<KeyInfluencer> negativeCommon = new ArrayList<>();
        List<KeyInfluencer> negativeUniqueTarget = new ArrayList<>();
        List<KeyInfluencer> negativeUniqueComparator = new ArrayList<>();

        categorizeKeyInfluencers(positiveTargetKeyDrivers, positiveComparatorKeyDrivers, positiveCommon, positiveUniqueTarget, positiveUniqueComparator);
        categorizeKeyInfluencers(negativeTargetKeyDrivers, negativeComparatorKeyDrivers, negativeCommon, negativeUniqueTarget, negativeUniqueComparator);

        DiagnosticEntities.Change change = diagnosticEntities.getChange();

        if (change.equals(DiagnosticEntities.Change.INCREASE)) {
            Set<KeyInfluencer> positiveKeyDrivers = new LinkedHashSet<>();
            positiveKeyDrivers.addAll(positiveUniqueTarget);
            positiveKeyDrivers.addAll(positiveCommon);
            positiveKeyDrivers.addAll(positiveUniqueComparator);

            // Each group is traced on its own, so the three categories stay visible although the
            // returned array merges them.
            insightsTracer.addMessageAction("Key Influencers Generation with Comparator Implementation", new StringTrace(String.format("Positive Unique to Target Key Influencers: %s", Arrays.toString(positiveUniqueTarget.toArray()))));
            insightsTracer.addMessageAction("Key Influencers Generation with Comparator Implementation", new StringTrace(String.format("Positive Common Key Influencers: %s", Arrays.toString(positiveCommon.toArray()))));
            insightsTracer.addMessageAction("Key Influencers Generation with Comparator Implementation", new StringTrace(String.format("Positive Unique to Comparator Key Influencers: %s", Arrays.toString(positiveUniqueComparator.toArray()))));
            return positiveKeyDrivers.toArray(new KeyInfluencer[0]);
        } else {
            Set<KeyInfluencer> negativeKeyDrivers = new LinkedHashSet<>();
            negativeKeyDrivers.addAll(negativeUniqueTarget);
            negativeKeyDrivers.addAll(negativeCommon);
            negativeKeyDrivers.addAll(negativeUniqueComparator);

            insightsTracer.addMessageAction("Key Influencers Generation with Comparator Implementation", new StringTrace(String.format("Negative Unique to Target Key Influencers: %s", Arrays.toString(negativeUniqueTarget.toArray()))));
            insightsTracer.addMessageAction("Key Influencers Generation with Comparator Implementation", new StringTrace(String.format("Negative Common Key Influencers: %s", Arrays.toString(negativeCommon.toArray()))));
            insightsTracer.addMessageAction("Key Influencers Generation with Comparator Implementation", new StringTrace(String.format("Negative Unique to Comparator Key Influencers: %s", Arrays.toString(negativeUniqueComparator.toArray()))));
            return negativeKeyDrivers.toArray(new KeyInfluencer[0]);
        }
    }

    /**
     * Rounds each causal effect to two decimals with HALF_UP before testing its sign. So 0.004
     * becomes 0.00 and is dropped, while 0.005 becomes 0.01 and counts as positive. Since HALF_UP
     * rounds ties away from zero, -0.005 becomes -0.01 and counts as negative.
     */
    private static void processKeyInfluencers(List<KeyInfluencer> keyInfluencers, Set<KeyInfluencer> positiveKeyDrivers, Set<KeyInfluencer> negativeKeyDrivers) {
        for (KeyInfluencer keyInfluencer : keyInfluencers) {
            double causalEffectValue = BigDecimal.valueOf(keyInfluencer.getCausalEffectValue()).setScale(2, RoundingMode.HALF_UP).doubleValue();
            if (causalEffectValue > 0) {
                positiveKeyDrivers.add(keyInfluencer);
            } else if (causalEffectValue < 0) {
                negativeKeyDrivers.add(keyInfluencer);
            }
        }
    }

    /**
     * Matches drivers by the identifier columnID + "-" + data string, so column 42 with data West
     * gives 42-West. A target driver whose identifier also appears among the comparator drivers
     * goes to common as the first matching comparator instance met in iteration order; otherwise
     * it goes to uniqueTarget. The identifier sets let each identifier enter each list at most
     * once. The nested loop costs target size times comparator size, and the output lists are
     * appended to, never cleared.
     */
    public static void categorizeKeyInfluencers(Set<KeyInfluencer> targetKeyDrivers, Set<KeyInfluencer> comparatorKeyDrivers, List<KeyInfluencer> common, List<KeyInfluencer> uniqueTarget, List<KeyInfluencer> uniqueComparator) {
        Set<String> commonIdentifiers = new HashSet<>();
        Set<String> uniqueTargetIdentifiers = new HashSet<>();
        Set<String> uniqueComparatorIdentifiers = new HashSet<>();

        for (KeyInfluencer targetKeyIf : targetKeyDrivers) {
            boolean isCommon = false;
            String targetIdentifier = targetKeyIf.getKeyInfluencerColumn().getColumnID() + "-" + targetKeyIf.getKeyInfluencerData().getKeyInfluencerDataString();
            for (KeyInfluencer comparatorKeyInf : comparatorKeyDrivers) {
                String comparatorIdentifier = comparatorKeyInf.getKeyInfluencerColumn().getColumnID() + "-" + comparatorKeyInf.getKeyInfluencerData().getKeyInfluencerDataString();
                if (targetIdentifier.equals(comparatorIdentifier)) {
                    isCommon = true;
                    // A second target driver with an already-common identifier still counts as
                    // common but adds nothing new.
                    if (commonIdentifiers.add(comparatorIdentifier)) {
                        common.add(comparatorKeyInf);
                    }
                    break;
                }
            }
            // A repeated unique target identifier is skipped, so only the first driver seen with
            // it is kept.
            if (!isCommon && uniqueTargetIdentifiers.add(targetIdentifier)) {
                uniqueTarget.add(targetKeyIf);
            }
        }

        // This pass relies on commonIdentifiers being complete, which is why it runs only after
        // the target loop.
        for (KeyInfluencer comparatorKeyInf : comparatorKeyDrivers) {
            String comparatorIdentifier = comparatorKeyInf.getKeyInfluencerColumn().getColumnID() + "-" + comparatorKeyInf.getKeyInfluencerData().getKeyInfluencerDataString();
            boolean isCommon = commonIdentifiers.contains(comparatorIdentifier);
            if (!isCommon && uniqueComparatorIdentifiers.add(comparatorIdentifier)) {
                uniqueComparator.add(comparatorKeyInf);
            }
        }
    }

    /**
     * Builds a new finder for each call with this processor's tracer and service context, and
     * passes true for parallel processing.
     */
    private JSONObject findKeyDrivers(AnalyzeColumn analyzeColumn, ExplainBy[] explainBy, RAZData targetRaData, RAZData comparatorRazData, Object serviceContext) {
        OpenAIKeyInfluencersFinder keyInfluencerFinder = new OpenAIKeyInfluencersFinder(insightsTracer, serviceContext);
        return keyInfluencerFinder.getKeyDrivers(analyzeColumn, explainBy, targetRaData, comparatorRazData, true);
    }

}
