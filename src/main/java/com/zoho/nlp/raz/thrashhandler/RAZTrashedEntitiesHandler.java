/*
 * Finds the entities a parsed query referred to that no mapper entity now covers, and stores them
 * on the NLP details as trashed entries built from their tokens. The handler copies the
 * ID-to-entity map, gathers the mapped dimension, measure and criteria entity infos by type, and
 * strikes each mapped unique ID from the copy. Whatever remains becomes one or more entries per
 * entity, chosen by its dimension, measure or criteria kind. The caller's map is left untouched,
 * and any exception is logged, so the details keep whatever trashed array they held before.
 */
package com.zoho.nlp.raz.thrashhandler;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.analytics.mapper.AnalyticsEntityInfo;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dataholder.RAZEntityType;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.mapper.MapperUtil;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QDEntityType;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.trashhandler.TrashHandler;
import com.zoho.nlp.trashhandler.TrashedEntityDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RAZTrashedEntitiesHandler implements TrashHandler {
  private static final Logger LOGGER = Logger.getLogger(RAZTrashedEntitiesHandler.class.getName());

  /**
   * The database, cluster and table IDs are not read here; the result comes only from razDetails.
   * For example, with IDs 1, 2 and 3 in the map and mapped entity infos carrying unique IDs 1 and
   * 3, only ID 2 survives the removals, and if it is a measure it yields a single MEASURE entry.
   */
  @Override
  public void updateThrashedEntities(NLPDetails razDetails, Long dbID, Long clusterID, Long tableID) {
    try {
      List<TrashedEntityDetails> thrashedEntityDetails = new ArrayList();
      MapperCombination mapperCombination = razDetails.getMapperCombination();
      razDetails.getQueryDetails();
      HashMap<Integer,QDEntityInfo> idVSQDEntityInfoMap = (HashMap) razDetails.getIDVSQDEntityInfoMap();
      // HashMap.clone is a shallow copy, so removing IDs from it leaves the map held by razDetails
      // intact while the entity objects themselves stay shared.
      HashMap<Integer,QDEntityInfo> clonedIDVSQDEntityInfoMap = (HashMap) idVSQDEntityInfoMap.clone();
      QDEntityType qdEntityTypes[] = RAZQDEntityType.getAllValues();
      // Each mapper entity is cast to the analytics type on the way in, so a mapper entity of
      // another type throws and the whole update ends in the catch below.
      Map<QDEntityType, List<AnalyticsEntityInfo>> entityTypeVSEntityInfo = getRAZQDEntityTypeVSEntityInfo(MapperUtil.getEntityTypeVSEntityInfo(mapperCombination, qdEntityTypes));
      EntityInfo dimEntityInformation[] = RAZUtil.toArray(entityTypeVSEntityInfo.get(RAZQDEntityType.DIMENSION));
      EntityInfo meaEntityInformation[] = RAZUtil.toArray(entityTypeVSEntityInfo.get(RAZQDEntityType.MEASURE));
      EntityInfo criteriaEntityInformation[] = RAZUtil.toArray(entityTypeVSEntityInfo.get(RAZQDEntityType.CRITERIA));
      // Whatever stays in the cloned map was not mapped and is reported as trashed
      removeExistingID(dimEntityInformation, clonedIDVSQDEntityInfoMap);
      removeExistingID(meaEntityInformation, clonedIDVSQDEntityInfoMap);
      removeExistingID(criteriaEntityInformation, clonedIDVSQDEntityInfoMap);
      // Entries come out in the HashMap's iteration order, which need not follow ID or insertion
      // order, so the trashed array has no guaranteed ordering.
      Iterator iterator = clonedIDVSQDEntityInfoMap.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<Integer,QDEntityInfo> entry = (Map.Entry) iterator.next();
        QDEntityInfo qdEntityInfo = entry.getValue();
        if (qdEntityInfo != null) {
          String dimensionTokens[], concatenatedDimensionTokens, functionTokens[], thrashedDateCriteriaTokens, thrashedNumericCriteriaTokens, thrashedStringCriteriaTokens, thrashedTopBotTokens;
          if (qdEntityInfo instanceof QDDimension) {
            dimensionTokens = qdEntityInfo.getTokens();
            // Plain tokens take priority: a dimension with tokens is reported from them alone, and
            // function tokens are used only when the token array is null or empty; with neither,
            // the dimension adds nothing.
            if (dimensionTokens != null && dimensionTokens.length > 0) {
              concatenatedDimensionTokens = DataModelUtil.concatStrValues(dimensionTokens);
              thrashedEntityDetails.add(new TrashedEntityDetails(concatenatedDimensionTokens, RAZEntityType.DIMENSION));
              continue;
            }
            functionTokens = ((QDDimension) qdEntityInfo).getFunctionTokens();
            if (functionTokens != null && functionTokens.length > 0) {
              concatenatedDimensionTokens = DataModelUtil.concatStrValues(functionTokens);
              thrashedEntityDetails.add(new TrashedEntityDetails(concatenatedDimensionTokens, RAZEntityType.DIMENSION));
            }
            continue;
          } else if (qdEntityInfo instanceof QDMeasure) {
            // A measure adds one entry from its tokens, with no fallback to another token source.
            thrashedEntityDetails.add(new TrashedEntityDetails(DataModelUtil.concatStrValues(qdEntityInfo.getTokens()), RAZEntityType.MEASURE));
            continue;
          } else if (qdEntityInfo instanceof QDCriteria) {
            QDCriteria qdCriteria = (QDCriteria)qdEntityInfo;
            QDCriteriaType qdCriteriaType = qdCriteria.getCriteriaType();
            // A criteria with no type is skipped, and so is any type outside the four cases below,
            // which falls out of the switch to the continue after it.
            if (qdCriteriaType != null) {
              switch (qdCriteriaType) {
                case DATE_CRITERIA: {
                  List<QDCriteriaSubHolder> dateCriteriaQDCriteriaSubHolderList = ((QDCriteria) qdEntityInfo).getQDCriteriaSubHolderList();
                  // Each sub-holder becomes its own entry, so a date criteria with two sub-holders
                  // can add two DATE_CRITERIA entries; a sub-holder whose concatenated tokens come
                  // back null adds none.
                  for(QDCriteriaSubHolder qdCriteriaSubHolder : dateCriteriaQDCriteriaSubHolderList) {
                    thrashedDateCriteriaTokens = DataModelUtil.concatStrValues(qdCriteriaSubHolder.getUserTokens());
                    if (thrashedDateCriteriaTokens != null) {
                      thrashedEntityDetails.add(new TrashedEntityDetails(thrashedDateCriteriaTokens, RAZEntityType.DATE_CRITERIA));
                    }
                  }
                  continue;
                }
                case NUMERIC_CRITERIA: {
                  List<QDCriteriaSubHolder> numericCriteriaQDCriteriaSubHolderList = ((QDCriteria) qdEntityInfo).getQDCriteriaSubHolderList();
                  for(QDCriteriaSubHolder qdCriteriaSubHolder : numericCriteriaQDCriteriaSubHolderList) {
                    thrashedNumericCriteriaTokens = DataModelUtil.concatStrValues(qdCriteriaSubHolder.getUserTokens());
                    if (thrashedNumericCriteriaTokens != null) {
                      thrashedEntityDetails.add(new TrashedEntityDetails(thrashedNumericCriteriaTokens, RAZEntityType.NUMERIC_CRITERIA));
                    }
                  }
                  continue;
                }
                // String and top/bottom criteria repeat the same per-sub-holder handling, each
                // tagged with its own entity type.
                case STRING_CRITERIA: {
                  List<QDCriteriaSubHolder> stringCriteriaQDCriteriaSubHolderList = ((QDCriteria) qdEntityInfo).getQDCriteriaSubHolderList();
                  for(QDCriteriaSubHolder qdCriteriaSubHolder : stringCriteriaQDCriteriaSubHolderList) {
                    thrashedStringCriteriaTokens = DataModelUtil.concatStrValues(qdCriteriaSubHolder.getUserTokens());
                    if (thrashedStringCriteriaTokens != null) {
                      thrashedEntityDetails.add(new TrashedEntityDetails(thrashedStringCriteriaTokens, RAZEntityType.STRING_CRITERIA));
                    }
                  }
                  continue;
                }
                case TOP_BOTTOM_CRITERIA: {
                  List<QDCriteriaSubHolder> topBotQDCriteriaSubHolderList = ((QDCriteria) qdEntityInfo).getQDCriteriaSubHolderList();
                  for(QDCriteriaSubHolder qdCriteriaSubHolder : topBotQDCriteriaSubHolderList) {
                    thrashedTopBotTokens = DataModelUtil.concatStrValues(qdCriteriaSubHolder.getUserTokens());
                    if (thrashedTopBotTokens != null) {
                      thrashedEntityDetails.add(new TrashedEntityDetails(thrashedTopBotTokens, RAZEntityType.TOP_BOTTOM_CRITERIA));
                    }
                  }
                  continue;
                }
              }
              continue;
            }
            continue;
          }
          continue;
        }
        continue;
      }
      // The list is copied into an array of exactly its size; an empty list still sets an empty
      // array rather than null.
      razDetails.setThrashedEntityDetails(thrashedEntityDetails.toArray(new TrashedEntityDetails[thrashedEntityDetails.size()]));
    } catch (Exception e) {
      LOGGER.log(Level.SEVERE, "Exception occured while finding the thrashed entities", e);
    }
  }

  /**
   * Rebuilds the mapper's type-to-list map with each element cast to AnalyticsEntityInfo; a failed
   * cast throws ClassCastException to the caller. The put runs inside the element loop, so a type
   * whose list is empty gets no key at all, and get on that type returns null.
   */
  private static Map<QDEntityType, List<AnalyticsEntityInfo>> getRAZQDEntityTypeVSEntityInfo(Map<QDEntityType, List<EntityInfo>> entityTypeVSEntityInfo){
    Map<QDEntityType, List<AnalyticsEntityInfo>> razEntityTypeVSEntityInfo = new HashMap<>();
    Iterator iterator = entityTypeVSEntityInfo.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<QDEntityType, List<EntityInfo>> entry = (Map.Entry) iterator.next();
      QDEntityType qdEntityType = entry.getKey();
      List<EntityInfo> entityInfoList = entry.getValue();
      List<AnalyticsEntityInfo> razEntityInfoList = new ArrayList();
      for(EntityInfo entityInfo : entityInfoList) {
        razEntityInfoList.add((AnalyticsEntityInfo) entityInfo);
        razEntityTypeVSEntityInfo.put(qdEntityType, razEntityInfoList);
      }
    }
    return razEntityTypeVSEntityInfo;
  }

  /**
   * Deletes from the copy every unique ID carried by the given entity infos. An entity info with
   * no metadata or a null unique ID removes nothing, and HashMap.remove ignores IDs that are
   * already gone or were never present.
   */
  private static void removeExistingID(EntityInfo[] entityInfoArr, HashMap<Integer,QDEntityInfo> clonedIDVSQDEntityInfoMap) {
    for(EntityInfo entityInfo : entityInfoArr) {
      MetaDataInfo metaDataInformation = entityInfo.getMetaDataInformation();
      if (metaDataInformation != null) {
        Integer id = metaDataInformation.getUniqueID();
        if (id != null) {
          clonedIDVSQDEntityInfoMap.remove(id);
        }
      }
    }
  }

}
