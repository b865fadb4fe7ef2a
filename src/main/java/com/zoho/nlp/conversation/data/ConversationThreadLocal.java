/*
 * Keeps one ConversationHistory per thread, which the Jackson deserializers read to get the
 * DBDetails of the conversation being decoded. Callers fill it with init or setUserConversation
 * before decoding and drop it with cleanAll.
 */
package com.zoho.nlp.conversation.data;

/*
 * ConversationThreadlocal provides the managed object for the corresponding threads.
 *
 */
public class ConversationThreadLocal {
    
    private static ThreadLocal<ConversationHistory> conversationThreadLocal = new ThreadLocal<ConversationHistory>() {
        @Override
        protected ConversationHistory initialValue() {
            // Gives each thread an empty history when nothing was set, so getUserConversation
            // returns an object whose DBDetails are null instead of returning null itself.
            return new ConversationHistory();
        }
    };
    
    public static void init(ConversationHistory userConversation){
        cleanAll();
        setUserConversation(userConversation);
    }
    
    public static void setUserConversation(ConversationHistory userConversation){
        conversationThreadLocal.set(userConversation);
    }
    public static ConversationHistory getUserConversation(){
        return conversationThreadLocal.get();
    }
    
    public static void cleanAll(){
        conversationThreadLocal.remove();
    }

}
