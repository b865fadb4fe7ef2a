package com.zoho.nlp.matchfinder;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractMisc {

	private static final Logger LOGGER = Logger.getLogger(AbstractMisc.class.getName());
	
	
	public abstract ArrayList<Byte> getRefinedMetaTokensList(byte metaIndex, ArrayList<Byte> metaTokensList,
			Map<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>> idHolderVSTokenPositions, DBDetails dbDetails, 
			AbstractIDHolder abstractIDHolder);

	
	/**
	 * Original Index Position:
	 * [{1}, {3,6}, {3,6}]
	 * Encountered Index Positions:
	 * {Set}
	 * 
	 * Algorithm:
	 * iterate over original index positions
	 * 		take the first alias position that is not yet in the encountered index positions
	 * 			and mark it as encountered; if all are encountered, keep the original position
	 * 
	 * On any failure the given metaTokensList is returned unchanged.
	 */
	protected ArrayList<Byte> getRefinedMetaIndeces(AbstractIDHolder abstractIDHolder, ArrayList<Byte> metaTokensList, Map<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>> idHolderVSTokenPositions) {
		
		try {
			ArrayList<Byte> refinedMetaPosList = new ArrayList<Byte>();
			
			if(idHolderVSTokenPositions == null) {
				return metaTokensList;
			}
			
			Map<String,LinkedHashSet<Byte>> tokenVSIndeces = idHolderVSTokenPositions.get(abstractIDHolder);
			
			
			//Input Index vs refined indeces
			Map<Byte, LinkedHashSet<Byte>> indexVSAliaIndeces = new HashMap<Byte, LinkedHashSet<Byte>>();
			
			if (tokenVSIndeces == null) {
				return metaTokensList;
			}
			
			// Each position maps to a copy of the full alias set for its token, so position 3 in
			// {3,6} gets {3,6}; a position shared by two tokens keeps the set of the last token
			// seen.
			for (Map.Entry<String, LinkedHashSet<Byte>> entry: tokenVSIndeces.entrySet()) {
				LinkedHashSet<Byte> indeces = entry.getValue();
				
				for (Byte index : indeces) {
					indexVSAliaIndeces.put(index, (LinkedHashSet<Byte>) indeces.clone());
				}
			}
			
			
			Set<Integer> visitedIndeces = new HashSet<Integer>();
			for (Byte actualMetaIndex : metaTokensList) {
				
				// A position missing from the map gives null here, and the loop below throws; the
				// catch then returns the input unchanged.
				LinkedHashSet<Byte> indeces = indexVSAliaIndeces.get(actualMetaIndex);
				Byte refinedIndex = actualMetaIndex;
				
				// With [{1},{3,6},{3,6}] the input 1,3,3 becomes 1,3,6: the second 3 takes the
				// next unused alias.
				for(Byte b : indeces) {
					int index = (int) b;
					if(!visitedIndeces.contains(index)) {
						refinedIndex = (byte) index;
						visitedIndeces.add(index);
						break;
					}
				}
				
				refinedMetaPosList.add(refinedIndex);
			}
			
			return refinedMetaPosList;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while finding refined match pos", e);
			return metaTokensList;
		}
	}

}
