package com.zoho.nlp.insights.diagnostic.finder;

import com.zoho.nlp.insights.dataholder.ReportEntities;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencer;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticEntities;
import com.zoho.nlp.insights.finder.InsightFinder;
import com.zoho.nlp.visualization.narration.InsightData;

/**
 * Super class for all Diagnostic Insight Finders
 *
 */
public abstract class DiagnosticIF extends InsightFinder {

    /**
     * Variable which holds ReportEntities
     */
    private ReportEntities reportEntities;
    
    /**
     * Variable which holds Diagnostic Entities
     */
    private DiagnosticEntities diagnosticEntities;
    
    /**
     * Variable which holds the KeyInfluencers
     */
    private KeyInfluencer keyInfluencers;

    /**
     * Returns ReportEntities Obj
     * @return 
     */
    public ReportEntities getReportEntities() {
        return reportEntities;
    }

    /**
     * Returns DiagnosticEntities Obj
     * @return 
     */
    public DiagnosticEntities getDiagnosticEntities() {
        return diagnosticEntities;
    }
    
    /**
     * Returns the KeyInfluencers obj
     * @return 
     */
    public KeyInfluencer getKeyInfluencers() {
        return keyInfluencers;
    }

    /**
     * Constructor constructing the Diagnostic Insight Finder
     * @param reportEntities
     * @param keyInfluencers
     * @param diagnosticEntities
     * @param dbProp 
     */
    public DiagnosticIF(ReportEntities reportEntities, KeyInfluencer keyInfluencers, DiagnosticEntities diagnosticEntities, DBProp dbProp){
        // DBProp goes to InsightFinder; the other three values are only held here and exposed
        // through getters.
        super(dbProp);
        this.reportEntities = reportEntities;
        this.diagnosticEntities = diagnosticEntities;
        // Holds one KeyInfluencer, unlike DiagnosticTestFinder, which holds an array. Nothing is
        // checked for null, so subclasses must handle null arguments themselves.
        this.keyInfluencers=keyInfluencers;
    }
    
    /**
     * The executor reads this once, when finders are added, to decide whether the finder runs on
     * the pool or sequentially.
     */
    @Override
    public abstract Boolean isThreadSafe();

    @Override
    public abstract String getInsightCategoryLabel();

    @Override
    public abstract String getInsightSubCategoryLabel();

    @Override
    public abstract String getDescriptiveNameForLog();

    @Override
    public abstract String getTimeStatsKey();

    /**
     * The executors cast this result to DiagnosticID[], so subclasses must return that array type
     * or the cast fails at runtime.
     */
    @Override
    public abstract InsightData[] getInsightData() throws Exception;
    
}
