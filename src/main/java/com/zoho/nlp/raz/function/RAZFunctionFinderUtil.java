/*
 * Derives ranked functions for dimension, measure and criteria entities by passing raw tokens from
 * the parsed query entity (QDDimension, QDMeasure or QDCriteria) to EntityFunction, along with the
 * entity's MetaDataInfo. For dimensions and measures, functions implied by the entity's concept
 * are gathered first. A rank already stored under RankStage.Function then decides whether
 * token-based derivation runs, unless forcing is on. The map-based overloads look up the parsed
 * entity by the metadata's unique ID and delegate with forcing off. Two helpers choose between
 * COUNT and DISTINCT_COUNT for a raw total.
 */
package com.zoho.nlp.raz.function;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.RankedFunction;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.raz.concepts.RAZConceptType;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import opennlp.tools.util.Span;

public class RAZFunctionFinderUtil
{
	public static RankedFunction[] getFunctionForDimension(EntityInfo dimensionEntityInformation,
	Map<Integer, QDEntityInfo> idQDEnityMap, DBDetails dBDetails)
	{
		MetaDataInfo dimensionMetaDataInformation = dimensionEntityInformation.getMetaDataInformation();
		Integer dimensionId = dimensionMetaDataInformation.getUniqueID();

		// The map must hold a QDDimension under this ID; any other type fails the cast, and a
		// missing entry leaves qdDimension null for the delegate.
		QDDimension qdDimension = (QDDimension) idQDEnityMap.get(dimensionId);
		return getFunctionForDimension(dimensionEntityInformation, qdDimension, Boolean.FALSE, dBDetails);
	}
	
	/**
	 * Identifies the appropriate functions for the dimension from its concept
	 * and its function tokens
	 * @param dimensionEntityInformation
	 * @param qdDimension
	 * @param forceRemoveAndUpdate : proceed even when a function rank already exists
	 * @param dBDetails 
	 * @return Derived functions for dimension
	 */
	public static RankedFunction[] getFunctionForDimension(EntityInfo dimensionEntityInformation,
	QDDimension qdDimension, Boolean forceRemoveAndUpdate, DBDetails dBDetails)
	{
		MetaDataInfo dimensionMetaDataInformation = dimensionEntityInformation.getMetaDataInformation();
		Span functionSpan = qdDimension.getFunctionSpan();
		// This stays null unless the concept yields a function list; the null is what lets the
		// default lookup run further down.
		RankedFunction[] rankedFunctions = null;
		List<RankedFunction> conceptRankedFunctions = new ArrayList<>();
		// Concept functions are gathered first.
		if (qdDimension.getConcept() != null)
		{
			RAZConceptType conceptType = qdDimension.getConcept();
			// Each raw concept function may expand into several ranked functions, and all of them
			// are flattened into one list. For example, two raw functions giving 1 and 2 results
			// produce an array of 3.
			String[][] conceptFunctions = EntityFunction.getDimensionFunctionForConcept(conceptType);
			if (conceptFunctions != null)
			{
				for (int i = 0; i < conceptFunctions.length; i++)
				{
					String[] rawFunction = conceptFunctions[i];
					rankedFunctions = EntityFunction.getDimensionFunctions(dimensionMetaDataInformation,
					rawFunction, null, dBDetails);
					for (RankedFunction rankedFunction : rankedFunctions)
					{
						conceptRankedFunctions.add(rankedFunction);
					}
				}
				// If the concept returns an empty, non-null list, this is an empty array rather
				// than null, so the default lookup is skipped and an empty array is returned.
				rankedFunctions = conceptRankedFunctions
				.toArray(new RankedFunction[conceptRankedFunctions.size()]);
			}
		}

		// The concept work above is thrown away when this check returns early.
		Object existingRankedFunObj = dimensionMetaDataInformation.getRank(RankStage.Function);
		// With an existing rank, this returns null unless forcing is on, so callers must accept a
		// null array.
		if (existingRankedFunObj != null && !forceRemoveAndUpdate)
		{
			return null;
		}

		// Function tokens replace the concept results entirely rather than adding to them; the
		// measure path below appends instead.
		if (qdDimension.getFunctionTokens() != null)
		{
			String[] rawFunction = qdDimension.getFunctionTokens();
			rankedFunctions = EntityFunction.getDimensionFunctions(dimensionMetaDataInformation,
			rawFunction, functionSpan, dBDetails);
		}
		else if (rankedFunctions == null)
		{
			// The default lookup, with no tokens and no span, runs only when there were no tokens
			// and the concept gave no array.
			rankedFunctions = EntityFunction.getDimensionFunctions(dimensionMetaDataInformation, null, null, dBDetails);
		}
		return rankedFunctions;
	}
	
