/*
 * Before the generic merge, attaches to each correlation of the previous query the dates parsed
 * from the current query's date criteria. Date criteria are chosen by criteria type. Within each
 * one, only sub-holders whose value span type is "datecriteria" yield a ForeCastDateCriteria.
 */
package com.zoho.nlp.raz.conversation.entityhandler;

import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.raz.dataholder.core.QDCorrelation;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.translation.translator.forecast.ForeCastDateCriteria;

import java.util.ArrayList;

public class QDCorrelationHandler extends QDEntityHandler<QDCorrelation, RAZQueryDetails> {

    @Override
    public QDCorrelation[] getEntities(RAZQueryDetails qd) {
        return qd.getCorrelations();
    }

    @Override
    public RAZQueryDetails merge(RAZQueryDetails prevQueryDetails, RAZQueryDetails currQueryDetails,
            DBDetails dbDetails) {
        for (QDCorrelation tr : prevQueryDetails.getCorrelations()) {
            // Each correlation gets its own list, rebuilt from the current criteria, so
            // correlations never share one list.
            ArrayList<ForeCastDateCriteria> extractedDatesArr = new ArrayList<ForeCastDateCriteria>();
            ArrayList<QDCriteria> dateCriterias = getDateCriterias(currQueryDetails.getCriterias());
            for (QDCriteria dateCriteria : dateCriterias) {
                extractedDatesArr.addAll(getExtractedDatesArrForDateCriteria(dateCriteria));
            }
            // Replaces whatever dates the correlation held, with an empty list when the current
            // query has no date criteria.
            tr.setExtractedDatesArr(extractedDatesArr);

        }
        // Dates are set first so the generic merge works with updated correlations.
        return super.merge(prevQueryDetails, currQueryDetails, dbDetails);
    }

    private ArrayList<QDCriteria> getDateCriterias(QDCriteria[] criterias) {
        ArrayList<QDCriteria> dateCriteria = new ArrayList<>();
        for (QDCriteria criteria : criterias) {
            if (criteria.getCriteriaType().equals(QDCriteriaType.DATE_CRITERIA)) {
                dateCriteria.add(criteria);
            }
        }
        return dateCriteria;

    }

    private ArrayList<ForeCastDateCriteria> getExtractedDatesArrForDateCriteria(QDCriteria dateCriteria) {
        ArrayList<ForeCastDateCriteria> extractedDatesArr = new ArrayList<ForeCastDateCriteria>();
        QDCriteriaSubHolder[] qdCriteriaSubHolders = dateCriteria.getQDCriteriaSubHolders();
        for (QDCriteriaSubHolder qdCriteriaSubHolder : qdCriteriaSubHolders) {
            // Sub-holders without a value span or span type are skipped instead of failing.
            if (qdCriteriaSubHolder.getCriteriaValSpan() != null
                    && qdCriteriaSubHolder.getCriteriaValSpan().getType() != null
                    && qdCriteriaSubHolder.getCriteriaValSpan().getType().equals("datecriteria")) {
                String[] token = qdCriteriaSubHolder.getStandardizedTokens();
                // Only the first standardized token of each matching sub-holder is passed in, and
                // each gets its own date.
                ForeCastDateCriteria foreCastDateCriteria = new ForeCastDateCriteria();
                foreCastDateCriteria.processDateInput(token[0]);
                extractedDatesArr.add(foreCastDateCriteria);

            }
        }
        // Dates keep the order of the sub-holders.
        return extractedDatesArr;

    }

}
