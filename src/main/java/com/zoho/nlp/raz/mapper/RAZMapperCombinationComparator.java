/*
 * Orders mapper combinations by the column IDs they map. Measures are compared first, then
 * dimensions, then criteria, and a later group is used only on a tie. Within a group, a smaller
 * group sorts first, and groups of the same size are decided by the first differing column ID.
 */
package com.zoho.nlp.raz.mapper;

import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.mapper.MapperUtil;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;

import java.util.Comparator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RAZMapperCombinationComparator implements Comparator<MapperCombination>
{
	
	private static final Logger LOGGER = Logger.getLogger(RAZMapperCombinationComparator.class.getName());
	
	/**
	 * Compares two groups position by position by metadata column ID, and skips any position where
	 * either ID is null. Example: [5, 7] against [5, 9] returns -1 from Long.compareTo, while [5,
	 * null] against [5, 9] gives 0.
	 */
	private int compareColumnDetails( EntityInfo [] entityInformationArr1,  EntityInfo [] entityInformationArr2  )
	{
		int value = 0;
		
		Integer baseArrlength = entityInformationArr1.length;
		
		Integer comparingArrLength = entityInformationArr2.length;
		
		if( baseArrlength == comparingArrLength )
		{
			for( int i = 0; i < entityInformationArr1.length; ++i )
			{
				Long columnID1 = entityInformationArr1[ i ].getMetaDataInformation().getColumnID();
				
				Long columnID2 = entityInformationArr2[ i ].getMetaDataInformation().getColumnID();
				
				if( columnID1 != null &&
						columnID2 != null )
				{
					value = columnID1.compareTo( columnID2 );
						
					if( value != 0 )
					{
						return value;
					}
				}
			}
		}
		else
		{
			// When the sizes differ, the shorter group sorts first; for example, lengths 1 and 2
			// give -1.
			value = baseArrlength.compareTo( comparingArrLength );
		}
		return value;
	}
	
	@Override
	public int compare( MapperCombination m1, MapperCombination m2 ) 
	{
		int comparedValue = 0;
		
		try
		{
			// All six groups are extracted before the null check on m1 and m2.
			EntityInfo [] m1MeasureEntityInfoArr = MapperUtil.getTargetEntityInfo( m1, RAZQDEntityType.MEASURE );
			
			EntityInfo [] m2MeasureEntityInfoArr = MapperUtil.getTargetEntityInfo( m2, RAZQDEntityType.MEASURE );
			
			EntityInfo [] m1DimensionEntityInfoArr = MapperUtil.getTargetEntityInfo( m1, RAZQDEntityType.DIMENSION );
			
			EntityInfo [] m2DimensionEntityInfoArr = MapperUtil.getTargetEntityInfo( m2, RAZQDEntityType.DIMENSION );
			
			EntityInfo [] m1CriteriaEntityInfoArr = MapperUtil.getTargetEntityInfo( m1, RAZQDEntityType.CRITERIA );
			
			EntityInfo [] m2CriteriaEntityInfoArr = MapperUtil.getTargetEntityInfo( m2, RAZQDEntityType.CRITERIA );
			
			if( m1 != null &&
					m2 != null )
			{
				// Compare Measure
				comparedValue = compareColumnDetails( m1MeasureEntityInfoArr, m2MeasureEntityInfoArr  );
				
				if( comparedValue == 0 )
				{
					// compare Dimensions
					comparedValue = compareColumnDetails( m1DimensionEntityInfoArr,m2DimensionEntityInfoArr );
				}
				
				if( comparedValue == 0 )
				{
					comparedValue = compareColumnDetails( m1CriteriaEntityInfoArr, m2CriteriaEntityInfoArr );
				}
			}
		}
		catch( Exception e ) 
		{
			// On failure, the value reached so far is returned (0 if no group had been compared
			// yet), and the error is logged.
			LOGGER.log( Level.SEVERE, "Exception occured while doing compare operation for 2 mapper combinations", e );
		}
		return comparedValue;
	}
}
