/*
 * Static helpers for the diagnostic insight flow. Most methods copy cluster, table and column IDs,
 * names, column type and function from one column or criteria holder into another: InsightColumn,
 * InsightMeasure, InsightDimension, ExplainByColumn, AnalyzeColumn, DiagnosticCriteria,
 * InsightCriteria, and the computation-engine measure, dimension and criteria types. Other methods
 * assemble an InsightMeta, pick a finer date drill-down function from a data size, gather top
 * categorical values through the ComputationEngine, and sort explain-by columns into dimension and
 * measure groups. One method posts a JSON request over HTTP and returns the raw response. No
 * mutable state is shared between calls, but some converters set a flag on the columns they are
 * given.
 */
package com.zoho.nlp.insights.diagnostic.helper;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.AnalyticsUtil;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.TopDataFinderParams;
import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.dataholder.ReportEntities;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.diagnostic.ComputationEngineConversion;
import com.zoho.nlp.insights.diagnostic.DiagnosticFactorTopBot;
import com.zoho.nlp.insights.diagnostic.DiagnosticIndvCategoricalFactor;
import com.zoho.nlp.insights.diagnostic.DiagnosticTopBotCategoricalFactor;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.dataholder.AnalyzeColumn;
import com.zoho.nlp.insights.diagnostic.dataholder.CausalColumns;
import com.zoho.nlp.insights.diagnostic.dataholder.DateColumn;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticCriteria;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticEntities;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticMeasure;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainBy;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainByColumn;
import com.zoho.nlp.insights.diagnostic.meta.DiagnosticTopBottomValueType;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.narration.AltToken;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.topbot.TopBottomCriteria;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members. The one static array is read by getTextDimensionDatatypes.
 */
public class DiagnosticUtil {

	private static final Logger LOGGER = Logger.getLogger(DiagnosticUtil.class.getName());

	/**
	 * Builds a JSON body with the email as UserSpaceEmailId, a fixed bean name, the method name
	 * getISCSignature and an empty argument array. It POSTs that body to a fixed engine endpoint
	 * with a fixed action query string. A new HttpClient is created on each call. The method
	 * returns the whole response body only on status 200 and returns null for any other status.
	 * Network failures from executeMethod propagate as IOException.
	 */
	public static String getISCSignature(String emailId) throws IOException {
		String reqURL = "https://engine-host.example/TestEngine";
		HttpClient client = new HttpClient();
		PostMethod postMethod = new PostMethod(reqURL);
		postMethod.setRequestHeader("Content-Type", "application/json");
		// setQueryString replaces the whole query part of the request URL with this single action
		// parameter.
		postMethod.setQueryString("ZDBACTION=JSONEXECUTEBEAN");
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("UserSpaceEmailId", emailId);
		jsonObj.put("BeanName", "APIUtilBean");
		jsonObj.put("MethodName", "getISCSignature");
		jsonObj.put("Arguments", new JSONArray());
		StringRequestEntity requestEntity = new StringRequestEntity(jsonObj.toString());
		postMethod.setRequestEntity(requestEntity);
		int statusCode = client.executeMethod(postMethod);
		if (statusCode == 200) {
			byte[] responseBody = postMethod.getResponseBody();
			// The String(byte[]) constructor decodes with the platform default charset, so
			// non-ASCII bytes in the reply depend on the JVM's locale settings.
			return new String(responseBody);
		}
		return null;
	}

	/**
	 * Resolves each IDHolder through the data model to get its table name, column name and column
	 * type. It then builds a CausalColumns with no function. The output array has the same length
	 * and order as the input. A null input array throws NullPointerException at the loop.
	 */
	public static CausalColumns[] getCausalColumns(IDHolder[] causalFactors, DBDetails dbDetails) {
		List<CausalColumns> causalFactorColumns = new ArrayList<>();
		for (IDHolder idholder : causalFactors) {
			Long clusterID = idholder.getClusterID();
			Long tableID = idholder.getTableID();
			Long columnID = idholder.getColumnID();
			// Makes one metadata lookup per causal factor, so the cost grows linearly with the
			// number of factors.
			MetaDataInfo metaDataInfo = DataModelAPI.getMetaDataInfo(dbDetails, clusterID, tableID, columnID);
			String tableName = metaDataInfo.getTableName();
			String columnName = metaDataInfo.getColumnName();
			ColumnType columnType = metaDataInfo.getColumnType();
			// The trailing null is the function slot, because causal factors carry no aggregation.
			CausalColumns causalColumns = new CausalColumns(clusterID, tableID, columnID, tableName, columnName,
					columnType, null);
			causalFactorColumns.add(causalColumns);
		}
		return causalFactorColumns.toArray(new CausalColumns[causalFactorColumns.size()]);
	}

