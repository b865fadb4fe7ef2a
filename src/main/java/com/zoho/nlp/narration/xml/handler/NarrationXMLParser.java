/*
 * Loads a narration template XML file from a path and turns it into a NarrationTemplates object
 * tree. parseNarrationXML normalizes the document through XMLUtil and passes the root element to a
 * set of independent section parsers, then copies their results onto one result object. Almost
 * every section ends in parseTemplateGroups, which builds Template objects with their optional
 * example and metaSets, so templates are read the same way wherever they appear. The parsers share
 * only the tag and attribute name constants; they read the DOM and build new objects each call.
 * Any exception during loading or parsing is logged and yields null instead of a partial result.
 */
package com.zoho.nlp.narration.xml.handler;

import com.zoho.nlp.narration.xml.AbsoluteHour;
import com.zoho.nlp.narration.xml.AbsoluteMonth;
import com.zoho.nlp.narration.xml.AbsoluteQuarter;
import com.zoho.nlp.narration.xml.AbsoluteWeek;
import com.zoho.nlp.narration.xml.Category;
import com.zoho.nlp.narration.xml.Date;
import com.zoho.nlp.narration.xml.DatePreposition;
import com.zoho.nlp.narration.xml.Example;
import com.zoho.nlp.narration.xml.FullDate;
import com.zoho.nlp.narration.xml.FullDateTime;
import com.zoho.nlp.narration.xml.Function;
import com.zoho.nlp.narration.xml.Meta;
import com.zoho.nlp.narration.xml.MetaSet;
import com.zoho.nlp.narration.xml.MetaSets;
import com.zoho.nlp.narration.xml.Month;
import com.zoho.nlp.narration.xml.MonthMapping;
import com.zoho.nlp.narration.xml.Numeric;
import com.zoho.nlp.narration.xml.RelativeDate;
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
import com.zoho.nlp.narration.xml.SubCategory;
import com.zoho.nlp.narration.xml.Template;
import com.zoho.nlp.narration.xml.TopBot;
import com.zoho.nlp.narration.xml.WindowFunction;
import com.zoho.nlp.narration.xml.WorkSpace;
import com.zoho.nlp.util.XMLUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * All members are static and each parse builds fresh objects, so the class holds nothing between
 * calls apart from the logger.
 */
public class NarrationXMLParser {

	/**
	 * Public and static, so every call shares it; parseNarrationXML logs its SEVERE record with
	 * the exception here whenever parsing fails.
	 */
	public static final Logger LOGGER = Logger.getLogger(NarrationXMLParser.class.getName());
	
	/**
	 * Tag names passed to XMLUtil.getElementsFromTagName and attribute names passed to
	 * getAttribute; some strings serve in both roles, so a rename changes both the tag and the
	 * attribute that use it.
	 */
	private static final String WORKSPACE_STRING = "workspace";
	private static final String NAME_STRING = "name";
	private static final String CATEGORY_STRING = "category";
	/**
	 * Read as the type attribute on categories, subcategories, seasonal week days, absolute weeks,
	 * numeric and date types, functions, window functions, date prepositions, separators and
	 * top/bottom entries; a missing or empty value becomes null in each case.
	 */
	private static final String TYPE_STRING = "type";
	private static final String SUBCATEGORY_STRING = "subcategory";
	private static final String TEMPLATE_STRING = "template";
	/**
	 * Template attributes; unlike most attributes they are stored as read, so an absent one
	 * becomes the empty string that DOM getAttribute returns, not null.
	 */
	private static final String LANG_STRING = "lang";
	private static final String VALUE_STRING = "value";
	private static final String INFO_STRING = "info";
	private static final String METASETS_STRING = "metaSets";
	private static final String METASET_STRING = "metaSet";
	private static final String EXAMPLE_STRING = "example";
	private static final String META_STRING = "meta";
	/**
	 * Meta attributes; FUNCTION_STRING and WINDOW_FUNCTION_STRING below are both meta attribute
	 * names and the tag names of root-level sections.
	 */
	private static final String COLNAME_STRING = "colName";
	private static final String TBLNAME_STRING = "tblName";
	private static final String FUNCTION_STRING = "function";
	private static final String WINDOW_FUNCTION_STRING = "windowfunction";
	private static final String DATE_STRING = "date";
	private static final String SEASONAL_QUARTER_STRING = "seasonalQuarter";
	private static final String QUARTERNO_STRING = "quarterNo";
	private static final String SEASONAL_MONTH_STRING = "seasonalMonth";
	private static final String MONTHNO_STRING = "monthNo";
	private static final String SEASONAL_WEEK_STRING = "seasonalWeek";
	private static final String SEASONAL_WEEK_DAY_STRING = "seasonalWeekDay";
	private static final String SEASONAL_DAY_STRING = "seasonalDay";
	private static final String SEASONAL_HOUR_STRING = "seasonalHour";
	private static final String SEASONAL_MINUTE_STRING = "seasonalMinute";
	private static final String SEASONAL_SECOND_STRING = "seasonalSecond";
	private static final String ABSOLUTE_QUARTER_STRING = "absoluteQuarter";
	private static final String ABSOLUTE_MONTH_STRING = "absoluteMonth";
	private static final String ABSOLUTE_WEEK_STRING = "absoluteWeek";
	private static final String ABSOLUTE_HOUR_STRING = "absoluteHour";
	private static final String FULL_DATE_STRING = "fullDate";
	private static final String FULL_DATE_TIME_STRING = "fullDateTime";
	private static final String RELATIVE_DATE_STRING = "relativeDate";
	private static final String NUMERIC_TYPE_STRING = "numericType";
	private static final String DATE_TYPE_STRING = "dateType";
	private static final String DATE_PREPOSITION_STRING = "datePreposition";
	private static final String SEPARATOR_STRING = "separator";
	private static final String TOPBOT_STRING = "topBot";
	/**
	 * Used both as the tag of each month entry and as the attribute on that entry holding the
	 * month value.
	 */
	private static final String MONTH="month";
	/**
	 * Tag of the representation element under a month, whose inShort and inNumber attributes are
	 * read by parseRepresentation.
	 */
	private static final String REPRESENTATION="representation";
	private static final String IN_SHORT="inShort";
	private static final String IN_NUMBER="inNumber";
	
