/*
 * Extends a view column with filter details: a criteria subtype, the criteria values and the
 * default values. These are set once in the constructor, beside the column, function, entity type
 * and axis position that go to the parent.
 */
package com.zoho.nlp.analytics.chartarchive.datamodel;

import com.zoho.nlp.dataholder.RAZEntityType;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.interpretation.AxisPosition;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

public class FilterViewColumn extends ViewColumn {

    private final String criteriaSubType;
    private final String[] criteriaValue;
    private final String[] defaultValue;
    
    /**
     * Both arrays are stored by reference, not copied, so later changes to a passed array show
     * through the getters.
     */
    public FilterViewColumn(String criteriaSubType, String[] criteriaValue, String[] defaultValue, IDHolder columnID, Function function, RAZEntityType entityType, AxisPosition axisPosition) {
        super(columnID, function, entityType, axisPosition);
        this.criteriaSubType = criteriaSubType;
        this.criteriaValue = criteriaValue;
        this.defaultValue = defaultValue;       
    }

    public String getCriteriaSubType() {
        return criteriaSubType;
    }

    public String[] getCriteriaValue() {
        return criteriaValue;
    }

    public String[] getDefaultValue() {
        return defaultValue;
    }


}