	/**
	 * Copies each InsightColumn's IDs, names, type and function into a new ExplainByColumn,
	 * keeping the input order. As a side effect, every input column is marked as a chart column,
	 * so the caller's objects are changed. The dbDetails argument is not read by this body.
	 */
	public static ExplainByColumn[] convertInsightColumnToExplainByColumns(InsightColumn[] dimensions,
			DBDetails dbDetails) {
		List<ExplainByColumn> explainByColumns = new ArrayList<>();
		for (InsightColumn dimension : dimensions) {
			Long clusterID = dimension.getClusterID();
			Long tableID = dimension.getTableID();
			Long columnID = dimension.getColumnID();
			String tableName = dimension.getTableName();
			String columnName = dimension.getColumnName();
			ColumnType columnType = dimension.getColumnType();
			// This mutates the caller's InsightColumn in place. Code that later reads
			// isChartColumn on these dimensions sees true.
			dimension.setIsChartColumn(true);
			Function function = dimension.getFunction();
			ExplainByColumn explainByColumn = new ExplainByColumn(clusterID, tableID, columnID, tableName, columnName,
					columnType, function);
			explainByColumns.add(explainByColumn);
		}
		return explainByColumns.toArray(new ExplainByColumn[explainByColumns.size()]);
	}

	/**
	 * Single-column form of the array overload above, with the same side effect of marking the
	 * column as a chart column. A null input yields null instead of throwing.
	 */
	public static ExplainByColumn convertInsightColumnToExplainByColumns(InsightColumn dimension) {
		if (dimension != null) {
			Long clusterID = dimension.getClusterID();
			Long tableID = dimension.getTableID();
			Long columnID = dimension.getColumnID();
			String tableName = dimension.getTableName();
			String columnName = dimension.getColumnName();
			ColumnType columnType = dimension.getColumnType();
			dimension.setIsChartColumn(true);
			Function function = dimension.getFunction();
			return new ExplainByColumn(clusterID, tableID, columnID, tableName, columnName,
					columnType, function);
		}
		return null;
	}

	/**
	 * Copies the measure's identity and function into an AnalyzeColumn, then adds its format. The
	 * measure's display column name is stored as the synonym used, so narration can keep the
	 * user's wording.
	 */
	public static AnalyzeColumn convertInsightMeasuresToAnalyzeColumn(InsightMeasure measure) {
		List<AnalyzeColumn> analyzeMeasures = new ArrayList<>();
		AnalyzeColumn analyzeColumnInsightMeasure = new AnalyzeColumn(measure.getClusterID(), measure.getTableID(),
				measure.getColumnID(), measure.getTableName(), measure.getColumnName(), measure.getColumnType(),
				measure.getFunction());
		analyzeColumnInsightMeasure.setFormat(measure.getFormat());
		analyzeColumnInsightMeasure.setSynonymUsed(measure.getDisplayColumnName());
		return analyzeColumnInsightMeasure;
	}

	/**
	 * Accepts any InsightColumn despite the parameter name. Only IDs, names, type and function are
	 * carried over; format and display name are dropped.
	 */
	public static InsightDimension convertInsightColumnToInsightDimension(InsightColumn measure) {
		return new InsightDimension(measure.getClusterID(), measure.getTableID(),
				measure.getColumnID(), measure.getTableName(), measure.getColumnName(), measure.getColumnType(),
				measure.getFunction());
	}

	/**
	 * Converts the analyze column and the explain-by columns into computation-engine measures and
	 * dimensions, then flattens them into two index-aligned lists. All dimensions come first, then
	 * all measures. For example, one dimension D and one measure M give names [D, M] and types
	 * [type of D, type of M]. String.valueOf turns a null column type into the text "null" rather
	 * than throwing.
	 */
	public static Pair<List<String>, List<String>> getColumnNamesAndTypes(AnalyzeColumn analyzeColumn,
			ExplainByColumn[] explainByColumns) {
		Pair<ComputationMeasure[], ComputationDimension[]> colIndices = ComputationEngineConversion
				.convertExplainByColumnsToMeasuresDimensions(analyzeColumn, explainByColumns);
		ComputationMeasure[] computationMeasureArray = colIndices.getFirst();
		ComputationDimension[] computationDimensionArray = colIndices.getSecond();

		List<String> columnNames = new ArrayList<>();
		List<String> columnTypes = new ArrayList<>();

		// Get column names and types for dimensions
		for (ComputationDimension column : computationDimensionArray) {
			columnNames.add(column.getColumnName());
			columnTypes.add(String.valueOf(column.getColumnType()));
		}

		// Get column names and types for measures
		for (ComputationMeasure col : computationMeasureArray) {
			columnNames.add(col.getColumnName());
			columnTypes.add(String.valueOf(col.getColumnType()));
		}

		return new Pair<>(columnNames, columnTypes);
	}

	/**
	 * Returns the explain-by columns as dimensions in input order, followed by the analyze column
	 * as the last element. For n explain-by columns the array has n + 1 entries, and the analyze
	 * column is always at index n.
	 */
	public static InsightDimension[] convertToInsightDimension(AnalyzeColumn analyzeColumn,
			ExplainByColumn[] explainByColumns) {
		List<InsightDimension> insightDimensions = new ArrayList<>();

		for (ExplainByColumn explainByColumn : explainByColumns) {
			InsightDimension explainByInsightDimension = new InsightDimension(explainByColumn.getClusterID(),
					explainByColumn.getTableID(), explainByColumn.getColumnID(), explainByColumn.getTableName(),
					explainByColumn.getColumnName(), explainByColumn.getColumnType(), explainByColumn.getFunction());
			insightDimensions.add(explainByInsightDimension);
		}

		InsightDimension analyzeInsightDimension = new InsightDimension(analyzeColumn.getClusterID(),
				analyzeColumn.getTableID(), analyzeColumn.getColumnID(), analyzeColumn.getTableName(),
				analyzeColumn.getColumnName(), analyzeColumn.getColumnType(), analyzeColumn.getFunction());
		insightDimensions.add(analyzeInsightDimension);

		return insightDimensions.toArray(new InsightDimension[0]);
	}

