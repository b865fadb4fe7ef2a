/*
 * Picks the database columns, as MetaDataInfo entries, that match a query entity's tokens. The
 * token-matching methods join the tokens into a search string and ask RAZDataModelAPI for
 * candidates. When a table-level stage matched, they rebuild the result through
 * getMatchesForStages and updateUniqueTableIDMetaInfo as an ordered, de-duplicated concatenation
 * of fixed stages. getColumnDetailsForEntity then narrows those candidates by the requested unit
 * or notation types. It groups columns by FormatMatchStage and by how deep their datatype sits in
 * the supported-datatype stack searched by getPositionOfMatch. The class shares no state between
 * calls apart from the logger.
 */
package com.zoho.nlp.raz.matchfinder;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.NLPScalarIdentifierEngine;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchSubStage;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.raz.ranking.property.metaproperty.dblevel.FormatMatchStage;
import com.zoho.nlp.raz.ranking.property.metaproperty.dblevel.UnitUtil;
import com.zoho.nlp.raz.trie.dictionary.dbmeta.RAZMetaMatch;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.scalarIdentifier.datamodel.Type;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;
import java.util.logging.Level;

import opennlp.tools.util.Span;

public class Matcher {

    private static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger(RAZDataModelAPI.class.getName());

    /**
     * Delegates with limitEntities false; the three-argument overload describes how candidates are
     * found and ordered.
     */
    public static MetaDataInfo[] getColumnsDetailsForEntity(QDEntityInfo entityInfo, DBDetails dBDetails) {
        return getColumnsDetailsForEntity(entityInfo, Boolean.FALSE, dBDetails);
    }

    /**
     * Searches clones of the stack, so the caller's stack stays intact for the next column, and
     * returns the smaller depth at which either datatype is found, or -1 if neither is. For
     * example, with A on top, then B, then C, an original type C (depth 2) and a predicted type B
     * (depth 1) give 1.
     */
    private static int getPositionOfMatch(Stack<Datatype> supDatatypes, Datatype originalColumnType, Datatype predictedColumnType){
        int i = getPositionOfMatch((Stack<Datatype>)supDatatypes.clone(), originalColumnType);
        int j = getPositionOfMatch((Stack<Datatype>)supDatatypes.clone(), predictedColumnType);

        if(i!=-1){
            if(j!=-1){
                return i<j?i:j;
            }else{
                return i;
            }
        }else{
            if(j!=-1){
                return j;
            }
        }
        return -1;
    }

