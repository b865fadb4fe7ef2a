/*
 * Finds where the tokens of a query match table or column metadata and records each accepted match
 * as a ranked span in a DBMetaDictSpan. The constructor runs the whole pipeline in three stages.
 * First it collects tree matches for each token index and groups the indices into candidate
 * phrases. Next, for each phrase, it counts column and table occurrences and splits them into
 * spans where all tokens matched and spans where only some did. Last, it tries each span alone and
 * paired with a table span over the tokens the column left out, and passes each result through
 * updateTableColumnDictSpans into dictSpan.
 */
package com.zoho.nlp.matchfinder.dbmeta;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.meta.DBMetaInterface;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.AbstractMisc;
import com.zoho.nlp.matchfinder.AbstractTreeDictionary;
import com.zoho.nlp.matchfinder.DBMetaDictSpanCategory;
import com.zoho.nlp.matchfinder.DictInfo;
import com.zoho.nlp.matchfinder.DictInterface;
import com.zoho.nlp.matchfinder.MatchCategory;
import com.zoho.nlp.matchfinder.MatchDetails;
import com.zoho.nlp.matchfinder.MatchFinderType;
import com.zoho.nlp.matchfinder.QueryCategory;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.treedatastructure.Leaf;
import com.zoho.nlp.treedatastructure.TreeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class DBMetaDictionary extends AbstractTreeDictionary{
	/**
	 * The only output of this class; it is filled by updateTableColumnDictSpans while the
	 * constructor runs and is read through getDictSpan.
	 */
	private DBMetaDictSpan dictSpan;
	/**
	 * Used for matching, for finding left-out spans and for naming dict types, so it must be set
	 * before any update runs.
	 */
	private DictInterface trieDBMetaImpl;
	private static final Logger LOGGER=Logger.getLogger(DBMetaDictionary.class.getName());

	

	/**
	 * If the constructor caught an exception, this holds only the spans that were added before it
	 * was thrown.
	 */
	public DBMetaDictSpan getDictSpan() {
		return dictSpan;
	}
	

	
	/**
	 * 
	 * @param allowedClusters
	 *            represents which cluster features needs to be used while try
	 *            matching the entities
	 */
	public DBMetaDictionary(String tokens[], DBMetaMatchFinderModel model, Set<Long> allowedClusters,
			DBMetaInterface trieMetaImpl, Boolean doStemMatch, int maxEdits,DBDetails dBDetails) {
		// The field is assigned before updateDictSpans because every stage reads it.
		this.trieDBMetaImpl=trieMetaImpl;
			// This is created before the updates because updateTableColumnDictSpans adds directly
			// to it.
			dictSpan = new DBMetaDictSpan();	
		   // Every exception is caught and logged, so the constructor does not throw; a caller
		   // cannot tell a failure from a query with no matches except through the log.
		   try {
			updateDictSpans(tokens, model, allowedClusters, doStemMatch, maxEdits,dBDetails);
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE,"Exception occured while getting spans using column dictionary",e);
			}
	}

	/**
	 * First stage: builds the matches for each token index once and then runs the phrase stage for
	 * each candidate phrase.
	 */
	private void updateDictSpans(String tokens[], DBMetaMatchFinderModel model, Set<Long> allowedClusters,
			Boolean doStemMatch, int maxEdits,DBDetails dbDetails) throws Exception 
	{
		Map<Integer, Map<QueryCategory, Set<Leaf>>> tokenWiseMatches = this.getIndexWiseMatches(tokens, model.getTree(),
				model.getModelKey(), MatchFinderType.DB_META, trieDBMetaImpl, doStemMatch, maxEdits,dbDetails);
		// Each row holds the token indices of one candidate phrase, and the row length is used as
		// that phrase's token count.
		Integer indeces[][] = getProbablePhraseIndeces(tokenWiseMatches);
		
		for(int i=0;i<indeces.length;i++) {
			int phraseTokensCount=indeces[i].length;
			Integer phraseStartIndexCount = getMinIndex(indeces[i]);
			// A row whose getMinIndex result is null is skipped entirely.
			if(phraseStartIndexCount != null) {
				updateDictSpans(indeces[i], tokenWiseMatches, allowedClusters, phraseTokensCount, phraseStartIndexCount,tokens,dbDetails);
			}
		}
	}

	
	
	
	/**
	 * Second stage, for one phrase: gathers column and table occurrences across the phrase's
	 * tokens, then turns them into all-token and partial-token span maps for the final stage.
	 */
	private void updateDictSpans(Integer probablePhraseIndeces[], Map<Integer, Map<QueryCategory, Set<Leaf>>> indexWiseMatchDetails,
			Set<Long> allowedClusters, int phraseTokensCount, int phraseStartIndex,String tokens[],DBDetails dbDetails) throws IOException, Exception {
		// One map is shared by every token of the phrase; getMatchDetails fills it and
		// updateProbableDictEntries reads it later.
		Map<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>> idHolderVSTokenPositions = new HashMap<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>>();
		Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> columnIDOccurencesMap = new HashMap<AbstractIDHolder, Map<MatchCategory, MatchDetails>>();
		Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> tableIDOccurencesMap = new HashMap<AbstractIDHolder, Map<MatchCategory, MatchDetails>>();
	
		for(int i=0;i<probablePhraseIndeces.length;i++) {
			Integer index=probablePhraseIndeces[i];
			// The same index selects both the match map and the token, so every phrase index must
			// be a valid position in tokens.
			Map<QueryCategory, Set<Leaf>> queryCategoryVSLeaves = indexWiseMatchDetails.get(index);
			String lowerCasedToken=tokens[index].toLowerCase();
			// Tokens are lowercased and then stemmed before their leaf matches are resolved.
			String stemmedEntityToken = TreeUtil.getStemmedValue(lowerCasedToken);
			
			Set<MatchDetails> matchDetails=TreeUtil.getMatchDetails(stemmedEntityToken,queryCategoryVSLeaves, idHolderVSTokenPositions);
				
			// The token index is passed along with the matches so each occurrence records which
			// token produced it.
			DBMetaUtil.updateColumnTableOccurencesMap(matchDetails.toArray(new MatchDetails[matchDetails.size()]), allowedClusters,columnIDOccurencesMap, tableIDOccurencesMap,index);
		}
		Map<Span,Set<DictInfo>> spanVSAllTokensMatchedColIDS=new HashMap<Span,Set<DictInfo>>();
		Map<Span,Set<DictInfo>> spanVSAllTokensMatchedTableIDS=new HashMap<Span,Set<DictInfo>>();
		
		Map<Span,Set<DictInfo>> spanVSPartialTokensMatchedColIDs=new HashMap<Span,Set<DictInfo>>();
		Map<Span,Set<DictInfo>> spanVSPartialTokensMatchedTableIDs=new HashMap<Span,Set<DictInfo>>();
		AbstractMisc dbMetaMiscImpl=new DBMetaMiscImpl();
		// Columns and tables are converted separately, but both conversions share the
		// token-position map and the phrase length.
		TreeUtil.updateProbableDictEntries(columnIDOccurencesMap, spanVSAllTokensMatchedColIDS, spanVSPartialTokensMatchedColIDs, trieDBMetaImpl, phraseTokensCount, dbMetaMiscImpl,idHolderVSTokenPositions,null,dbDetails);
		TreeUtil.updateProbableDictEntries(tableIDOccurencesMap, spanVSAllTokensMatchedTableIDS, spanVSPartialTokensMatchedTableIDs, trieDBMetaImpl, phraseTokensCount, dbMetaMiscImpl,idHolderVSTokenPositions,null,dbDetails);
		updateDictSpans(spanVSAllTokensMatchedColIDS, spanVSAllTokensMatchedTableIDS, spanVSPartialTokensMatchedColIDs, spanVSPartialTokensMatchedTableIDs, phraseTokensCount, phraseStartIndex,dbDetails);
	}

	

	/**
	 * Final stage, in four passes: full-token column spans, then full-token table spans, then
	 * partial column spans, then partial table spans. A column span may also be joined with a
	 * table span found at the tokens the column left out.
	 */
	private void updateDictSpans(Map<Span,Set<DictInfo>> spanVSAllTokensMatchedColIDS, Map<Span,Set<DictInfo>> spanVSAllTokensMatchedTableIDS, Map<Span,Set<DictInfo>> spanVSPartialTokensMatchedColIDs, Map<Span,Set<DictInfo>> spanVSPartialTokensMatchedTableIDs, int phraseTokensCount, int phraseStartIndex,DBDetails dbDetails) throws Exception
	{
		// The table span maps are keyed by their start and end pair, so a left-out span, which is
		// a different Span object, can still be looked up by position.
		Map<Pair<Integer,Integer>,Span> startEndIndexVSTableSpanMap = TreeUtil.getStartEndIndexVSTableSpanMap(spanVSAllTokensMatchedTableIDS);
		Map<Pair<Integer,Integer>,Span> startEndIndexVSPartialTableSpanMap = TreeUtil.getStartEndIndexVSTableSpanMap(spanVSPartialTokensMatchedTableIDs);
		
		Pair<Integer, Integer> tempPair = null;
		Span tableSpan = null;
		
		for (Map.Entry<Span, Set<DictInfo>> entry : spanVSAllTokensMatchedColIDS.entrySet())
		{
			Span span = entry.getKey();
			Set<DictInfo> dictMetaSet = entry.getValue();
			for(DictInfo columnDictInfo : dictMetaSet)
			{
				int enteredTokensMatchCount=columnDictInfo.getMatchDetails().getOccurenceCount();
				int metaTokensCount=columnDictInfo.getMatchDetails().getActualTokensCount();
				// The match is exact when every meta token was matched; for example, a two-token
				// column name with an occurrence count of 2.
				if(enteredTokensMatchCount == metaTokensCount) {
					updateExactMetaMatches(columnDictInfo, enteredTokensMatchCount, span);
				}
				
				// The check compares the meta token count, not the matched count, with the phrase
				// length. For example, with a three-token phrase and a two-token column, the
				// leftover token is tested as a table name.
				if(phraseTokensCount != metaTokensCount) {
					Set<Span> leftOutSpanSet=TreeUtil.getLeftOutTokensSpan(span, phraseTokensCount, phraseStartIndex, columnDictInfo.getMatchDetails().getDictTypes(), trieDBMetaImpl);
					// This becomes true when any full-table pairing is accepted, and it suppresses
					// the partial-table fallback below.
					Boolean fullMatchTableFullColumnMatchFound=Boolean.FALSE;
					for (Span leftOutSpan : leftOutSpanSet)
					{
						tempPair = new Pair<>(leftOutSpan.getStart(), leftOutSpan.getEnd());
						if (startEndIndexVSTableSpanMap.containsKey(tempPair))
						{
							tableSpan = startEndIndexVSTableSpanMap.get(tempPair);
							Set<DictInfo> tableIDDictMetaSet =spanVSAllTokensMatchedTableIDS.get(tableSpan);
							for (DictInfo tableDictInfo : tableIDDictMetaSet)
							{
								enteredTokensMatchCount = columnDictInfo.getMatchDetails().getOccurenceCount();
								// The combined count adds the column and table occurrences; for
								// example, 2 column tokens plus 1 table token gives 3.
								enteredTokensMatchCount += tableDictInfo.getMatchDetails().getOccurenceCount();
								Boolean status=updateExactTableColumnMetaMatches(columnDictInfo, tableDictInfo, enteredTokensMatchCount,DBMetaUtil.getTableColumnSpan(span,leftOutSpan,span.getType()));
								if(Objects.equals(status, Boolean.TRUE)) {
									fullMatchTableFullColumnMatchFound=Boolean.TRUE;
								}
							}
						}
					}
					// Partial-table pairings are tried only when no full-table pairing for this
					// column was accepted.
					if(!fullMatchTableFullColumnMatchFound) {
						for(Span leftOutSpan:leftOutSpanSet)
						{
							tempPair = new Pair<>(leftOutSpan.getStart(), leftOutSpan.getEnd());
							if(startEndIndexVSPartialTableSpanMap.containsKey(tempPair)) {
								tableSpan = startEndIndexVSPartialTableSpanMap.get(tempPair);
								Set<DictInfo> tableIDDictMetaSet =spanVSPartialTokensMatchedTableIDs.get(tableSpan);
								for (DictInfo tableDictInfo : tableIDDictMetaSet)
								{
									enteredTokensMatchCount = tableDictInfo.getMatchDetails().getOccurenceCount();
									enteredTokensMatchCount += columnDictInfo.getMatchDetails().getOccurenceCount();
									updatePartialTableExactColumnMatches(columnDictInfo, tableDictInfo, enteredTokensMatchCount,DBMetaUtil.getTableColumnSpan(span,leftOutSpan,span.getType()));
								}
							}
						}
						
					}
				}
			}
		}
	
		// Every full-token table span is added on its own, whether or not it was paired with a
		// column above.
		for (Map.Entry<Span, Set<DictInfo>> entry : spanVSAllTokensMatchedTableIDS.entrySet())
		{
			Set<DictInfo>dictMetaSet=entry.getValue();
			Span span=entry.getKey();
				for(DictInfo tableDictInfo:dictMetaSet) {
					int enteredTokensMatchCount=tableDictInfo.getMatchDetails().getOccurenceCount();
					int metaTokensCount=tableDictInfo.getMatchDetails().getActualTokensCount();
					if(enteredTokensMatchCount == metaTokensCount) {
						updateExactMetaMatches(tableDictInfo, enteredTokensMatchCount, span);
					}
					else {
						// Here a partial match means that the occurrence count differs from the
						// meta token count.
						updatePartialMetaMetaMatches(tableDictInfo, enteredTokensMatchCount, span);
					}
				}
		}
		
		for (Map.Entry<Span, Set<DictInfo>> entry : spanVSPartialTokensMatchedColIDs.entrySet())
		{
				Set<DictInfo> dictMetaSet =entry.getValue();
				Span span=entry.getKey();
					for(DictInfo colDictInfo:dictMetaSet) {
						int enteredTokensMatchCount=colDictInfo.getMatchDetails().getOccurenceCount();
						int metaTokensCount=colDictInfo.getMatchDetails().getActualTokensCount();
						if(enteredTokensMatchCount == metaTokensCount) {
							updateExactMetaMatches(colDictInfo, enteredTokensMatchCount, span);
						}
						else {
							// A partially matched column is still tried with full-token table
							// spans over its left-out tokens.
							Set<Span> leftOutSpanSet=TreeUtil.getLeftOutTokensSpan(span, phraseTokensCount, phraseStartIndex, colDictInfo.getMatchDetails().getDictTypes(), trieDBMetaImpl);
							for (Span leftOutSpan : leftOutSpanSet)
							{
								int tempTotalTokensUsed=DBMetaUtil.getTotalTokensUsed(span, leftOutSpan);
								// A pairing is kept only when the column span and the left-out
								// span together use exactly the phrase's token count.
								if(tempTotalTokensUsed == phraseTokensCount) {
									tempPair = new Pair<>(leftOutSpan.getStart(), leftOutSpan.getEnd());
									if(startEndIndexVSTableSpanMap.containsKey(tempPair)) {
										tableSpan = startEndIndexVSTableSpanMap.get(tempPair);
										Set<DictInfo> tableIDDictMetaSet =spanVSAllTokensMatchedTableIDS.get(tableSpan);
										for (DictInfo tableDictInfo : tableIDDictMetaSet)
										{
											enteredTokensMatchCount = colDictInfo.getMatchDetails().getOccurenceCount();
											enteredTokensMatchCount += tableDictInfo.getMatchDetails().getOccurenceCount();
										updateExactTablePartialColumnMetaMatches(colDictInfo, tableDictInfo, enteredTokensMatchCount,DBMetaUtil.getTableColumnSpan(span,leftOutSpan,span.getType()));
										}
									}
								}
							}
							// The loop above may have overwritten the count with a
							// column-plus-table sum, so it is reset to the column's own count for
							// the standalone entry.
							enteredTokensMatchCount= colDictInfo.getMatchDetails().getOccurenceCount();
							// The partial column is also added on its own, even when a table
							// pairing was recorded.
							updatePartialMetaMetaMatches(colDictInfo, enteredTokensMatchCount, span);
						}
					}
		}
		// The partial table spans are handled last and on their own, with no column pairing.
		for(Map.Entry<Span, Set<DictInfo>> entry : spanVSPartialTokensMatchedTableIDs.entrySet())
		{
				Set<DictInfo> dictMetaSet =entry.getValue();
				Span span=entry.getKey();
					for(DictInfo tableDictMeta:dictMetaSet) {
						int enteredTokensMatchCount=tableDictMeta.getMatchDetails().getOccurenceCount();
						int metaTokensCount=tableDictMeta.getMatchDetails().getActualTokensCount();
						if(enteredTokensMatchCount == metaTokensCount) {
							updateExactMetaMatches(tableDictMeta, enteredTokensMatchCount, span);
						}
						else {
							updatePartialMetaMetaMatches(tableDictMeta, enteredTokensMatchCount, span);
						}
					}
		}
	}
	
	/**
	 * 
	 * @param entityTokensCount
	 *            identifies the total tokens used by a particular entity
	 */
	private Boolean updateExactTablePartialColumnMetaMatches(DictInfo columMeta, DictInfo tableMeta, int entityTokensCount, Span tableColumnSpan)
	{
		// The position list is cloned so that appending the table positions leaves the column's
		// stored list unchanged.
		ArrayList<Byte> userTokenPostList = (ArrayList<Byte>) columMeta.getMatchDetails().getUserTokenPosList()
				.clone();
		userTokenPostList.addAll((ArrayList<Byte>) tableMeta.getMatchDetails().getUserTokenPosList().clone());
		// The adjacency check runs over the column and table positions together.
		if (allTokensPresentAdjacentToEach(userTokenPostList))
		{

			Pair<DBMetaMatchSubStage, DBMetaMatchRank> metaMatchStageDateModelRankPair = DBMetaUtil.getExactTablePartialColumnMetaMatches(columMeta, tableMeta, entityTokensCount);
			// A null rank means the util rejected the pairing, and FALSE is returned.
			if (metaMatchStageDateModelRankPair != null)
			{
				updateTableColumnDictSpans(columMeta, tableColumnSpan, metaMatchStageDateModelRankPair);
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * 
	 * @param entityTokensCount
	 *            identifies the total tokens used by a particular entity
	 */
	private void updatePartialMetaMetaMatches(DictInfo dictInfo, int entityTokensCount, Span span)
	{
		// Unlike the other paths, this one adds the ranked span without checking the rank for
		// null.
		ArrayList<Byte> userTokenPostList = (ArrayList<Byte>) dictInfo.getMatchDetails().getUserTokenPosList()
				.clone();
		if (allTokensPresentAdjacentToEach(userTokenPostList))
		{
			Pair<DBMetaMatchSubStage, DBMetaMatchRank> colMetaMatchStageDateModelRankPair = TreeUtil.getPartiallyMatchedDataModelRank(dictInfo.getMatchDetails(), entityTokensCount);
			updateTableColumnDictSpans(dictInfo, span, colMetaMatchStageDateModelRankPair);
		}
	}

	/**
	 * Here tableMeta is available for the given column match hence constructing
	 * the table span and column span together would be more precise hence
	 * method is updated to update the table + column Span.
	 * 
	 * @param tableColumnSpan
	 *            constructed using column and table match
	 */
	private Boolean updateExactTableColumnMetaMatches(DictInfo columnDictInfo, DictInfo tableMeta, int matchedTokesCount,
			Span tableColumnSpan)
	{
		ArrayList<Byte> userTokenPostList = (ArrayList<Byte>) columnDictInfo.getMatchDetails().getUserTokenPosList()
				.clone();
		// Both position lists are cloned, and only the clone grows, so neither DictInfo is
		// modified.
		userTokenPostList.addAll((ArrayList<Byte>) tableMeta.getMatchDetails().getUserTokenPosList().clone());
		if (allTokensPresentAdjacentToEach(userTokenPostList))
		{
			int actualColumnTokensCount = columnDictInfo.getMatchDetails().getActualTokensCount();
			int actualTableTokensCount = tableMeta.getMatchDetails().getActualTokensCount();
			// The util receives the total meta token count, for example a 1-token table plus a
			// 2-token column gives 3, alongside the matched count.
			int actualTokensCount = actualTableTokensCount + actualColumnTokensCount;

			Pair<DBMetaMatchSubStage, DBMetaMatchRank> dbMetaMatchSubStageVSDBMetaMatchRank = DBMetaUtil
					.getExactTableColumnMetaMatches(columnDictInfo, tableMeta, actualTokensCount, matchedTokesCount);
			// TRUE is returned only when a span was recorded, and the caller uses it to skip the
			// partial-table fallback.
			if (dbMetaMatchSubStageVSDBMetaMatchRank != null)
			{
				updateTableColumnDictSpans(columnDictInfo, tableColumnSpan, dbMetaMatchSubStageVSDBMetaMatchRank);
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * 
	 * @param entityTokensCount
	 *            identifies the total tokens used by a particular entity
	 */
	private void updateExactMetaMatches(DictInfo dictInfo, int entityTokensCount, Span columnSpan)
	{
		ArrayList<Byte> userTokenPostList = (ArrayList<Byte>) dictInfo.getMatchDetails().getUserTokenPosList()
				.clone();
		if (allTokensPresentAdjacentToEach(userTokenPostList))
		{
			MatchDetails matchDetails=dictInfo.getMatchDetails();
			dictInfo.getIDHolder();
			// Direct matches are ranked with a parent probability of zero and a null second
			// argument.
			Double parentProb=0d;
			Pair<DBMetaMatchSubStage, DBMetaMatchRank> metaMatchStageDateModelRankPair = TreeUtil.getDirectlyMatchedDataModelRank(
					matchDetails, null, parentProb, entityTokensCount);
			if (metaMatchStageDateModelRankPair != null)
			{
				updateTableColumnDictSpans(dictInfo, columnSpan, metaMatchStageDateModelRankPair);
			}
		}
	}

	private Boolean updatePartialTableExactColumnMatches(DictInfo columnDictInfo, DictInfo tableDictInfo,
			int entityTokensCount, Span tableColumnSpan)
	{
		ArrayList<Byte> userTokenPostList = (ArrayList<Byte>) columnDictInfo.getMatchDetails().getUserTokenPosList()
				.clone();
		// The table positions are appended to a cloned column list so the adjacency check sees
		// both.
		userTokenPostList.addAll((ArrayList<Byte>) tableDictInfo.getMatchDetails().getUserTokenPosList().clone());
		if (allTokensPresentAdjacentToEach(userTokenPostList))
		{
			Pair<DBMetaMatchSubStage, DBMetaMatchRank> dbMetaMatchSubStageVSDBMetaMatchRank = DBMetaUtil
					.getPartialTableExactColumnMatches(columnDictInfo, tableDictInfo, entityTokensCount);
			// The caller ignores this Boolean result.
			if (dbMetaMatchSubStageVSDBMetaMatchRank != null)
			{
				updateTableColumnDictSpans(columnDictInfo, tableColumnSpan, dbMetaMatchSubStageVSDBMetaMatchRank);
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * 
	 * @param tableColumnSpan
	 *            represents the columnSpan or tableColumnSpan depends whether
	 *            it is a column or table
	 */
	private void updateTableColumnDictSpans(DictInfo dictInfo, Span tableColumnSpan,
			Pair<DBMetaMatchSubStage, DBMetaMatchRank> metaMatchStageDateModelRankPair)
	{
		// The adjacency check is repeated here, so it also covers spans that reach this method
		// from the partial path, which does not check the rank for null.
		ArrayList<Byte> userTokenPostList = (ArrayList<Byte>) dictInfo.getMatchDetails().getUserTokenPosList()
				.clone();
		if (allTokensPresentAdjacentToEach(userTokenPostList))
		{
			MatchDetails columnMatchDetails = dictInfo.getMatchDetails();
			// Only the first dict type is used, so getDictTypes must not be empty.
			String dictType = trieDBMetaImpl.getDictType(columnMatchDetails.getDictTypes()[0]);
			int spanStart = tableColumnSpan.getStart();
			int spanEnd = tableColumnSpan.getEnd();
			DBMetaMatchRank dbMetaMatchRank = metaMatchStageDateModelRankPair.getSecond();
			DBMetaMatchSubStage metaMatchStage = metaMatchStageDateModelRankPair.getFirst();
			// The new span keeps the given start and end, and carries the dict type as its type
			// and the rank as its probability.
			Span newSpan = new Span(spanStart, spanEnd, dictType, dbMetaMatchRank.getRank());
			// The sub-stage, the dict type and the rank's ordered flag travel with the span in its
			// category.
			DBMetaDictSpanCategory dictSpanCategory = new DBMetaDictSpanCategory(metaMatchStage, dictType, newSpan,dbMetaMatchRank.isOrdered());
			// The category records the matched meta's id holder, which ties the span back to its
			// table or column.
			dictSpanCategory.addID(dictInfo.getIDHolder());
			// Entries are keyed by the newly built span, which includes the type and rank.
			dictSpan.addDictSpanCategory(newSpan, dictSpanCategory);
		}		
		
	}
	

	
}
