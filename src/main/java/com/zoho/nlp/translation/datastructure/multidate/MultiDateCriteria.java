/*
 * Groups several date criteria into one criterion. Callers append DateCriteria in order, and that
 * list backs the array view, the space-joined text and the deep copy. Entries are kept in
 * insertion order and duplicates are allowed.
 */
package com.zoho.nlp.translation.datastructure.multidate;

import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MultiDateCriteria extends StandardCriteria {

    private List<DateCriteria> dateCriteriaList = new ArrayList<>();

    private static final Logger LOGGER = Logger.getLogger(MultiDateCriteria.class.getName());

    public void addMultiDateCriteria(DateCriteria dateCriteria) {
        dateCriteriaList.add(dateCriteria);
    }

    /**
     * Returns a fresh array sized to the list, so callers can reorder or overwrite it without
     * touching this object, though the elements themselves are shared.
     */
    public DateCriteria[] getMultiDateCriteria() {
        return dateCriteriaList.toArray(new DateCriteria[dateCriteriaList.size()]);
    }

    @Override
    public String toString() {
        // Each entry is followed by one space and trim drops the last one, so an empty list yields
        // "" and two entries yield "A B".
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < dateCriteriaList.size(); i++) {
            stringBuilder.append(dateCriteriaList.get(i).toString());
            stringBuilder.append(" ");
        }
        return stringBuilder.toString().trim();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            MultiDateCriteria clonedMultiDateCriteria = new MultiDateCriteria();
            if (dateCriteriaList != null) {
                for (DateCriteria dateCriteria : dateCriteriaList) {
                    if (dateCriteria != null) {
                        clonedMultiDateCriteria.addMultiDateCriteria((DateCriteria) dateCriteria.clone());
                    }

                }
            }
            return clonedMultiDateCriteria;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while cloning Mutli DateCriteria", e);

        }
        return null;
    }
}
