/*
 * Runs analytic SQL queries against an in-memory SQLite table and turns each result set into
 * QueryData rows made of CellInfo cells. Each public query method casts its config to
 * InmemoryDataProcessorConfig to get the table name from the data cache. It then builds SQL text
 * from SQLiteUtil clause helpers and private sub-query builders, binds filter values to a
 * PreparedStatement in clause order where filters apply, and walks the ResultSet adding one cell
 * per selected column plus any computed aliases. Only getQueryData reads and writes the config's
 * query cache; getMeasureConcentration calls it first to get the grand total. Statements and
 * result sets are closed in finally blocks through two helpers that log close failures instead of
 * throwing.
 */
package com.zoho.nlp.computationengine.dataprocessor;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.DataProcessorConfig;
import com.zoho.nlp.computationengine.configuration.GrowthConfiguration;
import com.zoho.nlp.computationengine.configuration.InmemoryDataProcessorConfig;
import com.zoho.nlp.computationengine.data.ColumnType;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.datahandler.DBProperties;
import com.zoho.nlp.computationengine.datahandler.SQLiteDBProperties;
import com.zoho.nlp.computationengine.datahandler.SQLiteUtil;
import com.zoho.nlp.computationengine.dataprocessor.util.CellInfo;
import com.zoho.nlp.computationengine.dataprocessor.util.FilterColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.FilterType;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryData;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryFunction;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryRowData;
import com.zoho.nlp.computationengine.dataprocessor.util.Sort;
import com.zoho.nlp.computationengine.exception.ComputationEngineExceptions;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.stats.IntegerStats;
import com.zoho.nlp.stats.Operation;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements the CESQLiteDataProcessor query operations. The connection comes from the
 * SQLiteDBProperties returned by getProperties(), so every query method expects the properties
 * given at construction to be that subtype, or the cast fails.
 */
public class CESQLiteDataProcessorImpl extends CESQLiteDataProcessor {

    /**
     * Used only by the two close helpers at the end of the class, to report failures while
     * releasing JDBC resources.
     */
    private static final Logger LOGGER = Logger.getLogger(CESQLiteDataProcessorImpl.class.getName());

    /**
     * Each constructor forwards to the matching superclass constructor; the no-argument form calls
     * the superclass's no-argument constructor implicitly.
     */
    public CESQLiteDataProcessorImpl(DBProperties properties, InsightsTracer insightsTracer) {
        super(properties, insightsTracer);
    }

    public CESQLiteDataProcessorImpl(DBProperties properties) {
        super(properties);
    }

    public CESQLiteDataProcessorImpl(InsightsTracer insightsTracer) {
        super(insightsTracer);
    }

    public CESQLiteDataProcessorImpl() {
    }

    /**
     * Assembles SELECT, FROM, WHERE, GROUP BY, HAVING, ORDER BY and LIMIT in that fixed order,
     * which SQL requires and which the bind loop relies on, since WHERE placeholders must come
     * before HAVING ones. Returns null when selectColumns is null or a helper yields no select or
     * group-by text. SQLException is wrapped in NLPException; other exceptions pass through
     * unchanged once resources are closed.
     */
    @Override
    public QueryData getQueryData(QueryColumn[] selectColumns,
            QueryColumn[] groupByColumns, Integer sortColIndex, Sort groupByColSort,
            FilterColumn[] whereFilters, FilterColumn[] havingFilters, Integer limit,
            DataProcessorConfig dataProcessorConfig)
            throws Exception {
        // Holds the wrapped SQL failure so it is thrown from the finally block only after the
        // result set and statement are closed.
        Exception ex = null;
        if (selectColumns != null) {
            Long start = System.currentTimeMillis();
            QueryData queryData = new QueryData();
            ResultSet rs = null;
            PreparedStatement preparedStatement = null;
            // Both casts sit outside the try, so a ClassCastException from an unexpected
            // properties or config type leaves nothing open to close.
            SQLiteDBProperties sqliteDBProp = (SQLiteDBProperties) getProperties();
            InmemoryDataProcessorConfig inmemoryDataProcessorConfig = (InmemoryDataProcessorConfig) dataProcessorConfig;
            // The table name is looked up from the data cache using the config's meta, and the
            // same name goes into the FROM clause of both builders.
            String tableName = inmemoryDataProcessorConfig.getcEDataCache().getTableName(inmemoryDataProcessorConfig.getMeta());
            try {
                // queryBuilder holds the text that is executed, and logQuery mirrors it clause by
                // clause to become the cache key. Every clause added to one must be added to the
                // other, or a cached result could be returned for a different query.
                StringBuilder queryBuilder = new StringBuilder();
                StringBuilder logQuery = new StringBuilder();

                String selectClause = SQLiteUtil.getSelectClause();
                queryBuilder.append(selectClause).append(" ");
                logQuery.append(selectClause).append(" ");

                // Maps each alias to its QueryColumn; the row loop iterates this map to read one
                // cell per selected column by alias.
                Map<String, QueryColumn> dispColVSQueryCol = SQLiteUtil.getDispColVSQueryCol(selectColumns);
                String dispColClause = SQLiteUtil.getDispColVSActualCol(selectColumns, inmemoryDataProcessorConfig);
                // When the helper yields no select list, the method returns null before any
                // statement is created.
                if (dispColClause == null) {
                    return null;
                }
                queryBuilder.append(dispColClause).append(" ");
                logQuery.append(dispColClause).append(" ");

                queryBuilder.append(SQLiteUtil.getTableClause(tableName)).append(" ");
                logQuery.append(SQLiteUtil.getTableClause(tableName)).append(" ");

                // The WHERE text is generated twice from the same filters: with the flag false for
                // the executed query and with it true for the cache key.
                if (whereFilters != null) {
                    String whereClause = SQLiteUtil.getWhereEqualClause(whereFilters, false, inmemoryDataProcessorConfig.getcNEngineConfiguration());
                    if (whereClause != null) {
                        queryBuilder.append(whereClause).append(" ");
                    }
                    whereClause = SQLiteUtil.getWhereEqualClause(whereFilters, true, inmemoryDataProcessorConfig.getcNEngineConfiguration());
                    if (whereClause != null) {
                        logQuery.append(whereClause).append(" ");
                    }
                }

                // A missing WHERE or HAVING clause is simply left out, but a null GROUP BY clause
                // makes the whole call return null.
                if (groupByColumns != null) {
                    String groupByClause = SQLiteUtil.getGroupByClause(groupByColumns, inmemoryDataProcessorConfig.getcNEngineConfiguration());
                    if (groupByClause == null) {
                        return null;
                    }
                    queryBuilder.append(groupByClause).append(" ");
                    logQuery.append(groupByClause).append(" ");
                }

                // HAVING is appended after GROUP BY and is written in two forms, like WHERE; its
                // placeholders are bound after all WHERE values below.
                if (havingFilters != null) {
                    String havingClause = SQLiteUtil.getHavingEqualClause(havingFilters, false, inmemoryDataProcessorConfig.getcNEngineConfiguration());
                    if (havingClause != null) {
                        queryBuilder.append(havingClause).append(" ");
                    }
                    havingClause = SQLiteUtil.getHavingEqualClause(havingFilters, true, inmemoryDataProcessorConfig.getcNEngineConfiguration());
                    if (havingClause != null) {
                        logQuery.append(havingClause).append(" ");
                    }
                }

                // ORDER BY refers to a select-list position. The direction keyword is added only
                // when groupByColSort is set; for example, sortColIndex 2 with DESCENDING gives
                // the helper's order-by text followed by desc.
                if (sortColIndex != null) {
                    String sortByClause = SQLiteUtil.getOrderByClause(sortColIndex);
                    if (sortByClause != null) {
                        queryBuilder.append(sortByClause).append(" ");
                        logQuery.append(sortByClause).append(" ");
                    }
                    if (groupByColSort != null) {
                        if (groupByColSort == Sort.ASCENDING) {
                            queryBuilder.append("asc");
                            logQuery.append("asc");
                        } else if (groupByColSort == Sort.DESCENDING) {
                            queryBuilder.append("desc");
                            logQuery.append("desc");
                        }
                        queryBuilder.append(" ");
                        logQuery.append(" ");
                    }
                }

                // Limit goes into both builders, so queries that differ only in limit are cached
                // under different keys.
                if (limit != null) {
                    String limitClause = SQLiteUtil.getLimitClause(limit);
                    queryBuilder.append(limitClause).append(" ");
                    logQuery.append(limitClause).append(" ");
                }
                // Trimming keeps the trailing space that each clause leaves out of the cache key.
                String logQueryString = logQuery.toString().trim();
                // The cache is bypassed when date columns are to be formatted, because such
                // results are never written to it below. A hit returns what the cache holds for
                // the key and counts one cache hit on the tracer.
                if (inmemoryDataProcessorConfig.getcEDataCache().hasQueryData(logQueryString) && !inmemoryDataProcessorConfig.isFormatDateColumn()) {
                    this.getInsightsTracer().updateStats("QUERYDATA_FROM_CE_CACHE", new IntegerStats(1, false, Operation.UPDATE));
                    return inmemoryDataProcessorConfig.getcEDataCache().getQueryData(logQueryString);
                }
                // The executed text is trimmed the same way before the statement is prepared.
                QuerySanitizer qs = new QuerySanitizer(queryBuilder.toString().trim());
                preparedStatement = sqliteDBProp.getConnection().prepareStatement(qs.getSanitizedQuery());
                // Parameters are numbered from 1 in the order their placeholders appear: each
                // WHERE filter's values first, then each HAVING filter's, with counter advancing
                // by the size of each filter's data list. For WHERE filters holding 2 and 1
                // values, the first binds at 1 and 2, the second at 3, and the first HAVING filter
                // starts at 4.
                int counter = 1;
                if (whereFilters != null) {
                    for (FilterColumn filterData : whereFilters) {
                        int dataLength = filterData.getFilterData().size();
                        SQLiteUtil.updatePreparedStatement(filterData, preparedStatement, counter);
                        counter += dataLength;
                    }
                }
                if (havingFilters != null) {
                    for (FilterColumn filterData : havingFilters) {
                        int dataLength = filterData.getFilterData().size();
                        SQLiteUtil.updatePreparedStatement(filterData, preparedStatement, counter);
                        counter += dataLength;
                    }
                }
                // Each result row becomes one QueryRowData holding one cell per alias in
                // dispColVSQueryCol.
                rs = preparedStatement.executeQuery();
                while (rs.next()) {
                    QueryRowData sqlRowData = new QueryRowData();
                    for (Entry<String, QueryColumn> entry : dispColVSQueryCol.entrySet()) {
                        String aliasCol = entry.getKey();
                        QueryColumn queryCol = entry.getValue();
                        CellInfo cellData = SQLiteUtil.getCellData(rs, queryCol, aliasCol, inmemoryDataProcessorConfig);
                        sqlRowData.addData(cellData);
                    }
                    queryData.addRowData(sqlRowData);
                }
                // The result is cached only after all rows have been read, so a failed read never
                // leaves a partial entry, and only when unformatted, as the cache is read above.
                if (!inmemoryDataProcessorConfig.isFormatDateColumn()) {
                    inmemoryDataProcessorConfig.getcEDataCache().cacheQueryData(logQueryString, queryData);
                }
                Long end = System.currentTimeMillis();
                // Counts one query answered by SQLite, as distinct from the cache counter used on
                // a hit.
                this.getInsightsTracer().updateStats("QUERYDATA_FROM_SQLITE", new IntegerStats(1, false, Operation.UPDATE));
            } catch (SQLException e) {
                // Only SQLException is converted, tagged with the SQLite processing code; it is
                // kept in ex rather than thrown so the finally block closes resources first.
                ex = new NLPException(ComputationEngineExceptions.SQLITE_DATA_PROCESSING_EXCEPTION, e);
            } finally {
                // The result set is closed before its statement. closeResultSet swallows its own
                // failures, so the statement close and the rethrow still run.
                closeResultSet(rs);
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (ex != null) {
                    throw ex;
                }
            }
            // An empty QueryData here means the query matched no rows; null is kept for the early
            // exits above.
            return queryData;
        }
        // A null select list returns null without touching the database or the cache.
        return null;
    }

