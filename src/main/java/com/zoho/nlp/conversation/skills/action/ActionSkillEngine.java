/*
 * Turns one conversation turn into an action request: processSkill extracts entities from the
 * tokenized sentence and reads the action and module from the last common entity. It then either
 * merges the extracted filters with the previous turn's filters or copies them outright, and adds
 * filters built from client-supplied items before ActionSkillHelper finishes the turn. Action type
 * and module are stored on queryDetails, and later response, missing-entity and form calls read
 * them there. Response and missing-entity calls go to a processor picked by that action and
 * module, built once and cached, so processSkill has to run before them.
 */
package com.zoho.nlp.conversation.skills.action;

import com.zoho.nlp.conversation.ContextType;
import com.zoho.nlp.conversation.classifier.SkillDetails;
import com.zoho.nlp.conversation.modules.ConversationSkillXMLLoader;
import com.zoho.nlp.conversation.modules.ModuleDetails;
import com.zoho.nlp.conversation.resources.ConvUtil;
import com.zoho.nlp.conversation.skills.ConversationSkillProcessor;
import com.zoho.nlp.conversation.skills.ExtractionEngine;
import com.zoho.nlp.conversation.skills.SkillAPI;
import com.zoho.nlp.conversation.skills.SkillObjectHolder;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.dataholder.core.QDFilter;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.linguistic.api.LinguisticAPIUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.querydetails.QDCommonEntity;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Works on state inherited from ConversationSkillProcessor (queryDetails, previousQueryDetails,
 * clientInformation, skillObjectHolder and others), so each method below reads and changes the
 * current turn through those shared fields.
 */
public class ActionSkillEngine extends ConversationSkillProcessor {
    private static final Logger LOGGER = Logger.getLogger(ActionSkillEngine.class.getName());
    private String[] missingEntities = null;
    /**
     * Cache filled by getSkillProcessor on first use; it stays null until a response or
     * missing-entity call needs it.
     */
    private ConversationSkillProcessor skillProcessor = null;

