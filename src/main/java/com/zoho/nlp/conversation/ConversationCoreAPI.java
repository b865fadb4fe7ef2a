/*
 * Declares the conversation operations the NLP core offers. Most methods take a DBDetails, so
 * their results depend on the data source given. Serialize and deserialize methods come in pairs,
 * for meta data, resolve information and span types. getConversationDetails takes no arguments and
 * returns a ConversationDetails object.
 */
package com.zoho.nlp.conversation;

import com.fasterxml.jackson.databind.jsontype.NamedType;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.conversation.classifier.SkillDetails;
import com.zoho.nlp.conversation.skills.action.ActionSkillMatchesHandler;
import com.zoho.nlp.conversation.skills.action.EntityResolvedInformation;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.ASEngine;
import com.zoho.nlp.querydetails.QueryDetails;

/**
 * Conversation entry points of the NLP core: skill classification, the state of the last request,
 * and the codes used to (de)serialize query details.
 */
public interface ConversationCoreAPI {

    SkillDetails getSkillDetails(String query, SkillDetails scopedSkillDetails, ActionSkillMatchesHandler actionSkillMatchesHandler, DBDetails dbDetails, Object serviceContext);

    ConversationDetails getConversationDetails();

    NamedType[] getSerializableQDNamedTypesArr();

    ASEngine getASEngineImpl(DBDetails dbDetails);

    void updateStats(DBDetails dbDetails);

    String serializeMetaDataInfo(DBDetails dbDetails, MetaDataInfo metaDataInfo);

    String serializeResolveInfo(DBDetails dbDetails, EntityResolvedInformation entityResolvedInformation);

    MetaDataInfo deSerializeMetaDataInfo(DBDetails dBDetails, String virtualID);

    EntityResolvedInformation deSerializeResolveInformation(DBDetails dBDetails, String virtualID);

    MetaDataInfo deSerializeMetaDataInfoUsingTableAndColumnName(DBDetails dBDetails, String tableColName);

    /**
     * serializeSpanType and deSerializeSpanType convert between a span type string and an Integer
     * code.
     */
    Integer serializeSpanType(String type);

    String deSerializeSpanType(Integer code);

    QueryDetails getQueryDetails(String request, DBDetails dbDetails);
}