	/**
	 * Returns null for a null path and for any failure while loading or parsing; otherwise a fully
	 * built NarrationTemplates. Each section parser scans from the root element on its own and
	 * only reads the DOM, so the order of the calls below does not change the result.
	 */
	public static NarrationTemplates parseNarrationXML(final String pathToXML) {
		if (pathToXML != null) {
			File xmlFile = new File(pathToXML);
			try {
				// Any exception thrown while loading or normalizing the file skips all section
				// parsing and lands in the catch block, so the method returns null.
				Document doc = XMLUtil.getNormalizedDocument(xmlFile);

				Element rootElement = doc.getDocumentElement();

				List<WorkSpace> workspaces = parseWorkspaces(rootElement);
				// parseDates reads only the first date element and needs at least one; with none
				// the lookup throws and the whole parse returns null through the catch block.
				Date dates = parseDates(rootElement);
				List<Numeric> numericTypes = parseNumericTypes(rootElement);
				// Date types are built with the same Numeric class as numeric types; only the tag
				// they come from and the setter they go to differ.
				List<Numeric> dateTypes = parseDateTypes(rootElement);
				List<Function> functions = parseFunctions(rootElement);
				List<WindowFunction> windowFunctions = parseWindowFunctions(rootElement);
				List<DatePreposition> datePrepositions = parseDatePrepositions(rootElement);
				List<Separator> separators = parseSeparators(rootElement);
				List<TopBot> topBots = parseTopbots(rootElement);
				MonthMapping monthMapping=parseMonthMapping(rootElement);

				NarrationTemplates narrationTemplates = new NarrationTemplates();

				// Empty section lists are stored as null rather than as zero-length arrays, so
				// consumers must null-check each section; a file with no workspace element, for
				// example, gives setWorkSpace(null).
				narrationTemplates.setWorkSpace(workspaces.size() > 0 ? workspaces.toArray(new WorkSpace[0]) : null);
				// parseDates always returns a new Date object, so this stores it unchanged.
				narrationTemplates.setDate(dates != null ? dates : null);
				narrationTemplates.setNumericType(numericTypes.size() > 0 ? numericTypes.toArray(new Numeric[0]) : null);
				narrationTemplates.setDateType(dateTypes.size() > 0 ? dateTypes.toArray(new Numeric[0]) : null);
				narrationTemplates.setFunction(functions.size() > 0 ? functions.toArray(new Function[0]) : null);
				narrationTemplates
						.setWindowFunctions(windowFunctions.size() > 0 ? windowFunctions.toArray(new WindowFunction[0]) : null);
				narrationTemplates
						.setDateprepositions(datePrepositions.size() > 0 ? datePrepositions.toArray(new DatePreposition[0]) : null);
				narrationTemplates.setSeparators(separators.size() > 0 ? separators.toArray(new Separator[0]) : null);
				narrationTemplates.setTopBots(topBots.size() > 0 ? topBots.toArray(new TopBot[0]) : null);
				// Stored as built; parseMonthMapping never returns null, so this field is set even
				// when the file has no month elements.
				narrationTemplates.setMonthMapping(monthMapping);
				return narrationTemplates;
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "cannot parse narration templates xml file", e);
			}
		}
		return null;
	}
	
	/**
	 * Builds one WorkSpace per workspace element, each with its nested category tree, which in
	 * turn reaches subcategories and templates.
	 */
	private static List<WorkSpace>  parseWorkspaces(Element rootElement) {
		List<WorkSpace> workSpaces = new ArrayList<WorkSpace>();
		Element[] workSpaceElements = XMLUtil.getElementsFromTagName(rootElement, WORKSPACE_STRING);
		for (Element workspaceElement : workSpaceElements) {
			WorkSpace workspace = new WorkSpace();
			// Uses hasAttribute rather than a length test, so an absent name becomes null while
			// name="" stays the empty string, unlike the type attributes elsewhere.
			String workspaceName = workspaceElement.hasAttribute(NAME_STRING) ? workspaceElement.getAttribute(NAME_STRING)
					: null;
			workspace.setName(workspaceName);

			List<Category> categoryGroups = parseCategoryGroups(workspaceElement);
			// A workspace with no category elements gets a null category array, not an empty one.
			workspace.setCategory(categoryGroups.size() > 0 ? categoryGroups.toArray(new Category[0]) : null);

			workSpaces.add(workspace);
		}
		return workSpaces;
	}
	
	/**
	 * Each category element becomes a Category with its type and its subcategories, or a null
	 * subcategory array when it has none.
	 */
	private static List<Category> parseCategoryGroups(final Element workspaceElement) {
		List<Category> categoriesList = new ArrayList<Category>();
		Element[] categoryElements = XMLUtil.getElementsFromTagName(workspaceElement, CATEGORY_STRING);
		for (Element categoryNodeElement : categoryElements) {
			Category category = new Category();

			// getAttribute returns the empty string for an absent attribute, so this length test
			// maps both an absent and an empty type to null; type="x" would be stored as x.
			category.setType(categoryNodeElement.getAttribute(TYPE_STRING).length() > 0 ? categoryNodeElement.getAttribute(TYPE_STRING) : null);

			List<SubCategory> subcategoryList = parseSubCategoryGroups(categoryNodeElement);
			category.setSubCategory(subcategoryList.size() > 0 ? subcategoryList.toArray(new SubCategory[0]) : null);

			categoriesList.add(category);
		}
		return categoriesList;
	}

	/**
	 * Same shape one level down: each subcategory element yields a SubCategory with its type, null
	 * when absent or empty, and its templates.
	 */
	private static List<SubCategory> parseSubCategoryGroups(Element categoryNodeElement) {
		List<SubCategory> subCategoriesList = new ArrayList<SubCategory>();
		Element[] subCategoryElements = XMLUtil.getElementsFromTagName(categoryNodeElement, SUBCATEGORY_STRING);
		for (Element subCategoryElement : subCategoryElements) {
			SubCategory subCategory = new SubCategory();

			subCategory.setType(subCategoryElement.getAttribute(TYPE_STRING).length() > 0 ? subCategoryElement.getAttribute(TYPE_STRING) : null);

			List<Template> templateList = parseTemplateGroups(subCategoryElement);
			subCategory.setTemplate(templateList.size() > 0 ? templateList.toArray(new Template[0]) : null);

			subCategoriesList.add(subCategory);
		}
		return subCategoriesList;
	}

	/**
	 * Shared by every section that holds templates: builds one Template per template element found
	 * under the given element, with lang, value and info copied as read, plus the first example
	 * and first metaSets when present.
	 */
	private static List<Template> parseTemplateGroups(Element subCategoryElement) {
		List<Template> templateList = new ArrayList<Template>();
		Element[] templateElements = XMLUtil.getElementsFromTagName(subCategoryElement, TEMPLATE_STRING);
		for (Element templateNodeElement : templateElements) {
			Template template = new Template();
			// No length test here, so an absent lang, value or info is stored as the empty string
			// rather than null.
			template.setLang(templateNodeElement.getAttribute(LANG_STRING));
			template.setValue(templateNodeElement.getAttribute(VALUE_STRING));
			template.setInfo(templateNodeElement.getAttribute(INFO_STRING));

			// Null when the template has no example element.
			Example example = getTemplateExample(templateNodeElement);
			template.setExample(example);

			MetaSets metaSets = getTemplateMetaSets(templateNodeElement);
			// A MetaSets whose metaSet array is null, which getTemplateMetaSets produces when a
			// metaSets element has no metaSet children, is dropped to null, so a template carries
			// either meta sets with entries or none.
			template.setMetaSets((metaSets != null && metaSets.getMetaSet() != null) ? metaSets : null);

			templateList.add(template);
		}
		return templateList;
	}

	/**
	 * Returns null when the template has no example element; otherwise an Example built from the
	 * first one, whose value is null when the attribute is absent but the empty string when it is
	 * present and empty.
	 */
	private static Example getTemplateExample(Element templateNodeElement) {
		Example example = new Example();
		Element[] exampleElements = XMLUtil.getElementsFromTagName(templateNodeElement, EXAMPLE_STRING);
		if (exampleElements != null && exampleElements.length > 0) {
			// Only the first example element is used; any further ones are ignored.
			Element exampleNodeElement = exampleElements[0];
			example.setValue(exampleNodeElement.hasAttribute(VALUE_STRING) ? exampleNodeElement.getAttribute(VALUE_STRING) : null);
			return example;
		}
		return null;
	}

	/**
	 * Returns null when there is no metaSets element; otherwise wraps the metaSet entries of the
	 * first one, leaving the array null when there are none, which parseTemplateGroups then treats
	 * as no meta sets.
	 */
	private static MetaSets getTemplateMetaSets(Element templateNodeElement) {
		MetaSets metaSets = new MetaSets();
		Element[] metaSetElements = XMLUtil.getElementsFromTagName(templateNodeElement, METASETS_STRING);
		if (metaSetElements != null && metaSetElements.length > 0) {
			Element metaSetsNodeElement = metaSetElements[0];

			List<MetaSet> metaSetArr = getMetaSetArr(metaSetsNodeElement);
			metaSets.setMetaSet(metaSetArr.size() > 0 ? metaSetArr.toArray(new MetaSet[0]) : null);

			return metaSets;
		}
		return null;
	}

	/**
	 * One MetaSet per metaSet element, each holding its meta entries or null when it has none.
	 */
	private static List<MetaSet> getMetaSetArr(Element metaSetsNodeElement) {
		List<MetaSet> metaSetArr = new ArrayList<MetaSet>();
		Element[] metaSetElements = XMLUtil.getElementsFromTagName(metaSetsNodeElement, METASET_STRING);
		for (Element metaSetNodeElement : metaSetElements) {
			MetaSet metaSet = new MetaSet();

			List<Meta> metaList = getMetaList(metaSetNodeElement);
			metaSet.setMeta(metaList.size() > 0 ? metaList.toArray(new Meta[0]) : null);
			
			metaSetArr.add(metaSet);
		}
		return metaSetArr;
	}

	/**
	 * Each meta element maps to a Meta with colName, tblName, function and windowfunction values,
	 * each null when absent or empty; a meta with only colName set, for example, has the other
	 * three null.
	 */
	private static List<Meta> getMetaList(Element metaSetNodeElement) {
		List<Meta> metaList = new ArrayList<Meta>();
		Element[] metaElements = XMLUtil.getElementsFromTagName(metaSetNodeElement, META_STRING);
		for (Element metaNodeElement : metaElements) {
			Meta meta = new Meta();

			meta.setColName(metaNodeElement.getAttribute(COLNAME_STRING).length() > 0 ? metaNodeElement.getAttribute(COLNAME_STRING) : null);
			meta.setTblName(metaNodeElement.getAttribute(TBLNAME_STRING).length() > 0 ? metaNodeElement.getAttribute(TBLNAME_STRING) : null);
			meta.setFunction(metaNodeElement.getAttribute(FUNCTION_STRING).length() > 0 ? metaNodeElement.getAttribute(FUNCTION_STRING): null);
			meta.setWindowFunction(metaNodeElement.getAttribute(WINDOW_FUNCTION_STRING).length() > 0 ? metaNodeElement.getAttribute(WINDOW_FUNCTION_STRING): null);
			
			metaList.add(meta);
		}
		return metaList;
	}

	/**
	 * Builds the single Date section; every date sub-kind is searched under the first date element
	 * only, and each kind with no elements is stored as null.
	 */
	private static Date parseDates(Element rootElement) {
		Date date = new Date();
		Element[] dateElements = XMLUtil.getElementsFromTagName(rootElement, DATE_STRING);
		// Assumes at least one date element; with none this line throws and parseNarrationXML
		// returns null. Date elements after the first are ignored.
		Element dateNodeElement = dateElements[0];
		
		// Seasonal kinds first, then absolute, full and relative kinds; each list is independent
		// of the others.
		List<SeasonalQuarter> seasonalQuarters = getSeasonalQuarters(dateNodeElement);
		List<SeasonalMonth> seasonalMonths = getSeasonalMonths(dateNodeElement);
		List<SeasonalWeek> seasonalWeeks = getSeasonalWeeks(dateNodeElement);
		List<SeasonalWeekDay> seasonalWeekDays = getSeasonalWeekDays(dateNodeElement);
		List<SeasonalDay> seasonalDays = getSeasonalDays(dateNodeElement);
		List<SeasonalHour> seasonalHours = getSeasonalHours(dateNodeElement);
		List<SeasonalMinute> seasonalMinutes = getSeasonalMinutes(dateNodeElement);
		List<SeasonalSecond> seasonalSeconds = getSeasonalSeconds(dateNodeElement);

		List<AbsoluteQuarter> absoluteQuarters = getAbsoluteQuarters(dateNodeElement);
		List<AbsoluteMonth> absoluteMonths = getAbsoluteMonths(dateNodeElement);
		List<AbsoluteWeek> absoluteWeeks = getAbsoluteWeeks(dateNodeElement);
		List<AbsoluteHour> absoluteHours = getAbsoluteHours(dateNodeElement);
		List<FullDate> fullDates = getFullDates(dateNodeElement);
		List<FullDateTime> fullDateTimes = getFullDateTimes(dateNodeElement);
		List<RelativeDate> relativeDates = getRelativeDates(dateNodeElement);

		date.setSeasonalQuarters(seasonalQuarters.size() > 0 ? seasonalQuarters.toArray(new SeasonalQuarter[0]) : null);
		date.setSeasonalMonths(seasonalMonths.size() > 0 ? seasonalMonths.toArray(new SeasonalMonth[0]) : null);
		date.setSeasonalWeeks(seasonalWeeks.size() > 0 ? seasonalWeeks.toArray(new SeasonalWeek[0]) : null);
		date.setSeasonalWeekDays(seasonalWeekDays.size() > 0 ? seasonalWeekDays.toArray(new SeasonalWeekDay[0]) : null);
		date.setSeasonalDays(seasonalDays.size() > 0 ? seasonalDays.toArray(new SeasonalDay[0]) : null);
		date.setSeasonalHours(seasonalHours.size() > 0 ? seasonalHours.toArray(new SeasonalHour[0]) : null);
		date.setSesonalMinutes(seasonalMinutes.size() > 0 ? seasonalMinutes.toArray(new SeasonalMinute[0]) : null);
		date.setSeasonalSeconds(seasonalSeconds.size() > 0 ? seasonalSeconds.toArray(new SeasonalSecond[0]) : null);
		
		date.setAbsoluteQuarters(absoluteQuarters.size() > 0 ? absoluteQuarters.toArray(new AbsoluteQuarter[0]) : null);
		date.setAbsoluteMonths(absoluteMonths.size() > 0 ? absoluteMonths.toArray(new AbsoluteMonth[0]) : null);
		date.setAbsoluteWeeks(absoluteWeeks.size() > 0 ? absoluteWeeks.toArray(new AbsoluteWeek[0]) : null);
		date.setAbsoluteHours(absoluteHours.size() > 0 ? absoluteHours.toArray(new AbsoluteHour[0]) : null);
		date.setFullDates(fullDates.size() > 0 ? fullDates.toArray(new FullDate[0]) : null);
		date.setFullDateTimes(fullDateTimes.size() > 0 ? fullDateTimes.toArray(new FullDateTime[0]) : null);
		date.setRelativeDate(relativeDates.size() > 0 ? relativeDates.toArray(new RelativeDate[0]) : null);

		return date;
	}

	/**
	 * Seasonal quarters carry a quarterNo attribute, kept as a string and null when absent or
	 * empty, alongside their templates; the number is neither parsed nor range-checked here.
	 */
	private static List<SeasonalQuarter> getSeasonalQuarters(Element dateNodeElement) {
		List<SeasonalQuarter> seasonalQuarters = new ArrayList<SeasonalQuarter>();
		Element[] seasonalQuartersElements = XMLUtil.getElementsFromTagName(dateNodeElement, SEASONAL_QUARTER_STRING);
		for (Element seasonalQuarterElement : seasonalQuartersElements) {
			SeasonalQuarter seasonalQuarter = new SeasonalQuarter();

			seasonalQuarter.setQuarterNo(seasonalQuarterElement.getAttribute(QUARTERNO_STRING).length() > 0 ? seasonalQuarterElement.getAttribute(QUARTERNO_STRING) : null);
			
			List<Template> templateList = parseTemplateGroups(seasonalQuarterElement);
			seasonalQuarter.setTemplate(templateList.size() > 0 ? templateList.toArray(new Template[0]) : null);

			seasonalQuarters.add(seasonalQuarter);
		}
		return seasonalQuarters;
	}

	/**
	 * Same as quarters but with monthNo; monthNo="3" is stored as the string 3, and an empty
	 * monthNo as null.
	 */
	private static List<SeasonalMonth> getSeasonalMonths(Element dateNodeElement) {
		List<SeasonalMonth> seasonalMonths = new ArrayList<SeasonalMonth>();
		Element[] seasonalMonthsElements = XMLUtil.getElementsFromTagName(dateNodeElement, SEASONAL_MONTH_STRING);
		for (Element seasonalMonthElement : seasonalMonthsElements) {
			SeasonalMonth seasonalMonth = new SeasonalMonth();

			seasonalMonth.setMonthNo(seasonalMonthElement.getAttribute(MONTHNO_STRING).length() > 0 ? seasonalMonthElement.getAttribute(MONTHNO_STRING) : null);
			
			List<Template> templateList = parseTemplateGroups(seasonalMonthElement);
			seasonalMonth.setTemplate(templateList.size() > 0 ? templateList.toArray(new Template[0]) : null);

			seasonalMonths.add(seasonalMonth);
		}
		return seasonalMonths;
	}

	/**
	 * Seasonal weeks read no attributes; only their templates are kept, one SeasonalWeek per
	 * element.
	 */
	private static List<SeasonalWeek> getSeasonalWeeks(Element dateNodeElement) {
		List<SeasonalWeek> seasonalWeeks = new ArrayList<SeasonalWeek>();
		Element[] seasonalWeeksElements = XMLUtil.getElementsFromTagName(dateNodeElement, SEASONAL_WEEK_STRING);
		for (Element seasonalWeekElement : seasonalWeeksElements) {
			SeasonalWeek seasonalWeek = new SeasonalWeek();

			List<Template> templateList = parseTemplateGroups(seasonalWeekElement);
			seasonalWeek.setTemplate(templateList.size() > 0 ? templateList.toArray(new Template[0]) : null);

			seasonalWeeks.add(seasonalWeek);
		}
		return seasonalWeeks;
	}

	/**
	 * Week-day entries read a type attribute, null when absent or empty, besides their templates.
	 */
	private static List<SeasonalWeekDay> getSeasonalWeekDays(Element dateNodeElement) {
		List<SeasonalWeekDay> seasonalWeekDays = new ArrayList<SeasonalWeekDay>();
		Element[] seasonalWeekDaysElements = XMLUtil.getElementsFromTagName(dateNodeElement, SEASONAL_WEEK_DAY_STRING);
		for (Element seasonalWeekDayElement : seasonalWeekDaysElements) {
			SeasonalWeekDay seasonalWeekDay = new SeasonalWeekDay();

			seasonalWeekDay.setType(seasonalWeekDayElement.getAttribute(TYPE_STRING).length() > 0 ? seasonalWeekDayElement.getAttribute(TYPE_STRING) : null);
			
			List<Template> templateList = parseTemplateGroups(seasonalWeekDayElement);
			seasonalWeekDay.setTemplate(templateList.size() > 0 ? templateList.toArray(new Template[0]) : null);

			seasonalWeekDays.add(seasonalWeekDay);
		}
		return seasonalWeekDays;
	}

	/**
	 * Templates only, one SeasonalDay per seasonalDay element.
	 */
	private static List<SeasonalDay> getSeasonalDays(Element dateNodeElement) {
		List<SeasonalDay> seasonalDays = new ArrayList<SeasonalDay>();
		Element[] seasonalDaysElements = XMLUtil.getElementsFromTagName(dateNodeElement, SEASONAL_DAY_STRING);
		for (Element seasonalDayElement : seasonalDaysElements) {
			SeasonalDay seasonalDay = new SeasonalDay();

			List<Template> templateList = parseTemplateGroups(seasonalDayElement);
			seasonalDay.setTemplate(templateList.size() > 0 ? templateList.toArray(new Template[0]) : null);

			seasonalDays.add(seasonalDay);
		}
		return seasonalDays;
	}

	/**
	 * Templates only, one SeasonalHour per seasonalHour element.
	 */
	private static List<SeasonalHour> getSeasonalHours(Element dateNodeElement) {
		List<SeasonalHour> seasonalHours = new ArrayList<SeasonalHour>();
		Element[] seasonalHoursElements = XMLUtil.getElementsFromTagName(dateNodeElement, SEASONAL_HOUR_STRING);
		for (Element seasonalHourElement : seasonalHoursElements) {
			SeasonalHour seasonalHour = new SeasonalHour();

			List<Template> templateList = parseTemplateGroups(seasonalHourElement);
			seasonalHour.setTemplate(templateList.size() > 0 ? templateList.toArray(new Template[0]) : null);

			seasonalHours.add(seasonalHour);
		}
		return seasonalHours;
	}

	/**
	 * Templates only, one SeasonalMinute per seasonalMinute element.
	 */
	private static List<SeasonalMinute> getSeasonalMinutes(Element dateNodeElement) {
		List<SeasonalMinute> seasonalMinutes = new ArrayList<SeasonalMinute>();
		Element[] seasonalMinutesElements = XMLUtil.getElementsFromTagName(dateNodeElement, SEASONAL_MINUTE_STRING);
		for (Element seasonalMinuteElement : seasonalMinutesElements) {
			SeasonalMinute seasonalMinute = new SeasonalMinute();

			List<Template> templateList = parseTemplateGroups(seasonalMinuteElement);
			seasonalMinute.setTemplate(templateList.size() > 0 ? templateList.toArray(new Template[0]) : null);

			seasonalMinutes.add(seasonalMinute);
		}
		return seasonalMinutes;
	}

	/**
	 * Templates only, one SeasonalSecond per seasonalSecond element.
	 */
	private static List<SeasonalSecond> getSeasonalSeconds(Element dateNodeElement) {
		List<SeasonalSecond> seasonalSeconds = new ArrayList<SeasonalSecond>();
		Element[] seasonalSecondsElements = XMLUtil.getElementsFromTagName(dateNodeElement, SEASONAL_SECOND_STRING);
		for (Element seasonalSecondElement : seasonalSecondsElements) {
			SeasonalSecond seasonalSecond = new SeasonalSecond();

			List<Template> templateList = parseTemplateGroups(seasonalSecondElement);
			seasonalSecond.setTemplate(templateList.size() > 0 ? templateList.toArray(new Template[0]) : null);

			seasonalSeconds.add(seasonalSecond);
		}
		return seasonalSeconds;
	}

	/**
	 * Absolute quarters, months and hours keep only templates; absoluteWeek is the one absolute
	 * kind that also reads a type attribute.
	 */
	private static List<AbsoluteQuarter> getAbsoluteQuarters(Element dateNodeElement) {
		List<AbsoluteQuarter> absoluteQuarters = new ArrayList<AbsoluteQuarter>();
		Element[] absoluteQuartersElements = XMLUtil.getElementsFromTagName(dateNodeElement, ABSOLUTE_QUARTER_STRING);
		for (Element absoluteQuarterElement : absoluteQuartersElements) {
			AbsoluteQuarter absoluteQuarter = new AbsoluteQuarter();

			List<Template> templateList = parseTemplateGroups(absoluteQuarterElement);
			absoluteQuarter.setTemplate(templateList.size() > 0 ? templateList.toArray(new Template[0]) : null);

			absoluteQuarters.add(absoluteQuarter);
		}
		return absoluteQuarters;
	}

	private static List<AbsoluteMonth> getAbsoluteMonths(Element dateNodeElement) {
		List<AbsoluteMonth> absoluteMonths = new ArrayList<AbsoluteMonth>();
		Element[] absoluteMonthsElements = XMLUtil.getElementsFromTagName(dateNodeElement, ABSOLUTE_MONTH_STRING);
		for (Element absoluteMonthElement : absoluteMonthsElements) {
			AbsoluteMonth absoluteMonth = new AbsoluteMonth();

			List<Template> templateList = parseTemplateGroups(absoluteMonthElement);
			absoluteMonth.setTemplate(templateList.size() > 0 ? templateList.toArray(new Template[0]) : null);

			absoluteMonths.add(absoluteMonth);
		}
		return absoluteMonths;
	}

	private static List<AbsoluteWeek> getAbsoluteWeeks(Element dateNodeElement) {
		List<AbsoluteWeek> absoluteWeeks = new ArrayList<AbsoluteWeek>();
		Element[] absoluteWeeksElements = XMLUtil.getElementsFromTagName(dateNodeElement, ABSOLUTE_WEEK_STRING);
		for (Element absoluteWeekElement : absoluteWeeksElements) {
			AbsoluteWeek absoluteWeek = new AbsoluteWeek();

			// Type is null when absent or empty, as for the other typed entries.
			absoluteWeek.setType(absoluteWeekElement.getAttribute(TYPE_STRING).length() > 0 ? absoluteWeekElement.getAttribute(TYPE_STRING) : null);
			
			List<Template> templateList = parseTemplateGroups(absoluteWeekElement);
			absoluteWeek.setTemplate(templateList.size() > 0 ? templateList.toArray(new Template[0]) : null);

			absoluteWeeks.add(absoluteWeek);
		}
		return absoluteWeeks;
	}

	private static List<AbsoluteHour> getAbsoluteHours(Element dateNodeElement) {
		List<AbsoluteHour> absoluteHours = new ArrayList<AbsoluteHour>();
		Element[] absoluteHourElements = XMLUtil.getElementsFromTagName(dateNodeElement, ABSOLUTE_HOUR_STRING);
		for (Element absoluteHourElement : absoluteHourElements) {
			AbsoluteHour absoluteHour = new AbsoluteHour();

			List<Template> templateList = parseTemplateGroups(absoluteHourElement);
			absoluteHour.setTemplate(templateList.size() > 0 ? templateList.toArray(new Template[0]) : null);

			absoluteHours.add(absoluteHour);
		}
		return absoluteHours;
	}

	/**
	 * Templates only, one FullDate per fullDate element.
	 */
	private static List<FullDate> getFullDates(Element dateNodeElement) {
		List<FullDate> fullDates = new ArrayList<FullDate>();
		Element[] fullDatesElements = XMLUtil.getElementsFromTagName(dateNodeElement, FULL_DATE_STRING);
		for (Element fullDateElement : fullDatesElements) {
			FullDate fullDate = new FullDate();

			List<Template> templateList = parseTemplateGroups(fullDateElement);
			fullDate.setTemplate(templateList.size() > 0 ? templateList.toArray(new Template[0]) : null);

			fullDates.add(fullDate);
		}
		return fullDates;
	}

	/**
	 * Templates only, one FullDateTime per fullDateTime element.
	 */
	private static List<FullDateTime> getFullDateTimes(Element dateNodeElement) {
		List<FullDateTime> fullDateTimes = new ArrayList<FullDateTime>();
		Element[] fullDateTimesElements = XMLUtil.getElementsFromTagName(dateNodeElement, FULL_DATE_TIME_STRING);
		for (Element fullDateTimeElement : fullDateTimesElements) {
			FullDateTime fullDate = new FullDateTime();

			List<Template> templateList = parseTemplateGroups(fullDateTimeElement);
			fullDate.setTemplate(templateList.size() > 0 ? templateList.toArray(new Template[0]) : null);

			fullDateTimes.add(fullDate);
		}
		return fullDateTimes;
	}

	/**
	 * Templates only; the resulting array goes to setRelativeDate in parseDates, null when there
	 * are no relativeDate elements.
	 */
	private static List<RelativeDate> getRelativeDates(Element dateNodeElement) {
		List<RelativeDate> relativeDates = new ArrayList<RelativeDate>();
		Element[] relativeDateElements = XMLUtil.getElementsFromTagName(dateNodeElement, RELATIVE_DATE_STRING);
		for (Element relativeDateElement : relativeDateElements) {
			RelativeDate relativeDate = new RelativeDate();

			List<Template> templateList = parseTemplateGroups(relativeDateElement);
			relativeDate.setTemplate(templateList.size() > 0 ? templateList.toArray(new Template[0]) : null);

			relativeDates.add(relativeDate);
		}
		return relativeDates;
	}

	/**
	 * Reads numericType elements from the root element; each becomes a Numeric with its type and
	 * templates, each null when empty.
	 */
	private static List<Numeric> parseNumericTypes(Element rootElement) {
		List<Numeric> numericTypes = new ArrayList<Numeric>();
		Element[] numericTypeElements = XMLUtil.getElementsFromTagName(rootElement, NUMERIC_TYPE_STRING);
		for (Element numericTypeElement : numericTypeElements) {
			Numeric numeric = new Numeric();

			numeric.setType(numericTypeElement.getAttribute(TYPE_STRING).length() > 0 ? numericTypeElement.getAttribute(TYPE_STRING) : null);
			
			List<Template> templateGroups = parseTemplateGroups(numericTypeElement);
			numeric.setTemplate(templateGroups.size() > 0 ? templateGroups.toArray(new Template[0]) : null);

			numericTypes.add(numeric);
		}
		return numericTypes;
	}

	/**
	 * Same steps as parseNumericTypes but for dateType elements; the results are Numeric objects
	 * too.
	 */
	private static List<Numeric> parseDateTypes(Element rootElement) {
		List<Numeric> dateTypes = new ArrayList<Numeric>();
		Element[] dateTypeElements = XMLUtil.getElementsFromTagName(rootElement, DATE_TYPE_STRING);
		for (Element dateTypeElement : dateTypeElements) {
			Numeric numeric = new Numeric();

			numeric.setType(dateTypeElement.getAttribute(TYPE_STRING).length() > 0 ? dateTypeElement.getAttribute(TYPE_STRING) : null);

			List<Template> templateGroups = parseTemplateGroups(dateTypeElement);
			numeric.setTemplate(templateGroups.size() > 0 ? templateGroups.toArray(new Template[0]) : null);

			dateTypes.add(numeric);
		}
		return dateTypes;
	}
	
	
	/**
	 * parse the xml to get list of 'Function' items present in the xml.
	 * @param rootElement
	 * @return
	 */
	private static List<Function> parseFunctions(Element rootElement) {
		List<Function> functions = new ArrayList<Function>();
		// Searched from the root element with the same string that meta elements use as an
		// attribute name.
		Element[] functionElements = XMLUtil.getElementsFromTagName(rootElement, FUNCTION_STRING);
		for (Element functionElement : functionElements) {
			String typeValue = null;
			typeValue = functionElement.getAttribute(TYPE_STRING).length() > 0 ? functionElement.getAttribute(TYPE_STRING) : null;
			List<Template> templateGroups = parseTemplateGroups(functionElement);
			// Unlike the setter-built sections, the constructor always receives an array, so a
			// function with no templates gets a zero-length array rather than null.
			Function function = new Function(typeValue, templateGroups.toArray(new Template[0]));
			functions.add(function);
		}
		return functions;
	}
	
	
	/**
	 * parse the xml to get list of 'WindowFunction' items present in the xml
	 * @param rootElement
	 * @return
	 */
	private static List<WindowFunction> parseWindowFunctions(Element rootElement) {
		List<WindowFunction> windowFunctions = new ArrayList<WindowFunction>();
		Element[] windowFunctionElements = XMLUtil.getElementsFromTagName(rootElement, WINDOW_FUNCTION_STRING);
		for (Element windowFunctionElement : windowFunctionElements) {
			String typeValue = null;
			// Type is null when absent or empty.
			typeValue = windowFunctionElement.getAttribute(TYPE_STRING).length() > 0 ? windowFunctionElement.getAttribute(TYPE_STRING) : null;
			List<Template> templateGroups = parseTemplateGroups(windowFunctionElement);
			// As with functions, a window function with no template children gets an empty array
			// here, not null.
			WindowFunction windowFunction = new WindowFunction(typeValue, templateGroups.toArray(new Template[0]));
			windowFunctions.add(windowFunction);
		}
		return windowFunctions;
	}
	
	
	/**
	 * parse the xml to get list of 'datepreposition' items present in the xml.
	 * @param rootElement
	 * @return
	 */
	
	private static List<DatePreposition> parseDatePrepositions(Element rootElement) {
		List<DatePreposition> datePrepositions = new ArrayList<DatePreposition>();
		Element[] datePrepositionElements = XMLUtil.getElementsFromTagName(rootElement, DATE_PREPOSITION_STRING);
		for (Element datePrepositionElement : datePrepositionElements) {
			String typeValue = null;
			// A datePreposition element with type="x" and two template children, for example,
			// yields a DatePreposition built from x and an array of those two templates.
			typeValue = datePrepositionElement.getAttribute(TYPE_STRING).length() > 0 ? datePrepositionElement.getAttribute(TYPE_STRING) : null;
			List<Template> templateGroups = parseTemplateGroups(datePrepositionElement);
			// Template array is never null here, only possibly empty.
			DatePreposition datePreposition = new DatePreposition(typeValue, templateGroups.toArray(new Template[0]));
			datePrepositions.add(datePreposition);
		}
		return datePrepositions;
	}
	
	/**
	 * parse the xml to get list of 'Separator' items present in the xml.
	 * @param rootElement
	 * @return
	 */
	private static List<Separator> parseSeparators(Element rootElement) {
		List<Separator> separatorList = new ArrayList<Separator>();
		Element[] separatorsElements = XMLUtil.getElementsFromTagName(rootElement, SEPARATOR_STRING);
		for (Element separatorElement : separatorsElements) {
			String typeValue = null;
			// Type is null when absent or empty.
			typeValue = separatorElement.getAttribute(TYPE_STRING).length() > 0 ? separatorElement.getAttribute(TYPE_STRING) : null;
			List<Template> templateGroups = parseTemplateGroups(separatorElement);
			// Template array is never null here, only possibly empty.
			Separator separator = new Separator(typeValue, templateGroups.toArray(new Template[0]));
			separatorList.add(separator);
		}
		return separatorList;
	}
	
	
	/**
	 * parse the xml to get list of 'Top/Bottom' items present in the xml.
	 * @param rootElement
	 * @return
	 */
	private static List<TopBot> parseTopbots(Element rootElement) {
		List<TopBot> topBotList = new ArrayList<TopBot>();
		Element[] topBotElements = XMLUtil.getElementsFromTagName(rootElement, TOPBOT_STRING);
		for (Element topBotElement : topBotElements) {
			String typeValue = null;
			// Type is null when absent or empty.
			typeValue = topBotElement.getAttribute(TYPE_STRING).length() > 0 ? topBotElement.getAttribute(TYPE_STRING) : null;
			List<Template> templateGroups = parseTemplateGroups(topBotElement);
			// Template array is never null here, only possibly empty.
			TopBot topBot = new TopBot(typeValue, templateGroups.toArray(new Template[0]));
			topBotList.add(topBot);
		}
		return topBotList;
	}
	
	
	/**
	 * Always returns a MonthMapping, even with no month elements, in which case its months array
	 * has length zero rather than being null as in the other sections.
	 */
	private static MonthMapping parseMonthMapping(Element rootElement){
		MonthMapping monthMapping=new MonthMapping();
		List<Month> monthList = new ArrayList<Month>();
		Element[] topBotElements = XMLUtil.getElementsFromTagName(rootElement, MONTH);
		for (Element topBotElement : topBotElements) {
			String month = null;
			// The month value comes from an attribute that shares the element's own tag name;
			// absent or empty gives null.
			month = topBotElement.getAttribute(MONTH).length() > 0 ? topBotElement.getAttribute(MONTH) : null;		
			// parseRepresentation never returns null, so every Month gets a Representation object
			// even without a representation child.
			Representation representation=parseRepresentation(topBotElement);
			Month month1=new Month();
			month1.setMonth(month);
			month1.setRepresentation(representation);			
			monthList.add(month1);
		}
		// Stored as an array in the order the month elements were returned, possibly empty.
		monthMapping.setMonths(monthList.toArray(new Month[0]));
		return monthMapping;
	}
	
	
	/**
	 * Reads inShort and inNumber from the representation elements under one month into a single
	 * Representation; with no representation element it is returned without either setter being
	 * called.
	 */
	private static Representation parseRepresentation(Element rootElement) {
        Representation representation = new Representation();
        Element[] topBotElements = XMLUtil.getElementsFromTagName(rootElement, REPRESENTATION);
        for (Element topBotElement : topBotElements) {
        	// Absent or empty attributes become null.
        	String inShort = topBotElement.getAttribute(IN_SHORT).length() > 0 ? topBotElement.getAttribute(IN_SHORT) : null;
        	String inNumber = topBotElement.getAttribute(IN_NUMBER).length() > 0 ? topBotElement.getAttribute(IN_NUMBER) : null;
            // Each pass overwrites both values, so with several representation elements the last
            // one wins, and an empty attribute there replaces an earlier value with null.
            representation.setInNumber(inNumber);
            representation.setInShort(inShort);
        }
        return representation;
    }
}
