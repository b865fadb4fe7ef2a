/*
 * Holds one parsed filter condition on a table column: its operator type, raw value strings, an
 * optional unit, a structured StandardCriteria form, an include/exclude flag, and the text spans
 * where the values and a negation were found. Several structured criteria of one kind can be
 * folded into one through setStandardCriteria(StandardCriteria[]), which picks a per-kind merger
 * from the class of the first element. Equality and hashing look only at table, column, function,
 * criteria type and inclusion, not at the values. A thread-local flag can make equals return false
 * for every pair. The copy constructor shares references, while clone builds its own spans, value
 * array and structured criteria.
 */
package com.zoho.nlp.dataholder;

import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.translation.datastructure.date.DateRangeCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericIndvCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericRangeCriteria;
import com.zoho.nlp.translation.datastructure.string.StringCriteria;
import com.zoho.nlp.translation.datastructure.string.StringIndvCriteria;
import com.zoho.nlp.translation.datastructure.topbot.TopBottomCriteria;
import com.zoho.nlp.translation.datastructure.topbot.TopBottomIndvCriteria;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class Criteria extends Column implements ICriteria {

    protected CriteriaType criteriaType;
    protected String[] criteriaValues;
    protected String criteriaUnit;
    protected StandardCriteria stdCriteria;
    /**
     * Kept as a Boolean so that null means "never set"; isCriteriaIncluded() reports null as TRUE,
     * but equals and hashCode use the raw field.
     */
    protected Boolean isCriteriaIncluded;
    /**
     * Value spans are rewritten in place by setSpans and appended to the result of getSpans, so
     * they move together with the column spans.
     */
    protected Span[] criteriaValSpans;
    protected Span negationSpan;
    private boolean ziaCriteria;
    private String displayCriteria;
    private final static Logger LOGGER = Logger.getLogger(Dimension.class.getName());

    public Criteria() {
    }

    /**
     * Copies by reference: the value array, span array, negation span and structured criteria are
     * the same objects as in the source, so setSpans on either instance changes both. Unit, zia
     * flag, display text, format and misc properties are not assigned here and keep their
     * defaults.
     */
    public Criteria(Criteria criteria) {
        this.columnDetails = criteria.columnDetails;
        this.tableName = criteria.tableName;
        this.columnName = criteria.columnName;
        this.function = criteria.function;
        this.isFormulaColumn = criteria.isFormulaColumn;
        this.criteriaType = criteria.criteriaType;
        this.criteriaValues = criteria.criteriaValues;
        this.stdCriteria = criteria.stdCriteria;
        this.isCriteriaIncluded = criteria.isCriteriaIncluded;
        this.columnType = criteria.columnType;
        this.criteriaValSpans = criteria.criteriaValSpans;
        this.negationSpan = criteria.negationSpan;
    }


    public void setCriteriaType(CriteriaType criteriaType) {
        this.criteriaType = criteriaType;
    }

    public void setCriteriaValue(String[] criteriaValues) {
        this.criteriaValues = criteriaValues;
    }

    public void setStandardCriteria(StandardCriteria stdCriteria) {
        this.stdCriteria = stdCriteria;
    }

    /**
     * An empty array yields null from getMergeStdCriteria, so this clears any earlier structured
     * criteria.
     */
    public void setStandardCriteria(StandardCriteria[] stdCriteria) {
        this.stdCriteria = getMergeStdCriteria(stdCriteria);
    }

    public void setCriteriaInclusion(Boolean isCriteriaIncluded) {
        this.isCriteriaIncluded = isCriteriaIncluded;
    }

    public void setCriteriaValSpan(Span[] criteriaValSpan) {
        this.criteriaValSpans = criteriaValSpan;
    }

    public void setCriteriaUnit(String criteriaUnit) {
        this.criteriaUnit = criteriaUnit;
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
    public String getCriteriaUnit() {
        return criteriaUnit;
    }

    @Override
    public CriteriaType getCriteriaType() {
        return criteriaType;
    }

    @Override
    public String[] getCriteriaValues() {
        return criteriaValues;
    }

    @Override
    public StandardCriteria getStandardCriteria() {
        return stdCriteria;
    }

    /**
     * The kind of merge is chosen only from the first element. For example, [DateCriteria,
     * NumericCriteria] goes to the date merger, which skips the numeric entry. An empty array, or
     * a first element of another subclass, returns null.
     */
    public StandardCriteria getMergeStdCriteria(StandardCriteria[] stdCriteriaArr) {
        StandardCriteria standardCriteria = null;
        if (stdCriteriaArr.length > 0) {
            StandardCriteria firstStdCriteria = stdCriteriaArr[0];
            if (firstStdCriteria instanceof DateCriteria) {
                standardCriteria = getMergedStdDateCriteria(stdCriteriaArr);
            } else if (firstStdCriteria instanceof NumericCriteria) {
                standardCriteria = getMergedStdNumericCriteria(stdCriteriaArr);
            } else if (firstStdCriteria instanceof StringCriteria) {
                standardCriteria = getMergedStdStringCriteria(stdCriteriaArr);
            } else if (firstStdCriteria instanceof TopBottomCriteria) {
                standardCriteria = getMergedStdtopBottomCriteria(stdCriteriaArr);
            }
        }
        return standardCriteria;
    }

    /**
     * Every element is cast to TopBottomCriteria, so a mixed array throws ClassCastException here.
     * Each input contributes one individual entry built from its top/bottom type and value, kept
     * in input order.
     */
    private StandardCriteria getMergedStdtopBottomCriteria(StandardCriteria[] stdCriteriaArr) {
        ArrayList<TopBottomIndvCriteria> indvCriteriaList = new ArrayList<>();
        for (StandardCriteria standardCriteria : stdCriteriaArr) {
            TopBottomCriteria topBottomCriteria = (TopBottomCriteria) standardCriteria;
            TopBottomIndvCriteria indvCriteria = new TopBottomIndvCriteria(topBottomCriteria.getTypeTopBottom(), topBottomCriteria.getValue());
            indvCriteriaList.add(indvCriteria);
        }
        // No new object is built: the first input itself is returned, and its individual criteria
        // are overwritten. Callers holding that element see the change.
        TopBottomCriteria mergedTopBotCriteria = (TopBottomCriteria) stdCriteriaArr[0]; // initialize with first criteria
        mergedTopBotCriteria.setTopBottomIndvCriterias(indvCriteriaList.toArray(new TopBottomIndvCriteria[indvCriteriaList.size()]));
        return mergedTopBotCriteria;

    }

    /**
     * The LinkedHashSet keeps first-seen order and drops entries that the element class's equals
     * treats as duplicates. Inputs that are not StringCriteria, or that have a null array, add
     * nothing. With no entries, the result holds an empty array.
     */
    private StandardCriteria getMergedStdStringCriteria(StandardCriteria[] stdCriteriaArr) {
        Set<StringIndvCriteria> stringIndvCriteriaSet = new LinkedHashSet<>();
        for (StandardCriteria stdCriteria : stdCriteriaArr) {
            if (stdCriteria instanceof StringCriteria) {
                StringIndvCriteria[] tempStringIndvCriteriaArr = ((StringCriteria) stdCriteria).getStringCriteria();
                if (tempStringIndvCriteriaArr != null) {
                    stringIndvCriteriaSet.addAll(Arrays.asList(tempStringIndvCriteriaArr));
                }
            }
        }
        StringCriteria stringCriteria = new StringCriteria();
        stringCriteria.setStringCriteria(stringIndvCriteriaSet.toArray(new StringIndvCriteria[stringIndvCriteriaSet.size()]));
        return stringCriteria;
    }

    /**
     * Individual values and ranges from all inputs are pooled separately, each in first-seen
     * order, with duplicates dropped by element equality. Non-numeric inputs and null arrays are
     * skipped.
     */
    private StandardCriteria getMergedStdNumericCriteria(StandardCriteria[] stdCriteriaArr) {
        Set<NumericIndvCriteria> numericIndvCriteriaSet = new LinkedHashSet<>();
        Set<NumericRangeCriteria> numericRangeCriteriaSet = new LinkedHashSet<>();
        for (StandardCriteria stdCriteria : stdCriteriaArr) {
            if (stdCriteria instanceof NumericCriteria) {
                NumericCriteria tempNumericCriteria = (NumericCriteria) stdCriteria;
                NumericIndvCriteria[] tempNumericIndvCriteriaArr = tempNumericCriteria.getNumericIndvCriteria();
                NumericRangeCriteria[] tempNumericRangeCriteriaArr = tempNumericCriteria.getNumericRangeCriteria();
                if (tempNumericIndvCriteriaArr != null) {
                    numericIndvCriteriaSet.addAll(Arrays.asList(tempNumericIndvCriteriaArr));
                }
                if (tempNumericRangeCriteriaArr != null) {
                    numericRangeCriteriaSet.addAll(Arrays.asList(tempNumericRangeCriteriaArr));
                }
            }
        }
        NumericCriteria numericCriteria = new NumericCriteria();
        numericCriteria.setNumericIndvCriteria(numericIndvCriteriaSet.toArray(new NumericIndvCriteria[numericIndvCriteriaSet.size()]));
        numericCriteria.setNumericRangeCriteria(numericRangeCriteriaSet.toArray(new NumericRangeCriteria[numericRangeCriteriaSet.size()]));
        // Picks the type from what was pooled. For example, input A has individuals [5, 10] and no
        // ranges, and input B has range [20-30]. Both sets are non-empty, so the type is
        // INDIVIDUAL_AND_RANGE. If both sets are empty, no type is set and the new object keeps
        // its default.
        if (numericIndvCriteriaSet.size() > 0 && numericRangeCriteriaSet.size() > 0) {
            numericCriteria.setNumericCriteriaType(NumericCriteria.NumericCriteriaType.INDIVIDUAL_AND_RANGE);
        } else if (numericIndvCriteriaSet.size() > 0) {
            numericCriteria.setNumericCriteriaType(NumericCriteria.NumericCriteriaType.INDIVIDUAL);
        } else if (numericRangeCriteriaSet.size() > 0) {
            numericCriteria.setNumericCriteriaType(NumericCriteria.NumericCriteriaType.RANGE);
        }
        return numericCriteria;
    }

    /**
     * Same pooling as the numeric merge, with a third pool for plugin format maps. A fresh
     * DateCriteria is returned, and the inputs are not modified.
     */
    private StandardCriteria getMergedStdDateCriteria(StandardCriteria[] stdCriteriaArr) {
        Set<DateIndvCriteria> dateIndvCriteriaSet = new LinkedHashSet<>();
        Set<DateRangeCriteria> dateRangeCriteriaSet = new LinkedHashSet<>();
        // HashMap equality compares contents, so two inputs carrying maps with the same entries
        // contribute only one map.
        Set<HashMap> pluginFormatMapSet = new LinkedHashSet<>();
        for (StandardCriteria stdCriteria : stdCriteriaArr) {
            if (stdCriteria instanceof DateCriteria) {
                DateCriteria tempDateCriteria = (DateCriteria) stdCriteria;
                DateIndvCriteria[] tempDateIndvCriteriaArr = tempDateCriteria.getIndvDateCriteria();
                DateRangeCriteria[] tempDateRangeCriteriaArr = tempDateCriteria.getDateRangeCriteria();
                HashMap[] pluginFormatMap = tempDateCriteria.getPluginFormat();
                if (tempDateIndvCriteriaArr != null) {
                    dateIndvCriteriaSet.addAll(Arrays.asList(tempDateIndvCriteriaArr));
                }
                if (tempDateRangeCriteriaArr != null) {
                    dateRangeCriteriaSet.addAll(Arrays.asList(tempDateRangeCriteriaArr));
                }
                if (pluginFormatMap != null) {
                    pluginFormatMapSet.addAll(Arrays.asList(pluginFormatMap));
                }

            }
        }
        DateCriteria dateCriteria = new DateCriteria();
        dateCriteria.addDateIndvCriteria(dateIndvCriteriaSet.toArray(new DateIndvCriteria[dateIndvCriteriaSet.size()]));
        dateCriteria.addDateRangeCriteria(dateRangeCriteriaSet.toArray(new DateRangeCriteria[dateRangeCriteriaSet.size()]));
        dateCriteria.addPluginFormat(pluginFormatMapSet.toArray(new HashMap[pluginFormatMapSet.size()]));
        // Type selection mirrors the numeric merge. Individual dates plus ranges give
        // INDIVIDUAL_AND_RANGE, and nothing pooled leaves the type unset.
        if (dateIndvCriteriaSet.size() > 0 && dateRangeCriteriaSet.size() > 0) {
            dateCriteria.setTransValueType(DateCriteria.TranslationValueType.INDIVIDUAL_AND_RANGE);
        } else if (dateIndvCriteriaSet.size() > 0) {
            dateCriteria.setTransValueType(DateCriteria.TranslationValueType.INDIVIDUAL);
        } else if (dateRangeCriteriaSet.size() > 0) {
            dateCriteria.setTransValueType(DateCriteria.TranslationValueType.RANGE);
        }
        return dateCriteria;
    }

    @Override
    public ColumnType getColumnType() {
        return columnType;
    }

    /**
     * A criterion whose inclusion was never set counts as included.
     */
    @Override
    public Boolean isCriteriaIncluded() {
        if (isCriteriaIncluded == null) {
            return Boolean.TRUE;
        }
        return isCriteriaIncluded;
    }

    public void setCriteriaNegationSpan(Span criteriaNegSpan) {
        this.negationSpan = criteriaNegSpan;
    }

    public Span getCriteriaNegationSpan() {
        return this.negationSpan;
    }

    public Span[] getCriteriaValSpan() {
        return criteriaValSpans;
    }

    @Override
    public boolean equals(Object obj) {

        // Any non-Criteria argument, including null, falls through to false.
        if (obj instanceof Criteria) {
            Criteria criteria = (Criteria) obj;
            // While this thread-local attribute is true on the current thread, no two criteria
            // compare equal, even an instance with itself. Lookups by equals in lists or sets then
            // never find a match.
            if (NLPThreadLocal.hasAttribute("IS_QUERYABLE_INSIGHTS_ENABLED_CRITERIA") && NLPThreadLocal.getAttribute("IS_QUERYABLE_INSIGHTS_ENABLED_CRITERIA").equals(true)) {
                return false;
            }
            // Values, unit, spans and structured criteria are not compared, so "amount > 5" and
            // "amount > 9" on the same column with the same type are equal. Function is compared
            // by identity with ==. Table and column name must be non-null on the argument, or
            // equalsIgnoreCase on it throws.
            return criteria.tableName.equalsIgnoreCase(this.tableName) && criteria.columnName.equalsIgnoreCase(this.columnName) && criteria.function == this.function && criteria.criteriaType == this.criteriaType && Objects.equals(criteria.isCriteriaIncluded, this.isCriteriaIncluded);
        }
        return false;
    }

    /**
     * Table and column are hashed ignoring case, as equals compares them, so criteria that differ
     * only in case hash alike.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 19 * hash + NLPUtil.caseInsensitiveHash(this.tableName);
        hash = 19 * hash + NLPUtil.caseInsensitiveHash(this.columnName);
        hash = 19 * hash + Objects.hashCode(this.function);
        hash = 19 * hash + Objects.hashCode(this.criteriaType);
        hash = 19 * hash + Objects.hashCode(this.isCriteriaIncluded);
        return hash;
    }

    @Override
    public String toString() {
        String newLine = System.getProperty("line.separator");
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("Table Name: ");
        stringBuilder.append(this.tableName);
        stringBuilder.append(newLine);

        stringBuilder.append("Column Name: ");
        stringBuilder.append(this.columnName);
        stringBuilder.append(newLine);

        stringBuilder.append("Function: ");
        stringBuilder.append(this.function);
        stringBuilder.append(newLine);

        stringBuilder.append("isFormulaColumn: ");
        stringBuilder.append(this.isFormulaColumn);
        stringBuilder.append(newLine);

        stringBuilder.append("Criteria Type: ");
        stringBuilder.append(this.criteriaType);
        stringBuilder.append(newLine);

        // Date criteria print their structured form in place of the raw values. All other kinds
        // print the raw value array, which Arrays.toString renders as "null" when unset.
        if (this.stdCriteria != null && this.stdCriteria instanceof DateCriteria) {
            stringBuilder.append("Standard Criteria Values: " + this.stdCriteria.toString());
            stringBuilder.append(newLine);
        } else {
            stringBuilder.append("Criteria Values: " + Arrays.toString(this.criteriaValues));
            stringBuilder.append(newLine);
        }
        // Numeric criteria print both forms: the raw values from the branch above, then the
        // structured values.
        if (this.stdCriteria != null && this.stdCriteria instanceof NumericCriteria) {
            stringBuilder.append("Standard numeric criteria values: " + this.stdCriteria.toString());
            stringBuilder.append(newLine);
        }
        stringBuilder.append("isCriteriaIncluded: ");
        stringBuilder.append(this.isCriteriaIncluded);
        stringBuilder.append(newLine);

        return stringBuilder.toString();
    }

    @Override
    public void setMetaDataInformation(MetaDataInfo columnDetails) {
        this.columnDetails = columnDetails;
    }

    @Override
    public MetaDataInfo getMetaDataInformation() {
        return this.columnDetails;
    }

    /**
     * Adds the value spans after whatever spans the superclass list holds. The list returned by
     * super must accept additions.
     */
    @Override
    public List<Span> getSpans() {
        List<Span> spans = super.getSpans();
        if (getCriteriaValSpan() != null) {
            spans.addAll(Arrays.asList(getCriteriaValSpan()));
        }
        return spans;
    }

    /**
     * Applies the same mapping to the column spans and, element by element, to the value span
     * array. Because that array is replaced in place, any Criteria built by the copy constructor
     * from this one is changed too. Null entries are passed to f as they are.
     */
    @Override
    public void setSpans(Function<Span, Span> f) {
        super.setSpans(f);
        Span[] crValSpans = getCriteriaValSpan();
        if (crValSpans != null) {
            for (int i = 0; i < crValSpans.length; i++) {
                crValSpans[i] = f.apply(crValSpans[i]);
            }
        }
    }

    /**
     * Builds a new Criteria through the setters instead of super.clone(). Only non-null fields are
     * set, so unset fields stay at their defaults in the copy. Unit, zia flag and display text are
     * not carried over.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Criteria clonedCriteria = new Criteria();
        try {
            if (this.tableName != null) {
                clonedCriteria.setTableName(this.tableName);
            }
            if (this.columnName != null) {
                clonedCriteria.setColumnName(this.columnName);
            }
            if (this.columnType != null) {
                clonedCriteria.setColumnType(this.columnType);
            }
            if (this.criteriaType != null) {
                clonedCriteria.setCriteriaType(this.criteriaType);
            }
            if (this.criteriaValues != null) {
                // Copies the array so edits to the clone's value slots do not reach this instance;
                // the strings themselves are shared.
                String[] clonedCriteriaValues = Arrays.copyOf(this.criteriaValues, this.criteriaValues.length);
                clonedCriteria.setCriteriaValue(clonedCriteriaValues);
            }
            if (this.isCriteriaIncluded != null) {
                clonedCriteria.setCriteriaInclusion(this.isCriteriaIncluded);
            }
            if (this.stdCriteria != null) {
                // The structured criteria are cloned, so later merges or edits on the copy leave
                // this instance's structured criteria untouched.
                clonedCriteria.setStandardCriteria((StandardCriteria) this.stdCriteria.clone());
            }
            if (this.isFormulaColumn != null) {
                clonedCriteria.setFormulaColumnStatus(this.isFormulaColumn);
            }
            if (this.function != null) {
                clonedCriteria.setFunction(this.function);
            }
            if (this.nlpColumnMiscProp != null) {
                // Misc properties and format are passed by reference, so the clone and the
                // original share them.
                clonedCriteria.setNLPColumnMiscProp(this.nlpColumnMiscProp);
            }
            if (this.format != null) {
                clonedCriteria.setFormat(this.format);
            }
            // Each span becomes a new Span with the same start, end, type and probability. Null
            // slots stay null at the same index, so positions still line up with the value array.
            if (this.criteriaValSpans != null) {
                List<Span> clonedCriteriaValSpans = new ArrayList<>();
                for (Span criteriaValSpan : this.criteriaValSpans) {
                    if (criteriaValSpan != null) {
                        clonedCriteriaValSpans.add(new Span(criteriaValSpan.getStart(), criteriaValSpan.getEnd(), criteriaValSpan.getType(), criteriaValSpan.getProb()));
                    } else {
                        clonedCriteriaValSpans.add(null);
                    }
                }
                clonedCriteria.setCriteriaValSpan(clonedCriteriaValSpans.toArray(new Span[clonedCriteriaValSpans.size()]));
            }
            if (this.negationSpan != null) {
                // Negation, column-function and column spans are rebuilt as new Span objects, so
                // setSpans on the clone does not move this instance's spans.
                clonedCriteria.setCriteriaNegationSpan(new Span(negationSpan.getStart(), negationSpan.getEnd(), negationSpan.getType(), negationSpan.getProb()));
            }

            if (this.columnFunctionSpan != null) {
                clonedCriteria.setColumnFunctionSpan(new Span(columnFunctionSpan.getStart(), columnFunctionSpan.getEnd(), columnFunctionSpan.getType(), columnFunctionSpan.getProb()));
            }
            if (this.columnSpan != null) {
                clonedCriteria.setColumnSpan(new Span(columnSpan.getStart(), columnSpan.getEnd(), columnSpan.getType(), columnSpan.getProb()));
            }
            if (this.columnDetails != null) {
                // Metadata is cloned rather than shared. Any exception thrown by it or by the
                // other steps is caught below.
                clonedCriteria.setMetaDataInformation(this.columnDetails.clone());
            }
        } catch (Exception e) {
            // On any failure during copying, the error is logged and null is returned in place of
            // a partial clone, so callers must check for null.
            LOGGER.log(Level.SEVERE, "Exception occured while cloning Criteria so returning null", e);
            return null;
        }
        return clonedCriteria;
    }
}
