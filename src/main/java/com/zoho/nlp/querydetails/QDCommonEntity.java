/*
 * Query-detail entity for a common entity, carrying a type string, an int value and a modified
 * time in milliseconds, which Jackson serializes under short keys.
 */
package com.zoho.nlp.querydetails;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;

public class QDCommonEntity extends QDEntityInfo
{
	@JsonProperty( "cet" )
	private String commonEntityType;
	@JsonProperty( "cev" )
	private int value;
	@JsonProperty( "cem" )
	private Long milliseconds;
	
	/**
	 * Every instance gets the entity type COMMON_ENTITY here; the no-argument constructor passes a
	 * null id.
	 */
	public QDCommonEntity(Integer num) 
	{
		super.setId(num);
		super.setEntityType(RAZQDEntityType.COMMON_ENTITY);
	}
	
	public QDCommonEntity()
	{
		this(null);
	}
	
	public void setCommonEntityType(String entityType) 
	{
		this.commonEntityType = entityType;
	}
	
	public String getCommonEntityType() 
	{
		return this.commonEntityType;
	}
	
	public int getValue() 
	{
		return this.value;
	}
	
	public void setValue(int value) 
	{
		this.value = value;
	}
	
	public Long getModifiedTimeInMilliseconds() 
	{
		return this.milliseconds;
	}

	public void setModifiedTimeInMilliseconds(Long milliseconds) 
	{
		this.milliseconds = milliseconds;
	}
	
}
