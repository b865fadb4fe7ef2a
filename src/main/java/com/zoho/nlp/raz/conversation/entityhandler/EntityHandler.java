/*
 * Declares the operations a handler offers for one kind of entity within a collection: merging a
 * previous and a current collection, and adding, removing or replacing a single entity.
 */
package com.zoho.nlp.raz.conversation.entityhandler;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.raz.conversation.util.QDEntityAdder;
import com.zoho.nlp.raz.conversation.util.QDEntityRemover;
import com.zoho.nlp.util.Entity;
import com.zoho.nlp.util.EntityCollection;

public interface EntityHandler<T extends Entity, R extends EntityCollection> {

	public R merge(R prevCollection, R currCollection, DBDetails dbDetails);

	public int add(T entity, QDEntityAdder adder);

	public void remove(T entity, QDEntityRemover remover);

	public void replace(R collection, T prevEntity, T currEntity);

}
