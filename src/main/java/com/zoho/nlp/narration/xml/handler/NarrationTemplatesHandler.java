/*
 * Reads a narration-template XML file, chosen through loader properties, into lookup maps on a
 * NarrationTemplatesHolder, and answers later lookups from those maps. loadTemplates resolves the
 * file path, has NarrationXMLParser parse it, and passes the parsed NarrationTemplates to
 * loadLangVSCatVSSubCatVSTemplates. That method walks each XML section and fills the holder, using
 * the update helpers and getCriteriaTypeTemplates for the date, numeric and date-type parts. Most
 * sections take the holder's current map, add entries keyed first by Language and then by a type,
 * and set the map back on the holder. The public getters read those same maps, so they return
 * meaningful results only for a holder that loadTemplates has filled. Each getter checks the
 * language key and then the inner key, and returns null when either is missing.
 */
package com.zoho.nlp.narration.xml.handler;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.helper.MachineTranslationUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.narration.xml.AbsoluteHour;
import com.zoho.nlp.narration.xml.AbsoluteMonth;
import com.zoho.nlp.narration.xml.AbsoluteQuarter;
import com.zoho.nlp.narration.xml.AbsoluteWeek;
import com.zoho.nlp.narration.xml.AbsoluteWeekDisplayType;
import com.zoho.nlp.narration.xml.Category;
import com.zoho.nlp.narration.xml.Date;
import com.zoho.nlp.narration.xml.DatePreposition;
import com.zoho.nlp.narration.xml.FullDate;
import com.zoho.nlp.narration.xml.FullDateTime;
import com.zoho.nlp.narration.xml.Function;
import com.zoho.nlp.narration.xml.MetaSets;
import com.zoho.nlp.narration.xml.Month;
import com.zoho.nlp.narration.xml.MonthMapping;
import com.zoho.nlp.narration.xml.Numeric;
import com.zoho.nlp.narration.xml.NumericType;
import com.zoho.nlp.narration.xml.Representation;
import com.zoho.nlp.narration.xml.SeasonalDay;
import com.zoho.nlp.narration.xml.SeasonalHour;
import com.zoho.nlp.narration.xml.SeasonalMinute;
import com.zoho.nlp.narration.xml.SeasonalMonth;
import com.zoho.nlp.narration.xml.SeasonalQuarter;
import com.zoho.nlp.narration.xml.SeasonalSecond;
import com.zoho.nlp.narration.xml.SeasonalWeek;
import com.zoho.nlp.narration.xml.SeasonalWeekDay;
import com.zoho.nlp.narration.xml.Separator;
import com.zoho.nlp.narration.xml.SeparatorType;
import com.zoho.nlp.narration.xml.SubCategory;
import com.zoho.nlp.narration.xml.Template;
import com.zoho.nlp.narration.xml.TemplateInfo;
import com.zoho.nlp.narration.xml.TopBot;
import com.zoho.nlp.narration.xml.TopBottomType;
import com.zoho.nlp.narration.xml.WeekDays;
import com.zoho.nlp.narration.xml.WindowFunction;
import com.zoho.nlp.narration.xml.WorkSpace;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.SAXException;

/**
 * Static-only helper that builds and queries a NarrationTemplatesHolder; it keeps no state of its
 * own apart from the logger, so every call works on the holder passed to it.
 */
public class NarrationTemplatesHandler 
{
    /**
     * One shared logger for load progress and for the exceptions caught during loading and lookup.
     */
    private static final Logger LOGGER = Logger.getLogger(NarrationTemplatesHandler.class.getName());

    /**
     * This method loads the narration templates based on the file path from properties.
     * @param serviceName
     * @param language
     * @param property
     * @return narration templates holder, or null if loading is disabled or nothing was parsed
     * @throws SAXException
     * @throws IOException
     * @throws NLPException 
     */
    public static NarrationTemplatesHolder loadTemplates(String serviceName, Language language, String property) throws SAXException, IOException, NLPException
    {
        // Stays null unless loading is enabled and the parser returns an object, so callers must
        // handle a null holder.
        NarrationTemplatesHolder narrationTemplatesHolder = null;
        // The property name, service name and language together pick the loader settings,
        // including whether loading is enabled and which file path to read.
        FileLoaderProperties coreEntitiesLoaderProperties = LoaderPropertiesUtil.getFileLoaderProperties(property, serviceName, language);
        // When loading is disabled, no file is read and null is returned.
        if(coreEntitiesLoaderProperties.isLoadingEnabled())
        {
            // The path is logged before parsing so that a failing or empty parse can be traced
            // back to the file that was used.
            LOGGER.log(Level.INFO, "Filepath from properties: {0}", new String [] {coreEntitiesLoaderProperties.getFilePath()});
            // The parser returns a plain Object; null means nothing usable was parsed, and the
            // method then returns null.
            Object obj = NarrationXMLParser.parseNarrationXML(coreEntitiesLoaderProperties.getFilePath());
            if(obj != null)
            {
                // The cast assumes the parser returns NarrationTemplates for this XML; any other
                // type would throw ClassCastException out of this method, because it sits outside
                // the try block of the fill step.
                NarrationTemplates narrationTemplatesObj = ((NarrationTemplates)obj);
                // A new holder is created for each load, so the maps read by the fill step start
                // as whatever the holder's constructor sets up.
                narrationTemplatesHolder = new NarrationTemplatesHolder();
                // Fills every template map on the holder. Exceptions inside are caught and logged
                // there, so this call returns normally even when the fill stops partway.
                loadLangVSCatVSSubCatVSTemplates(narrationTemplatesObj, narrationTemplatesHolder);
                // The raw parsed object is also kept on the holder, alongside the derived maps,
                // for callers that need it.
                narrationTemplatesHolder.setNarrationTemplatesObj(narrationTemplatesObj);
            }
        }
        return narrationTemplatesHolder;
    }

    /**
     * Entry point that runs one load with an empty service name, a null language and an empty
     * property name; what that resolves to is decided by LoaderPropertiesUtil.
     */
    public static void main(String[] args) throws Exception{

        // The returned holder is discarded; any output comes from logging and from exceptions that
        // propagate.
        loadTemplates("", null, "");
        
    }


