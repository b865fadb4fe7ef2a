/*
 * Builds a narration copy of an insight meta that reports a fixed table name.
 */
package com.zoho.nlp.insights.db.meta;

import com.zoho.nlp.insights.dataholder.InsightMeasure;

import java.util.Arrays;
import java.util.LinkedHashSet;

public class InsightQueryNarrationMeta extends InsightMeta
{

    public String getTableName()
    {
        return "InsightQueryNarrationMeta";
    }

    /**
     * Measures pass through a LinkedHashSet, which drops repeats by equals while keeping
     * first-seen order, so [a, b, a] becomes [a, b]. The dimension and criteria arrays are shared
     * with the source rather than copied, and focusedCriteria is left null.
     */
    public static InsightQueryNarrationMeta getInsightQueryNarrationMeta(InsightMeta insightMeta)
    {
        InsightQueryNarrationMeta iqnm = new InsightQueryNarrationMeta();

        LinkedHashSet<InsightMeasure> narratedMeasures = new LinkedHashSet<>();

        narratedMeasures.addAll(Arrays.asList(insightMeta.getMeasures()));

        iqnm.setMeasures(narratedMeasures.toArray(new InsightMeasure[narratedMeasures.size()]));
        iqnm.setDimensions(insightMeta.getDimensions());
        iqnm.setCriteria(insightMeta.getCriteria());

        iqnm.setMetaBlackListed(insightMeta.isMetaBlackListed);
        iqnm.setHasChildTables(insightMeta.hasChildTables);
        return iqnm;
    }

}
