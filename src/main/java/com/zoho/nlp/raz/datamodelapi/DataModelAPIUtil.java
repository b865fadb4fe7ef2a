/*
 * Thin static and instance wrappers over DataModelAPI.getMetaCandidatesByType, each choosing a
 * type set from RAZConstants (dimension, measure, date, best dimension or best measure) and
 * wrapping the returned array as a list. Every call passes Boolean.TRUE as the second argument,
 * and the request parameter is never read. The table-scoped variants forward cluster and table
 * IDs; the others pass only the database details.
 */
package com.zoho.nlp.raz.datamodelapi;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.raz.util.RAZConstants;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class DataModelAPIUtil {

    /**
     * Arrays.asList gives a fixed-size list backed by the array, so add or remove throws
     * UnsupportedOperationException, and a null array from the API throws NullPointerException
     * here.
     */
    public static List<MetaDataInfo> getAllDimensions(DBDetails dBDetails, HttpServletRequest request) throws Exception {
        MetaDataInfo[] metaDataInformationArr = DataModelAPI.getMetaCandidatesByType(RAZConstants.DIMENSION_TYPE_SET, Boolean.TRUE, dBDetails);
        return Arrays.asList(metaDataInformationArr);
    }

    /**
     * Takes no cluster ID and passes none on, so this makes the same call as getAllDimensions.
     */
    public static List<MetaDataInfo> getAllDimensionsFromCluster(DBDetails dBDetails, HttpServletRequest request) throws Exception {
        MetaDataInfo[] metaDataInformationArr = DataModelAPI.getMetaCandidatesByType(RAZConstants.DIMENSION_TYPE_SET, Boolean.TRUE, dBDetails);
        return Arrays.asList(metaDataInformationArr);
    }

    /**
     * Uses the overload that also receives clusterID and tableID, narrowing candidates to that
     * table.
     */
    public static List<MetaDataInfo> getAllDimensionsFromTable(DBDetails dBDetails, Long clusterID, Long tableID, HttpServletRequest request) throws Exception {
        MetaDataInfo[] metaDataInformationArr = DataModelAPI.getMetaCandidatesByType(RAZConstants.DIMENSION_TYPE_SET, Boolean.TRUE, dBDetails, clusterID, tableID);
        return Arrays.asList(metaDataInformationArr);
    }

    /**
     * Same pattern as getAllDimensions, with the measure type set.
     */
    public static List<MetaDataInfo> getAllMeasures(DBDetails dBDetails, HttpServletRequest request) throws Exception {
        MetaDataInfo[] metaDataInformationArr = DataModelAPI.getMetaCandidatesByType(RAZConstants.MEASURE_TYPE_SET, Boolean.TRUE, dBDetails);
        return Arrays.asList(metaDataInformationArr);
    }

    /**
     * Takes no cluster ID, so this makes the same call as getAllMeasures.
     */
    public static List<MetaDataInfo> getAllMeasuresFromCluster(DBDetails dBDetails, HttpServletRequest request) throws Exception {
        MetaDataInfo[] metaDataInformationArr = DataModelAPI.getMetaCandidatesByType(RAZConstants.MEASURE_TYPE_SET, Boolean.TRUE, dBDetails);
        return Arrays.asList(metaDataInformationArr);
    }

    /**
     * Forwards clusterID and tableID to the scoped overload with the measure type set.
     */
    public static List<MetaDataInfo> getAllMeasuresFromTable(DBDetails dBDetails, Long clusterID, Long tableID, HttpServletRequest request) throws Exception {
        MetaDataInfo[] metaDataInformationArr = DataModelAPI.getMetaCandidatesByType(RAZConstants.MEASURE_TYPE_SET, Boolean.TRUE, dBDetails, clusterID, tableID);
        return Arrays.asList(metaDataInformationArr);
    }

    /**
     * Same pattern, with the date type set.
     */
    public static List<MetaDataInfo> getAllDateColumns(DBDetails dBDetails, HttpServletRequest request) throws Exception {
        MetaDataInfo[] metaDataInformationArr = DataModelAPI.getMetaCandidatesByType(RAZConstants.DATE_TYPE_SET, Boolean.TRUE, dBDetails);
        return Arrays.asList(metaDataInformationArr);
    }

    /**
     * Takes no cluster ID, so this makes the same call as getAllDateColumns.
     */
    public static List<MetaDataInfo> getAllDateColumnsFromCluster(DBDetails dBDetails, HttpServletRequest request) throws Exception {
        MetaDataInfo[] metaDataInformationArr = DataModelAPI.getMetaCandidatesByType(RAZConstants.DATE_TYPE_SET, Boolean.TRUE, dBDetails);
        return Arrays.asList(metaDataInformationArr);
    }

    /**
     * Forwards clusterID and tableID to the scoped overload with the date type set.
     */
    public static List<MetaDataInfo> getAllDateColumnsFromTable(DBDetails dBDetails, Long clusterID, Long tableID, HttpServletRequest request) throws Exception {
        MetaDataInfo[] metaDataInformationArr = DataModelAPI.getMetaCandidatesByType(RAZConstants.DATE_TYPE_SET, Boolean.TRUE, dBDetails, clusterID, tableID);
        return Arrays.asList(metaDataInformationArr);
    }

    /**
     * Unlike the methods above this one is not static, so callers need a DataModelAPIUtil
     * instance.
     */
    public List<MetaDataInfo> getAllBestDimensions(DBDetails dBDetails, HttpServletRequest request) throws Exception {
        MetaDataInfo[] metaDataInformationArr = DataModelAPI.getMetaCandidatesByType(RAZConstants.BEST_DIMENSION_TYPE_SET, Boolean.TRUE, dBDetails);
        return Arrays.asList(metaDataInformationArr);
    }

    /**
     * Instance method using the best-measure type set, unscoped by cluster or table.
     */
    public List<MetaDataInfo> getAllBestMeasures(DBDetails dBDetails, HttpServletRequest request) throws Exception {
        MetaDataInfo[] metaDataInformationArr = DataModelAPI.getMetaCandidatesByType(RAZConstants.BEST_MEASURE_TYPE_SET, Boolean.TRUE, dBDetails);
        return Arrays.asList(metaDataInformationArr);
    }

}