    /**
     * This method traverses the parsed xml and fills the template maps of the holder object so templates can be queried
     *  @param narrationTemplatesObj
     *  @param narrationTemplatesHolder
     */
    private static void loadLangVSCatVSSubCatVSTemplates(NarrationTemplates narrationTemplatesObj, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        // A single try covers the whole fill. An exception in any section, such as an unknown type
        // name passed to an enum valueOf, ends the fill at that point: sections filled earlier
        // stay on the holder and later sections are skipped.
        try
        {
            // With a null source or a null holder, the whole method does nothing.
            if(narrationTemplatesObj != null && narrationTemplatesHolder != null)
            {
                // The nested map is keyed workspace name → Language → category type → sub-category
                // type → MetaSets → TemplateInfo. It is the holder's own map, so entries are added
                // in place rather than built separately.
                Map<String, Map<Language, Map<String, Map<String, Map<MetaSets, TemplateInfo>>>>> narrationTemplates = narrationTemplatesHolder.getNarrationTemplates();
    
                // A null workspace array skips the main templates, but the date, function and
                // other sections below are still loaded.
                WorkSpace[] workSpaceArr = narrationTemplatesObj.getWorkSpace();
                if(workSpaceArr != null)
                {
                    for (WorkSpace workspace : workSpaceArr) 
                    {
                        // Null workspace entries are skipped. Categories, sub-categories and
                        // templates are read without this check, apart from the template null
                        // check further down.
                        if(workspace!=null)
                        {
                            // The name may be null. HashMap accepts a null key, and
                            // getDefaultTemplateInfo reads exactly that null-keyed workspace.
                            String workSpaceName = workspace.getName();
                            Category[] categories = workspace.getCategory();

                            Map<Language, Map<String, Map<String, Map<MetaSets, TemplateInfo>>>> workSpaceVSTemplates;
                            // Reuses an existing workspace entry, so two XML workspaces with the
                            // same name merge into one language map instead of replacing each
                            // other.
                            if(narrationTemplates.containsKey(workSpaceName))
                            {
                                workSpaceVSTemplates = narrationTemplates.get(workSpaceName);
                            }
                            else
                            {
                                workSpaceVSTemplates = new HashMap<>();
                                narrationTemplates.put(workSpaceName, workSpaceVSTemplates);
                            }

                            // A workspace without categories still gets its empty entry created
                            // above.
                            if(categories != null)
                            {
                                for (Category category : categories) 
                                {
                                    // The category type becomes the third map key. A null type
                                    // makes every template in that category fail the check below.
                                    String categoryType = category.getType();
                                    SubCategory[] subCategories = category.getSubCategory();
                                    if(subCategories!=null)
                                    {
                                        for (SubCategory subCategory : subCategories) 
                                        {
                                            // Templates are read per sub-category, and the
                                            // sub-category type becomes the fourth map key.
                                            Template[] templates = subCategory.getTemplate();
                                            String subCategoryType = subCategory.getType();
                                            if(templates != null)
                                            {
                                                for (Template template : templates) 
                                                {
                                                    if(template != null)
                                                    {
                                                        // The XML language string is turned into a Language
                                                        // through MachineTranslationUtil. A null result
                                                        // drops the template at the check below.
                                                        Language lang = getLanguage(template.getLang());
                                                        String value = template.getValue();
                                                        // The info flag is a Boolean and may be null; it is
                                                        // stored unchanged in the TemplateInfo.
                                                        Boolean info = template.getInfo();
                                                        // The meta sets become the innermost key and may be
                                                        // null. getDefaultTemplateInfo looks up exactly the
                                                        // null key, which means templates with no meta sets.
                                                        MetaSets metaSets = template.getMetaSets();

                                                        // A template is stored only when the language,
                                                        // category type, sub-category type and value are all
                                                        // present; otherwise it is silently skipped.
                                                        if(lang != null && categoryType !=null && subCategoryType != null && value != null)
                                                        {
                                                            Map<String, Map<String, Map<MetaSets, TemplateInfo>>> categoryVSTemplateInfo;
                                                            // Each of the three lookups below either reuses an
                                                            // existing level or creates and attaches a new one,
                                                            // so later templates with the same path add to the
                                                            // same inner map.
                                                            if(workSpaceVSTemplates.containsKey(lang))
                                                            {
                                                                categoryVSTemplateInfo = workSpaceVSTemplates.get(lang);
                                                            }
                                                            else
                                                            {
                                                                categoryVSTemplateInfo = new HashMap<>();
                                                                workSpaceVSTemplates.put(lang, categoryVSTemplateInfo);
                                                            }

                                                            Map<String, Map<MetaSets, TemplateInfo>> subCategoryVSTemplateInfo;
                                                            if(categoryVSTemplateInfo.containsKey(categoryType))
                                                            {
                                                                subCategoryVSTemplateInfo = categoryVSTemplateInfo.get(categoryType);
                                                            }
                                                            else
                                                            {
                                                                subCategoryVSTemplateInfo = new HashMap<>();
                                                                categoryVSTemplateInfo.put(categoryType, subCategoryVSTemplateInfo);
                                                            }

                                                            Map<MetaSets, TemplateInfo> metaSetsVSTemplateInfo;
                                                            if(subCategoryVSTemplateInfo.containsKey(subCategoryType))
                                                            {
                                                                metaSetsVSTemplateInfo = subCategoryVSTemplateInfo.get(subCategoryType);
                                                            }
                                                            else
                                                            {
                                                                metaSetsVSTemplateInfo = new HashMap<>();
                                                                subCategoryVSTemplateInfo.put(subCategoryType, metaSetsVSTemplateInfo);
                                                            }

                                                            // Each stored template gets its own TemplateInfo
                                                            // holding its text and info flag.
                                                            TemplateInfo templateInfo = new TemplateInfo(value, info);
                                                            // The same meta sets under the same workspace,
                                                            // language, category and sub-category overwrite
                                                            // earlier entries, so the last such template in XML
                                                            // order wins. Example: two templates under workspace
                                                            // W, category C, sub-category S, with no meta sets,
                                                            // leave only the second one under key null.
                                                            metaSetsVSTemplateInfo.put(metaSets, templateInfo);
                                                        }
                                                    }
                                                }
                                            }   
                                        }
                                    }
                                }
                            }  
                        }
                    }
                }
    
                // The map was filled in place; setting it again keeps the holder pointing at this
                // same instance.
                narrationTemplatesHolder.setNarrationTemplates(narrationTemplates);
    
                // Date templates are optional. Without a date element, all the seasonal, absolute
                // and full-date maps keep their current contents.
                Date date = narrationTemplatesObj.getDate();
                if(date != null)
                {
                    SeasonalQuarter[] seasonalQuarters = date.getSeasonalQuarters();
                    SeasonalMonth[] seasonalMonths = date.getSeasonalMonths();
                    SeasonalWeek[] seasonalWeeks = date.getSeasonalWeeks();
                    SeasonalDay[] seasonalDays = date.getSeasonalDays();
                    SeasonalHour [] seasonalHours = date.getSeasonalHours();
                    // The date model spells this getter getSesonalMinutes; it supplies the minute
                    // templates.
                    SeasonalMinute [] seasonalMinutes = date.getSesonalMinutes();
                    SeasonalSecond [] seasonalSeconds = date.getSeasonalSeconds();

                    AbsoluteQuarter [] absoluteQuarters = date.getAbsoluteQuarters();
                    AbsoluteMonth [] absoluteMonths = date.getAbsoluteMonths();
                    AbsoluteWeek[] absoluteWeeks = date.getAbsoluteWeeks();
                    AbsoluteHour [] absoluteHours = date.getAbsoluteHours();
                    FullDate [] fullDates = date.getFullDates();
                    FullDateTime [] fullDateTimes = date.getFullDateTimes();
                    
    
                    // Each helper ignores a null array, so any date sub-element may be missing
                    // from the XML. The helpers run in a fixed order, which matters only because
                    // an exception in one skips all those after it.
                    updateSeasonalQuarters(seasonalQuarters, narrationTemplatesHolder);
                    updateSeasonalMonths(seasonalMonths, narrationTemplatesHolder);
                    updateSeasonalWeeks(seasonalWeeks, narrationTemplatesHolder);
                    updateSeasonalDays(seasonalDays, narrationTemplatesHolder);
                    updateSeasonalHours(seasonalHours, narrationTemplatesHolder);
                    updateSeasonalMinutes(seasonalMinutes, narrationTemplatesHolder);
                    updateSeasonalSeconds(seasonalSeconds, narrationTemplatesHolder);
                    updateAbsoluteQuarters(absoluteQuarters, narrationTemplatesHolder);
                    updateAbsoluteMonths(absoluteMonths, narrationTemplatesHolder);
                    updateAbsoluteWeeks(absoluteWeeks, narrationTemplatesHolder);
                    updateAbsoluteHours(absoluteHours, narrationTemplatesHolder);
                    updateFullDates(fullDates, narrationTemplatesHolder);
                    updateFullDateTimes(fullDateTimes, narrationTemplatesHolder);
                    
                    // Week-day templates run last among the date helpers. An unknown week-day type
                    // therefore fails after all other date maps are filled, but it still ends the
                    // fill and skips the function sections.
                    updateSeasonalWeekDays(date.getSeasonalWeekDays(), narrationTemplatesHolder);
                }


                // Function templates are keyed Language → function enum → text.
                Function[] functions = narrationTemplatesObj.getFunctions();
                if(functions != null)
                {
                    // The holder's current function map is extended in place and then set back
                    // after the loop.
                    Map<Language, Map<com.zoho.nlp.function.Function, String>> functionNarrationTemplates = narrationTemplatesHolder.getFunctionTemplates();
                    // Function entries are not null-checked, so each element of the array must be
                    // present.
                    for (Function function : functions) 
                    {
                        String functionType = function.getType();
                        Template[] templates = function.getTemplate();

                        // A function with no type or no templates is skipped as a whole.
                        if(functionType != null && templates != null)
                        {
                            for (Template template : templates) 
                            {
                                // Each template adds one language-specific text for this function;
                                // a null language or null value is skipped.
                                Language lang = getLanguage(template.getLang());
                                String value = template.getValue();

                                if(lang != null && value != null)
                                {
                                    Map<com.zoho.nlp.function.Function, String> functionVSValue;
                                    if(functionNarrationTemplates.containsKey(lang))
                                    {
                                        functionVSValue = functionNarrationTemplates.get(lang);
                                    }
                                    else
                                    {
                                        functionVSValue = new HashMap<>();
                                        functionNarrationTemplates.put(lang, functionVSValue);
                                    }

                                    // The XML type must match a constant name in the function enum
                                    // exactly, including case. Otherwise valueOf throws
                                    // IllegalArgumentException, which ends the whole fill in the
                                    // outer catch.
                                    com.zoho.nlp.function.Function functionEnum = com.zoho.nlp.function.Function.valueOf(functionType);
                                    // A repeated function type for the same language overwrites
                                    // the earlier text, so the last one in XML order wins.
                                    functionVSValue.put(functionEnum, value);
                                }
                            }
                        }
                    }
                    narrationTemplatesHolder.setFunctionTemplates(functionNarrationTemplates);
                }

                // Window-function templates follow the same pattern as functions, but they are
                // keyed by the separate window-function enum.
                WindowFunction [] windowFunctions = narrationTemplatesObj.getWindowFunctions();
                if(windowFunctions != null)
                {
                    Map<Language, Map<com.zoho.nlp.function.WindowFunction, String>> functionNarrationTemplates = narrationTemplatesHolder.getWindowFunctionTemplates();
                    for (WindowFunction windowFunction : windowFunctions) 
                    {
                        String functionType = windowFunction.getType();
                        Template[] templates = windowFunction.getTemplate();

                        if(functionType != null && templates != null)
                        {
                            for (Template template : templates) 
                            {
                                Language lang = getLanguage(template.getLang());
                                String value = template.getValue();

                                if(lang != null && value != null)
                                {
                                    Map<com.zoho.nlp.function.WindowFunction, String> functionVSValue;
                                    if(functionNarrationTemplates.containsKey(lang))
                                    {
                                        functionVSValue = functionNarrationTemplates.get(lang);
                                    }
                                    else
                                    {
                                        functionVSValue = new HashMap<>();
                                        functionNarrationTemplates.put(lang, functionVSValue);
                                    }

                                    // As with functions, the type string must be an exact constant
                                    // name of the window-function enum, or the fill stops here.
                                    com.zoho.nlp.function.WindowFunction functionEnum = com.zoho.nlp.function.WindowFunction.valueOf(functionType);
                                    functionVSValue.put(functionEnum, value);
                                }
                            }
                        }
                    }
                    narrationTemplatesHolder.setWindowFunctionTemplates(functionNarrationTemplates);
                }

                // Date prepositions are stored under the same function enum as functions but in a
                // separate holder map, so the same constant can map to different text in the two
                // maps.
                DatePreposition [] datePrepositions = narrationTemplatesObj.getDatepreposition();
                if(datePrepositions != null)
                {
                    // The holder's date-preposition map is extended in place; getDatePrepNarration
                    // reads it.
                    Map<Language, Map<com.zoho.nlp.function.Function, String>> datePrepositionTemplates = narrationTemplatesHolder.getDatePrepositionTemplates();
                    for (DatePreposition datePreposition : datePrepositions) 
                    {
                        String datePrepType = datePreposition.getType();
                        Template[] templates = datePreposition.getTemplate();

                        if(datePrepType != null && templates != null)
                        {
                            for (Template template : templates) 
                            {
                                Language lang = getLanguage(template.getLang());
                                String value = template.getValue();

                                if(lang != null && value != null)
                                {
                                    Map<com.zoho.nlp.function.Function, String> datePrepVsValue;
                                    if(datePrepositionTemplates.containsKey(lang))
                                    {
                                        datePrepVsValue = datePrepositionTemplates.get(lang);
                                    }
                                    else
                                    {
                                        datePrepVsValue = new HashMap<>();
                                        datePrepositionTemplates.put(lang, datePrepVsValue);
                                    }

                                    // The preposition type is resolved with the function enum, so
                                    // it must name one of its constants.
                                    com.zoho.nlp.function.Function functionEnum = com.zoho.nlp.function.Function.valueOf(datePrepType);
                                    datePrepVsValue.put(functionEnum, value);
                                }
                            }
                        }
                    }
                    narrationTemplatesHolder.setDatePrepositionTemplates(datePrepositionTemplates);
                }

                // Separator texts are keyed Language → SeparatorType. Any type name outside that
                // enum ends the fill.
                Separator [] separators =  narrationTemplatesObj.getSeparators();
                if(separators != null)
                {
                    Map<Language, Map<SeparatorType, String>> separatorTemplates = narrationTemplatesHolder.getSeparatorTemplates();
                    for (Separator separator : separators) 
                    {
                        String separatorType = separator.getType();
                        Template[] templates = separator.getTemplate();

                        if(separatorType != null && templates != null)
                        {
                            for (Template template : templates) 
                            {
                                Language lang = getLanguage(template.getLang());
                                String value = template.getValue();

                                if(lang != null && value != null)
                                {
                                    Map<SeparatorType, String> separatorVsValue;
                                    if(separatorTemplates.containsKey(lang))
                                    {
                                        separatorVsValue = separatorTemplates.get(lang);
                                    }
                                    else
                                    {
                                        separatorVsValue = new HashMap<>();
                                        separatorTemplates.put(lang, separatorVsValue);
                                    }

                                    // Repeated separator types for the same language keep only the
                                    // last value.
                                    SeparatorType separatorEnum = SeparatorType.valueOf(separatorType);
                                    separatorVsValue.put(separatorEnum, value);
                                }
                            }
                        }
                    }
                    narrationTemplatesHolder.setSeparatorTemplates(separatorTemplates);
                }
                
                // Top/bottom texts are keyed Language → TopBottomType and loaded the same way as
                // separators.
                TopBot [] topBots =  narrationTemplatesObj.getTopBots();
                if(topBots != null)
                {
                    Map<Language, Map<TopBottomType, String>> topBotTemplates = narrationTemplatesHolder.getTopBotTemplates();
                    for (TopBot topBot : topBots) 
                    {
                        String topBotType = topBot.getType();
                        Template[] templates = topBot.getTemplate();

                        if(topBotType != null && templates != null)
                        {
                            for (Template template : templates) 
                            {
                                Language lang = getLanguage(template.getLang());
                                String value = template.getValue();

                                if(lang != null && value != null)
                                {
                                    Map<TopBottomType, String> topBotVsValue;
                                    if(topBotTemplates.containsKey(lang))
                                    {
                                        topBotVsValue = topBotTemplates.get(lang);
                                    }
                                    else
                                    {
                                        topBotVsValue = new HashMap<>();
                                        topBotTemplates.put(lang, topBotVsValue);
                                    }

                                    // The type must be an exact TopBottomType constant name, or
                                    // valueOf throws and loading stops.
                                    TopBottomType topBotEnum = TopBottomType.valueOf(topBotType);
                                    topBotVsValue.put(topBotEnum, value);
                                }
                            }
                        }
                    }
                    narrationTemplatesHolder.setTopBotTemplates(topBotTemplates);
                }

                // Month mapping is the one section not keyed by language; it maps a month string
                // straight to its Representation.
                MonthMapping monthMapping =  narrationTemplatesObj.getMonthMapping();
                if(monthMapping != null)
                {
                    // A new map is built each load and replaces the holder's month mapping,
                    // instead of being merged into it as the other sections are.
                    Map<String,Representation> monthRepresentationMap = new HashMap<>();
                    // Assumes the mapping's month array is non-null whenever the mapping element
                    // exists. A null array throws, and the outer catch ends loading.
                    for(Month month:monthMapping.getMonths())
                {
                    // Duplicate month strings keep the last representation, and a null month
                    // becomes a null key.
                    monthRepresentationMap.put(month.getMonth(), month.getRepresentation());
                }
                    narrationTemplatesHolder.setMonthMappingMap(monthRepresentationMap);
                }
                
                // Numeric types and date types share getCriteriaTypeTemplates, because both map a
                // type string to a NumericType constant.
                Numeric[] numericTypes =  narrationTemplatesObj.getNumericType();
                // The helper adds into the holder's existing numeric map and returns that same
                // map, which is then set back.
                Map<Language, Map<NumericType, String>> numericTypeTemplates = getCriteriaTypeTemplates(numericTypes, narrationTemplatesHolder.getNumericTemplates());
                narrationTemplatesHolder.setNumericTemplates(numericTypeTemplates);

                Numeric[] dateTypes = narrationTemplatesObj.getDateType();
                // Date-type templates go into a separate holder map from numeric templates, so the
                // same NumericType can carry different text in each.
                Map<Language, Map<NumericType, String>> dateTypeTemplates = getCriteriaTypeTemplates(dateTypes, narrationTemplatesHolder.getDateTemplates());
                narrationTemplatesHolder.setDateTemplates(dateTypeTemplates);
            }
        }
        catch(Exception e)
        {
            // The holder keeps whatever was filled before the failure. The caller in loadTemplates
            // still returns the holder as if the load had finished.
            LOGGER.log(Level.SEVERE, "Exception occured while reading the narration templates so returning empty templates", e);
        }
    }


