package com.zoho.nlp.raz.interpretation.explicitentities.criteriavalueupdation;

import com.zoho.nlp.scalarIdentifier.datamodel.Type;
import com.zoho.nlp.scalarIdentifier.valueconvertion.ValueConvertor;
import com.zoho.nlp.translation.datastructure.numeric.NumericCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericIndvCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericRangeCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * To update numerical criteria values
 *
 */
public class NumericCriteriaValueUpdater implements CriteriaValueUpdater<NumericCriteria> {

	/**
	 * To update the numeric criteria value to the given unit type
	 */
	@Override
	public NumericCriteria updateCriteriaValueBasedonType(String unitType,NumericCriteria transCriteria) {
		// A null unit type leaves the criteria untouched and returns it as given.
		if (unitType != null) {
			if (transCriteria.getNumericIndvCriteria() != null) {
				for (NumericIndvCriteria numericIndvCriteria : transCriteria.getNumericIndvCriteria()) {
					// Reassigning the loop variable has no effect on the list; the update works
					// only because the helper mutates each criterion in place.
					numericIndvCriteria = updateNumericIndvCriteria(unitType,numericIndvCriteria);
				}
			}
			if (transCriteria.getNumericRangeCriteria() != null) {
				for (NumericRangeCriteria numericRangeCriteria : transCriteria.getNumericRangeCriteria()) {
					numericRangeCriteria = updateNumericRangeCriteria(unitType,numericRangeCriteria);
				}
			}
		}
		
		return transCriteria;
	}

	/**
	 * 
	 * @param unitType
	 * @param numericIndvCriteria
	 * @return {@link NumericIndvCriteria}
	 */
	private NumericIndvCriteria updateNumericIndvCriteria(String unitType,NumericIndvCriteria numericIndvCriteria) {
		//updating the converted numeric value
		Double value = numericIndvCriteria.getNumValue();
		// With a unit, the value converts from the criterion's own unit to the target; without
		// one, the single-unit overload of convert is used.
		if (numericIndvCriteria.getUnit() != null) {
			value = ValueConvertor.convert(value,
					preprocessString(numericIndvCriteria.getUnit().getLeafTypeString()),
					preprocessString(unitType));
		} 
		else
		{
			value = ValueConvertor.convert(value,preprocessString(unitType));
		}
		// A null conversion result keeps the original value rather than storing null.
		if(value != null)
		{
		   numericIndvCriteria.addNumValue(value);
		}
		return numericIndvCriteria;
	}
	
	/**
	 * 
	 * 
	 * @param unitType
	 * @param numericRangeCriteria
	 * @return {@link NumericRangeCriteria}
	 */
	private NumericRangeCriteria updateNumericRangeCriteria(String unitType,NumericRangeCriteria numericRangeCriteria)
	{
		if(numericRangeCriteria.getStartValue() != null)
		{
			// Start and end are each converted as individual criteria, so a range like 5 to 10
			// gets both bounds converted to the same target unit.
			numericRangeCriteria.addStartValue(updateNumericIndvCriteria(unitType, numericRangeCriteria.getStartValue()));
		}
		if(numericRangeCriteria.getEndValue() != null)
		{
			numericRangeCriteria.addEndValue(updateNumericIndvCriteria(unitType, numericRangeCriteria.getEndValue()));
		}
		
		return numericRangeCriteria;
	}

	/**
	 * 
	 * @param transCriteria
	 * @return category of object {@link NumericCriteria}
	 */
	@Override
	public Type[] getCategory(NumericCriteria transCriteria) {
		// getting the categories from the given input transcriteria
		List<Type> categoryString = new ArrayList<>();
		// As in the updater, either criteria list may be null and is then skipped.
		if (transCriteria.getNumericIndvCriteria() != null) {
			for (NumericIndvCriteria numericIndvCriteria : transCriteria.getNumericIndvCriteria()) {
				if (numericIndvCriteria.getUnit() != null) {
					categoryString.add(numericIndvCriteria.getUnit());
				}
			}
		}
		// Each range can contribute up to two entries, so the result may hold duplicate types, one
		// per unit seen.
		if (transCriteria.getNumericRangeCriteria() != null) {
			for (NumericRangeCriteria numericRangeCriteria : transCriteria.getNumericRangeCriteria()) {
				if (numericRangeCriteria.getStartValue() != null) {
					if (numericRangeCriteria.getStartValue().getUnit() != null) {
						categoryString.add(numericRangeCriteria.getStartValue().getUnit());
					}
				}
				if (numericRangeCriteria.getEndValue() != null) {
					if (numericRangeCriteria.getEndValue().getUnit() != null) {
						categoryString.add(numericRangeCriteria.getEndValue().getUnit());
					}
				}
			}
		}
		return categoryString.toArray(new Type[categoryString.size()]);
	}
	
	/**
	 * To preprocess string 
	 * 
	 * @param text
	 * @return
	 */
	private String preprocessString(String text)
	{
		//Replacing unit underscore to space
		if(text.contains("_"))
		{
			// replaceAll takes a regex, but underscore has no special meaning there, so
			// "square_feet" becomes "square feet".
			text = text.replaceAll("_", " ");
		}
		return text;
	}

}
