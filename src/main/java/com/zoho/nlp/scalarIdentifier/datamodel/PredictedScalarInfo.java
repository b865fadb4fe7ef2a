package com.zoho.nlp.scalarIdentifier.datamodel;

import com.zoho.nlp.scalarIdentifier.SRL.ColumnSRLFunctionType;
import com.zoho.nlp.scalarIdentifier.SRL.ColumnSRLTypeFinderUtil;
import com.zoho.nlp.scalarIdentifier.Util.ColumnInfoFinderConstants;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Objects;

/**
 * This class holds information about the predicted column. It includes 
 * Datatype, measure and dimension functions.
 */
public class PredictedScalarInfo implements Serializable {

    /**
     * The datatype decides the measure and dimension checks through the constant sets in
     * ColumnInfoFinderConstants.
     */
    private final Datatype datatype;
    private HashMap<String, Type> formatInfo;
    private final Function dimensionFunction;
    private final Function measureFunction;
    private final Boolean isPrimaryOrLookup;
    private final ColumnSRLFunctionType columnSRLType;
    private boolean validated;

    
    
    public PredictedScalarInfo(Datatype datatype, Function defaultDimensionFunction, Function defaultMeasureFunction, Boolean isPrimary) {
        this.datatype           = datatype;
        this.dimensionFunction  = defaultDimensionFunction;
        this.measureFunction    = defaultMeasureFunction;
        this.isPrimaryOrLookup  = isPrimary;
        // The SRL type is derived once from the constructor arguments and never recomputed, since
        // all three inputs are final.
        this.columnSRLType      = ColumnSRLTypeFinderUtil.findSRLFunctionType(defaultDimensionFunction, defaultMeasureFunction, isPrimary);
        this.validated          = false;
        this.formatInfo         = new HashMap<>();
    }

    /**
     * Returns DataType Information  of the column
     *
     * @return {@link Datatype}
     */
    public Datatype getDatatype() {
        return datatype;
    }

    /**
     * Returns Dimension Function of the column
     *
     * @return {@link Function}
     */
    public Function getScalarDimensionFunction() {
        return this.dimensionFunction;
    }
    
    /**
     * Return Measure Function of the column
     *
     * @return {@link Function}
     */
    public Function getScalarMeasureFunction() {
        return this.measureFunction;
    }
    
    /**
     * Returns if the column is primary column or lookup column
     *
     * @return a boolean value, True or False
     */
    public Boolean isPrimaryOrLookupColumn() {
        return this.isPrimaryOrLookup;
    }
    
    /**
     * Checks if the column is of measuretype or not.
     *
     * @return a boolean value, True or False
     * 
     * @see ColumnInfoFinderConstants
     */
    public Boolean isMeasureColumn() {
        return ColumnInfoFinderConstants.MEASURE_TYPE.contains(datatype);
    }
    
    /**
     * Checks if the column is of Dimensiontype or not.
     *
     * @return a boolean value, True or False
     * 
     * @see ColumnInfoFinderConstants
     */
    public Boolean isDimensionColumn() {
        // Unboxing throws NullPointerException when the primary flag was passed as null; a primary
        // or lookup column counts as a dimension whatever its datatype.
        if (isPrimaryOrLookup) {
            return true;
        }
        return ColumnInfoFinderConstants.DIMENSION_TYPE.contains(datatype);
    }
    
    /**
     * Returns the SRL function type of the column
     *
     * @return {@link ColumnSRLFunctionType}
     */
    public ColumnSRLFunctionType getSRLType() {
        return this.columnSRLType;
    }

    public void markAsValidated(){
        this.validated = true;
    }
    
    public boolean isValidated(){
        return this.validated;
    }
    
    public void setFormatInfo(HashMap<String, Type> types){
        // Stores the caller's map without copying, so later changes to that map show through here;
        // passing null makes getFormatType throw.
        this.formatInfo = types;
    }
    
    public Type getFormatType(String type){
        if(formatInfo.containsKey(type)) {
            return formatInfo.get(type);
        }
        return null;
    }
    
    public HashMap<String, Type> getFormatInfo(){
        return formatInfo;
    }
    
    @Override
    public boolean equals(Object object) {

        if (this == object) {
            return true;
        }
        if (!(object instanceof PredictedScalarInfo)) {
            return false;
        }
        PredictedScalarInfo info = (PredictedScalarInfo) object;
        // Dereferences datatype, the primary flag and both functions, so a null in any of them
        // throws instead of returning false.
        return datatype.equals(info.datatype) && isPrimaryOrLookup.equals(info.isPrimaryOrLookup) && dimensionFunction.equals(info.dimensionFunction)
                && measureFunction.equals(info.measureFunction) && columnSRLType.equals(info.columnSRLType) && validated == info.validated
                && (formatInfo == null ? info.formatInfo == null : formatInfo.equals(info.formatInfo));
    }

    @Override
    public int hashCode() {
        // The validated flag is left out of the hash; this stays consistent with equals, since
        // equal objects still hash the same.
        int hash = 7;
        hash = 37 * hash + Objects.hashCode(this.datatype);
        hash = 37 * hash + Objects.hashCode(this.dimensionFunction);
        hash = 37 * hash + Objects.hashCode(this.measureFunction);
        hash = 37 * hash + Objects.hashCode(this.isPrimaryOrLookup);
        hash = 37 * hash + Objects.hashCode(this.columnSRLType);
        hash = 37 * hash + Objects.hashCode(formatInfo);
        return hash;
    }

    @Override
    public String toString() {
        String str = "";
        str += "Datatype : " + datatype + "\t";
        str += "Measure Function : " + measureFunction + "\t";
        str += "Dimension Function : " + dimensionFunction + "\t";
        str += "Validated : " + this.validated + "\t";
        str += "Is Primary or Lookup : " + this.isPrimaryOrLookup + "\t";
        // The format map holds the unit types, hence the label.
        str += "Unit type : " + this.formatInfo + "\t";
        return str;
    }

}
