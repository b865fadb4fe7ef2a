/*
 * Represents a suggestion as an ordered list of fragments. The list passed in is stored and
 * appended to directly, so the caller's list changes too.
 */
package com.zoho.nlp.autosuggestion.datastructure;

import java.util.List;
import java.util.Objects;

public class Suggestion {

    private List<SuggestionFragment> suggestionFragList;

    public Suggestion(List<SuggestionFragment> suggestionFragList) {
        this.suggestionFragList = suggestionFragList;
    }

    public void addSuggestionFrag(SuggestionFragment suggestionFrag) {
        this.suggestionFragList.add(suggestionFrag);
    }

    public List<SuggestionFragment> getSuggestionFragList() {
        return this.suggestionFragList;
    }

    /**
     * Two suggestions are equal when their fragment lists have the same size and match position by
     * position under SuggestionFragment.equals; hashCode relies on the list's hash, which folds in
     * each fragment's type-and-value hash in order.
     */
    @Override
    public boolean equals(Object obj) {
        Suggestion suggestion = (Suggestion) obj;
        List<SuggestionFragment> suggestionFragmentList = suggestion.getSuggestionFragList();
        boolean isEqual = true;
        if (suggestionFragmentList.size() != this.suggestionFragList.size()) {
            return false;
        }
        for (int i = 0; i < suggestionFragmentList.size(); i++) {
            if (!this.suggestionFragList.get(i).equals(suggestionFragmentList.get(i))) {
                isEqual = false;
                break;
            }
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 71 * hash + Objects.hashCode(this.suggestionFragList);
        return hash;
    }
}
