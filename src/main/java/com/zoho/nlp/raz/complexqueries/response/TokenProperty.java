/*
 * Holds per-token display settings for HTMLResponse; both fields may be null, and HTMLResponse
 * then falls back to black text and normal weight.
 */
package com.zoho.nlp.raz.complexqueries.response;

public class TokenProperty {
    private Boolean isBold;
    private String color;
    public TokenProperty(Boolean isBold, String color) {
        this.isBold = isBold;
        this.color = color;
    }
    
    public Boolean isBold() {
        return isBold;
    }

    public String getColor() {
        return color;
    }
}