    /**
     * Columns whose unit or notation format agrees with the requested types are preferred; failing
     * that, datatype-compatible columns at the smallest depth are kept. If unit is null or empty,
     * or any step throws, the unfiltered candidates are returned and any exception is logged.
     */
    public static MetaDataInfo[] getColumnDetailsForEntity(QDEntityInfo entityInfo, Type[] unit, DBDetails dBDetails) {
        
        MetaDataInfo[] metaDataInfos = getColumnsDetailsForEntity(entityInfo, Boolean.FALSE, dBDetails);

        try{

            // At most one of these stacks is filled, chosen by the category of the base type; the
            // other stays empty, so lookups in it give -1.
            Stack<Datatype> unitSupportedTypes = new Stack<>();
            Stack<Datatype> notationSupportedTypes = new Stack<>();
            Type type = UnitUtil.getBaseType(Arrays.asList(unit));
            if(type.getCategory().equals("unit")){
                unitSupportedTypes = NLPScalarIdentifierEngine.getSupportedDataTypes(type);
            }else if(type.getCategory().equals("notation")){
                notationSupportedTypes = NLPScalarIdentifierEngine.getSupportedDataTypes(type);
            }
            
            Map<FormatMatchStage, Map<Integer, List<MetaDataInfo>>> stageWiseMetaDataInfo = new HashMap<>();

            if (unit != null && unit.length > 0) {
            
                for (MetaDataInfo metaDataInfo : metaDataInfos) {

                    // Defaults are NO_MATCH and depth 0; depth changes only in the fallback branch
                    // below, so format-matched columns are keyed at 0.
                    FormatMatchStage typeMatchStage = FormatMatchStage.NO_MATCH;
                    Datatype datatype = metaDataInfo.getScalarType();
                    Datatype columnType = NLPScalarIdentifierEngine.getDatatype(metaDataInfo.getColumnType());
                    Type unitType = metaDataInfo.getFormat("unit");
                    Type notationType = metaDataInfo.getFormat("notation");
                    int position = 0;

                    if(unitType!=null){
                        typeMatchStage = UnitUtil.getTypeMatchStage(unit, unitType);
                    }
                    // The notation format is consulted only when the unit format is absent or gave
                    // NO_MATCH.
                    if (notationType!=null) {
                        if (typeMatchStage.equals(FormatMatchStage.NO_MATCH)) {
                            typeMatchStage = UnitUtil.getTypeMatchStage(unit, notationType);
                        }
                    }

                    // MISC and NO_MATCH fall back to datatype compatibility: the column's declared
                    // type and its scalar type are looked up in both stacks. Any hit upgrades the
                    // stage to SAME_DATATYPE_MATCH with that depth as its key, while a MISC column
                    // without a hit stays MISC under key -1.
                    if(typeMatchStage.equals(FormatMatchStage.MISC) || typeMatchStage.equals(FormatMatchStage.NO_MATCH)){
                    
                        int i = getPositionOfMatch(unitSupportedTypes, columnType, datatype);
                        int j = getPositionOfMatch(notationSupportedTypes, columnType, datatype);
                        if(i!=-1){
                            if(j!=-1){
                                position = (i<j)?i:j;
                            }
                            position = i;
                        }else{
                            if(j!=-1){
                                position = j;
                            }else{
                                position = -1;
                            }
                        }

                        if(position != -1){
                            typeMatchStage = FormatMatchStage.SAME_DATATYPE_MATCH;
                        
                        }
                    }
                    // The rank is updated for every column, including NO_MATCH columns that this
                    // method does not return.
                    UnitUtil.updateTypeMatchStageRank(typeMatchStage, metaDataInfo, dBDetails);

                    Map<Integer, List<MetaDataInfo>> temp;

                    if (stageWiseMetaDataInfo.containsKey(typeMatchStage)) {
                        temp = stageWiseMetaDataInfo.get(typeMatchStage);
                    } else {
                        // A TreeMap keeps depths ascending, so the first key iterated below is the
                        // smallest depth.
                        temp = new TreeMap<>();
                    }

                    List<MetaDataInfo> metaDataInfoList;

                    if (temp.containsKey(position)) {
                        metaDataInfoList = temp.get(position);
                    } else {
                        metaDataInfoList = new ArrayList<>();
                    }
                    metaDataInfoList.add(metaDataInfo);
                    temp.put(position, metaDataInfoList);
                    stageWiseMetaDataInfo.put(typeMatchStage, temp);
                }

                List<MetaDataInfo> metaDataInfosFinal = new ArrayList<>();

                // Stages are visited in enum declaration order, and each format-matched stage
                // contributes the columns under its first key. Those stages hold a single key (0,
                // or -1 for MISC), so all their columns are kept.
                for (FormatMatchStage typeMatchStage : FormatMatchStage.values()) {
                    if (stageWiseMetaDataInfo.containsKey(typeMatchStage)) {
                        if (typeMatchStage != FormatMatchStage.NO_MATCH && typeMatchStage != FormatMatchStage.SAME_DATATYPE_MATCH) {
                            Map<Integer, List<MetaDataInfo>> priorityWiseMetaDataInfo = stageWiseMetaDataInfo.get(typeMatchStage);
                            for (Integer key : priorityWiseMetaDataInfo.keySet()) {
                                metaDataInfosFinal.addAll(priorityWiseMetaDataInfo.get(key));
                                break;
                            }
                        }
                    }
                }

                // Datatype-compatible columns are used only when no format match exists, and then
                // only those at the smallest depth, the one nearest the stack top. Keys here are
                // never -1, because only a hit sets this stage.
                if (metaDataInfosFinal.isEmpty()) {
                    if (stageWiseMetaDataInfo.containsKey(FormatMatchStage.SAME_DATATYPE_MATCH)) {
                        Map<Integer, List<MetaDataInfo>> priorityWiseMetaDataInfo = stageWiseMetaDataInfo
                                .get(FormatMatchStage.SAME_DATATYPE_MATCH);
                        for (Integer key : priorityWiseMetaDataInfo.keySet()) {
                            if (key != -1) {
                                metaDataInfosFinal.addAll(priorityWiseMetaDataInfo.get(key));
                                break;
                            }
                        }
                    }
                }

                // When nothing matched, this yields an empty array that replaces the unfiltered
                // candidates.
                metaDataInfos = metaDataInfosFinal.toArray(new MetaDataInfo[metaDataInfosFinal.size()]);
            }
        
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception occured while fetching best column for units: "+Arrays.toString(unit), ex);
        }
        return metaDataInfos;
    }
    
