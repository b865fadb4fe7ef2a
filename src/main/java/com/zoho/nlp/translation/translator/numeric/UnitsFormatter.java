/*
 * Maps a unit phrase to a scalar Type through NLPScalarIdentifierEngine and traces the input and
 * output around the lookup.
 */
package com.zoho.nlp.translation.translator.numeric;

import com.zoho.nlp.datamodel.NLPScalarIdentifierEngine;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.scalarIdentifier.datamodel.PredictedScalarInfo;
import com.zoho.nlp.scalarIdentifier.datamodel.Type;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.translation.trace.CriteriaExtractionTracer;
import com.zoho.nlp.util.NLPUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public class UnitsFormatter {

	public static Type format(  String unitString, Language language) {
		// A null unit returns null at once, with no tracing.
		if(unitString != null) {
			Type type = null;
			CriteriaExtractionTracer.startMethodAction("UnitsFormatter.format", new StringTrace("Input: " + unitString));
			try {
				// The service and language passed to the engine come from NLPUtil rather than from
				// the language argument, which appears only in the error log.
				PredictedScalarInfo scalarInfo = NLPScalarIdentifierEngine.getColumnScalarInfo(unitString, ColumnType.NO_TYPE, true, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
				type = scalarInfo.getFormatType("unit");
			} catch (Exception ex) {			
				Logger.getLogger(UnitsFormatter.class.getName()).log(Level.SEVERE, "Exception occurred while converting units. Unit String:{0}, Language: {1}", new Object[]{unitString,language.toString()});
			}
			// The trace records the leaf type string, or null when no type was found.
			String leafString = type != null ? type.getLeafTypeString() : null;
			CriteriaExtractionTracer.endMethodAction("UnitsFormatter.format", new StringTrace("Output: " + leafString));
			return type;
		}
		return null;
	}
}
