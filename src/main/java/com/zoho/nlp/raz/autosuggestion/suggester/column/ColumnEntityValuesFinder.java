/*
 * Builds, for each column entity kind, a ranked array of column metadata to suggest next. With one
 * or more NLP details, each entity kind queries EntityColumnsFinder once per mapper combination.
 * That query uses the first template for the entity and its grouped entity data, and the
 * per-combination results then go to RankingEngineAPI with a column cap. With an empty details
 * array it walks the display entities instead, taking the "column" entity straight from the data
 * model and ranking the others without mapper combinations. getMaxColumns settles the cap and
 * drops it while a partial query is present.
 */
package com.zoho.nlp.raz.autosuggestion.suggester.column;

import com.zoho.nlp.EntitiesGroupResult;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.autosuggestion.ASUtil;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.datastructure.GroupInfo;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.ranking.RankingEngineAPI;
import com.zoho.nlp.raz.autosuggestion.RAZASUtil;
import com.zoho.nlp.raz.autosuggestion.phrasepredictor.RAZTemplateConstants;
import com.zoho.nlp.raz.autosuggestion.suggester.EntityColumnsFinder;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ColumnEntityValuesFinder {

    public static final Logger LOGGER = Logger.getLogger(ColumnEntityValuesFinder.class.getName());
 
    /**
     * Returns a map from entity kind to ranked columns, and a null razDetailsArr gives an empty
     * map. columnsCount is forwarded to EntityColumnsFinder and also serves as the cap when no
     * partial query is present.
     */
    public static Map<String, MetaDataInfo[]> getColumnEntityValues(NLPDetails[] razDetailsArr, String[] nextTemplates, ASSpan[] asSpans, Map<String, EntitiesGroupResult> templateWiseEntitiesGroupResult, String partialEnteredQuery, Boolean alternateSuggestions, Integer columnsCount, 
        DBDetails dBDetails) throws Exception {
        NLPTracer.startMethodAction("ColumnEntityValuesFinder.getColumnEntityValues", new StringTrace(""));
        Long startTime = System.currentTimeMillis();
        // Groups the upcoming templates by the column entity they ask for, so each entity below
        // reads only its own templates.
        Map<String, List<String>> columnEntityVSTemplates = RAZASUtil.getTemplatesForColumnEntity(nextTemplates);
        Map<String, MetaDataInfo[]> nextEntityWiseMetaDataInformation = new HashMap<>();
        Long totalRankingTime = 0L;
        Long totalTimeToGetNextColumns = 0L;
        if (razDetailsArr != null) {
            Integer mapperComboLength = razDetailsArr.length;
            if (mapperComboLength > 0) {
                // Every entity in COLUMN_ENTITIES gets a key in the result, even when no mapper
                // combination produced candidates for it.
                for (String nextColumnEntity : RAZTemplateConstants.COLUMN_ENTITIES) {
                    List<Pair<MapperCombination, MetaDataInfo[]>> mapperCombinationWiseMetaDataInformationList = new ArrayList<>();
                    for (int i = 0; i < mapperComboLength; i++) {
                        MapperCombination mapperCombination = razDetailsArr[i].getMapperCombination();
    
                        List<String> nextTemplateForColumnEntity = columnEntityVSTemplates.get(nextColumnEntity);
                        String refinedPartialEnteredQuery = null;
                        Map<String, List<GroupInfo>> templateWiseGroupInfoList = new HashMap<>();
                        // An entity with no template adds no pair for this combination, so ranking
                        // may receive an empty array.
                        if (nextTemplateForColumnEntity != null && nextTemplateForColumnEntity.size() >= 1) {
                            // Only the first template is used, even if several target this entity.
                            String template = nextTemplateForColumnEntity.get(0);
                            //Entity group populate
                            if(templateWiseEntitiesGroupResult != null) {
                                EntitiesGroupResult entitiesGroupResult = templateWiseEntitiesGroupResult.get(template);
                                if (entitiesGroupResult != null) {
                                    templateWiseGroupInfoList = entitiesGroupResult.getTemplateWiseGroupedData();
                                }
                            }
                            String[] templateTokens = ASUtil.splitByWhiteSpace(template);
    
                            // Narrows the typed query to the part that belongs to the template's
                            // column slot.
                            refinedPartialEnteredQuery = RAZASUtil.getPartialEnteredColumnEntity(templateTokens, partialEnteredQuery);
                            Long startTime2 = System.currentTimeMillis();
                            MetaDataInfo[] tempNextEntityMetaDataInformation = EntityColumnsFinder.getEntityWiseMetaDataInformation(mapperCombination, refinedPartialEnteredQuery, asSpans, nextColumnEntity, templateWiseGroupInfoList, columnsCount, dBDetails);
                            Long endTime = System.currentTimeMillis();
                            totalTimeToGetNextColumns = totalTimeToGetNextColumns+(endTime-startTime2);
                            Pair<MapperCombination, MetaDataInfo[]> mapperCombinationWiseMetaDataInformation = new Pair<>(mapperCombination, tempNextEntityMetaDataInformation);
                            mapperCombinationWiseMetaDataInformationList.add(mapperCombinationWiseMetaDataInformation);
                        }
                    }
                    // Copies the list into a raw Pair array, and the generic array creation is
                    // unchecked.
                    Pair<MapperCombination, MetaDataInfo[]>[] mapperCombinationWiseMetaDataInformationArr = mapperCombinationWiseMetaDataInformationList.toArray(new Pair[mapperCombinationWiseMetaDataInformationList.size()]);
    
                    Long startTime3 = System.currentTimeMillis();
                    // With a partial query present the cap is null. Otherwise it is columnsCount,
                    // or the entity's table value when that is null too.
                    Integer maxColumns = getMaxColumns(nextColumnEntity, partialEnteredQuery, columnsCount);
                    MetaDataInfo[] rankedNextEntityMetaDataInformation = RankingEngineAPI.getRankedSuggestions(dBDetails, nextColumnEntity, maxColumns, mapperCombinationWiseMetaDataInformationArr);
                    Long endTime = System.currentTimeMillis();
                    totalRankingTime = totalRankingTime+(endTime-startTime3);
    
                    nextEntityWiseMetaDataInformation.put(nextColumnEntity, rankedNextEntityMetaDataInformation);
                }
            }else {
                // An empty details array means no mapper combinations exist, so display entities
                // are handled without them.
                for(String entity: RAZTemplateConstants.DISPLAY_COLUMN_ENTITIES) {
                	// The plain "column" entity skips templates and ranking and takes the first
                	// columns straight from the data model.
                	if(entity.equals("column")) {
                		MetaDataInfo[] rankedNextEntityMetaDataInformation = getColumnsForSuggestion(dBDetails, columnsCount);
                		nextEntityWiseMetaDataInformation.put(entity, rankedNextEntityMetaDataInformation );
                	}
                	else {
		                List<String> nextTemplateForColumnEntity = columnEntityVSTemplates.get(entity);
		                String refinedPartialEnteredQuery = null;
		                Map<String, List<GroupInfo>> templateWiseGroupInfoList = new HashMap<>();
		                // In this branch a template is used only when exactly one targets the
		                // entity. With none or several, refinedPartialEnteredQuery stays null and
		                // the group map stays empty.
		                if (nextTemplateForColumnEntity != null && nextTemplateForColumnEntity.size() == 1) {
		                    String template = nextTemplateForColumnEntity.get(0);
		                    if(templateWiseEntitiesGroupResult != null) {
		                        EntitiesGroupResult entitiesGroupResult = templateWiseEntitiesGroupResult.get(template);
		                        if (entitiesGroupResult != null) {
		                            templateWiseGroupInfoList = entitiesGroupResult.getTemplateWiseGroupedData();
		                        }
		                    }
		                    String[] templateTokens = ASUtil.splitByWhiteSpace(template);
		                    refinedPartialEnteredQuery = RAZASUtil.getPartialEnteredColumnEntity(templateTokens, partialEnteredQuery);					                 
		                }
		                Long startTime4 = System.currentTimeMillis();
		                // A null mapper combination is passed because none exists in this branch.
		                MetaDataInfo[] tempNextEntityMetaDataInformation = EntityColumnsFinder.getEntityWiseMetaDataInformation(null, refinedPartialEnteredQuery, asSpans, entity, templateWiseGroupInfoList, columnsCount, dBDetails );
		                Long endTime4 = System.currentTimeMillis();
		                totalTimeToGetNextColumns = totalTimeToGetNextColumns+(endTime4-startTime4);
		                
		                
		                Integer maxColumns = getMaxColumns(entity, partialEnteredQuery, columnsCount);
		                // This ranking overload receives no entity name and no cap.
		                MetaDataInfo[] rankedNextEntityMetaDataInformation = RankingEngineAPI.getRankedSuggestions(tempNextEntityMetaDataInformation, null, null, null, dBDetails);
		                
		                nextEntityWiseMetaDataInformation.put(entity, rankedNextEntityMetaDataInformation);
                	}
                }   
            }
        }
        Long endTime = System.currentTimeMillis();
    	NLPTracer.endMethodAction("ColumnEntityValuesFinder.getColumnEntityValues", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.FALSE);
        return nextEntityWiseMetaDataInformation;
    }
    
    /**
     * Takes the first maxColumns columns in the order the data model returns them, and a null
     * count becomes MAX_MISC. With 25 columns and a null count, the first 10 come back. A failed
     * or null lookup yields an empty array, and a failure is logged.
     */
    public static MetaDataInfo[] getColumnsForSuggestion(DBDetails dBDetails , Integer maxColumns) {
    	MetaDataInfo[] metaDataInfoArr = new MetaDataInfo[0];
    	try {
    		metaDataInfoArr = DataModelAPI.getAllColumns(dBDetails, Boolean.TRUE);
    	}
    	catch(Exception e) {
    		LOGGER.log(Level.SEVERE, "Exception occured while finding the columns", e);
    	}
    	maxColumns = getMaxColumns("column", null, maxColumns);
        if(metaDataInfoArr != null && maxColumns != null)
        {
        	List<MetaDataInfo> refinedMetaDataInfo = new ArrayList<>();
        	for(int i = 0; i < maxColumns && i < metaDataInfoArr.length; i++) {
        		refinedMetaDataInfo.add(metaDataInfoArr[i]);
        	}
        	return refinedMetaDataInfo.toArray(new MetaDataInfo[refinedMetaDataInfo.size()]);
        }
		return new MetaDataInfo[0];
    }
    
    // No column limit while the user is still typing a partial query
    private static Integer getMaxColumns(String entity, String partialEnteredQuery, Integer maxColumns) {
        if (partialEnteredQuery != null) {
            return null;
        }
        if (maxColumns != null) {
            return maxColumns;
        }
        return AssociatedColumnDetailsFinderUtil.getMaxColumnsForEntity(entity);
    }
    
}
