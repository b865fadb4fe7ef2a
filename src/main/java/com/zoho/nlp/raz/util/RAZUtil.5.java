package com.zoho.nlp.raz.util;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dataholder.RAZEntityType;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelHandler;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.NLPScalarIdentifierEngine;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.mapper.MapperUtil;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;
import com.zoho.nlp.matchfinder.idholder.RankHolder;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.raz.ranking.property.metaproperty.dblevel.FormatMatchStage;
import com.zoho.nlp.raz.ranking.property.metaproperty.dblevel.UnitUtil;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.scalarIdentifier.datamodel.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class to implements the functionalities related to estimating the defaults columns needed during various recommendations
 * These default columns include
 *      - Best date column
 *      - Best Geo column
 *      - Best Person column
 */
public class RAZUtil
{
    private static final Logger LOGGER = Logger.getLogger(RAZUtil.class.getName());

    /**
     * Method to get the columns to be used for top bot recommendation
     * @param mapperCombination
     * @param dBDetails
     * @return
     */
    private static MetaDataInfo getTableMeasure(MapperCombination mapperCombination, DBDetails dBDetails)
    {
        // Returns the first measure entity that has no column ID and a Function-stage rank of
        // exactly 1.0, looked up again through the data model. Returns null when mapperCombination
        // is null, when nothing qualifies, or on an exception.
        try
        {
            if(mapperCombination != null)
            {
                EntityInfo[] measureEntityInfoArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.MEASURE);
                for(EntityInfo entityInfo : measureEntityInfoArr)
                {
                    MetaDataInfo metaDataInfo = entityInfo.getMetaDataInformation();
                    Long columnID  = metaDataInfo.getColumnID();
                    RankHolder rankHolder = metaDataInfo.getRank(RankStage.Function);

                    if(columnID == null && rankHolder != null)
                    {
                        Double functionRank = rankHolder.getRank();
                        if(functionRank != null && functionRank.equals(1.0))
                        {
                            return DataModelAPI.getMetaDataInfo(dBDetails, metaDataInfo.getClusterID(), metaDataInfo.getTableID(), metaDataInfo.getColumnID());
                        }
                    }
                }
            }
            return null;
        }
        catch(Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occured while getting the table measure column for applying top bot", e);
        }
        return null;
    }
    /**
     * Method to get the best numeric columns for usecases where its not compulsory to specify the numeric columns 
     *
     * @param mapperCombination
     * @param dBDetails
     * @return
     */
    public static MetaDataInfo[] getBestNumericColumns(MapperCombination mapperCombination, DBDetails dBDetails)
    {
        // Order of preference: numeric columns already in the mapping, then the table measure,
        // then ranked associated columns, then every number-measure column. A null
        // mapperCombination skips straight to all columns. An exception yields an empty array,
        // never null.
        try
        {
            if(mapperCombination != null)
            {
                MetaDataInfo[] existingNumericCols = getExistingNumericColumns(mapperCombination, dBDetails);
                if(existingNumericCols.length > 0)
                {
                    return existingNumericCols;
                }
                
                //- Consider the table measure column as best column if available
                MetaDataInfo tableMeasureColumn = getTableMeasure(mapperCombination, dBDetails);
                if(tableMeasureColumn != null)
                {
                    return new MetaDataInfo[] {tableMeasureColumn};
                }

                List<MetaDataInfo> numericColumns =  RAZDataModelAPI.getBestAssociatedColumns(mapperCombination, DataModelHandler.getNumberMeasureColumnTypes(), RAZEntityType.NUMERIC_CRITERIA, RAZConstants.IMPLICIT_COLUMNS_COUNT, Boolean.TRUE , dBDetails);
                // No associated column was found, so every number-measure column in the data model
                // is returned unranked.
                if(numericColumns.size() == 0)
                {
                    return DataModelAPI.getAllColumns(DataModelHandler.getNumberMeasureColumnTypes(), dBDetails);
                }
                return numericColumns.toArray(new MetaDataInfo[numericColumns.size()]);
                
            }
            MetaDataInfo[] numericColumns = new MetaDataInfo[0];
            numericColumns  = DataModelAPI.getAllColumns(DataModelHandler.getNumberMeasureColumnTypes(), dBDetails);
            return numericColumns;
        }
        catch(Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occured while getting best numeric columns", e);
        }
        return new MetaDataInfo[0];
    }
    /**
     * Method to get the best numeric columns for usecases where its not compulsory to specify the numeric columns 
     *
     * @param mapperCombination
     * @param dBDetails
     * @return
     */
    public static MetaDataInfo[] getBestNumericColumns(MapperCombination mapperCombination, Integer totalColumns, DBDetails dBDetails)
    {
        // Same preference order as the two-argument overload. Here both fallbacks are capped to
        // the best IMPLICIT_COLUMNS_COUNT columns instead of returning all of them.
        try
        {
            if(mapperCombination != null)
            {
                MetaDataInfo[] existingNumericCols = getExistingNumericColumns(mapperCombination, dBDetails);
                if(existingNumericCols.length > 0)
                {
                    return existingNumericCols;
                }
                
                //- Consider the table measure column as best column if available
                MetaDataInfo tableMeasureColumn = getTableMeasure(mapperCombination, dBDetails);
                if(tableMeasureColumn != null)
                {
                    return new MetaDataInfo[] {tableMeasureColumn};
                }

                List<MetaDataInfo> numericColumns =  RAZDataModelAPI.getBestAssociatedColumns(mapperCombination, DataModelHandler.getNumberMeasureColumnTypes(), RAZEntityType.NUMERIC_CRITERIA, RAZConstants.IMPLICIT_COLUMNS_COUNT, Boolean.TRUE , dBDetails);
                if(numericColumns.size() == 0)
                {
                    return RAZDataModelAPI.getBestColumns(DataModelHandler.getNumberMeasureColumnTypes(), RAZConstants.IMPLICIT_COLUMNS_COUNT, dBDetails);
                }
                return numericColumns.toArray(new MetaDataInfo[numericColumns.size()]);
                
            }
            MetaDataInfo[] numericColumns = new MetaDataInfo[0];
            numericColumns  = RAZDataModelAPI.getBestColumns(DataModelHandler.getNumberMeasureColumnTypes(), RAZConstants.IMPLICIT_COLUMNS_COUNT, dBDetails);
            return numericColumns;
        }
        catch(Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occured while getting best numeric columns", e);
        }
        return new MetaDataInfo[0];
    }

    public static void copyID(MetaDataInfo sourceMetaDataInfo, MetaDataInfo destinationMetaDataInfo)
    {
        // Only the unique ID is copied; all other fields of the destination are left unchanged.
        destinationMetaDataInfo.setUniqueID(sourceMetaDataInfo.getUniqueID());
    }
    
    /**
     * Method to find number of implicit columns to be considered for ranking. 
     * 
     * @param mapperCombinations
     * @return
     */
    public static int getNumberofImplicitColumns(MapperCombination[] mapperCombinations)
    {
        // With several combinations only one implicit column is ranked. An empty or single-element
        // array gets the full IMPLICIT_COLUMNS_COUNT.
        if(mapperCombinations.length > 1)
            return 1;
        else
            return RAZConstants.IMPLICIT_COLUMNS_COUNT;
    }

    /**
     * Method to estimate the best date column that needs to be considered while for generating default date recommendations
     *
     * @param mapperCombination
     * @param dBDetails
     * @return
     */
    public static MetaDataInfo getBestDateColumn(MapperCombination mapperCombination, DBDetails dBDetails)
    {
        // Returns the top-ranked date column, or null when there is none or the lookup failed.
        MetaDataInfo[] bestDateColumns = getBestDateColumns(mapperCombination, dBDetails);
        if(bestDateColumns.length > 0)
        {
            return bestDateColumns[0];
        }
        return null;
    }

    /**
     * Method to find the smallest position in the supported datatypes that matches either the original or the predicted column type.
     *
     * @param supDatatypes
     * @param originalColumnType
     * @param predictedColumnType
     * @return Position of the match, or -1 if none matches
     */
    private static int getPositionOfMatch(Stack<Datatype> supDatatypes, Datatype originalColumnType, Datatype predictedColumnType) 
    {
        // The single-stack overload pops its stack until empty, so each search gets its own clone.
        // Without the clones the second search would see an empty stack, and the caller's stacks
        // would be drained for the next column in the loop.
        int i = getPositionOfMatch((Stack<Datatype>) supDatatypes.clone(), originalColumnType);
        int j = getPositionOfMatch((Stack<Datatype>) supDatatypes.clone(), predictedColumnType); 

        if (i != -1) 
        {
            if (j != -1) 
                return (i < j) ? i : j;
            else 
                return i;
        } 
        else if (j != -1) 
            return j;
        else 
            return -1;
    }

    /**
     * Method to find the position of the datatype in the stack, counted from the top. The stack is emptied while searching.
     *
     * @param type
     * @param datatype
     * @return Position of the match, or -1 if not found
     */
    private static int getPositionOfMatch(Stack<Datatype> type, Datatype datatype)
    {
        // Positions count from the top of the stack, so the element returned first by pop() is
        // position 0.
        int i = 0;
        while (!type.isEmpty()) 
        {
            Datatype peek = type.pop();
            if (datatype.equals(peek)) 
               return i;
            i++;
        }
        return -1;
    }


    /**
     * Method to get the best possible numeric columns, both explicit and implicit column
     * 
     * @param mapperCombination
     * @param dBDetails
     * @return
     */
    public static MetaDataInfo[] getBestNumericColumns(MapperCombination mapperCombination, Type[] unit, Integer limitColumns, DBDetails dBDetails)
    {
        // This starting list is also what is returned if any exception occurs later in the method.
        MetaDataInfo[] bestNumericColumns = getBestNumericColumns(mapperCombination, dBDetails);
        
        try 
        {
            Stack<Datatype> unitSuppotedTypes = new Stack<Datatype>();
            Stack<Datatype> notationSuppotedTypes = new Stack<Datatype>();
            
            Type type = UnitUtil.getBaseType(Arrays.asList(unit));
            
            if (type.getCategory().equals("unit")) 
            {
              unitSuppotedTypes = NLPScalarIdentifierEngine.getSupportedDataTypes(type);
            } 
            else if (type.getCategory().equals("notation")) 
            {
              notationSuppotedTypes = NLPScalarIdentifierEngine.getSupportedDataTypes(type);
            }
            
            // Columns are grouped per match stage, then per position in a TreeMap. Keys iterate in
            // ascending order, so the first key is the closest datatype match. A position of -1
            // sorts before every real position.
            Map<FormatMatchStage, Map<Integer, List<MetaDataInfo>>> stageWiseMetaDataInfo = new HashMap<FormatMatchStage, Map<Integer, List<MetaDataInfo>>>();
            
            // If no units are given, the list from the two-argument overload is returned
            // unfiltered and unranked.
            if(unit != null && unit.length > 0) 
            {
              for (MetaDataInfo metaDataInfo : bestNumericColumns) 
              {
                FormatMatchStage typeMatchStage = FormatMatchStage.NO_MATCH;
                Datatype datatype = metaDataInfo.getScalarType();
                Datatype columnType = NLPScalarIdentifierEngine.getDatatype(metaDataInfo.getColumnType());

                Type unitType = metaDataInfo.getFormat("unit");
                Type notationType = metaDataInfo.getFormat("notation");
                // The position stays 0 when the unit or notation format matched directly, so all
                // direct matches of one stage share bucket 0.
                int position = 0;

                if(unitType != null) 
                {
                  typeMatchStage = UnitUtil.getTypeMatchStage(unit, unitType);
                }
                // Notation format is consulted only when the unit format gave no match, so a unit
                // match always takes precedence.
                if(notationType != null && typeMatchStage.equals(FormatMatchStage.NO_MATCH))
                {
                  typeMatchStage = UnitUtil.getTypeMatchStage(unit, notationType);
                }
                // The datatype fallback runs only for MISC or NO_MATCH. Stronger format stages
                // keep their stage and position 0.
                if(typeMatchStage.equals(FormatMatchStage.MISC) || typeMatchStage.equals(FormatMatchStage.NO_MATCH)) 
                {
                  int i = getPositionOfMatch(unitSuppotedTypes, columnType, datatype);
                  int j = getPositionOfMatch(notationSuppotedTypes, columnType, datatype);

                  if (i != -1) 
                  {
                    if (j != -1) 
                      position = (i < j) ? i : j;
                    position = i;
                  } 
                  else if (j != -1) 
                    position = j;
                  else 
                    position = -1;

                  // A column whose original or predicted type appears in either supported stack is
                  // promoted to SAME_DATATYPE_MATCH. Otherwise it keeps its earlier stage with
                  // position -1.
                  if(position != -1)
                    typeMatchStage = FormatMatchStage.SAME_DATATYPE_MATCH; 
                }
                // Every column has its rank updated for its stage, including columns that end up
                // not being returned.
                UnitUtil.updateTypeMatchStageRank(typeMatchStage, metaDataInfo, dBDetails);

                Map<Integer, List<MetaDataInfo>> temp;

                if (stageWiseMetaDataInfo.containsKey(typeMatchStage)) 
                {
                  temp = stageWiseMetaDataInfo.get(typeMatchStage);
                } 
                else 
                {
                  temp = new TreeMap<Integer, List<MetaDataInfo>>();
                }

                List<MetaDataInfo> metaDataInfoList;
                if (temp.containsKey(position)) 
                {
                  metaDataInfoList = temp.get(position);
                }else
                {
                  metaDataInfoList = new ArrayList<MetaDataInfo>();
                }
                metaDataInfoList.add(metaDataInfo);
                temp.put(position, metaDataInfoList);
                stageWiseMetaDataInfo.put(typeMatchStage, temp);
              }
              List<MetaDataInfo> metaDataInfos = new ArrayList<MetaDataInfo>();
              // Stages are visited in enum declaration order. From each eligible stage only the
              // lowest-position bucket is taken. The limit is checked before a whole bucket is
              // added, so the list can pass the limit and is trimmed afterwards.
              for(FormatMatchStage typeMatchStage : FormatMatchStage.values()) 
              {
                if(stageWiseMetaDataInfo.containsKey(typeMatchStage) && typeMatchStage != FormatMatchStage.NO_MATCH && metaDataInfos.size() <  limitColumns.intValue() && typeMatchStage != FormatMatchStage.SAME_DATATYPE_MATCH) 
                {
                  Map<Integer, List<MetaDataInfo>> priorityWiseMetaDataInfo = stageWiseMetaDataInfo.get(typeMatchStage);
                  for (Integer key : priorityWiseMetaDataInfo.keySet()) 
                  {
                    metaDataInfos.addAll(priorityWiseMetaDataInfo.get(key));
                    break;
                  }
                }
              }
              // SAME_DATATYPE_MATCH columns are used only when no format stage produced anything.
              // Bucket -1 is skipped because it holds columns with no datatype match.
              if(metaDataInfos.isEmpty() && stageWiseMetaDataInfo.containsKey(FormatMatchStage.SAME_DATATYPE_MATCH)) 
              {
                Map<Integer, List<MetaDataInfo>> priorityWiseMetaDataInfo = stageWiseMetaDataInfo.get(FormatMatchStage.SAME_DATATYPE_MATCH);
                for (Integer key : priorityWiseMetaDataInfo.keySet()) 
                {
                  if(key == -1)
                    continue;
                  metaDataInfos.addAll(priorityWiseMetaDataInfo.get(key));
                  break;
                }
              }
              // subList returns a view; the toArray below copies it into the returned array.
              if(metaDataInfos.size() > limitColumns)
              {
                metaDataInfos = metaDataInfos.subList(0, limitColumns);
              }
              bestNumericColumns = metaDataInfos.toArray(new MetaDataInfo[metaDataInfos.size()]);
            }
        } 
        catch (Exception ex) 
        {
            LOGGER.log(Level.SEVERE, "Exception occured while finding best implicit column for unit: "+Arrays.toString(unit), ex);
        }
        return bestNumericColumns;
    }


    /**
     * Method to get the best possible date columns, both explicit and implicit date columns
     *
     * @param mapperCombination
     * @param limitColumns
     * @param dBDetails
     * @return
     */
    public static MetaDataInfo[] getBestDateColumns(MapperCombination mapperCombination, Integer limitColumns, DBDetails dBDetails)
    {
        MetaDataInfo[] bestDateColumns = getBestDateColumns(mapperCombination, dBDetails);
        List<MetaDataInfo> metaDataInfoList = new ArrayList<MetaDataInfo>();
        // Keeps only the first limitColumns entries. A limit of zero or less gives an empty array.
        for(int i=0; i< bestDateColumns.length && i < limitColumns; i++)
        {
            metaDataInfoList.add(bestDateColumns[i]);
        }
        return metaDataInfoList.toArray(new MetaDataInfo[metaDataInfoList.size()]);
    }

    /**
     * Method to get the best possible date columns, both explicit and implicit date columns
     * 
     * @param mapperCombination
     * @param dBDetails
     * @return
     */
    public static MetaDataInfo[] getBestDateColumns(MapperCombination mapperCombination, DBDetails dBDetails)
    {
        try
        {
            
            //check for any date column used in previous query
            MetaDataInfo existingDateCol = getExistingDateColumn(mapperCombination);
            if(existingDateCol != null)
            {
                Long clusterID = existingDateCol.getClusterID();
                Long tableID = existingDateCol.getTableID();
                Long columnID = existingDateCol.getColumnID();

                return new MetaDataInfo[] {DataModelAPI.getMetaDataInfo(dBDetails, clusterID, tableID, columnID)};
            }
            
            List<MetaDataInfo> dateColumns = RAZDataModelAPI.getBestAssociatedColumns(mapperCombination, DataModelUtil.getDateDimensionColumnTypes(), RAZEntityType.DATE_CRITERIA, Boolean.TRUE, dBDetails);

            return dateColumns.toArray(new MetaDataInfo[dateColumns.size()]);
        }
        catch(Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occured while finding best column", e);
        }
        return new MetaDataInfo[0];
    }

    /**
     * Method to check if the date column used in any of the previous queries
     * 
     * @param mapperCombination
     * @return
     */
    private static MetaDataInfo getExistingDateColumn(MapperCombination mapperCombination)
    {
        // Date columns are searched in dimensions first, then criteria, then measures. The first
        // role that yields one wins.
        EntityInfo[] dimensionEntityInfoArr  = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.DIMENSION);

        if(dimensionEntityInfoArr.length > 0)
        {
            MetaDataInfo dateCol = getDateCol(dimensionEntityInfoArr);
            if(dateCol != null)
                return dateCol;
        }
        EntityInfo[] criteriaEntityInfoArr  = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.CRITERIA);

        if(criteriaEntityInfoArr.length > 0)
        {
            MetaDataInfo dateCol = getDateCol(criteriaEntityInfoArr);
            if(dateCol != null)
                return dateCol;
        }
        EntityInfo[] measureEntityInfoArr  = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.MEASURE);
        if(measureEntityInfoArr.length > 0)
        {
            MetaDataInfo dateCol = getDateCol(measureEntityInfoArr);
            if(dateCol != null)
                return dateCol;
        }
        return null;
    }

    /**
     * Method to get the best possible geo columns for geo field type
     * 
     * @param mapperCombination
     * @param dBDetails
     * @return
     */
    public static MetaDataInfo[] getBestGeoColumns(MapperCombination mapperCombination, DBDetails dBDetails)
    {
        try
        {
            
            //check for geo dimension col usage
            MetaDataInfo existingGeoDimensionCol= getExistingGeoDimensionColumns(mapperCombination);
            // When a geo column is already among the mapped entities, null is returned rather than
            // an empty array. Callers must treat null as "nothing to recommend". Null is also
            // returned on an exception.
            if(existingGeoDimensionCol != null)
            {
                return null;
            }
            
            Set<ColumnType> columnTypesArr = new HashSet<ColumnType>();
            columnTypesArr.add(ColumnType.GEO);
            Set<Datatype> scalarTypesArr = RAZConstants.WHERE_SCALAR_TYPE_SET;
          
            // At most 10 candidates are requested.
            List<MetaDataInfo> bestGeoColumnsArr = RAZDataModelAPI.getBestColumnsForWhType(mapperCombination, columnTypesArr, scalarTypesArr, 10, RAZEntityType.MEASURE, dBDetails);

            // Only the one geo column already used as a filter is excluded, and it is compared by
            // column ID alone.
            HashSet<Long> existingColumIds = new HashSet<Long>();
            
            MetaDataInfo existingGeoFilterCol = getExistingGeoFilterColumns(mapperCombination);
            if(existingGeoFilterCol != null)
            {
                Long columnID = existingGeoFilterCol.getColumnID();
                existingColumIds.add(columnID);
            }
            
            List<MetaDataInfo> filteredColumnsArr = new ArrayList<MetaDataInfo>();
            for(MetaDataInfo metaDataInformation : bestGeoColumnsArr)
            {
                if(existingColumIds.contains(metaDataInformation.getColumnID()))
                    continue;
                filteredColumnsArr.add(metaDataInformation);
            }
            bestGeoColumnsArr = filteredColumnsArr;
                
            return bestGeoColumnsArr.toArray(new MetaDataInfo[bestGeoColumnsArr.size()]);
        }
        catch(Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occured while finding best column", e);
        }
        return null;
    }

    /**
     * Method to get the best possible columns for name column
     * 
     * @param mapperCombination
     * @param dBDetails
     * @return
     */
    public static MetaDataInfo[] getBestPersonColumns(MapperCombination mapperCombination, DBDetails dBDetails)
    {
        try
        {
            // The column-type set is left empty, so only the NAME scalar type constrains the
            // search.
            Set<ColumnType> columnTypesArr = new HashSet<ColumnType>();
            Set<Datatype> scalarTypesArr = new HashSet<Datatype>();
            scalarTypesArr.add(Datatype.NAME);
          
            List<MetaDataInfo> bestPersonColumnsArr = RAZDataModelAPI.getBestColumnsForWhType(mapperCombination, columnTypesArr, scalarTypesArr, 10, RAZEntityType.MEASURE, dBDetails);

            return bestPersonColumnsArr.toArray(new MetaDataInfo[bestPersonColumnsArr.size()]);
        }
        catch(Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occured while finding best person column", e);
        }
        // Null rather than an empty array is returned on an exception.
        return null;
    }

    /**
     * Method to get the geo column if exists in the criteria of the mapping
     * 
     * @param mapperCombination
     * @return
     */
    public static MetaDataInfo getExistingGeoFilterColumns(MapperCombination mapperCombination)
    {
        if(mapperCombination != null)
        {
            EntityInfo[] criteriaEntityInfoArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.CRITERIA);
            if(criteriaEntityInfoArr.length > 0)
            {
                MetaDataInfo geoCol = getGeoCol(criteriaEntityInfoArr);
                if(geoCol != null)
                    return geoCol;
            }
        }
        return null;
    }
    
    /**
     * Method to get the geo column if exists in the mapping
     * 
     * @param mapperCombination
     * @return
     */
    public static MetaDataInfo getExistingGeoDimensionColumns(MapperCombination mapperCombination)
    {
        if(mapperCombination != null)
        {
            // All entities of the combination are scanned, whatever their role.
            if(mapperCombination.getEntityInfoArr().length > 0)
            {
                EntityInfo[] dimColInfoArr = mapperCombination.getEntityInfoArr();
                MetaDataInfo geoCol = getGeoCol(dimColInfoArr);
                if(geoCol != null)
                    return geoCol;
            }
        }
        return null;
    }
    
    private static MetaDataInfo getGeoCol(EntityInfo[] entityInfoArr)
    {
        for(EntityInfo entityInfo : entityInfoArr)
        {
            // Entities without a column ID are skipped. A GEO column type is accepted before the
            // scalar type is looked at. Otherwise any of the listed geographic scalar types
            // qualifies.
            Long columnID = entityInfo.getMetaDataInformation().getColumnID();
            if(columnID != null)
            {
                Datatype scalarType = entityInfo.getMetaDataInformation().getScalarType();
                if(entityInfo.getMetaDataInformation().getColumnType() == ColumnType.GEO)
                    return entityInfo.getMetaDataInformation();
                if(scalarType != null && (scalarType == Datatype.GEO || scalarType == Datatype.CONTINENT || scalarType == Datatype.COUNTRY || scalarType == Datatype.STATE_PROVINCE || scalarType == Datatype.COUNTY || scalarType == Datatype.CITY_TOWN))
                {
                    return entityInfo.getMetaDataInformation();
                }
            }
        }
        return null;
    }

    /**
     * Method to check if columns are used in any of the previous queries
     * 
     * @param mapperCombination
     * @param dBDetails
     * @return
     */
    private static MetaDataInfo[] getExistingNumericColumns(MapperCombination mapperCombination, DBDetails dBDetails)
    {
        // Numeric columns are searched in measures first, then criteria, then dimensions. The
        // first non-null result wins. The method never returns null, only an empty array.
        EntityInfo[] measureEntityInfoArr  = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.MEASURE);

        if(measureEntityInfoArr.length > 0)
        {
            MetaDataInfo[] numericMeaCols = getNumericCols(measureEntityInfoArr, dBDetails);
            if(numericMeaCols != null)
                return numericMeaCols;
        }
        EntityInfo[] criteriaEntityInfoArr  = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.CRITERIA);
        if(criteriaEntityInfoArr.length > 0)
        {
            MetaDataInfo[] numericMeaCols = getNumericCols(criteriaEntityInfoArr, dBDetails);
            if(numericMeaCols != null)
                return numericMeaCols;
        }
        EntityInfo[] dimensionEntityInfoArr  = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.DIMENSION);
        if(dimensionEntityInfoArr.length > 0)
        {
            MetaDataInfo[] numericMeaCols = getNumericCols(dimensionEntityInfoArr, dBDetails);
            if(numericMeaCols != null)
                return numericMeaCols;
        }
        return new MetaDataInfo[0];
    }
}