    /**
     * Follows the same flow as the three-argument overload, but passes restrictedTypes to the
     * candidate lookup and gives it no NER type.
     */
    public static MetaDataInfo[] getColumnsDetailsForEntity(QDEntityInfo entityInfo, Boolean limitEntities, Set<ColumnType> restrictedTypes, DBDetails dBDetails) {
        NLPTracer.startMethodAction("ColumnDetailsCache.populateColumnsDetailsForEntity", new StringTrace(""));
        Long startTime = System.currentTimeMillis();
        // Serves only as a null check on the tokens: a null array returns an empty result, while
        // an empty array still goes through the lookup.
        String rawToken = getStringFromArr(entityInfo.getTokens());
        if (rawToken != null) {
            MetaDataInfo[] targetMetaDataInfoArr = new MetaDataInfo[0];
            Map<DBMetaMatchSubStage, List<MetaDataInfo>> stageWiseMetaDataInfo = new HashMap<>();
            String searchString = DataModelUtil.arrayToString(entityInfo.getTokens());
            RAZMetaMatch razMetaMatch = RAZDataModelAPI.getMetaCandidatesByEntity(searchString, Boolean.TRUE, null, null, restrictedTypes, Boolean.FALSE, dBDetails);
			stageWiseMetaDataInfo = razMetaMatch.getStageWiseMatches();
			// The lookup's ranked matches are the default result. They are replaced only when some
			// table-level stage matched, by the table, then table-column, then column stages in
			// the listed order, with each column kept once.
			targetMetaDataInfoArr = razMetaMatch.getRankedMatches();
            if (stageWiseMetaDataInfo.containsKey(DBMetaMatchSubStage.TABLE_ACTUAL_DIRECT)
					|| stageWiseMetaDataInfo.containsKey(DBMetaMatchSubStage.TABLE_ACTUAL_STEMMED)
					|| stageWiseMetaDataInfo.containsKey(DBMetaMatchSubStage.TABLE_SYNONYM_DIRECT)
					|| stageWiseMetaDataInfo.containsKey(DBMetaMatchSubStage.TABLE_SYNONYM_STEMMED)) {
				targetMetaDataInfoArr = getMatchesForStages(stageWiseMetaDataInfo,
						DBMetaMatchSubStage.TABLE_ACTUAL_DIRECT, DBMetaMatchSubStage.TABLE_ACTUAL_STEMMED,
						DBMetaMatchSubStage.TABLE_SYNONYM_DIRECT, DBMetaMatchSubStage.TABLE_SYNONYM_STEMMED,
						DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_DIRECT, DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_STEMMED,
						DBMetaMatchSubStage.TABLE_COLUMN_SYNONYM_DIRECT,
						DBMetaMatchSubStage.TABLE_COLUMN_SYNONYM_STEMMED, DBMetaMatchSubStage.COLUMN_ACTUAL_DIRECT,
						DBMetaMatchSubStage.COLUMN_ACTUAL_STEMMED, DBMetaMatchSubStage.COLUMN_SYNONYM_DIRECT,
						DBMetaMatchSubStage.COLUMN_SYNONYM_STEMMED);
			}
            Long endTime = System.currentTimeMillis();
            // Reports the elapsed milliseconds to the tracer under the same action name used at
            // start; the null-token path returns without this call.
            NLPTracer.endMethodAction("ColumnDetailsCache.populateColumnsDetailsForEntity", new StringTrace(""),
                    startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.FALSE);
            return targetMetaDataInfoArr;
        }
        return new MetaDataInfo[0];
    }

