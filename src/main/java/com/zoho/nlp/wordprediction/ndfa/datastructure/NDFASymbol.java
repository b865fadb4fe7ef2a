/*
 * Pairs a default symbol with an optional synonym code, and defines map-key identity by the
 * default symbol alone.
 */
package com.zoho.nlp.wordprediction.ndfa.datastructure;

import java.util.Objects;

public class NDFASymbol {

    private String defaultSymbol, synonymCode;

    public NDFASymbol(String defaultSymbol, String synonymCode) {
        this.defaultSymbol = defaultSymbol;
        this.synonymCode = synonymCode;
    }

    public NDFASymbol(String defaultSymbol) {
        this.defaultSymbol = defaultSymbol;
    }

    public void setSynonymCode(String synonymCode) {
        this.synonymCode = synonymCode;
    }

    public String getSynonymCode() {
        return synonymCode;
    }

    public String getDefaultSymbol() {
        return defaultSymbol;
    }

    @Override
    public NDFASymbol clone() {
        return new NDFASymbol(defaultSymbol, synonymCode);
    }

    /**
     * Two symbols are equal only when both default symbols are non-null and equal. The synonym
     * code is ignored, so two symbols that differ only in code replace each other as map keys.
     */
    @Override
    public boolean equals(Object object) {
        NDFASymbol ndfaSymbol = (NDFASymbol) object;
        return ndfaSymbol.getDefaultSymbol() != null && defaultSymbol != null && ndfaSymbol.getDefaultSymbol().equals(defaultSymbol);
    }

    @Override
    public int hashCode() {
        // The hash also uses only the default symbol: 29 * 3 = 87 plus its hash, or 87 for a null
        // symbol.
        int hash = 3;
        hash = 29 * hash + Objects.hashCode(this.defaultSymbol);
        return hash;
    }

}
