/*
 * Holds narration template groups as plain arrays of element types, plus a single Date and a
 * single MonthMapping. Plain getters and setters expose them with no checks and no copying. Fields
 * stay null until set, and getters return the stored array references, so changes made through one
 * reference are seen by every holder of it.
 */
package com.zoho.nlp.narration.xml.handler;

import com.zoho.nlp.narration.xml.Date;
import com.zoho.nlp.narration.xml.DatePreposition;
import com.zoho.nlp.narration.xml.Function;
import com.zoho.nlp.narration.xml.MonthMapping;
import com.zoho.nlp.narration.xml.Numeric;
import com.zoho.nlp.narration.xml.Separator;
import com.zoho.nlp.narration.xml.TopBot;
import com.zoho.nlp.narration.xml.WindowFunction;
import com.zoho.nlp.narration.xml.WorkSpace;

public class NarrationTemplates {

	private WorkSpace[] workSpace;
	private Date date;
	/**
	 * numericType and dateType share the Numeric element type but are separate fields, each with
	 * its own getter and setter.
	 */
	private Numeric[] numericType;
	private Numeric[] dateType;
	private Function[] functions;
	private WindowFunction[] windowFunctions;
	private DatePreposition[] datePrepositions;
	private Separator[] separators;
	private TopBot[] topBots;
	private MonthMapping monthMapping;

	public TopBot[] getTopBots() {
		return topBots;
	}

	public void setTopBots(TopBot[] topBots) {
		this.topBots = topBots;
	}

	/**
	 * getDateprepositions and getDatepreposition both return the same field, and
	 * setDateprepositions is the only setter for it.
	 */
	public DatePreposition[] getDateprepositions() {
		return datePrepositions;
	}

	public Separator[] getSeparators() {
		return separators;
	}

	/**
	 * setFunctions and setFunction both assign the functions field, so whichever runs last wins.
	 */
	public void setFunctions(Function[] functions) {
		this.functions = functions;
	}

	public void setSeparators(Separator[] separators) {
		this.separators = separators;
	}

	public DatePreposition[] getDatepreposition() {
		return datePrepositions;
	}

	public void setDateprepositions(DatePreposition[] dateprepositions) {
		this.datePrepositions = dateprepositions;
	}

	public Function[] getFunctions() {
		return functions;
	}

	public void setFunction(Function[] functions) {
		this.functions = functions;
	}

	public void setWorkSpace(WorkSpace[] workSpace) {
		this.workSpace = workSpace;
	}

	public WorkSpace[] getWorkSpace() {
		return workSpace;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Numeric[] getNumericType() {
		return numericType;
	}

	public void setNumericType(Numeric[] numericType) {
		this.numericType = numericType;
	}

	public WindowFunction[] getWindowFunctions() {
		return windowFunctions;
	}

	public void setWindowFunctions(WindowFunction[] windowFunctions) {
		this.windowFunctions = windowFunctions;
	}

	public void setDateType(Numeric[] dateType) {
		this.dateType = dateType;
	}

	public Numeric[] getDateType() {
		return dateType;
	}
	
	public MonthMapping getMonthMapping() {
		return monthMapping;
	}

	public void setMonthMapping(MonthMapping monthMapping) {
		this.monthMapping = monthMapping;
	}


}