	public static InsightDimension convertToInsightDimension(ExplainByColumn explainByColumn) {
		return new InsightDimension(explainByColumn.getClusterID(), explainByColumn.getTableID(),
				explainByColumn.getColumnID(), explainByColumn.getTableName(), explainByColumn.getColumnName(),
				explainByColumn.getColumnType(), explainByColumn.getFunction());
	}

	/**
	 * Assembles the InsightMeta for a diagnostic run. It holds exactly one measure, built from the
	 * analyze column. It holds at most one dimension, the first date dimension among the report's
	 * dimensions. The diagnostic criteria become the focused criteria, and the report's own
	 * criteria become the general criteria.
	 */
	public static InsightMeta constructInsightMeta(DiagnosticEntities diagnosticEntities,
			ReportEntities reportEntities) {
		InsightMeasure insightMeasure = convertToInsightMeasures(diagnosticEntities.getAnalyzeColumn());
		InsightMeta insightMeta = new InsightMeta();
		List<InsightDimension> insightDimensions = new ArrayList<>();
		List<InsightMeasure> insightMeasures = new ArrayList<>();
		// getFirst() of the returned pair holds the date dimensions. The non-date half is ignored
		// here.
		InsightDimension[] dateDimension = InsightFinderUtil
				.getDateAndNonDateDimIndeces(reportEntities.getInsightDimensions()).getFirst();
		// When the report has no date dimension, the meta gets an empty dimensions array rather
		// than null.
		if (dateDimension != null && dateDimension.length > 0) {
			insightDimensions.add(dateDimension[0]);
		}
		insightMeasures.add(insightMeasure);
		// A null or empty diagnostic criteria array comes back as null, so the focused criteria
		// may be null.
		InsightCriteria[] targetCriteria = convertDiagnostiCriteriaToInsightCriteria(
				diagnosticEntities.getDiagnosticCriteria());
		insightMeta.setFocusedCriteria(targetCriteria);
		insightMeta.setCriteria(reportEntities.getInsightCriteria());
		insightMeta.setDimensions(insightDimensions.toArray(new InsightDimension[0]));
		insightMeta.setMeasures(insightMeasures.toArray(new InsightMeasure[0]));
		return insightMeta;
	}

	/**
	 * Copies a date InsightDimension's identity, type and function into the DateColumn holder.
	 */
	public static DateColumn convertToDiagnosticDate(InsightDimension dateDimension) {
		return new DateColumn(dateDimension.getClusterID(), dateDimension.getTableID(),
				dateDimension.getColumnID(), dateDimension.getTableName(), dateDimension.getColumnName(),
				dateDimension.getColumnType(), dateDimension.getFunction());
	}

	/**
	 * Array form converts every explain-by column to an InsightMeasure in order. Unlike
	 * convertToInsightMeasure below, it does not copy the format.
	 */
	public static InsightMeasure[] convertToInsightMeasures(ExplainByColumn[] explainByColumns) {
		List<InsightMeasure> insightMeasures = new ArrayList<>();

		for (ExplainByColumn explainByColumn : explainByColumns) {
			InsightMeasure explainByInsightMeasures = new InsightMeasure(explainByColumn.getClusterID(),
					explainByColumn.getTableID(), explainByColumn.getColumnID(), explainByColumn.getTableName(),
					explainByColumn.getColumnName(), explainByColumn.getColumnType(), explainByColumn.getFunction());
			insightMeasures.add(explainByInsightMeasures);
		}
		return insightMeasures.toArray(new InsightMeasure[0]);
	}

	/**
	 * Single-column form that also carries the column's format onto the measure.
	 */
	public static InsightMeasure convertToInsightMeasure(ExplainByColumn explainByColumn) {
		InsightMeasure insightMeasure = new InsightMeasure(explainByColumn.getClusterID(), explainByColumn.getTableID(),
				explainByColumn.getColumnID(), explainByColumn.getTableName(), explainByColumn.getColumnName(),
				explainByColumn.getColumnType(), explainByColumn.getFunction());
		insightMeasure.setFormat(explainByColumn.getFormat());
		return insightMeasure;
	}

	/**
	 * Builds the target measure from the analyze column, with its format and with the display
	 * column name as the synonym used. Both constructInsightMeta and
	 * convertToInsightMeasuresAndDimensions rely on this form.
	 */
	public static InsightMeasure convertToInsightMeasures(AnalyzeColumn analyzeColumn) {
		List<InsightMeasure> insightMeasures = new ArrayList<>();
		InsightMeasure explainByInsightMeasures = new InsightMeasure(analyzeColumn.getClusterID(),
				analyzeColumn.getTableID(), analyzeColumn.getColumnID(), analyzeColumn.getTableName(),
				analyzeColumn.getColumnName(), analyzeColumn.getColumnType(), analyzeColumn.getFunction());
		explainByInsightMeasures.setFormat(analyzeColumn.getFormat());
		explainByInsightMeasures.setSynonymUsed(analyzeColumn.getDisplayColumnName());
		insightMeasures.add(explainByInsightMeasures);
		return explainByInsightMeasures;
	}

