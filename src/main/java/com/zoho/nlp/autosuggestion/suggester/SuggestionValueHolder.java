/*
 * Holds an insertion-ordered collection of unique strings. The set constructor and setValues keep
 * the given set itself, while the array constructor copies the values, dropping repeats after
 * their first occurrence.
 */
package com.zoho.nlp.autosuggestion.suggester;

import java.util.Arrays;
import java.util.LinkedHashSet;

public class SuggestionValueHolder {
    private LinkedHashSet<String> values;
  public SuggestionValueHolder(){
    values = new LinkedHashSet<>();
}

    public SuggestionValueHolder(LinkedHashSet<String> values){
        this.values = values;
    }

      public SuggestionValueHolder(String[] values){
        this.values = new LinkedHashSet<>(Arrays.asList(values));
    }

    public void addValue(String value){
        values.add(value);
    }

    public void setValues(LinkedHashSet<String> values){
        this.values = values;
    }

    public LinkedHashSet<String> getValues() {
        return values;
    }

}