    /**
     * Finds the row at position nThPlace by ordering twice. The inner query orders grouped rows by
     * orderQueryColumn in the requested direction and keeps the first nThPlace rows. This outer
     * query reorders those rows the opposite way, so the first returned row is the nth one. For
     * DESCENDING with nThPlace 3 and sums 90, 70, 50, 40, the inner query keeps 90, 70, 50 and the
     * ascending outer order puts 50 first. All kept rows are returned, not only that one.
     */
    @Override
    public QueryData getValueNth(QueryColumn targetMeasureQueryColumn,
            QueryColumn targetDimensionQueryColumn, QueryColumn orderQueryColumn,
            Sort sortType, Integer nThPlace, FilterColumn[] whereFilters,
            DataProcessorConfig serviceObject)
            throws Exception {
        Exception ex = null;
        QueryData queryData = new QueryData();
        PreparedStatement st = null;
        ResultSet rs = null;
        Long start = System.currentTimeMillis();
        // Flipping the order to fire the inner query request order
        Sort innerSort = sortType;
        Sort outerSort = null;
        // Any value other than ASCENDING, null included, gives an ascending outer order.
        if (innerSort == Sort.ASCENDING) {
            outerSort = Sort.DESCENDING;
        } else {
            outerSort = Sort.ASCENDING;
        }
        // The select list is the measure, then the dimension when present; the subquery exposes
        // the same columns, so the outer query can name them by alias.
        List<QueryColumn> selectColumnList = new ArrayList<>();
        if (targetMeasureQueryColumn != null) {
            selectColumnList.add(targetMeasureQueryColumn);
        }
        if (targetDimensionQueryColumn != null) {
            selectColumnList.add(targetDimensionQueryColumn);
        }
        QueryColumn[] selectColumns = selectColumnList.toArray(new QueryColumn[selectColumnList.size()]);
        Map<String, QueryColumn> dispColVSQueryCol = SQLiteUtil.getDispColVSQueryCol(selectColumns);

        // The same config object is passed on to the subquery builder and to cell reading.
        InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig) serviceObject;
        String tableName = dataProcessorConfig.getcEDataCache().getTableName(dataProcessorConfig.getMeta());

        // The subquery is built before the try block, so a failure while building it propagates
        // without reaching the catch and with nothing open.
        String subQuery = getsubQueryForMinMax(targetMeasureQueryColumn, targetDimensionQueryColumn, orderQueryColumn, innerSort, nThPlace, whereFilters, dataProcessorConfig);

