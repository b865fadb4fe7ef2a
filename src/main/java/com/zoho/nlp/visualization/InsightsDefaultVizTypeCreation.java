/*
 * Loads an XML file that maps each insight subcategory type to a visualization type and subtype,
 * and returns the result in a holder. loadVizType first resolves the file's load properties from
 * the given file, name and language. It parses the XML only when loading is enabled, and returns
 * null when loading is disabled or the parse result is null. LoadinsightsLabelVsVizType then walks
 * the parsed subcategories and puts the finished map into the new holder.
 */
package com.zoho.nlp.visualization;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizSubType;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;
import com.zoho.nlp.visualization.xml.InsightSubCategory;
import com.zoho.nlp.visualization.xml.PictorialRepresentation;
import com.zoho.nlp.visualization.xml.PictorialRepresentationParseXML;
import com.zoho.nlp.visualization.xml.VisualCategory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.SAXException;

public class InsightsDefaultVizTypeCreation {

	private static final Logger LOGGER = Logger.getLogger(InsightsDefaultVizTypeCreation.class.getName());

	public static InsightsVizTypeHolder loadVizType(String vizTypeFileName, Language language, String file)
			throws NLPException, SAXException, IOException {
		FileLoaderProperties coreEntitiesLoaderProperties = LoaderPropertiesUtil.getFileLoaderProperties(file,
				vizTypeFileName, language);
		if (coreEntitiesLoaderProperties.isLoadingEnabled()) {
			// ParseXML returns a plain Object, so the result is cast to PictorialRepresentation
			// only after the null check.
			Object obj = PictorialRepresentationParseXML.ParseXML(coreEntitiesLoaderProperties.getFilePath());
			if (obj != null){
				PictorialRepresentation pictorialRepresentation = (PictorialRepresentation) obj;
				InsightsVizTypeHolder vizTypeHolder=new InsightsVizTypeHolder();
				LoadinsightsLabelVsVizType(pictorialRepresentation, vizTypeHolder);
				return vizTypeHolder;
			}
		}
		// Callers must handle null here, because a disabled loader and an empty parse result both
		// come back the same way.
		return null;
	}
	/**
	 * Builds a fresh map and installs it in the holder, even when there are no subcategories, in
	 * which case the map is empty.
	 */
	private static void LoadinsightsLabelVsVizType(PictorialRepresentation pictorialRepresentation,
			InsightsVizTypeHolder vizTypeHolder){
		try {
			if(pictorialRepresentation != null && vizTypeHolder != null){
				Map<String, Pair<VizType, VizSubType>> insightsVizTypeHolder = new HashMap<>();
				InsightSubCategory[] insightSubCategories = pictorialRepresentation.getInsightSubCategories();
				if(insightSubCategories != null) {
					for(InsightSubCategory insightSubCategory : insightSubCategories)
					{
						String type = insightSubCategory.getType();
						VisualCategory visualCategory =  insightSubCategory.getVisualCategory();
						// Entries with no type or no visual category are skipped; when two entries
						// share a type, HashMap.put keeps the later one.
						if(type != null && visualCategory != null) {
							VizType visualType = visualCategory.getType();
							VizSubType visualSubType = visualCategory.getSubType();
							// The pair can hold a null VizType or VizSubType if the visual
							// category leaves them unset.
							insightsVizTypeHolder.put(type, new Pair<>(visualType, visualSubType));
						}
					}
				}
				vizTypeHolder.setInsightsVizTypeHolder(insightsVizTypeHolder);
			}


		} catch (Exception e) {
			// Any exception is logged at INFO and not rethrown; if it occurs while the entries are
			// being read, the holder keeps its existing map.
			LOGGER.log(Level.INFO, "Exception while loading the XML for Pictorial Visualization Insights", e);
		}
	}
}
