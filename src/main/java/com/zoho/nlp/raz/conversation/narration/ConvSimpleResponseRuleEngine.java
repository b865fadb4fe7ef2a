/*
 * Holds the fixed, ordered list of simple-response rules that ConversationalNarration tries in
 * turn.
 */
package com.zoho.nlp.raz.conversation.narration;

import com.zoho.nlp.raz.conversation.narration.rules.ConvSimpleResponseRule;
import com.zoho.nlp.raz.conversation.narration.rules.TopOrBottomMostMeasureRule;
import com.zoho.nlp.raz.conversation.narration.rules.WidgetResponseRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ConvSimpleResponseRuleEngine {
    
    private List<ConvSimpleResponseRule> rules = new ArrayList<>();
  
    /**
     * Insertion order is priority order, because the caller stops at the first matching rule, so
     * WidgetResponseRule is tried before TopOrBottomMostMeasureRule.
     */
    public ConvSimpleResponseRuleEngine(){
        rules.add(new WidgetResponseRule());
        rules.add(new TopOrBottomMostMeasureRule());
    }
  
    public List<ConvSimpleResponseRule> getRules() {
        // Callers get a read-only view and cannot change the rule list.
        return Collections.unmodifiableList(rules);
    }
    
}
