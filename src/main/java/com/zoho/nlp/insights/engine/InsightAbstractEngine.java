/*
 * Defines the base for insight engines: it holds the database details, descriptive configuration
 * and optional service context that subclasses work with. It declares four getInsights overloads
 * for descriptive insights plus getDiagnosticInsights for diagnostic ones. The three-argument
 * constructor is the only place fields are set; the other three delegate to it, passing null for
 * whichever of DBDetails and service context they omit, so a subclass must allow for either being
 * null. serviceName is set to "RAZ" whichever constructor path is taken.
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

public abstract class InsightAbstractEngine {

    /**
     * Null when the engine was built through a constructor that takes no DBDetails.
     */
    protected DBDetails dbDetails;
    /**
     * Typed as Object so callers can pass any service object; null unless given to a constructor
     * that accepts it.
     */
    protected Object serviceContext;
    protected DescriptiveIOConf insightsOverallConfiguration;
    protected String serviceName;
    private static final Logger LOGGER = Logger.getLogger(InsightAbstractEngine.class.getName());

    /**
     * Every other constructor ends here, so this is where all four fields get their values;
     * serviceName is fixed rather than taken from a parameter.
     */
    public InsightAbstractEngine(DBDetails dbDetails, DescriptiveIOConf insightConfiguration, Object serviceContext) {
        this.dbDetails = dbDetails;
        this.insightsOverallConfiguration = insightConfiguration;
        this.serviceContext = serviceContext;
        this.serviceName = "RAZ";
    }

    public InsightAbstractEngine(DBDetails dbDetails, DescriptiveIOConf insightConfiguration) {
        this(dbDetails, insightConfiguration, null);
    }

    public InsightAbstractEngine(DescriptiveIOConf insightConfiguration) {
        this(null, insightConfiguration, null);
    }

    public InsightAbstractEngine(DescriptiveIOConf insightConfiguration, Object serviceContext) {
        this(null, insightConfiguration, serviceContext);
    }

    /**
     * The getInsights overloads differ only in whether they also take a focused measure with its
     * own criteria, and whether they take an array of DescriptiveIC configurations; each returns
     * DescriptiveInsights or throws NLPException.
     */
    public abstract DescriptiveInsights getInsights(InsightDimension[] insightDimensions, InsightMeasure[] insightMeasures,
            InsightCriteria insightCriteria[]) throws NLPException;

    public abstract DescriptiveInsights getInsights(InsightDimension[] insightDimensions, InsightMeasure[] insightMeasures,
            InsightCriteria insightCriteria[], InsightMeasure focusedMeasure, InsightCriteria focusedCriteria[]) throws NLPException;

    public abstract DescriptiveInsights getInsights(InsightDimension[] insightDimensions, InsightMeasure[] insightMeasures,
            InsightCriteria[] insightCriteria, DescriptiveIC[] insightConfigurations) throws NLPException;

    public abstract DescriptiveInsights getInsights(InsightDimension[] insightDimensions, InsightMeasure[] insightMeasures,
            InsightCriteria[] insightCriteria, InsightMeasure focusedMeasure, InsightCriteria[] focusedCriteria,
            DescriptiveIC[] insightConfigurations) throws NLPException;

    /**
     * Get diagnostic insights based on given configurations
     *
     * @param reportEntities
     * @param diagnosticEntities
     * @return {@link DiagnosticInsights}
     *
     * @throws NLPException
     */
    public abstract DiagnosticInsights getDiagnosticInsights(ReportEntities reportEntities, DiagnosticEntities diagnosticEntities,
            DiagnosticIC[] insightConfigurations, DiagnosticIOConf configuration) throws NLPException;

}
