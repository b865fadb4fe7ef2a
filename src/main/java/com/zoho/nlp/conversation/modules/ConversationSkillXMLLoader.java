/*
 * Reads conversation skill configuration XML into action, module, key and key-description objects,
 * then wraps them in a SkillObjectHolder that callers fetch with getSkillObjectHolder after
 * loading. loadConversationModuleConfigurations resolves the base file through
 * LoaderPropertiesUtil, and loadModuleConfigurationsXML parses the document. Within that parse,
 * parseActions walks actions/action elements and calls parseModules, which calls parseModuleKeys
 * for each module and goes back into parseActions for sub-modules and supported-skills sections.
 * Module and key ids come from static maps and counters that are never cleared, so a name seen in
 * any earlier load keeps its id. The guided conversation populator then works on the finished
 * action list.
 */
package com.zoho.nlp.conversation.modules;

import com.zoho.nlp.conversation.skills.SkillObjectHolder;
import com.zoho.nlp.conversation.skills.action.guidedconversation.GuidedConversationPopulator;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;
import com.zoho.nlp.util.XMLUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * All members are static, so every load shares one holder field, one pair of id maps and one pair
 * of counters; nothing here is per instance.
 */
public class ConversationSkillXMLLoader
{
    private static final Logger LOGGER = Logger.getLogger(ConversationSkillXMLLoader.class.getName());
    /**
     * Assigned only inside loadConversationModuleConfigurations and null until then; an exception
     * before that assignment leaves the earlier holder in place, while one thrown by process()
     * leaves the new, unprocessed holder in place.
     */
    private static SkillObjectHolder skillHolder;
    /**
     * Module name to id, filled in first-seen order by parseModules and never cleared, so one name
     * gets the same id in every action, sub-module and later load. A module with no name attribute
     * is stored under the null key, which HashMap accepts.
     */
    private static HashMap<String, Long> moduleIdsMap = new HashMap<String, Long>();
    /**
     * Maps a (module name, key name) pair to a key id for parseModuleKeys; the same key name under
     * two different modules gets two separate ids.
     */
    private static HashMap<Pair<String, String>, Long> moduleKeyIdsMap = new HashMap<Pair<String, String>, Long>();
    /**
     * Next module id to hand out; starts at 0 and only ever grows, one step per newly seen module
     * name.
     */
    private static Long moduleId = 0l;
    /**
     * Next key id; a single counter shared by all modules, so key ids are unique across the whole
     * configuration rather than restarting per module.
     */
    private static Long keyId = 0l;

    // Nodes
    private static final String NODE_NAME_ACTIONS = "actions";
    private static final String NODE_NAME_ACTION = "action";
    /**
     * modules/module and keys/key form the nesting action > modules > module > keys > key that
     * parseModules and parseModuleKeys walk.
     */
    private static final String NODE_NAME_MODULES = "modules";
    private static final String NODE_NAME_MODULE = "module";
    private static final String NODE_NAME_KEYS = "keys";
    private static final String NODE_NAME_KEY = "key";
    /**
     * descriptions holds keydescription elements, and each keydescription has name and description
     * child elements read by parseDescriptions.
     */
    private static final String NODE_NAME_DESCRIPTIONS = "descriptions";
    private static final String NODE_NAME_KEY_DESCRIPTION = "keydescription";

    // Values
    private static final String DESCRIPTION = "description";
    /**
     * Tag of the enum elements under a key that parseModuleKeyEnums reads.
     */
    private static final String ENUM = "enum";
    /**
     * Used as a child element tag on modules and keys; its text is split on commas without
     * trimming.
     */
    private static final String SYNONYMS = "synonyms";
    /**
     * Separator for every comma-split list here: action names, supported actions and synonyms.
     */
    private static final String COMMA = ",";

    // Attributes
    private static final String MATCHES_NEEDED = "matches";
    /**
     * The matches and mandatory key attributes go through Boolean.valueOf, so only the text true,
     * in any case, turns them on.
     */
    private static final String IS_MANDATORY = "mandatory";
    /**
     * Read as an attribute on action, module and key elements, but as a child element inside
     * keydescription.
     */
    private static final String NAME = "name";
    /**
     * class-name is a child element of action and module, not an attribute, and its text is
     * trimmed.
     */
    private static final String CLASS_NAME = "class-name";
    /**
     * Read on actions and keys; the value true disables guided conversation for that action or
     * key.
     */
    private static final String DISABLE_GUIDED_CONVERSATION = "guidedConversation";
    private static final String IS_DISABLED = "disable";
    /**
     * Key attribute passed to setListResponseType as given, with no parsing.
     */
    private static final String KEY_LIST_RESPONSE_TYPE ="listResponseType";
    /**
     * form_text_input is taken as a plain string, while form_list_input must be JSON array text
     * such as ["a","b"], whose entries are read one by one with getString.
     */
    private static final String FORM_TEXT_INPUT ="form_text_input";
    private static final String FORM_LIST_INPUT ="form_list_input";
    private static final String ID = "id";
    private static final String GUIDED_CONVERSATION_ID = "guided_conversation_id";
    private static final String MULTIPLE_MATCHES = "multiple_matches";
    /**
     * Attribute on enum elements that marks one enum value as the default.
     */
    private static final String DEFAULT = "default";
    private static final String DEFAULT_VALUE = "default_value";
    /**
     * resolve_key is a child element whose trimmed text becomes a helper key, while resolve_to is
     * a key attribute naming the key to resolve to.
     */
    private static final String RESOLVE_KEY = "resolve_key";
    private static final String RESOLVE_TO = "resolve_to";
    private static final String DEFAULT_KEY = "default_key";
    /**
     * sub-modules and supported-skills are child elements of a module, despite being listed with
     * the attributes; each holds actions sections parsed the same way as the file root.
     */
    private static final String SUB_MODULES = "sub-modules";
    private static final String SUPPORTED_SKILLS = "supported-skills";
    /**
     * When absent, individual-skill and default-skill default to false, and extraction-needed and
     * main-skill-enabled default to true.
     */
    private static final String IS_INDIVIDUAL_SKILL = "individual-skill";
    private static final String IS_EXTRACTION_NEEDED = "extraction-needed";
    private static final String IS_MAIN_ENABLED = "main-skill-enabled";
    private static final String IS_DEFAULT_SKILL = "default-skill";
    private static final String SUPPORTED_ACTIONS = "supported-actions";
    /**
     * Read on both actions and modules; an action always gets a value set, but a module's setter
     * is called only when the attribute is present.
     */
    private static final String IS_EXTRACTION_FOR_FOLLOWUP_ENABLED = "followup-extraction-enable";