    public static MetaDataInfo[] getColumnsDetailsForEntity(QDEntityInfo entityInfo, Boolean limitEntities, DBDetails dBDetails) {
        NLPTracer.startMethodAction("ColumnDetailsCache.populateColumnsDetailsForEntity", new StringTrace(""));
        Long startTime = System.currentTimeMillis();
        String rawToken = getStringFromArr(entityInfo.getTokens());
        if (rawToken != null) {
            MetaDataInfo[] targetMetaDataInfoArr = new MetaDataInfo[0];
            Map<DBMetaMatchSubStage, List<MetaDataInfo>> stageWiseMetaDataInfo = new HashMap<>();
            String searchString = DataModelUtil.arrayToString(entityInfo.getTokens());
            String nerType = null;
            // The entity span's NER type is forwarded to the candidate lookup when a span exists;
            // otherwise the lookup receives null.
            Span span = entityInfo.getSpan();
            if(span!=null){
                nerType = span.getType();
            }
            RAZMetaMatch razMetaMatch = RAZDataModelAPI.getMetaCandidatesByEntity(searchString, Boolean.TRUE, nerType, dBDetails);
			stageWiseMetaDataInfo = razMetaMatch.getStageWiseMatches();
			targetMetaDataInfoArr = razMetaMatch.getRankedMatches();
            if (stageWiseMetaDataInfo.containsKey(DBMetaMatchSubStage.TABLE_ACTUAL_DIRECT)
					|| stageWiseMetaDataInfo.containsKey(DBMetaMatchSubStage.TABLE_ACTUAL_STEMMED)
					|| stageWiseMetaDataInfo.containsKey(DBMetaMatchSubStage.TABLE_SYNONYM_DIRECT)
					|| stageWiseMetaDataInfo.containsKey(DBMetaMatchSubStage.TABLE_SYNONYM_STEMMED)) {
				// Same stage order as in the overload above, so both overloads rank table-level
				// hits ahead of column-only hits.
				targetMetaDataInfoArr = getMatchesForStages(stageWiseMetaDataInfo,
						DBMetaMatchSubStage.TABLE_ACTUAL_DIRECT, DBMetaMatchSubStage.TABLE_ACTUAL_STEMMED,
						DBMetaMatchSubStage.TABLE_SYNONYM_DIRECT, DBMetaMatchSubStage.TABLE_SYNONYM_STEMMED,
						DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_DIRECT, DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_STEMMED,
						DBMetaMatchSubStage.TABLE_COLUMN_SYNONYM_DIRECT,
						DBMetaMatchSubStage.TABLE_COLUMN_SYNONYM_STEMMED, DBMetaMatchSubStage.COLUMN_ACTUAL_DIRECT,
						DBMetaMatchSubStage.COLUMN_ACTUAL_STEMMED, DBMetaMatchSubStage.COLUMN_SYNONYM_DIRECT,
						DBMetaMatchSubStage.COLUMN_SYNONYM_STEMMED);
			}
            Long endTime = System.currentTimeMillis();
            NLPTracer.endMethodAction("ColumnDetailsCache.populateColumnsDetailsForEntity", new StringTrace(""),
                    startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.FALSE);
            return targetMetaDataInfoArr;
        }
        return new MetaDataInfo[0];
    }

