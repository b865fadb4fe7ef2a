package com.zoho.nlp.raz.dataholder.mapper;

import com.zoho.nlp.mapper.EntityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the information of all entities details in the given query. Uses three
 * list to hold each entity type information. The three types are entity
 * details of Measure,Criteria and Dimension.<br><br>
 */
public class EntityInformationHolder {

    /**
     * The three lists are referenced directly, never copied, both by the constructor and by the
     * getters.
     */
    private List<EntityInfo> dimensionEntityInformationList;
    private List<EntityInfo> measureEntityInformationArr;
    private List<EntityInfo> criteriaEntityInformationArr;

    /**
     * Constructs <code>EntityInformationHolder</code> instance with empty data.
     */
    public EntityInformationHolder() {
        dimensionEntityInformationList = new ArrayList<>();
        measureEntityInformationArr = new ArrayList<>();
        criteriaEntityInformationArr = new ArrayList<>();
    }
    
    /**
     * Constructs <code>EntityInformationHolder</code> instance with entity information list
     * @param dimensionEntityInformationList dimension entity information list
     * @param measureEntityInformationArr measure entity information list
     * @param criteriaEntityInformationArr criteria entity information list
     */
    public EntityInformationHolder(List<EntityInfo> dimensionEntityInformationList, List<EntityInfo> measureEntityInformationArr, List<EntityInfo> criteriaEntityInformationArr) {
        // Null lists are stored as given, so a later add or clone on that list throws
        // NullPointerException.
        this.dimensionEntityInformationList = dimensionEntityInformationList;
        this.measureEntityInformationArr = measureEntityInformationArr;
        this.criteriaEntityInformationArr = criteriaEntityInformationArr;
    }


    /**
     * Adds a new dimension entity information to the given entity information holder.
     * @param dimensionEntityInfo dimensionEntityInfo to add a new dimension entity information object
     */
    public void addDimensionEntity(EntityInfo dimensionEntityInfo) {
        // Duplicates are kept; insertion order is preserved.
        dimensionEntityInformationList.add(dimensionEntityInfo);
    }

    /**
     * Add a new measure entity information object to the given entity information holder
     * @param measureEntityInfo measureEntityInfo to add a new measure entity information object
     */
    public void addMeasureEntity(EntityInfo measureEntityInfo) {
        measureEntityInformationArr.add(measureEntityInfo);
    }

    /**
     * Add a new criteria entity information object to the given entity information holder
     * @param criteriaEntityInfo criteriaEntityInfo to add a new criteria entity information object
     */
    public void addCriteriaEntity(EntityInfo criteriaEntityInfo) {
        criteriaEntityInformationArr.add(criteriaEntityInfo);
    }
    

    /**
     * Get array of dimension entity information list to the given question
     *
     * @return List of <code>EntityInfo</code>
     */
    public List<EntityInfo> getDimensionEntityInfo() {
        // Returns the live list, so changes made by a caller are seen by this holder.
        return dimensionEntityInformationList;
    }
    
    /**
     * Get array of measure entity information list to the given question
     *
     * @return List of <code>EntityInfo</code>
     */
    public List<EntityInfo> getMeasureEntityInfo() {
        return measureEntityInformationArr;
    }
 
    /**
     * Get array of criteria entity information list to the given question
     *
     * @return List of <code>EntityInfo</code>
     */
    public List<EntityInfo> getCriteriaEntityInfo() {
        return criteriaEntityInformationArr;
    }
    
    /**
     * A deep copy: the lists are new and each EntityInfo is cloned too, so changes to the copy do
     * not reach this holder.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {       
       List<EntityInfo> clonedDimensionEntityInformationList = getClonedEntityInfoList(dimensionEntityInformationList);
       List<EntityInfo> clonedMeaureEntityInformationList = getClonedEntityInfoList(measureEntityInformationArr);
       List<EntityInfo> clonedCriteriaEntityInformationList = getClonedEntityInfoList(criteriaEntityInformationArr);
       return new EntityInformationHolder(clonedDimensionEntityInformationList, clonedMeaureEntityInformationList, clonedCriteriaEntityInformationList); 
    }
    
    /**
     * Keeps element order; a null element throws NullPointerException when cloned.
     */
    private List<EntityInfo> getClonedEntityInfoList(List<EntityInfo> entityInfoList) throws CloneNotSupportedException {
        List<EntityInfo> entityInformationList = new ArrayList<> ();
        for(EntityInfo entityInfo : entityInfoList) {
             entityInformationList.add((EntityInfo)entityInfo.clone());
        }
        return entityInformationList;
    }
}