    /**
     * Key attribute whose value is handed to setGenerateValueImpl unchanged.
     */
    private static final String GENERATE = "generate";

    /**
     * @return constructed object holder which has the loaded skill configuration 
     */
    public static SkillObjectHolder getSkillObjectHolder()
    {
        // Returns null until loadConversationModuleConfigurations has assigned a holder.
        return skillHolder;
    }

    /**
     * Loads the skill configuration and builds the skill object holder
     * @param service - zoml service for which the model must be loaded
     */
    public static void loadConversationModuleConfigurations(String service, Language language)
    {
        // Exceptions from loading, array conversion or process() are logged and not rethrown, so
        // callers can only tell success from failure by the holder's state.
        try
        {
            // A null pair, which the loader returns when loading is disabled or fails, makes the
            // next line throw; the catch below logs it and no new holder is built.
            Pair<ArrayList<ActionDetails>, ArrayList<KeyDescription>> loadedDetails = loadConverstaionModuleConfigurationXML(service, language);
            ArrayList<ActionDetails> actionDetailsArr = loadedDetails.getFirst();
            ArrayList<KeyDescription> keyDescriptionArr = loadedDetails.getSecond();

            // Both lists become arrays in parse order; an action whose name attribute lists
            // several comma-separated names appears once for each name.
            skillHolder = new SkillObjectHolder(actionDetailsArr.toArray(new ActionDetails[actionDetailsArr.size()]), keyDescriptionArr.toArray(new KeyDescription[keyDescriptionArr.size()]));
            // process() runs on the holder after it has already been stored in the static field,
            // so a concurrent getSkillObjectHolder call can see it before processing ends.
            skillHolder.process();
        }
        catch (Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occurred in ConversationModuleConfigurationsXMLLoader.loadConversationModuleConfigurations", e);
        }
    }


    /**
     * Reads the module configurations default xml file
     * @param service - zoml service for which the model must be loaded
     * @return group of given action and description details based on the xml configurations
     */
    private static Pair<ArrayList<ActionDetails>, ArrayList<KeyDescription>> loadConverstaionModuleConfigurationXML(String service, Language language)
    {
        Pair<ArrayList<ActionDetails>, ArrayList<KeyDescription>> loadedDetails = null;
        try 
        {
            // The property key picks the base configuration file for this service and language,
            // and tells whether loading it is enabled at all.
            FileLoaderProperties loaderProperties = LoaderPropertiesUtil.getFileLoaderProperties("BASE_CONVERSATION_MODULE_CONFIGURATION_FILE", service, language);
            if (!loaderProperties.isLoadingEnabled())
            {
                // Returns null, not an empty pair, when loading is disabled; the caller relies on
                // its own catch for that case.
                return null;
            }
            loadedDetails = loadModuleConfigurationsXML(loaderProperties.getFilePath(), service, language);
        } 
        catch (Exception e)
        {
            LOGGER.log(Level.SEVERE, "Unexpected exception occurred in ConversationModuleConfigurationsXMLLoader.loadConverstaionModuleConfigurationXML", e);
            // An exception from the property lookup or from parsing also ends in a null result.
            loadedDetails = null;
        }
        return loadedDetails;
    }


    /**
     * Reads the module configurations service xml file
     * @param service - zoml service for which the model must be loaded
     */
    private static void loadConversationServiceModuleConfigurationXML(String service, Language language)
    {
        try 
        {
            // Same flow as the base loader, but with the service-specific property key.
            FileLoaderProperties loaderProperties = LoaderPropertiesUtil.getFileLoaderProperties("SERVICE_CONVERSATION_MODULE_CONFIGURATION_FILE", service, language);
            if (loaderProperties.isLoadingEnabled())
            {
                // The file is parsed by the same routine as the base file, which handles its own
                // parse errors.
                loadModuleConfigurationsXML(loaderProperties.getFilePath(), service, language);
            }
        } 
        catch (Exception e)
        {
            // Only errors from the property lookup itself reach this catch; parse failures are
            // already logged inside loadModuleConfigurationsXML.
            LOGGER.log(Level.SEVERE, "Unexpected exception occurred in ConversationModuleConfigurationsXMLLoader.loadConversationServiceModuleConfigurationXML", e);
        }
    }

    /**
     * Reads the module configurations product service xml file
     * @param service - zoml service for which the model must be loaded
     */
    private static void loadConversationProductModuleConfigurationXML(String service, Language language)
    {
        try 
        {
            // Uses a dotted lower-case property name, unlike the upper-case keys of the other two
            // loaders, so the two naming forms must stay as they are for the lookup to match.
            FileLoaderProperties loaderProperties = LoaderPropertiesUtil.getFileLoaderProperties("product.module.configurations.file", service, language);
            if (loaderProperties.isLoadingEnabled())
            {
                loadModuleConfigurationsXML(loaderProperties.getFilePath(), service, language);
            }
        }  
        catch (Exception e)
        {
            LOGGER.log(Level.SEVERE, "Unexpected exception occuured in ConversationModuleConfigurationsXMLLoader.loadConversationProductModuleConfigurationXML", e);
        }
    }

