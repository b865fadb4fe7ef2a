/*
 * Abstract table row whose subclasses render themselves as JSON objects for RowDetails.
 */
package com.zoho.nlp.visualization.diagnostics.response;

import org.json.JSONObject;

public abstract class Row {
    public abstract JSONObject toJSON();
}