    /**
     * Stores one text per language and quarter number, keyed Language → quarter-number string.
     */
    private static void updateSeasonalQuarters(SeasonalQuarter[] seasonalQuarters, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        if(seasonalQuarters != null)
        {
            // Works on the holder's current map, so repeated loads into the same holder add to or
            // overwrite earlier entries.
            Map<Language, Map<String, String>> seasonalQuartersTemplates = narrationTemplatesHolder.getSeasonalQuarterTemplates();
            for (SeasonalQuarter seasonalQuarter : seasonalQuarters) 
            {
                if(seasonalQuarter != null)
                {
                    String quarterNo = seasonalQuarter.getQuarterNo();
                    Template[] templates = seasonalQuarter.getTemplate();

                    // Quarters with no number or no templates are skipped.
                    if(templates != null && quarterNo != null)
                    {
                        for (Template template : templates) 
                        {
                            // Unlike the function sections, this loop has no null check on the
                            // language or the value, so a null language becomes a map key and a
                            // null value is stored as-is.
                            Language lang = getLanguage(template.getLang());
                            String value = template.getValue();

                            Map<String, String> quarterNoVSValue;
                            // Reuses or creates the per-language inner map, so several quarters in
                            // one language share a map.
                            if(seasonalQuartersTemplates.containsKey(lang))
                            {
                                quarterNoVSValue = seasonalQuartersTemplates.get(lang);
                            }
                            else
                            {
                                quarterNoVSValue = new HashMap<>();
                                seasonalQuartersTemplates.put(lang, quarterNoVSValue);
                            }
                            // Example: quarter "1" with templates in two languages adds key "1" to
                            // both language maps. A second quarter "1" later in the XML overwrites
                            // those texts.
                            quarterNoVSValue.put(quarterNo, value);
                        }
                    }
                }
            }
            // The map was changed in place; it is set back for consistency with the other
            // sections.
            narrationTemplatesHolder.setSeasonalQuarterTemplates(seasonalQuartersTemplates);
        }
    }