	/**
	 * Identifies the appropriate functions for the dimension from the given
	 * function tokens
	 * 
	 * @param dimensionEntityInformation
	 * @param functionTokens
	 * @return Derived functions for dimension
	 */
	public static RankedFunction[] getFunctionForDimension(EntityInfo dimensionEntityInformation,
	String[] functionTokens, DBDetails dBDetails)
	{
		MetaDataInfo dimensionMetaDataInformation = dimensionEntityInformation.getMetaDataInformation();
		// This overload skips both the concept and the existing-rank check and always derives from
		// the given tokens.
		return EntityFunction
		.getDimensionFunctions(dimensionMetaDataInformation, functionTokens, null, dBDetails);
	}

	/**
	 * Identifies the appropriate function for the measure from the given
	 * function tokens
	 * 
	 * @param measureEntityInformation
	 * @param functionTokens
	 * @return Derived function for Measure
	 */
	public static RankedFunction getFunctionForMeasure(EntityInfo measureEntityInformation, String[] functionTokens, DBDetails dBDetails)
	{
		MetaDataInfo measureMetaDataInformation = measureEntityInformation.getMetaDataInformation();
		// Returns a single function with no span, unlike the array-returning overloads.
		return EntityFunction.getMeasureFunction(measureMetaDataInformation, functionTokens, null, dBDetails);
	}

	public static RankedFunction[] getFunctionForMeasure(EntityInfo measureEntityInformation, Map<Integer, QDEntityInfo> idQDEnityMap, DBDetails dBDetails)
	{
		MetaDataInfo measureMetaDataInformation = measureEntityInformation.getMetaDataInformation();
		Integer measureId = measureMetaDataInformation.getUniqueID();
		// As with dimensions, the map must hold a QDMeasure under this ID.
		QDMeasure qdMeasure = (QDMeasure) idQDEnityMap.get(measureId);
		return getFunctionForMeasure(measureEntityInformation, qdMeasure, Boolean.FALSE, dBDetails);
	}

