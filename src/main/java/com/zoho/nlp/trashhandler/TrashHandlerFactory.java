/*
 * Returns the TrashHandler that NLPUtil supplies, or a new DefaultTrashHandler when NLPUtil
 * returns null; that fallback's method throws on every call.
 */
package com.zoho.nlp.trashhandler;

import com.zoho.nlp.util.NLPUtil;

public class TrashHandlerFactory {

    public static TrashHandler getTrashHandler() {
        TrashHandler trashHandler = NLPUtil.getNLPTrashHandler();
        if (trashHandler != null) {
            return trashHandler;
        }
        return new DefaultTrashHandler();
    }
}