    /**
     * Same shape as the quarter helper, but keyed by month-number string: one text per language
     * and month.
     */
    private static void updateSeasonalMonths(SeasonalMonth[] seasonalMonths, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        if(seasonalMonths != null)
        {
            Map<Language, Map<String, String>> seasonalMonthTemplates = narrationTemplatesHolder.getSeasonalMonthTemplates();
            for (SeasonalMonth seasonalMonth : seasonalMonths) 
            {
                if(seasonalMonth != null)
                {
                    String monthNo = seasonalMonth.getMonthNo();
                    Template[] templates = seasonalMonth.getTemplate();

                    if(templates != null && monthNo != null)
                    {
                        for (Template template : templates) 
                        {
                            Language lang = getLanguage(template.getLang());
                            String value = template.getValue();

                            Map<String, String> monthNoVSValue;
                            if(seasonalMonthTemplates.containsKey(lang))
                            {
                                monthNoVSValue = seasonalMonthTemplates.get(lang);
                            }
                            else
                            {
                                monthNoVSValue = new HashMap<>();
                                seasonalMonthTemplates.put(lang, monthNoVSValue);
                            }
                            // Duplicate month numbers in the same language keep the last text in
                            // XML order.
                            monthNoVSValue.put(monthNo, value);
                        }
                    }
                }
            }
            narrationTemplatesHolder.setSeasonalMonthTemplates(seasonalMonthTemplates);
        }
    }

    
    /**
     * Seasonal weeks keep a single text per language, so the week number is not part of the key.
     */
    private static void updateSeasonalWeeks(SeasonalWeek [] seasonalWeeks, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        if(seasonalWeeks != null)
        {
            // This flat map is shared by all seasonal-week elements, so with several elements the
            // last template per language wins.
            Map<Language, String> seasonalWeekTemplates = narrationTemplatesHolder.getSeasonalWeekTemplates();
            for (SeasonalWeek seasonalWeek : seasonalWeeks) 
            {
                if(seasonalWeek != null)
                {
                    Template[] templates = seasonalWeek.getTemplate();

                    if(templates != null)
                    {
                        for (Template template : templates) 
                        {
                            Language lang = getLanguage(template.getLang());
                            String value = template.getValue();
                            // The language and value are stored without null checks, so a null
                            // language can become a map key.
                            seasonalWeekTemplates.put(lang, value);
                        }
                    }
                }
            }
            // Writes the same, updated map back to the holder.
            narrationTemplatesHolder.setSeasonalWeekTemplates(seasonalWeekTemplates);
        }
    }

    
    /**
     * Same pattern as seasonal weeks: one day text per language, with the last template per
     * language winning.
     */
    private static void updateSeasonalDays(SeasonalDay [] seasonalDays, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        if(seasonalDays != null)
        {
            Map<Language, String> seasonalDayTemplates = narrationTemplatesHolder.getSeasonalDayTemplates();
            for (SeasonalDay seasonalDay : seasonalDays) 
            {
                if(seasonalDay != null)
                {
                    Template[] templates = seasonalDay.getTemplate();

                    if(templates != null)
                    {
                        for (Template template : templates) 
                        {
                            Language lang = getLanguage(template.getLang());
                            String value = template.getValue();
                            seasonalDayTemplates.put(lang, value);
                        }
                    }
                }
            }
            narrationTemplatesHolder.setSeasonalDayTemplates(seasonalDayTemplates);
        }
    }


