/*
 * Holds a list of ranked functions and scores them as the mean of their function ranks. Merging
 * two holders puts the other holder's functions in front of this holder's own list. When the list
 * is empty, or an exception is thrown while summing, the score falls back to 0.0.
 */
package com.zoho.nlp.raz.ranking.function;

import com.zoho.nlp.function.RankedFunction;
import com.zoho.nlp.ranking.datamodel.RankHolderInterface;
import com.zoho.nlp.raz.dataholder.ranking.FunctionRank;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FunctionRankHolder implements RankHolderInterface<FunctionRankHolder> {

    private final List<RankedFunction> rankedFunctionList = new ArrayList<>();
    private static final Logger LOGGER = Logger.getLogger(FunctionRank.class.getName());

    public FunctionRankHolder(RankedFunction rf) {
        if (rf != null) {
            rankedFunctionList.add(rf);
        }
    }

    public FunctionRankHolder(List<RankedFunction> rfList) {
        if (rfList != null) {
            this.rankedFunctionList.addAll(rfList);
        }
    }

    /**
     * This returns the live list rather than a copy, so the addAll in updateRank grows this
     * holder's own list.
     */
    public List<RankedFunction> getFunctionRank() {
        return this.rankedFunctionList;
    }

    @Override
    public FunctionRankHolder updateRank(Object obj) {
        // The argument must be a FunctionRankHolder. Its functions are inserted at index 0, ahead
        // of the functions this holder already has, and this holder is returned.
        FunctionRankHolder existingFunctionRank = (FunctionRankHolder) obj;
            getFunctionRank().addAll(0, existingFunctionRank.getFunctionRank());

        return this;
    }

    @Override
    public Double getRank() {
        try {
            Double rank = 0.0;
            if (rankedFunctionList.size() == 0) {
                return 0.0;
            }
            for (RankedFunction rankedFunction : rankedFunctionList) {
                rank += rankedFunction.getFunctionRank();
            }

            // The score is the mean of the ranks; for example, ranks 0.4 and 0.8 give 1.2 / 2 =
            // 0.6.
            rank = rank / rankedFunctionList.size();

            return rank;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Possible that no explicit function is available. Returning zero score : {0}", e.toString());
            return 0.0;
        }
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("FunctionRankHolder").append("\t");
        stringBuilder.append("Function Rank-").append(getRank()).append("\n");
        return stringBuilder.toString();
    }

}
