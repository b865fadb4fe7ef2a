/*
 * Classifies a user sentence in an action-oriented conversation. It sends the sentence to a chat
 * model along with a prompt built from the previous query's state, then turns the JSON reply into
 * follow-up details. getSkillType builds a single user message and assembles the prompt through
 * getPrompt, which draws on getExtractionTemplate, getExtractedOutput, getOutputStr and
 * getSupportedActions. It then calls the abstract getChatGPTResponse and stores the parsed result
 * in the skillDetails field. getFollowupDetails reads that stored result, so getSkillType has to
 * run before it in a turn; isExtractionNeeded and getClientInformation decide from the follow-up
 * details they are given.
 */
package com.zoho.nlp.raz.conversation.classifier;

import com.zoho.nlp.conversation.ContextType;
import com.zoho.nlp.conversation.classifier.FollowupDetails;
import com.zoho.nlp.conversation.classifier.FollowupLevel;
import com.zoho.nlp.conversation.classifier.SkillDetails;
import com.zoho.nlp.conversation.modules.ConversationSkillXMLLoader;
import com.zoho.nlp.conversation.modules.KeyDetails;
import com.zoho.nlp.conversation.modules.ModuleDetails;
import com.zoho.nlp.conversation.modules.ModuleKeyEnum;
import com.zoho.nlp.conversation.resources.ConvUtil;
import com.zoho.nlp.conversation.skills.ActionSkillPromptsUtil;
import com.zoho.nlp.conversation.skills.SkillAPI;
import com.zoho.nlp.datamodel.NLPDataModelUtil;
import com.zoho.nlp.querydetails.QDCommonEntity;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;

import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses supply only the model call through getChatGPTResponse; prompt assembly and reply
 * parsing are done here, using the inherited previousQueryDetails, dbDetails and serviceContext.
 */
public abstract class OpenAIActionSkillIdentifier extends com.zoho.nlp.conversation.classifier.SkillIdentifier{

	private static final Logger LOGGER = Logger.getLogger(OpenAISkillIdentifier.class.getName());
	
	/**
	 * Result of the latest successful getSkillType call; it stays null until one succeeds, and
	 * nothing resets it when a later call fails or receives a blank sentence, so the earlier value
	 * is kept in those cases.
	 */
	protected SkillDetails skillDetails;
	
    /**
     * Keys read from the model's JSON reply; the worked examples in promptPart3 show replies using
     * exactly these names.
     */
    private static final String KEY_SKILL = "skill";
    private static final String KEY_IS_FOLLOWUP = "is_followup";
    private static final String KEY_FOLLOWUP_TYPE = "followup_type";
    private static final String KEY_SELECTED_VALUES = "selected_values";
    private static final String KEY_ACTION = "action";
    
    /**
     * Matched as substrings of followup_type, so a reply value of "level 1" or "level 2" selects
     * the level.
     */
    private static final String STR_ONE = "1";
    private static final String STR_TWO = "2";
    
