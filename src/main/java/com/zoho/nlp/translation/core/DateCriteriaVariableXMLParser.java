/*
 * Builds a DateCriteriaVariablesHolder from an XML file of word lists and single words for dates,
 * times, numbers and comparisons. One static method opens the file through XMLUtil, reads each tag
 * named by the string constants below from the document's root element, and hands every value to
 * the matching setter on a new holder. Tags that may carry several entries are read into String
 * arrays, and the others into single Strings. A null path, or any exception thrown while reading
 * the file or filling the holder, makes the method return null instead of a holder, and only the
 * exception case is logged.
 */
package com.zoho.nlp.translation.core;

import com.zoho.nlp.util.XMLUtil;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Parser which supports to parse date criteria variables xml file
 *
 */
public class DateCriteriaVariableXMLParser
{

  /**
   * Used only in the catch block of parseDateCriteriaVariableXML, to record the exception that
   * caused a null result.
   */
  public static final Logger LOGGER = Logger.getLogger( DateCriteriaVariableXMLParser.class.getName() );
  /**
   * Each constant is the exact tag name passed to XMLUtil for one value, so editing a string
   * changes which element of the file is read. The first group up to NUM_NAMES_STRING is read as
   * arrays, and the group from OCLOCK_STRING on is read as single values.
   */
  private static final String CURRENCY_NOTATIONS_STRING = "currencyNotations";
  private static final String NIGHT_PATTERNS_STRING = "nightPatterns";
  private static final String PARTS_OF_THE_DAY_STRING = "partsoftheday";
  private static final String OCLOCK_VARIANTS_STRING = "oClockVariants";
  private static final String ORDER_TEXT_STRING = "orderText";
  private static final String TEXT_STRING = "text";
  private static final String RELATIVE_STRING = "relative";
  private static final String IMPLICT_STRING = "implict";
  private static final String FROM_STRING = "from";
  private static final String UPTO_STRING = "upto";
  private static final String HOUR_STRING = "hour";
  private static final String MIN_STRING = "min";
  private static final String FORMAT_MONTH_STRING = "formatMonth";
  private static final String FORMAT_QUARTER_STRING = "formatQuarter";
  private static final String FORMAT_WEEK_STRING = "formatWeek";
  private static final String FORMAT_YEAR_STRING = "formatYear";
  private static final String FORMAT_DAY_STRING = "formatDay";
  private static final String WEEK_NAME_STRING = "weekname";
  private static final String MONTH_STRING = "month";
  private static final String NUMERBER_IN_TEXT_STRING = "numerberInText";
  private static final String EQUALITY_STRING = "equality";
  private static final String START_STRING = "start";
  private static final String END_STRING = "end";
  private static final String CONTAIN_STRING = "contain";
  private static final String PREPOSITION_STRING = "preposition";
  private static final String BELONG_STRING = "belong";
  private static final String DATAVALUE_STRING = "dataValue";
  private static final String BEGINMISC_STRING = "beginMisc";
  /**
   * Holds the tag name "wordString"; only the constant's name differs in pattern from its
   * neighbours, and the tag read is the one in the string.
   */
  private static final String WORD_STRINGVAR = "wordString";
  private static final String CONNECTORS_STRING = "connectors";
  private static final String SIGNS_STRING = "signs";
  private static final String VARIATIONS_OF_AM_STRING = "variationsOfAm";
  private static final String VARIATIONS_OF_PM_STRING = "variationsOfPm";
  private static final String TENS_NAMES_STRING = "tensNames";
  private static final String NUM_NAMES_STRING = "numNames";
  private static final String OCLOCK_STRING = "oClock";
  private static final String HOURS_STRING = "hours";
  private static final String HUNDREDS_STRING = "hundreds";
  private static final String THOUSANDS_STRING = "thousands";
  private static final String LAKHS_STRING = "lakhs";
  private static final String CRORES_STRING = "crores";
  private static final String MILLIONS_STRING = "millions";
  private static final String BILLIONS_STRING = "billions";
  private static final String RELATIVE_SPECIAL_STRING = "relativespecial";
  /**
   * Names a different tag from FROM_STRING: "from" is read as an array of values, while
   * "from_string" is read as one value and stored through a separate setter. The same holds for
   * UPTO__STRINGVAR and UPTO_STRING.
   */
  private static final String FROM__STRINGVAR = "from_string";
  private static final String AFTER__STRINGVAR = "after_string";
  private static final String EQUAL_STRING = "equal";
  private static final String UPTO__STRINGVAR = "upto_string";
  private static final String BEFORE_STRING = "before";
  private static final String TOP_STRING = "top";
  private static final String BOTTOM_STRING = "bottom";
  private static final String PERCENTAGE_STRING = "percentage";
  private static final String TO_STRING = "to";
  private static final String AND_STRING = "and";
  private static final String BETWEEN_STRING = "between";
  private static final String HUNDRED_STRING = "hundred";
  private static final String THOUSAND_STRING = "thousand";
  private static final String LAKH_STRING = "lakh";
  private static final String CRORE_STRING = "crore";
  private static final String MILLION_STRING = "million";
  private static final String BILLION_STRING = "billion";
  private static final String ZERO_STRING = "zero";
  private static final String ONE_THOUSAND_STRING = "one_thousand";
  
  
  /**
   * This method will parse an XML file and will return the parsed
DateCriteriaVariablesHolder
   * 
   * @param pathToXML path for the XML file, which is to be parsed
   * @return parsed DateCriteriaVariablesHolder if XML is parseed success
fully else it will return null
   */

