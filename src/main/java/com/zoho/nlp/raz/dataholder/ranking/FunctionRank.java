package com.zoho.nlp.raz.dataholder.ranking;

import com.zoho.nlp.function.RankedFunction;
import com.zoho.nlp.matchfinder.idholder.RankHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Ranking information for <code>RankedFunction</code> list
 */
public class FunctionRank extends RankHolder {

    /**
     * Always non-null, because both constructors skip a null argument.
     */
    private final List<RankedFunction> rankedFunctionList = new ArrayList<>();
    private final static Logger LOGGER = Logger.getLogger(FunctionRank.class.getName());

    /**
     * Constructor for <code>FunctionRank</code> object
     * @param rf <code>RankedFunction</code> object
     */
    public FunctionRank( RankedFunction rf ) {
        if(rf != null) {
            rankedFunctionList.add(rf);
        }
    }
  
    public FunctionRank(List<RankedFunction> rfList) {
        if(rfList != null) {
            rankedFunctionList.addAll(rfList);
        }
    }
  
    public List<RankedFunction> getFunctionRank() {
        return rankedFunctionList;
    }
   
    /**
     * Prepends the incoming function rank list to the existing function rank list
     * @param obj incoming <code>FunctionRank</code> object
     * @return this function rank with the merged list
     */ 
    @Override
    public RankHolder updateRank (Object obj) {
         FunctionRank existingFunctionRank = (FunctionRank)obj;
         // Inserts at index 0, so the incoming functions come first and this list is changed in
         // place.
         this.getFunctionRank().addAll(0, existingFunctionRank.getFunctionRank());
         return this;
    }
    
    /**
     * Returns a copy of <code>FunctionRank</code> object
     * @return function rank list copy
     */
    @Override
    public RankHolder clone () {
        List<RankedFunction> rankedFunctionListClone = new ArrayList<>();
        // Always true for a final field set at declaration; null entries are dropped from the
        // copy.
        if (rankedFunctionList != null) {
            for (RankedFunction rankedFunction : rankedFunctionList) {
                if(rankedFunction != null) {
                    rankedFunctionListClone.add(rankedFunction.clone());
                }
            }
        }
        return new FunctionRank(rankedFunctionListClone);
    }

    /**
     * Gets average function rank score for ranking <code>RankHolder</code> objects
     * @return average function rank score, zero on failure
     */
    @Override
    public Double getRank() {
      // An empty list would give 0.0/0, which is NaN and not an exception, so it is scored as
      // zero before the division.
      try {
            if (rankedFunctionList.isEmpty()) {
                return 0.0;
            }
            Double rank = 0.0;
            for (RankedFunction rankedFunction : rankedFunctionList) {
                rank += rankedFunction.getFunctionRank();
            }
            rank = rank/rankedFunctionList.size();
            return rank;
        }
      catch (Exception e){
        // A null list entry unboxes with a NullPointerException, which is logged and scored as
        // 0.0.
        LOGGER.log(Level.WARNING, "Possible that no explicit function is available. Returning zero score : {0}", e.toString ());
        return 0.0;
      }
    }    
}