	/**
	 * Returns names in array order. The result lines up index by index with getColumnTypes for the
	 * same array.
	 */
	public static List<String> getColumnNames(InsightDimension[] columns) {
		List<String> columnNames = new ArrayList<>();
		for (InsightDimension column : columns) {
			columnNames.add(column.getColumnName());
		}
		return columnNames;
	}

	/**
	 * Each type is rendered with String.valueOf, so a null type becomes the text "null".
	 */
	public static List<String> getColumnTypes(InsightDimension[] columns) {
		List<String> columnTypes = new ArrayList<>();
		for (InsightDimension column : columns) {
			columnTypes.add(String.valueOf(column.getColumnType()));
		}
		return columnTypes;
	}

	/**
	 * Null-safe field-by-field copy. It carries the criteria type, standard criteria, include
	 * flag, values, function, the zia flag and the date criteria values. A null input returns
	 * null.
	 */
	public static DiagnosticCriteria convertInsightCriteriaToDiagnosticCriteria(InsightCriteria insightCriteria) {
		if (insightCriteria != null) {
			Long clusterId = insightCriteria.getClusterID();
			Long tableID = insightCriteria.getTableID();
			Long columnId = insightCriteria.getColumnID();
			String tableName = insightCriteria.getTableName();
			String columnName = insightCriteria.getColumnName();
			ColumnType columnType = insightCriteria.getColumnType();
			CriteriaType criteriaType = insightCriteria.getCriteriaType();
			StandardCriteria stdCriteria = insightCriteria.getStandardCriteria();
			boolean isCriteriaIncluded = insightCriteria.isCriteriaIncluded();
			String[] criteriaValues = insightCriteria.getCriteriaValues();
			Function function = insightCriteria.getFunction();
			DiagnosticCriteria diagnosticCriteria = new DiagnosticCriteria(clusterId, tableID, columnId, tableName,
					columnName, columnType, function, criteriaType, stdCriteria, isCriteriaIncluded, criteriaValues);
			diagnosticCriteria.setZiaCriteria(insightCriteria.isZiaCriteria());
			diagnosticCriteria.setDateCriteriaValues(insightCriteria.getDateCriteriaValues());
			return diagnosticCriteria;
		}
		return null;
	}

	/**
	 * Reverse of the conversion above. The InsightCriteria constructor takes no values, so
	 * criteria values and date criteria values are set afterwards through setters. A null input
	 * returns null.
	 */
	public static InsightCriteria convertDiagnosticCriteriaToInsightCriteria(DiagnosticCriteria diagnosticCriteria) {
		if (diagnosticCriteria != null) {
			Long clusterId = diagnosticCriteria.getClusterID();
			Long tableID = diagnosticCriteria.getTableID();
			Long columnId = diagnosticCriteria.getColumnID();
			String tableName = diagnosticCriteria.getTableName();
			String columnName = diagnosticCriteria.getColumnName();
			ColumnType columnType = diagnosticCriteria.getColumnType();
			CriteriaType criteriaType = diagnosticCriteria.getCriteriaType();
			StandardCriteria stdCriteria = diagnosticCriteria.getStandardCriteria();
			boolean isCriteriaIncluded = diagnosticCriteria.isCriteriaIncluded();
			diagnosticCriteria.getCriteriaValues();
			Function function = diagnosticCriteria.getFunction();
			InsightCriteria insightCriteria = new InsightCriteria(clusterId, tableID, columnId, tableName, columnName,
					columnType, function, criteriaType, stdCriteria, isCriteriaIncluded);
			insightCriteria.setZiaCriteria(diagnosticCriteria.isZiaCriteria());
			insightCriteria.setCriteriaValues(diagnosticCriteria.getCriteriaValues());
			insightCriteria.setDateCriteriaValues(diagnosticCriteria.getDateCriteriaValues());
			return insightCriteria;
		}
		return null;
	}

	/**
	 * Converts each element in order. Null elements become null entries. A null or empty input
	 * array returns null, not an empty array, so callers must null-check the result.
	 */
	public static DiagnosticCriteria[] convertInsightCriteriaToDiagnosticCriteria(InsightCriteria[] insightCriterias) {
		if (insightCriterias != null && insightCriterias.length > 0) {
			List<DiagnosticCriteria> criteriaList = new ArrayList<>();
			for (InsightCriteria criteria : insightCriterias) {
				criteriaList.add(DiagnosticUtil.convertInsightCriteriaToDiagnosticCriteria(criteria));
			}
			return criteriaList.toArray(new DiagnosticCriteria[criteriaList.size()]);
		}
		return null;
	}