	@Override
	public String getSkillType(String sentence) {
		NLPTracer.startMethodAction(
				"OpenAIActionSkillIdentifier.getSkillType", new StringTrace(""),
				Boolean.TRUE);
		Long startTime = System.currentTimeMillis();
		String skillType = null;
		
		try
		{
			// A null or blank sentence skips the model call entirely, and the method returns null.
			if(sentence != null && !sentence.trim().isEmpty())
			{
				// The chat input carries only the current sentence; everything about the previous
				// turn reaches the model through the prompt instead.
				JSONArray inputJSONArr = getOpenAIInputArr(sentence, previousQueryDetails);
				
				NLPDataModelUtil.getDataModelString(dbDetails);
				
				// getPrompt dereferences previousQueryDetails, so a null value throws here and
				// ends in the catch below with a null result.
				String prompt = getPrompt(previousQueryDetails);
				
				NLPTracer.addMessageAction(
						"OpenAIActionSkillIdentifier.getSkillType",
						new StringTrace("OpenAI Classifier Input: " + inputJSONArr + " & class name: " + this.getClass().getName()));
				
				// The instruction argument is always null from this caller; the database id is
				// cast from whatever dbDetails.getDbId() returns, so a non-Long id fails with a
				// cast exception that the catch absorbs.
				JSONObject response = getChatGPTResponse(inputJSONArr.toString(), null, (Long) dbDetails.getDbId(), 
						serviceContext, prompt);
				
				LOGGER.log(Level.INFO,"Action Skill Classifier response : {0}",response);
				
				// getString throws when "skill" is missing, which abandons parsing and leaves
				// skillDetails unchanged from the previous turn.
				String convType = response.getString(KEY_SKILL).trim();
				
				NLPTracer.addMessageAction(
						"OpenAIActionSkillIdentifier.getSkillType",
						new StringTrace("OpenAI Action Classifier Output: " + response));

				// is_followup is mandatory in the reply; its absence or a non-boolean value throws
				// and aborts classification.
				Boolean isFollowup = response.getBoolean(KEY_IS_FOLLOWUP);
				// DEFAULT survives when followup_type is absent or contains neither digit.
				FollowupLevel followupLevel = FollowupLevel.DEFAULT;
				
				if(response.has(KEY_FOLLOWUP_TYPE)) {
					String followupType = response.getString(KEY_FOLLOWUP_TYPE);
					// "1" is tested first, so a value containing both digits picks LEVEL_1; for
					// example "level 2" contains only "2" and yields LEVEL_2.
					if(followupType.contains(STR_ONE)) {
						followupLevel = FollowupLevel.LEVEL_1;
					} else if(followupType.contains(STR_TWO)) {
						followupLevel = FollowupLevel.LEVEL_2;
					}
				}
				
				JSONObject selectedValues = null;
				
				if(response.has(KEY_SELECTED_VALUES)) {
					try {
						// An array reply such as ["1","4"] becomes the object {"1":"","4":""},
						// keeping only the chosen option numbers as keys.
						JSONArray currJsonArr = response.getJSONArray(KEY_SELECTED_VALUES);
						// An empty array leaves selectedValues null rather than an empty object.
						if(currJsonArr.length() > 0) {
							selectedValues = new JSONObject();
							for(int i= 0 ; i < currJsonArr.length(); i++) {
								String currId = currJsonArr.getString(i);
								selectedValues.put(currId,"");
							}
						}
					} catch(Exception e) {
						// If selected_values is not an array, it is accepted as an object; if that
						// also fails, the error is ignored and whatever selectedValues holds is
						// kept.
						try {
						selectedValues = response.getJSONObject(KEY_SELECTED_VALUES);
						} catch(Exception e1) {
							
						}
					}
					
				}
					
				String supportedAction = null;
				// action is optional, and the prompt tells the model to omit it when the action is
				// not in the supported list.
				if(response.has(KEY_ACTION)) {
					supportedAction = response.getString(KEY_ACTION);
				}
				
				FollowupDetails followupDetails = new FollowupDetails(isFollowup, followupLevel, selectedValues,supportedAction); 
				// For a follow-up this yields the previous query's skill type, otherwise null.
				skillType = getSkillType(convType, followupDetails);
				
				// Only the skill type and follow-up details are stored; the other SkillDetails
				// fields are null.
				skillDetails = new SkillDetails(null, skillType, null, null, followupDetails);
			}
		} 
		catch (Exception e) 
		{
			// Any failure, such as a null response, a missing key or a failed lookup while
			// building the prompt, is logged here, and the method returns null.
			LOGGER.log(Level.SEVERE,
					"Exception occurred while finding skill type using OpenAI", e);
		}
		
		// The trace is closed after the catch, so the start/end pair stays balanced even when
		// classification fails.
		Long endTime = System.currentTimeMillis();
		NLPTracer.endMethodAction(
				"OpenAIActionSkillIdentifier.getSkillType", new StringTrace(""),
				startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
		
		return skillType;
	}

	/**
	 * A follow-up keeps the previous query's skill type; a non-follow-up returns null. The skill
	 * label passed in does not affect the result.
	 */
	public String getSkillType(String skillType, FollowupDetails followupDetails)
	{
		if(followupDetails.getIsFollowup())
		{
			return previousQueryDetails.getSkillType();
		}
		return null;
	}
	
	/**
	 * Returns the details stored by getSkillType, so it reflects the most recent successful
	 * classification. Without one, it returns a non-follow-up object; the sentence and skillType
	 * arguments are not consulted.
	 */
	@Override
	public FollowupDetails getFollowupDetails(String sentence, String skillType) {
		if(skillDetails != null)
		{
			FollowupDetails followupDetails = skillDetails.getFollowupDetails();
			// Marks the previous query as a follow-up context as a side effect, so calling this
			// changes state that isClassifierNeeded and later stages read.
			if(followupDetails != null && followupDetails.getIsFollowup())
				previousQueryDetails.setContextType(ContextType.FOLLOWUP);
			return skillDetails.getFollowupDetails();
		}
		else 
		{
			return new FollowupDetails(false);
		}
	}
	
	@Override
	public Boolean isExtractionNeeded(String sentence, String skillType, FollowupDetails followupDetails) {
		// Extraction runs only for follow-ups; null details count as not needed.
		if(followupDetails!=null && followupDetails.getIsFollowup())
			return true;
		return false;
	}
	
	@Override
	public JSONObject getClientInformation(SkillDetails skillDetails, JSONObject clientInformation) {
		// Returns the given client information unchanged only for a level 2 follow-up that names a
		// supported action. For example, a reply with followup_type "level 2" and action "share"
		// passes it through, while the same reply without action returns null.
		if(skillDetails != null) {
			FollowupDetails followupDetails = skillDetails.getFollowupDetails();	
			if(followupDetails != null && followupDetails.getIsFollowup() 
					&& (followupDetails.getFollowupLevel() == FollowupLevel.LEVEL_2 
					&& followupDetails.getSupportedAction() != null)) {
				return clientInformation;
			}
		}	 
		return null;
	}
	
	@Override
	public Boolean isClassifierNeeded() {
		
		// Classification is skipped when the previous query is a continuation or its client output
		// is text based; previousQueryDetails must be non-null here.
		if((previousQueryDetails.getContextType() != null && previousQueryDetails.getContextType() == ContextType.CONTINUE) 
				|| ConvUtil.isClientOutputTextBased(previousQueryDetails))
			return false;
		
		return true;
	}
	
	
	/**
	 * Compares exactly, so only the uppercase label "FOLLOW_UP" counts.
	 */
	private Boolean isFollowup(String convType) {
		if(convType.equals("FOLLOW_UP")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Implementations receive the serialized message array, the instruction, the database id, the
	 * service context and the assembled prompt, and must return the reply as a JSON object with
	 * the keys above. A null return makes getSkillType fail into its catch.
	 */
	public abstract JSONObject getChatGPTResponse(String userMessagesString, String instruction, Long dataBaseId,
			Object serviceContext, String prompt);
	
	
	/**
	 * Produces [{"role":"user","content":userQuery}]; the previousQueryDetails parameter does not
	 * affect the output.
	 */
	private JSONArray getOpenAIInputArr(String userQuery,
			QueryDetails previousQueryDetails)
	{
		JSONArray chat = new JSONArray();
		
		JSONObject userJSON = new JSONObject();
		userJSON.put("role", "user");
		userJSON.put("content", userQuery);
		
		chat.put(userJSON);
		return chat;
	}
	
	
	/**
	 * Default opening section of the prompt: the skill categories and follow-up rules. It ends on
	 * the Level 1 heading because getPrompt appends the JSON template and extracted JSON right
	 * after it.
	 */
	private static String promptPart1 = "As \"Ask Zia,\" the conversational intelligent assistant for Zoho Analytics, your role is to analyze user queries and determine the appropriate skill category and follow-up actions. Your task involves classifying user input into broad skill categories and deciding on follow-up actions based on two levels of classification.\n\n"
			+ "**Broad Skill Categories:**\n\n"

			+ "1. **Chit Chat**: Casual interactions not focused on tasks or specific information retrieval. Includes jokes, general inquiries, or resetting historical queries.\n"
			+ "   - Example: \"What's the weather like today?\"\n"
			+ "   - Example: \"Tell me a joke.\"\n"
			+ "   - Example: \"Clear history.\"\n\n"

			+ "2. **Help Search**: Requests for guidance on using Zoho features or locating information.\n"
			+ "   - Example: \"How do I create a new dashboard?\"\n"
			+ "   - Example: \"Where can I find the settings menu?\"\n"
			+ "   - Example: \"What is lead?\"\n\n"

			+ "3. **Analytical**: Requests for insights, data summaries, or analysis involving trends, aggregations, or metrics.\n"
			+ "   - Example: \"Show me the total sales for last quarter.\"\n"
			+ "   - Example: \"Sales by region.\"\n\n"

			+ "4. **Retrieval**: Requests for specific data or records without advanced analysis.\n"
			+ "   - Example: \"Get the list of all customers.\"\n"
			+ "   - Example: \"List all emails with attachments.\"\n\n"

			+ "5. **Action**: Commands to perform tasks or execute actions like opening, adding, exporting, sharing, creating, modifying, deleting, changing, downloading, or saving data or objects.\n"
			+ "   - Example: \"Save this report to my account.\"\n"
			+ "   - Example: \"Open chart.\"\n\n"
			
			+ "6. **FOLLOW_UP**: Continuation from a previous query, building on its result.\n\n"
			
			+ "**Follow-Up Analysis:**\n\n"
			+ "Determine if the current query is a continuation of the previous one. If it is, set `is_followup` to true; otherwise, set it to false. If `is_followup` is true, identify the `followup_type` as either \"level 1\" or \"level 2.\" If it's a level 2 follow-up and the user selects any output, include it in the result.\n\n"
			+ "**Level 1 Classification (Json Template Based):**\n";
				
	/**
	 * Default Level 1 guidelines, ending on the Level 2 heading that getPrompt follows with the
	 * numbered output and the supported actions.
	 */
	private static String promptPart2 = "Guidelines:\n"
			+ "1. If the query logically continues from the previous query's outcome, mark it as `is_followup: true`.\n"
			+ "2. If the query modifies like add/remove/replace/filter the keys in the Json template, mark it as `is_followup: true`.\n\n"
			+ "**Level 2 Classification (Output Based & Supported Actions Based):**\n";
				
	/**
	 * Default closing section with the Level 2 guidelines and worked input/reply pairs. The
	 * replies demonstrate the skill, is_followup, followup_type, selected_values and action keys
	 * that getSkillType parses.
	 */
	private static String promptPart3 = "Guidelines:\n"
			+ "1. If the user asks questions about the output, mark it as `is_followup: true`.\n"
			+ "2. If the user requests actions on the output, mark it as `is_followup: true`.\n"
			+ "3. If the user requests the same actions without involving the previous output, consider it a new query (`is_followup: false`).\n"
			+ "4. pick the \"Output\" values given to pick \"selected_values\" key if user gives any in the input query. Strictly pick numbers only from the above mentioned \"Output\"\n"
			+ "5. value for \"action\" key should be picked from above \"Actions Supported\" entries. **Strictly If the action is included in the above \"Actions Supported\" list, provide the value for the \"action\" key. If the action is not included, do not include the \"action\" key in your response.**\n\n"
			+ "Strict Enforcement Rule: The action key must be strictly validated against the Actions supported list. If the action in the input query is not part of this list, the action key should be omitted in the response, even if the action is implied or inferred.\n"
			+ "**Examples:**\n\n"

			+ "*Scenario 1:*\n\n"
			
			+ "*Json Template**: {\"reportname\":\"\",\"reportfolder\":\"\",\"dashboardname\":\"\",\"exporttype\":\"CSV|PDF|TEXT|IMG\",\"multiplematchesinput\":\"\"}\n"
			+ "*Actual Json*: {\"reportname\":\"sales\",\"exporttype\":\"IMG\"}\n"
			+ "*Output*: There are multiple matches present, please select a match. . {\"1\":\"Sales Pie\",\"2\":\"sales by status\",\"3\":\"status-wise sales\",\"4\":\"sales Across Years\",\"5\":\"ship mode-wise Sales\"}\n"
			+ "*Actions supported*: export, share, undo\n\n"
			
			+ "Input : create a slideshow\tOutput: {\"skill\":\"Action\",\"is_followup\":false}\n"
			+ "Input : create a dashboard\tOutput: {\"skill\":\"Action\",\"is_followup\":false}\n"
			+ "Input : total profit for 2023\tOutput: {\"skill\":\"Analytical\",\"is_followup\":false}\n"
			+ "Input : share sales by region chart\tOutput: {\"skill\":\"Action\",\"is_followup\":false}\n"
			+ "Input : email profit analysis chart to peter\tOutput: {\"skill\":\"Action\",\"is_followup\":false}\n"
			+ "Input : export profit chart\tOutput: {\"skill\":\"Action\",\"is_followup\":false}\n"
			+ "Input : schedule a email\tOutput: {\"skill\":\"Action\",\"is_followup\":false}\n"
			+ "Input : change the report name to \"sales by region\"\tOutput: {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 1\"}\n"
			+ "Input : as csv\tOutput: {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 1\"}\n"
			+ "Input : share the ABOVE to david\tOutput: {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"action\":\"share\"}\n"
			+ "Input : share it to david\tOutput: {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"action\":\"share\"}\n"
			+ "Input : export it as csv\tOutput: {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"action\":\"export\"}\n"
			+ "Input : select 1st and 4th ones\tOutput: {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"selected_values\":[\"1\",\"4\"]}\n"
			+ "Input : export the 1st one\tOutput: {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"selected_values\":[\"1\"],\"action\":\"export\"}\n"
			+ "Input : share the 1st chart to david\tOutput: {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"selected_values\":[\"1\"],\"action\":\"share\"}\n"
			+ "Input : export status wise sales\tOutput: {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"selected_values\":[\"3\"],\"action\":\"export\"}\n"
			+ "Input : export the ABOVE charts which have status in it\tOutput: {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"selected_values\":[\"3\",\"4\"],\"action\":\"export\"}\n"
			+ "Input : export first three charts as csv\tOutput: {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"selected_values\":[\"1\",\"2\",\"3\"],\"action\":\"export\"}\n"
			+ "Input : share all the ABOVE result to david\tOutput: {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"selected_values\":[\"1\",\"2\",\"3\",\"4\",\"5\"],\"action\":\"share\"}\n"
			+ "Input : use first three charts and create slideshow\tOutput: {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"selected_values\":[\"1\",\"2\",\"3\"],\"action\":\"create\"}\n"
			+ "Input : export IT\tOutput: {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"action\":\"export\"}\n"
			+ "Input : share IT\tOutput: {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"action\":\"share\"}\n"
			+ "Input : open it\tOutput: {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"action\":\"open\"}\n"
			+ "Input : share IT\tto david Output: {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"action\":\"share\"}\n"
			+ "Input : share IT to tom as pdf file Output: {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"action\":\"share\"}\n"
			+ "Input : also send this as mail schedule everyday at 6 PM Output: {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"action\":\"send\"}\n"
			+ "Input : send THIS report/dashboard to Mark and Amy on every Monday morning at 10am Output: {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"action\":\"send\"}\n"
			+ "Input : send THIS report as mail schedule to Tom on every Wednesday morning at 10am Output: {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"action\":\"send\"}\n"
			+ "Input : now create a mail schedule to send this report/dashboard with John and Lisa every Friday at 3pm Output: {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"action\":\"create\"}\n"
			+ "Input : can you make it as pdf/csv file Output: {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 1\"}\n"
			+ "Input : share THIS report to tom . Output : {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"action\":\"share\"}\n"
			+ "Input : share THIS querytable to steve as pdf file. Output : {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"action\":\"share\"}\n"
			+ "Input : share THIS table to david as csv file. Output : {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"action\":\"share\"}\n"
			+ "Input : create a slideshow using this dashboard. Output : {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"action\":\"create\"}\n"
			+ "Input : create a mail schedule using the above dashboard. Output : {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"action\":\"create\"}\n"
			+ "Input : send first 3 as a mail to david.miller. Output : {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"selected_values\":[\"1\",\"2\",\"3\"]}"
			+ "Input : create scheduler using top 3 at noon to @david.miller. Output : {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"selected_values\":[\"1\",\"2\",\"3\"]}\n"
			+ "\n\n\n"
			+ "Scenario 2:\n"
			+ "*Json Template*: {\"reportname\":\"\",\"reportfolder\":\"\",\"dashboardname\":\"\",\"exporttype\":\"CSV|PDF|TEXT|IMG\",\"multiplematchesinput\":\"\"}\n"
			+ "*Actual Json*: {\"reportname\":\"sales\",\"exporttype\":\"IMG\"}\n"
			+ "*Output*: There are multiple matches present, please select a match. . {\"1\":\"Sales Pie\",\"2\":\"sales by status\",\"3\":\"status-wise sales\",\"4\":\"sales Across Years\",\"5\":\"ship mode-wise Sales\",\"6\":\"Sales Pie\",\"7\":\"sales by status\",\"8\":\"status-wise sales\",\"9\":\"sales Across Years\",\"10\":\"ship mode-wise Sales\"}\n"
			+ "*Actions supported*: EXPORT, share, undo\n\n"
			+ "\n"

			+ "Input : share all the above result to david\tOutput: {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"selected_values\":[\"1\",\"2\",\"3\",\"4\",\"5\",\"6\",\"7\",\"8\",\"9\",\"10\"],\"action\":\"share\"}\n"
			+ "\n"
			+ "*Scenario 3:*\n"
			+ "*Json Template*: {\"viewname\":\"\",\"viewtype\":\"\",\"reportname\":\"\",\"tablename\":\"\",\"dashboardname\":\"\",\"permission\":\"\",\"insights\":\"\",\"theme\":\"\",\"slideshowname\":\"\",\"multiplematchesinput\":\"\"}\n"
			+ "*Actual Json*: {\"viewname\":\"sales\",\"slideshowname\":\"Sales Metrics Overview\"}\n"
			+ "*Output*: There are multiple matches present, please select a match. . {\"1\":\"Sales Pie\",\"2\":\"Sales Order\",\"3\":\"sales by status\",\"4\":\"status-wise sales\",\"5\":\"sales Across Years\"}\n"
			+ "*Actions supported*: create, add slide, delete slide, change theme\n\n"
			+ "\n"
			+ "Input : add a slide at the end\tOutput: {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"action\":\"add slide\"}"
			+ "Input : export this\tOutput: {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"action\":\"export\"}\n"
			+ "Input : share it\tOutput: {\"skill\":\"Action\",\"is_followup\":true,\"followup_type\":\"level 2\",\"action\":\"share\"}";
	
	/**
	 * Assembles the prompt in a fixed order: part 1, JSON template, extracted JSON, part 2,
	 * numbered output, supported actions, part 3. Each dynamic section sits under the heading its
	 * preceding part ends with.
	 */
	public String getPrompt(QueryDetails queryDetails) {
		String action = queryDetails.getActionType();
        String module = queryDetails.getActionModule();
		String extractionTemplate = getExtractionTemplate(action,module);
		String extractedOutput = getExtractedOutput(queryDetails);
		// Supported actions go into the prompt as text; the model is asked to choose its action
		// value from this list.
		String supportedActions = getSupportedActions(action,module,queryDetails);
		String outputStr = getOutputStr(action,module,queryDetails);
		
		JSONObject actionQueryDetailsPrompt = ActionSkillPromptsUtil.getMainActionSkillIdentifierPrompt();
		String currPrompt1 = promptPart1;
		String currPrompt2 = promptPart2;
		String currPrompt3 = promptPart3;
		
		// Each part is overridden independently, so a configured object with only "promptPart2"
		// replaces that part and keeps the defaults for the other two; a null object keeps all
		// three defaults.
		if (actionQueryDetailsPrompt != null) {
			currPrompt1 = actionQueryDetailsPrompt.has("promptPart1")
					? actionQueryDetailsPrompt.getString("promptPart1")
					: promptPart1;
			currPrompt2 = actionQueryDetailsPrompt.has("promptPart2")
					? actionQueryDetailsPrompt.getString("promptPart2")
					: promptPart2;
			currPrompt3 = actionQueryDetailsPrompt.has("promptPart3")
					? actionQueryDetailsPrompt.getString("promptPart3")
					: promptPart3;
		}
		

		// With template {"reportname":""} and extracted {"reportname":"sales"}, the lines read "-
		// **Json Template**: {"reportname":""}" and "- **Actual Json**: {"reportname":"sales"}".
		String prompt = currPrompt1 + "\n";
		prompt = prompt + "- **Json Template**: " + extractionTemplate + "\n"; 
		prompt = prompt + "- **Actual Json**: " + extractedOutput + "\n";
		prompt = prompt + "\n" + currPrompt2 + "\n";
		prompt = prompt + "- **Output**: " + outputStr + "\n" + "\n";
		prompt = prompt + "- **Actions Supported**: " + supportedActions + "\n";
		prompt = prompt + "\n" + currPrompt3;
		
		return prompt;
	}
	
	/**
	 * Turns the previous turn's client output into a numbered list the model can refer to. The
	 * numbers it assigns are the keys the model returns in selected_values. It returns an empty
	 * string when there is no CLIENT_OUTPUT entity, no tokens or no componentDetails.
	 */
	public String getOutputStr(String action,String module,QueryDetails queryDetails)
	{
		QDCommonEntity clientOutputEntity = ConvUtil.getCommonEntityByType(queryDetails,"CLIENT_OUTPUT");
		
		String outputStr = "";
		
		if(clientOutputEntity != null)
		{
			String[] clientOutputTokensArr = clientOutputEntity.getTokens();
			if(clientOutputTokensArr != null && clientOutputTokensArr.length > 0)
			{
				// Only the first token is parsed, and it must be a JSON object string.
				String clientOutputStr = clientOutputTokensArr[0];
				try
				{
					JSONObject clientJson = new JSONObject(clientOutputStr);
					if(clientJson.has("componentDetails"))
					{
						JSONArray compnentsArr = clientJson.getJSONArray("componentDetails");
						// Each component with values appends its own text and numbered object with
						// no separator between components, and numbering restarts at 1 for each
						// component.
						for(int i = 0; i < compnentsArr.length(); i++)
						{
							JSONObject compJson = compnentsArr.getJSONObject(i);
							if(compJson.has("values"))
							{
								JSONArray valuesJsonArr = compJson.getJSONArray("values");
								
								JSONObject outputJson = new JSONObject();
								
								for(int j = 0; j < valuesJsonArr.length(); j++)
								{
									JSONObject currJson = valuesJsonArr.getJSONObject(j);
									// Numbering is 1-based: values [{"title":"A"},{"title":"B"}]
									// with text "Pick one" give "Pick one . {"1":"A","2":"B"}". A
									// value without "title" throws, and the output built from
									// earlier components is kept.
									outputJson.put(""+(j+1), currJson.get("title"));
								}
								if(compJson.has("text"))
								{
									outputStr = outputStr + compJson.getString("text") + " . ";
								}
								outputStr = outputStr + outputJson.toString();
							}
						}
					}
				}
				catch(Exception e)
				{
					// Parse or key errors are logged rather than rethrown, so the prompt is still
					// built with whatever output text was gathered.
					LOGGER.log(Level.SEVERE,"Exception occured in Client Json retrival",e);
				}
			}
		}
		return outputStr;
	}
	
	/**
	 * Normalises the comma-separated list into a lowercase, trimmed set. For example, "export,
	 * Share, undo" becomes {export, share, undo}. An empty list yields a set holding one empty
	 * string, since splitting "" returns [""].
	 */
	public HashSet<String> getSupportedActionsArr(String action,String module,QueryDetails queryDetails)
	{
		String supportedActionsStr = getSupportedActions(action,module,queryDetails);
		
		HashSet<String> supportedActionsSet = new HashSet<String>();
				
		String[] supportedActionsArr = supportedActionsStr.split(",");
		
		for(String supportedAction: supportedActionsArr)
		{
			supportedActionsSet.add(supportedAction.toLowerCase().trim());
		}
		
		return supportedActionsSet;
	}
	
	/**
	 * Lists the current action, lowercased, first, followed by the module's supported actions as
	 * stored, separated by ", ". For example, action "Export" with supported ["share","undo"]
	 * gives "export, share, undo". An unknown module or a null array gives "".
	 */
	public String getSupportedActions(String action,String module,QueryDetails queryDetails)
	{
		ModuleDetails moduleDetails = SkillAPI.getModuleDetails(
				ConversationSkillXMLLoader.getSkillObjectHolder(),
				action, module);
		String supportedActionStr = "";

		if(moduleDetails != null)
		{
			String[] supportedActionsArr = moduleDetails.getSupportedActions();
			if(supportedActionsArr != null)
			{
				supportedActionStr = supportedActionStr + action.toLowerCase() + ", ";
				for (int i = 0; i < supportedActionsArr.length; i++) {
					String synonym = supportedActionsArr[i];
					supportedActionStr = supportedActionStr + synonym;
					if(i < supportedActionsArr.length-1)
					{
						supportedActionStr = supportedActionStr + ", ";
					}
				}
			}
		}
		return supportedActionStr;
	}
	
	/**
	 * Describes the fields the module expects, each mapped to its enum names joined by "|" or to
	 * "" when it has none, for example {"exporttype":"CSV|PDF","reportname":""}. The module lookup
	 * must succeed, since a null result throws at the loop.
	 */
	public String getExtractionTemplate(String action,String module)
	{
		ModuleDetails moduleDetails = SkillAPI.getModuleDetails(
				ConversationSkillXMLLoader.getSkillObjectHolder(),
				action, module);
		
		JSONObject jsonObj = new JSONObject();
		
	    for (KeyDetails keyDetails: moduleDetails.getModuleKeys()) {
	    	String jsonKey = keyDetails.getKeyName();
	    	String jsonVal = "";
	    	
	    	ModuleKeyEnum[] enumsArr = keyDetails.getEnums();
	    	
	    	if(enumsArr != null)
	    	{
		    	for(int i=0; i<enumsArr.length; i++)
		    	{
		    		ModuleKeyEnum valEnum = enumsArr[i];
		    		
		    		jsonVal = jsonVal + valEnum.getName();
		    		
		    		if(i < enumsArr.length-1)
		    		{
		    			jsonVal = jsonVal + "|";
		    		}
		    	}
	    	}
	    	jsonObj.put(jsonKey, jsonVal);	    	
	    }
		
		return jsonObj.toString();
	}
	
	/**
	 * Summarises what was already extracted for the previous query by mapping each criteria
	 * entity's first token to its standardized tokens joined with spaces. Non-criteria entities
	 * are skipped, and a repeated first token overwrites the earlier entry.
	 */
	public String getExtractedOutput(QueryDetails queryDetails)
	{
		JSONObject criteriasInfo = new JSONObject();
		List<QDEntityInfo> entityInfoList = queryDetails.getQdEntityInfoList();
		for(QDEntityInfo entityInfo: entityInfoList)
		{
			if(entityInfo instanceof QDCriteria)
			{
				QDCriteria criteria = (QDCriteria)entityInfo;
				String[] entityTokens = entityInfo.getTokens();
				
				// Each criteria entity must carry at least one token and at least one sub-holder,
				// or indexing throws.
				String entityToken = entityTokens[0];
				
				// Only the first sub-holder's standardized tokens are used; the single array is
				// wrapped so the nested loop flattens it.
				String[][] stdTokens = {(criteria.getQDCriteriaSubHolderList().get(0).getStandardizedTokens())};
				StringBuilder extractedToken = new StringBuilder();
				
				for(String[] stdToken: stdTokens)
				{
					for(String token: stdToken)
					{
						extractedToken.append(token).append(" ");
					}
				}
				// Standardized tokens ["sales","by","region"] become "sales by region"; trim drops
				// the trailing space left by the loop.
				criteriasInfo.put(entityToken, extractedToken.toString().trim());
			}
		}
		return criteriasInfo.toString();
	}
	
}
