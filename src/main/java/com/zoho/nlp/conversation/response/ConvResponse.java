/*
 * Top-level conversation reply serialized by Jackson. It holds the list of interpretations under
 * the JSON key interpretations, a free-form query-details map under qd, and the input text.
 */
package com.zoho.nlp.conversation.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

public class ConvResponse {

    @JsonProperty("interpretations")
    private List<ConvInterpretation> convInterpretations;

    @JsonProperty("qd")
    private Map<String, Object> queryDetails;
    
    @JsonProperty
    private String input;

    public ConvResponse() {
    }

    /**
     * Leaves input null. The list and map are stored by reference, so later changes a caller makes
     * to them show in the response.
     */
    public ConvResponse(List<ConvInterpretation> convInterpretations, Map<String, Object> queryDetails) {
        this.convInterpretations = convInterpretations;
        this.queryDetails = queryDetails;
    }

    public List<ConvInterpretation> getConvInterpretations() {
        return convInterpretations;
    }

    public void setConvInterpretations(List<ConvInterpretation> convInterpretations) {
        this.convInterpretations = convInterpretations;
    }

    public Map<String, Object> getQueryDetails() {
        return queryDetails;
    }

    public void setQueryDetails(Map<String, Object> queryDetails) {
        this.queryDetails = queryDetails;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }
    

}
