/*
 * Contract for a narration rule: one method tests whether measures, dimensions and criteria fit
 * the rule, and another turns result rows into narration text.
 */
package com.zoho.nlp.raz.conversation.narration.rules;

import com.zoho.nlp.dataholder.ICriteria;
import com.zoho.nlp.dataholder.IDimension;
import com.zoho.nlp.dataholder.IMeasure;
import com.zoho.nlp.machinetranslation.langdetect.Language;

public interface ConvSimpleResponseRule {

	Boolean isSimpleResponse (IMeasure[] measures, IDimension[] dimensions, ICriteria[] criterias);

	String getInterpretedQuery (String[][] resultdata, IMeasure[] measures, IDimension[] dimensions, ICriteria[] criteria, Language language);

}
