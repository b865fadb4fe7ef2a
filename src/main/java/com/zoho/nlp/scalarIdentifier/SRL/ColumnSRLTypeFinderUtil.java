package com.zoho.nlp.scalarIdentifier.SRL;

import com.zoho.nlp.scalarIdentifier.datamodel.Function;

public class ColumnSRLTypeFinderUtil {
	
	// Primary columns get NONE; every other column stays unidentified.
	public static ColumnSRLFunctionType findSRLFunctionType(Function ddf,Function dmf,Boolean isPrimary){
		if(isPrimary){
			return ColumnSRLFunctionType.NONE;
		}
		return ColumnSRLFunctionType.UNIDENTIFIED;
	}
	
}
