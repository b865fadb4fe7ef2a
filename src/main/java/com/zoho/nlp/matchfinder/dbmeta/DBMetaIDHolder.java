/*
 * Wraps an IDHolder together with a meta-type byte and an index byte, and passes cluster, column
 * and table ID lookups through to the wrapped holder. Equality, hashing and cloning cover all
 * three fields, so two wrappers of the same IDs that differ in meta type or index are distinct
 * keys.
 */
package com.zoho.nlp.matchfinder.dbmeta;

import com.zoho.nlp.matchfinder.idholder.dbmeta.AbstractDBMetaIDHolder;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.io.Serializable;
import java.util.Objects;

public class DBMetaIDHolder extends AbstractDBMetaIDHolder implements Serializable {
	private IDHolder idHolder;
	private byte metaType;
	private byte index;
	
	public DBMetaIDHolder(IDHolder idHolder, byte metaType, byte index) {
		this.idHolder = idHolder;
		this.metaType = metaType;
		this.index = index;
	}

	@Override
	public Long getClusterID() {
		return idHolder.getClusterID();
	}

	@Override
	public Long getColumnID() {
		return idHolder.getColumnID();
	}

	@Override
	public Long getTableID() {
		return idHolder.getTableID();
	}

	public IDHolder getIDHolder() {
		return idHolder;
	}
	@Override
	public int getMem() {
		// The memory figure reports the wrapped holder's figure plus one.
		return idHolder.getMem()+1;
	}
	@Override
	public byte getIndex() {
		return index;
	}
	@Override
	public byte getMetaType() {
		return metaType;
	}
	@Override
	public String toString()
	{
		return idHolder.toString()+" MetaType:"+metaType+" index:"+index;
	}
	@Override
	public boolean equals(Object dataIDHolderObj)
	{
		// The instanceof test rejects null and any class that is not DBMetaIDHolder, so those
		// inputs return false.
		if(dataIDHolderObj instanceof DBMetaIDHolder)
		{
			DBMetaIDHolder testDBMetaIDHolder = (DBMetaIDHolder) dataIDHolderObj;
			IDHolder testIDHolder=testDBMetaIDHolder.getIDHolder();
			if(testIDHolder.equals(idHolder) && index == testDBMetaIDHolder.getIndex() && metaType == testDBMetaIDHolder.getMetaType() )
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// The hash mixes the same three fields that equals compares, and Objects.hashCode returns
		// 0 for a null holder.
		int hash = 7;
		hash = 73 * hash + Objects.hashCode(this.idHolder);
		hash = 73 * hash + this.metaType;
		hash = 73 * hash + this.index;
		return hash;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// The wrapped holder is cloned as well, and the two bytes are copied by value.
		IDHolder clonedIDHolder=(IDHolder) idHolder.clone();
		return new DBMetaIDHolder(clonedIDHolder, metaType, index);
	}
}
