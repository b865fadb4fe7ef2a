package com.zoho.nlp.analytics.narration;

import com.zoho.nlp.analytics.interpretation.VisualizationType;
import com.zoho.nlp.analytics.narration.dataHolder.InterpretedQuery;
import com.zoho.nlp.dataholder.IColumn;
import com.zoho.nlp.dataholder.ICriteria;
import com.zoho.nlp.dataholder.IDimension;
import com.zoho.nlp.dataholder.IMeasure;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.trashhandler.TrashedEntityDetails;
import java.util.List;
import java.util.logging.Logger;
import org.json.JSONException;

/**
 * Builds interpreted queries and their narration from measures, dimensions and criteria.
 */
public abstract class NarrationEngine1 {

    /**
     * This list of measures present in narration
     */
    private List<IMeasure> measures;
    /**
     * This list of dimensions present in narration
     */
    private List<IDimension> dimensions;
    /**
     * This list of criteria present in narration
     */
    private List<ICriteria> criteria;
    /**
     * Whether to handle narration with index
     */
    private boolean withIndex;
    /**
     * Whether to intialize threadlocal
     */
    private boolean initializeThreadLocal;
    /**
     * Logger variable
     */
    private static final Logger LOGGER = Logger.getLogger(NarrationEngine1.class.getName());

    /**
     * Default constructor to initialize NarrationEngine with index and with default threadlocals
     */
    public NarrationEngine1() {
        this.withIndex = Boolean.TRUE;
        this.initializeThreadLocal = Boolean.TRUE;
    }

    /**
     * This construtor is used to initialize NarrationEngine with contructor
     * @param withIndex whether to give narration with index or not
     * @param initializeThreadLocal whether to initialize threadlocal or not
     */
    public NarrationEngine1(Boolean withIndex, Boolean initializeThreadLocal) {
        // Both arguments are boxed Booleans unboxed into primitive fields, so passing null throws
        // a NullPointerException at construction.
        this.withIndex = withIndex;
        this.initializeThreadLocal = initializeThreadLocal;
    }

    /**
     * This construtor is used to initialize NarrationEngine with contructor
     * @param withIndex wheteher to give narration with index or not
     */
    public NarrationEngine1(Boolean withIndex) {
        // The thread-local flag is left at its default of false here, unlike the no-argument
        // constructor, which sets both flags to true.
        this.withIndex = withIndex;
    }

    /**
     *
     * @param column the column to get its index
     * @return index of the column, null with if index is not used in narration
     */
    private Integer getIndex(IColumn column) {
        // Returns null rather than 0 when indexing is off or the column is not in its list, so
        // callers must treat null as "no index" and never unbox it blindly.
        if (withIndex) {
            // The checks are ordered measure, dimension, criteria; a column implementing more than
            // one of these interfaces is looked up only in the first list it matches, and a miss
            // there returns null without trying the others.
            if (column instanceof IMeasure) {
                // Positions are 1-based for narration, so the first measure in the list gets index
                // 1 and the third gets 3; indexOf returns the first match, so a duplicate column
                // always reports its earliest position.
                if (measures.contains(column)) {
                    return measures.indexOf(column) + 1;
                }
            } else if (column instanceof IDimension) {
                if (dimensions.contains(column)) {
                    return dimensions.indexOf(column) + 1;
                }
            } else if (column instanceof ICriteria) {
                if (criteria.contains(column)) {
                    return criteria.indexOf(column) + 1;
                }
            }
        }
        return null;
    }

    /**
     * This method handles the structure of the interpreted query and the details of the DB
     *
     * @param measures the list of IMeasure present in the query
     * @param dimensions the list of IDimension present in the query
     * @param criteria the list of ICriteria present in the query
     * @param visualizationType the view type required for the interpreted query
     * @param capitalizeFunction the formatting required for functions inside DB
     * @param dbDetails the details of DB used in engine
     * @param serviceName service name of the query
     * @return the InterpretedQuery created
     * @throws JSONException if error occurred during calculation
     */
    public InterpretedQuery getInterpretedQuery(IMeasure[] measures, IDimension[] dimensions,
            ICriteria[] criteria, VisualizationType visualizationType, boolean capitalizeFunction,
            DBDetails dbDetails, String serviceName) throws JSONException {
        // An empty trashed-entity array is passed instead of null so later code can iterate
        // without a null check; column names default to qualified form because areAllColumnsUnique
        // is false.
        return getInterpretedQuery(measures, dimensions, criteria, new TrashedEntityDetails[0],
                visualizationType, Boolean.FALSE, capitalizeFunction, dbDetails, serviceName);
    }