    /**
     * Reads the given module configurations xml file and builds the object model and returns the pair containing actions and description as separate lists
     * @param filePath - xml file path for which the model must be loaded
     * @param service - zoml service for which the model must be loaded
     * @return group of given action and description details based on the xml configurations
     */
    private static Pair<ArrayList<ActionDetails>, ArrayList<KeyDescription>> loadModuleConfigurationsXML(String filePath, String service, Language language)
    {
        // The lists are filled in place by the parse steps, so a failure partway through still
        // returns whatever was collected before it.
        ArrayList<ActionDetails> actionDetailsArr = new ArrayList<ActionDetails>();
        ArrayList<KeyDescription> keyDescriptionArr = new ArrayList<KeyDescription>();

        // A null path skips parsing and returns a pair of two empty lists rather than null.
        if(filePath != null)
        {
            File xmlFile = new File(filePath);
            try
            {
                // A missing or malformed file makes XMLUtil throw into the catch below, giving
                // empty lists.
                Document doc = XMLUtil.getNormalizedDocument(xmlFile);
                // Order matters: actions and then descriptions are parsed before the guided
                // conversation populator receives the finished action list; if either parse
                // throws, the populator is skipped.
                Element rootElement = doc.getDocumentElement();
                
                // Parse actions section
                parseActions(rootElement, actionDetailsArr);
                
                // Parse description section
                parseDescriptions(rootElement, keyDescriptionArr);
                
                // populate guided conversation questions
                GuidedConversationPopulator.populateGuidedConversation(actionDetailsArr, service, language);
            }
            catch (Exception e)
            {
                // The error is logged and the partly filled lists are still returned to the
                // caller.
                LOGGER.log(Level.SEVERE, "Cannot parse conversation module configurations xml", e);
            }
        }
        return new Pair<ArrayList<ActionDetails>, ArrayList<KeyDescription>>(actionDetailsArr, keyDescriptionArr);
    }


