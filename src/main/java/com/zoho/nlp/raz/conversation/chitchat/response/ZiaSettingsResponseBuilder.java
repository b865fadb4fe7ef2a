/*
 * Builds replies for settings-related chit-chat. getInterpretations attaches a settings UI
 * component to each interpretation; its JSON carries the chat type, and the interpretation is
 * flagged to trigger the UI. getValueForKeys maps each key span to the text of the chat entity of
 * matching type. Entity text is gathered into a type-to-tokens map, so a later entity of the same
 * type replaces an earlier one.
 */
package com.zoho.nlp.raz.conversation.chitchat.response;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.conversation.chitchat.OngoingChat;
import com.zoho.nlp.conversation.chitchat.response.ChitchatReponseBuilder;
import com.zoho.nlp.conversation.response.ConvInterpretation;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.conversation.response.UIComponents.ZiaSettingsUIComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import opennlp.tools.util.Span;

import org.json.JSONObject;

public class ZiaSettingsResponseBuilder extends ChitchatReponseBuilder{
	
	@Override
	public List<ConvInterpretation> getInterpretations()
	{
		List<ConvInterpretation> interpretations = super.getInterpretations();
		for(ConvInterpretation interpretation : interpretations) {
			try {	
				OngoingChat chat = getOngoingChat();
				JSONObject responseJSON = new JSONObject();
				JSONObject settings = new JSONObject();
				settings.put("type", chat.getChatType());
				Map<String, String[]> entityVsValue = new HashMap<>();
				Span[] entities = chat.getEntities();
				String[] tokens = chat.getChatTokens();
				if(entities!=null) {
					Arrays.stream(entities).forEach(entity->{
						String[] ss = entityVsValue.put(entity.getType(), Arrays.copyOfRange(tokens, entity.getStart(),entity.getEnd()));
					});
				}
				ZiaSettingsUIComponent component = new ZiaSettingsUIComponent();
				component.setSettings(settings);
				interpretation.setUiComponent(component);
				interpretation.setTriggerUI(true);
			} catch (Exception e) {
				// Any failure discards every interpretation, including ones already updated, and
				// returns an empty list.
				return new ArrayList<>();
			}
		}
		return interpretations;
	}
	/**
	 * Returns the first metadata across the query details whose query text equals the token
	 * exactly. Returns null when qd is null or nothing matches.
	 */
	private MetaDataInfo getMetaDataInfo(String token, QueryDetails qd)
    {
        if(qd!=null)
        {
            return qd.stream().filter(e->e.getMetaDataInformation()!=null)
                    .flatMap(e-> Arrays.stream(e.getMetaDataInformation()))
                    .filter(m->m.getQuery().equals(token))
                    .findFirst()
                    .orElse(null);
        }
        return null;
    }

	@Override
	protected String[] getValueForKeys(Span[] keySpans) {
		try {
			Span[] entities = ongoingChat.getEntities();
			String[] tokens = ongoingChat.getChatTokens();
			Map<String, String[]> entityVsValue = new HashMap<>();
			if(entities!=null) {
				// Each entity's tokens are copied from start to the exclusive end; for a repeated
				// type, only the last entity's tokens are kept.
				Arrays.stream(entities).forEach(entity->{
					String[] ss = entityVsValue.put(entity.getType(), Arrays.copyOfRange(tokens, entity.getStart(),entity.getEnd()));
				});
			}
			List<String> values = new ArrayList<>();
			// Key types map to entity types: TABLE→table, SYNONYM→synonym, COLUMN→column,
			// PRIORITY→priority and ID→ID. Other key types add nothing, so the result can be
			// shorter than keySpans.
			for(Span span:keySpans) {
				if(span.getType().equals("TABLE")) {
					// With no entity of that type, concatStr receives null and throws, and the
					// catch turns this into a null result.
					values.add(concatStr(entityVsValue.get("table")));
				}
				else if(span.getType().equals("SYNONYM")) {
					values.add(concatStr(entityVsValue.get("synonym")));
				}
				else if(span.getType().equals("COLUMN")) {
					values.add(concatStr(entityVsValue.get("column")));
				}
				else if(span.getType().equals("PRIORITY")) {
					values.add(concatStr(entityVsValue.get("priority")));
				}
				else if(span.getType().equals("ID")) {
					values.add(concatStr(entityVsValue.get("ID")));
				}
			}
			return values.toArray(new String[values.size()]);
		}
		catch (Exception e) {
			return null;
		}
	}
	/**
	 * Joins values with single spaces and trims the trailing one, so ["sales","data"] gives "sales
	 * data"; a null array throws.
	 */
	public String concatStr(String[] values) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String value : values) {
            stringBuilder.append(value).append(" ");
        }
        return stringBuilder.toString().trim();
    }
}
