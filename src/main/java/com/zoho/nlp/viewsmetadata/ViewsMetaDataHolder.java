/*
 * Holds, for views, one match-finder model plus two lookup maps from view id to title and to
 * report type. The maps are returned directly, so callers fill them through the getters.
 */
package com.zoho.nlp.viewsmetadata;

import com.zoho.nlp.interpreter.NLPInterpreter;
import com.zoho.nlp.util.NLPUtil;

import java.util.HashMap;
import java.util.Map;

public class ViewsMetaDataHolder {	
	private final ViewsMetaDataMatchFinderModel  viewsMetaDataMatchFinderModel;
	private final Map<Long, String> viewIdVsTitle; 
	private final Map<Long, String> viewIdVsReportType; 
	
	public static final String ACTION_DATA_DATAMODEL_KEY = "actionDataModelKey";

	public ViewsMetaDataHolder() {
		NLPInterpreter nlpInterpreter = NLPUtil.getNLPInterpreterImpl();
		// Passes one less than the interpreter's minimum spelling-correction length as the
		// partial-match minimum. For example, 4 becomes 3.
		viewsMetaDataMatchFinderModel = new ViewsMetaDataMatchFinderModel(ACTION_DATA_DATAMODEL_KEY, (nlpInterpreter.getMinCharactersToMatchForSpellingCorrection().intValue() - 1));
		viewIdVsTitle = new HashMap<>();
		viewIdVsReportType = new HashMap<>();
	}

	public ViewsMetaDataMatchFinderModel getViewsMetaDataMatchFinderModel() {
		return viewsMetaDataMatchFinderModel;
	}
	

	public Map<Long, String> getViewIdVsTitle() {
		return viewIdVsTitle;
	}

	public Map<Long, String> getViewIdVsReportType() {
		return viewIdVsReportType;
	}
	
	/**
	 * Reports only the tree's estimated size; the two maps are not counted.
	 */
	public long getApproxMem(){
		return viewsMetaDataMatchFinderModel.getTree().getApproxMemBytes();
	}
	
	/**
	 * Returns null for a null id or an id with no entry. Otherwise it returns the stored report
	 * type.
	 */
	public String getViewTypeForId(Long viewId) {
		if (viewId != null && viewIdVsReportType != null && !viewIdVsReportType.isEmpty() && viewIdVsReportType.containsKey(viewId)) {
			return viewIdVsReportType.get(viewId);
		}
		return null;
	}
	
	/**
	 * Same lookup rules as getViewTypeForId, applied to the title map.
	 */
	public String getViewTitleForId(Long viewId) {
		if (viewId != null && viewIdVsTitle != null && !viewIdVsTitle.isEmpty() && viewIdVsTitle.containsKey(viewId)) {
			return viewIdVsTitle.get(viewId);
		}
		return null;
	}
}
