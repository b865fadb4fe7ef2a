/*
 * Contract that receives a whole map of name-to-Stats entries in one push call.
 */
package com.zoho.nlp.stats;

import java.util.Map;

public interface StatsPushInterface {

    public void push(Map<String, Stats> stats);

}
