/*
 * Builds "percent change over the recent period" insights for a single SUM measure against a date
 * dimension. The public getInsightData delegates to a private overload, which may take its meta
 * and a target date column index from a PercentChangeRecentPeriodInsightConfig. For each measure
 * that passes validate, it picks and clones a date dimension and maps its date function to a
 * growth period. It then asks the computation engine for time-over-time growth, optionally drops
 * the ongoing period, and compares the last two remaining periods. Qualifying results are
 * collected in a list and returned as an array.
 */
package com.zoho.nlp.insights.category.explainData;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.TimeOverTimeGrowth;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.GrowthConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.dataprocessor.util.CEdatefunctions;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.computationengine.params.TimeOverTimeGrowthParams;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.genericnumber.GenericArithmeticUtil;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.QueryColumn;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.finder.PercentChangeRecentPeriodInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.PercentChangeRecentPeriodInsight;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExplainDataPercentChangeOverRecentPeriodIF extends DescriptiveIF {

    private static final Logger LOGGER = Logger.getLogger(ExplainDataPercentChangeOverRecentPeriodIF.class.getName());

    public ExplainDataPercentChangeOverRecentPeriodIF(InsightMeta insightPCMeta, DBProp dbProp) {
        super(insightPCMeta, dbProp);
    }

    public ExplainDataPercentChangeOverRecentPeriodIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
        super(insightPCMeta, insightConfiguration, dbProp);
    }

    /**
     * Checks the given measures against the finder's own insightPCMeta rather than a meta supplied
     * by a config.
     */
    public boolean validate(InsightMeasure measures[], InsightDimension[] dimensions) {
        return validate(insightPCMeta, measures, dimensions);
    }

    /**
     * Accepts only when the meta has focused criteria (an empty array still passes this check) and
     * there is at least one date dimension. The first measure must be a non-PERCENT SUM with no
     * window function or a NORMAL one. The first date dimension's function must be neither
     * seasonal nor DATE_TIME. Only measures[0] is read, so callers pass a single measure; an empty
     * array throws ArrayIndexOutOfBoundsException.
     */
    private boolean validate(InsightMeta insightMeta, InsightMeasure measures[], InsightDimension[] dimensions) {
        InsightDimension[] dateCols=InsightFinderUtil.getDateAndNonDateDimIndeces(dimensions).getFirst();
        if(insightMeta.getFocusedCriteria() == null) {
            return false;
        }
        if(dateCols.length < 1) {
            return false;
        }
        InsightMeasure measure= measures[0]; //exactly 1 measure, measureIndex not needed
        Function measureFunction= measure.getFunction() ;
        WindowFunction wf = measure.getWindowFunction() != null ?
                                        measure.getWindowFunction().getWindowFunctionType() : null;

        boolean noWindow=wf == null || wf.equals(WindowFunction.NORMAL);
        // The date function checks look only at the first date dimension, even when getInsightData
        // later uses a target date column index instead.
        boolean notSeasonal = !InsightFinderUtil.isSeasonalDateFunction(dateCols[0].getFunction());
        boolean notDateTime=!dateCols[0].getFunction().equals(Function.DATE_TIME);
        boolean notPercent=measure.getColumnType()!= ColumnType.PERCENT;
        return notPercent && noWindow && notSeasonal && notDateTime && (measureFunction==Function.SUM);

    }



    @Override
    public Boolean isThreadSafe() {
        return true;
    }
    
    /**
     * Wraps the excluded ongoing date in a narration holder under the final-date category and
     * sub-category info keys. The date is rendered with the overall DescriptiveIOConf and the
     * column's date function, so the text matches the granularity that was queried.
     */
    private InsightNarrationHolder getNeglectedDateInfo(InsightColumn dateCol, String neglectedDate) throws NLPException {
        InsightNarrationHolder info = new InsightNarrationHolder("INSIGHT_FINAL_DATE_CAT", "INSIGHT_SUB_CATEGORY_INFO");
        InsNRDate insNRDate = new InsNRDate((DescriptiveIOConf) dbProp.getInsightConfiguration(), dateCol.getFunction(), neglectedDate);
        info.setInsightDates(new InsNRDate[]{insNRDate});
        return info;
    }

    @Override
    public String getInsightCategoryLabel() {
        return "DATE_INSIGHT_CATEGORY";
    }

    @Override
    public String getInsightSubCategoryLabel() {
        return "MEASURE_COMPARISION";
    }


    @Override
    public String getDescriptiveNameForLog() {
        return "PERCENT_CHANGE_RECENT_PERIOD";
    }

    /**
     * The same key also labels the "Validated" trace message recorded in getInsightData.
     */
    @Override
    public String getTimeStatsKey() {
        return "EXPLAIN_DATA_PCT_CHANGE_RECENT_PERIOD_INSIGHT";
    }


    @Override
    public DescriptiveID[] getInsightData() throws NLPException {

        // The private overload appends to this list, so an empty array comes back when nothing
        // qualifies.
        List<DescriptiveID> insights = new ArrayList<>();
        	
        InsightMeta insightMeta = insightPCMeta;
        getInsightData(insightMeta, insightConfig, insights);

        return insights.toArray(new DescriptiveID[insights.size()]);
    }

    /**
     * Takes the meta and config by parameter so a PercentChangeRecentPeriodInsightConfig can
     * replace the meta for this run without changing the field.
     */
    private void getInsightData(InsightMeta insightMeta, InsightConf insightConf, List<DescriptiveID> insightData) throws NLPException {
        try {
            // Stays null unless a recent-period config supplies one, in which case the first date
            // dimension is used.
            Integer targetDateColIndex = null; 

            if (insightConf != null
                    && insightConf instanceof PercentChangeRecentPeriodInsightConfig) {
                                    
            	PercentChangeRecentPeriodInsightConfig percentChangeRecentPeriodInsightConfig = (PercentChangeRecentPeriodInsightConfig) insightConf;

                // A config without its own meta keeps the meta passed in.
                if (percentChangeRecentPeriodInsightConfig.getInsightMeta() != null) {
                    insightMeta = percentChangeRecentPeriodInsightConfig.getInsightMeta();
                }
                
                targetDateColIndex = percentChangeRecentPeriodInsightConfig.getTargetDateColIndex();
            }

            // A blacklisted meta produces no insights at all.
            if (!insightMeta.isMetaBlackListed()) {
            	
                InsightMeasure[] measures = insightMeta.getMeasures();
                InsightDimension[] dimensions = insightMeta.getDimensions();

                for (int i = 0; i < measures.length; i++) {

                    InsightMeasure measure = measures[i];

                    if (LOGGER.isLoggable(Level.INFO)) {
                        LOGGER.log(Level.INFO, "validating...");
                    }

                    // Each measure is validated on its own; getInsightMetaArr supplies the array
                    // whose index 0 validate reads.
                    if (validate(insightMeta, InsightFinderUtil.getInsightMetaArr(measure), dimensions)) {

                        insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));

                        if (LOGGER.isLoggable(Level.INFO)) {
                            LOGGER.log(Level.INFO, "validated");
                        }

                        InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensions).getFirst();
                        InsightDimension dateDim = dateCols[0];

                        // The target index refers to the full dimensions array, not to the
                        // filtered date dimensions.
                        if (targetDateColIndex != null) {
                            dateDim = dimensions[targetDateColIndex];
                        }

                        // Clones the dimension so that the setFunction below does not change the
                        // dimension held in the meta.
                        InsightDimension dateCol = (InsightDimension) dateDim.clone();
                        // Replaces the date function with the allowed descendant date function for
                        // this column. Only the replaced function decides the growth period chosen
                        // below.
                        Function dateFunction = InsightFinderUtil.getAllowedDescendantDateFunction(dateCol.getFunction(), dateCol);

                        dateCol.setFunction(dateFunction);

                        QueryFunction[] dateFuns = InsightFinderUtil.getDateGrpFunctions(dateCol, null, dbProp, insightMeta);

                        new QueryColumn(measure, InsightFinderUtil.getAggMeasureFunction(measure, QueryFunction.SUM));
                        QueryColumn dateQueryCol = new QueryColumn(dateCol, dateFuns);

                        List<InsightNarrationHolder> infoHolders = new ArrayList<>();
                        // The overall configuration is assumed to be a DescriptiveIOConf; any
                        // other type fails the cast and is wrapped as INSIGHT_FAILED.
                        DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
                        
                        ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
                        
                		ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measure);
                		
                        ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
                        
                        // Stays null when there are no focused criteria, and the growth
                        // computation then receives null criteria.
                        ComputationCriteria[] computationCriterias = null;
                        
                        insightMeta.getCriteria();
                        InsightCriteria[] focusedInsightCriterias=insightMeta.getFocusedCriteria();
                        
                        if(focusedInsightCriterias != null && focusedInsightCriterias.length > 0) {
                        	List<ComputationCriteria> criteriaList = new ArrayList<>();
                        	for(InsightCriteria criteria : focusedInsightCriterias) {
                        		criteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(criteria));
                        	}
                        	computationCriterias = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
                        }
                        
                        GrowthConfiguration config = null;
                        
                        // Only YEAR, ABS_QUARTER, ABS_MONTH, ABS_WEEK and FULLDATE map to a growth
                        // period; for example, ABS_MONTH becomes Period.MONTH ordered by
                        // dimension. Any other function, or a null one, leaves config null, so
                        // this measure is skipped and the loop moves to the next.
                        if(dateCol.getFunction() != null) {
                        	switch (dateCol.getFunction()) {
                                case YEAR:
                                	config = new GrowthConfiguration(GrowthConfiguration.Period.YEAR, GrowthConfiguration.OrderBy.DIMENSION);
                                    break;
                                case ABS_QUARTER:
                                	config = new GrowthConfiguration(GrowthConfiguration.Period.QUARTER, GrowthConfiguration.OrderBy.DIMENSION);
                                    break;
                                case ABS_MONTH:
                                	config = new GrowthConfiguration(GrowthConfiguration.Period.MONTH, GrowthConfiguration.OrderBy.DIMENSION);
                                    break;
                                case ABS_WEEK:
                                	config = new GrowthConfiguration(GrowthConfiguration.Period.WEEK, GrowthConfiguration.OrderBy.DIMENSION);
                                    break;
                                case FULLDATE:
                                	config = new GrowthConfiguration(GrowthConfiguration.Period.DAY, GrowthConfiguration.OrderBy.DIMENSION);
                                    break;
                                default: break;
                            }
                        }
                        
                        if(config != null) {
                        	
                        	CEConfiguration cNEngineConfiguration = insightOverallConfiguration.getcNEngineConfiguration();                            
                            TimeOverTimeGrowthParams timeOverTimeGrowthParams = new TimeOverTimeGrowthParams(
                            		computationMeasure, computationDimension, computationCriterias,	cNEngineConfiguration, config);
                            
                            TimeOverTimeGrowth timeOverTimeGrowth =
                            			computationEngine.getTimeOverTimeGrowth(timeOverTimeGrowthParams);
                                                        
                            // A null growth result also skips the measure without adding an
                            // insight.
                            if(timeOverTimeGrowth != null) {
                            	                            		
                            	Map<String, ComputationPair<String, String>> categoryGrowthMap = timeOverTimeGrowth.getCategoryGrowthMap(); 
                            	                            		
                            	// Formats "now" with the dimension's date function in the engine's
                            	// time zone, so it can match a key of the growth map for the
                            	// ongoing period.
                            	String currentDateTime = CEdatefunctions.getCurrentDateTime(
                        				computationDimension.getFunction(), cNEngineConfiguration.getTimeZone());
                            	                            	

                                QueryColumn dateQueryColumn = new QueryColumn(dateCol, QueryFunction.ACTUAL);
                            	
                            	// When the ongoing period is excluded, its entry is removed before
                            	// the last two periods are picked, and a narration note records
                            	// the removal. If the ongoing period has no entry, nothing is
                            	// removed or narrated.
                            	if(cNEngineConfiguration.isOngDateExcluded()) {
                            		
                            		boolean ongDateExists = categoryGrowthMap.containsKey(currentDateTime);
                                	if(ongDateExists) {
                                		// Need to narrate only if current date value is neglected
                                		categoryGrowthMap.remove(currentDateTime);
                                		InsightNarrationHolder info = getNeglectedDateInfo(dateQueryColumn.getInsightCol(), currentDateTime);
                                		infoHolders.add(info);
                                	}
                            	}
                            	
                            	// With fewer than two periods there is nothing to compare, and the
                            	// return ends the whole method, so measures later in the array are
                            	// not examined.
                            	if(categoryGrowthMap.size()<2) {return;}
                            	
                            	// The last two keys in the map's iteration order are treated as
                            	// the latest period and the one before it. For example, with keys
                            	// 2021, 2022 and 2023 and the ongoing 2023 removed, lastDate is
                            	// 2022 and lastBeforeDate is 2021.
                            	String[] keys = categoryGrowthMap.keySet().toArray(new String[categoryGrowthMap.size()]);
                            	
                            	String lastDate = keys[categoryGrowthMap.size()-1];
                            	String lastBeforeDate = keys[categoryGrowthMap.size()-2]; 
                            	
	                            // A missing value in either period skips only this measure, unlike
	                            // the size check above.
	                            if (categoryGrowthMap.get(lastDate).getFirst()==null || categoryGrowthMap.get(lastBeforeDate).getFirst()==null){
	                                continue;
	                            }

	                            // The first element of each pair holds the period's value as text;
	                            // non-numeric text throws NumberFormatException, which is wrapped
	                            // as INSIGHT_FAILED.
	                            Double lastDateMeaValue=Double.parseDouble(categoryGrowthMap.get(lastDate).getFirst());
	                            Double lastDateBeforeMeaValue=Double.parseDouble(categoryGrowthMap.get(lastBeforeDate).getFirst());
	                            
	                            // Converts the values through strings into Numeric using the
	                            // measure's column type. The earlier period is the start and the
	                            // latest is the end: previous 100 and latest 120 give start 100
	                            // and end 120.
	                            Numeric startValue=InsightSQLiteUtil.getNumericVal(measure.getColumnType(),String.valueOf(lastDateBeforeMeaValue));
	                            Numeric endValue=InsightSQLiteUtil.getNumericVal(measure.getColumnType(),String.valueOf(lastDateMeaValue));

	                            // The percentage only gates whether an insight is created; the
	                            // insight object is built from the whole timeOverTimeGrowth
	                            // result.
	                            Double lastDateChangePct= GenericArithmeticUtil.changeInPercent(startValue,endValue);
                            	
	                            if(lastDateChangePct!=null && lastDateMeaValue!=null&& lastDate!=null) {

	                            	PercentChangeRecentPeriodInsight percentChangeRecentPeriodInsight = new PercentChangeRecentPeriodInsight(
	                            			measure, dateCol, timeOverTimeGrowth, insightOverallConfiguration, insightMeta);
	                            	// Passes on the function of the query column built from the
	                            	// grouped date functions, not the ACTUAL column used for
	                            	// narration.
	                            	percentChangeRecentPeriodInsight.setDateFunction(dateQueryCol.getFunction());
	                            	insightData.add(percentChangeRecentPeriodInsight);
	                            }
                            }
                        }                       
                    }
                }
            }
        }catch(NLPException ne){
            throw ne;
        }catch(Exception e){
            throw new NLPException(InsightExceptions.INSIGHT_FAILED,e); 
        }
	}



}
