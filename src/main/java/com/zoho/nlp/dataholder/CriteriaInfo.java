/*
 * Holds one criterion on a column: its values, its type and inclusion flag, and the standard
 * criteria it maps to. It also keeps the spans where the column, the values and a negation were
 * found. Column identity comes from EntityInfo, which reads the table and column names from the
 * MetaDataInfo passed in. Values and value spans are kept in insertion-ordered sets, so a repeated
 * addition collapses. Standard criteria are kept in a list, which allows duplicates. Equality
 * depends on a thread-local attribute, so the same pair of objects can compare differently on
 * different threads.
 */
package com.zoho.nlp.dataholder;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.translation.datastructure.StandardCriteria;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import opennlp.tools.util.Span;

public class CriteriaInfo extends EntityInfo {

    /**
     * Ids collect in a HashSet, so duplicates collapse and getCriteriaIDS returns them in no set
     * order.
     */
    private Set<Integer> criteriaIDS = new HashSet<>();

    /**
     * Insertion-ordered and duplicate-free: adding "a", "b", "a" leaves [a, b]. The constructor
     * always replaces this initial set.
     */
    private Set<String> criterionValuesSet = new LinkedHashSet<>();
    private final String criteriaType;
    private final Boolean isCriteriaIncluded;
    private QDCriteriaType qDCriteriaType;
    private Boolean isCriteriaKey;
    private String criteriaUnit = null;
    private List<StandardCriteria> transCriteriaList;

    private Span negationSpan;

    /**
     * Value spans in insertion order; a span that Span.equals matches against one already held is
     * dropped.
     */
    private Set<Span> criteriaValSpan = new LinkedHashSet<>();

    private Boolean orgDataAdded;
    
    private Boolean isImplicitNeeded;

    public Boolean getIsImplicitNeeded() {
		return isImplicitNeeded;
	}

	public void setIsImplicitNeeded(Boolean isImplicitNeeded) {
		this.isImplicitNeeded = isImplicitNeeded;
	}

	/**
	 * A null value set becomes a new empty set. Otherwise the caller's own set is stored, so
	 * addCriteriaValue later writes into it. transCriteria and criteriaValSpan are each added as
	 * the first element even when null, so getStdCriteria can then return an array holding null.
	 */
	public CriteriaInfo(MetaDataInfo columnDetails, String function, Set<String> criterionValuesSet, String criteriaType, Boolean isCriteriaIncluded, Boolean isFormulaColumn, Boolean isExplicitEntity, StandardCriteria transCriteria, Span columnSpan, Span columnFunctionSpan, Span criteriaValSpan, Span negationSpan, Boolean orgDataAdded) {
        super(columnDetails, function, isFormulaColumn, isExplicitEntity, columnSpan, columnFunctionSpan);
        if (criterionValuesSet == null) {
            this.criterionValuesSet = new LinkedHashSet<>();
        } else {
            this.criterionValuesSet = criterionValuesSet;
        }
        this.criteriaType = criteriaType;
        this.isCriteriaIncluded = isCriteriaIncluded;
        this.transCriteriaList = new ArrayList<>();
        this.transCriteriaList.add(transCriteria);
        this.negationSpan = negationSpan;
        this.criteriaValSpan.add(criteriaValSpan);
        this.orgDataAdded = orgDataAdded;
    }

    public void setCriteriaUnit(String criteriaUnit) {
        this.criteriaUnit = criteriaUnit;
    }

    public String getCriteriaUnit() {
        return this.criteriaUnit;
    }

    public void setNegationSpan(Span negationSpan) {
        this.negationSpan = negationSpan;
    }

    public void addCriteriaID(Integer criteriaID) {
        this.criteriaIDS.add(criteriaID);
    }

    /**
     * Stores the given set by reference in place of the current one; the getters and
     * addCriteriaValue then work on that set.
     */
    public void setCriteriaValues(Set<String> criterionValuesSet) {
        this.criterionValuesSet = criterionValuesSet;
    }

    public void addCriteriaValue(String criterionValue) {
        this.criterionValuesSet.add(criterionValue);
    }

    public void addStdCriteria(StandardCriteria stdCriteria) {
        this.transCriteriaList.add(stdCriteria);
    }

    /**
     * Appends the array's elements after the existing entries, in array order.
     */
    public void addStdCriteriaArr(StandardCriteria[] stdCriteria) {
        this.transCriteriaList.addAll(Arrays.asList(stdCriteria));
    }

    public void setQDCriteriaType(QDCriteriaType qDCriteriaType) {
        this.qDCriteriaType = qDCriteriaType;
    }

    public void setCriteriaKeyStatus(Boolean isCriteriaKey) {
        this.isCriteriaKey = isCriteriaKey;
    }

    /**
     * Returns a new array in insertion order; writing to it doesn't reach the set.
     */
    public String[] getCriteriaValues() {
        return this.criterionValuesSet.toArray(new String[this.criterionValuesSet.size()]);
    }

    /**
     * Returns the live set, so additions made through it show up in getCriteriaValues and
     * toString.
     */
    public Set<String> getModifiableCriteriaValues() {
        return this.criterionValuesSet;
    }