	/**
	 * Identifies the appropriate functions for the measure from its concept,
	 * its function tokens and its window function tokens
	 * 
	 * @param measureEntityInformation
	 * @param qdMeasure
	 * @param forceRemoveAndUpdate 
	 * @param dBDetails 
	 * @return Derived functions for Measure
	 */
	public static RankedFunction[] getFunctionForMeasure(EntityInfo measureEntityInformation,
	QDMeasure qdMeasure, Boolean forceRemoveAndUpdate, DBDetails dBDetails)
	{
		MetaDataInfo measureMetaDataInformation = measureEntityInformation.getMetaDataInformation();

		RankedFunction rankedFunction = null;
		// Results are added to this list in order: first the concept results, then those from
		// tokens or the default.
		List<RankedFunction> rankedFunctions = new ArrayList<>();

		if (qdMeasure.getConcept() != null)
		{
			RAZConceptType conceptType = qdMeasure.getConcept();
			String[][] conceptFunctions = EntityFunction.getMeasureFunctionForConcept(conceptType);
			if (conceptFunctions != null)
			{
				for (int i = 0; i < conceptFunctions.length; i++)
				{
					String[] rawFunction = conceptFunctions[i];
					rankedFunction = EntityFunction.getMeasureFunction(measureMetaDataInformation,
					rawFunction, null, dBDetails);
					rankedFunctions.add(rankedFunction);
				}
			}
		}

		Object existingRankedFunObj = measureMetaDataInformation.getRank(RankStage.Function);
		// Unlike the dimension path, this never returns null; with no concept it returns an empty
		// array.
		if (existingRankedFunObj != null && !forceRemoveAndUpdate)
		{
			// Only the concept functions are returned when a rank already exists
			return rankedFunctions.toArray(new RankedFunction[rankedFunctions.size()]);
		}

		// With both kinds of tokens, every window function is combined with every function token
		// group. For example, 2 window groups and 3 function groups mean 6 lookups and up to 6
		// results. Each lookup is a fresh getMeasureFunction call, so setting a window on one
		// result does not touch another.
		if (qdMeasure.getFunctionTokens() != null && qdMeasure.getWindowFunctionTokens() != null)
		{
			for (String[] rawWindowFunctionTokens : qdMeasure.getWindowFunctionTokens())
			{

				// Each window token group is joined into one string before translation, and a
				// translation of null drops every combination for that group.
				String rawWindowFunction = EntityFunction.concatStrValues(rawWindowFunctionTokens);
				String translatedWindowFunction = EntityFunction.getTranslatedWindowFunction(rawWindowFunction);
				String[][] functionTokens = qdMeasure.getFunctionTokens();

				Span[] functionSpans = qdMeasure.getFunctionSpans();
				Span[] windowFunctionspans = qdMeasure.getWindowFunctionSpans();
				for (int i = 0; i < functionTokens.length; i++)
				{
					String[] rawFunction = functionTokens[i];
					Span functionSpan = null;
					// The span arrays can be shorter than the token arrays; indexes past their end
					// get a null span.
					if (functionSpans != null && i < functionSpans.length)
					{
						functionSpan = functionSpans[i];
					}
					rankedFunction = EntityFunction.getMeasureFunction(measureMetaDataInformation,
					rawFunction, functionSpan, dBDetails);

					Span windowFunctionSpan = null;
					if (rankedFunction != null && translatedWindowFunction != null)
					{
						// The window span is picked by the function index i, not by the window
						// group, so every window group uses the same span list.
						if (windowFunctionspans != null && i < windowFunctionspans.length)
						{
							windowFunctionSpan = windowFunctionspans[i];
						}
						rankedFunction.setWindowFunction(translatedWindowFunction, windowFunctionSpan);
						rankedFunctions.add(rankedFunction);
					}
				}
			}
		}
		else if (qdMeasure.getWindowFunctionTokens() != null)
		{
			// With only window tokens, each translated window is set on a fresh default measure
			// function (null tokens), giving one result per window group that translates.
			String[][] rawWindowFunctionTokens = qdMeasure.getWindowFunctionTokens();
			Span[] windowFunctionSpans = qdMeasure.getWindowFunctionSpans();
			for (int i = 0; i < rawWindowFunctionTokens.length; i++)
			{
				String rawWindowFunction = EntityFunction.concatStrValues(rawWindowFunctionTokens[i]);
				String translatedWindowFunction = EntityFunction.getTranslatedWindowFunction(rawWindowFunction);
				rankedFunction = EntityFunction.getMeasureFunction(measureMetaDataInformation, null, null, dBDetails);
				Span windowFunctionSpan = null;
				if (rankedFunction != null && translatedWindowFunction != null)
				{
					if (windowFunctionSpans != null && i < windowFunctionSpans.length)
					{
						windowFunctionSpan = windowFunctionSpans[i];
					}
					rankedFunction.setWindowFunction(translatedWindowFunction, windowFunctionSpan);
					rankedFunctions.add(rankedFunction);
				}
			}
		}
		else if (qdMeasure.getFunctionTokens() != null)
		{
			Span[] functionSpans = qdMeasure.getFunctionSpans();
			String[][] functionTokens = qdMeasure.getFunctionTokens();
			for (int i = 0; i < functionTokens.length; i++)
			{

				Span functionSpan = null;
				if (functionSpans != null && i < functionSpans.length)
				{
					functionSpan = functionSpans[i];
				}
				rankedFunction = EntityFunction.getMeasureFunction(measureMetaDataInformation,
				functionTokens[i], functionSpan, dBDetails);
				// In this branch each result is added without checking for null, unlike the window
				// branches.
				rankedFunctions.add(rankedFunction);
			}
		}
		else if (rankedFunctions.size() < 1)
		{
			// The default is added only when the concept contributed nothing; otherwise the
			// concept results are returned alone.
			rankedFunction = EntityFunction.getMeasureFunction(measureMetaDataInformation, null, null, dBDetails);
			rankedFunctions.add(rankedFunction);
		}
		return rankedFunctions.toArray(new RankedFunction[rankedFunctions.size()]);
	}