	/**
	 * Array form of the reverse conversion. It has the same rules: null or empty input gives null,
	 * and null elements stay null.
	 */
	public static InsightCriteria[] convertDiagnostiCriteriaToInsightCriteria(
			DiagnosticCriteria[] diagnosticCriterias) {
		if (diagnosticCriterias != null && diagnosticCriterias.length > 0) {
			List<InsightCriteria> criteriaList = new ArrayList<>();
			for (DiagnosticCriteria criteria : diagnosticCriterias) {
				criteriaList.add(DiagnosticUtil.convertDiagnosticCriteriaToInsightCriteria(criteria));
			}
			return criteriaList.toArray(new InsightCriteria[criteriaList.size()]);
		}
		return null;
	}

	/**
	 * Returns a TEXT-style meta alt token whose text is the fixed string Key_Influencers.
	 * Narration code can use it as a tag for this insight type.
	 */
	public static AltToken getMetaAsAltToken() {
		StringBuilder meta = new StringBuilder();
		meta.append("Key_Influencers");
		return new AltToken(AltToken.Style.TEXT, AltToken.Type.META_ALT_TOKEN, meta.toString());
	}

	/**
	 * Plain copy of each column into an ExplainByColumn, in order. Unlike
	 * convertInsightColumnToExplainByColumns, it does not mark the inputs as chart columns.
	 */
	public static ExplainByColumn[] convertToExplainByColumns(InsightColumn[] insightColumns) {
		List<ExplainByColumn> explainByColumns = new ArrayList<>();

		for (InsightColumn col : insightColumns) {
			ExplainByColumn explainByColumn = new ExplainByColumn(col.getClusterID(), col.getTableID(),
					col.getColumnID(), col.getTableName(), col.getColumnName(), col.getColumnType(), col.getFunction());
			explainByColumns.add(explainByColumn);
		}
		return explainByColumns.toArray(new ExplainByColumn[0]);
	}

	/**
	 * Returns all dimensions first, then every measure except the one being analyzed. The analyzed
	 * measure is recognised only by column name. For example, with measures Sales and Profit and
	 * analyze column Sales, only Profit is added. A measure with the same name from another table
	 * would also be skipped.
	 */
	public static ExplainByColumn[] convertToExplainByColumns(InsightDimension[] insightDimensions,
			InsightMeasure[] insightMeasures, AnalyzeColumn analyzeColumn) {
		List<ExplainByColumn> explainByColumns = new ArrayList<>();

		for (InsightDimension dimension : insightDimensions) {
			ExplainByColumn explainByColumn = new ExplainByColumn(dimension.getClusterID(), dimension.getTableID(),
					dimension.getColumnID(), dimension.getTableName(), dimension.getColumnName(),
					dimension.getColumnType(), dimension.getFunction());
			explainByColumns.add(explainByColumn);
		}

		for (InsightMeasure measure : insightMeasures) {
			// Calls equals on the analyze column's name, so that name must be non-null whenever
			// measures is non-empty.
			if (!analyzeColumn.getColumnName().equals(measure.getColumnName())) {
				ExplainByColumn explainByColumn = new ExplainByColumn(measure.getClusterID(), measure.getTableID(),
						measure.getColumnID(), measure.getTableName(), measure.getColumnName(), measure.getColumnType(),
						measure.getFunction());
				explainByColumns.add(explainByColumn);
			}
		}
		return explainByColumns.toArray(new ExplainByColumn[0]);
	}

	/**
	 * Maps the diagnostic top/bottom settings onto a TopBottomCriteria. Only the VALUE value type
	 * maps to VALUE; every other value type becomes PERCENTAGE. Only TOP maps to TOP; any other
	 * value becomes BOTTOM. The numeric count or percentage is copied unchanged.
	 */
	public static TopBottomCriteria convertDiagnosticTopBotCriteria(
			DiagnosticTopBotCategoricalFactor diagnosticTopBotCategoricalFactor) {
		TopBottomCriteria.TopBottomValueType topBottomValueType = (diagnosticTopBotCategoricalFactor.getDiagnostictopBottomValueType() == DiagnosticTopBottomValueType.VALUE)
				? TopBottomCriteria.TopBottomValueType.VALUE
				: TopBottomCriteria.TopBottomValueType.PERCENTAGE;
		TopBottomCriteria.TopBottomType topBottomType = (diagnosticTopBotCategoricalFactor
				.getDiagnosticFactorTopBot() == DiagnosticFactorTopBot.TOP) ? TopBottomCriteria.TopBottomType.TOP
						: TopBottomCriteria.TopBottomType.BOTTOM;
		TopBottomCriteria topBottomCriteria = new TopBottomCriteria();
		topBottomCriteria.setTypeTopBottom(topBottomType);
		topBottomCriteria.setTypeOfValue(topBottomValueType);
		topBottomCriteria.setNumericValue(diagnosticTopBotCategoricalFactor.getDiagnosticFactorTopBotValue());
		return topBottomCriteria;
	}