    /**
     * The order of targetMetaMatchStages sets the output order: earlier stages' columns come
     * first, and a column already taken from an earlier stage is skipped later. For example, a
     * column found under both TABLE_ACTUAL_DIRECT and COLUMN_ACTUAL_DIRECT appears once, in the
     * TABLE_ACTUAL_DIRECT part. Stages absent from the map are skipped.
     */
    private static MetaDataInfo[] getMatchesForStages(Map<DBMetaMatchSubStage, List<MetaDataInfo>> stageWiseMetaDataInfo,
			DBMetaMatchSubStage... targetMetaMatchStages) {
		// A LinkedList keeps insertion order, and the set is shared across every stage list so
		// duplicates are caught across stages and not only within one.
		Set<IDHolder> existingUniqueIDs = new HashSet<>();
		List<MetaDataInfo> uniqeTableMetaDataInfoList = new LinkedList<>();
		for (DBMetaMatchSubStage metaMatchStage : targetMetaMatchStages) {
			if (stageWiseMetaDataInfo.containsKey(metaMatchStage)) {
				List<MetaDataInfo> tempMetaDataInfoList = stageWiseMetaDataInfo.get(metaMatchStage);
				updateUniqueTableIDMetaInfo(existingUniqueIDs, tempMetaDataInfoList, uniqeTableMetaDataInfoList);
			}
		}
		return uniqeTableMetaDataInfoList.toArray(new MetaDataInfo[uniqeTableMetaDataInfoList.size()]);
	}

	/**
	 * Keys each entry by an IDHolder built from its cluster, table and column IDs. An entry is
	 * appended to the output only if the shared set holds no equal holder, so the first occurrence
	 * wins.
	 */
	private static void updateUniqueTableIDMetaInfo(Set<IDHolder> existingUniqueIDs,
			List<MetaDataInfo> tableMetaInfoList, List<MetaDataInfo> uniqueTableMetaDataInfo) {
		for (MetaDataInfo metaDataInfo : tableMetaInfoList) {
			Long clusterID = metaDataInfo.getClusterID();
			Long tableID = metaDataInfo.getTableID();
			IDHolder idHolder = new IDHolder(clusterID, tableID, metaDataInfo.getColumnID());
			if (!existingUniqueIDs.contains(idHolder)) {
				uniqueTableMetaDataInfo.add(metaDataInfo);
				existingUniqueIDs.add(idHolder);
			}
		}
	}
    
    /**
     * Returns clones of the first min(maxEntities, length) entries in their original order; a zero
     * or negative maxEntities gives an empty array.
     */
    private MetaDataInfo[] getLimitedMetaDataInformation(MetaDataInfo[] columnDetails, int maxEntities) {
        ArrayList<MetaDataInfo> limitedMetaDataInformation = new ArrayList<MetaDataInfo>();
        for (int i = 0; i < maxEntities && i < columnDetails.length; i++) {
            limitedMetaDataInformation.add(columnDetails[i].clone());
        }
        return limitedMetaDataInformation.toArray(new MetaDataInfo[limitedMetaDataInformation.size()]);
    }

    /**
     * Joins the tokens with single spaces and trims the ends, e.g. ["net", "sales"] gives "net
     * sales"; it returns null only for a null array.
     */
    private static String getStringFromArr(String[] tokens) {
        if (tokens != null) {
            StringBuilder stringBuilder = new StringBuilder("");
            for (int i = 0; i < tokens.length; i++) {
                stringBuilder.append(tokens[i]).append(" ");
            }
            return stringBuilder.toString().trim();
        }
        return null;
    }

    /**
     * Clones each entry one-to-one into a new array of the same length and order.
     */
    private MetaDataInfo[] getClonedMetaDataInformation(MetaDataInfo[] columnDetails) {
        MetaDataInfo[] clonedDateColumns = new MetaDataInfo[columnDetails.length];
        for (int i = 0; i < columnDetails.length; i++) {
            MetaDataInfo localMetaDataInformation = columnDetails[i];
            clonedDateColumns[i] = localMetaDataInformation.clone();
        }
        return clonedDateColumns;
    }
    
    // Depth from the top of the stack at which the datatype is found, or -1; pops the given stack.
    private static int getPositionOfMatch(Stack<Datatype> type, Datatype datatype){
        // Counts pops from the top, and a null top element ends the search as the bottom would.
        // For example, with stack top-down [A, B] and datatype B, A is popped with i=0, then B
        // with i=1, so the result is 1.
        int i = 0;
        while(!type.isEmpty() && type.peek()!=null){
            Datatype peek = type.pop();
            if(datatype.equals(peek)){
                return i;
            }
            i++;
        }
        return -1;
    }
}
