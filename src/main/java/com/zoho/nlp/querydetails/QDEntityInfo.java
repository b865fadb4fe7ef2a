/*
 * Describes one entity found in a query: its tokens, the metadata it was matched to, its span,
 * flags for selection, trash checking and implicitness, a conversation action, an id and a type.
 * Jackson serializes it under short names through a named filter. childType records the concrete
 * subclass so that it appears in the output. The Entity methods let generic code read the single
 * span and the metadata array and rewrite them through functions.
 */
package com.zoho.nlp.querydetails;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.conversation.Action;
import com.zoho.nlp.datamodel.meta.ColumnDetails;
import com.zoho.nlp.util.Entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * Serializing this class needs an ObjectMapper whose filter provider knows the id
 * qdEntityInfoFilter; by default Jackson fails without it.
 */
@JsonFilter("qdEntityInfoFilter")
public class QDEntityInfo implements Cloneable, Entity
{
	@JsonProperty( "tk" )
	private String[] tokens;
	
	@JsonProperty( "mt" )
	private MetaDataInfo[] metaDataInformationArr;
	
	@JsonProperty( "sp" )
	private Span span;
	
	/**
	 * NON_DEFAULT leaves this flag out of the JSON when it is null or false.
	 */
	@JsonProperty( "sd" )
	@JsonInclude( value = JsonInclude.Include.NON_DEFAULT)
	private Boolean isSelected;
	
	@JsonProperty( "tc" )
	private Boolean enableThrashcheck;
	
	@JsonProperty( "ca" )
	private Action convAction;
	
	@JsonProperty( "id" )
	private Integer id;
	
	@JsonProperty( "@type" )
	private QDEntityType entityType;

	@JsonProperty( "im" )
	@JsonInclude( value = JsonInclude.Include.NON_DEFAULT)
	private Boolean implicitEntity;
	
	/**
	 * Set from the runtime class during construction, so a QDCommonEntity instance holds the
	 * subclass name rather than this class's name.
	 */
	public final String childType = this.getClass().getName();
	
	/**
	 * Keeps the tokens as given, which may be null, and sets the defaults: trash check on, not
	 * selected, not implicit.
	 */
	public QDEntityInfo(String[] names)
	{
		this.tokens = names;
		this.metaDataInformationArr = null;
		this.span = null;
		this.enableThrashcheck = true;
		this.isSelected = false;
		this.implicitEntity = false;
	}
	
	public QDEntityInfo()
	{
		this.tokens = null;
		this.metaDataInformationArr = null;
		this.span = null;
		this.enableThrashcheck = true;
		this.isSelected = false;
		this.implicitEntity = false;
	}
	
	public void setImplicitEntity(Boolean isImplicitEntity) 
	{
		this.implicitEntity = isImplicitEntity;
	}
	
	public void setEntityType(QDEntityType entityType) 
	{
		this.entityType = entityType;
	}
	
	public void setSelected(Boolean selectedColumn) 
	{
		this.isSelected = selectedColumn;
	}
	
	public void setMetaDataInformation(MetaDataInfo[] fieldDetails) 
	{
		this.metaDataInformationArr = fieldDetails;
	}
	public void appendColumnDetails(ColumnDetails[] fieldDetails) 
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}
	
	public MetaDataInfo[] getMetaDataInformation() 
	{
		return this.metaDataInformationArr;
	}

	public void setSpan(Span span) 
	{
		this.span = span;
	}
	
	public void setThrashedEntityCheckEnabled(Boolean thrashEntityCheck) 
	{
		this.enableThrashcheck = thrashEntityCheck;
	}

	public Span getSpan() 
	{
		return this.span;
	}
	
	public void setTokens(String[] tokens)
	{
		setTokens(tokens,false);
	}
	
	/**
	 * Stores the array only when none is held yet or isAddedFwd is true. Otherwise it logs at INFO
	 * and keeps the old array, so a second plain setTokens call has no effect.
	 */
	public void setTokens(String[] tokens, Boolean isAddedFwd)
	{
		if( this.tokens == null || isAddedFwd )
		{
			this.tokens = tokens;
		}
		else
		{
			Logger.getLogger( QDEntityInfo.class.getName() ).log( Level.INFO, "Cannot add multiple columns to a criteria. " );
		}
	}

	
	public Integer getId()
	{
		return this.id;
	}
	
	public void setId(Integer id)
	{
		this.id = id;
	}

	
	public String[] getTokens() 
	{
		return this.tokens;
	}
	
	public String getChildType()
	{
		return childType;
	}
	
	public Boolean isThrashedEntityCheckEnabled() 
	{
		return this.enableThrashcheck;
	}

	public Boolean isSelected() 
	{
		return this.isSelected;
	}
	
	public QDEntityInfo cloneQDEntityInfo() throws CloneNotSupportedException 
	{
		return this.clone();
	}

	public Action getConvAction() 
	{
		return convAction;
	}
	
	public QDEntityType getEntityType() 
	{
		return entityType;
	}

	public void setConvAction(Action convEvent) 
	{
		this.convAction = convEvent;
	}

	public Boolean isImplicitEntity() 
	{
		return this.implicitEntity;
	}
	
	/**
	 * Returns a new list with zero or one element, since an entity holds at most one span.
	 */
	@Override
	public java.util.List<Span> getSpans()
	{
		List<Span>spans=new ArrayList<>();
		if(span!=null)
		spans.add(span);
		return spans;
	}



	/**
	 * The function is not called when there is no span, so it need not handle null.
	 */
	@Override
	public void setSpans(java.util.function.Function<Span, Span> function)
	{
		if(span!=null) {
		span=function.apply(this.span);
		}
	}

	@Override
	public MetaDataInfo[] getMetas()
	{
		return this.getMetaDataInformation();
	}

	/**
	 * The function receives the current array, which may be null, and its result, null included,
	 * replaces that array.
	 */
	@Override
	public void setMetas(java.util.function.Function<MetaDataInfo[], MetaDataInfo[]> function)
	{
		MetaDataInfo[] newMetas=function.apply(this.getMetas());
		this.setMetaDataInformation(newMetas);
	}
	
	/**
	 * Shallow Copy
	 * @return
	 * @throws CloneNotSupportedException
	 */
	@Override
	public QDEntityInfo clone() throws CloneNotSupportedException 
	{
		// Object.clone first copies every field by reference, including entity type, implicit flag
		// and childType. The span is then replaced by a new Span with the same start, end, type
		// and probability. The metadata array is replaced by a same-length copy whose elements are
		// still shared.
		QDEntityInfo clonedQDEntityInfo = (QDEntityInfo) super.clone();
		clonedQDEntityInfo.setId(this.id);
		clonedQDEntityInfo.setTokens((this.getTokens() != null) ? this.getTokens().clone() : null);
		if(this.span != null) {
			clonedQDEntityInfo.setSpan(new Span(this.span.getStart(), this.span.getEnd(), this.span.getType(), this.span.getProb()));
		}
		clonedQDEntityInfo.setConvAction(this.convAction);
		clonedQDEntityInfo.setThrashedEntityCheckEnabled(this.enableThrashcheck);
		clonedQDEntityInfo.setSelected(this.isSelected);
		clonedQDEntityInfo.setTokens(this.tokens);
		clonedQDEntityInfo.setMetaDataInformation(this.metaDataInformationArr != null ? Arrays.copyOf(this.metaDataInformationArr,this.metaDataInformationArr.length) : null);
		return clonedQDEntityInfo;
	}
}
