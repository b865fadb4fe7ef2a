/*
 * Answers a general-analysis question in three stages. First it parses the extracted concept JSON
 * into an output type, an optional periodicity and a list of algorithm names. Next it runs the
 * insight engine over the query's measures and dimensions, keeping both the insights and a summary
 * JSON in a data object. Finally it turns that object into a response. When algorithm names are
 * present, only "Min & Max" on peak-and-valley insights yields narrated lines and a chart;
 * otherwise the summary becomes either a table or one line of text. getQueryOutput therefore
 * expects the details and data produced by the two earlier methods.
 */
package com.zoho.nlp.raz.complexqueries.processor;

import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.DescriptiveInsights;
import com.zoho.nlp.insights.InsightService;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.engine.InsightSQLiteEngine;
import com.zoho.nlp.insights.group.InsightPriority;
import com.zoho.nlp.insights.insightdata.PeakAndValleyInsight;
import com.zoho.nlp.insights.insightdata.SumInsight;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.complexqueries.ComplexQueryConceptCondition;
import com.zoho.nlp.raz.complexqueries.ComplexQueryConceptCondition.Periodicity;
import com.zoho.nlp.raz.complexqueries.ComplexQueryMeta;
import com.zoho.nlp.raz.complexqueries.Concept;
import com.zoho.nlp.raz.complexqueries.OutputType;
import com.zoho.nlp.raz.complexqueries.computation.ComplexQueryData;
import com.zoho.nlp.raz.complexqueries.computation.GeneralAnalysisQueryData;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;
import com.zoho.nlp.raz.complexqueries.extraction.GeneralAnalysisConceptDetails;
import com.zoho.nlp.raz.complexqueries.interpretation.ComplexQueryOutput;
import com.zoho.nlp.raz.complexqueries.interpretation.CorrelationQueryOutput;
import com.zoho.nlp.raz.complexqueries.response.ColumnHeader;
import com.zoho.nlp.raz.complexqueries.response.HTMLResponse;
import com.zoho.nlp.raz.complexqueries.response.TableResponse;
import com.zoho.nlp.raz.complexqueries.response.TokenProperty;
import com.zoho.nlp.visualization.engine.VisualizationEngine;
import com.zoho.nlp.visualization.narration.InsightData;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each override casts its arguments to the general-analysis subtypes, so passing details or data
 * built by another processor throws ClassCastException.
 */
public class GeneralAnalysisComplexQueryProcessor extends ComplexQueryProcessor {
	@Override
	public ComplexQueryConceptDetails getQueryExtractionDetails(JSONObject conceptDetailsJSON) throws Exception {
		// getString throws a JSONException when "output_type" is missing, and any value other than
		// the three literals below leaves outputType null.
		String outputTypeString = conceptDetailsJSON.getString("output_type");
		ComplexQueryConceptCondition complexQueryConceptCondition = new ComplexQueryConceptCondition();
		Periodicity periodicity = null;

		OutputType outputType = null;
		if(outputTypeString.equals("what")) {
			outputType = OutputType.WHAT;
		} else if(outputTypeString.equals("boolean")) {
			outputType = OutputType.BOOLEAN;
		} else if(outputTypeString.equals("how_many")) {
			outputType = OutputType.HOW_MANY;
		}
		
		// A periodicity given as the literal text "null" is treated the same as an absent key, so
		// no periodicity is set on the condition.
		if(conceptDetailsJSON.has("periodicity") && !conceptDetailsJSON.getString("periodicity").equals("null")) {
			String periodicityString = conceptDetailsJSON.getString("periodicity");
			if(periodicityString.equalsIgnoreCase("YEARLY")) {
				periodicity = Periodicity.YEARLY;
			} else if(periodicityString.equalsIgnoreCase("QUARTERLY")) {
				periodicity = Periodicity.QUARTERLY;
			} else if(periodicityString.equalsIgnoreCase("MONTHLY")) {
				periodicity = Periodicity.MONTHLY;
			} else if(periodicityString.equalsIgnoreCase("WEEKLY")) {
				periodicity = Periodicity.WEEKLY;
			} else if(periodicityString.equalsIgnoreCase("DAILY")) {
				periodicity = Periodicity.DAILY;
			}
			// This runs even when the text matched none of the five names, in which case null is
			// stored explicitly.
			complexQueryConceptCondition.setPeriodicity(periodicity);			
		}
		GeneralAnalysisConceptDetails generalAnalysisConceptDetails = new GeneralAnalysisConceptDetails(Concept.GENERAL_ANALYSIS,outputType);
		if(conceptDetailsJSON.has("algorithms")&&conceptDetailsJSON.get("algorithms")!=null) {
			ArrayList<String> algorithmsList = new ArrayList<>();
			// Each element is cast to String, so a number or nested object in the array throws
			// ClassCastException.
			for(Object algo:conceptDetailsJSON.getJSONArray("algorithms")) {
				algorithmsList.add((String) algo);
			}
			// For example ["Min & Max"] becomes a one-element array. When the key is absent the
			// algorithms are never set, and getQueryOutput checks them against null to pick the
			// summary path.
			generalAnalysisConceptDetails.setAlgorithms(algorithmsList.toArray(new String[0]));
		}
		generalAnalysisConceptDetails.setComplexQueryConceptCondition(complexQueryConceptCondition);

		return generalAnalysisConceptDetails;
	}
	