	public static RankedFunction[] getFunctionForCriteria(EntityInfo criteriaEntityInformation,
	QDEntityInfo qdEntityInfo, Boolean forceRemoveAndUpdate, DBDetails dBDetails)
	{
		MetaDataInfo criteriaMetaDataInformation = criteriaEntityInformation.getMetaDataInformation();
		criteriaMetaDataInformation.getUniqueID();
		Object existingRankedFunObj = criteriaMetaDataInformation.getRank(RankStage.Function);
		RankedFunction rankedFunction = null;
		// When a rank already exists, the method returns a one-element array holding null.
		if (existingRankedFunObj == null)
		{
			// qdEntityInfo must be a QDCriteria, or the cast fails.
			QDCriteria qdCriteria = (QDCriteria) qdEntityInfo;
			QDCriteriaType qdCriteriaType = qdCriteria.getCriteriaType();
			ArrayList<String[]> rawFunctions = getCriteriaRawFunctions(qdCriteria);

			if (!rawFunctions.isEmpty())
			{
				// Each raw function is looked up, but rankedFunction is overwritten on each pass,
				// so only the last result is returned. For example, three measure token groups
				// mean three calls, and the array holds the third result.
				for (int fun = 0; fun < rawFunctions.size(); fun++)
				{
					String[] rawFunction = rawFunctions.get(fun);
					rankedFunction = EntityFunction.getCriteriaFunction(criteriaMetaDataInformation,
					rawFunction, null, qdCriteriaType, dBDetails);
				}
			}
			else
			{
				// With no raw functions, the criteria type alone drives a default lookup.
				rankedFunction = EntityFunction.getCriteriaFunction(criteriaMetaDataInformation, null, null,
				qdCriteriaType, dBDetails);
			}
		}

		return new RankedFunction[]
		{ rankedFunction };
	}

	/**
	 * Gathers the raw function tokens for a criterion. With a related ID, a related measure takes
	 * precedence and contributes every function token group, while a related dimension contributes
	 * its single token array. Without a related ID, the criterion's own tokens are used. The
	 * result is empty, never null, when nothing applies.
	 */
	private static ArrayList<String[]> getCriteriaRawFunctions(QDCriteria qDCriteria)
	{
		ArrayList<String[]> rawCriteriaFunctions = new ArrayList<>();
		if (qDCriteria.getRelatedId() != null)
		{
			QDMeasure qdMeasure = qDCriteria.getRelatedMeasure();
			QDDimension qdDimension = qDCriteria.getRelatedDimension();
			if (qdMeasure != null)
			{
				String[][] measureFunctions = qDCriteria.getRelatedMeasure().getFunctionTokens();
				if (measureFunctions != null)
				{
					rawCriteriaFunctions.addAll(Arrays.asList(measureFunctions));
				}
			}
			else if (qdDimension != null)
			{
				String[] dimensionFunctions = qDCriteria.getRelatedDimension().getFunctionTokens();
				if (dimensionFunctions != null)
				{
					rawCriteriaFunctions.add(dimensionFunctions);
				}
			}

		}
		else
		{
			if (qDCriteria.getFunctionTokens() != null)
			{
				rawCriteriaFunctions.add(qDCriteria.getFunctionTokens());
			}

		}
		return rawCriteriaFunctions;
	}

	public static Function getRefinedFunctionForPrimaryColumnForRawTotalFunction(MetaDataInfo metaDataInformation)
	{

		
		// A user default is kept only if it is already a counting function; for example, SUM falls
		// back to COUNT here.
		Function function=metaDataInformation.getDefaultUserMeasureFunction();
		if(function!=null&&(function ==  Function.COUNT || function == Function.DISTINCT_COUNT))
		{
			return function;
		}
		return Function.COUNT;
		
	}

	public static Function getRefinedFunctionForLookupColumnForRawTotalFunction(MetaDataInfo metaDataInformation)
	{

		
		// This is the same rule as the primary-column helper, but the fallback is DISTINCT_COUNT,
		// so SUM gives DISTINCT_COUNT.
		Function function= metaDataInformation.getDefaultUserMeasureFunction();
		if(function!=null&&(function ==  Function.COUNT || function == Function.DISTINCT_COUNT))
		{
			return function;
		}
		return Function.DISTINCT_COUNT;
		
	}
}
