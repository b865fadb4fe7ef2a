/*
 * Picks a category finder class name from the narration type and builds it by reflection on each
 * call. ASK_ZIA and every unmatched type resolve to the same RAZ finder, while INSIGHTS has its
 * own class. Reflection failures are logged at SEVERE and return null.
 */
package com.zoho.nlp.analytics.narration.categoryfinder;

import com.zoho.nlp.machinetranslation.langdetect.Language;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CategoryFinderFactory {
	
	public static CategoryFinderInterface getInstance(String narrationType,Language language)
	{
        String narrationclass = null;
        // A null narrationType makes this switch throw NullPointerException.
        switch(narrationType)
        {
            case "ASK_ZIA":
                narrationclass = "com.zoho.nlp.raz.narration.RAZCategoryFinder";
                break;
            case "INSIGHTS":
                narrationclass ="com.zoho.nlp.insights.narration.InsightsNarrationCategoryFinder";
                break; 
            default:
                narrationclass = "com.zoho.nlp.raz.narration.RAZCategoryFinder";
        }
        
        if(narrationclass!=null)
        {
            try {
                // A loaded class that does not implement CategoryFinderInterface throws
                // ClassCastException here, and that exception is not caught.
                return (CategoryFinderInterface) Class.forName(narrationclass).newInstance();
            } catch (ClassNotFoundException ex) {
                Logger.getLogger(CategoryFinderFactory.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            } catch (InstantiationException ex) {
                    Logger.getLogger(CategoryFinderFactory.class.getName()).log(Level.SEVERE, null, ex);
                    return null;
            } catch (IllegalAccessException ex) {
                    Logger.getLogger(CategoryFinderFactory.class.getName()).log(Level.SEVERE, null, ex);
                    return null;
            }
        }
        return null;
	}

}
