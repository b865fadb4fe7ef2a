/*
 * Represents a criteria column for insights, extending InsightColumn with a criteria type, a
 * standard criteria, an inclusion flag and the criteria values. The type and the inclusion flag
 * are fixed at construction. The values, date values, display text and zia flag are set afterwards
 * through setters. Every instance is built with HIGH priority and as a non-formula column.
 * Equality and hashing look only at column identity, function and column type, so criteria on the
 * same column with different values compare equal.
 */
package com.zoho.nlp.insights.dataholder;

import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.dataholder.ICriteria;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.translation.datastructure.StandardCriteria;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class InsightCriteria extends InsightColumn implements ICriteria {

    private final CriteriaType criteriaType;
    private StandardCriteria stdCriteria;
    /**
     * Boxed, so it may be null; toJSONObject then leaves out IS_CRITERIA_INCLUDED.
     */
    private final Boolean isCriteriaIncluded;
    private String[] criteriaValues;
    private String[] dateCriteriaValues;
    private boolean ziaCriteria;
    private String displayCriteria;
    private static final Logger LOGGER = Logger.getLogger(InsightCriteria.class.getName());

    public InsightCriteria(Long clusterID, Long tableID, Long columnID, String tableName, String columnName, ColumnType columnType, Function function, CriteriaType criteriaType, StandardCriteria stdCriteria, Boolean isCriteriaIncluded) {
        // Priority is always HIGH here, and the constructor chain leaves isFormulaColumn false.
        super(clusterID, tableID, columnID, tableName, columnName, columnType, function, InsightColumnPriority.HIGH);
        this.criteriaType = criteriaType;
        this.stdCriteria = stdCriteria;
        this.isCriteriaIncluded = isCriteriaIncluded;
    }

    @Override
    public CriteriaType getCriteriaType() {
        return criteriaType;
    }

    @Override
    public String[] getCriteriaValues() {
        return criteriaValues;
    }

    public void setCriteriaValues(String[] criteriaValues) {
        this.criteriaValues = criteriaValues;
    }

    @Override
    public StandardCriteria getStandardCriteria() {
        return stdCriteria;
    }

    @Override
    public Boolean isCriteriaIncluded() {
        return isCriteriaIncluded;
    }

    public void setStdCriteria(StandardCriteria stdCriteria) {
        this.stdCriteria = stdCriteria;
    }

    public boolean isZiaCriteria() {
        return ziaCriteria;
    }

    public void setZiaCriteria(boolean ziaCriteria) {
        this.ziaCriteria = ziaCriteria;
    }

    public String getDisplayCriteria() {
        return displayCriteria;
    }

    public void setDisplayCriteria(String displayCriteria) {
        this.displayCriteria = displayCriteria;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            // The standard criteria is cloned so the copy gets its own StandardCriteria object;
            // the other references, including the value arrays, are shared with the copy.
            StandardCriteria clonedStdCriteria = null;
            if (this.stdCriteria != null) {
                clonedStdCriteria = (StandardCriteria) this.stdCriteria.clone();
            }
            // Building through the constructor gives the copy new random DB names, not this
            // instance's.
            InsightCriteria clonedInsightCriteria = new InsightCriteria(clusterID, tableID, columnID, tableName, columnName, columnType, function, criteriaType, clonedStdCriteria, isCriteriaIncluded);
            clonedInsightCriteria.setFormat(getFormat());
            clonedInsightCriteria.setCriteriaValues(getCriteriaValues());
            clonedInsightCriteria.setZiaCriteria(isZiaCriteria());
            clonedInsightCriteria.setDisplayCriteria(getDisplayCriteria());
            clonedInsightCriteria.setAllFunctionsAllowed(this.allFunctionsAllowed);
            clonedInsightCriteria.setAllowedFunctions(this.allowedFunctions);

            return clonedInsightCriteria;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while cloning InsightCriteria so returning null", e);
        }
        return null;
    }

    @Override
    public String getCriteriaUnit() {
        // Criteria of this class never carry a unit.
        return null;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = super.toJSONObject();

        if (criteriaType != null) {
            jsonObject.put("CRITERIA_TYPE", criteriaType);
        }
        if (isCriteriaIncluded != null) {
            jsonObject.put("IS_CRITERIA_INCLUDED", isCriteriaIncluded);
        }
        if (criteriaValues != null) {
            jsonObject.put("CRITERIA_VALUES", criteriaValues);
        }

        return jsonObject;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        final InsightCriteria criteria = (InsightCriteria) object;
        // Values, criteria type and inclusion flag are not compared; e.g. two filters on the same
        // column with different values are equal, and a HashSet keeps only the first of them.
        return Objects.equals(getClusterID(), criteria.getClusterID()) && Objects.equals(getTableID(), criteria.getTableID()) && Objects.equals(getColumnID(), criteria.getColumnID())
                && Objects.equals(getFunction(), criteria.getFunction()) && Objects.equals(getColumnType(), criteria.getColumnType());
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal criteria always hash alike.
        int hash = 7;
        hash = 67 * hash + Objects.hashCode(this.getClusterID());
        hash = 67 * hash + Objects.hashCode(this.getTableID());
        hash = 67 * hash + Objects.hashCode(this.getColumnID());
        hash = 67 * hash + Objects.hashCode(this.getFunction());
        hash = 67 * hash + Objects.hashCode(this.getColumnType());
        return hash;
    }

    public String[] getDateCriteriaValues() {
        return dateCriteriaValues;
    }

    public void setDateCriteriaValues(String[] dateCriteriaValues) {
        this.dateCriteriaValues = dateCriteriaValues;
    }
}
