package com.zoho.nlp.raz.interpretation.explicitentities.criteriavalueupdation;

import com.zoho.nlp.scalarIdentifier.datamodel.Type;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericCriteria;

/**
 * To update the criteria values in the explicit criteria
 *
 * @param <T>
 */
public interface CriteriaValueUpdater<T extends StandardCriteria> {
	
	/**
	 * To update the criteria value present in the explicit criteria
	 * 
	 * @param unitType
	 * @param transCriteria
	 * @return
	 */
	T updateCriteriaValueBasedonType(String unitType,T transCriteria);
	
	/**
	 * To get the category from the criteria
	 * 
	 * @param transCriteria
	 * @return list of category
	 */
	Type[] getCategory(T transCriteria);

	/**
	 * Only numeric criteria have an updater; any other criteria type yields null, so callers must
	 * check the result before use.
	 */
	static CriteriaValueUpdater getInstance(StandardCriteria standardCriteria)
	{
		// return new instance for criteriavalueupdater based on the standardCriteria type
		if(standardCriteria instanceof NumericCriteria)
		{
			return new NumericCriteriaValueUpdater();
		}
		
		return null;
	}
}
