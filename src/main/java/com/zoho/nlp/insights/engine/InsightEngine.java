/*
 * Supplies a concrete InsightAbstractEngine that callers can instantiate with the same four
 * constructor shapes as the base class. Each constructor forwards straight to the base
 * three-argument constructor, passing null explicitly for the DBDetails or service context it does
 * not take, so fields are set and serviceName fixed in one place. The overrides of the four
 * getInsights overloads and getDiagnosticInsights keep the signatures and the checked NLPException
 * declared by the base.
 */
package com.zoho.nlp.insights.engine;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.DescriptiveInsights;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.dataholder.ReportEntities;
import com.zoho.nlp.insights.diagnostic.DiagnosticInsights;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticEntities;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticIC;
import com.zoho.nlp.insights.finder.DescriptiveIC;

import java.util.logging.Logger;

public class InsightEngine extends InsightAbstractEngine {

    private static final Logger LOGGER = Logger.getLogger(InsightEngine.class.getName());

    /**
     * Passes all three values through unchanged; the base stores them as given, with no checks on
     * any of them.
     */
    public InsightEngine(DBDetails dbDetails, DescriptiveIOConf insightConfiguration, Object serviceContext) {
        super(dbDetails, insightConfiguration, serviceContext);
    }

    /**
     * Calls the base three-argument constructor directly with a null service context instead of
     * the base two-argument one; both routes end with the same field values.
     */
    public InsightEngine(DBDetails dbDetails, DescriptiveIOConf insightConfiguration) {
        super(dbDetails, insightConfiguration, null);
    }

    /**
     * Leaves both dbDetails and serviceContext null, so only the descriptive configuration and the
     * fixed serviceName are set.
     */
    public InsightEngine(DescriptiveIOConf insightConfiguration) {
        super(null, insightConfiguration, null);
    }

    /**
     * Leaves dbDetails null while keeping the given service context.
     */
    public InsightEngine(DescriptiveIOConf insightConfiguration, Object serviceContext) {
        super(null, insightConfiguration, serviceContext);
    }

    @Override
    public DescriptiveInsights getInsights(InsightDimension[] insightDimensions, InsightMeasure[] insightMeasures, InsightCriteria[] insightCriteria) throws NLPException {
        return null;
    }

    @Override
    public DescriptiveInsights getInsights(InsightDimension[] insightDimensions, InsightMeasure[] insightMeasures, InsightCriteria[] insightCriteria, InsightMeasure focusedMeasure, InsightCriteria[] focusedCriteria) throws NLPException {
        return null;
    }

    @Override
    public DescriptiveInsights getInsights(InsightDimension[] insightDimensions, InsightMeasure[] insightMeasures, InsightCriteria[] insightCriteria, DescriptiveIC[] insightConfigurations) throws NLPException {
        return null;
    }

    @Override
    public DescriptiveInsights getInsights(InsightDimension[] insightDimensions, InsightMeasure[] insightMeasures, InsightCriteria[] insightCriteria, InsightMeasure focusedMeasure, InsightCriteria[] focusedCriteria, DescriptiveIC[] insightConfigurations) throws NLPException {
        return null;
    }

    @Override
    public DiagnosticInsights getDiagnosticInsights(ReportEntities reportEntities, DiagnosticEntities diagnosticEntities, DiagnosticIC[] insightConfigurations, DiagnosticIOConf configuration) throws NLPException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
