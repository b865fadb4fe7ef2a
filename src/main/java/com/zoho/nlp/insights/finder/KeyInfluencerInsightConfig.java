/*
 * DiagnosticIC subclass that adds no members and relies on the default constructor.
 */
package com.zoho.nlp.insights.finder;

import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticIC;

public class KeyInfluencerInsightConfig extends DiagnosticIC {
}
