/*
 * Gives the RAZ variant of NLPFunction. Function lookup is handed to a new RAZFunctionHandler on
 * each call, and a chosen function is recorded on the entity's metadata.
 */
package com.zoho.nlp.raz.function;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.NLPFunction;
import com.zoho.nlp.function.RankedFunction;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.raz.dataholder.ranking.FunctionRank;
import com.zoho.nlp.raz.ranking.function.FunctionRankHolder;
import com.zoho.nlp.raz.ranking.function.RAZFunctionHandler;

public class RAZFunction extends NLPFunction
{

	@Override
	public RankedFunction[] getFunctions(EntityInfo entityInfo, QDEntityInfo qdEntityInfo, Boolean forceRemoveExistingRank, DBDetails dBDetails)
	{
		RAZFunctionHandler razFunctionHandler =  new RAZFunctionHandler();
		return razFunctionHandler.getFunction(entityInfo, qdEntityInfo, forceRemoveExistingRank, dBDetails);
	}

	@Override
	public void updateFunctionRank(RankedFunction function, MetaDataInfo metaDataInfo, Boolean forceRemoveAndUpdateRank)
	{

		// The rank is stored in two places: as a FunctionRank under the matchfinder
		// RankStage.Function, which RAZFunctionFinderUtil checks before deriving again, and as a
		// FunctionRankHolder under the RAZ RankStage.FUNCTION.
		metaDataInfo.updateRank(RankStage.Function, new FunctionRank(function), forceRemoveAndUpdateRank);
		metaDataInfo.setRankHolder(new FunctionRankHolder(function), com.zoho.nlp.raz.ranking.RankStage.FUNCTION);
	
	}

}
