/*
 * Describes a run of query tokens by start and end offsets and a value, with a mutable NER type,
 * chunk type, attached metadata entries and several boxed flags that callers set later. Start, end
 * and value are fixed at construction, while everything else can change. Identity rests only on
 * the two offsets, so spans covering the same range are equal and hash alike whatever their type,
 * value or flags.
 */
package com.zoho.nlp.autosuggestion.datastructure;

import com.zoho.nlp.MetaDataInfo;

public class ASSpan {

    private Integer asSpanIndex;
    private final int start;
    private final int end;
    private String nerSpanType;
    private String chunkSpanType;
    private final String spanValue;
    private MetaDataInfo[]metaDataInformationArr;
    private Boolean isTokenSelectedByAlternateSuggestions;
    private Boolean validToken;
    private Boolean isSynonym;
    private Boolean inValidCriteria;
    private Integer parentCriteriaColumnIndex;     


    /**
     * Defaults are no metadata, not valid, synonym status null, no chunk type, not selected by
     * alternate suggestions and inValidCriteria true; asSpanIndex and parentCriteriaColumnIndex
     * stay null until set.
     */
    public ASSpan(int start, int end, String nerSpanType, String spanValue) {
        this.start = start;
        this.end = end;
        this.nerSpanType = nerSpanType;
        this.spanValue = spanValue;
        this.metaDataInformationArr = new MetaDataInfo[0];
        this.validToken = false;
        this.isSynonym = null;
        this.chunkSpanType = null;
        this.isTokenSelectedByAlternateSuggestions = false;
        this.inValidCriteria = true;
    }
    
    public void setASSpanIndex(Integer asSpanIndex) {
        this.asSpanIndex = asSpanIndex;
    }
    
    public void setParentCriteriaColumnIndex(Integer parentColumnIndex){
        this.parentCriteriaColumnIndex = parentColumnIndex;
    }

    public void setInValidCriteria(Boolean inValidCriteria) {
        this.inValidCriteria = inValidCriteria;
    }

    public void setTokenSelectedByAlternateSuggestions(Boolean isTokenSelectedByAlternateSuggestions) {
        this.isTokenSelectedByAlternateSuggestions = isTokenSelectedByAlternateSuggestions;
    }

    public void setChunkSpanType(String chunkSpanType) {
        this.chunkSpanType = chunkSpanType;
    }

    public void setIsSynonym(Boolean isSynonym) {
        this.isSynonym = isSynonym;
    }

    public void setValidToken(Boolean validToken) {
        this.validToken = validToken;
    }

    public void setSpanType(String spanType) {
        this.nerSpanType = spanType;
    }

    public void setMetaDataInfo(MetaDataInfo[] locations) {
        this.metaDataInformationArr = locations;
    }

    public int getStart() {
        return this.start;
    }

    public int getEnd() {
        return this.end;
    }

    public String getSpanType() {
        return this.nerSpanType;
    }

    public String getSpanValue() {
        return this.spanValue;
    }

    public Boolean isValidToken() {
        return validToken;
    }

    public MetaDataInfo[] getMetaInfo() {
        return metaDataInformationArr;
    }

    public Integer getASSpanIndex() {
        return this.asSpanIndex;
    }

    /**
     * Returns the boxed value, so unboxing it before setIsSynonym has been called throws a
     * NullPointerException.
     */
    public Boolean isSynonym() {
        return isSynonym;
    }

    public String getChunkSpanType() {
        return this.chunkSpanType;
    }

    public Boolean isTokenSelectedByAlternateSuggestions() {
        return this.isTokenSelectedByAlternateSuggestions;
    }

    public Boolean isInvalidCriteria() {
        return inValidCriteria;
    }
    
    public Integer getParentCriteriaColumnIndex(){
        return this.parentCriteriaColumnIndex;
    }

    /**
     * Any argument that is not an ASSpan, including null, is unequal.
     */
    @Override
    public boolean equals(Object spanObject) {
        if (spanObject instanceof ASSpan) {
            ASSpan customSpan = (ASSpan) spanObject;
            return ((customSpan.start == this.start) && (customSpan.end == this.end));
        }
        return false;
    }

    /**
     * Builds a new span from the offsets, type and value, then copies the validity flag and the
     * metadata array reference, so both spans share one array. The chunk type, the synonym,
     * selection and criteria flags and both indexes go back to the constructor defaults.
     */
    @Override
    public ASSpan clone() throws CloneNotSupportedException {
        ASSpan asSpan = new ASSpan(this.start, this.end, this.nerSpanType, this.spanValue);
        asSpan.setMetaDataInfo(this.metaDataInformationArr);
        asSpan.setSpanType(this.nerSpanType);
        asSpan.setValidToken(this.validToken);
        return asSpan;
    }

    /**
     * Example: start 2 and end 5 give (3*23+2)*23+5 = 1638.
     */
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 23 * hash + this.start;
        hash = 23 * hash + this.end;
        return hash;
    }

    /**
     * Writes value, type, start and end, then each metadata entry after a 1-based label, with the
     * entry's text taken from its own toString.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("value=").append(this.spanValue).append(" ").append("type=").append(this.nerSpanType).append(" ").append("start=").append(this.start).append(" ").append("end=").append(this.end);
        for (int i = 0; i < this.metaDataInformationArr.length; i++) {
            stringBuilder.append("Location ").append(i + 1);
            stringBuilder.append(this.metaDataInformationArr[i]);
        }
        return stringBuilder.toString();
    }
}