    /**
     * Seasonal hours: one text per language, with later templates for a language overwriting
     * earlier ones.
     */
    private static void updateSeasonalHours(SeasonalHour[] seasonalHours, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        if(seasonalHours != null)
        {
            Map<Language, String> seasonalHourTemplates = narrationTemplatesHolder.getSeasonalHourTemplates();
            for (SeasonalHour seasonalHour : seasonalHours) 
            {
                if(seasonalHour != null)
                {
                    Template[] templates = seasonalHour.getTemplate();

                    if(templates != null)
                    {
                        for (Template template : templates) 
                        {
                            Language lang = getLanguage(template.getLang());
                            String value = template.getValue();
                            seasonalHourTemplates.put(lang, value);
                        }
                    }
                }
            }
            narrationTemplatesHolder.setSeasonalHourTemplates(seasonalHourTemplates);
        }
    }

    /**
     * Seasonal minutes: one text per language, filled from the getSesonalMinutes array.
     */
    private static void updateSeasonalMinutes(SeasonalMinute[] seasonalMinutes, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        if(seasonalMinutes != null)
        {
            Map<Language, String> seasonalMinuteTemplates = narrationTemplatesHolder.getSeasonalMinuteTemplates();
            for (SeasonalMinute seasonalMinute : seasonalMinutes) 
            {
                if(seasonalMinute != null)
                {
                    Template[] templates = seasonalMinute.getTemplate();

                    if(templates != null)
                    {
                        for (Template template : templates) 
                        {
                            Language lang = getLanguage(template.getLang());
                            String value = template.getValue();
                            seasonalMinuteTemplates.put(lang, value);
                        }
                    }
                }
            }
            narrationTemplatesHolder.setSeasonalMinuteTemplates(seasonalMinuteTemplates);
        }
    }

    /**
     * Seasonal seconds: one text per language, with the last template for a language winning.
     */
    private static void updateSeasonalSeconds(SeasonalSecond[] seasonalSeconds, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        if(seasonalSeconds != null)
        {
            Map<Language, String> seasonalSecondTemplates = narrationTemplatesHolder.getSeasonalSecondTemplates();
            for (SeasonalSecond seasonalSecond : seasonalSeconds) 
            {
                if(seasonalSecond != null)
                {
                    Template[] templates = seasonalSecond.getTemplate();

                    if(templates != null)
                    {
                        for (Template template : templates) 
                        {
                            Language lang = getLanguage(template.getLang());
                            String value = template.getValue();
                            seasonalSecondTemplates.put(lang, value);
                        }
                    }
                }
            }
            narrationTemplatesHolder.setSeasonalSecondTemplates(seasonalSecondTemplates);
        }
    }

    /**
     * Absolute quarters keep one text per language, with no quarter number in the key, unlike
     * seasonal quarters.
     */
    private static void updateAbsoluteQuarters(AbsoluteQuarter[] absoluteQuarters, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        if(absoluteQuarters != null)
        {
            Map<Language, String> absoluteQuarterTemplates = narrationTemplatesHolder.getAbsoluteQuarterTemplates();
            for (AbsoluteQuarter absoluteQuarter : absoluteQuarters) 
            {
                if(absoluteQuarter != null)
                {
                    Template[] templates = absoluteQuarter.getTemplate();

                    if(templates != null)
                    {
                        for (Template template : templates) 
                        {
                            Language lang = getLanguage(template.getLang());
                            String value = template.getValue();
                            absoluteQuarterTemplates.put(lang, value);
                        }
                    }
                }
            }
            narrationTemplatesHolder.setAbsoluteQuarterTemplates(absoluteQuarterTemplates);
        }
    }


    /**
     * Absolute months: one text per language, with the last template for a language winning.
     */
    private static void updateAbsoluteMonths(AbsoluteMonth[] absoluteMonths, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        if(absoluteMonths != null)
        {
            Map<Language, String> absoluteMonthTemplates = narrationTemplatesHolder.getAbsoluteMonthTemplates();
            for (AbsoluteMonth absoluteMonth : absoluteMonths) 
            {
                if(absoluteMonth != null)
                {
                    Template[] templates = absoluteMonth.getTemplate();

                    if(templates != null)
                    {
                        for (Template template : templates) 
                        {
                            Language lang = getLanguage(template.getLang());
                            String value = template.getValue();
                            absoluteMonthTemplates.put(lang, value);
                        }
                    }
                }
            }
            narrationTemplatesHolder.setAbsoluteMonthTemplates(absoluteMonthTemplates);
        }
    }

    
    /**
     * Absolute weeks keep one text per language and display type, so short and other display forms
     * can sit side by side.
     */
    private static void updateAbsoluteWeeks(AbsoluteWeek[] absoluteWeeks, NarrationTemplatesHolder narrationTemplatesHolder) 
    {
        if(absoluteWeeks != null)
        {
            Map<Language, Map<AbsoluteWeekDisplayType, String>> absoluteWeekTemplates = narrationTemplatesHolder.getAbsoluteWeekTemplates();
            for (AbsoluteWeek absoluteWeek : absoluteWeeks) 
            {
                if(absoluteWeek != null)
                {
                    // A missing type defaults to SHORT. A type that is present must exactly name
                    // an AbsoluteWeekDisplayType constant, or valueOf throws and the outer fill
                    // stops.
                    AbsoluteWeekDisplayType displayType = absoluteWeek.getType() == null ? AbsoluteWeekDisplayType.SHORT : AbsoluteWeekDisplayType.valueOf(absoluteWeek.getType());
                    Template[] templates = absoluteWeek.getTemplate();

                    if(templates != null)
                    {
                        for (Template template : templates) 
                        {
                            Language lang = getLanguage(template.getLang());
                            String value = template.getValue();

                            // Adds to an existing per-language map or creates one holding this
                            // first entry. Example: SHORT and then another type for the same
                            // language leave both entries in one inner map.
                            if(absoluteWeekTemplates.containsKey(lang))
                            {
                                absoluteWeekTemplates.get(lang).put(displayType, value);
                            }
                            else
                            {
                                Map<AbsoluteWeekDisplayType, String> typeVsTemplate = new HashMap<>();
                                typeVsTemplate.put(displayType, value);
                                absoluteWeekTemplates.put(lang, typeVsTemplate);
                            }
                        }
                    }
                }
            }
            // Writes the updated map back to the holder.
            narrationTemplatesHolder.setAbsoluteWeekTemplates(absoluteWeekTemplates);
        }
    }


