/*
 * Three follow-up levels. FollowupDetails assigns DEFAULT when it is given no level.
 */
package com.zoho.nlp.conversation.classifier;

public enum FollowupLevel{
    LEVEL_1,
    LEVEL_2,
    DEFAULT
}
