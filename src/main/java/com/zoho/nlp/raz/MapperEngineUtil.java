/*
 * Works out which roles (dimension, measure or filter) a target column could take next to the
 * columns a query already uses. Two overloads unwrap measure, dimension and criteria holders into
 * MetaDataInfo arrays and pass them to the array-based overload. That overload reduces every
 * column to a cluster-and-table IDHolder. It then adds the target's table to one group at a time
 * and asks the mapper from NLPUtil whether each table combination is valid. Each trial works on
 * clones, so the shared sets of table IDs built at the start stay the same for all three checks.
 */
package com.zoho.nlp.raz;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dataholder.CriteriaInfo;
import com.zoho.nlp.dataholder.DimensionInfo;
import com.zoho.nlp.dataholder.MeasureInfo;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.Mapper;
import com.zoho.nlp.mapper.MapperEntityType;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.raz.mapper.RAZMapperEntityType;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MapperEngineUtil {

    private static final Logger LOGGER = Logger.getLogger(MapperEngineUtil.class.getName());

    /**
     * Returns the set of categories the target may take. With all three arrays empty, every
     * category is offered without asking the mapper. Otherwise a null target, or one with no
     * column ID, gives an empty set. An exception from a null array or from any mapper call is
     * logged, and the set comes back empty, because categories are added only after all three
     * checks finish.
     */
    public static Set<EntityCategory> getPossibleEntityType(MetaDataInfo[] measureDataInfoArr,
            MetaDataInfo[] dimensionDataInfoArr, MetaDataInfo[] criteriaDataInfoArr, MetaDataInfo targetMetaDataInfo, DBDetails dbDetails) {
        Mapper mapper = NLPUtil.getNLPMapperImpl();
        Set<EntityCategory> entityCategories = new HashSet<>();
        try {
            // With no columns chosen there is no table combination to conflict with, so all three
            // categories are allowed.
            if (measureDataInfoArr.length <= 0 && dimensionDataInfoArr.length <= 0 && criteriaDataInfoArr.length <= 0) {
                entityCategories.add(EntityCategory.DIMENSION);
                entityCategories.add(EntityCategory.MEASURE);
                entityCategories.add(EntityCategory.FILTER);
            } else {
                // Each set holds table-level IDs: populateTableIDS builds them from cluster and
                // table with a null column part.
                HashSet<IDHolder> exisitingDimensionTableIDs = new HashSet<>();
                HashSet<IDHolder> exisitingMeasureTableIDs = new HashSet<>();
                HashSet<IDHolder> exisitingFilterDimensionTableIDs = new HashSet<>();
                HashSet<IDHolder> exisitingFilterMeasureTableIDs = new HashSet<>();

                populateTableIDS(exisitingMeasureTableIDs, measureDataInfoArr);

                populateTableIDS(exisitingDimensionTableIDs, dimensionDataInfoArr);

                // Criteria columns of date or text type count as dimension filters; every other
                // type counts as a measure filter. Criteria without a column ID are skipped
                // entirely.
                for (MetaDataInfo metaDataInfo : criteriaDataInfoArr) {
                    Long columnID = metaDataInfo.getColumnID();
                    if(columnID != null) {
                        ColumnType columnType = metaDataInfo.getColumnType();
                        if(DataModelUtil.isEntityTypeDate(columnType) || DataModelUtil.isEntityTypeText(columnType)) {
                            populateTableIDS(exisitingFilterDimensionTableIDs, metaDataInfo);
                        } else{
                            populateTableIDS(exisitingFilterMeasureTableIDs, metaDataInfo);
                        }
                        
                    }
                }
                Boolean validDimension = Boolean.FALSE;
                Boolean validMeasure = Boolean.FALSE;
                Boolean validFilter = Boolean.FALSE;
                if (targetMetaDataInfo != null) {
                    Long columnID = targetMetaDataInfo.getColumnID();
                    if (columnID != null) {
                        // The target is compared at table level as well, using its cluster and
                        // table but not its column.
                        IDHolder tableID = new IDHolder(targetMetaDataInfo.getClusterID(), targetMetaDataInfo.getTableID(), null);
                        // Cloned so the original measure set stays unchanged for the dimension and
                        // filter trials that follow.
                        HashSet<IDHolder> refinedMeasureIDs = (HashSet<IDHolder>) exisitingMeasureTableIDs.clone();
                        refinedMeasureIDs.add(tableID);

                        // Trial one places the target among the measures and leaves the other
                        // three groups as they are.
                        validMeasure = mapper.isCombinationValid(getHashMapOfColumnIds(exisitingDimensionTableIDs.toArray(
                                new IDHolder[exisitingDimensionTableIDs.size()]),
                                refinedMeasureIDs.toArray(new IDHolder[refinedMeasureIDs.size()]), exisitingFilterDimensionTableIDs
                                        .toArray(new IDHolder[exisitingFilterDimensionTableIDs.size()]), exisitingFilterMeasureTableIDs.toArray(new IDHolder[exisitingFilterMeasureTableIDs.size()])),
                                dbDetails);

                        // Trial two places the target among the dimensions, paired with the
                        // unmodified measure set.
                        HashSet<IDHolder> refinedDimensionIDs = (HashSet<IDHolder>) exisitingDimensionTableIDs.clone();
                        refinedDimensionIDs.add(tableID);
                        validDimension = mapper.isCombinationValid(getHashMapOfColumnIds(
                                refinedDimensionIDs.toArray(new IDHolder[refinedDimensionIDs.size()]),
                                exisitingMeasureTableIDs.toArray(new IDHolder[exisitingMeasureTableIDs.size()]), exisitingFilterDimensionTableIDs
                                        .toArray(new IDHolder[exisitingFilterDimensionTableIDs.size()]), exisitingFilterMeasureTableIDs.toArray(new IDHolder[exisitingFilterMeasureTableIDs.size()])),
                                dbDetails);

                        // The same date-or-text rule used for existing criteria decides which
                        // filter group the target joins in trial three.
                        ColumnType columnType = targetMetaDataInfo.getColumnType();
                        HashSet<IDHolder> refinedFilterDimensionIDs = (HashSet<IDHolder>) exisitingFilterDimensionTableIDs.clone();
                        HashSet<IDHolder> refinedFilterMeasureIDs = (HashSet<IDHolder>) exisitingFilterMeasureTableIDs.clone();
                        if(DataModelUtil.isEntityTypeDate(columnType) || DataModelUtil.isEntityTypeText(columnType)) {
                            refinedFilterDimensionIDs.add(tableID);
                        } else {
                            refinedFilterMeasureIDs.add(tableID);
                        }
                        // Trial three changes only the filter groups; the view dimension and
                        // measure sets are passed unmodified.
                        validFilter = mapper.isCombinationValid(getHashMapOfColumnIds(exisitingDimensionTableIDs.toArray(new IDHolder[exisitingDimensionTableIDs.size()]), exisitingMeasureTableIDs.toArray(new IDHolder[exisitingMeasureTableIDs.size()]),
                                refinedFilterDimensionIDs.toArray(new IDHolder[refinedFilterDimensionIDs.size()]), refinedFilterMeasureIDs.toArray(new IDHolder[refinedFilterMeasureIDs.size()])), dbDetails);
                        
                        // Results are copied into the set only here, after all three mapper calls
                        // have succeeded.
                        if (validDimension) {
                            entityCategories.add(EntityCategory.DIMENSION);
                        }
                        if (validMeasure) {
                            entityCategories.add(EntityCategory.MEASURE);
                        }
                        if (validFilter) {
                            entityCategories.add(EntityCategory.FILTER);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding the possible entitiy categories", e);
        }
        return entityCategories;
    }

    /**
     * Packs the four ID arrays into the map, keyed by RAZMapperEntityType, that isCombinationValid
     * takes. Each array is copied into a new ArrayList, so changing a list does not write back to
     * the array. A null array throws NullPointerException from Arrays.asList.
     */
    public static HashMap<MapperEntityType, ArrayList<IDHolder>> getHashMapOfColumnIds(IDHolder[] viewDimensionIDs,
            IDHolder[] viewMeasureIDs, IDHolder[] filterDimensionIDs, IDHolder[] filterMeasureIDs) {
        HashMap<MapperEntityType, ArrayList<IDHolder>> entityTypeVsColumnIds = new HashMap<>();
        entityTypeVsColumnIds.put(RAZMapperEntityType.DIMENSION, new ArrayList<IDHolder>(Arrays.asList(viewDimensionIDs)));
        entityTypeVsColumnIds.put(RAZMapperEntityType.MEASURE, new ArrayList<IDHolder>(Arrays.asList(viewMeasureIDs)));
        entityTypeVsColumnIds.put(RAZMapperEntityType.DIMENSION_CRITERIA, new ArrayList<IDHolder>(Arrays.asList(filterDimensionIDs)));
        entityTypeVsColumnIds.put(RAZMapperEntityType.MEASURE_CRITERIA, new ArrayList<IDHolder>(Arrays.asList(filterMeasureIDs)));
        return entityTypeVsColumnIds;
    }

    /**
     * Adapter for MeasureInfo, DimensionInfo and CriteriaInfo sets. Entries whose
     * getMetaDataInformation returns null are dropped, so they never count toward the context. A
     * null set throws here, outside the delegate's try block, instead of being logged.
     */
    public static Set<EntityCategory> getPossibleEntityType(Set<MeasureInfo> measureInfoSet, Set<DimensionInfo> dimensionInfoSet, Set<CriteriaInfo> filterInfoSet, MetaDataInfo targetMetaDataInfo, DBDetails dBDetails) {
        List<MetaDataInfo> measureDataInfoList = new ArrayList<>();
        List<MetaDataInfo> dimensionDataInfoList = new ArrayList<>();
        List<MetaDataInfo> criteriaDataInfoList = new ArrayList<>();
        for (MeasureInfo measureInfo : measureInfoSet) {
            MetaDataInfo meatDataInfo = measureInfo.getMetaDataInformation();
            if (meatDataInfo != null) {
                measureDataInfoList.add(meatDataInfo);
            }
        }
        for (DimensionInfo dimensionInfo : dimensionInfoSet) {
            MetaDataInfo meatDataInfo = dimensionInfo.getMetaDataInformation();
            if (meatDataInfo != null) {
                dimensionDataInfoList.add(meatDataInfo);
            }
        }
        for (CriteriaInfo criteriaInfo : filterInfoSet) {
            MetaDataInfo meatDataInfo = criteriaInfo.getMetaDataInformation();
            if (meatDataInfo != null) {
                criteriaDataInfoList.add(meatDataInfo);
            }
        }
        return getPossibleEntityType(measureDataInfoList.toArray(new MetaDataInfo[measureDataInfoList.size()]),
                dimensionDataInfoList.toArray(new MetaDataInfo[dimensionDataInfoList.size()]),
                criteriaDataInfoList.toArray(new MetaDataInfo[criteriaDataInfoList.size()]), targetMetaDataInfo, dBDetails);
    }

    /**
     * Same unwrapping for EntityInfo arrays, read as measure, dimension and filter in that order.
     * A null array or a null element throws here before the delegate runs.
     */
    public static Set<EntityCategory> getPossibleEntityType(EntityInfo[] measureEntityInfoArr,
            EntityInfo[] dimensionEntityInfoArr, EntityInfo[] filterEntityInfoArr, MetaDataInfo targetMetaDataInfo, DBDetails dBDetails) {
        List<MetaDataInfo> measureDataInfoList = new ArrayList<>();
        List<MetaDataInfo> dimensionDataInfoList = new ArrayList<>();
        List<MetaDataInfo> criteriaDataInfoList = new ArrayList<>();
        for (EntityInfo measureEntityInfo : measureEntityInfoArr) {
            MetaDataInfo metaDataInfo = measureEntityInfo.getMetaDataInformation();
            if (metaDataInfo != null) {
                measureDataInfoList.add(metaDataInfo);
            }
        }
        for (EntityInfo dimensionEntityInfo : dimensionEntityInfoArr) {
            MetaDataInfo metaDataInfo = dimensionEntityInfo.getMetaDataInformation();
            if (metaDataInfo != null) {
                dimensionDataInfoList.add(metaDataInfo);
            }
        }
        for (EntityInfo criteriaEntityInfo : filterEntityInfoArr) {
            MetaDataInfo metaDataInfo = criteriaEntityInfo.getMetaDataInformation();
            if (metaDataInfo != null) {
                criteriaDataInfoList.add(metaDataInfo);
            }
        }
        return getPossibleEntityType(measureDataInfoList.toArray(new MetaDataInfo[measureDataInfoList.size()]),
                dimensionDataInfoList.toArray(new MetaDataInfo[dimensionDataInfoList.size()]),
                criteriaDataInfoList.toArray(new MetaDataInfo[criteriaDataInfoList.size()]), targetMetaDataInfo, dBDetails);
    }

    /**
     * Adds one table-level IDHolder for each non-null metadata entry. The varargs form lets a
     * single criteria entry be passed directly.
     */
    private static void populateTableIDS(Set<IDHolder> tableIDSet, MetaDataInfo... metaDataInfoArr) {
        for (MetaDataInfo metaDataInfo : metaDataInfoArr) {
            if (metaDataInfo != null) {
                tableIDSet.add(new IDHolder(metaDataInfo.getClusterID(), metaDataInfo.getTableID(), null));
            }
        }
    }

}