    /**
     * Absolute hours: one text per language, read later by getAbsoluteHourTemplate.
     */
    private static void updateAbsoluteHours(AbsoluteHour[] absoluteHours, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        if(absoluteHours != null)
        {
            // Entries are put straight into the map returned by the holder; this helper has no
            // setter call after the loop.
            Map<Language, String> absoluteHourTemplates = narrationTemplatesHolder.getAbsoluteHourTemplates();
            for (AbsoluteHour absoluteHour : absoluteHours) 
            {
                if(absoluteHour != null)
                {
                    Template[] templates = absoluteHour.getTemplate();

                    if(templates != null)
                    {
                        for (Template template : templates) 
                        {
                            Language lang = getLanguage(template.getLang());
                            String value = template.getValue();
                            absoluteHourTemplates.put(lang, value);
                        }
                    }
                }
            }
        }
    }

    
    /**
     * Full-date formats: one text per language, with the last template for a language winning.
     */
    private static void updateFullDates(FullDate[] fullDates, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        if(fullDates != null)
        {
            Map<Language, String> fullDateTemplates = narrationTemplatesHolder.getFullDateTemplates();
            for (FullDate fullDate : fullDates) 
            {
                if(fullDate != null)
                {
                    Template[] templates = fullDate.getTemplate();

                    if(templates != null)
                    {
                        for (Template template : templates) 
                        {
                            Language lang = getLanguage(template.getLang());
                            String value = template.getValue();
                            fullDateTemplates.put(lang, value);
                        }
                    }
                }
            }
            narrationTemplatesHolder.setFullDateTemplates(fullDateTemplates);
        }
    }
    

    /**
     * Full date-time formats: one text per language, handled the same way as full dates.
     */
    private static void updateFullDateTimes(FullDateTime[] fullDateTimes,NarrationTemplatesHolder narrationTemplatesHolder)
    {
        if(fullDateTimes != null)
        {
            Map<Language, String> fullDateTimeTemplates = narrationTemplatesHolder.getFullDateTimeTemplates();
            for (FullDateTime fullDateTime : fullDateTimes) 
            {
                if(fullDateTime != null)
                {
                    Template[] templates = fullDateTime.getTemplate();

                    if(templates != null)
                    {
                        for (Template template : templates) 
                        {
                            Language lang = getLanguage(template.getLang());
                            String value = template.getValue();
                            fullDateTimeTemplates.put(lang, value);
                        }
                    }
                }
            }
            narrationTemplatesHolder.setFullDateTimeTemplates(fullDateTimeTemplates);
        }
    }


    /**
     * Week-day texts are keyed Language → WeekDays, so each day of the week can have its own
     * wording per language.
     */
    private static void updateSeasonalWeekDays(SeasonalWeekDay[] seasonalWeekDays, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        if(seasonalWeekDays != null)
        {
            Map<Language, Map<WeekDays, String>> swdTemplates = narrationTemplatesHolder.getSeasonalWeekDayTemplates();
            for (SeasonalWeekDay seasonalWeekDay : seasonalWeekDays) 
            {
                if(seasonalWeekDay != null)
                {
                    // The type is read once per element and applies to all its templates.
                    String type = seasonalWeekDay.getType();
                    Template[] templates = seasonalWeekDay.getTemplate();

                    if(templates != null)
                    {
                        for (Template template : templates) 
                        {
                            Language lang = getLanguage(template.getLang());
                            String value = template.getValue();

                            // Only templates with a known language and a value are stored,
                            // matching the function sections rather than the other date helpers.
                            if(lang != null && value != null)
                            {
                                Map<WeekDays, String> weekDayTemplates;
                                if(swdTemplates.containsKey(lang))
                                {
                                    weekDayTemplates = swdTemplates.get(lang);
                                }
                                else
                                {
                                    weekDayTemplates = new HashMap<>();
                                    swdTemplates.put(lang, weekDayTemplates);
                                }

                                // The type must exactly name a WeekDays constant; otherwise
                                // valueOf throws and the outer catch ends loading.
                                WeekDays weekday = WeekDays.valueOf(type);
                                weekDayTemplates.put(weekday, value);
                            }
                        }
                    }
                }
            }
            // Writes the extended map back to the holder.
            narrationTemplatesHolder.setSeasonalWeekDayTemplates(swdTemplates);
        }
    }
    

    /**
     * Single point where XML language strings become Language values; every section goes through
     * it, so its result, including null, decides which templates are kept.
     */
    private static Language getLanguage(String lang)
    {
        return MachineTranslationUtil.getLanguageEnum(lang);
    }

    /**
     * Null workspace key used by getDefaultTemplateInfo; it selects the templates whose workspace
     * had no name in the XML.
     */
    private static final String DEFAULT_TEMPLATE = null;

    /**
     * This method gets the TemplateInfo object for the passed category, sub-category, language from the holder and returns.
     * @param category
     * @param subCategory
     * @param language
     * @return TemplateInfo
     */
    public static TemplateInfo getDefaultTemplateInfo(String category, String subCategory, Language language, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        try
        {
            // Reads the nested map built by the fill step: workspace → language → category →
            // sub-category → meta sets.
            Map<String, Map<Language, Map<String, Map<String, Map<MetaSets, TemplateInfo>>>>> narrationTemplates = narrationTemplatesHolder.getNarrationTemplates();
            // Only templates from workspaces without a name are considered here; templates from
            // named workspaces are never returned by this method.
            if(narrationTemplates != null && narrationTemplates.containsKey(DEFAULT_TEMPLATE))
            {
                Map<Language, Map<String, Map<String, Map<MetaSets, TemplateInfo>>>> languageSpecificTemplates = narrationTemplates.get(DEFAULT_TEMPLATE);
                // Each level is checked with containsKey before it is read. A missing language,
                // category or sub-category at any level falls through to the null return.
                if(languageSpecificTemplates.containsKey(language))
                {
                    Map<String, Map<String, Map<MetaSets, TemplateInfo>>> categoricalTemplates = languageSpecificTemplates.get(language);
                    if(categoricalTemplates.containsKey(category))
                    {
                        Map<String, Map<MetaSets, TemplateInfo>> subCategoricalTemplates = categoricalTemplates.get(category);
                        if(subCategoricalTemplates.containsKey(subCategory))
                        {
                            Map<MetaSets, TemplateInfo> metaSetWiseTemplates = subCategoricalTemplates.get(subCategory);
                            // Only the entry with a null meta-set key is returned, meaning a
                            // template that had no meta sets. Entries with meta sets are ignored
                            // by this lookup.
                            if(metaSetWiseTemplates.containsKey(null))
                            {
                                return metaSetWiseTemplates.get(null);
                            } 
                        }
                    }
                }
            }
        }
        catch(Exception ex)
        {
            // The category and sub-category are passed as log parameters; the failure returns
            // null, the same result as a missing template.
            LOGGER.log(Level.SEVERE, "Exception occured while reading the narration templates so returning empty templates", new Object [] {category, subCategory});
        }
        // Null means no default template exists for this combination, or the lookup failed.
        return null;
    }



    /**
     * This method returns the narration for the seasonal quarter 
     * @param quarterNo
     * @param language
     * @param narrationTemplatesHolder
     * @return narration
     */
    public static String getSeasonalQuarterTemplate(String quarterNo, Language language, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        // The holder map is filled by updateSeasonalQuarters and keyed by the quarter number as a
        // string, so the caller must pass the same string form used in the XML.
        Map<Language, Map<String, String>> seasonalQuarterTemplates = narrationTemplatesHolder.getSeasonalQuarterTemplates();
        if(seasonalQuarterTemplates.containsKey(language))
        {
            Map<String, String> quarterNoVSTemplate = seasonalQuarterTemplates.get(language);
            // A language that is present but has no entry for this quarter number also yields
            // null.
            if(quarterNoVSTemplate.containsKey(quarterNo))
            {
                return quarterNoVSTemplate.get(quarterNo);
            }
        }
        return null;
    }



