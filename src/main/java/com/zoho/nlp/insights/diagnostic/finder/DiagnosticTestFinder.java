package com.zoho.nlp.insights.diagnostic.finder;

import com.zoho.nlp.insights.dataholder.ReportEntities;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencer;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticEntities;
import com.zoho.nlp.insights.finder.InsightFinder;
import com.zoho.nlp.visualization.narration.InsightData;

/**
 * Super Class For All Diagnostic Insight Finders
 *
 */
public abstract class DiagnosticTestFinder extends InsightFinder {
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
    private KeyInfluencer[] keyInfluencers;

    
    /**
     * Returns ReportEntities Obj
     * @return 
     */
    public ReportEntities getReportEntities() {
        return reportEntities;
    }

    /**
     * Returns the Diagnostic Entities Obj
     * @return 
     */
    public DiagnosticEntities getDiagnosticEntities() {
        return diagnosticEntities;
    }

     /**
     * Returns the KeyInfluencers Obj
     * @return 
     */
    public KeyInfluencer[] getKeyInfluencers() {
        return keyInfluencers;
    }
     
     /**
      * Constructor constructing the DiagnosticTestFinders
      * @param reportEntities
      * @param keyInfluencers
      * @param diagnosticEntities
      * @param dbProp 
      */
    public DiagnosticTestFinder(ReportEntities reportEntities,KeyInfluencer[] keyInfluencers,DiagnosticEntities diagnosticEntities,DBProp dbProp){
        // DBProp goes to InsightFinder; the other values are stored as given, with no null checks
        // or copying of the array.
        super(dbProp);
        this.reportEntities=reportEntities;
         this.diagnosticEntities=diagnosticEntities;
        // The caller's array is stored as is, so later changes to it are visible through
        // getKeyInfluencers.
        this.keyInfluencers=keyInfluencers;
    }
    
    
    /**
     * Unlike DiagnosticIF, this class is not accepted by
     * DiagnosticInsightExecutor.addInsightFinders, which takes DiagnosticIF[] only.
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
     * Subclasses decide the concrete array type returned; no caller of this class casts the
     * result.
     */
    @Override
    public abstract InsightData[] getInsightData() throws Exception;
    
}