	/**
	 * Splits explain-by columns into measures and dimensions for insight finding. The target
	 * measure from the analyze column is always first in the measures. The LinkedHashSets keep
	 * first-seen order and drop entries that the holders' equals considers the same.
	 */
	public static Pair<InsightMeasure[], InsightDimension[]> convertToInsightMeasuresAndDimensions(
			AnalyzeColumn analyzeColumn, ExplainBy[] explainBy) {
		Set<InsightMeasure> insightMeasureSet = new LinkedHashSet<>();
		Set<InsightDimension> insightDimensionSet = new LinkedHashSet<>();
		InsightMeasure targetMeasure = convertToInsightMeasures(analyzeColumn);
		insightMeasureSet.add(targetMeasure);
		for (ExplainBy explainByCol : explainBy) {
			ExplainByColumn column = explainByCol.getExplainByColumn();
			Long clusterID = column.getClusterID();
			Long tableID = column.getTableID();
			Long columnID = column.getColumnID();
			String tableName = column.getTableName();
			String columnName = column.getColumnName();
			ColumnType columnType = column.getColumnType();
			Function function = column.getFunction();
			// A measure-typed column becomes a dimension when its function is ACTUAL or RANGE, and
			// ACTUAL is rewritten to RANGE. Any other function keeps the column as a measure. For
			// example, Price with ACTUAL becomes a RANGE dimension, while Price with SUM stays a
			// SUM measure.
			if (InsightFinderUtil.getMeasureColumnTypes().contains(columnType)) {
				Function explainByFunction = (function == Function.ACTUAL) ? Function.RANGE : function;

				if (explainByFunction.equals(Function.RANGE)) {
					insightDimensionSet.add(new InsightDimension(clusterID, tableID, columnID, tableName, columnName,
							columnType, explainByFunction, column.isFormulaColumn(), column.getColPriority()));
				} else {
					insightMeasureSet.add(new InsightMeasure(clusterID, tableID, columnID, tableName, columnName,
							columnType, explainByFunction, column.isFormulaColumn(), column.getColPriority()));
				}
			} else {
				// Non-measure columns count as measures only when aggregated with COUNT or
				// DISTINCT_COUNT. For example, Region with COUNT becomes a measure, while Region
				// with ACTUAL becomes a dimension.
				if (function == Function.COUNT || function == Function.DISTINCT_COUNT) {
					insightMeasureSet.add(new InsightMeasure(clusterID, tableID, columnID, tableName, columnName,
							columnType, function, column.isFormulaColumn(), column.getColPriority()));
				} else {
					// This branch uses the seven-argument conversion, so the formula-column flag
					// and column priority are not carried over, unlike the other three branches.
					InsightDimension explainByDimension = convertToInsightDimension(column);
					insightDimensionSet.add(explainByDimension);
				}
			}
		}
		return new Pair<>(insightMeasureSet.toArray(new InsightMeasure[0]),
				insightDimensionSet.toArray(new InsightDimension[0]));
	}

	/**
	 * Null-safe copy of the analyze column's IDs, names, type and function into a
	 * DiagnosticMeasure. Format and display name are not copied.
	 */
	public static DiagnosticMeasure convertAnalyzeColumnToDiagnosticMeasure(AnalyzeColumn analyzeColumn) {
		if (analyzeColumn != null) {
			Long clusterId = analyzeColumn.getClusterID();
			Long tableID = analyzeColumn.getTableID();
			Long columnId = analyzeColumn.getColumnID();
			String tableName = analyzeColumn.getTableName();
			String columnName = analyzeColumn.getColumnName();
			Function function = analyzeColumn.getFunction();
			ColumnType columnType = analyzeColumn.getColumnType();
			return new DiagnosticMeasure(clusterId, tableID, columnId, tableName,
					columnName, columnType, function);
		}
		return null;
	}

	/**
	 * Null-safe mapping to a ComputationMeasure. Column type and function are translated into the
	 * engine's own enums by ComputationEngineConversion, and the measure's format is passed
	 * through. The slot before the format is passed as null.
	 */
	public static ComputationMeasure convertDiagnosticMeasureToComputationMeasure(
			DiagnosticMeasure diagnosticMeasure) {
		if (diagnosticMeasure != null) {
			Long clusterId = diagnosticMeasure.getClusterID();
			Long tableID = diagnosticMeasure.getTableID();
			Long columnId = diagnosticMeasure.getColumnID();
			String tableName = diagnosticMeasure.getTableName();
			String columnName = diagnosticMeasure.getColumnName();
			Function function = diagnosticMeasure.getFunction();
			ColumnType columnType = diagnosticMeasure.getColumnType();
			return new ComputationMeasure(clusterId, tableID, columnId, tableName,
					columnName, ComputationEngineConversion.getComputationColumnType(columnType),
					ComputationEngineConversion.getComputationColumnFunction(function), null,
					diagnosticMeasure.getFormat());
		}
		return null;
	}