    /**
     * This method returns the narration for the seasonal month 
     * @param monthNo
     * @param language
     * @param narrationTemplatesHolder
     * @return narration
     */
    public static String getSeasonalMonthTemplate(String monthNo, Language language, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        // Keyed by the month-number string exactly as written in the XML, so "1" and "01" are
        // different keys.
        Map<Language, Map<String, String>> seasonalMonthTemplates = narrationTemplatesHolder.getSeasonalMonthTemplates();
        if(seasonalMonthTemplates.containsKey(language))
        {
            Map<String, String> monthNoVSTemplate = seasonalMonthTemplates.get(language);
            if(monthNoVSTemplate.containsKey(monthNo))
            {
                return monthNoVSTemplate.get(monthNo);
            }
        }
        return null;
    }


    /**
     * This method returns the narration for the seasonal week
     * @param language
     * @param narrationTemplatesHolder
     * @return narration
     */
    public static String getSeasonalWeekTemplate( Language language, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        // Returns the single per-language week text; there is no per-week key.
        Map<Language, String> seasonalWeekTemplates = narrationTemplatesHolder.getSeasonalWeekTemplates();
        if(seasonalWeekTemplates.containsKey(language))
        {
            return seasonalWeekTemplates.get(language);
        }
        return null;
    }


    /**
     * This method returns the narration for the seasonal day
     * @param language
     * @param narrationTemplatesHolder
     * @return narration
     */
    public static String getSeasonalDayTemplate( Language language, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        // One day text per language, as stored by updateSeasonalDays.
        Map<Language, String> seasonalDayTemplates = narrationTemplatesHolder.getSeasonalDayTemplates();
        if(seasonalDayTemplates.containsKey(language))
        {
            return seasonalDayTemplates.get(language);
        }
        return null;
    }


    /**
     * This method returns the narration for the seasonal hour
     * @param language
     * @param narrationTemplatesHolder
     * @return narration
     */
    public static String getSeasonalHourTemplate( Language language, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        // One hour text per language, as stored by updateSeasonalHours.
        Map<Language, String> seasonalHourTemplates = narrationTemplatesHolder.getSeasonalHourTemplates();
        if(seasonalHourTemplates.containsKey(language))
        {
            return seasonalHourTemplates.get(language);
        }
        return null;
    }


    /**
     * This method returns the narration for the seasonal minute
     * @param language
     * @param narrationTemplatesHolder
     * @return narration
     */
    public static String getSeasonalMinuteTemplate( Language language, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        // One minute text per language, as stored by updateSeasonalMinutes.
        Map<Language, String> seasonalMinuteTemplates = narrationTemplatesHolder.getSeasonalMinuteTemplates();
        if(seasonalMinuteTemplates.containsKey(language))
        {
            return seasonalMinuteTemplates.get(language);
        }
        return null;
    }


    /**
     * This method returns the narration for the seasonal second
     * @param language
     * @param narrationTemplatesHolder
     * @return narration
     */
    public static String getSeasonalSecondTemplate( Language language, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        // One second text per language, as stored by updateSeasonalSeconds.
        Map<Language, String> seasonalSecondTemplates = narrationTemplatesHolder.getSeasonalSecondTemplates();
        if(seasonalSecondTemplates.containsKey(language))
        {
            return seasonalSecondTemplates.get(language);
        }
        return null;
    }

    

    /**
     * This method returns the narration for the absolute quarter
     * @param language
     * @param narrationTemplatesHolder
     * @return narration
     */
    public static String getAbsoulteQuarterTemplate(Language language, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        // One absolute-quarter text per language, independent of the quarter number.
        Map<Language, String> absoluteQuarterTemplates = narrationTemplatesHolder.getAbsoluteQuarterTemplates();
        if(absoluteQuarterTemplates.containsKey(language))
        {
            return absoluteQuarterTemplates.get(language);
        }
        return null;
    }


    /**
     * This method returns the narration for the absolute month
     * @param language
     * @param narrationTemplatesHolder
     * @return narration
     */
    public static String getAbsoulteMonthTemplate( Language language, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        // One absolute-month text per language, independent of the month.
        Map<Language, String> absoluteMonthTemplates = narrationTemplatesHolder.getAbsoluteMonthTemplates();
        if(absoluteMonthTemplates.containsKey(language))
        {
            return absoluteMonthTemplates.get(language);
        }
        return null;
    }

    
    /**
     * This method returns the narration for the absolute week
     * @param language
     * @param displayType
     * @param narrationTemplatesHolder
     * @return narration
     */
    public static String getAbsoulteWeekTemplate( Language language, AbsoluteWeekDisplayType displayType, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        // Two-level lookup: first the language, then the display type. Because the loader fills
        // SHORT when the XML gives no type, SHORT is the type most likely to be present.
        Map<Language, Map<AbsoluteWeekDisplayType, String>> absoluteWeekTemplates = narrationTemplatesHolder.getAbsoluteWeekTemplates();
        if(absoluteWeekTemplates.containsKey(language))
        {
            Map<AbsoluteWeekDisplayType, String> typeVsTemplate = absoluteWeekTemplates.get(language);
            // A null display type matches only if one was stored under null, which the loader
            // never does because it defaults to SHORT.
            if(typeVsTemplate.containsKey(displayType))
            {
                return typeVsTemplate.get(displayType);
            }
        }
        return null;
    }


    /**
     * This method returns the narration for the absolute hour
     * @param language
     * @param narrationTemplatesHolder
     * @return narration
     */
    public static String getAbsoluteHourTemplate( Language language, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        // Reads the hour map that updateAbsoluteHours filled in place.
        Map<Language, String> absoluteHourTemplates = narrationTemplatesHolder.getAbsoluteHourTemplates();
        if(absoluteHourTemplates.containsKey(language))
        {
            return absoluteHourTemplates.get(language);
        }
        return null;
    }
    

    /**
     * This method returns the narration for the fulldate
     * @param language
     * @param narrationTemplatesHolder
     * @return narration
     */
    public static String getFullDateTemplate( Language language, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        // One full-date text per language.
        Map<Language, String> fullDateTemplates = narrationTemplatesHolder.getFullDateTemplates();
        if(fullDateTemplates.containsKey(language))
        {
            return fullDateTemplates.get(language);
        }
        return null;
    }


    /**
     * This method returns the narration for the full date time
     * @param language
     * @param narrationTemplatesHolder
     * @return narration
     */
    public static String getFullDateTimeTemplate(Language language, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        // One full date-time text per language.
        Map<Language, String> fullDateTimeTemplates = narrationTemplatesHolder.getFullDateTimeTemplates();
        if(fullDateTimeTemplates.containsKey(language))
        {
            return fullDateTimeTemplates.get(language);
        }
        return null;
    }

    
    /**
     * This method returns the narration for the Function
     * @param function
     * @param language
     * @param narrationTemplatesHolder
     * @return narration
     */
    public static String getFunctionNarration(com.zoho.nlp.function.Function function, Language language, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        // Reads the function map, which is separate from the date-preposition map even though both
        // use the same enum keys.
        Map<Language, Map<com.zoho.nlp.function.Function, String>> functionTemplates = narrationTemplatesHolder.getFunctionTemplates();
        if(functionTemplates.containsKey(language)) 
        {
            Map<com.zoho.nlp.function.Function, String> functionVsValue = functionTemplates.get(language);
            // Guards against a null inner map before checking the function key.
            if(functionVsValue != null && functionVsValue.containsKey(function))
            {
                return functionVsValue.get(function);
            }
        }
        return null;
    }


