/*
 * Ranks a generated query by how its next-template type fits a generation level. The type scores
 * only if QueryCategoryGenerator lists it for that level: EXACT and ADD score 0.75, CONVERT,
 * REPLACE and REMOVE score 0.5, and anything else scores 0.0. updateRank overwrites both fields
 * from another holder of this class.
 */
package com.zoho.nlp.raz.querysuggestion;

import com.zoho.nlp.querysuggestion.GeneratedQueryRankHolderInterface;
import com.zoho.nlp.querysuggestion.datamodel.GenerationLevel;
import com.zoho.nlp.querysuggestion.suggestioncategorygenerator.NextTemplateType;
import com.zoho.nlp.raz.querysuggestion.suggestioncategorygenerator.QueryCategoryGenerator;

import java.util.Arrays;

/**
 * Class representing rank of the Query as per Template Property
 *
 */
public class NextTemplatePropertyRankHolder implements GeneratedQueryRankHolderInterface <NextTemplatePropertyRankHolder>
{
	NextTemplateType nextTemplateType;
	GenerationLevel generationLevel;

	public NextTemplatePropertyRankHolder(NextTemplateType nextTemplateType, GenerationLevel generationLevel) 
	{
		super();
		this.nextTemplateType = nextTemplateType;
		this.generationLevel = generationLevel;
	}

	/**
	 * Any object that is not a NextTemplatePropertyRankHolder leaves this holder unchanged; either
	 * way the same instance is returned.
	 */
	@Override
	public NextTemplatePropertyRankHolder updateRank(Object obj) 
	{
		if(obj instanceof NextTemplatePropertyRankHolder)
		{
			NextTemplatePropertyRankHolder nextTemplatePropertyRankHolder = (NextTemplatePropertyRankHolder)obj;
			this.generationLevel = nextTemplatePropertyRankHolder.generationLevel;
			this.nextTemplateType = nextTemplatePropertyRankHolder.nextTemplateType;
		}

		return this;
	}

	@Override
	public Double getRank()
	{
		return getNextTemplatePropertyScore(nextTemplateType,generationLevel);
	}

	/**
	 * For example, ADD with a level whose allowed types include ADD gives 0.75, while ADD with a
	 * level that omits it gives 0.0 without reaching the switch.
	 */
	private static Double getNextTemplatePropertyScore(NextTemplateType nextTemplateType,GenerationLevel generationLevel)
	{
		if(Arrays.asList(QueryCategoryGenerator.getNextTemplateTypes(generationLevel)).contains(nextTemplateType))
		{
			return getNextTemplateScore(nextTemplateType);
		}

		return 0.0;
	}

	private static Double getNextTemplateScore(NextTemplateType nextTemplateType)
	{
		switch (nextTemplateType)
		{

		case EXACT: return 0.75;
		case ADD: return 0.75;
		case CONVERT: return 0.5;
		case REPLACE: return 0.5;
		case REMOVE: return 0.5;


		default:
			return 0.0;
		}


	}
}