	/**
	 * Finds the categorical values worth examining for one explain-by column. It asks the
	 * computation engine twice for the top values of the factor's measure grouped by that column:
	 * first under the target criteria, then under the comparator criteria. It returns the union of
	 * both results. For example, a top 3 of {A,B,C} for the target and {B,C,D} for the comparator
	 * gives four values.
	 */
	public static DiagnosticIndvCategoricalFactor getDiagnosticIndvCategoricalFactor(ExplainByColumn explainByColumn,
			DiagnosticTopBotCategoricalFactor diagnosticTopBotCategoricalFactor, DiagnosticCriteria targetCriteria,
			DiagnosticCriteria comparatorCriteria, DiagnosticIOConf diagnosticIOConf) throws NLPException {
		ComputationMeasure computationMeasure = convertDiagnosticMeasureToComputationMeasure(
				diagnosticTopBotCategoricalFactor.getDiagnosticMeasure());
		// Fully qualified because this is a different ComputationEngineConversion, from the
		// insights package. The simple name already refers to the diagnostic package's class.
		ComputationDimension computationDimension = com.zoho.nlp.insights.ComputationEngineConversion
				.convertInsightDimToComputationDim(DiagnosticUtil.convertToInsightDimension(explainByColumn));
		ComputationEngine computationEngine = diagnosticIOConf.getComputationEngine();
		ComputationCriteria[] computationCriteria = new ComputationCriteria[] {
				ComputationEngineConversion.convertDiagnosticCriteriaToComputationCriteria(targetCriteria) };
		// The top/bottom value from the factor sets how many grouped values the engine returns.
		// The date category is the insight default.
		TopDataFinderParams topDataFinderParams = new TopDataFinderParams(computationMeasure, computationDimension,
				computationCriteria, diagnosticIOConf.getcNEngineConfiguration(),
				diagnosticTopBotCategoricalFactor.getDiagnosticFactorTopBotValue(),
				InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
		String[] targetCriteriaValues = computationEngine.getTopDataGroupByDimension(topDataFinderParams);
		// Without a comparator (a single period diagnosed) the second run has no criteria.
		computationCriteria = comparatorCriteria != null ? new ComputationCriteria[] {
				ComputationEngineConversion.convertDiagnosticCriteriaToComputationCriteria(comparatorCriteria) } : new ComputationCriteria[0];
		topDataFinderParams = new TopDataFinderParams(computationMeasure, computationDimension, computationCriteria,
				diagnosticIOConf.getcNEngineConfiguration(),
				diagnosticTopBotCategoricalFactor.getDiagnosticFactorTopBotValue(),
				InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
		String[] comparatorCriteriaValues = computationEngine.getTopDataGroupByDimension(topDataFinderParams);
		// The HashSet removes values that appear in both runs. It does not keep the engine's
		// ranking order, so finalValues comes out in unspecified order.
		HashSet<String> set = new HashSet<>(Arrays.asList(targetCriteriaValues));
		set.addAll(Arrays.asList(comparatorCriteriaValues));
		String[] finalValues = set.toArray(new String[] {});
		return new DiagnosticIndvCategoricalFactor(
				finalValues);
	}

	/**
	 * Picks how finely to drill into a date dimension given a data size. It starts at the first
	 * finer function allowed after the dimension's current one and descends through year, quarter,
	 * month, week and full date. At each level the size is compared with that level's limit. If no
	 * finer function is allowed, the method returns null.
	 */
	public static Function getBestDrillDownFunction(int razDataSize, InsightDimension dateDim) {
		int MAX_YEAR_SIZE = 1000;
		int MAX_QUARTER_SIZE = 2500;
		int MAX_MONTH_SIZE = 833;
		int MAX_WEEK_SIZE = 192;
		int MAX_DAY_SIZE = 27;

		Function dateFunction = dateDim.getFunction();
		Function descendantDateFunction = InsightFinderUtil.getAllowedDescendantDateFunction(dateFunction, dateDim);
		if (descendantDateFunction != null) {
			return getBestFunctionRecursively(dateDim, descendantDateFunction, razDataSize, MAX_YEAR_SIZE,
					MAX_QUARTER_SIZE, MAX_MONTH_SIZE, MAX_WEEK_SIZE, MAX_DAY_SIZE);
		}
		return null;
	}

	/**
	 * At each level, if the size fits the limit and the next finer function is allowed on the
	 * column, it recurses. It returns the finest level reached, or the current level if the finer
	 * one fails. A size over the current limit gives null. Recursion is at most five levels deep.
	 * For example, size 500 from YEAR passes 1000, 2500 and 833, fails 192 for weeks, and so
	 * returns ABS_MONTH.
	 */
	private static Function getBestFunctionRecursively(InsightDimension dateDim, Function dateFunction,
			int razDataSize, int maxYearSize, int maxQuarterSize, int maxMonthSize, int maxWeekSize, int maxDaySize) {
		Function nextFunction = null;
		switch (dateFunction) {
		case YEAR:
			if (razDataSize <= maxYearSize) {
				if (InsightColumnUtil.isOperationAllowedOnInsightColumn(Function.ABS_QUARTER, dateDim)) {
					nextFunction = getBestFunctionRecursively(dateDim, Function.ABS_QUARTER, razDataSize, maxYearSize,
							maxQuarterSize, maxMonthSize, maxWeekSize, maxDaySize);
				}
				// Worked case: with size 1200 starting at YEAR, 1200 > 1000, so YEAR itself gives
				// null. Starting at ABS_QUARTER, the same size fits 2500 but fails 833, so
				// ABS_QUARTER is returned.
				return (nextFunction != null) ? nextFunction : Function.YEAR;
			}
			break;
		case ABS_QUARTER:
			if (razDataSize <= maxQuarterSize) {
				if (InsightColumnUtil.isOperationAllowedOnInsightColumn(Function.ABS_MONTH, dateDim)) {
					nextFunction = getBestFunctionRecursively(dateDim, Function.ABS_MONTH, razDataSize, maxYearSize,
							maxQuarterSize, maxMonthSize, maxWeekSize, maxDaySize);
				}
				return (nextFunction != null) ? nextFunction : Function.ABS_QUARTER;
			}
			break;
		case ABS_MONTH:
			if (razDataSize <= maxMonthSize) {
				if (InsightColumnUtil.isOperationAllowedOnInsightColumn(Function.ABS_WEEK, dateDim)) {
					nextFunction = getBestFunctionRecursively(dateDim, Function.ABS_WEEK, razDataSize, maxYearSize,
							maxQuarterSize, maxMonthSize, maxWeekSize, maxDaySize);
				}
				return (nextFunction != null) ? nextFunction : Function.ABS_MONTH;
			}
			break;
		case ABS_WEEK:
			if (razDataSize <= maxWeekSize) {
				if (InsightColumnUtil.isOperationAllowedOnInsightColumn(Function.FULLDATE, dateDim)) {
					nextFunction = getBestFunctionRecursively(dateDim, Function.FULLDATE, razDataSize, maxYearSize,
							maxQuarterSize, maxMonthSize, maxWeekSize, maxDaySize);
				}
				return (nextFunction != null) ? nextFunction : Function.ABS_WEEK;
			}
			break;
		// Full date is the finest level, so there is no further recursion. For example, size 20
		// from ABS_WEEK fits 192 and then 27, and returns FULLDATE.
		case FULLDATE:
			if (razDataSize <= maxDaySize) {
				return Function.FULLDATE;
			}
			break;
		// Any function outside these five levels yields null.
		default:
			break;
		}
		return null;
	}

	/**
	 * Scalar datatypes treated as text-like dimensions. The order here is the iteration order of
	 * getTextDimensionDatatypes.
	 */
	public static final Datatype[] TEXT_SCALAR_DATATYPES = { Datatype.PLAIN, Datatype.MULTI_LINE, Datatype.EMAIL,
			Datatype.URL, Datatype.GEO, Datatype.BOOLEAN, Datatype.AUTO, Datatype.ENUM, Datatype.ORG, Datatype.PERSON,
			Datatype.PHONE, Datatype.PINCODE, Datatype.NAME, Datatype.CONTINENT, Datatype.COUNTRY,
			Datatype.STATE_PROVINCE, Datatype.COUNTY, Datatype.CITY_TOWN };

	/**
	 * Builds a new LinkedHashSet on every call, so callers may change the returned set without
	 * affecting the array or other callers.
	 */
	public static Set<Datatype> getTextDimensionDatatypes() {
		Set<Datatype> dimensionColumnTypes = new LinkedHashSet<>();
		dimensionColumnTypes.addAll(Arrays.asList(TEXT_SCALAR_DATATYPES));
		return dimensionColumnTypes;
	}

	/**
	 * Sorts explain-by columns into three fixed slots. Index 0 holds plain dimensions. Index 1
	 * holds measure-typed columns used with RANGE. Index 2 holds measure-typed columns with any
	 * other function, plus dimension-typed columns with COUNT or DISTINCT_COUNT. A null input
	 * gives three empty arrays.
	 */
	public static ExplainBy[][] categoriseExplainByColumns(ExplainBy[] explainByColumns) {
		ExplainBy[][] categorisedExplainByColumns = new ExplainBy[3][];
		ArrayList<ExplainBy> explainByDimColumns = new ArrayList<>();
		ArrayList<ExplainBy> explainByMeaColumns = new ArrayList<>();
		ArrayList<ExplainBy> explainByMeaAsDimColumns = new ArrayList<>();
		if (explainByColumns != null) {
			for (ExplainBy explainBy : explainByColumns) {
				// This branch decides the measure slot. A measure-typed column with ACTUAL lands
				// here, in index 2, while convertToInsightMeasuresAndDimensions turns the same
				// column into a RANGE dimension.
				if ((AnalyticsUtil.isEntityTypeMeasure(explainBy.getExplainByColumn().getColumnType())
						&& explainBy.getExplainByColumn().getFunction() != Function.RANGE)
						|| (AnalyticsUtil.isEntityTypeDimension(explainBy.getExplainByColumn().getColumnType())
								&& ((explainBy.getExplainByColumn().getFunction() == Function.COUNT)
										|| (explainBy.getExplainByColumn().getFunction() == Function.DISTINCT_COUNT)))) {
					explainByMeaColumns.add(explainBy);
				} else if (AnalyticsUtil.isEntityTypeMeasure(explainBy.getExplainByColumn().getColumnType())) {
					explainByMeaAsDimColumns.add(explainBy);
				} else {
					explainByDimColumns.add(explainBy);
				}
			}
		}
		// Callers depend on this slot order: dimensions at 0, measures used as dimensions at 1,
		// measures at 2. Each slot is an array, possibly empty, never null.
		categorisedExplainByColumns[0] = explainByDimColumns.toArray(new ExplainBy[0]);
		categorisedExplainByColumns[1] = explainByMeaAsDimColumns.toArray(new ExplainBy[0]);
		categorisedExplainByColumns[2] = explainByMeaColumns.toArray(new ExplainBy[0]);
		return categorisedExplainByColumns;
	}

}