    /**
     * Parse actions section
     * @param rootElement
     * @param actionDetailsArr
     */
    private static void parseActions(Element rootElement, ArrayList<ActionDetails> actionDetailsArr)
    {
        // Only direct children of rootElement are scanned for actions sections; deeper ones are
        // reached only through sub-modules and supported-skills by way of parseSubSkills.
        NodeList actionsMainNodeArr = rootElement.getChildNodes();
        Integer actionsMainNodeCount = actionsMainNodeArr.getLength();

        for(int actionsCounter = 0; actionsCounter < actionsMainNodeCount.intValue(); actionsCounter ++)
        {
            Node actionsMainNode = actionsMainNodeArr.item(actionsCounter);
            // The element-type check skips text, whitespace and comment nodes; the same guard
            // repeats in every loop in this file.
            if(actionsMainNode.getNodeType() == Node.ELEMENT_NODE)
            {
                Element actionMainNodeElement = (Element) actionsMainNode;
                String actionsMainNodeName = actionMainNodeElement.getNodeName();

                // (XML)actions ~> (JAVA)actions 

                if(actionsMainNodeName.equals(NODE_NAME_ACTIONS))
                {
                    // Every actions child of the root is processed, so several actions sections
                    // all add to the same list in document order.
                    NodeList actionElementNodeArr = actionMainNodeElement.getChildNodes();
                    Integer actionElementCount = actionElementNodeArr.getLength();

                    for(int actionElementCounter = 0; actionElementCounter < actionElementCount.intValue(); actionElementCounter ++)
                    {
                        Node actionElementNode = actionElementNodeArr.item(actionElementCounter);
                        if(actionElementNode.getNodeType() == Node.ELEMENT_NODE)
                        {
                            Element actionElement = (Element) actionElementNode;
                            String actionElementNodeName = actionElement.getNodeName();

                            // (XML)action ~> (JAVA)action
                            if(actionElementNodeName.equals(NODE_NAME_ACTION))
                            {
                                // Per-action values start at their defaults: guided conversation
                                // enabled, a single match and no follow-up extraction.
                                ActionDetails conversationAction = null;
                                String[] actionNames = null;
                                String[] form_list_input = null;
                                String[]synonyms = null;
                                String className = null;
                                String description = null;
                                String form_text_input = null;
                                ModuleDetails[] moduleDetails = null;
                                boolean disableGuidedConversation = false;
                                boolean multiple_matches = false;
                                boolean followup_extraction_enabled = false;
                                String guided_conversation_id = null;

                                // action name atrr
                                if(actionElement.hasAttribute(NAME))
                                {
                                    // The names are split without trimming: name="create,add"
                                    // gives create and add, but "create, add" gives create and "
                                    // add" with a leading space.
                                    actionNames = actionElement.getAttribute(NAME).split(COMMA);
                                }

                                // action disableGuidedConversation atrr
                                if(actionElement.hasAttribute(DISABLE_GUIDED_CONVERSATION))
                                {
                                    // Boolean.valueOf returns true only for the text true, in any
                                    // case; any other text, such as yes or 1, gives false.
                                    disableGuidedConversation = Boolean.valueOf(actionElement.getAttribute(DISABLE_GUIDED_CONVERSATION));
                                }
                                // action guided conversation id attr
                                if(actionElement.hasAttribute(GUIDED_CONVERSATION_ID))
                                {
                                    guided_conversation_id = actionElement.getAttribute(GUIDED_CONVERSATION_ID);
                                }

                                if(actionElement.hasAttribute(FORM_TEXT_INPUT))
                                {
                                    form_text_input = actionElement.getAttribute(FORM_TEXT_INPUT);
                                }
                                
                                if(actionElement.hasAttribute(IS_EXTRACTION_FOR_FOLLOWUP_ENABLED))
                                {
                                    // Boolean.parseBoolean follows the same rule: only true, in
                                    // any case, enables follow-up extraction for this action.
                                    followup_extraction_enabled = Boolean.parseBoolean(actionElement.getAttribute(IS_EXTRACTION_FOR_FOLLOWUP_ENABLED));
                                }

                                if(actionElement.hasAttribute(FORM_LIST_INPUT))
                                {
                                    // The attribute must parse as a JSON array; a malformed value
                                    // throws JSONException, which ends the parse of the whole file
                                    // in loadModuleConfigurationsXML.
                                    JSONArray form_list_input_json_arr = new JSONArray(actionElement.getAttribute(FORM_LIST_INPUT));
                                    ArrayList<String> form_list_input_arr = new ArrayList<String>();
                                    for(int i=0;i<form_list_input_json_arr.length();i++)
                                    {
                                        form_list_input_arr.add(form_list_input_json_arr.getString(i));
                                    }
                                    form_list_input = form_list_input_arr.toArray(new String[0]);
                                }
                                if(actionElement.hasAttribute(MULTIPLE_MATCHES))
                                {
                                    // When true, each ActionDetails built below is marked for
                                    // multiple matches; otherwise the setter is not called.
                                    multiple_matches = Boolean.parseBoolean(actionElement.getAttribute(MULTIPLE_MATCHES));
                                }

                                // Scans the direct children of the action; if class-name or
                                // description appears more than once, the last one wins, and both
                                // texts are trimmed.
                                NodeList actionElementChildNodes = actionElement.getChildNodes();
                                for(int i = 0; i < actionElementChildNodes.getLength(); i++)
                                {
                                    Node childNode = actionElementChildNodes.item(i);
                                    if(childNode.getNodeType() == Node.ELEMENT_NODE)
                                    {
                                        Element childElement = (Element) childNode;
                                        String childElementnName = childElement.getTagName();

                                        // (XML)class-name ~> (JAVA)className
                                        if(childElementnName.equals(CLASS_NAME))
                                        {
                                            className = childElement.getTextContent().trim();
                                        }

                                        // (XML)description ~> (JAVA)description
                                        else if(childElementnName.equals(DESCRIPTION))
                                        {
                                            description = childElement.getTextContent().trim();
                                        }
                                    }
                                }
                                // supported-actions is trimmed as a whole before splitting, but
                                // the pieces keep inner spaces; an empty or blank value leaves the
                                // array null.
                                String[] supportedActionsArr = null;
                                if(actionElement.hasAttribute(SUPPORTED_ACTIONS))
                                {
                                    String supportedActions = "";
                                    supportedActions = actionElement.getAttribute(SUPPORTED_ACTIONS);
                                    if(supportedActions != null && !supportedActions.trim().equalsIgnoreCase(""))
                                    {
                                        supportedActionsArr = supportedActions.trim().split(COMMA);
                                    }
                                }
                                // The parent's supported actions are passed down so each module
                                // inherits them unless it declares its own.
                                moduleDetails = parseModules(actionElement, supportedActionsArr);

                                // Create action object for one or more names (or) action names 
                                for(String actionName : actionNames)
                                {
                                    // Each name gets its own ActionDetails, but all share one
                                    // moduleDetails array, description and class name; for example
                                    // name="a,b" adds two actions that point at the same modules.
                                    // Without a name attribute actionNames stays null, so this
                                    // loop throws and the file's parse stops.
                                    conversationAction = new ActionDetails(actionName, description, className, moduleDetails, disableGuidedConversation);
                                    // action multiple matches attr
                                    if(multiple_matches)
                                    {
                                        conversationAction.setMultipleMatches(true);
                                    }
                                    
                                    if(guided_conversation_id != null)
                                    {
                                        conversationAction.setGuidedConversationId(guided_conversation_id);
                                    }
                                    
                                    // Follow-up extraction is always set, whereas multiple matches
                                    // and the guided conversation id are set only when present.
                                    conversationAction.setFollowUpExtractionEnabled(followup_extraction_enabled);
                                    actionDetailsArr.add(conversationAction);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * parse descriptions section
     * @param rootElement
     * @param keyDescriptionArr
     */
    private static void parseDescriptions(Element rootElement, ArrayList<KeyDescription> keyDescriptionArr)
    {
        // (XML)descriptions ~> (JAVA)descriptions
        NodeList descriptionsMainNodeArr = rootElement.getChildNodes();
        // Mirrors parseActions: direct descriptions children of rootElement first, then
        // keydescription elements inside each of them.
        Integer descriptionsMainNodeCount = descriptionsMainNodeArr.getLength();

        for(int descriptionsCounter = 0; descriptionsCounter < descriptionsMainNodeCount.intValue(); descriptionsCounter ++)
        {
            Node descriptionsMainNode = descriptionsMainNodeArr.item(descriptionsCounter);
            if(descriptionsMainNode.getNodeType() == Node.ELEMENT_NODE)
            {
                Element descriptionMainNodeElement = (Element) descriptionsMainNode;
                String descriptionsMainNodeName = descriptionMainNodeElement.getNodeName();
                if(descriptionsMainNodeName.equals(NODE_NAME_DESCRIPTIONS))
                {
                    NodeList descriptionElementNodeArr = descriptionMainNodeElement.getChildNodes();
                    Integer descriptionElementCount = descriptionElementNodeArr.getLength();
                    for(int descriptionElementCounter = 0; descriptionElementCounter < descriptionElementCount.intValue(); descriptionElementCounter ++)
                    {
                        Node descriptionElementNode = descriptionElementNodeArr.item(descriptionElementCounter);
                        if(descriptionElementNode.getNodeType() == Node.ELEMENT_NODE)
                        {
                            Element descriptionElement = (Element) descriptionElementNode;
                            String descriptionElementNodeName = descriptionElement.getNodeName();

                            // (XML)keydescription ~> (JAVA)keyDescription
                            if(descriptionElementNodeName.equals(NODE_NAME_KEY_DESCRIPTION))
                            {
                                // name and description are child elements here, not attributes; a
                                // missing one is passed to KeyDescription as null.
                                KeyDescription keyDescription = null;
                                String name = null;
                                String description = null;

                                NodeList childNodes = descriptionElement.getChildNodes();
                                for(int i = 0; i < childNodes.getLength(); i++)
                                {
                                    Node childNode = childNodes.item(i);
                                    if(childNode.getNodeType() == Node.ELEMENT_NODE)
                                    {
                                        Element childElement = (Element) childNode;
                                        String elementName = childElement.getTagName();

                                        // (XML)name ~> (JAVA)name
                                        if(elementName.equals(NAME))
                                        {
                                            name = childElement.getTextContent().trim();
                                        }

                                        // (XML)description ~> (JAVA)description
                                        else if(elementName.equals(DESCRIPTION))
                                        {
                                            description = childElement.getTextContent().trim();
                                        }
                                    }
                                }
                                // One KeyDescription per keydescription element in document order;
                                // entries with the same name are all kept, with no merging.
                                keyDescription = new KeyDescription(name, description);
                                keyDescriptionArr.add(keyDescription);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 
     * @param supportedActionsArr - supported actions of the parent action, used unless the module defines its own
     * @return ModuleDetails[] for given root element
     */
    private static ModuleDetails[] parseModules(Element rootElement, String[] supportedActionsArr)
    {
        // Collects modules from every modules child of the action element in document order; an
        // action without any gets an empty array, not null.
        ArrayList<ModuleDetails> moduleDetails = new ArrayList<ModuleDetails>();
        NodeList modulesMainNodeArr = rootElement.getChildNodes();
        Integer modulesMainNodeCount = modulesMainNodeArr.getLength();

        for(int modulesCounter = 0; modulesCounter < modulesMainNodeCount.intValue(); modulesCounter ++)
        {
            Node modulesMainNode = modulesMainNodeArr.item(modulesCounter);
            if(modulesMainNode.getNodeType() == Node.ELEMENT_NODE)
            {
                Element moduleMainNodeElement = (Element) modulesMainNode;
                String modulesMainNodeName = moduleMainNodeElement.getNodeName();

                // (XML)modules ~> (JAVA)modules 

                if(modulesMainNodeName.equals(NODE_NAME_MODULES))
                {
                    NodeList moduleElementNodeArr = moduleMainNodeElement.getChildNodes();
                    Integer moduleElementCount = moduleElementNodeArr.getLength();

                    for(int moduleElementCounter = 0; moduleElementCounter < moduleElementCount.intValue(); moduleElementCounter ++)
                    {
                        Node moduleElementNode = moduleElementNodeArr.item(moduleElementCounter);
                        if(moduleElementNode.getNodeType() == Node.ELEMENT_NODE)
                        {
                            Element moduleElement = (Element) moduleElementNode;
                            String moduleElementNodeName = moduleElement.getNodeName();

                            // (XML)module ~> (JAVA)module
                            if(moduleElementNodeName.equals(NODE_NAME_MODULE))
                            {
                                // Starts from the parent action's supported actions and is
                                // replaced only by a non-blank supported-actions value on this
                                // module.
                                String[] currSupportedActionsArr = supportedActionsArr; 
                                ModuleDetails module = null;
                                KeyDetails[] moduleKeys = null;
                                String moduleName = null;
                                String className = null;
                                String[] synonyms = null;

                                // module name atrr
                                if(moduleElement.hasAttribute(NAME))
                                {
                                    // Without a name attribute moduleName stays null, and both the
                                    // module id map and the key-id pairs then use null as the
                                    // name.
                                    moduleName = moduleElement.getAttribute(NAME);
                                }

                                NodeList actionElementChildNodes = moduleElement.getChildNodes();
                                for(int i = 0; i < actionElementChildNodes.getLength(); i++)
                                {
                                    Node childNode = actionElementChildNodes.item(i);
                                    if(childNode.getNodeType() == Node.ELEMENT_NODE)
                                    {
                                        Element childElement = (Element) childNode;
                                        String childElementnName = childElement.getTagName();

                                        // (XML)class-name ~> (JAVA)className
                                        if(childElementnName.equals(CLASS_NAME))
                                        {
                                            // Trimmed class-name text; with no class-name child
                                            // the module's class name is null.
                                            className = childElement.getTextContent().trim();
                                        }
                                        //(XML)synonyms ~> (JAVA)synonyms
                                        if(childElementnName.equals(SYNONYMS))
                                        {
                                            // Synonym text is split raw, so spaces and newlines
                                            // around items are kept, and the last synonyms child
                                            // wins.
                                            synonyms = childElement.getTextContent().split(COMMA);
                                        }
                                    }
                                }

                                // (XML)individual-skill ~> (JAVA)isIndividualSkill
                                Boolean isIndividualSkill = false;
                                // Defaults for the module flags: not an individual skill,
                                // extraction needed, main skill enabled and not a default skill.
                                if(moduleElement.hasAttribute(IS_INDIVIDUAL_SKILL))
                                {
                                    isIndividualSkill = Boolean.valueOf(moduleElement.getAttribute(IS_INDIVIDUAL_SKILL));
                                }

                                // (XML)extraction-needed ~> (JAVA)isExtractionNeeded
                                Boolean isExtractionNeeded = true;
                                if(moduleElement.hasAttribute(IS_EXTRACTION_NEEDED))
                                {
                                    isExtractionNeeded = Boolean.valueOf(moduleElement.getAttribute(IS_EXTRACTION_NEEDED));
                                }

                                // (XML)main-skill-enabled ~> (JAVA) isMainSkillEnabled
                                Boolean isMainSkillEnabled = true;
                                if(moduleElement.hasAttribute(IS_MAIN_ENABLED))
                                {
                                    isMainSkillEnabled = Boolean.valueOf(moduleElement.getAttribute(IS_MAIN_ENABLED));
                                }

                                // (XML)default-skill ~> (JAVA) isDefaultSkill
                                Boolean isDefaultSkill = false;
                                if(moduleElement.hasAttribute(IS_DEFAULT_SKILL))
                                {
                                    isDefaultSkill = Boolean.valueOf(moduleElement.getAttribute(IS_DEFAULT_SKILL));
                                }
                                if(moduleElement.hasAttribute(SUPPORTED_ACTIONS))
                                {
                                    String supportedActions = "";
                                    supportedActions = moduleElement.getAttribute(SUPPORTED_ACTIONS);
                                    if(supportedActions != null && !supportedActions.trim().equalsIgnoreCase(""))
                                    {
                                        // A module-level list replaces the inherited one entirely;
                                        // it is not merged with the parent's entries.
                                        currSupportedActionsArr = supportedActions.trim().split(COMMA);
                                    }
                                }
                                // Key ids are scoped by module name, which is why the name is read
                                // before the keys.
                                moduleKeys = parseModuleKeys(moduleName, moduleElement);
                                String keyStr = "";
                                for(KeyDetails moduleKey: moduleKeys)
                                {
                                    keyStr = keyStr + moduleKey.getKeyName() +",";
                                }

                                // A module with a sub-modules element gets its own
                                // SkillObjectHolder built from the actions and descriptions nested
                                // there; the helpers reuse parseActions and parseDescriptions, so
                                // sub-modules can nest to any depth.
                                Element[] subModuleElements = XMLUtil.getElementsFromTagName(moduleElement, SUB_MODULES);
                                SkillObjectHolder subSkillObj = null;

                                // If submodule exists, call parseActions method and initialise skillObjectHolder
                                if(subModuleElements.length > 0)
                                {
                                    ArrayList<ActionDetails> subModuleActionDetailsArr = new ArrayList<ActionDetails>();
                                    parseSubSkills(moduleElement, SUB_MODULES, subModuleActionDetailsArr);
                                    ArrayList<KeyDescription> subModuleKeyDescriptionArr = new ArrayList<KeyDescription>();
                                    parseSubSkillDescriptions(moduleElement, SUB_MODULES, subModuleKeyDescriptionArr);
                                    subSkillObj = new SkillObjectHolder(subModuleActionDetailsArr.toArray(new ActionDetails[subModuleActionDetailsArr.size()]), subModuleKeyDescriptionArr.toArray(new KeyDescription[subModuleKeyDescriptionArr.size()]));
                                }

                                // supported-skills yields a holder of actions only, with an empty
                                // description array.
                                Element[] supportedSkills = XMLUtil.getElementsFromTagName(moduleElement, SUPPORTED_SKILLS);
                                SkillObjectHolder supportedSkillsObj = null;

                                // If supported skill exists, create holder object
                                if(supportedSkills.length > 0)
                                {
                                    ArrayList<ActionDetails> subModuleActionDetailsArr = new ArrayList<ActionDetails>();
                                    parseSubSkills(moduleElement, SUPPORTED_SKILLS, subModuleActionDetailsArr);
                                    supportedSkillsObj = new SkillObjectHolder(subModuleActionDetailsArr.toArray(new ActionDetails[subModuleActionDetailsArr.size()]), new KeyDescription[0]);
                                }
                                
                                // module id assignment
                                if(!moduleIdsMap.containsKey(moduleName))
                                {
                                    // The first sighting of a name takes the current counter
                                    // value: modules mail, task and mail, in that order with
                                    // nothing before them, get ids 0, 1 and 0.
                                    moduleIdsMap.put(moduleName, moduleId);
                                    moduleId++;
                                }

                                // The id is read back from the map, so a name seen earlier reuses
                                // its stored id instead of the counter.
                                module = new ModuleDetails(moduleIdsMap.get(moduleName), moduleName, moduleKeys, className, subSkillObj, supportedSkillsObj, isIndividualSkill, isMainSkillEnabled, isExtractionNeeded);
                                module.setIsDefaultSkill(isDefaultSkill);

                                if(synonyms != null)
                                {
                                    module.setSynonyms(synonyms);
                                }

                                // Always set, possibly to null when neither the action nor the
                                // module declared any supported actions.
                                module.setSupportedActions(currSupportedActionsArr);
                                
                                if(moduleElement.hasAttribute(IS_EXTRACTION_FOR_FOLLOWUP_ENABLED))
                                {
                                    // Set only when the attribute exists, and parsed with
                                    // parseBoolean, so only the text true enables it.
                                    module.setFollowUpExtractionEnabled(Boolean.parseBoolean(moduleElement.getAttribute(IS_EXTRACTION_FOR_FOLLOWUP_ENABLED)));
                                }

                                moduleDetails.add(module);
                            }
                        }
                    }
                }
            }
        }
        // Modules come back in document order across all modules sections of the action.
        return moduleDetails.toArray(new ModuleDetails[0]);
    }

    /*
     * @param key - <supported-skills>, <sub-modules>
     * It calls the parseActions method for <supported-skills>, <sub-modules> sections
     */
    private static void parseSubSkills(Element rootElement, String key, ArrayList<ActionDetails> actionDetailsArr)
    {
        // Looks only at direct children named key and treats each one as a root for parseActions,
        // so nested actions are read from sub-modules > actions > action.
        NodeList subSkillsMainNodeArr = rootElement.getChildNodes();
        Integer subSkillsMainNodeCount = subSkillsMainNodeArr.getLength();

        for(int subSkillsCounter = 0; subSkillsCounter < subSkillsMainNodeCount.intValue(); subSkillsCounter ++)
        {
            Node subSkillsMainNode = subSkillsMainNodeArr.item(subSkillsCounter);
            if(subSkillsMainNode.getNodeType() == Node.ELEMENT_NODE)
            {
                Element subSkillMainNodeElement = (Element) subSkillsMainNode;
                String subSkillsMainNodeName = subSkillMainNodeElement.getNodeName();
                if(subSkillsMainNodeName.equals(key))
                {
                    // Nested modules go through parseModules and share the static id maps, so a
                    // nested module with a known name gets its existing id.
                    parseActions(subSkillMainNodeElement, actionDetailsArr);
                }
            }
        }
    }

    /*
     * @param key - <supported-skills>, <sub-modules>
     *  It calls the parseDescriptions method for <supported-skills>, <sub-modules> sections
     */
    private static void parseSubSkillDescriptions(Element rootElement, String key, ArrayList<KeyDescription> keyDescriptionsArr)
    {
        // Same walk as parseSubSkills, but each matching child's descriptions sections go to
        // parseDescriptions.
        NodeList subSkillsMainNodeArr = rootElement.getChildNodes();
        Integer subSkillsMainNodeCount = subSkillsMainNodeArr.getLength();

        for(int subSkillsCounter = 0; subSkillsCounter < subSkillsMainNodeCount.intValue(); subSkillsCounter ++)
        {
            Node subSkillsMainNode = subSkillsMainNodeArr.item(subSkillsCounter);
            if(subSkillsMainNode.getNodeType() == Node.ELEMENT_NODE)
            {
                Element subSkillMainNodeElement = (Element) subSkillsMainNode;
                String subSkillsMainNodeName = subSkillMainNodeElement.getNodeName();
                if(subSkillsMainNodeName.equals(key))
                {
                    parseDescriptions(subSkillMainNodeElement, keyDescriptionsArr);
                }
            }
        }
    }



    /**
     * 
     * @param moduleName
     * @param rootElement
     * @return KeyDetails[] for given rootElement within given module name
     */
    private static KeyDetails[] parseModuleKeys(String moduleName, Element rootElement)
    {
        // Reads key elements from every keys child of the module, in document order.
        ArrayList<KeyDetails> moduleKeys = new ArrayList<KeyDetails>();
        NodeList keysMainNodeArr = rootElement.getChildNodes();
        Integer keysMainNodeCount = keysMainNodeArr.getLength();

        for(int keysCounter = 0; keysCounter < keysMainNodeCount.intValue(); keysCounter ++)
        {
            Node keysMainNode = keysMainNodeArr.item(keysCounter);
            if(keysMainNode.getNodeType() == Node.ELEMENT_NODE)
            {
                Element keyMainNodeElement = (Element) keysMainNode;
                String keysMainNodeName = keyMainNodeElement.getNodeName();

                if(keysMainNodeName.equals(NODE_NAME_KEYS))
                {
                    NodeList keyElementNodeArr = keyMainNodeElement.getChildNodes();
                    Integer keyElementCount = keyElementNodeArr.getLength();

                    for(int keyElementCounter = 0; keyElementCounter < keyElementCount.intValue(); keyElementCounter ++)
                    {
                        Node keyElementNode = keyElementNodeArr.item(keyElementCounter);
                        if(keyElementNode.getNodeType() == Node.ELEMENT_NODE)
                        {
                            Element keyElement = (Element) keyElementNode;
                            String keyElementNodeName = keyElement.getNodeName();

                            if(keyElementNodeName.equals(NODE_NAME_KEY))
                            {
                                KeyDetails key = null;
                                String name = null;

                                int id = -1;

                                if(keyElement.hasAttribute(NAME))
                                {
                                    name = keyElement.getAttribute(NAME);
                                    if(key == null)
                                    {
                                        // Each key element starts with a fresh KeyDetails built
                                        // from its name attribute.
                                        key = new KeyDetails(name);
                                    }
                                    else
                                    {
                                        key.setKeyName(name);
                                    }
                                }

                                if(key == null)
                                {
                                    // A key element without a name attribute makes the whole
                                    // method return null, dropping keys already gathered for this
                                    // module; parseModules loops over the result directly, so this
                                    // ends the file's parse with an exception.
                                    return null;
                                }

                                // key id assignment
                                Pair<String, String> moduleKeyPair = new Pair<String, String>(moduleName, name);
                                // Ids are keyed by the (module, key) pair: key city under modules
                                // weather and travel gets two ids, and the same pair seen again,
                                // in another action or a later load, reuses its id as long as Pair
                                // compares by content.
                                if(!moduleKeyIdsMap.containsKey(moduleKeyPair))
                                {
                                    moduleKeyIdsMap.put(moduleKeyPair, keyId);
                                    key.setId(keyId);
                                    keyId++;
                                }
                                else
                                {
                                    key.setId(moduleKeyIdsMap.get(moduleKeyPair).longValue());
                                }

                                // key matches attribute
                                if(keyElement.hasAttribute(MATCHES_NEEDED))
                                {
                                    // The matches, mandatory and guided conversation flags are set
                                    // only when their attributes are present, so KeyDetails keeps
                                    // its own defaults otherwise.
                                    key.setIsMatchesNeeded(Boolean.valueOf(keyElement.getAttribute(MATCHES_NEEDED)));
                                }

                                // key mandatory attribute
                                if(keyElement.hasAttribute(IS_MANDATORY))
                                {
                                    key.setIsMandatory(Boolean.valueOf(keyElement.getAttribute(IS_MANDATORY)));
                                }

                                // disable guided conversation attribute
                                if(keyElement.hasAttribute(DISABLE_GUIDED_CONVERSATION))
                                {
                                    key.setDisableGuidedConversation(Boolean.valueOf(keyElement.getAttribute(DISABLE_GUIDED_CONVERSATION)));
                                }
                                // guided conversation id attribute
                                if(keyElement.hasAttribute(GUIDED_CONVERSATION_ID))
                                {
                                    // Guided conversation id and list response type are stored as
                                    // the raw attribute text.
                                    key.setGuidedConversationId(keyElement.getAttribute(GUIDED_CONVERSATION_ID));
                                }
                                //list response type attribute
                                if(keyElement.hasAttribute(KEY_LIST_RESPONSE_TYPE))
                                {
                                    key.setListResponseType(keyElement.getAttribute(KEY_LIST_RESPONSE_TYPE));
                                }
                                if(keyElement.hasAttribute(FORM_TEXT_INPUT))
                                {
                                    key.setFormTextInput(keyElement.getAttribute(FORM_TEXT_INPUT));
                                }
                                if(keyElement.hasAttribute(FORM_LIST_INPUT))
                                {
                                    // Same JSON array handling as the action-level
                                    // form_list_input; malformed JSON throws and ends the file's
                                    // parse.
                                    JSONArray form_list_input_json_arr = new JSONArray(keyElement.getAttribute(FORM_LIST_INPUT));
                                    ArrayList<String> form_list_input_arr = new ArrayList<String>();
                                    for(int i=0;i<form_list_input_json_arr.length();i++)
                                    {
                                        form_list_input_arr.add(form_list_input_json_arr.getString(i));
                                    }
                                    key.setFormListInput(form_list_input_arr.toArray(new String[0]));
                                }
                                if(keyElement.hasAttribute(GENERATE))
                                {
                                    key.setGenerateValueImpl(keyElement.getAttribute(GENERATE));
                                }
                                //default value attribute
                                if(keyElement.hasAttribute(DEFAULT_VALUE))
                                {
                                    // default_value is read as a boolean flag, not as the default
                                    // value text itself.
                                    key.setDefaultValue(Boolean.parseBoolean(keyElement.getAttribute(DEFAULT_VALUE)));
                                }
                                if(keyElement.hasAttribute(RESOLVE_TO))
                                {
                                    key.setResolveToKey(keyElement.getAttribute(RESOLVE_TO));
                                }
                                
                                if(keyElement.hasAttribute(DEFAULT_KEY))
                                {
                                    // default_key is likewise a boolean flag; resolve_to above is
                                    // stored as the named key's text.
                                    key.setDefaultKey(Boolean.parseBoolean(keyElement.getAttribute(DEFAULT_KEY)));
                                }

                                // enum elements
                                ModuleKeyEnum[] enumElements = parseModuleKeyEnums(keyElement);
                                // Null when the key has no enum elements, since
                                // parseModuleKeyEnums returns null rather than an empty array.
                                key.setEnums(enumElements);

                                //synonyms elements
                                Element[] synonymsElements = XMLUtil.getElementsFromTagName(keyElement, SYNONYMS);
                                // setSynonyms is called once per synonyms element found, in order,
                                // each time with that element's raw comma-split text.
                                for(Element synonymElement : synonymsElements)
                                {
                                    key.setSynonyms(synonymElement.getTextContent().split(COMMA));
                                }

                                String[] resolveKeysArr = parseKeyResolveInfo(keyElement);
                                // Helper keys are set only when at least one resolve_key element
                                // was found.
                                if(resolveKeysArr != null && resolveKeysArr.length > 0)
                                {
                                    key.setHelperKeys(resolveKeysArr);
                                }

                                // Keys are kept in document order, one KeyDetails per key element.
                                moduleKeys.add(key);
                            }
                        }
                    }
                }
            }
        }
        return moduleKeys.toArray(new KeyDetails[0]);
    }

    /**
     * Copies class names from currModules onto same-named modules in prevModules and leaves the
     * rest unchanged: with prev mail→A, task→B and curr mail→C, note→D, mail becomes C, task keeps
     * B and note is ignored. With duplicate names the last entry in each array wins, so every prev
     * module of one name ends with one class name. A null array on either side makes it do
     * nothing.
     */
    private static void updatePreviousModules(ModuleDetails[] prevModules, ModuleDetails[] currModules)
    {
        if(prevModules != null && currModules != null)
        {
            HashMap<String, String> prevModulesImpls = new HashMap<String, String>();
            for(ModuleDetails prevModule : prevModules)
            {
                prevModulesImpls.put(prevModule.getModuleName(), prevModule.getClassName());
            }

            for(ModuleDetails currModule : currModules)
            {
                if(prevModulesImpls.containsKey(currModule.getModuleName()))
                {
                    prevModulesImpls.put(currModule.getModuleName(), currModule.getClassName());
                }
            }

            for(ModuleDetails prevModule : prevModules)
            {
                if(prevModulesImpls.containsKey(prevModule.getModuleName()))
                {
                    prevModule.setClassName(prevModulesImpls.get(prevModule.getModuleName()));
                }
            }
        }
    }

    /**
     * parse enum tags under key element
     * @param keyElement
     * @return ModuleKeyEnum[]
     */
    private static ModuleKeyEnum[] parseModuleKeyEnums(Element keyElement)
    {
        // Each enum value is the trimmed text of an enum element that XMLUtil finds under the key.
        Element[] enumElements = XMLUtil.getElementsFromTagName(keyElement, ENUM);
        if(enumElements.length > 0)
        {
            ArrayList<ModuleKeyEnum> enumsList = new ArrayList<ModuleKeyEnum>();
            for(Element enumElement : enumElements)
            {
                String enumValue = enumElement.getTextContent().trim();
                ModuleKeyEnum keyEnum = new ModuleKeyEnum(enumValue);
                // The disable and default flags use parseBoolean, so only the text true sets them;
                // when absent the setters are not called.
                if(enumElement.hasAttribute(IS_DISABLED))
                {
                    keyEnum.setIsDisabled(Boolean.parseBoolean(enumElement.getAttribute(IS_DISABLED)));
                }
                if(enumElement.hasAttribute(DEFAULT))
                {
                    keyEnum.setIsDefault(Boolean.parseBoolean(enumElement.getAttribute(DEFAULT)));
                }
                enumsList.add(keyEnum);
            }
            return enumsList.toArray(new ModuleKeyEnum[0]);
        }
        // Returns null rather than an empty array when the key has no enum elements.
        return null;
    }

    /**
     * Public helper that collects the trimmed text of the resolve_key elements XMLUtil finds under
     * a key, in the order returned; with none it returns null, and parseModuleKeys uses the result
     * only when it is non-empty.
     */
    public static String[] parseKeyResolveInfo(Element keyElement)
    {
        Element[] resolveKeyElements = XMLUtil.getElementsFromTagName(keyElement, RESOLVE_KEY);
        if(resolveKeyElements.length > 0)
        {
            ArrayList<String> resolveKeysArr = new ArrayList<String>();
            for(Element resolveKeyElement : resolveKeyElements)
            {
                resolveKeysArr.add(resolveKeyElement.getTextContent().trim());
            }
            return resolveKeysArr.toArray(new String[0]);
        }
        return null;
    }
}
