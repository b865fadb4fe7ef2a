package com.zoho.nlp.analytics.permission;

import com.zoho.nlp.function.Function;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

/**
 * 
 * 
 * This <code>NLPColumnWithProp</code> class contains all the properties related to the column  which has allFunctionsEligible and functions 
 *
 */
public class NLPColumnWithProp {

    private IDHolder columnID;

    /**
     *
     * When <code>true</code>, all the standard functions(sum,min,max..) are allowed for this column
     */
    private boolean allFunctionsEligible;

    /**
     * The functions which are eligible for this column
     */
    private Function[] functions;

    public NLPColumnWithProp(IDHolder columnID, boolean allFunctionsEligible) {
        this.columnID = columnID;
        this.allFunctionsEligible = allFunctionsEligible;
    }

    /**
     * This sets the functions which are eligible for this column
     */
    public void setEligibleFunctions(Function... functions) {
        this.functions = functions;
    }

    public boolean areAllFunctionsEligible() {
        return allFunctionsEligible;
    }

    public IDHolder getColumnID() {
        return columnID;
    }

    /**
     * Null if setEligibleFunctions was never called. Consult areAllFunctionsEligible first, since
     * that flag is separate from this list.
     */
    public Function[] getAllowedFunctions() {
        return functions;
    }
}