	@Override
	public ComplexQueryData getComplexQueryData(ComplexQueryMeta complexQueryMeta,
			ComplexQueryConceptDetails queryDetails,
			ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) throws Exception {
		GeneralAnalysisConceptDetails generalAnalysisConceptDetails = (GeneralAnalysisConceptDetails) queryDetails;
		
		List<InsightMeasure> insightMeasureList = new ArrayList<>();
		List<InsightDimension> insightDimensionList = new ArrayList<>();
		// MEDIUM is the default and is raised only by the mixed-dimension case below.
		InsightPriority insightPriority = InsightPriority.MEDIUM;
		boolean hasDateColumn = false ;
		boolean hasNonDateColumn = false ;

		for(Measure measure:complexQueryMeta.getMeasures()) {
			insightMeasureList.add(InsightColumnUtil.getInsightMeasure(measure));
		}
		
		// Records whether the dimensions include a date column, a non-date column or both, while
		// converting each one for the engine.
		for(Dimension dimension:complexQueryMeta.getDimensions()) {
			if(dimension.getColumnType() == ColumnType.DATE) {
				hasDateColumn = true ;
			} else {
				hasNonDateColumn = true ;
			}	
			insightDimensionList.add(InsightColumnUtil.getInsightDimension(dimension));
		}
		
		// Set InsightPriority
		if(hasDateColumn && hasNonDateColumn) {
			insightPriority = InsightPriority.HIGH ;
		}

		InsightDimension[] insightDimensions = insightDimensionList.toArray(new InsightDimension[0]);
		InsightMeasure[] insightMeasures = insightMeasureList.toArray(new InsightMeasure[0]);

		// The engine is configured for English with "in" and the time zone from the processor's CE
		// configuration, and it carries the priority chosen above.
		DescriptiveIOConf descriptiveIOConf = new DescriptiveIOConf(InsightService.DEFAULT, Language.ENGLISH.getValue(), "in", complexQueryProcessorConfiguration.getCeConfiguration().getTimeZone());
		descriptiveIOConf.setInsightPriority(insightPriority);
		
		InsightSQLiteEngine insightSQLiteEngine = new InsightSQLiteEngine(complexQueryProcessorConfiguration.getDbDetails(), descriptiveIOConf, complexQueryProcessorConfiguration.getServiceContext());
		// An empty criteria array is passed, so the insights cover the whole data without filters.
		DescriptiveInsights insights = insightSQLiteEngine.getInsights(insightDimensions, insightMeasures, new InsightCriteria[0]);
		JSONObject jsonObject;
		
		// The summary is built from the same insights and column arrays. It is stored next to them
		// so that getQueryOutput can fall back to it.
		jsonObject = insightSQLiteEngine.getInsightSummary(insights, insightDimensions, insightMeasures, null, true);
		
		GeneralAnalysisQueryData generalAnalysisQueryData = new GeneralAnalysisQueryData(null);
		generalAnalysisQueryData.setDescriptiveInsights(insights);
		generalAnalysisQueryData.setJsonObject(jsonObject);
		
		return generalAnalysisQueryData;
	}
	
