/*
 * Wraps an ExpressionTree as a query-details entity typed EXPRESSION with the given id; the getter
 * returns the same tree object it was built with, not a copy.
 */
package com.zoho.nlp.raz.dataholder.core;

import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.expression.extract.ExpressionTree;

public class QDExpression extends QDEntityInfo {

	ExpressionTree expressionTree;

	public QDExpression(ExpressionTree expressionTree, Integer id) {
		super.setId(id);
		super.setEntityType(RAZQDEntityType.EXPRESSION);
		this.expressionTree = expressionTree;
	}

	public ExpressionTree getExpressionTree() {
		return this.expressionTree;
	}
}