        try {
            SQLiteDBProperties sqliteDBProp = (SQLiteDBProperties) getProperties();
            StringBuilder queryBuilder = new StringBuilder("");
            if (targetMeasureQueryColumn != null) {
                queryBuilder.append(SQLiteUtil.getSelectClause()).append(" ");
                // The outer query names columns only by their alias, because those are the names
                // the subquery's select list exposes.
                queryBuilder.append(targetMeasureQueryColumn.getDBAliasColName());
                if (targetDimensionQueryColumn != null) {
                    queryBuilder.append(",").append(targetDimensionQueryColumn.getDBAliasColName());
                }
                queryBuilder.append(" ");

                // getTableClause takes the parenthesised subquery text as the FROM source, in the
                // same way it takes a table name elsewhere.
                queryBuilder.append(SQLiteUtil.getTableClause(subQuery)).append(" ");

                // Orders by the order column's alias with the flipped direction.
                queryBuilder.append(SQLiteUtil.getOrderByClause(orderQueryColumn.getDBAliasColName())).append(" ");
                queryBuilder.append(SQLiteUtil.getSortClause(outerSort)).append(" ");

                String query = queryBuilder.toString();
                if (rs == null) {
                    QuerySanitizer qs = new QuerySanitizer(query);
                    st = sqliteDBProp.getConnection().prepareStatement(qs.getSanitizedQuery());
                    // Only the caller's WHERE filters are bound. The extra not-null filter is
                    // appended after them in the subquery and carries no data values, so these
                    // values start at placeholder 1.
                    int counter = 1;
                    if (whereFilters != null) {
                        for (FilterColumn filterData : whereFilters) {
                            int dataLength = filterData.getFilterData().size();
                            SQLiteUtil.updatePreparedStatement(filterData, st, counter);
                            counter += dataLength;
                        }
                    }
                    rs = st.executeQuery();
                }
                while (rs.next()) {
                    QueryRowData sqlRowData = new QueryRowData();
                    for (Entry<String, QueryColumn> entry : dispColVSQueryCol.entrySet()) {
                        String dispCol = entry.getKey();
                        QueryColumn queryCol = entry.getValue();
                        CellInfo cellData = SQLiteUtil.getCellData(rs, queryCol, dispCol, dataProcessorConfig);
                        sqlRowData.addData(cellData);
                    }
                    queryData.addRowData(sqlRowData);
                }
                this.getInsightsTracer().updateStats("QUERYDATA_FROM_SQLITE", new IntegerStats(1, false, Operation.UPDATE));
            }
        } catch (SQLException e) {
            // Unlike getQueryData, this method rethrows a SQLException as is, without wrapping it
            // in NLPException.
            ex = e;
        } finally {
            closeResultSet(rs);
            closeStatement(st);
            Long end = System.currentTimeMillis();
            if (ex != null) {
                throw ex;
            }
        }
        return queryData;
    }

    /**
     * Builds the parenthesised inner query for getValueNth. It selects the measure and dimension
     * from the table and keeps only rows whose measure computation column is not null, so null
     * measures never take one of the n places. It groups by the dimension when one is given,
     * orders by the order column in innerSort, and cuts the result to nThPlace rows when that is
     * set.
     */
    private String getsubQueryForMinMax(QueryColumn targetMeasureQueryColumn, QueryColumn targetDimensionQueryColumn, QueryColumn orderColumn, Sort innerSort, Integer nThPlace, FilterColumn[] whereFilters, DataProcessorConfig serviceObject) {
        // Reads the measure's computation column before the null checks below, so a measure column
        // is required here.
        FilterColumn<String> filterColumn = new FilterColumn<>(targetMeasureQueryColumn.getComputationColumn(), FilterType.NOT_NULL, QueryFunction.ACTUAL);
        List<QueryColumn> selectColumnList = new ArrayList<>();
        if (targetMeasureQueryColumn != null) {
            selectColumnList.add(targetMeasureQueryColumn);
        }
        if (targetDimensionQueryColumn != null) {
            selectColumnList.add(targetDimensionQueryColumn);
        }
        QueryColumn[] selectColumns = selectColumnList.toArray(new QueryColumn[selectColumnList.size()]);
        InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig) serviceObject;
        String tableName = dataProcessorConfig.getcEDataCache().getTableName(dataProcessorConfig.getMeta());
        // The select list renders display names for the actual columns, as in getQueryData, so the
        // outer query can use the aliases.
        String dispColClause = SQLiteUtil.getDispColVSActualCol(selectColumns, dataProcessorConfig);
        StringBuilder subQueryBuilder = new StringBuilder();
        subQueryBuilder.append("(");
        subQueryBuilder.append(SQLiteUtil.getSelectClause()).append(" ");
        subQueryBuilder.append(dispColClause).append(" ");
        subQueryBuilder.append(SQLiteUtil.getTableClause(tableName)).append(" ");
        String whereClause = null;
        // The caller's array is copied into a new list before the not-null filter is added, so the
        // array passed in is left unchanged and the caller's filters keep their placeholder
        // positions.
        if (whereFilters != null) {
            List<FilterColumn> whereFilters1 = new ArrayList<>(Arrays.asList(whereFilters));
            whereFilters1.add(filterColumn);
            whereClause = SQLiteUtil.getWhereEqualClause(whereFilters1.toArray(new FilterColumn[0]), false, dataProcessorConfig.getcNEngineConfiguration());
        } else {
            whereClause = SQLiteUtil.getWhereEqualClause(new FilterColumn[]{filterColumn}, false, dataProcessorConfig.getcNEngineConfiguration());
        }
        if (whereClause != null) {
            subQueryBuilder.append(whereClause).append(" ");
        }
        // Groups only by the dimension; without a dimension no GROUP BY is written.
        if (targetDimensionQueryColumn != null) {
            String groupByClause = SQLiteUtil.getGroupByClause(new QueryColumn[]{targetDimensionQueryColumn}, dataProcessorConfig.getcNEngineConfiguration());
            subQueryBuilder.append(groupByClause).append(" ");
        }

        subQueryBuilder.append(SQLiteUtil.getOrderByClause(orderColumn.getDBAliasColName())).append(" ");
        subQueryBuilder.append(SQLiteUtil.getSortClause(innerSort)).append(" ");

        // Without nThPlace no LIMIT is written, and the outer query returns every row in reversed
        // order.
        if (nThPlace != null) {
            subQueryBuilder.append(SQLiteUtil.getLimitClause(nThPlace));
        }
        subQueryBuilder.append(")");
        return subQueryBuilder.toString();
    }

    /**
     * Gives each group's share of the measure total as a percentage. It first fetches the total
     * through getQueryData, selecting only the measure with the WHERE filters applied. It then
     * runs a grouped query over the WHERE plus category filters, where concentration is the
     * group's sum cast to double, divided by the total and multiplied by 100. With a total of 1000
     * and a group sum of 250, the row gets 25.0.
     */
    @Override
    public QueryData getMeasureConcentration(QueryColumn measureQueryColumn, QueryColumn groupQueryColumn, List<FilterColumn> whereFilters, List<FilterColumn> categoryFilters, DataProcessorConfig serviceObject, CEConfiguration cNEngineConfiguration) throws NLPException {
        Exception ex = null;
        QueryData queryData = new QueryData();
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig) serviceObject;
            String tableName = dataProcessorConfig.getcEDataCache().getTableName(dataProcessorConfig.getMeta());
            List<QueryColumn> totalMeaCols = new ArrayList<>();
            totalMeaCols.add(measureQueryColumn);
            // whereFilters is turned into an array here, before any null check, so it must be
            // non-null. The total can come from the getQueryData cache like any other call.
            QueryData totalValue = getQueryData(totalMeaCols.toArray(new QueryColumn[totalMeaCols.size()]), null, null, null, whereFilters.toArray(new FilterColumn[whereFilters.size()]), null, null, dataProcessorConfig);
            String totalMeaVal = null;
            // A null from getQueryData leaves totalMeaVal null, and the method returns an empty
            // QueryData. Otherwise the total is read from the first row under the measure's alias.
            if (totalValue != null) {
                QueryRowData[] qryRowData = totalValue.getSQLRowData();
                CellInfo meaCellInfo = qryRowData[0].getData(measureQueryColumn.getDBAliasColName());
                totalMeaVal = meaCellInfo.getValue();
            }
            if (totalMeaVal != null) {
                // Built by hand and keyed by alias, so each row gets the measure and group cells.
                // Two columns sharing one alias would leave only one entry in the map.
                Map<String, QueryColumn> dispColVSQueryCol = new HashMap<>();
                dispColVSQueryCol.put(measureQueryColumn.getDBAliasColName(), measureQueryColumn);
                dispColVSQueryCol.put(groupQueryColumn.getDBAliasColName(), groupQueryColumn);

                SQLiteDBProperties sqliteDBProp = (SQLiteDBProperties) getProperties();
                String concentrationLabel = "concentration";
                StringBuilder queryBuilder = new StringBuilder("");
                // The sum is cast to double before dividing so SQLite does not use integer
                // division; with integers, 250/1000 would give 0. The total is written into the
                // SQL as text, not bound as a parameter.
                queryBuilder.append("select ((cast");
                queryBuilder.append("(sum(");
                queryBuilder.append(measureQueryColumn.getDBColName()).append(")");
                queryBuilder.append(" as double))/");
                queryBuilder.append(totalMeaVal);
                queryBuilder.append(")*100 as ").append(concentrationLabel).append(", ");
                // Date group columns go through SQLiteUtil helpers for both the select expression
                // and the GROUP BY expression; other group columns use the raw column name with
                // its alias.
                if (groupQueryColumn.getColumnType().equals(ColumnType.DATE)) {
                    queryBuilder.append(SQLiteUtil.getSelectColClause(groupQueryColumn, dataProcessorConfig));
                } else {
                    queryBuilder.append(groupQueryColumn.getDBColName()).append(" as ").append(groupQueryColumn.getDBAliasColName());
                }
                queryBuilder.append(", ");
                // Also selects the summed measure under the measure's alias, which the row loop
                // reads through dispColVSQueryCol.
                queryBuilder.append(SQLiteUtil.getAggFunOnColWithDispName(measureQueryColumn.getDBColName(), measureQueryColumn.getDBAliasColName(), QueryFunction.SUM));
                queryBuilder.append(" from ").append(tableName).append(" ");

                // WHERE filters come before category filters in this list, and the same list
                // drives both clause generation and the bind loop, so the placeholder order
                // matches.
                List<FilterColumn> filters = new ArrayList<>();
                if (whereFilters != null) {
                    filters.addAll(whereFilters);
                }
                if (categoryFilters != null) {
                    filters.addAll(categoryFilters);
                }
                String whereClause = SQLiteUtil.getWhereEqualClause(filters.toArray(new FilterColumn[filters.size()]), false, dataProcessorConfig.getcNEngineConfiguration());
                if (whereClause != null) {
                    queryBuilder.append(whereClause).append(" ");
                }
                if (groupQueryColumn.getColumnType().equals(ColumnType.DATE)) {
                    queryBuilder.append(" group by ").append(SQLiteUtil.getGrpColClause(groupQueryColumn.getDBColName(), groupQueryColumn.getSQLFunction(), dataProcessorConfig.getcNEngineConfiguration()));
                } else {
                    queryBuilder.append(" group by ").append(groupQueryColumn.getDBColName());
                }
                // Orders by the first select expression, the concentration, largest share first.
                queryBuilder.append(" order by 1 desc");
                String query = queryBuilder.toString();
                QuerySanitizer qs = new QuerySanitizer(query);
                st = sqliteDBProp.getConnection().prepareStatement(qs.getSanitizedQuery());
                int counter = 1;
                for (FilterColumn filterData : filters) {
                    int dataLength = filterData.getFilterData().size();
                    SQLiteUtil.updatePreparedStatement(filterData, st, counter);
                    counter += dataLength;
                }
                rs = st.executeQuery();
                while (rs.next()) {
                    QueryRowData sqlRowData = new QueryRowData();
                    for (Entry<String, QueryColumn> entry : dispColVSQueryCol.entrySet()) {
                        String dispCol = entry.getKey();
                        QueryColumn queryCol = entry.getValue();
                        CellInfo cellData = SQLiteUtil.getCellData(rs, queryCol, dispCol, dataProcessorConfig);
                        sqlRowData.addData(cellData);
                    }
                    // Each row also gets the computed concentration and a totalMeasureSum cell
                    // carrying the same total text on every row.
                    CellInfo cellData = SQLiteUtil.getCellData(rs, concentrationLabel, dataProcessorConfig);
                    CellInfo newCellData = new CellInfo("totalMeasureSum", totalMeaVal);
                    sqlRowData.addData(cellData);
                    sqlRowData.addData(newCellData);
                    queryData.addRowData(sqlRowData);
                }
                this.getInsightsTracer().updateStats("QUERYDATA_FROM_SQLITE", new IntegerStats(1, false, Operation.UPDATE));
            }
        } catch (Exception e) {
            // Any failure, including one in the total lookup, is wrapped in NLPException after
            // resources are closed.
            ex = e;
        } finally {
            closeResultSet(rs);
            closeStatement(st);
            if (ex != null) {
                throw new NLPException(ComputationEngineExceptions.SQLITE_DATA_PROCESSING_EXCEPTION, ex);
            }
        }
        return queryData;
    }

    /**
     * Computes, for each dimension value, the change of the summed measure against the sum
     * lagValue rows earlier, as an absolute difference and as a percentage. A WITH clause named
     * lagged_data holds the grouped sums and their lagged sums, and the outer select reads from
     * it. The work runs only when both measure and dimension are given; otherwise an empty
     * QueryData is returned.
     */
    @Override
    public QueryData getSuccessivePercentageChange(QueryColumn targetMeasureQueryColumn, QueryColumn targetDimensionQueryColumn, QueryColumn nonDateColumn, Integer lagValue, Sort sort, Integer limit, DataProcessorConfig serviceObject) throws NLPException {
        Exception ex = null;
        QueryData queryData = new QueryData();
        PreparedStatement st = null;
        ResultSet rs = null;
        // The fixed ascending sort orders both the rows inside lagged_data and the final output.
        Sort innerSort = Sort.ASCENDING;
        InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig) serviceObject;
        if (!(targetDimensionQueryColumn == null || targetMeasureQueryColumn == null)) {
            List<QueryColumn> selectColumnList = new ArrayList<>();
            if (nonDateColumn != null) {
                selectColumnList.add(nonDateColumn);
            }
            selectColumnList.add(targetMeasureQueryColumn);
            selectColumnList.add(targetDimensionQueryColumn);
            QueryColumn[] selectColumns = selectColumnList.toArray(new QueryColumn[selectColumnList.size()]);
            // Select-list order is the optional non-date column, then the measure, then the
            // dimension; cells are looked up by alias from this map.
            Map<String, QueryColumn> dispColVSQueryCol = SQLiteUtil.getDispColVSQueryCol(selectColumns);
            String subQuery = getSubQueryForSuccessivePercentChange(targetMeasureQueryColumn, targetDimensionQueryColumn, nonDateColumn, innerSort, lagValue, serviceObject);
            try {
                SQLiteDBProperties sqliteDBProp = (SQLiteDBProperties) getProperties();
                StringBuilder queryBuilder = new StringBuilder("");
                // The WITH text comes first, so the following SELECT can use lagged_data as its
                // source.
                queryBuilder.append(subQuery).append(" ");
                queryBuilder.append(SQLiteUtil.getSelectClause()).append(" ");

                if (nonDateColumn != null) {
                    queryBuilder.append(nonDateColumn.getDBAliasColName()).append(", ");
                }
                queryBuilder.append(targetMeasureQueryColumn.getDBAliasColName()).append(", ");
                queryBuilder.append(targetDimensionQueryColumn.getDBAliasColName()).append(", ");
                // The value change is the measure minus lagged_sum. The percentage multiplies by
                // 100 before dividing by lagged_sum, so a change of 30 on 120 yields 25 rather
                // than 0 when both are integers. Where no earlier row exists, lagged_sum is null
                // and both results are null.
                queryBuilder.append(targetMeasureQueryColumn.getDBAliasColName()).append(" - ").append("lagged_sum").append(" as ZIA_Growth_Value_Label").append(", ");
                queryBuilder.append("100*").append("(").append(targetMeasureQueryColumn.getDBAliasColName()).append(" ").append("-").append(" ").append("lagged_sum").append(")").append("/").append(" ").append("lagged_sum").append(" as ZIA_Growth_Pct_Label").append(" ");

                queryBuilder.append(SQLiteUtil.getTableClause("lagged_data")).append(" ");

                // With a non-date column, rows are ordered by it and then by the dimension,
                // matching the order inside lagged_data.
                if (nonDateColumn != null) {
                    queryBuilder.append(SQLiteUtil.getOrderByClause(nonDateColumn.getDBAliasColName())).append(",").append(targetDimensionQueryColumn.getDBAliasColName());
                } else {
                    queryBuilder.append(SQLiteUtil.getOrderByClause(targetDimensionQueryColumn.getDBAliasColName()));
                }
                queryBuilder.append(" ").append(SQLiteUtil.getSortClause(innerSort)).append(";");

                String query = queryBuilder.toString();
                if (rs == null) {
                    // No values are bound, since no placeholder is written into this query.
                    QuerySanitizer qs = new QuerySanitizer(query);
                    st = sqliteDBProp.getConnection().prepareStatement(qs.getSanitizedQuery());
                    rs = st.executeQuery();
                }
                while (rs.next()) {
                    QueryRowData sqlRowData = new QueryRowData();
                    for (Entry<String, QueryColumn> entry : dispColVSQueryCol.entrySet()) {
                        String dispCol = entry.getKey();
                        QueryColumn queryCol = entry.getValue();
                        CellInfo cellData = SQLiteUtil.getCellData(rs, queryCol, dispCol, dataProcessorConfig);
                        sqlRowData.addData(cellData);
                    }
                    // The two computed aliases are read by name after the column cells.
                    CellInfo successiveChange = SQLiteUtil.getCellData(rs, "ZIA_Growth_Value_Label", dataProcessorConfig);
                    CellInfo successivePctChange = SQLiteUtil.getCellData(rs, "ZIA_Growth_Pct_Label", dataProcessorConfig);
                    sqlRowData.addData(successiveChange);
                    sqlRowData.addData(successivePctChange);
                    queryData.addRowData(sqlRowData);
                }
                this.getInsightsTracer().updateStats("QUERYDATA_FROM_SQLITE", new IntegerStats(1, false, Operation.UPDATE));
            } catch (Exception e) {
                ex = e;
            } finally {
                closeResultSet(rs);
                closeStatement(st);
                if (ex != null) {
                    // Every failure, SQL or otherwise, is wrapped in NLPException once resources
                    // are closed.
                    throw new NLPException(ComputationEngineExceptions.SQLITE_DATA_PROCESSING_EXCEPTION, ex);
                }
            }
        }
        return queryData;
    }

    /**
     * Returns the raw rows of two measures together with the date column repeated under three
     * aliases: year, the date column's own function name, and dateFunction's name. Rows are
     * ordered descending on year, then dateFunction, then the column's function. The query runs
     * only when both measures and the date column are non-null. Any exception reaches the caller
     * unwrapped after resources are closed, and no tracer statistic is recorded.
     */
    @Override
    public QueryData getExplicitDateFunctionCorrelation(QueryColumn measureColumn1, QueryColumn measureColumn2, QueryColumn dateColumn, DataProcessorConfig serviceObject, Function dateFunction) throws Exception {
        Exception ex = null;
        QueryData queryData = new QueryData();
        InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig) serviceObject;
        PreparedStatement st = null;
        ResultSet rs = null;
        List<QueryColumn> selectColumnList = new ArrayList<>();
        if (measureColumn1 != null) {
            selectColumnList.add(measureColumn1);
        }
        if (measureColumn2 != null) {
            selectColumnList.add(measureColumn2);
        }
        QueryColumn[] selectColumns = selectColumnList.toArray(new QueryColumn[selectColumnList.size()]);
        // Keyed by database column name rather than alias, because the select list below names the
        // measures by raw column without an alias.
        Map<String, QueryColumn> dispColVSQueryCol = SQLiteUtil.getDBColVSQueryCol(selectColumns);
        try {
            SQLiteDBProperties sqliteDBProp = (SQLiteDBProperties) getProperties();
            StringBuilder queryBuilder = new StringBuilder("");
            String tableName = dataProcessorConfig.getcEDataCache().getTableName(dataProcessorConfig.getMeta());
            // If any of the three columns is null, no SQL is built and the empty QueryData is
            // returned.
            if (measureColumn1 != null && measureColumn2 != null && dateColumn != null) {
                queryBuilder.append(SQLiteUtil.getSelectClause()).append(" ");
                queryBuilder.append(measureColumn1.getDBColName()).append(",").append(measureColumn2.getDBColName()).append(",");
                // All three aliases point at the same raw date column; their cells are read back
                // by alias name after the measure cells.
                queryBuilder.append(dateColumn.getDBColName() + " as " + "year").append(",");
                queryBuilder.append(dateColumn.getDBColName() + " as " + dateColumn.getFunction().name()).append(",");
                queryBuilder.append(dateColumn.getDBColName() + " as " + dateFunction.name()).append(" ");
                queryBuilder.append(SQLiteUtil.getTableClause(tableName)).append(" ").append("order by ");
                queryBuilder.append("year desc,").append(dateFunction.name()).append(" ").append("desc").append(",").append(dateColumn.getFunction().name()).append(" ").append("desc");
                queryBuilder.append(";");
                String query = queryBuilder.toString();

                if (rs == null) {
                    QuerySanitizer qs = new QuerySanitizer(query);
                    st = sqliteDBProp.getConnection().prepareStatement(qs.getSanitizedQuery());
                    rs = st.executeQuery();
                }
                while (rs.next()) {
                    QueryRowData sqlRowData = new QueryRowData();
                    for (Entry<String, QueryColumn> entry : dispColVSQueryCol.entrySet()) {
                        String dispCol = entry.getKey();
                        QueryColumn queryCol = entry.getValue();
                        CellInfo cellData = SQLiteUtil.getCellData(rs, queryCol, dispCol, dataProcessorConfig);
                        sqlRowData.addData(cellData);
                    }

                    // The alias cells are added in a fixed order: year, the column's function,
                    // then dateFunction.
                    CellInfo cellData = SQLiteUtil.getCellData(rs, "year", dataProcessorConfig);
                    sqlRowData.addData(cellData);
                    CellInfo cellData1 = SQLiteUtil.getCellData(rs, dateColumn.getFunction().name(), dataProcessorConfig);
                    sqlRowData.addData(cellData1);
                    CellInfo cellData2 = SQLiteUtil.getCellData(rs, dateFunction.name(), dataProcessorConfig);
                    sqlRowData.addData(cellData2);
                    queryData.addRowData(sqlRowData);
                }
            }
        } finally {
            closeResultSet(rs);
            closeStatement(st);
        }
        return queryData;
    }

    /**
     * Same query shape as getExplicitDateFunctionCorrelation, but for a single measure. Nothing is
     * queried, and an empty result is returned, unless both the measure and date columns are
     * given.
     */
    @Override
    public QueryData getExplicitDateFunctionForOutlier(QueryColumn measureColumn, QueryColumn dateColumn, DataProcessorConfig serviceObject, Function dateFunction) throws Exception {
        Exception ex = null;
        QueryData queryData = new QueryData();
        InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig) serviceObject;
        PreparedStatement st = null;
        ResultSet rs = null;
        List<QueryColumn> selectColumnList = new ArrayList<>();
        if (measureColumn != null) {
            selectColumnList.add(measureColumn);
        }
        QueryColumn[] selectColumns = selectColumnList.toArray(new QueryColumn[selectColumnList.size()]);
        // Keyed by raw column name, since the measure is selected without an alias.
        Map<String, QueryColumn> dispColVSQueryCol = SQLiteUtil.getDBColVSQueryCol(selectColumns);
        try {
            SQLiteDBProperties sqliteDBProp = (SQLiteDBProperties) getProperties();
            StringBuilder queryBuilder = new StringBuilder("");
            String tableName = dataProcessorConfig.getcEDataCache().getTableName(dataProcessorConfig.getMeta());
            if (measureColumn != null && dateColumn != null) {
                queryBuilder.append(SQLiteUtil.getSelectClause()).append(" ");
                queryBuilder.append(measureColumn.getDBColName()).append(",");
                queryBuilder.append(dateColumn.getDBColName() + " as " + "year").append(",");
                queryBuilder.append(dateColumn.getDBColName() + " as " + dateColumn.getFunction().name()).append(",");
                queryBuilder.append(dateColumn.getDBColName() + " as " + dateFunction.name()).append(" ");
                queryBuilder.append(SQLiteUtil.getTableClause(tableName)).append(" ").append("order by ");
                queryBuilder.append("year desc,").append(dateFunction.name()).append(" ").append("desc").append(",").append(dateColumn.getFunction().name()).append(" ").append("desc");
                queryBuilder.append(";");
                String query = queryBuilder.toString();

                if (rs == null) {
                    QuerySanitizer qs = new QuerySanitizer(query);
                    st = sqliteDBProp.getConnection().prepareStatement(qs.getSanitizedQuery());
                    rs = st.executeQuery();
                }
                while (rs.next()) {
                    QueryRowData sqlRowData = new QueryRowData();
                    for (Entry<String, QueryColumn> entry : dispColVSQueryCol.entrySet()) {
                        String dispCol = entry.getKey();
                        QueryColumn queryCol = entry.getValue();
                        CellInfo cellData = SQLiteUtil.getCellData(rs, queryCol, dispCol, dataProcessorConfig);
                        sqlRowData.addData(cellData);
                    }
                    CellInfo cellData = SQLiteUtil.getCellData(rs, "year", dataProcessorConfig);
                    sqlRowData.addData(cellData);

                    CellInfo cellData1 = SQLiteUtil.getCellData(rs, dateColumn.getFunction().name(), dataProcessorConfig);
                    sqlRowData.addData(cellData1);
                    CellInfo cellData2 = SQLiteUtil.getCellData(rs, dateFunction.name(), dataProcessorConfig);
                    sqlRowData.addData(cellData2);
                    queryData.addRowData(sqlRowData);
                }
            }
        } finally {
            closeResultSet(rs);
            closeStatement(st);
        }
        return queryData;
    }

    /**
     * Computes the growth of each dimension value's measure against the value lagValue rows
     * earlier, as a fraction: the measure minus the lag, divided by the absolute lag, with both
     * cast to REAL. Three nested queries do the work: the grouped subquery, the lag query around
     * it, and this outer select, which orders by dimension, measure or growth and applies sort and
     * limit. 90 against a lag of 120 gives -0.25; 10 against -20 gives 1.5, so a rise from a
     * negative base stays positive.
     */
    @Override
    public QueryData getTimeOverTimeGrowth(QueryColumn targetMeasureQueryColumn, QueryColumn targetDimensionQueryColumn, GrowthConfiguration.OrderBy ordercol, Integer lagValue, Sort sort, Integer limit, DataProcessorConfig serviceObject) throws NLPException {
        Exception ex = null;
        QueryData queryData = new QueryData();
        PreparedStatement st = null;
        ResultSet rs = null;
        List<QueryColumn> selectColumnList = new ArrayList<>();
        if (targetMeasureQueryColumn != null) {
            selectColumnList.add(targetMeasureQueryColumn);
        }
        if (targetDimensionQueryColumn != null) {
            selectColumnList.add(targetDimensionQueryColumn);
        }
        QueryColumn[] selectColumns = selectColumnList.toArray(new QueryColumn[selectColumnList.size()]);
        Map<String, QueryColumn> dispColVSQueryCol = SQLiteUtil.getDispColVSQueryCol(selectColumns);
        // The innermost grouped rows are ordered ascending by the dimension whatever the final
        // sort, so lag values are taken in ascending dimension order.
        Sort innerSort = Sort.ASCENDING;
        InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig) serviceObject;

        try {
            SQLiteDBProperties sqliteDBProp = (SQLiteDBProperties) getProperties();
            StringBuilder queryBuilder = new StringBuilder("");
            if (targetMeasureQueryColumn != null) {
                queryBuilder.append(SQLiteUtil.getSelectClause()).append(" ");
                queryBuilder.append(targetMeasureQueryColumn.getDBAliasColName()).append(",");
                // The dimension is dereferenced whenever a measure is present, so both must be
                // given together.
                queryBuilder.append(targetDimensionQueryColumn.getDBAliasColName()).append(",");
                queryBuilder.append(" ");
                // Casting to REAL makes SQLite divide in floating point. A lag_value of 0 makes
                // SQLite's division yield NULL, and the first rows, which have no earlier value,
                // also get a NULL growth.
                queryBuilder.append("(").append("CAST").append("(").append(targetMeasureQueryColumn.getDBAliasColName()).append(" ").append("AS").append(" ").append("REAL").append(")").append(" ").append("-").append(" ").append("CAST").append("(").append("lag_value").append(" ").append("AS").append(" ").append("REAL").append(")").append(")/").append("abs").append("(").append("CAST").append("(").append("lag_value").append(" ").append("AS").append(" ").append("REAL").append(")").append(") ").append("AS").append(" ").append("growth_per").append(" ");
                // The dimension is passed as both the grouping column and the order column of the
                // innermost query.
                queryBuilder.append(SQLiteUtil.getTableClause(getLagValueQueryForTimeOverTime(targetMeasureQueryColumn, targetDimensionQueryColumn, targetDimensionQueryColumn, lagValue, innerSort, serviceObject))).append(" ");
                // ordercol selects one of three ORDER BY targets; growth_per can be used because
                // it is an alias in this select.
                if (ordercol == GrowthConfiguration.OrderBy.DIMENSION) {
                    queryBuilder.append(SQLiteUtil.getOrderByClause(targetDimensionQueryColumn.getDBAliasColName()));
                } else if (ordercol == GrowthConfiguration.OrderBy.MEASURE) {
                    queryBuilder.append(SQLiteUtil.getOrderByClause(targetMeasureQueryColumn.getDBAliasColName()));
                } else if (ordercol == GrowthConfiguration.OrderBy.GROWTH_PERCENTAGE) {
                    queryBuilder.append(SQLiteUtil.getOrderByClause("growth_per"));
                }

                queryBuilder.append(" ").append(SQLiteUtil.getSortClause(sort));
                // A null limit returns every row.
                if (limit != null) {
                    queryBuilder.append(" ").append(SQLiteUtil.getLimitClause(limit));
                }

                String query = queryBuilder.toString();
                if (rs == null) {
                    QuerySanitizer qs = new QuerySanitizer(query);
                    st = sqliteDBProp.getConnection().prepareStatement(qs.getSanitizedQuery());
                    rs = st.executeQuery();
                }
                while (rs.next()) {
                    QueryRowData sqlRowData = new QueryRowData();
                    for (Entry<String, QueryColumn> entry : dispColVSQueryCol.entrySet()) {
                        String dispCol = entry.getKey();
                        QueryColumn queryCol = entry.getValue();
                        CellInfo cellData = SQLiteUtil.getCellData(rs, queryCol, dispCol, dataProcessorConfig);
                        sqlRowData.addData(cellData);
                    }
                    CellInfo cellData = SQLiteUtil.getCellData(rs, "growth_per", dataProcessorConfig);
                    sqlRowData.addData(cellData);
                    queryData.addRowData(sqlRowData);
                }
                this.getInsightsTracer().updateStats("QUERYDATA_FROM_SQLITE", new IntegerStats(1, false, Operation.UPDATE));
            }
        } catch (Exception e) {
            ex = e;
        } finally {
            closeResultSet(rs);
            closeStatement(st);
            if (ex != null) {
                // Every failure is wrapped in NLPException once resources are closed.
                throw new NLPException(ComputationEngineExceptions.SQLITE_DATA_PROCESSING_EXCEPTION, ex);
            }
        }
        return queryData;
    }

    /**
     * Same nested shape as getTimeOverTimeGrowth, with a category column carried through every
     * level and a '?' equality on it in the innermost query. Growth here is 100 times the measure
     * minus lag_value, divided by the absolute lag_value, with no REAL casts. It is a percentage
     * rather than a fraction: 150 against 120 gives 25. Unlike the non-category method, no tracer
     * statistic is recorded.
     */
    @Override
    public QueryData getCategoryTimeOverTimeGrowth(QueryColumn targetMeasureQueryColumn, QueryColumn targetDimensionQueryColumn, QueryColumn categoryQueryColumn, FilterColumn[] whereFilters, GrowthConfiguration.OrderBy ordercol, Integer lagValue, Sort sort, Integer limit, DataProcessorConfig serviceObject) throws NLPException {
        Exception ex = null;
        QueryData queryData = new QueryData();
        PreparedStatement st = null;
        ResultSet rs = null;
        List<QueryColumn> selectColumnList = new ArrayList<>();
        if (targetMeasureQueryColumn != null) {
            selectColumnList.add(targetMeasureQueryColumn);
        }
        if (targetDimensionQueryColumn != null) {
            selectColumnList.add(targetDimensionQueryColumn);
        }
        // The category becomes the third selected alias, and the row loop reads it from
        // dispColVSQueryCol like the other two.
        if (categoryQueryColumn != null) {
            selectColumnList.add(categoryQueryColumn);
        }
        QueryColumn[] selectColumns = selectColumnList.toArray(new QueryColumn[selectColumnList.size()]);
        Map<String, QueryColumn> dispColVSQueryCol = SQLiteUtil.getDispColVSQueryCol(selectColumns);
        Sort innerSort = Sort.ASCENDING;
        InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig) serviceObject;

        try {
            SQLiteDBProperties sqliteDBProp = (SQLiteDBProperties) getProperties();
            StringBuilder queryBuilder = new StringBuilder("");
            if (targetMeasureQueryColumn != null) {
                queryBuilder.append(SQLiteUtil.getSelectClause()).append(" ");
                queryBuilder.append(targetMeasureQueryColumn.getDBAliasColName()).append(",");
                queryBuilder.append(targetDimensionQueryColumn.getDBAliasColName()).append(",");
                // The category alias is dereferenced whenever a measure is given, so it is
                // required along with the dimension.
                queryBuilder.append(categoryQueryColumn.getDBAliasColName()).append(",");
                queryBuilder.append(" ");
                queryBuilder.append("100*").append("(").append(targetMeasureQueryColumn.getDBAliasColName()).append(" ").append("-").append(" ").append("lag_value").append(")/").append("abs").append("(").append("lag_value").append(") as ").append("growth_per").append(" ");
                // The lag query text ends with a space, which keeps the ORDER BY appended next
                // from running into its closing parenthesis.
                queryBuilder.append(SQLiteUtil.getTableClause(getLagValueQueryForTimeOverTimeWithWhereClause(targetMeasureQueryColumn, targetDimensionQueryColumn, categoryQueryColumn, targetDimensionQueryColumn, lagValue, innerSort, serviceObject, dataProcessorConfig)));
                if (ordercol == GrowthConfiguration.OrderBy.DIMENSION) {
                    queryBuilder.append(SQLiteUtil.getOrderByClause(targetDimensionQueryColumn.getDBAliasColName()));
                } else if (ordercol == GrowthConfiguration.OrderBy.MEASURE) {
                    queryBuilder.append(SQLiteUtil.getOrderByClause(targetMeasureQueryColumn.getDBAliasColName()));
                } else if (ordercol == GrowthConfiguration.OrderBy.GROWTH_PERCENTAGE) {
                    queryBuilder.append(SQLiteUtil.getOrderByClause("growth_per"));
                }

                queryBuilder.append(" ").append(SQLiteUtil.getSortClause(sort));
                if (limit != null) {
                    queryBuilder.append(" ").append(SQLiteUtil.getLimitClause(limit));
                }

                String query = queryBuilder.toString();
                if (rs == null) {
                    QuerySanitizer qs = new QuerySanitizer(query);
                    st = sqliteDBProp.getConnection().prepareStatement(qs.getSanitizedQuery());
                    // Binding starts at 1 with the caller's filters. The innermost query's
                    // category equality is written as '?', so its value has to come from
                    // whereFilters.
                    int counter = 1;
                    if (whereFilters != null) {
                        for (FilterColumn filterData : whereFilters) {
                            int dataLength = filterData.getFilterData().size();
                            SQLiteUtil.updatePreparedStatement(filterData, st, counter);
                            counter += dataLength;
                        }
                    }
                    rs = st.executeQuery();
                }
                while (rs.next()) {
                    QueryRowData sqlRowData = new QueryRowData();
                    for (Entry<String, QueryColumn> entry : dispColVSQueryCol.entrySet()) {
                        String dispCol = entry.getKey();
                        QueryColumn queryCol = entry.getValue();
                        CellInfo cellData = SQLiteUtil.getCellData(rs, queryCol, dispCol, dataProcessorConfig);
                        sqlRowData.addData(cellData);
                    }
                    CellInfo cellData = SQLiteUtil.getCellData(rs, "growth_per", dataProcessorConfig);
                    sqlRowData.addData(cellData);
                    queryData.addRowData(sqlRowData);
                }
            }
        } catch (Exception e) {
            ex = e;
        } finally {
            closeResultSet(rs);
            closeStatement(st);
            if (ex != null) {
                throw new NLPException(ComputationEngineExceptions.SQLITE_DATA_PROCESSING_EXCEPTION, ex);
            }
        }
        return queryData;
    }

    /**
     * Wraps the grouped subquery in a select that adds lag_value, produced by SQLiteUtil's lag
     * clause from the measure alias, the dimension alias and lagValue. The result is parenthesised
     * so getTimeOverTimeGrowth can use it as its FROM source.
     */
    private String getLagValueQueryForTimeOverTime(QueryColumn targetMeaQueryCol, QueryColumn targetDimQueryCol, QueryColumn orderByCol, Integer lagValue, Sort sort, DataProcessorConfig serviceObject) {
        StringBuilder lagValueQuery = new StringBuilder();
        lagValueQuery.append("(");
        lagValueQuery.append(SQLiteUtil.getSelectClause()).append(" ");
        lagValueQuery.append(targetMeaQueryCol.getDBAliasColName()).append(",");
        lagValueQuery.append(targetDimQueryCol.getDBAliasColName()).append(",");
        // lag_value is the name the outer growth expression divides by, so the two must stay in
        // step.
        lagValueQuery.append(SQLiteUtil.getLagClause(lagValue, targetMeaQueryCol.getDBAliasColName(), targetDimQueryCol.getDBAliasColName())).append(" as ").append("lag_value").append(" ");
        lagValueQuery.append(SQLiteUtil.getTableClause(getsubQueryForTimeOverTime(targetMeaQueryCol, targetDimQueryCol, orderByCol, sort, lagValue, serviceObject)));
        lagValueQuery.append(")");
        return lagValueQuery.toString();
    }

    /**
     * Category variant of the lag wrapper: it carries the category alias through, draws from the
     * category-filtered subquery, and ends with a trailing space that its caller depends on.
     */
    private String getLagValueQueryForTimeOverTimeWithWhereClause(QueryColumn targetMeaQueryCol, QueryColumn targetDimQueryCol, QueryColumn categoryQueryColumn, QueryColumn orderByCol, Integer lagValue, Sort sort, DataProcessorConfig serviceObject, InmemoryDataProcessorConfig dataProcessorConfig) {
        StringBuilder lagValueQuery = new StringBuilder();
        lagValueQuery.append("(");
        lagValueQuery.append(SQLiteUtil.getSelectClause()).append(" ");
        lagValueQuery.append(targetMeaQueryCol.getDBAliasColName()).append(",");
        lagValueQuery.append(targetDimQueryCol.getDBAliasColName()).append(",");
        lagValueQuery.append(categoryQueryColumn.getDBAliasColName()).append(",");
        lagValueQuery.append(SQLiteUtil.getLagClause(lagValue, targetMeaQueryCol.getDBAliasColName(), targetDimQueryCol.getDBAliasColName())).append(" as ").append("lag_value").append(" ");
        lagValueQuery.append(SQLiteUtil.getTableClause(getsubQueryForTimeOverTimeWithWhereClause(targetMeaQueryCol, targetDimQueryCol, categoryQueryColumn, orderByCol, sort, lagValue, serviceObject)));
        lagValueQuery.append(")").append(" ");
        return lagValueQuery.toString();
    }

    /**
     * Builds the innermost query of getTimeOverTimeGrowth: it selects measure and dimension from
     * the table, groups by the dimension, orders by the order column with innerSort, and returns
     * the text in parentheses. When lagValue is not 1, some dimension values are excluded before
     * grouping, depending on the dimension's function.
     */
    private String getsubQueryForTimeOverTime(QueryColumn targetMeasureQueryColumn, QueryColumn targetDimensionQueryColumn, QueryColumn orderColumn, Sort innerSort, Integer lagValue, DataProcessorConfig serviceObject) {
        List<QueryColumn> selectColumnList = new ArrayList<>();
        if (targetMeasureQueryColumn != null) {
            selectColumnList.add(targetMeasureQueryColumn);
        }
        if (targetDimensionQueryColumn != null) {
            selectColumnList.add(targetDimensionQueryColumn);
        }
        QueryColumn[] selectColumns = selectColumnList.toArray(new QueryColumn[selectColumnList.size()]);
        InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig) serviceObject;
        String tableName = dataProcessorConfig.getcEDataCache().getTableName(dataProcessorConfig.getMeta());
        String dispColClause = SQLiteUtil.getDispColVSActualCol(selectColumns, dataProcessorConfig);
        StringBuilder subQueryBuilder = new StringBuilder();
        subQueryBuilder.append("(");
        subQueryBuilder.append(SQLiteUtil.getSelectClause()).append(" ");
        subQueryBuilder.append(dispColClause).append(" ");
        subQueryBuilder.append(SQLiteUtil.getTableClause(tableName)).append(" ");
        // lagValue is unboxed here, so it must not be null. The date checks divide the stored
        // value by 1000 before DATETIME reads it as unix epoch seconds; 86400000 becomes 86400
        // seconds, which is 1970-01-02.
        if (lagValue != 1) {
            // For ABS_WEEK, rows whose '%W' week-of-year number is 0, 51 or 52 are excluded;
            // 1970-01-02 falls in week 00, so the example above would be dropped.
            if (targetDimensionQueryColumn.getFunction().equals(Function.ABS_WEEK)) {
                subQueryBuilder.append("where").append(" ").append("cast(strftime('%W',DATETIME(").append(targetDimensionQueryColumn.getDBAliasColName()).append("/1000,'unixepoch')) as int) != 0").append(" and ").append("cast(strftime('%W',DATETIME(").append(targetDimensionQueryColumn.getDBAliasColName()).append("/1000,'unixepoch')) as int) != 51").append(" and ").append("cast(strftime('%W',DATETIME(").append(targetDimensionQueryColumn.getDBAliasColName()).append("/1000,'unixepoch')) as int) != 52").append(" ");
            }
            // For FULLDATE, the day and month formatted as '%d%m' and cast to int must not equal
            // 2902; 1970-01-02 formats as 0201, which becomes 201, and is kept. Only one of the
            // two function checks can match, so a single where keyword is written.
            if (targetDimensionQueryColumn.getFunction().equals(Function.FULLDATE)) {
                subQueryBuilder.append("where").append(" ").append("cast(strftime('%d%m',DATETIME(" + targetDimensionQueryColumn.getDBAliasColName() + "/1000,'unixepoch')) as int) != 2902").append(" ");
            }
        }
        if (targetDimensionQueryColumn != null) {
            String groupByClause = SQLiteUtil.getGroupByClause(new QueryColumn[]{targetDimensionQueryColumn}, dataProcessorConfig.getcNEngineConfiguration());
            subQueryBuilder.append(groupByClause).append(" ");
        }
        // Orders by the order column's alias, which the callers set to the dimension.
        subQueryBuilder.append(SQLiteUtil.getOrderByClause(orderColumn.getDBAliasColName())).append(" ");
        subQueryBuilder.append(SQLiteUtil.getSortClause(innerSort));
        subQueryBuilder.append(")");
        return subQueryBuilder.toString();
    }

    /**
     * Category variant of the innermost query, with the same selection, grouping and ordering. It
     * adds a where clause that matches the category alias to a bound value, and the week or
     * day-month exclusions are then joined with and.
     */
    private String getsubQueryForTimeOverTimeWithWhereClause(QueryColumn targetMeasureQueryColumn, QueryColumn targetDimensionQueryColumn, QueryColumn categoryQueryColumn, QueryColumn orderColumn, Sort innerSort, Integer lagValue, DataProcessorConfig serviceObject) {
        List<QueryColumn> selectColumnList = new ArrayList<>();
        if (targetMeasureQueryColumn != null) {
            selectColumnList.add(targetMeasureQueryColumn);
        }
        if (targetDimensionQueryColumn != null) {
            selectColumnList.add(targetDimensionQueryColumn);
        }
        if (categoryQueryColumn != null) {
            selectColumnList.add(categoryQueryColumn);
        }
        QueryColumn[] selectColumns = selectColumnList.toArray(new QueryColumn[selectColumnList.size()]);
        InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig) serviceObject;
        String tableName = dataProcessorConfig.getcEDataCache().getTableName(dataProcessorConfig.getMeta());
        String dispColClause = SQLiteUtil.getDispColVSActualCol(selectColumns, dataProcessorConfig);
        StringBuilder subQueryBuilder = new StringBuilder();
        subQueryBuilder.append("(");
        subQueryBuilder.append(SQLiteUtil.getSelectClause()).append(" ");
        subQueryBuilder.append(dispColClause).append(" ");
        subQueryBuilder.append(SQLiteUtil.getTableClause(tableName)).append(" ");
        // The where clause is always written here, so the later date exclusions have to start with
        // and, which they do.
        subQueryBuilder.append("where").append("(").append(categoryQueryColumn.getDBAliasColName()).append("=").append("?").append(")").append(" ");
        // The category condition above already opened the where clause
        if (lagValue != 1) {
            if (targetDimensionQueryColumn.getFunction().equals(Function.ABS_WEEK)) {
                subQueryBuilder.append("and").append(" ").append("cast(strftime('%W',DATETIME(").append(targetDimensionQueryColumn.getDBAliasColName()).append("/1000,'unixepoch')) as int) != 0").append(" and ").append("cast(strftime('%W',DATETIME(").append(targetDimensionQueryColumn.getDBAliasColName()).append("/1000,'unixepoch')) as int) != 51").append(" and ").append("cast(strftime('%W',DATETIME(").append(targetDimensionQueryColumn.getDBAliasColName()).append("/1000,'unixepoch')) as int) != 52").append(" ");
            }
            if (targetDimensionQueryColumn.getFunction().equals(Function.FULLDATE)) {
                subQueryBuilder.append("and").append(" ").append("cast(strftime('%d%m',DATETIME(" + targetDimensionQueryColumn.getDBAliasColName() + "/1000,'unixepoch')) as int) != 2902").append(" ");
            }
        }
        if (targetDimensionQueryColumn != null) {
            String groupByClause = SQLiteUtil.getGroupByClause(new QueryColumn[]{targetDimensionQueryColumn}, dataProcessorConfig.getcNEngineConfiguration());
            subQueryBuilder.append(groupByClause).append(" ");
        }
        subQueryBuilder.append(SQLiteUtil.getOrderByClause(orderColumn.getDBAliasColName())).append(" ");
        subQueryBuilder.append(SQLiteUtil.getSortClause(innerSort));
        subQueryBuilder.append(")");
        return subQueryBuilder.toString();
    }

    /**
     * Builds the WITH lagged_data clause, which holds the summed measure, the dimension and, when
     * given, the non-date column, each under its alias. It adds lagged_sum from SQLiteUtil's
     * lag-over-sum helper, and the rows are grouped by the non-date column and dimension and
     * ordered with innerSort. The caller appends the main SELECT right after the closing
     * parenthesis.
     */
    private String getSubQueryForSuccessivePercentChange(QueryColumn targetMeasureQueryColumn, QueryColumn targetDimensionQueryColumn, QueryColumn nonDateColumn, Sort innerSort, Integer lagValue, DataProcessorConfig serviceObject) {
        InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig) serviceObject;

        String tableName = dataProcessorConfig.getcEDataCache().getTableName(dataProcessorConfig.getMeta());
        SQLiteDBProperties sqliteDBProp = (SQLiteDBProperties) getProperties();
        StringBuilder subQueryBuilder = new StringBuilder("");
        subQueryBuilder.append(SQLiteUtil.getWithClause()).append(" ");
        subQueryBuilder.append("lagged_data").append(" as ");

        subQueryBuilder.append("(");
        subQueryBuilder.append(SQLiteUtil.getSelectClause()).append(" ");
        if (nonDateColumn != null) {
            // The non-date and dimension columns use ACTUAL, while the measure uses SUM, so each
            // group yields one summed measure.
            subQueryBuilder.append(SQLiteUtil.getAggFunOnColWithDispName(nonDateColumn.getDBColName(), nonDateColumn.getDBAliasColName(), QueryFunction.ACTUAL));
            subQueryBuilder.append(",");
        }
        subQueryBuilder.append(SQLiteUtil.getAggFunOnColWithDispName(targetMeasureQueryColumn.getDBColName(), targetMeasureQueryColumn.getDBAliasColName(), QueryFunction.SUM));
        subQueryBuilder.append(",");
        subQueryBuilder.append(SQLiteUtil.getAggFunOnColWithDispName(targetDimensionQueryColumn.getDBColName(), targetDimensionQueryColumn.getDBAliasColName(), QueryFunction.ACTUAL));

        subQueryBuilder.append(", ");
        // With a non-date column the partitioned helper variant also receives that column; without
        // it the plain lag helper gets only measure and dimension.
        if (nonDateColumn != null) {
            subQueryBuilder.append(SQLiteUtil.getPartitionedLagOverSumClause(lagValue, targetMeasureQueryColumn.getDBColName(), nonDateColumn.getDBColName(), targetDimensionQueryColumn.getDBColName()));
        } else {
            subQueryBuilder.append(SQLiteUtil.getLagOverSumClause(lagValue, targetMeasureQueryColumn.getDBColName(), targetDimensionQueryColumn.getDBColName()));
        }
        // lagged_sum is the name the outer select subtracts and divides by.
        subQueryBuilder.append(" as ").append("lagged_sum");
        subQueryBuilder.append(" ");

        subQueryBuilder.append(SQLiteUtil.getTableClause(tableName)).append(" ");

        // The grouping columns match the select list, so each non-date and dimension pair yields
        // one row in lagged_data.
        if (nonDateColumn != null) {
            subQueryBuilder.append(SQLiteUtil.getGroupByClause(new QueryColumn[]{nonDateColumn, targetDimensionQueryColumn}, dataProcessorConfig.getcNEngineConfiguration()));
        } else {
            subQueryBuilder.append(SQLiteUtil.getGroupByClause(new QueryColumn[]{targetDimensionQueryColumn}, dataProcessorConfig.getcNEngineConfiguration()));
        }
        subQueryBuilder.append(" ");
        if (nonDateColumn != null) {
            subQueryBuilder.append(SQLiteUtil.getOrderByClause(nonDateColumn.getDBAliasColName())).append(",").append(targetDimensionQueryColumn.getDBAliasColName());
        } else {
            subQueryBuilder.append(SQLiteUtil.getOrderByClause(targetDimensionQueryColumn.getDBAliasColName()));
        }
        subQueryBuilder.append(" ").append(SQLiteUtil.getSortClause(innerSort)).append(")");

        return subQueryBuilder.toString();

    }

    /**
     * Counts how often each raw measure value occurs and returns one row per value, with its count
     * under occurence. Rows are ordered by count ascending, so the most frequent value is in the
     * last row; ties keep whatever order SQLite produces.
     */
    @Override
    public QueryData getMode(QueryColumn measureColumn, DataProcessorConfig serviceObject) throws NLPException {
        Exception ex = null;
        QueryData queryData = new QueryData();
        // A plain Statement is enough because the query has no placeholders; this is the only
        // query in the class not passed through QuerySanitizer.
        Statement st = null;
        ResultSet rs = null;
        try {
            SQLiteDBProperties sqliteDBProp = (SQLiteDBProperties) getProperties();
            InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig) serviceObject;
            String tableName = dataProcessorConfig.getcEDataCache().getTableName(dataProcessorConfig.getMeta());
            String meaColName = measureColumn.getDBColName();
            String meaDispColName = measureColumn.getDBAliasColName();

            Map<String, QueryColumn> dispColVSQueryCol = new HashMap<>();
            dispColVSQueryCol.put(meaDispColName, measureColumn);

            StringBuilder queryBuilder = new StringBuilder("");
            queryBuilder.append("select ");
            queryBuilder.append(meaColName).append(" as ").append(meaDispColName).append(", ");
            queryBuilder.append("count(*) as occurence from ").append(tableName);
            queryBuilder.append(" group by ").append(meaColName);
            // order by 2 refers to the second select expression, the count.
            queryBuilder.append(" order by 2");

            String query = queryBuilder.toString();
            st = sqliteDBProp.getConnection().createStatement();
            rs = st.executeQuery(query);
            while (rs.next()) {
                QueryRowData sqlRowData = new QueryRowData();
                for (Entry<String, QueryColumn> entry : dispColVSQueryCol.entrySet()) {
                    String dispCol = entry.getKey();
                    QueryColumn queryCol = entry.getValue();
                    CellInfo cellData = SQLiteUtil.getCellData(rs, queryCol, dispCol, dataProcessorConfig);
                    sqlRowData.addData(cellData);
                }
                // The count is read by the literal alias occurence written into the query above.
                CellInfo cellData = SQLiteUtil.getCellData(rs, "occurence", dataProcessorConfig);
                sqlRowData.addData(cellData);
                queryData.addRowData(sqlRowData);
            }
            this.getInsightsTracer().updateStats("QUERYDATA_FROM_SQLITE", new IntegerStats(1, false, Operation.UPDATE));

        } catch (Exception e) {
            ex = e;
        } finally {
            closeResultSet(rs);
            closeStatement(st);
            if (ex != null) {
                throw new NLPException(ComputationEngineExceptions.SQLITE_DATA_PROCESSING_EXCEPTION, ex);
            }
        }
        return queryData;
    }

    /**
     * Compares each period's measure with the previous period of the same date unit through a left
     * self-join. t1 holds the filtered grouped values and t2 the grouped values from the whole
     * table, and the ON clause matches t2's period to t1's period moved back one unit. Only YEAR,
     * ABS_QUARTER, QUARTER, ABS_MONTH, MONTH, DAY and HOUR are handled; for any other first date
     * function no query runs and an empty QueryData is returned. SQLException is rethrown
     * unwrapped after closing.
     */
    @Override
    public QueryData getLargestChange(QueryColumn measureColumn, QueryColumn dateColumn, QueryColumn nonDateColumn, List<FilterColumn> whereFilters, DataProcessorConfig serviceObject) throws Exception {
        Exception ex = null;
        QueryData queryData = new QueryData();
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            SQLiteDBProperties sqliteDBProp = (SQLiteDBProperties) getProperties();
            InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig) serviceObject;
            String tableName = dataProcessorConfig.getcEDataCache().getTableName(dataProcessorConfig.getMeta());
            String meaColName = measureColumn.getDBColName();
            String meaDispColName = measureColumn.getDBAliasColName();
            String dateColName = dateColumn.getDBColName();
            String dateDispColName = dateColumn.getDBAliasColName();
            // Only the first SQL function decides the branch, while the full function array is
            // passed to getColFunPhrase.
            QueryFunction dateSQLFun = dateColumn.getSQLFunction()[0];

            if (dateSQLFun == QueryFunction.YEAR || dateSQLFun == QueryFunction.ABS_QUARTER
                    || dateSQLFun == QueryFunction.QUARTER || dateSQLFun == QueryFunction.ABS_MONTH
                    || dateSQLFun == QueryFunction.MONTH || dateSQLFun == QueryFunction.DAY || dateSQLFun == QueryFunction.HOUR) {
                String dateColWithFunPhrase = SQLiteUtil.getColFunPhrase(dateColumn.getSQLFunction(), dateColName, dataProcessorConfig.getcNEngineConfiguration());
                // The period expression is cast to int, so the join arithmetic works on numbers;
                // the string functions in the ON clause read it back as text where they need to.
                dateColWithFunPhrase = "cast (" + dateColWithFunPhrase + " as int)";
                String meaColWithFunPhrase = SQLiteUtil.getColFunPhrase(measureColumn.getSQLFunction(), meaColName, dataProcessorConfig.getcNEngineConfiguration());

                String nonDateColumnWithFunPhrase = null;
                String nonDateColName = null;
                String nonDateDispColName = null;

                // The non-date column is optional; its phrase and names stay null and are never
                // appended without it.
                if (nonDateColumn != null) {
                    nonDateColumnWithFunPhrase = SQLiteUtil.getColFunPhrase(nonDateColumn.getSQLFunction(), nonDateColumn.getDBColName(), dataProcessorConfig.getcNEngineConfiguration());
                    nonDateColName = nonDateColumn.getDBColName();
                    nonDateDispColName = nonDateColumn.getDBAliasColName();
                }

                StringBuilder queryBuilder = new StringBuilder("");
                queryBuilder.append("select t1.").append(meaDispColName).append(" as ").append(meaDispColName).append(", ");
                queryBuilder.append("t1.").append(dateDispColName).append(" as ").append(dateDispColName).append(", ");
                if (nonDateColumn != null) {
                    queryBuilder.append("t1.").append(nonDateDispColName).append(" as ").append(nonDateDispColName).append(", ");
                }
                // The value change is t1 minus t2; when no previous period matched, t2's columns
                // are null, so the difference is null too. The percent change is computed only
                // when t2 matched, casting to double before dividing: 150 against 120 gives 25.
                queryBuilder.append("case when t1.").append(dateDispColName).append(" is not null then ");
                queryBuilder.append("t1.").append(meaDispColName).append("-").append("t2.").append(meaDispColName).append(" ");
                queryBuilder.append("else null end as ").append("ZIA_Growth_Value_Label").append(", ");
                queryBuilder.append("case when t2.").append(dateDispColName).append(" is not null then ");
                queryBuilder.append("(cast (t1.").append(meaDispColName).append("-").append("t2.").append(meaDispColName).append(" as double )/t2.").append(meaDispColName).append(")*100 ");
                queryBuilder.append("else null end as ").append("ZIA_Growth_Pct_Label");
                queryBuilder.append(" from ");
                queryBuilder.append("(");
                queryBuilder.append("select ");
                if (nonDateColumn != null) {
                    queryBuilder.append(nonDateColumnWithFunPhrase).append(" as ").append(nonDateDispColName).append(", ");
                }
                queryBuilder.append(dateColWithFunPhrase).append(" as ").append(dateDispColName).append(", ");
                queryBuilder.append(meaColWithFunPhrase).append(" as ").append(meaDispColName).append(" ");
                queryBuilder.append("from ").append(tableName).append(" ");
                // Only t1 carries the where clause, so every bound value belongs to it and binding
                // starts at 1; t2 groups the unfiltered table.
                if (whereFilters != null) {
                    String whereClause = SQLiteUtil.getWhereEqualClause(whereFilters.toArray(new FilterColumn[whereFilters.size()]), false, dataProcessorConfig.getcNEngineConfiguration());
                    if (whereClause != null) {
                        queryBuilder.append(whereClause).append(" ");
                    }
                }
                // Grouping uses the aliases, which SQLite resolves to the expressions in this
                // select.
                queryBuilder.append("group by ");
                if (nonDateColumn != null) {
                    queryBuilder.append(nonDateDispColName).append(", ");
                }
                queryBuilder.append(dateDispColName).append(" ");
                queryBuilder.append(")t1 ");
                queryBuilder.append("left join ");
                queryBuilder.append("(");
                queryBuilder.append("select ");
                if (nonDateColumn != null) {
                    queryBuilder.append(nonDateColumnWithFunPhrase).append(" as ").append(nonDateDispColName).append(", ");
                }
                queryBuilder.append(dateColWithFunPhrase).append(" as ").append(dateDispColName).append(", ");
                queryBuilder.append(meaColWithFunPhrase).append(" as ").append(meaDispColName).append(" ");
                queryBuilder.append("from ").append(tableName).append(" ");
                queryBuilder.append("group by ");
                if (nonDateColumn != null) {
                    queryBuilder.append(nonDateDispColName).append(", ");
                }
                queryBuilder.append(dateDispColName).append(" ");
                queryBuilder.append(")t2 ");
                queryBuilder.append("on ");
                // With a non-date column, rows are paired only within the same value of it.
                if (nonDateColumn != null) {
                    queryBuilder.append("t1.").append(nonDateDispColName).append("=t2.").append(nonDateDispColName).append(" and ");
                }

                switch (dateSQLFun) {
                    // Years are plain numbers, so t2 must be exactly one less: 2021 pairs with
                    // 2020.
                    case YEAR:
                        queryBuilder.append("t2.").append(dateDispColName).append("=t1.").append(dateDispColName).append("-1");
                        break;
                    // For a value such as 20212, characters 1 to 4 give the year and the rest the
                    // quarter. The month is ((2-1)*3)+1 = 4, zero-padded to 2021-04-01 00:00:00.
                    // t1 is moved back 3 months to 2021-01-01, which equals t2 for 20211. Quarter
                    // 4 gives month 10, so no padding is added, and both sides compare as epoch
                    // seconds.
                    case ABS_QUARTER:
                        queryBuilder.append("cast(strftime('%s', substr(").append("t2.").append(dateDispColName).append(",1,4)||'-'||");
                        queryBuilder.append("case when Substr(").append("t2.").append(dateDispColName).append(",5,2)=='4' then '' else '0' end");
                        queryBuilder.append("||(((cast( substr(").append("t2.").append(dateDispColName).append(",5,2) as int)-1)*3)+1)||'-01 00:00:00') as int)");
                        queryBuilder.append("=");
                        queryBuilder.append("cast(strftime('%s', substr(").append("t1.").append(dateDispColName).append(",1,4)||'-'||");
                        queryBuilder.append("case when Substr(").append("t1.").append(dateDispColName).append(",5,2)=='4' then '' else '0' end");
                        queryBuilder.append("||(((cast( substr(").append("t1.").append(dateDispColName).append(",5,2) as int)-1)*3)+1)||'-01 00:00:00', '-3 month') as int)");
                        break;
                    // Quarter numbers without a year are placed in 1970. t1 quarter 2 becomes
                    // 1970-04-01, and minus 3 months gives 1970-01-01, matching t2 quarter 1.
                    // Quarter 1 moves into 1969 and matches nothing, so its change is null.
                    case QUARTER:
                        queryBuilder.append("cast(strftime('%s','1970-'||");
                        queryBuilder.append("case when ").append("t2.").append(dateDispColName).append("=='4' then '' else '0' end");
                        queryBuilder.append("||(((cast(").append("t2.").append(dateDispColName).append(" as int)-1)*3)+1)||'-01 00:00:00') as int)");
                        queryBuilder.append("=");
                        queryBuilder.append("cast(strftime('%s', '1970-'||");
                        queryBuilder.append("case when ").append("t1.").append(dateDispColName).append("=='4' then '' else '0' end");
                        queryBuilder.append("||(((cast(").append("t1.").append(dateDispColName).append(" as int)-1)*3)+1)||'-01 00:00:00', '-3 month') as int)");
                        break;
                    // A value like 202103 becomes 2021-03-01. Moving t1 back one month gives
                    // 2021-02-01, matching 202102, and 202101 pairs with 202012 across the year
                    // boundary.
                    case ABS_MONTH:
                        queryBuilder.append("cast(strftime('%s', substr(").append("t2.").append(dateDispColName).append(",1,4)||'-'||substr(").append("t2.").append(dateDispColName).append(",5,2)||'-01 00:00:00') as int)");
                        queryBuilder.append("=");
                        queryBuilder.append("cast(strftime('%s', substr(").append("t1.").append(dateDispColName).append(",1,4)||'-'||substr(").append("t1.").append(dateDispColName).append(",5,2)||'-01 00:00:00', '-1 month') as int)");
                        break;
                    // Month numbers are placed in 1970 and zero-padded below 10. t1 month 3
                    // becomes 1970-03-01, and minus one month it matches t2 month 2; month 1 moves
                    // into 1969 and has no pair.
                    case MONTH:
                        queryBuilder.append("cast(strftime('%s','1970-'||");
                        queryBuilder.append("case when ").append("cast (t2.").append(dateDispColName).append(" as int)>=10 then '' else '0' end");
                        queryBuilder.append("||cast(").append("t2.").append(dateDispColName).append(" as int)||'-01 00:00:00') as int)");
                        queryBuilder.append("=");
                        queryBuilder.append("cast(strftime('%s','1970-'||");
                        queryBuilder.append("case when ").append("cast (t1.").append(dateDispColName).append(" as int)>=10 then '' else '0' end");
                        queryBuilder.append("||cast(").append("t1.").append(dateDispColName).append(" as int)||'-01 00:00:00', '-1 month') as int)");
                        break;
                    // Day numbers are placed in January 1970. t1 day 15 minus one day is
                    // 1970-01-14, matching t2 day 14; day 1 has no pair.
                    case DAY:
                        queryBuilder.append("cast(strftime('%s','1970-01-'||");
                        queryBuilder.append("case when ").append("cast (t2.").append(dateDispColName).append(" as int)>=10 then '' else '0' end");
                        queryBuilder.append("||cast(").append("t2.").append(dateDispColName).append(" as int)||' 00:00:00') as int)");
                        queryBuilder.append("=");
                        queryBuilder.append("cast(strftime('%s','1970-01-'||");
                        queryBuilder.append("case when ").append("cast (t1.").append(dateDispColName).append(" as int)>=10 then '' else '0' end");
                        queryBuilder.append("||cast(").append("t1.").append(dateDispColName).append(" as int)||' 00:00:00', '-1 day') as int)");
                        break;
                    // Hours become times on 1970-01-01. t1 hour 5 minus one hour is 04:00:00,
                    // matching t2 hour 4; hour 0 moves to the previous day and has no pair.
                    case HOUR:
                        queryBuilder.append("cast(strftime('%s','1970-01-01 '||");
                        queryBuilder.append("case when ").append("cast (t2.").append(dateDispColName).append(" as int)>=10 then '' else '0' end");
                        queryBuilder.append("||cast(").append("t2.").append(dateDispColName).append(" as int)||':00:00') as hour)");
                        queryBuilder.append("=");
                        queryBuilder.append("cast(strftime('%s','1970-01-01 '||");
                        queryBuilder.append("case when ").append("cast (t1.").append(dateDispColName).append(" as int)>=10 then '' else '0' end");
                        queryBuilder.append("||cast(").append("t1.").append(dateDispColName).append(" as int)||':00:00', '-1 hour') as int)");
                        break;
                    // The enclosing condition admits only the functions handled above.
                    default:
                        break;
                }

                String query = queryBuilder.toString();
                QuerySanitizer qs = new QuerySanitizer(query);
                st = sqliteDBProp.getConnection().prepareStatement(qs.getSanitizedQuery());
                int counter = 1;
                if (whereFilters != null) {
                    for (FilterColumn filterData : whereFilters) {
                        int dataLength = filterData.getFilterData().size();
                        SQLiteUtil.updatePreparedStatement(filterData, st, counter);
                        counter += dataLength;
                    }
                }
                rs = st.executeQuery();
                // Both branches read the measure and date cells plus the two computed aliases; the
                // second branch also adds the non-date column.
                if (nonDateColumn == null) {
                    Map<String, QueryColumn> dispColVSQueryCol = new HashMap<>();
                    dispColVSQueryCol.put(measureColumn.getDBAliasColName(), measureColumn);
                    dispColVSQueryCol.put(dateColumn.getDBAliasColName(), dateColumn);
                    while (rs.next()) {
                        QueryRowData sqlRowData = new QueryRowData();
                        for (Entry<String, QueryColumn> entry : dispColVSQueryCol.entrySet()) {
                            String dispCol = entry.getKey();
                            QueryColumn queryCol = entry.getValue();
                            CellInfo cellData = SQLiteUtil.getCellData(rs, queryCol, dispCol, dataProcessorConfig);
                            sqlRowData.addData(cellData);
                        }

                        CellInfo cellData = SQLiteUtil.getCellData(rs, "ZIA_Growth_Value_Label", dataProcessorConfig);
                        CellInfo newCellData = SQLiteUtil.getCellData(rs, "ZIA_Growth_Pct_Label", dataProcessorConfig);
                        sqlRowData.addData(cellData);
                        sqlRowData.addData(newCellData);
                        queryData.addRowData(sqlRowData);
                    }
                } else {
                    Map<String, QueryColumn> dispColVSQueryCol = new HashMap<>();
                    dispColVSQueryCol.put(measureColumn.getDBAliasColName(), measureColumn);
                    dispColVSQueryCol.put(dateColumn.getDBAliasColName(), dateColumn);
                    dispColVSQueryCol.put(nonDateColumn.getDBAliasColName(), nonDateColumn);
                    while (rs.next()) {
                        QueryRowData sqlRowData = new QueryRowData();
                        for (Entry<String, QueryColumn> entry : dispColVSQueryCol.entrySet()) {
                            String dispCol = entry.getKey();
                            QueryColumn queryCol = entry.getValue();
                            CellInfo cellData = SQLiteUtil.getCellData(rs, queryCol, dispCol, dataProcessorConfig);
                            sqlRowData.addData(cellData);
                        }

                        CellInfo cellData = SQLiteUtil.getCellData(rs, "ZIA_Growth_Value_Label", dataProcessorConfig);
                        CellInfo newCellData = SQLiteUtil.getCellData(rs, "ZIA_Growth_Pct_Label", dataProcessorConfig);
                        sqlRowData.addData(cellData);
                        sqlRowData.addData(newCellData);
                        queryData.addRowData(sqlRowData);
                    }
                }
                this.getInsightsTracer().updateStats("QUERYDATA_FROM_SQLITE", new IntegerStats(1, false, Operation.UPDATE));
            }
        } catch (SQLException e) {
            ex = e;
        } finally {
            closeResultSet(rs);
            closeStatement(st);
            Long end = System.currentTimeMillis();
            if (ex != null) {
                // The SQLException is rethrown as is, after the result set and statement are
                // closed.
                throw ex;
            }
        }
        return queryData;
    }

    /**
     * Every prepared query in this class passes through this wrapper. getSanitizedQuery returns a
     * new String with the same characters it was given, so the SQL reaching prepareStatement
     * equals the built text.
     */
    private class QuerySanitizer {

        private final String sqliteQuery;

        public QuerySanitizer(String sqliteQuery) {
            this.sqliteQuery = sqliteQuery;
        }

        public String getSanitizedQuery() {
            return new String(sqliteQuery);
        }
    }

    /**
     * Closes a result set if one was opened. A close failure is logged at SEVERE instead of
     * thrown, so the callers' finally blocks still go on to close the statement and rethrow the
     * original error.
     */
    private void closeResultSet(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException ex) {
                LOGGER.log(Level.SEVERE, "Exception occured while closing Result Set", ex);
            }
        }

    }

    /**
     * Statement counterpart of closeResultSet; it takes PreparedStatement as well as the plain
     * Statement used by getMode.
     */
    private void closeStatement(Statement st) {
        if (st != null) {
            try {
                st.close();
            } catch (SQLException ex) {
                LOGGER.log(Level.SEVERE, "Exception occured while closing Statement", ex);
            }
        }
    }
}