    @Override
    public void processSkill(String sentence, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) {
        // Taken before the try so the finally block can always report elapsed time, even when
        // processing throws.
        Long startTime = System.nanoTime();
        try {
            NLPTracer.startMethodAction("ActionSkillEngine.processSkill", new StringTrace(""), Boolean.TRUE);
            // Confirmation payloads skip extraction and resolution entirely, so only the start and
            // end trace events are recorded for them.
            if (queryDetails.getPayloadType() != PayloadType.CONFIRMATION) {
                ExtractionEngine extractionEngine = new ExtractionEngine();
                String standardizedQuery = DataModelUtil.arrayToString(queryDetails.getSentence().getTokensAfterTokenization());
                // Extraction runs only when no earlier result is cached in
                // actionExtractionQueryDetails, so repeated calls on one engine reuse the first
                // extraction.
                if (actionExtractionQueryDetails == null) {

                    actionExtractionQueryDetails = extractionEngine.getExtractedInformation(standardizedQuery, skillObjectHolder, queryDetails.getSkillType(), skillInfoHolder.getFollowupDetails(), serviceContext, dbDetails, previousQueryDetails);
                }
                actionSkillMatchesHandler.standardizeCriteriaKeys(actionExtractionQueryDetails);
                QDCommonEntity qdCommonEntity = null;
                // Keeps the last QDCommonEntity in list order; any earlier common entities are
                // ignored for reading the action and module.
                for (QDEntityInfo qdEntityInfo : actionExtractionQueryDetails.getQdEntityInfoList()) {
                    if (qdEntityInfo instanceof QDCommonEntity) {
                        qdCommonEntity = (QDCommonEntity) qdEntityInfo;
                    }
                }

                if (qdCommonEntity != null && qdCommonEntity.getCommonEntityType() != null) {
                    // The common entity type is a JSON string whose "action" and "module" keys are
                    // both required; a missing key throws a JSONException that the outer catch
                    // logs, and the turn ends unprocessed.
                    JSONObject entityInformation = new JSONObject(qdCommonEntity.getCommonEntityType());
                    String actionType = entityInformation.getString("action");
                    String moduleName = entityInformation.getString("module");
                    if (isUpdateExtractionInformationEnabled()) {
                        // A previous turn counts only when it carries a skill type; then its
                        // filters are merged, otherwise the extracted entities are cloned in as
                        // they are.
                        if (hasPreviousQueryDetails(previousQueryDetails)) {
                            NLPTracer.addMessageAction("ActionSkillEngine.processSkill", new StringTrace("Query considered as : Followup"));
                            LOGGER.log(Level.INFO, "ActionSkillEngine.processSkill Query considered as : Followup");
                            copyQueryDetailsForFollowUp(queryDetails, actionExtractionQueryDetails, previousQueryDetails);
                        } else {
                            NLPTracer.addMessageAction("ActionSkillEngine.processSkill", new StringTrace("Query considered as : Direct"));
                            LOGGER.log(Level.INFO, "ActionSkillEngine.processSkill Query considered as : Direct");
                            copyQueryDetails(queryDetails, actionExtractionQueryDetails);
                        }

                        // The action must be set before updateClientInfoInQueryDetails, because
                        // updateCurrentKey reads queryDetails.getActionType() while naming new
                        // filters.
                        queryDetails.setActionType(actionType);          //updating query details action type

                        // Calling getActionModule() to detect module in NULL cases and assign it to queryDetails.
                        queryDetails.setActionModule(getActionModule(clientInformation, actionType, moduleName));  //updating query details action module
                        // Updating extracted filters info from client
                        updateClientInfoInQueryDetails(clientInformation, queryDetails);

                    }
                    ActionSkillHelper.processSkill(queryDetails, previousQueryDetails, skillObjectHolder, actionSkillMatchesHandler, serviceContext, dbDetails);
                    // Has an empty body in this class, so unless a subclass overrides it,
                    // queryDetails stays as ActionSkillHelper left it.
                    getFinalValuesWithResolvedInformation(skillObjectHolder, queryDetails, serviceContext, dbDetails);
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while processing conversation action skill", e);
        } finally {
            Long endTime = System.nanoTime();
            NLPTracer.endMethodAction("ActionSkillEngine.processSkill", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
        }
    }

    /**
     * Example: module "Null", client data {"a":[{"type":"table"},{"type":"slideshow"}]}, action
     * "EXPORT" gives "table", because the scan from the end skips slideshow. A module of "view" or
     * "Null" with no client pick gives "REPORT"; any other module is returned unchanged.
     */
    private static String getActionModule(JSONObject clientInformation, String action, String module) {
        String actionModule = null;
        // The client information is consulted only when the extracted module is the literal text
        // "Null", in any case; a real module name always wins.
        if (clientInformation != null && module.equalsIgnoreCase("Null")) {
            Iterator<String> keys = clientInformation.keys();
            List<String> moduleNames = new ArrayList<>();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every key must map to an array of objects that each carry a "type"; a missing
                // key or wrong shape throws, and processSkill's catch logs it.
                JSONArray viewIds = clientInformation.getJSONArray(key);
                for (int i = 0; i < viewIds.length(); i++) {
                    JSONObject item = viewIds.getJSONObject(i);
                    moduleNames.add(item.getString("type"));
                }

            }
            // With exactly one candidate it is returned directly, so a lone "slideshow" is kept
            // even for EXPORT or SAVE; the skip applies only when there are two or more names.
            actionModule = !moduleNames.isEmpty() ? moduleNames.size() == 1 ? moduleNames.get(0) : getSingleActionModule(moduleNames, action) : null;
        }
        return actionModule != null ? actionModule :
                !module.equalsIgnoreCase("view") && !module.equalsIgnoreCase("Null") ? module : "REPORT";
    }

    // Iterates through the moduleNames array starting from the last element and returns the first module name found.
    // For the slideshow module with action EXPORT or SAVE, getSingleActionModule()
    // tries to return previous module name if present.
    private static String getSingleActionModule(List<String> moduleNames, String action) {
        for (int i = moduleNames.size() - 1; i >= 0; i--) {
            String moduleName = moduleNames.get(i);
            if (moduleName.equalsIgnoreCase("slideshow") && (action.equalsIgnoreCase("EXPORT") || action.equalsIgnoreCase("SAVE"))) {
                continue;
            }
            return moduleName;
        }
        // Reached when every name was a skipped slideshow, which makes getActionModule fall back
        // to the extracted module or "REPORT".
        return null;
    }


    /**
     * Expects a non-null previousQueryDetails; a turn with no skill type is treated as having no
     * previous query.
     */
    public static Boolean hasPreviousQueryDetails(QueryDetails previousQueryDetails) {
        if (previousQueryDetails.getSkillType() == null) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * When the previous turn has no entity list, the extraction is cloned in as in a direct query.
     * When the extracted details or their list are null, nothing is added.
     */
    private void copyQueryDetailsForFollowUp(QueryDetails currentQueryDetails, QueryDetails extractedQueryDetails, QueryDetails previousQueryDetails) {
        if (previousQueryDetails != null && previousQueryDetails.getQdEntityInfoList() == null) {
            copyQueryDetails(currentQueryDetails, extractedQueryDetails);
        } else if (previousQueryDetails != null && previousQueryDetails.getQdEntityInfoList() != null && extractedQueryDetails != null && extractedQueryDetails.getQdEntityInfoList() != null) {
            updateCurrentQueryDetails(currentQueryDetails, extractedQueryDetails, previousQueryDetails);
        }
    }

    /**
     * Only QDFilter and QDCommonEntity items are carried over; any other extracted entity type is
     * dropped. Each extracted filter is matched against previous filters by first token and first
     * standardized-token array, and a match reuses the previous entity with its resolve
     * information.
     */
    private void updateCurrentQueryDetails(QueryDetails currentQueryDetails, QueryDetails extractedQueryDetails, QueryDetails previousQueryDetails) {
        for (QDEntityInfo qdEntityInfo : extractedQueryDetails.getQdEntityInfoList()) {
            if (qdEntityInfo instanceof QDFilter) {
                // Reads index 0 of the tokens array, so every extracted and previous filter must
                // have at least one token.
                String currentToken = qdEntityInfo.getTokens()[0];
                boolean foundMatchingEntity = false;
                for (QDEntityInfo previousEntity : previousQueryDetails.getQDEntityInfo()) {
                    if (previousEntity instanceof QDFilter) {
                        String previousToken = previousEntity.getTokens()[0];
                        // Only the first standardized-token array of each filter is compared;
                        // later criteria are not considered.
                        String[] extractedTokens = ((QDFilter) qdEntityInfo).getStandardizedTokens()[0];
                        String[] previousTokens = ((QDFilter) previousEntity).getStandardizedTokens()[0];
                        // Handles a switch between a generic VIEWNAME filter and a specific view
                        // type in either direction. The previous entity takes the current token
                        // even when it is not reused afterwards.
                        if ((previousToken.equalsIgnoreCase("VIEWNAME") && ActionSkillConstants.VIEWTYPESLIST.contains(currentToken)) || (currentToken.equalsIgnoreCase("VIEWNAME") && ActionSkillConstants.VIEWTYPESLIST.contains(previousToken))) {
                            previousEntity.setTokens(new String[] { currentToken }, Boolean.valueOf(true));
                            // A previous entity with resolve information becomes RESOLVED. It is
                            // reused here only when both standardized-token arrays are empty or
                            // hold a null first entry.
                            if (((QDFilter) previousEntity).getResolveInformation().length != 0) {
                                ((QDFilter) previousEntity).setResolveState(EntityResolveState.RESOLVED);
                                if ((previousTokens.length == 0 && (extractedTokens.length == 0 || extractedTokens[0] == null)) || (extractedTokens.length == 0 && previousTokens[0] == null)) {
                                    foundMatchingEntity = true;
                                    currentQueryDetails.addEntityInfo(previousEntity);
                                    break;
                                }
                            }
                        }
                        // The three ways a previous filter is reused: both tokens VIEWNAME with an
                        // extracted null first value and no previous values; equal-length
                        // non-empty arrays with equal non-null first values; or both arrays empty.
                        // Example: extracted ["sales"] and previous ["sales"] match, so the
                        // previous entity with its resolved ids is kept. previousToken still holds
                        // the value read before any rename above.
                        if ((previousToken.equalsIgnoreCase("VIEWNAME") && currentToken.equalsIgnoreCase("VIEWNAME") && previousToken.equalsIgnoreCase(currentToken) && extractedTokens.length > 0 && extractedTokens[0] == null && previousTokens.length == 0) || (previousTokens.length > 0 && extractedTokens.length > 0 && extractedTokens.length == previousTokens.length && extractedTokens[0] != null && previousTokens[0] != null && extractedTokens[0].equals(previousTokens[0])) || (previousTokens.length == 0 && extractedTokens.length == 0)) {
                            currentQueryDetails.addEntityInfo(previousEntity);
                            foundMatchingEntity = true;
                            break;
                        }
                    }
                }
                // An extracted filter with no matching previous filter is added as extracted,
                // unresolved.
                if (!foundMatchingEntity) {
                    currentQueryDetails.addEntityInfo(qdEntityInfo);
                }
            }
            if (qdEntityInfo instanceof  QDCommonEntity){
                currentQueryDetails.addEntityInfo(qdEntityInfo);
            }
        }
        // The sentence comes from the new extraction, but the action-skill matches are carried
        // over from the previous turn so earlier choices stay available.
        currentQueryDetails.setSentence(extractedQueryDetails.getSentence());
        currentQueryDetails.setActionSkillMatches(previousQueryDetails.getActionSkillMatches());
    }

    /**
     * Each key other than "module" maps to an array of {title, id, type} items. Filters whose
     * first token equals the key get their resolve information replaced. If none match, one new
     * resolved filter is built per item.
     */
    private void updateClientInfoInQueryDetails(JSONObject clientInfo, QueryDetails currentQueryDetails) {
        if (clientInfo != null) {
            Iterator<String> keys = clientInfo.keys();
            // This flag is reset for each key, so a key creates new filters only when it matched
            // no existing filter.
            boolean isEntityInfoUpdated = false;
            while (keys.hasNext()) {
                String key = keys.next();
                isEntityInfoUpdated = false;
                if (!key.equalsIgnoreCase("module")) {
                    for (QDEntityInfo qdEntityInfo : currentQueryDetails.getQDEntityInfo()) {
                        if (qdEntityInfo instanceof QDFilter && qdEntityInfo.getTokens()[0].equalsIgnoreCase(key)) {
                            isEntityInfoUpdated = true;
                            // Replaces any earlier resolve information, so for a repeated key only
                            // the last key's items remain.
                            List<EntityResolvedInformation> entityResolvedInformationList = constructEntityResolveInfo(clientInfo.getJSONArray(key));
                            ((QDFilter) qdEntityInfo).setResolveInformation(entityResolvedInformationList.toArray(new EntityResolvedInformation[0]));
                        }
                    }
                    if (!isEntityInfoUpdated) {
                        List<EntityResolvedInformation> entityResolvedInformationList = constructEntityResolveInfo(clientInfo.getJSONArray(key));
                        // Counts items so the last one can be flagged to
                        // getOriginalKeyUsingResolveKey. Example: two items give calls with false,
                        // then true.
                        int count = 0;
                        for (EntityResolvedInformation entityResolvedInformation : entityResolvedInformationList) {
                            String viewType = null;
                            count++;
                            // Read from the queryDetails field rather than the parameter;
                            // processSkill passes that same object, and the module must already be
                            // set or equalsIgnoreCase throws.
                            String module = queryDetails.getActionModule();
                            QDFilter qdEntityInfo = new QDFilter();
                            List<EntityResolvedInformation> currentEntityResolvedInfo = new ArrayList<>();
                            currentEntityResolvedInfo.add(entityResolvedInformation);
                            qdEntityInfo.setResolveInformation(currentEntityResolvedInfo.toArray(new EntityResolvedInformation[0]));
                            if (module.equalsIgnoreCase("mail") || module.equalsIgnoreCase("slide") || module.equalsIgnoreCase("slideshow")) {
                                // For mail, slide and slideshow modules the view type comes from a
                                // "viewtype" filter's first standardized value; if several exist
                                // the last one wins, and if none exist it stays null.
                                for (QDEntityInfo qdEntityInfo1 : queryDetails.getQDEntityInfo()) {
                                    if (qdEntityInfo1 instanceof QDFilter) {
                                        String extractedTokens = ((QDFilter) qdEntityInfo1).getTokens()[0];
                                        if (extractedTokens.equalsIgnoreCase("viewtype") &&
                                                ((QDFilter) qdEntityInfo1).getStandardizedTokens().length != 0 &&
                                                ((QDFilter) qdEntityInfo1).getStandardizedTokens()[0] != null &&
                                                ((QDFilter) qdEntityInfo1).getStandardizedTokens()[0].length != 0) {
                                            viewType = ((QDFilter) qdEntityInfo1).getStandardizedTokens()[0][0];
                                        }
                                    }
                                }
                            }
                            String currKey = SkillAPI.getOriginalKeyUsingResolveKey(entityResolvedInformation.getType(),queryDetails.getActionModule(),queryDetails, viewType , count == entityResolvedInformationList.size() );
                            // An item whose type yields no original key is dropped without
                            // creating a filter.
                            if (currKey != null) {
                                currKey = updateCurrentKey(entityResolvedInformation, currKey, currentQueryDetails);
                                qdEntityInfo.setTokens(new String[] { currKey }, Boolean.valueOf(true));
                                QDCriteriaSubHolder qdCriteriaSubHolder = new QDCriteriaSubHolder();
                                // Gives the new filter a single criteria holder with no
                                // standardized tokens, so later code sees one empty criterion
                                // instead of none.
                                qdCriteriaSubHolder.setStandardizedTokens(new String[0]);
                                List<QDCriteriaSubHolder> qdCriteriaSubHolderList = new ArrayList<>();
                                qdCriteriaSubHolderList.add(qdCriteriaSubHolder);
                                qdEntityInfo.setQDCriteriaSubHolderList(qdCriteriaSubHolderList);
                                qdEntityInfo.setResolveState(EntityResolveState.RESOLVED);
                                // A fresh id keeps each client-built filter separate from
                                // extracted entities and from the others built in this loop.
                                qdEntityInfo.setId(NLPUtil.getUniqueID());
                                currentQueryDetails.addEntityInfo(qdEntityInfo);
                            }
                        }
                    }
                }
            }
        }
    }

    private static String updateCurrentKey(EntityResolvedInformation entityResolvedInformation, String currKey, QueryDetails queryDetails) {
        // Only a CREATE on the slideshow module with key VIEWNAME is renamed. A Dashboard-typed
        // item then becomes "dashboardname"; every other case keeps the key. Action type and
        // module must be non-null here.
        if (queryDetails.getActionType().equalsIgnoreCase("CREATE") &&
                queryDetails.getActionModule().equalsIgnoreCase("slideshow") && entityResolvedInformation != null &&
                currKey.equalsIgnoreCase("VIEWNAME")) {
            return entityResolvedInformation.getType().equalsIgnoreCase("DASHBOARD") ? "dashboardname" : currKey;
        }

        return currKey;
    }

    private static List<EntityResolvedInformation> constructEntityResolveInfo(JSONArray viewIdArray) {
        List<EntityResolvedInformation> entityResolvedInformationList = new ArrayList<>();
        for (int i = 0; i < viewIdArray.length(); i++) {
            JSONObject item = viewIdArray.getJSONObject(i);
            String type = item.getString("type");
            // Only the exact lowercase "dashboard" gets its first letter capitalized; other types
            // are kept as sent. updateCurrentKey compares case-insensitively, so either form
            // matches.
            if (type != null && type.equals("dashboard")) {
                type = LinguisticAPIUtil.capitalizeFirstLetter(type);
            }
            // Each item must have "title", "id" and "type" strings; a missing one throws a
            // JSONException instead of skipping the item.
            EntityResolvedInformation entityResolvedInformation = new EntityResolvedInformation(item.getString("title"), item.getString("id"), type);
            entityResolvedInformationList.add(entityResolvedInformation);
        }
        return entityResolvedInformationList;
    }

    /**
     * Clones each source entity into the current query. The context type is set inside the loop,
     * so a source with no entities leaves the context type unchanged. An entity whose clone fails
     * is logged and skipped.
     */
    private void copyQueryDetails(QueryDetails currentQueryDetails, QueryDetails prevQueryDetails) {
        for (QDEntityInfo entityInfo : prevQueryDetails.getQDEntityInfo()) {
            try {
                QDEntityInfo clonedEntityInfo = entityInfo.clone();
                currentQueryDetails.addEntityInfo(clonedEntityInfo);
                currentQueryDetails.setContextType(prevQueryDetails.getContextType());
            } catch (CloneNotSupportedException ex) {
                Logger.getLogger(ActionSkillEngine.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    @Override
    public JSONObject getConversationResponse(String sentence, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) throws Exception {
        // Delegates to the processor for the resolved action and module; getSkillProcessor throws
        // IllegalStateException when none can be found.
        return getSkillProcessor().getConversationResponse(sentence, language, serviceContext, dbDetails, userPropertiesMap, response);
    }

    @Override
    public String[] getMissingEntities() {
        return getSkillProcessor().getMissingEntities();
    }

    /**
     * The processor of the action and module that processSkill resolved, made on first use and
     * given this engine's parameters. A plain ActionSkillEngine there would hand every call back
     * to a new one of itself, so it is refused.
     */
    private ConversationSkillProcessor getSkillProcessor() {
        if (skillProcessor == null) {
            ConversationSkillProcessor processor;
            try {
                // Chosen from queryDetails' action type and module as they are on the first call;
                // the result is cached, so later changes to them do not select another processor.
                processor = SkillAPI.getActionSkillInstance(skillObjectHolder, queryDetails.getActionType(), queryDetails.getActionModule());
            } catch (Exception e) {
                // Wraps the checked lookup failure so callers without a throws clause, such as
                // getMissingEntities, can still propagate it.
                throw new IllegalStateException(e);
            }
            if (processor == null || processor.getClass() == ActionSkillEngine.class) {
                throw new IllegalStateException("No skill processor for action " + queryDetails.getActionType() + " and module " + queryDetails.getActionModule());
            }
            // Hands over this engine's shared state, including the cached extraction result and
            // the client information, so the delegate works on the same turn data.
            processor.setParams(nlpConversation, queryDetails, previousQueryDetails, null, preProcessedInfo, classifierSkillType, asInterpreter, tokenizedOrgASSpans, refinedASSpans, aSJSONHandler, skillInfoHolder, actionSkillMatchesHandler, skillObjectHolder, actionExtractionQueryDetails, clientInformation, scopedSkillDetailsFromClient);
            skillProcessor = processor;
        }
        return skillProcessor;
    }

    @Override
    public Boolean validateandProcessAdditionalData(String sentence, String missingEntity, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) {
        // Always accepts extra data; this engine does no validation of its own.
        return true;
    }

    @Override
    public JSONObject getCommonConversationResponse(String output) {
            return nlpConversation.getConversationResponse(output, null, Boolean.FALSE, null, Boolean.valueOf(false));
    }

    @Override
    public Boolean switchSkill(SkillDetails currentSkillType, SkillDetails previousSkillType, SkillDetails scopedSkillDetails) {
        // This engine never asks for a skill switch, whatever skill details are given.
        return false;
    }

    @Override
    public JSONObject getClientOutput(SkillObjectHolder skillObjectHolder, QueryDetails queryDetails, String[] missingEntitiesArr, Object serviceContext, DBDetails dbDetails) {
        // Builds the client output from the skill holder, query details and database details only;
        // the missing entities and service context passed in are not used.
        return ActionSkillHelper.getConversationActionResponse(skillObjectHolder, queryDetails, dbDetails);
    }

    public JSONObject getCardConversationResponse(String[] listResponse, String textResponse, String formEntity) {
        return nlpConversation.getConversationResponse(listResponse, textResponse, formEntity, Boolean.FALSE, null, Boolean.FALSE);
    }

    /**
     * Outside a FORM context extraction updates are always applied. In a form, the skill
     * configuration for the current action and module decides; in processSkill these are the
     * values before this turn's setActionType and setActionModule.
     */
    public boolean isUpdateExtractionInformationEnabled() {

        if (queryDetails.getContextType() != null && queryDetails.getContextType().equals(ContextType.FORM)) {
            return SkillAPI.isExtractionForFollowUpEnabled(skillObjectHolder, queryDetails.getActionType(), queryDetails.getActionModule());
        }
        return true;
    }

    /**
     * Picks the skill type in this order: EXPORT or SHARE action, then a scoped module when scope
     * applies, then the action module, and last queryDetails' own skill type. Example: action
     * "CREATE", module "slideshow", scoped JSON {"MODULE":"report"} without isAskZia returns
     * "report".
     */
    @Override
    public String getSkillType(QueryDetails queryDetails) {
        String action = queryDetails.getActionType();
        String module = queryDetails.getActionModule();
        if (action != null && (action.equalsIgnoreCase("EXPORT") || action.equalsIgnoreCase("SHARE"))) {
            return action;
        }
        QDCommonEntity qdScopedDetails = ConvUtil.getCommonEntityByType(queryDetails, "SCOPED_DETAILS");
        if (qdScopedDetails != null) {
            String[] scopedTokensArr = qdScopedDetails.getTokens();
            if (scopedTokensArr != null && scopedTokensArr.length > 0) {
                String scopedJsonStr = scopedTokensArr[0];
                try {
                    JSONObject scopedJson = new JSONObject(scopedJsonStr);
                    String scopedModule = null;
                    String scopedAction = null;
                    Boolean isAskZia = Boolean.FALSE;
                    Boolean isScopeNeeded = Boolean.FALSE;
                    if (scopedJson.has("MODULE")) {
                        scopedModule = scopedJson.getString("MODULE");
                    }
                    if (scopedJson.has("ACTION")) {
                        scopedAction = scopedJson.getString("ACTION");
                    }
                    if (scopedJson.has("isAskZia")) {
                        isAskZia = scopedJson.getBoolean("isAskZia");
                    }
                    // With isAskZia set, the scoped module is used only if its module details are
                    // individual and main-enabled and its sub-skills also define the current
                    // action and module; otherwise the scoped module is ignored.
                    if (isAskZia) {
                        if (scopedAction != null && scopedModule != null) {
                            ModuleDetails moduleDetails = SkillAPI.getModuleDetails(skillObjectHolder, scopedAction, scopedModule);
                            if (moduleDetails != null && moduleDetails.getIsIndividual() && moduleDetails.getIsMainEnabled()) {
                                SkillObjectHolder subSkillsObj = moduleDetails.getSubSkillsObj();
                                ModuleDetails subSkillmoduleDetails = SkillAPI.getModuleDetails(subSkillsObj, action, module);
                                if (subSkillmoduleDetails != null) {
                                    isScopeNeeded = Boolean.TRUE;
                                }
                            }
                        }
                    } else {
                        isScopeNeeded = Boolean.TRUE;
                    }

                    if (isScopeNeeded && scopedModule != null) {
                        return scopedModule;
                    }
                } catch (Exception e) {
                    // Bad scoped JSON or a failed lookup is logged, and the method falls back to
                    // the module or skill type below.
                    LOGGER.log(Level.SEVERE, "Exception occured in getting scoped details", e);
                }
            }
        }
        if (module != null) {
            return module;
        }
        return queryDetails.getSkillType();
    }

    @Override
    public Boolean isQDCopyNeeded() {
        return Boolean.FALSE;
    }

    /**
     * Fills includeRespObj rather than returning a value: "viewid" gets the keys of the
     * action-skill matches, or an empty array when there are none.
     */
    public void getViewComponentInfo(QueryDetails queryDetails, String action, JSONObject includeRespObj) {
        JSONArray reportIds = new JSONArray();
        if (queryDetails.getActionSkillMatches() != null) {
            for (Map.Entry<String, String> entry : queryDetails.getActionSkillMatches().entrySet()) {
                reportIds.put(entry.getKey());
            }
        }
        includeRespObj.put("viewId".toLowerCase(), reportIds);

        // additional ids data
        BidirectionalMap<String, String> tokenVsKey = actionSkillMatchesHandler.getkeyVsToken(queryDetails);
        // Each put replaces any existing entry of the same name in includeRespObj, including a
        // "viewid" entry.
        for (String key : tokenVsKey.getValSet()) {
            includeRespObj.put(key, tokenVsKey.getVal(key));
        }
    }

    @Override
    public JSONObject getFormBotResponse(String[] missingEntitiesArr, DBDetails dbDetails) {
        // Only the first missing entity is answered; the array must hold at least one element.
        String missingEntity = missingEntitiesArr[0];
        JSONObject convResp = new JSONObject();
        if (missingEntity.equalsIgnoreCase("multiplematchesinput")) {
            // Offers the titles of all action-skill matches as a card; when there are no matches
            // an empty JSONObject is returned.
            String[] multipleMatchesTitleList = queryDetails.getActionSkillMatches().values().toArray(new String[0]);
            if (multipleMatchesTitleList != null && multipleMatchesTitleList.length > 0) {
                convResp = getCardConversationResponse(multipleMatchesTitleList, SkillAPI.getFormBotTextMessage(ConversationSkillXMLLoader.getSkillObjectHolder(), queryDetails.getActionType(), queryDetails.getActionModule(), missingEntity), missingEntity);
            }
        } else {
            // Uses the skill holder from ConversationSkillXMLLoader, not this engine's field, to
            // look up form bot messages for the current action and module.
            String[] formBotListResponse = SkillAPI.getFormBotListMessage(ConversationSkillXMLLoader.getSkillObjectHolder(), queryDetails.getActionType(), queryDetails.getActionModule(), missingEntitiesArr[0]);
            if (formBotListResponse != null) {
                convResp = getCardConversationResponse(formBotListResponse, SkillAPI.getFormBotTextMessage(ConversationSkillXMLLoader.getSkillObjectHolder(), queryDetails.getActionType(), queryDetails.getActionModule(), missingEntity), missingEntity);
            } else {
                String output = SkillAPI.getFormBotTextMessage(ConversationSkillXMLLoader.getSkillObjectHolder(), queryDetails.getActionType(), queryDetails.getActionModule(), missingEntitiesArr[0]);
                convResp = getCommonConversationResponse(output);
            }
        }
        return convResp;
    }

    public void getFinalValuesWithResolvedInformation(SkillObjectHolder skillObjectHolder, QueryDetails queryDetails, Object serviceContext, DBDetails dbDetails) {

    }
}
