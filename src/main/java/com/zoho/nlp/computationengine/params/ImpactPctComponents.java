/*
 * Value object carrying change figures as strings: pctChange and absChange, the previous and
 * current date values, their ovr counterparts plus ovrAbsChange, and optionally a keyInfData and
 * keyInfCol pair. Nothing is parsed or computed here; each string is kept exactly as the caller
 * formatted it.
 */
package com.zoho.nlp.computationengine.params;

public class ImpactPctComponents {
    private final String pctChange;
    private final String absChange;
    private final String prevDateVal;
    private final String currentDateVal;
    private final String ovrPrevDateVal;
    private final String ovrCurrDateVal;
    private final String ovrAbsChange;
    /**
     * keyInfData and keyInfCol are not final because the seven-argument constructor leaves them
     * unassigned, so they stay null on objects built that way.
     */
    private String keyInfData;
    private String keyInfCol;

    /**
     * The last two arguments are keyInfData then keyInfCol; all nine parameters are String, so the
     * compiler cannot catch a swapped order.
     */
    public ImpactPctComponents(String pctChange, String absChange, String prevDateVal, String currentDateVal, String ovrPrevDateVal, String ovrCurrDateVal, String ovrAbsChange, String keyInfData, String keyInfCol){
        this.pctChange = pctChange;
        this.absChange = absChange;
        this.prevDateVal = prevDateVal;
        this.currentDateVal = currentDateVal;
        this.ovrPrevDateVal = ovrPrevDateVal;
        this.ovrCurrDateVal = ovrCurrDateVal;
        this.ovrAbsChange = ovrAbsChange;
        this.keyInfCol = keyInfCol;
        this.keyInfData = keyInfData;
    }

    /**
     * Use this form when there is no keyInf pair; getKeyInfData and getKeyInfCol then return null.
     */
    public ImpactPctComponents(String pctChange, String absChange, String prevDateVal, String currentDateVal, String ovrPrevDateVal, String ovrCurrDateVal, String ovrAbsChange){
        this.pctChange = pctChange;
        this.absChange = absChange;
        this.prevDateVal = prevDateVal;
        this.currentDateVal = currentDateVal;
        this.ovrPrevDateVal = ovrPrevDateVal;
        this.ovrCurrDateVal = ovrCurrDateVal;
        this.ovrAbsChange = ovrAbsChange;
    }

    public String getPctChange() {
        return this.pctChange;
    }

    public String getAbsChange() {
        return this.absChange;
    }

    public String getPrevDateVal() {
        return prevDateVal;
    }

    public String getCurrentDateVal() {
        return currentDateVal;
    }

    public String getKeyInfData(){ return this.keyInfData; }

    public String getKeyInfCol(){ return  this.keyInfCol; }

    public String getOvrPrevDateVal() {
        return ovrPrevDateVal;
    }

    public String getOvrCurrDateVal() {
        return ovrCurrDateVal;
    }

    public String getOvrAbsChange() {
        return ovrAbsChange;
    }
}
