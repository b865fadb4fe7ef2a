/*
 * Builds namespaced attribute keys by putting a constant prefix and an underscore before a caller
 * key. It also hands out sequential IDs through NLPThreadLocal's attribute map.
 */
package com.zoho.nlp.threadlocal;

public class NLPThreadLocalUtil {

    public static String getDBMetaDictThreadLocalKey(String key) {

        // A null key yields null rather than the prefix with the text null appended.
        if (key != null) {

            return NLPThreadLocalConstants.THREADLOCAL_KEY_DBMETADICT + "_" + key;
        }
        return null;
    }

    public static String getDBDataDictThreadLocalKey(String key) {

        if (key != null) {

            return NLPThreadLocalConstants.THREADLOCAL_KEY_DBDATADICT + "_" + key;
        }
        return null;
    }

    public static Integer getUniqueID() {

        // The first call stores 1 and returns 0, the next returns 1 and stores 2. The counter
        // lives in the attribute map, so it restarts after init or close, and while the scope is
        // closed every call returns 0.
        if (NLPThreadLocal.hasAttribute(NLPThreadLocalConstants.THREADLOCAL_KEY_UNIQUEID)) {

            Integer uniqueID = (Integer) NLPThreadLocal.getAttribute(NLPThreadLocalConstants.THREADLOCAL_KEY_UNIQUEID);
            NLPThreadLocal.setAttribute(NLPThreadLocalConstants.THREADLOCAL_KEY_UNIQUEID, uniqueID + 1);
            return uniqueID;

        } else {

            NLPThreadLocal.setAttribute(NLPThreadLocalConstants.THREADLOCAL_KEY_UNIQUEID, 1);
            return 0;
        }
    }

    public static String getNLPDataModelThreadLocalKey(String key) {

        if (key != null) {

            return NLPThreadLocalConstants.THREADLOCAL_KEY_NLPDATAMODEL + "_" + key;
        }
        return null;
    }

    public static String getChartArchiveThreadLocalKey(String key) {

        if (key != null) {

            return NLPThreadLocalConstants.THREADLOCAL_KEY_CHART_ARCHIVE + "_" + key;
        }
        return null;
    }
}
