/*
 * Turns an IMChannelAPIParams instance into a JSON string and back with Jackson, logging any
 * failure at SEVERE rather than throwing it.
 */
package com.zoho.nlp.raz.imchannels;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ObjectJSONConversion {
    private static final Logger LOGGER = Logger.getLogger(ObjectJSONConversion.class.getName());
    
    public static String objectToJSONConversion (IMChannelAPIParams iMChannelRedisDataHolder) {
        String convertedString = null;
        // A new ObjectMapper is built on each call; none is shared between calls.
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            convertedString = objectMapper.writeValueAsString(iMChannelRedisDataHolder);
        }
        catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception while converting Object to String", ex);
        }
        // Stays null if serialization fails.
        return convertedString;
    }
    
    public static Object jsonToObjectConversion (String redisData, IMChannelAPIParams iMChannelRedisDataHolder) {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            if(redisData!=null)
            {
                // Reassigns only the local parameter, so the caller's object is untouched; when
                // redisData is null or parsing fails, the holder passed in comes back unchanged,
                // and because the return type is Object callers must cast it.
                iMChannelRedisDataHolder = objectMapper.readValue(redisData, IMChannelAPIParams.class);
            }
        }
        catch (Exception ex){
            LOGGER.log(Level.SEVERE, "Exception while converting String to Object", ex);
        }
        return iMChannelRedisDataHolder;
    }
}
