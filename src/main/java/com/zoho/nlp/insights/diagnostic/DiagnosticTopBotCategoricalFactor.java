/*
 * Categorical diagnostic factor for a top or bottom selection. It holds which end, an Integer
 * value, that value's type and a diagnostic measure, all set once in the constructor and exposed
 * only through getters.
 */
package com.zoho.nlp.insights.diagnostic;

import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticMeasure;
import com.zoho.nlp.insights.diagnostic.meta.DiagnosticTopBottomValueType;

public class DiagnosticTopBotCategoricalFactor extends DiagnosticCategorialFactor
{
	private DiagnosticFactorTopBot diagnosticFactorTopBot;
	private Integer diagnosticFactorTopBotValue;
	private DiagnosticTopBottomValueType diagnostictopBottomValueType;
	private DiagnosticMeasure diagnosticMeasure;

	/**
	 * Argument order is end, value type, Integer value, then measure. No argument is checked, so
	 * nulls are stored as given.
	 */
	public DiagnosticTopBotCategoricalFactor(DiagnosticFactorTopBot diagnosticFactorTopBot, DiagnosticTopBottomValueType diagnostictopBottomValueType, Integer diagnosticFactorTopBotValue, DiagnosticMeasure diagnosticMeasure)
	{
		this.diagnosticFactorTopBot = diagnosticFactorTopBot;
		this.diagnosticFactorTopBotValue = diagnosticFactorTopBotValue;
		this.diagnostictopBottomValueType = diagnostictopBottomValueType;
		this.diagnosticMeasure = diagnosticMeasure;
	}

	public DiagnosticFactorTopBot getDiagnosticFactorTopBot()
	{
		return diagnosticFactorTopBot;
	}

	public Integer getDiagnosticFactorTopBotValue()
	{
		return diagnosticFactorTopBotValue;
	}

	public DiagnosticTopBottomValueType getDiagnostictopBottomValueType()
	{
		return diagnostictopBottomValueType;
	}

	public DiagnosticMeasure getDiagnosticMeasure()
	{
		return diagnosticMeasure;
	}
}
