/*
 * Maps a narration type to an engine class name and builds that class by reflection through its
 * no-argument constructor. The ASK_ZIA class name comes from NLPUtil for the given language and
 * service, INSIGHTS is fixed, and any other type falls back to the RAZ engine. A missing or
 * unbuildable class is logged at SEVERE and yields null.
 */
package com.zoho.nlp.analytics.narration;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.util.NLPUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class NarrationEngineFactory
{
	public static NarrationEngine1 getInstance(String narrationType, Language language, String serviceName)
	{
        String narrationclass = null;
        // A switch on a null String throws NullPointerException, so narrationType must not be
        // null.
        switch(narrationType)
        {
            case "ASK_ZIA":
                narrationclass = NLPUtil.getAskZiaNarrationEngineClass(language, serviceName);
                break;
            case "INSIGHTS":
                narrationclass ="com.zoho.nlp.insights.narration.InsightsNarrationEngine";
                break;
            default:
                narrationclass = "com.zoho.nlp.raz.narration.RAZNarrationEngine";
        }
        
        // Only the ASK_ZIA branch takes its name from a call rather than a literal, so it is the
        // branch this check matters for.
        if(narrationclass!=null)
        {
            try {
                // A new instance is built on each call; a class that does not implement
                // NarrationEngine1 throws ClassCastException, which none of these catch blocks
                // handle.
                return (NarrationEngine1) Class.forName(narrationclass).newInstance();
            } catch (ClassNotFoundException ex) {
                Logger.getLogger(NarrationEngineFactory.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            } catch (InstantiationException ex) {
                    Logger.getLogger(NarrationEngineFactory.class.getName()).log(Level.SEVERE, null, ex);
                    return null;
            } catch (IllegalAccessException ex) {
                    Logger.getLogger(NarrationEngineFactory.class.getName()).log(Level.SEVERE, null, ex);
                    return null;
            }
        }
        return null;
	}
   
}
