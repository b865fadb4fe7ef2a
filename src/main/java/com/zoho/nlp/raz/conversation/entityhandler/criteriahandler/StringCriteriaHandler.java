/*
 * Merges the filter criteria of a follow-up query into the previous query of a conversation.
 * mergeCriterias runs a fixed order of steps: split the current criteria into add and remove
 * actions, turn unmatched removals into exclusions, mark matched additions as REMOVE, fill in
 * related dimensions, drop top/bottom criteria, and then add, remove and replace through the base
 * handler. Column matching reads DB details from the thread-local user conversation, so that
 * conversation must be set on the current thread before merging.
 */
package com.zoho.nlp.raz.conversation.entityhandler.criteriahandler;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.conversation.Action;
import com.zoho.nlp.conversation.data.ConversationHistory;
import com.zoho.nlp.conversation.data.ConversationThreadLocal;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.datamodel.data.ColumnDataAPIHandler;
import com.zoho.nlp.datamodel.data.ColumnDataAPIInterface;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatch;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.conversation.entityhandler.CriteriaHandler;
import com.zoho.nlp.raz.conversation.util.QDEntityAdder;
import com.zoho.nlp.raz.conversation.util.QDEntityRemover;
import com.zoho.nlp.raz.conversation.util.RAZConvUtil;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class StringCriteriaHandler extends CriteriaHandler
{
	public static final Logger		LOGGER	= Logger.getLogger( StringCriteriaHandler.class.getName() );
	@Override
	public QueryDetails mergeCriterias( QueryDetails pqd, QueryDetails cqd, List<QDCriteria> prevCriterias,
		List<QDCriteria> currCriterias, DBDetails dbDetails )
	{
		int index = getIndexToAdd( pqd );
		RAZQueryDetails queryDetails = (RAZQueryDetails) pqd;
		QDEntityAdder adder = new QDEntityAdder( pqd, index );
		// A null or empty previous list is replaced by a fresh ArrayList, so the add, remove and
		// replace steps below always receive a non-null list.
		if( prevCriterias == null || prevCriterias.isEmpty() )
		{
			prevCriterias = new ArrayList<QDCriteria>();
		}
		updateConvAction( pqd, cqd, dbDetails );
		
		// Both lists are matched against the previous criteria with containsQDSubholders as the
		// test: the REMOVE list first, then the ADD list.
		List<QDCriteria> currEntitiesToRemove = getEntities( currCriterias, Action.REMOVE );
		List<QDCriteria> currEntitiesToAdd = getEntities( currCriterias, Action.ADD );
		Map< List< QDCriteria >, QDEntityInfo[] > matchedEntities = getMatchingEntites( prevCriterias, currEntitiesToRemove,  this::containsQDSubholders );
		// When no previous criterion matches any removal, each removal is flagged for exclusion
		// and its action is flipped to ADD, so it is added as an excluding criterion instead of
		// removing anything.
		if(matchedEntities.isEmpty())
		{
			currEntitiesToRemove.forEach( cr -> { cr.setCriterionNeedToBeExclude( Boolean.TRUE ); cr.setConvAction( Action.ADD );} );
		}
		matchedEntities = getMatchingEntites( prevCriterias, currEntitiesToAdd, this::containsQDSubholders );
		// Every criterion in each matched key list is marked REMOVE before the add and remove
		// steps run.
		if( !matchedEntities.isEmpty() )
		{
			matchedEntities.keySet().forEach(criterias -> criterias.forEach(cr -> cr.setConvAction( Action.REMOVE )));
		}
		setRelatedDimensions( queryDetails, currCriterias );
		removeTopBottomCriterias(queryDetails, currCriterias);
		addEntities( prevCriterias, currCriterias, adder, dbDetails );
		removeEntities( prevCriterias, currCriterias, new QDEntityRemover( pqd ) );
		if( currCriterias.size() > 0 )
		{
			replaceEntities( pqd, prevCriterias, currCriterias );
		}
		return pqd;
	}

	/**
	 * Drops every top/bottom criterion when the first current criterion relates to the query's
	 * first dimension. Does nothing when currCriterias is empty.
	 */
	private void removeTopBottomCriterias(RAZQueryDetails queryDetails, List<QDCriteria> currCriterias) {
		QDCriteria[] criterias = queryDetails.getCriterias();
		QDCriteria[] topBottomsCriterias = Arrays.stream( criterias ).filter(cr -> cr.getCriteriaType().equals(QDCriteriaType.TOP_BOTTOM_CRITERIA) ).toArray( QDCriteria[]::new );
		// With no dimensions, firstDimension is null, and getRelatedDimension then also returns
		// null, so Objects.equals matches. For example, a query with an empty dimension array and
		// one current criterion loses all its top/bottom criteria.
		QDDimension firstDimension = queryDetails.getDimensions()!=null && queryDetails.getDimensions().length > 0 ? queryDetails.getDimensions()[0] : null;
		if(topBottomsCriterias != null && topBottomsCriterias.length > 0 && !currCriterias.isEmpty() && Objects.equals(getRelatedDimension(queryDetails, currCriterias.get(0)), firstDimension))
		{
			TopBottomHandler tpHandler = new TopBottomHandler();
			for(QDCriteria cr : topBottomsCriterias)
			{
				tpHandler.remove(cr, new QDEntityRemover( queryDetails ));
			}
		}
	}

	private Boolean isRelatedDimensionPresent(RAZQueryDetails queryDetails, QDCriteria criteria)
	{
		return getRelatedDimension( queryDetails, criteria ) != null;
		
	}

	/**
	 * Fills in the related dimension only for criteria that have none yet and carry no tokens; a
	 * criterion with tokens keeps whatever related dimension it already had.
	 */
	private void setRelatedDimensions( RAZQueryDetails queryDetails, List< QDCriteria > currCriterias )
	{
		for(QDCriteria cr: currCriterias )
		{
			if(cr.getRelatedDimension() == null &&  ( cr.getTokens() == null || cr.getTokens().length == 0) )
			cr.setRelatedDimension( getRelatedDimension( queryDetails, cr ) );
		}
		
	}

	/**
	 * Returns the first dimension, in query order, whose metadata column IDs include a column of
	 * the criterion. Returns null when there are no dimensions, no subholders or no shared column.
	 */
	private QDDimension getRelatedDimension( RAZQueryDetails queryDetails, QDCriteria criteria )
	{
		DBDetails dBDetails = ConversationThreadLocal.getUserConversation().getDbDetails();
		QDDimension[] dimensions = queryDetails.getDimensions();
		if( dimensions == null )
		{
			return null;
		}
		// Column metadata is preferred; data metadata is used only when the column metadata is
		// null or empty, and if that is missing too an empty array is used.
		MetaDataInfo[] metas = criteria.getMetaDataInformation()!=null && criteria.getMetaDataInformation().length!=0 ? criteria.getMetaDataInformation() : criteria.getDataMetaDataInformation();
		metas = metas!=null ? metas : new MetaDataInfo[]{};
		Set< Long > criteriaColumns = Arrays.stream( metas ).map(m -> m.getIDHolder().getColumnID() ).collect( Collectors.toSet() );
		for(QDCriteriaSubHolder sh : criteria.getQDCriteriaSubHolders() )
		{
			// Only when the metadata gives no columns are the subholder's user tokens joined with
			// spaces, e.g. ["new","york"] becomes "new york", and looked up in the column data.
			// The first lookup that yields columns is reused for the later subholders.
			if(criteriaColumns.isEmpty())
			{
				String token = String.join( " ", sh.getUserTokens() );
				ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);
				DBDataMatch[] dataMatchs = dataMatchFinderImpl.getDataMatches( dBDetails, token );
				criteriaColumns = Arrays.stream( dataMatchs ).map( m -> m.getIDHolder().getColumnID() ).collect( Collectors.toSet() );
			}
			for(QDDimension dm : dimensions)
			{
				Set<Long> columnIDs = Arrays.stream( dm.getMetaDataInformation() ).map(meta -> meta.getColumnID() ).collect( Collectors.toSet() );
				for(Long id : criteriaColumns)
				{
					if( columnIDs.contains( id ) )
					{
						return dm;
					}
				}
			}
		}
		return null;
	}

	@Override
	protected void replaceEntities( QueryDetails qd, List<QDCriteria> prevCriterias, List<QDCriteria> currCriterias )
	{
		// The base replacement runs first; after it, replace is applied to array copies of both
		// lists, but only when current criteria exist.
		super.replaceEntities(qd, prevCriterias, currCriterias);
		if( currCriterias.size() > 0 )
		{
			replace( qd, prevCriterias.toArray( new QDCriteria[ prevCriterias.size() ] ), currCriterias.toArray( new QDCriteria[ currCriterias.size() ] ) );
		}
	}

	
	@Override
	protected Boolean isReplaceable( QDCriteria prev, QDCriteria curr )
	{
		// A pair counts as replaceable when both point at the same column or containsQDSubholders
		// matches them; isAddable reuses this same test.
		return isSameMeta( prev, curr ) || containsQDSubholders( prev, curr );
	}
	
	@Override
	protected Boolean isAddable( QDCriteria prev, QDCriteria curr )
	{
		return isReplaceable( prev, curr );
	}
	
	/**
	 * Returns false when either criterion is null. Otherwise it checks the first subholders'
	 * tokens for a shared data column and compares the first data-metadata column IDs. The
	 * non-short-circuit | keeps a true result from either check.
	 */
	private Boolean isSameMeta( QDCriteria prev, QDCriteria curr )
	{
		Boolean result = false;
		if( prev != null && curr != null )
		{
			if( !RAZConvUtil.isEmpty( prev.getQDCriteriaSubHolders() ) && !RAZConvUtil.isEmpty( curr.getQDCriteriaSubHolders() ) )
			{
				result = isCriteriasFromSameColumn( prev.getQDCriteriaSubHolders()[0].getUserTokens(), curr.getQDCriteriaSubHolders()[0].getUserTokens() );
			}
			
			MetaDataInfo[] prevMetas = prev.getDataMetaDataInformation();
			MetaDataInfo[] currMetas = curr.getDataMetaDataInformation();
			if( Objects.nonNull( prevMetas ) && Objects.nonNull( currMetas ) && prevMetas.length > 0 && currMetas.length > 0 )
			{
				result = result | Objects.equals( prevMetas[0].getColumnID(), currMetas[0].getColumnID() );
			}
		}
		return result;
	}
	
	private Boolean isCriteriasFromSameColumn( String[] t1, String[] t2 )
	{
		return getMatchedColumns( t1, t2 ).size()  > 0;
	}
	
	/**
	 * Looks up column-data matches for both token strings and keeps each match of the first string
	 * whose column and table IDs both equal those of some match of the second. For example,
	 * "boston" and "chicago" found in one table's city column give a non-empty set.
	 */
	private Set<DBDataMatch> getMatchedColumns(String[] t1, String[] t2)
	{
		String x = String.join(" ", t1 );
		String y = String.join(" ", t2 );
		ConversationHistory conv = ConversationThreadLocal.getUserConversation();
		
		ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(conv.getDbDetails());
		DBDataMatch[] xDataMatchs = dataMatchFinderImpl.getDataMatches( conv.getDbDetails(), x );
		DBDataMatch[] yDataMatchs = dataMatchFinderImpl.getDataMatches( conv.getDbDetails(), y );
		return Arrays.stream( xDataMatchs ).filter( xDataMatch  -> {
			return Arrays.stream( yDataMatchs ).anyMatch( yDataMatch -> {
				IDHolder yIDHolder = yDataMatch.getIDHolder();
				IDHolder xIDHolder = xDataMatch.getIDHolder();
				return Objects.equals( yIDHolder.getColumnID(), xIDHolder.getColumnID() ) && Objects.equals(xIDHolder.getTableID(), yIDHolder.getTableID());
			} );
		} ).collect( Collectors.toSet() );
	}
}
