/*
 * Adapts the auto-suggestion engine for the RAZ service. It sets the output limit, builds a
 * RAZASInterpreter for ordinary queries, and routes conversational input to a fresh ConvASEngine.
 * getDataModel separately exports every table as a JSON object that maps each table name to its
 * columns' JSON.
 */
package com.zoho.nlp.raz.engine;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.autosuggestion.ASEngineAPI;
import com.zoho.nlp.autosuggestion.ASEngineAPIFactory;
import com.zoho.nlp.autosuggestion.datastructure.ASMetaDataHolder;
import com.zoho.nlp.autosuggestion.interpretation.ASInterpreter;
import com.zoho.nlp.autosuggestion.jsonhanlder.ASJSONHandlerInterface;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.ASEngine;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.raz.autosuggestion.interpretation.RAZASInterpreter;
import com.zoho.nlp.raz.autosuggestion.jsonhanlder.SuggestionToJSON;
import com.zoho.nlp.raz.conversation.autosuggestion.ConvASEngine;
import com.zoho.nlp.raz.conversation.autosuggestion.ConvASJSONHandler;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.threadlocal.NLPThreadLocal;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RAZASEngine extends ASEngine {
    
    public RAZASEngine(DBDetails dBDetails) {
        super(dBDetails, "RAZ");
    }

    /**
     * Opens its own thread-local scope, carrying the service context and service name, before any
     * DataModelAPI call; the finally block closes it on every path.
     */
    public String getDataModel(Object serviceContext) throws Exception {
        JSONObject tableColumnJSON = new JSONObject();
        try {
            NLPThreadLocal.init();
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT", serviceContext);
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", serviceName);
            List<Pair<IDHolder, String>> tables = new ArrayList<>();
            ASMetaDataHolder metaDataHolder = new ASMetaDataHolder(dbDetails);
            tables = DataModelAPI.getAllTables(metaDataHolder.getdBDetails());
            for (Pair<IDHolder, String> tableMetaDataInfo : tables) {
                IDHolder tableIDHolder = tableMetaDataInfo.getFirst();
                String tableName = tableMetaDataInfo.getSecond();
                // Columns are looked up by the cluster ID and table ID taken from the table's
                // IDHolder.
                MetaDataInfo[] columns = DataModelAPI.getAllColumnsFromTable(metaDataHolder.getdBDetails(), tableIDHolder.getClusterID(), tableIDHolder.getTableID());
			JSONObject columnJSONObject = SuggestionToJSON.getColumnsJSON(columns);
			// Keys are table names, so when two tables share a name only the later one's columns
			// remain.
			tableColumnJSON.put(tableName, columnJSONObject);
            }
            Long endTime = System.currentTimeMillis();
        } catch (Exception ex) {
            Logger.getLogger(RAZASEngine.class.getName()).log(Level.SEVERE, "Exception occured while getting the datamodel", ex);
        } finally {
            NLPThreadLocal.close();
        }
        return tableColumnJSON.toString();
    }
    
    @Override
    public Integer getNumberOfOutputsLimit() {
        return RAZConstants.RAZ_OUTPUTS_LIMIT;
    }

    @Override
    protected ASInterpreter getASInterpreter(String queryJSON) {
        ASEngineAPI aSEngineAPI = ASEngineAPIFactory.getASEngineAPIImpl();
    	ASJSONHandlerInterface aSJSONHandler = aSEngineAPI.getASJSONHandlerFactory().getInstance(queryJSON);
        return new RAZASInterpreter(aSJSONHandler);
    }

    /**
     * A query counts as conversational when the handler finds non-empty query details in it.
     * Failing that, it counts when it parses as a JSON object with a top-level "qd" key.
     */
    @Override
    protected boolean isConversationalQuery(String queryJSON, ASJSONHandlerInterface aSJSONHandlerInterface) {
        String qdJSONString = new ConvASJSONHandler(aSJSONHandlerInterface).getQueryDetails(queryJSON);
        if (qdJSONString != null && !qdJSONString.isEmpty()) {
            return true;
        } else if (RAZASEngine.isJSONObject(queryJSON)) {
            JSONObject obj = new JSONObject(queryJSON);
            return obj.has("qd");
        }
        
        return false;
    }
    
    /**
     * Probes by attempting a parse: true for text that org.json accepts as an object, false on any
     * JSONException.
     */
    public static Boolean isJSONObject(String query) {
        try {
            new JSONObject(query);
            
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Creates a new ConvASEngine for each call, with the skill type and the create-report flag.
     * Any exception is logged and null is returned, so callers must handle a null result.
     */
    @Override
    protected String handleConversation(String queryJSON, Object serviceContext, Boolean isCreateReport, Language language, String skillType) {
        ConvASEngine aSEngine = new ConvASEngine(dbDetails, skillType);
        aSEngine.setIsCreateReportCall(isCreateReport);
        try {
            return aSEngine.getSuggestions(queryJSON, serviceContext);
        } catch (Exception ex) {
            Logger.getLogger(RAZASEngine.class.getName()).log(Level.SEVERE, "Exception occured while generating the suggestions", ex);
        }
        return null;
    }
}
