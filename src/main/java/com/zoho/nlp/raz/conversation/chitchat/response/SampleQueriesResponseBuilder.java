/*
 * Builds the help reply. For each base interpretation it fetches query suggestions for the current
 * data source and keeps at most five. It then attaches a help-commands UI component holding the
 * command hint, the chat's response text, command/explanation samples and those suggestions.
 */
package com.zoho.nlp.raz.conversation.chitchat.response;

import com.zoho.nlp.conversation.chitchat.OngoingChat;
import com.zoho.nlp.conversation.chitchat.response.ChitchatReponseBuilder;
import com.zoho.nlp.conversation.chitchat.response.uicomponent.HelpCommandsUIComponent;
import com.zoho.nlp.conversation.response.ConvInterpretation;
import com.zoho.nlp.raz.querysuggestion.QueryGeneratorEngine;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SampleQueriesResponseBuilder extends ChitchatReponseBuilder {

	/**
	 * Insertion-ordered, so help samples appear in the order the static block adds them. It is
	 * public and mutable, so any change affects every later reply.
	 */
	public static final Map<String,String> COMMANDVSEXPLANATION = new LinkedHashMap<>();
	private static final String COMMANDS_TO_ASK="Try asking \"Help\", \"Get me insights\", \"Clear\", \"More info\", \"New Query\"";
	private static final Integer MAX_QUERY_SUGG=5;
	
	static {
		COMMANDVSEXPLANATION.put("\"Clear\",","End the conversation");
		COMMANDVSEXPLANATION.put("\"Help\"", "Show Help");
		COMMANDVSEXPLANATION.put("\"Get me insights\"", "Get more insights about the chart");
	}
	
	@Override
	public List<ConvInterpretation> getInterpretations() {
		List<ConvInterpretation> interpretations = super.getInterpretations();
		for(ConvInterpretation interpretation : interpretations) {
			OngoingChat chat = getOngoingChat();
			try{
				// Suggestions are fetched again for each interpretation. The result must be JSON
				// with a querysuggestion array, or the catch below fires.
				String Qs =new QueryGeneratorEngine(getConversationHistory().getDbDetails()).getQuerySuggestion(getServiceContext(), getQueryLanguage());
				JSONArray querySuggestions = new JSONArray();
				JSONArray arr = new JSONObject(Qs).getJSONArray("querysuggestion");
				// Capped at MAX_QUERY_SUGG: eight suggestions give five, and three give three.
				for(int i=0;i < MAX_QUERY_SUGG && i < arr.length();i++){
					querySuggestions.put(arr.get(i));
				}
				// The UI is triggered only when at least one suggestion exists, though the
				// component is attached either way.
				if(querySuggestions.length() >0){
					interpretation.setTriggerUI(true);
				}
				JSONArray helpSamples = new JSONArray();
				COMMANDVSEXPLANATION.forEach((k,v)->{
					JSONObject sample = new JSONObject();
					sample.put("key", k);
					sample.put("action", v);
					helpSamples.put(sample);
				});
				HelpCommandsUIComponent comp= new HelpCommandsUIComponent();
				comp.setCommands(COMMANDS_TO_ASK);
				comp.setHelpExpl(chat.getResponse());
				comp.setHelpSamples(helpSamples.toList());
				comp.setQuerysuggestion(querySuggestions.toList());
				interpretation.setUiComponent(comp);
			}catch(Exception ex){
				Logger.getLogger(SampleQueriesResponseBuilder.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		return interpretations;
	}
}