    /**
     * This method returns the narration for the datePreposition
     * @param function
     * @param language
     * @param narrationTemplatesHolder
     * @return narration
     */
    public static String getDatePrepNarration(com.zoho.nlp.function.Function function, Language language, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        // Same function enum keys as getFunctionNarration, but the text comes from the
        // date-preposition section of the XML.
        Map<Language, Map<com.zoho.nlp.function.Function, String>> datePrepositionTemplates = narrationTemplatesHolder.getDatePrepositionTemplates();
        if(datePrepositionTemplates.containsKey(language)) 
        {
            Map<com.zoho.nlp.function.Function, String> functionVsValue = datePrepositionTemplates.get(language);
            if(functionVsValue != null && functionVsValue.containsKey(function))
            {
                return functionVsValue.get(function);
            }
        }
        return null;
    }

    
    /**
     * This method returns the narration for the separator
     * @param separator
     * @param language
     * @param narrationTemplatesHolder
     * @return narration
     */
    public static String getSeparatorNarration(SeparatorType separator, Language language, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        // Separator lookup by language and then SeparatorType.
        Map<Language, Map<SeparatorType, String>> separatorTemplates = narrationTemplatesHolder.getSeparatorTemplates();
        if(separatorTemplates.containsKey(language)) 
        {
            Map<SeparatorType, String> separatorVsValue = separatorTemplates.get(language);
            if(separatorVsValue != null && separatorVsValue.containsKey(separator))
            {
                return separatorVsValue.get(separator);
            }
        }
        return null;
    }


    /**
     * This method returns the narration for the topbot
     * @param type
     * @param language
     * @param narrationTemplatesHolder
     * @return narration
     */
    public static String getTopBottomNarration(TopBottomType type, Language language, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        // Top/bottom lookup by language and then TopBottomType.
        Map<Language, Map<TopBottomType, String>> topBotTemplates = narrationTemplatesHolder.getTopBotTemplates();
        if(topBotTemplates.containsKey(language)) 
        {
            Map<TopBottomType, String> topBotVsTemplate = topBotTemplates.get(language);
            // A null type returns null directly, without a map lookup.
            if(type != null && topBotVsTemplate.containsKey(type))
            {
                return topBotVsTemplate.get(type);
            }
        }
        return null;
    }


    
    /**
     * This method returns the narration for the numeric
     * @param type
     * @param language
     * @param narrationTemplatesHolder
     * @return narration
     */
    public static String getNumericNarration(NumericType type, Language language, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        // Numeric lookup; its map is filled from the numeric section through
        // getCriteriaTypeTemplates.
        Map<Language, Map<NumericType, String>> numericTypeTemplates = narrationTemplatesHolder.getNumericTemplates();
        if(numericTypeTemplates.containsKey(language)) 
        {
            Map<NumericType, String> numericVsTemplate = numericTypeTemplates.get(language);
            if(type != null && numericVsTemplate.containsKey(type))
            {
                return numericVsTemplate.get(type);
            }
        }
        return null;
    }


    /**
     * This method returns the narration for the DateType
     * @param type
     * @param language
     * @param narrationTemplatesHolder
     * @return narration
     */
    public static String getDateTypeNarration(NumericType type, Language language, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        // Uses the date-type map, which holds the same NumericType keys as the numeric map but
        // text from the date-type section.
        Map<Language, Map<NumericType, String>> dateTypeTemplates = narrationTemplatesHolder.getDateTemplates();
        if(dateTypeTemplates.containsKey(language)) 
        {
            Map<NumericType, String> dateVsTemplate = dateTypeTemplates.get(language);
            if(type != null && dateVsTemplate.containsKey(type))
            {
                return dateVsTemplate.get(type);
            }
        }
        return null;
    }

    
    /**
     * This method returns the narration for the window function
     * @param function
     * @param language
     * @param narrationTemplatesHolder
     * @return narration
     */

    public static String getWindowFunctionNarration(com.zoho.nlp.function.WindowFunction function, Language language, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        // Window-function lookup by language and then window-function enum.
        Map<Language, Map<com.zoho.nlp.function.WindowFunction, String>> functionTemplates = narrationTemplatesHolder.getWindowFunctionTemplates();
        if(functionTemplates.containsKey(language)) 
        {
            Map<com.zoho.nlp.function.WindowFunction, String> functionVsValue = functionTemplates.get(language);
            if(functionVsValue != null && functionVsValue.containsKey(function))
            {
                return functionVsValue.get(function);
            }
        }
        return null;
    }


    /**
     * This method returns the narration for the SeasonalWeekDays template
     * @param weekday
     * @param language
     * @param narrationTemplatesHolder
     * @return narration
     */
    public static String getSeasonalWeekDayTemplates(WeekDays weekday, Language language, NarrationTemplatesHolder narrationTemplatesHolder)
    {
        // Week-day lookup by language and then WeekDays.
        Map<Language, Map<WeekDays, String>> swdTemplates = narrationTemplatesHolder.getSeasonalWeekDayTemplates();
        if(swdTemplates.containsKey(language)) 
        {
            Map<WeekDays, String> wdVsTemplateMap = swdTemplates.get(language);
            if(wdVsTemplateMap.containsKey(weekday))
            {
                return wdVsTemplateMap.get(weekday);
            }
        }
        return null;
    }


    /**
     * Adds the numeric-style templates into the given map and returns that same map, so the caller
     * sets back the same object it passed in.
     */
    private static Map<Language, Map<NumericType, String>> getCriteriaTypeTemplates(Numeric[] numericTypes, Map<Language, Map<NumericType, String>> numericTypeTemplates)
    {
        // A null array leaves the map unchanged, and it is still returned.
        if(numericTypes != null)
        {
          
            // Array elements are used without a null check.
            for (Numeric numericType : numericTypes) 
            {
                String numeric = numericType.getType();
                Template[] templates = numericType.getTemplate();

                // Elements with no type or no templates are skipped.
                if(numeric != null && templates != null)
                {
                    for (Template template : templates) 
                    {
                        Language lang = getLanguage(template.getLang());
                        String value = template.getValue();

                        if(lang != null && value != null)
                        {
                            Map<NumericType, String> numericTypeVsValue;
                            // Reuses or creates the per-language inner map, so numeric types in
                            // one language share a map.
                            if(numericTypeTemplates.containsKey(lang))
                            {
                                numericTypeVsValue = numericTypeTemplates.get(lang);
                            }
                            else
                            {
                                numericTypeVsValue = new HashMap<>();
                                numericTypeTemplates.put(lang, numericTypeVsValue);
                            }

                            // The type string must exactly name a NumericType constant; otherwise
                            // valueOf throws and the caller's catch ends loading.
                            NumericType numericTypeEnum = NumericType.valueOf(numeric);
                            // A repeated type for the same language overwrites the earlier text,
                            // so the last one in XML order wins.
                            numericTypeVsValue.put(numericTypeEnum, value);
                        }
                    }
                }
            }
        
        }
        // Returns the same map instance that was passed in, now extended.
        return numericTypeTemplates;
    }
}