    public String getCriteriaType() {
        return this.criteriaType;
    }

    public Boolean isCriteriaIncluded() {
        return this.isCriteriaIncluded;
    }

    public QDCriteriaType getQDCriteriaType() {
        return this.qDCriteriaType;
    }

    public Boolean isCriteriaKey() {
        return this.isCriteriaKey;
    }

    public StandardCriteria[] getStdCriteria() {
        return this.transCriteriaList.toArray(new StandardCriteria[this.transCriteriaList.size()]);
    }

    public Integer[] getCriteriaIDS() {
        return this.criteriaIDS.toArray(new Integer[this.criteriaIDS.size()]);
    }

    public Span getNegationSpan() {
        return this.negationSpan;
    }

    /**
     * Returns the live span set; additions made here appear in getCriteriaValSpan.
     */
    public Set<Span> getModifiableCriteriaSpans() {
        return this.criteriaValSpan;
    }

    public Span[] getCriteriaValSpan() {
        return this.criteriaValSpan.toArray(new Span[this.criteriaValSpan.size()]);
    }

    public Boolean isOrgDataPresent() {
        return this.orgDataAdded;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CriteriaInfo) {
            // With queryable insights enabled, no two criteria are treated as equal
            if (NLPThreadLocal.hasAttribute("IS_QUERYABLE_INSIGHTS_ENABLED_CRITERIA") && NLPThreadLocal.getAttribute("IS_QUERYABLE_INSIGHTS_ENABLED_CRITERIA").equals(Boolean.TRUE)) {
                return false;
            }
            // Compared fields: table, column and function ignoring case; formula flag, criteria
            // type and inclusion flag exactly. Values, spans, unit, negation and standard criteria
            // are not compared.
            CriteriaInfo criteriaInfo = (CriteriaInfo) obj;

            String tableName = criteriaInfo.getTableName();
            String columnName = criteriaInfo.getColumnName();
            String function = criteriaInfo.getFunction();
            Boolean isFormulaCol = criteriaInfo.isFormulaColumn();
            String criteriaType = criteriaInfo.getCriteriaType();
            Boolean isCriteriaInc = criteriaInfo.isCriteriaIncluded;

            Boolean tableEqual = false;
            Boolean columnEqual = false;
            Boolean functionEqual = false;
            Boolean formulaColEqual = false;
            Boolean criteriaTypeEqual = false;

            Boolean isCriteiraIncEqual = false;

            // Each test passes when both sides are null, or when both are non-null and match, so a
            // null matches only null.
            if (tableName != null && this.tableName != null && tableName.equalsIgnoreCase(this.tableName) || (tableName == null && this.tableName == null)) {
                tableEqual = true;
            }

            if (columnName != null && this.columnName != null && columnName.equalsIgnoreCase(this.columnName) || (columnName == null && this.columnName == null)) {
                columnEqual = true;
            }

            if (function != null && this.function != null && function.equalsIgnoreCase(this.function) || (function == null && this.function == null)) {
                functionEqual = true;
            }

            if (isFormulaCol != null && isFormulaColumn != null && Objects.equals(isFormulaCol, isFormulaColumn) || (isFormulaCol == null && isFormulaColumn == null)) {
                formulaColEqual = true;
            }

            // Criteria type is compared case-sensitively. A type of "EQ" against "eq" makes two
            // criteria unequal even though table names "Sales" and "SALES" match.
            if (criteriaType != null && this.criteriaType != null && Objects.equals(criteriaType, this.criteriaType) || (criteriaType == null && this.criteriaType == null)) {
                criteriaTypeEqual = true;
            }

            if (isCriteriaInc != null && isCriteriaIncluded != null && Objects.equals(isCriteriaInc, isCriteriaIncluded) || isCriteriaInc == null && isCriteriaIncluded == null) {
                isCriteiraIncEqual = true;
            }

            return tableEqual && columnEqual && functionEqual && formulaColEqual && criteriaTypeEqual && isCriteiraIncEqual;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only the criteria type and inclusion flag, which equals compares exactly, so
        // equal criteria hash alike. Criteria on different columns with the same type and flag
        // share a hash.
        int hash = 3;
        hash = 29 * hash + Objects.hashCode(criteriaType);
        hash = 29 * hash + Objects.hashCode(isCriteriaIncluded);
        return hash;
    }

    @Override
    public String toString() {
        // Each value is followed by one space; this text is appended after EntityInfo's text.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("  criteriaValues:");
        for (Iterator<String> iterator = this.criterionValuesSet.iterator(); iterator.hasNext();) {
            String criteriaValue = iterator.next();
            stringBuilder.append(criteriaValue);
            stringBuilder.append(" ");
        }
        stringBuilder.append("  criteriaType:");
        stringBuilder.append(this.criteriaType);
        stringBuilder.append("  isCriteriaIncluded=");
        stringBuilder.append(this.isCriteriaIncluded);
        stringBuilder.append("  QDCriteriaType=");
        stringBuilder.append(this.qDCriteriaType);
        stringBuilder.append("  isCriteriaKey=");
        stringBuilder.append(this.isCriteriaKey);
        return super.toString() + " " + stringBuilder.toString();
    }
}