	@Override
	public ComplexQueryOutput getQueryOutput(ComplexQueryConceptDetails complexQueryConceptDetails, ComplexQueryData complexQueryData,
			ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) throws NLPException {
		ComplexQueryOutput complexQueryOutput = new CorrelationQueryOutput();
		GeneralAnalysisQueryData generalAnalysisQueryData = (GeneralAnalysisQueryData) complexQueryData;
		GeneralAnalysisConceptDetails generalAnalysisConceptDetails = (GeneralAnalysisConceptDetails) complexQueryConceptDetails;
		DescriptiveInsights descriptiveInsights = generalAnalysisQueryData.getDescriptiveInsights();
		// Maps 1-based line numbers to ordered token-to-style entries; insertion order is
		// preserved so the HTML lines come out in the order they were added.
		Map<Integer, Map<String, TokenProperty>> lineToTokens = new LinkedHashMap<>();
		JSONObject pictorialJSON=null;
		JSONObject chartJSON=null;
		InsightData insightData = null;
		// Algorithm-driven narration is used only when insights exist and names were parsed;
		// otherwise the precomputed summary is rendered.
		if(descriptiveInsights!=null && generalAnalysisConceptDetails.getAlgorithms() != null) {
			for(InsightData descriptiveID : descriptiveInsights.getInsightData()) {
				Map<String, TokenProperty> insight = new LinkedHashMap<>();
				for(String algo:generalAnalysisConceptDetails.getAlgorithms()) {
					// Only the exact name "Min & Max" is matched, and only against peak-and-valley
					// insights, so any other name adds no lines.
					if(algo.equals("Min & Max") && descriptiveID instanceof PeakAndValleyInsight) {
						VisualizationEngine visualizationEngine = new VisualizationEngine(descriptiveID);
						JSONObject narrationJSON = visualizationEngine.getNarrationJSON();
						JSONArray jsonArray = narrationJSON.getJSONArray("insightval");
						StringBuilder labelBuilder = new StringBuilder();
						// The narration's "insightval" tokens are joined with no separator to form
						// one line of text.
						for (int i = 0; i < jsonArray.length(); i++) {
							labelBuilder.append(jsonArray.getJSONObject(i).getString("token"));
						}
						insight.put(labelBuilder.toString(), new TokenProperty(false, "black"));
						// Using size()+1 keeps the line numbers consecutive from 1.
						lineToTokens.put(lineToTokens.size()+1, insight);
						// The chart and insightData are overwritten on each match. For example,
						// two peak-and-valley insights give two narrated lines but only the second
						// one's chart.
						pictorialJSON = visualizationEngine.getPictorialJSON();
						chartJSON = pictorialJSON.getJSONObject("pictorialval").getJSONObject("chart");	
						insightData = descriptiveID;
					}	
				}
			}
		} else {
			// The summary is either a table object with rows or plain text
			JSONObject insightSummaryJSON = generalAnalysisQueryData.getJsonObject().optJSONObject("insight_summary");
			if(insightSummaryJSON != null && insightSummaryJSON.has("rows")) {
				return getComplexQueryOutputForTable(insightSummaryJSON);
			}
			// getString throws if "insight_summary" is missing or holds an object without "rows".
			String insightSummary = generalAnalysisQueryData.getJsonObject().getString("insight_summary");
			Map<String, TokenProperty> line1Tokens= new LinkedHashMap<>();
			// The summary becomes the only line, flagged true, unlike the narrated lines, which
			// are flagged false.
			line1Tokens.put(insightSummary, new TokenProperty(true, "black"));
			lineToTokens.put(1, line1Tokens);			
		}
		String response = HTMLResponse.generateHTMLResponse(lineToTokens, false);
		complexQueryOutput.setHtmlResponse(response);
		JSONObject htmlJSON = new JSONObject();
		htmlJSON.put("type", "html");
		htmlJSON.put("value", response);
		JSONObject tableJSON = new JSONObject();
		tableJSON.put("type", "visual");
		// When nothing matched, chartJSON is null, and org.json's put with a null value removes
		// the key, so this entry then carries only its "type".
		tableJSON.put("value", chartJSON);
		JSONArray pictorialJSONArray = new JSONArray();
		pictorialJSONArray.put(htmlJSON);
		pictorialJSONArray.put(tableJSON);		
		
		complexQueryOutput.setPictorialJSONArray(pictorialJSONArray);
		// Stays null on the summary path and holds the last matched insight otherwise.
		complexQueryOutput.setInsightData(insightData);
		
		return complexQueryOutput;
	}