    /**
     * This method handles the structure of the interpreted query and the details of the DB
     *
     * @param measures the list of IMeasure present in the query
     * @param dimensions the list of IDimension present in the query
     * @param criteria the list of ICriteria present in the query
     * @param visualizationType the view type required for the interpreted query
     * @param areAllColumnsUnique whether to use unique column names or qualified columns
     * @param capitalizeFunction the formatting required for functions inside DB
     * @param dbDetails the details of DB used in engine
     * @param serviceName service name of the query
     * @return the InterpretedQuery created
     * @throws JSONException if error occurred during calculation
     */
    public InterpretedQuery getInterpretedQuery(IMeasure[] measures, IDimension[] dimensions,
            ICriteria[] criteria, VisualizationType visualizationType, boolean areAllColumnsUnique,
            boolean capitalizeFunction, DBDetails dbDetails, String serviceName) throws JSONException {
        // Same as the overload above but keeps the caller's areAllColumnsUnique choice, still with
        // no trashed entities.
        return getInterpretedQuery(measures, dimensions, criteria, new TrashedEntityDetails[0],
                visualizationType, areAllColumnsUnique, capitalizeFunction, dbDetails, serviceName);
    }

    /**
     * This method handles the structure of the interpreted query and the details of the DB
     *
     * @param measures the list of IMeasure present in the query
     * @param dimensions the list of IDimension present in the query
     * @param criteria the list of ICriteria present in the query
     * @param thrashedEntitiesDetails the details of the trashed entities of the table
     * @param visualizationType the view type required for the interpreted query
     * @param capitalizeFunction the formatting required for functions inside DB
     * @param dbDetails the details of DB used in engine
     * @param serviceName service name of the query
     * @return the InterpretedQuery created
     * @throws JSONException if error occurred during calculation
     */
    public InterpretedQuery getInterpretedQuery(IMeasure[] measures, IDimension[] dimensions,
            ICriteria[] criteria, TrashedEntityDetails[] thrashedEntitiesDetails,
            VisualizationType visualizationType, boolean capitalizeFunction, DBDetails dbDetails,
            String serviceName) throws JSONException {
        // Keeps the caller's trashed entities but defaults areAllColumnsUnique to false, giving
        // qualified column names.
        return getInterpretedQuery(measures, dimensions, criteria, thrashedEntitiesDetails, 
                visualizationType, Boolean.FALSE, capitalizeFunction, dbDetails, serviceName);
    }

    /**
     * This method handles the structure of the interpreted query and the details of the DB
     * 
     * @param measures the list of IMeasure present in the query
     * @param dimensions the list of IDimension present in the query
     * @param criteria the list of ICriteria present in the query
     * @param thrashedEntitiesDetails the details of the trashed entities of the table
     * @param visualizationType the view type required for the interpreted query
     * @param areAllColumnsUnique whether to use unique column names or qualified columns
     * @param capitalizeFunction the formatting required for functions inside DB
     * @param dbDetails the details of DB used in engine
     * @param serviceName service name of the query
     * @throws JSONException if error occurred during calculation
     * @return the interpreted query created.
     */
    public InterpretedQuery getInterpretedQuery(IMeasure[] measures, IDimension[] dimensions,
            ICriteria[] criteria, TrashedEntityDetails[] thrashedEntitiesDetails,
            VisualizationType visualizationType, boolean areAllColumnsUnique, boolean capitalizeFunction,
            DBDetails dbDetails, String serviceName) throws JSONException {
        // All shorter overloads end here; the extra visualization type is fixed to UNKNOWN and the
        // language to English, so callers needing another language must call the fuller overload
        // directly.
        return getInterpretedQuery(measures, dimensions, criteria, thrashedEntitiesDetails,
                visualizationType, areAllColumnsUnique, capitalizeFunction, dbDetails,
                VisualizationType.UNKNOWN, serviceName, Language.ENGLISH);
    }

}
