/*
 * Holds parsed insight narration templates: workspaces, one date block, and arrays of functions,
 * date prepositions, separators and top/bottom entries. Setters store the given array references
 * and getters return them as stored, with no copying or validation.
 */
package com.zoho.nlp.insights.narration.xml;

import com.zoho.nlp.narration.xml.Date;
import com.zoho.nlp.narration.xml.DatePreposition;
import com.zoho.nlp.narration.xml.Function;
import com.zoho.nlp.narration.xml.Separator;
import com.zoho.nlp.narration.xml.TopBot;
import com.zoho.nlp.narration.xml.WorkSpace;

public class InsightsNarrationTemplates {
    private WorkSpace[] workSpace;

    private Date date;

    /**
     * Function here is the narration XML type, not the com.zoho.nlp.function.Function that the
     * handler uses as a lookup key.
     */
    private Function[] functions;

    private DatePreposition[] datePrepositions;
    
    private Separator[] separators;

    public TopBot[] getTopBots() {
		return topBots;
	}

	public void setTopBots(TopBot[] topBots) {
		this.topBots = topBots;
	}

	/**
	 * Like the other fields, it stays null until its setter is called.
	 */
	private TopBot[] topBots;
    
    public DatePreposition[] getDateprepositions() {
        return datePrepositions;
    }
    
    public Separator[] getSeparators() {
        return separators;
    }
    public void setFunctions(Function[] functions) {
        this.functions = functions;
    }

    public void setSeparators(Separator[] separators) {
        this.separators = separators;
    }
    
    /**
     * Returns the same field as getDateprepositions.
     */
    public DatePreposition[] getDatepreposition() {
        return datePrepositions;
    }

    public void setDateprepositions(DatePreposition[] dateprepositions) {
        this.datePrepositions = dateprepositions;
    }

    public Function[] getFunctions() {
        return functions;
    }

    /**
     * Assigns the same field as setFunctions, so whichever of the two is called last wins.
     */
    public void setFunction(Function[] functions) {
        this.functions = functions;
    }

    public void setWorkSpace(WorkSpace[] workspace) {
        this.workSpace = workspace;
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

}