	/**
	 * Converts a summary with "columns" and "rows" arrays into a table keyed by column name, in
	 * column order.
	 */
	private ComplexQueryOutput getComplexQueryOutputForTable(JSONObject jsonObject) {
		ComplexQueryOutput complexQueryOutput = new CorrelationQueryOutput();		
		List<ColumnHeader> columnHeaders = new ArrayList<>();
		JSONArray columnsArray = jsonObject.getJSONArray("columns");
		for(Object column:columnsArray) {
			columnHeaders.add(new ColumnHeader(column.toString(), "PLAIN"));
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		List<String> rowDetails=new ArrayList<>();
		Map<String, Object> row1= new LinkedHashMap<>();
		JSONArray rowsArray = jsonObject.getJSONArray("rows");
		for(Object array:rowsArray) {
			rowDetails=new ArrayList<>();
			row1= new LinkedHashMap<>();
			// Each row must itself be a JSON array, or the cast throws ClassCastException.
			JSONArray row = (JSONArray) array;
			for(Object rowElement : row) {
				rowDetails.add(rowElement.toString());
			}
			// Empty rows are skipped, so a row [] adds nothing to the table.
			if(rowDetails.size() >0) {
				// Cells are paired with columns by position. With columns ["A","B"], the row
				// ["x","y","z"] gives A=x, B=y and drops z, while a row with one cell throws
				// IndexOutOfBoundsException.
				for(int i=0;i<columnHeaders.size();i++) {
					row1.put(columnHeaders.get(i).getName(), rowDetails.get(i));
				}
				rows.add(row1);
			}
		}
		JSONObject tableResponse = TableResponse.generateJSONOutput(columnHeaders,rows);
		JSONObject tableAndBarJson=new JSONObject();
		// The table is placed under the TABLE visualization name, which is the only key in the
		// pictorial JSON.
		tableAndBarJson.put(VizType.TABLE.name(),tableResponse);
		complexQueryOutput.setPictorialJSON(tableAndBarJson);		
		return complexQueryOutput;
	}
	
	/**
	 * Builds a two-column metric/value table in which only sum insights contribute rows.
	 */
	private ComplexQueryOutput getDefaultComplexQueryOutput(DescriptiveInsights descriptiveInsights) {
		ComplexQueryOutput complexQueryOutput = new CorrelationQueryOutput();
		
		List<ColumnHeader> columnHeaders = new ArrayList<>();
		columnHeaders.add(new ColumnHeader("Metrics", "PLAIN"));
		columnHeaders.add(new ColumnHeader("value", "PLAIN"));
		List<Map<String, Object>> rows = new ArrayList<>();
		List<String> rowDetails=new ArrayList<>();
		Map<String, Object> row1= new LinkedHashMap<>();
			for(InsightData descriptiveID : descriptiveInsights.getInsightData()) {
				rowDetails=new ArrayList<>();
				row1= new LinkedHashMap<>();
				VisualizationEngine visualizationEngine = new VisualizationEngine(descriptiveID);
				JSONObject jsonObject = visualizationEngine.getPictorialJSON();
				if(descriptiveID instanceof SumInsight) {
					// Reads the path pictorialval.widget.sum.primaryValue. Any missing object
					// along it throws a JSONException.
					JSONObject widgetJSON = jsonObject.getJSONObject("pictorialval").getJSONObject("widget");
					JSONObject sumJSON = widgetJSON.getJSONObject("sum").getJSONObject("primaryValue");
					JSONArray labelArray = sumJSON.getJSONObject("label").getJSONArray("value");
					StringBuilder labelBuilder = new StringBuilder();
					for (int i = 0; i < labelArray.length(); i++) {
						labelBuilder.append(labelArray.getJSONObject(i).getString("token"));
					}
					JSONObject dataObject = sumJSON.getJSONObject("data");
					// Missing prefix, value or suffix become empty strings. For example, prefix
					// "$", value "1,200" and no suffix give "$1,200".
					String prefix = dataObject.optString("prefix", "");
					String value = dataObject.optString("value", "");
					String suffix = dataObject.optString("suffix", "");				
					rowDetails.add(labelBuilder.toString());			
					rowDetails.add(prefix+value+suffix);
				}
				// Non-sum insights leave rowDetails empty, so they add no row.
				if(rowDetails.size() >0) {
					for(int i=0;i<columnHeaders.size();i++) {
						row1.put(columnHeaders.get(i).getName(), rowDetails.get(i));
					}
					rows.add(row1);
				}
			}
			JSONObject tableResponse = TableResponse.generateJSONOutput(columnHeaders,rows);
			JSONObject tableAndBarJson=new JSONObject();
			tableAndBarJson.put(VizType.TABLE.name(),tableResponse);
			complexQueryOutput.setPictorialJSON(tableAndBarJson);		
			return complexQueryOutput;	
	}
}