  public static DateCriteriaVariablesHolder parseDateCriteriaVariableXML( String pathToXML )
  {
	  // A null path skips parsing entirely and falls through to the final return null, without
	  // logging. Callers get the same null as for a file that fails to parse, so they cannot tell
	  // the two cases apart.
	  if(pathToXML != null){
	    // Creating the File does not read or check the disk. A missing or unreadable file only
	    // shows up when XMLUtil reads it inside the try block, where it is logged and turned into
	    // null.
	    File xmlFile = new File( pathToXML );


	    // The whole read-and-fill sequence sits in one try block. If any step throws, no holder
	    // escapes, not even a partly filled one, because the holder is only returned after the
	    // last setter has run.
	    try
	    {

		  /*
		   * get normalized document object, this method reads xml file and retun document object.
		   */
	      Document doc = XMLUtil.getNormalizedDocument( xmlFile );

	      /*
	       * get root element of xml.
	       */
	      Element rootElement = doc.getDocumentElement();
	      
	      /*
	       * read various tags and get the values of all tags in an array and store it.
	       */
	      String currencyNotations[] = XMLUtil.getTagValues( rootElement,CURRENCY_NOTATIONS_STRING );
	      // The reads from the currency notations line above down to numNames use getTagValues,
	      // giving one String array per tag, so 35 tags are treated as lists. Each call searches
	      // from the root element, so all reads work on the same document. Their order has no
	      // effect on the result, since each one only looks up its own tag name.
	      String[] nightPatterns = XMLUtil.getTagValues( rootElement, NIGHT_PATTERNS_STRING  );
	      String partsoftheday[] = XMLUtil.getTagValues( rootElement, PARTS_OF_THE_DAY_STRING );
	      String[] oClockVariants = XMLUtil.getTagValues( rootElement,OCLOCK_VARIANTS_STRING );
	      String[] orderText = XMLUtil.getTagValues( rootElement, ORDER_TEXT_STRING );
	      String[] text = XMLUtil.getTagValues( rootElement, TEXT_STRING );
	      String[] relative = XMLUtil.getTagValues( rootElement, RELATIVE_STRING );
	      String[] implict = XMLUtil.getTagValues( rootElement, IMPLICT_STRING );
	      String[] from = XMLUtil.getTagValues( rootElement, FROM_STRING );
	      String[] upto = XMLUtil.getTagValues( rootElement, UPTO_STRING );
	      String[] hour = XMLUtil.getTagValues( rootElement, HOUR_STRING );
	      String[] min = XMLUtil.getTagValues( rootElement, MIN_STRING );
	      String[] formatMonth = XMLUtil.getTagValues( rootElement, FORMAT_MONTH_STRING );
	      String[] formatQuarter = XMLUtil.getTagValues( rootElement, FORMAT_QUARTER_STRING );
	      String[] formatWeek = XMLUtil.getTagValues( rootElement, FORMAT_WEEK_STRING );
	      String[] formatYear = XMLUtil.getTagValues( rootElement, FORMAT_YEAR_STRING );
	      String[] formatDay = XMLUtil.getTagValues( rootElement, FORMAT_DAY_STRING );
	      String[] weekname = XMLUtil.getTagValues( rootElement, WEEK_NAME_STRING );
	      String[] month = XMLUtil.getTagValues( rootElement, MONTH_STRING );
	      // The local variable names follow the tag names exactly. This keeps each read next to
	      // the setter of the same name in the block below, which makes a missing or swapped pair
	      // easier to spot.
	      String[] numerberInText = XMLUtil.getTagValues( rootElement, NUMERBER_IN_TEXT_STRING );
	      String[] equality = XMLUtil.getTagValues( rootElement, EQUALITY_STRING );
	      String[] start = XMLUtil.getTagValues( rootElement, START_STRING );
	      String[] end = XMLUtil.getTagValues( rootElement, END_STRING );
	      String[] contain = XMLUtil.getTagValues( rootElement, CONTAIN_STRING );
	      String[] preposition = XMLUtil.getTagValues( rootElement, PREPOSITION_STRING );
	      String[] belong = XMLUtil.getTagValues( rootElement, BELONG_STRING );
	      String[] dataValue = XMLUtil.getTagValues( rootElement, DATAVALUE_STRING );
	      String[] beginMisc = XMLUtil.getTagValues( rootElement, BEGINMISC_STRING );
	      String[] wordString = XMLUtil.getTagValues( rootElement, WORD_STRINGVAR );
	      String[] connectors = XMLUtil.getTagValues( rootElement, CONNECTORS_STRING );
	      String[] signs = XMLUtil.getTagValues( rootElement, SIGNS_STRING );
	      String[] variationsOfAm = XMLUtil.getTagValues( rootElement, VARIATIONS_OF_AM_STRING );
	      String[] variationsOfPm = XMLUtil.getTagValues( rootElement, VARIATIONS_OF_PM_STRING );
	      String[] tensNames = XMLUtil.getTagValues( rootElement, TENS_NAMES_STRING );
	      String[] numNames = XMLUtil.getTagValues( rootElement, NUM_NAMES_STRING );
	      // From here to one_thousand the reads use getTagValue, giving one String per tag, so 28
	      // tags are treated as holding a single word. Together with the 35 array reads, this
	      // covers every one of the 63 tag constants declared above.
	      String oClock = XMLUtil.getTagValue( rootElement, OCLOCK_STRING );
	      String hours = XMLUtil.getTagValue( rootElement, HOURS_STRING );
	      String hundreds = XMLUtil.getTagValue( rootElement, HUNDREDS_STRING );
	      String thousands = XMLUtil.getTagValue( rootElement, THOUSANDS_STRING );
	      String lakhs = XMLUtil.getTagValue( rootElement, LAKHS_STRING );
	      String crores = XMLUtil.getTagValue( rootElement, CRORES_STRING );
	      String millions = XMLUtil.getTagValue( rootElement, MILLIONS_STRING );
	      String billions = XMLUtil.getTagValue( rootElement, BILLIONS_STRING );
	      String relativespecial = XMLUtil.getTagValue( rootElement, RELATIVE_SPECIAL_STRING );
	      // This reads the "from_string" tag as one value, unlike the earlier read of the "from"
	      // tag into an array. Both values are kept and set on the holder through different
	      // setters.
	      String from_string = XMLUtil.getTagValue( rootElement, FROM__STRINGVAR );
	      String after_string = XMLUtil.getTagValue( rootElement, AFTER__STRINGVAR );
	      String equal = XMLUtil.getTagValue( rootElement, EQUAL_STRING );
	      String upto_string = XMLUtil.getTagValue( rootElement, UPTO__STRINGVAR );
	      String before = XMLUtil.getTagValue( rootElement, BEFORE_STRING );
	      String top = XMLUtil.getTagValue( rootElement, TOP_STRING );
	      String bottom = XMLUtil.getTagValue( rootElement, BOTTOM_STRING );
	      String percentage = XMLUtil.getTagValue( rootElement, PERCENTAGE_STRING );
	      String to = XMLUtil.getTagValue( rootElement, TO_STRING );
	      String and = XMLUtil.getTagValue( rootElement, AND_STRING );
	      String between = XMLUtil.getTagValue( rootElement, BETWEEN_STRING );
	      // The singular number words such as "hundred" and "thousand" are separate tags from the
	      // plural "hundreds" and "thousands" read above. Each pair is stored in two distinct
	      // holder properties.
	      String hundred = XMLUtil.getTagValue( rootElement, HUNDRED_STRING );
	      String thousand = XMLUtil.getTagValue( rootElement, THOUSAND_STRING );
	      String lakh = XMLUtil.getTagValue( rootElement, LAKH_STRING );
	      String crore = XMLUtil.getTagValue( rootElement, CRORE_STRING );
	      String million = XMLUtil.getTagValue( rootElement, MILLION_STRING );
	      String billion = XMLUtil.getTagValue( rootElement, BILLION_STRING );
	      String zero = XMLUtil.getTagValue( rootElement, ZERO_STRING );
	      String one_thousand = XMLUtil.getTagValue( rootElement, ONE_THOUSAND_STRING );

		  /*
		   * create DateCriteriaVariablesHolder object and stored respective datas.
		   */
	      DateCriteriaVariablesHolder dateCriteriaVariblesHolderObj = new DateCriteriaVariablesHolder();
	      // Each value read above goes straight to its setter with no check for null or empty
	      // input, so whatever XMLUtil returned for an absent tag is stored as is. There is one
	      // setter call for each of the 63 values, and no value is set twice or skipped.
	      dateCriteriaVariblesHolderObj.setCurrencyNotations( currencyNotations );
	      dateCriteriaVariblesHolderObj.setNightPatterns( nightPatterns );
	      dateCriteriaVariblesHolderObj.setPartsoftheday( partsoftheday );
	      dateCriteriaVariblesHolderObj.setoClockVariants( oClockVariants );
	      dateCriteriaVariblesHolderObj.setOrderText( orderText );
	      dateCriteriaVariblesHolderObj.setText( text );
	      dateCriteriaVariblesHolderObj.setRelative( relative );
	      dateCriteriaVariblesHolderObj.setImplict( implict );
	      dateCriteriaVariblesHolderObj.setFrom( from );
	      dateCriteriaVariblesHolderObj.setUpto( upto );
	      dateCriteriaVariblesHolderObj.setHour( hour );
	      dateCriteriaVariblesHolderObj.setMin( min );
	      dateCriteriaVariblesHolderObj.setFormatMonth( formatMonth );
	      dateCriteriaVariblesHolderObj.setFormatQuarter( formatQuarter );
	      dateCriteriaVariblesHolderObj.setFormatWeek( formatWeek );
	      dateCriteriaVariblesHolderObj.setFormatYear( formatYear );
	      dateCriteriaVariblesHolderObj.setFormatDay( formatDay );
	      dateCriteriaVariblesHolderObj.setWeekname( weekname );
	      dateCriteriaVariblesHolderObj.setMonth( month );
	      dateCriteriaVariblesHolderObj.setNumerberInText( numerberInText );
	      dateCriteriaVariblesHolderObj.setEquality( equality );
	      dateCriteriaVariblesHolderObj.setStart( start );
	      dateCriteriaVariblesHolderObj.setEnd( end );
	      dateCriteriaVariblesHolderObj.setContain( contain );
	      dateCriteriaVariblesHolderObj.setPreposition( preposition );
	      dateCriteriaVariblesHolderObj.setBelong( belong );
	      dateCriteriaVariblesHolderObj.setDataValue( dataValue );
	      dateCriteriaVariblesHolderObj.setBeginMisc( beginMisc );
	      dateCriteriaVariblesHolderObj.setWordString( wordString );
	      dateCriteriaVariblesHolderObj.setConnectors( connectors );
	      dateCriteriaVariblesHolderObj.setSigns( signs );
	      dateCriteriaVariblesHolderObj.setVariationsOfAm( variationsOfAm );
	      dateCriteriaVariblesHolderObj.setVariationsOfPm( variationsOfPm );
	      dateCriteriaVariblesHolderObj.setTensNames( tensNames );
	      dateCriteriaVariblesHolderObj.setNumNames( numNames );
	      // Single-value setters start here, in the same order as the getTagValue reads. A new tag
	      // therefore needs a constant, a read and a setter call, all three of which must use the
	      // same name.
	      dateCriteriaVariblesHolderObj.setoClock( oClock );
	      dateCriteriaVariblesHolderObj.setHours( hours );
	      dateCriteriaVariblesHolderObj.setHundreds( hundreds );
	      dateCriteriaVariblesHolderObj.setThousands( thousands );
	      dateCriteriaVariblesHolderObj.setLakhs( lakhs );
	      dateCriteriaVariblesHolderObj.setCrores( crores );
	      dateCriteriaVariblesHolderObj.setMillions( millions );
	      dateCriteriaVariblesHolderObj.setBillions( billions );
	      dateCriteriaVariblesHolderObj.setRelativespecial( relativespecial );
	      dateCriteriaVariblesHolderObj.setFrom_string( from_string );
	      dateCriteriaVariblesHolderObj.setAfter_string( after_string );
	      dateCriteriaVariblesHolderObj.setEqual( equal );
	      dateCriteriaVariblesHolderObj.setUpto_string( upto_string );
	      dateCriteriaVariblesHolderObj.setBefore( before );
	      dateCriteriaVariblesHolderObj.setTop( top );
	      dateCriteriaVariblesHolderObj.setBottom( bottom );
	      dateCriteriaVariblesHolderObj.setPercentage( percentage );
	      dateCriteriaVariblesHolderObj.setTo( to );
	      dateCriteriaVariblesHolderObj.setAnd( and );
	      dateCriteriaVariblesHolderObj.setBetween( between );
	      dateCriteriaVariblesHolderObj.setHundred( hundred );
	      dateCriteriaVariblesHolderObj.setThousand( thousand );
	      dateCriteriaVariblesHolderObj.setLakh( lakh );
	      dateCriteriaVariblesHolderObj.setCrore( crore );
	      dateCriteriaVariblesHolderObj.setMillion( million );
	      dateCriteriaVariblesHolderObj.setBillion( billion );
	      dateCriteriaVariblesHolderObj.setZero( zero );
	      dateCriteriaVariblesHolderObj.setOne_thousand( one_thousand );
	      
	      // The holder is returned only after every tag has been read and set. A caller that gets
	      // a non-null result can rely on the whole file having been processed without an
	      // exception.
	      return dateCriteriaVariblesHolderObj;
	    }
	    catch( Exception e )
	    {
	      // The exception is logged at SEVERE level with its stack trace, because the null
	      // returned next carries no detail about what went wrong.
	      LOGGER.log( Level.SEVERE, "cannot parse date criteria variable xml file", e );
	      // Returning null here means callers must check for null before using the holder, just as
	      // they must for a null path.
	      return null;
	    }
	  }
	  // This is reached only when pathToXML is null, because the non-null branch always returns
	  // from inside the try or the catch.
	  return null;
  }

  
}
