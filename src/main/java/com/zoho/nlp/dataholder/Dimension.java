/*
 * A Column used as a dimension: it adds a sort order, a usage type that starts equal to the column
 * type, and a narration flag. Two dimensions are equal when their table and column names match
 * ignoring case and they hold the same Function instance. clone builds a new Dimension through its
 * setters, with fresh Span instances and a cloned MetaDataInfo, and returns null if any step
 * throws. getSpans and setSpans extend Column's span handling to cover the column function span.
 */
package com.zoho.nlp.dataholder;

import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;

import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class Dimension extends Column implements IDimension, ISortable {

    protected SortType sortType;
		protected Boolean isTable;
		protected ColumnType usageType;
		protected Boolean ignoreNarration;
    private static final Logger LOGGER = Logger.getLogger(Dimension.class.getName());

    public Dimension() {
        super();
        this.sortType = SortType.DEFAULT;
    }
		
		/**
		 * Copies the metadata, names, function, formula flag, sort type, column type and usage
		 * type by reference. The metadata is shared, not cloned, so both objects see changes made
		 * through it. Spans, format and the narration flag are not copied here.
		 */
		public Dimension( Dimension dimension ) {
			super();
			this.columnDetails = dimension.columnDetails;
			this.columnName = dimension.columnName;
			this.function = dimension.function;
			this.tableName = dimension.tableName;
			this.isFormulaColumn = dimension.isFormulaColumn;
			this.sortType = dimension.sortType;
			this.columnType = dimension.columnType;
			this.usageType = dimension.usageType;
		}

		public Boolean getIgnoreNarration() {
			return ignoreNarration;
		}
		
		public void setIgnoreNarration(Boolean ignoreNarration) {
			this.ignoreNarration = ignoreNarration;
		}
		
    @Override
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    @Override
    public void setFunction(Function function) {
        this.function = function;
    }

    @Override
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public void setFormulaColumnStatus(Boolean isFormulaColumn) {
        this.isFormulaColumn = isFormulaColumn;
    }

    @Override
    public void setColumnType(ColumnType columnType) {
        this.columnType = columnType;
				// Keeps the usage type in step with the column type; call setUsageType afterwards
				// to give it a different value.
				this.usageType = columnType;
    }

		public void setUsageType( ColumnType usageType ) {
			this.usageType = usageType;
		}
		
		public ColumnType getUsageType() {
			return usageType;
		}
		
    /**
     * A null argument is ignored, so the prior value stays (DEFAULT after the no-arg constructor).
     */
    public void setSortType(SortType sortType) {
        if (sortType != null) {
            this.sortType = sortType;
        }
    }

    @Override
    public SortType getSortType() {
        return this.sortType;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Dimension) {
            Dimension dimension = (Dimension) obj;
            // A null table name equals only another null table name. Function
            // is compared by reference, not by equals.
            return (dimension.tableName == null ? this.tableName == null : dimension.tableName.equalsIgnoreCase(this.tableName)) && ((dimension.columnName == null && this.columnName == null) || (dimension.columnName != null && this.columnName != null && dimension.columnName.equalsIgnoreCase(this.columnName))) && dimension.function == this.function;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the table name, column name and function, the same three fields that equals
        // compares.
        int hash = 7;
        hash = 37 * hash + NLPUtil.caseInsensitiveHash(this.columnName);
        hash = 37 * hash + Objects.hashCode(this.function);
        hash = 37 * hash + NLPUtil.caseInsensitiveHash(this.tableName);        
        return hash;
    }

    @Override
    public String toString() {
        // Each field goes on its own line, using the platform line separator.
        String newLine = System.getProperty("line.separator");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Table Name: ");
        stringBuilder.append(this.tableName);
        stringBuilder.append(newLine);
        stringBuilder.append("Column Name: ");
        stringBuilder.append(this.columnName);
        stringBuilder.append(newLine);
        stringBuilder.append("Function: ");
        stringBuilder.append(this.function);
        stringBuilder.append(newLine);
        stringBuilder.append("isFormulaColumn: ");
        stringBuilder.append(this.isFormulaColumn);
        stringBuilder.append(newLine);
        stringBuilder.append("sortType: ");
        stringBuilder.append(this.sortType);
        stringBuilder.append(newLine);
        return stringBuilder.toString();
    }

    @Override
    public void setMetaDataInformation(MetaDataInfo columnDetails) {
        this.columnDetails = columnDetails;
    }

    @Override
    public MetaDataInfo getMetaDataInformation() {
        return this.columnDetails;
    }
    
    @Override
		public List<Span> getSpans() {
			// Adds the column function span, when set, to the list that Column returns.
			final List<Span> spans = super.getSpans();
			if( this.getColumnFunctionSpan() != null ) {
				spans.add( this.getColumnFunctionSpan() );
			}
			return spans;
		}
		
		@Override
		public void setSpans(java.util.function.Function<Span, Span> f) {
			// Column remaps its own spans first; the column function span is then replaced by f's
			// result for it.
			super.setSpans(f);
			if( this.getColumnFunctionSpan() != null ) {
				this.setColumnFunctionSpan( f.apply( this.getColumnFunctionSpan() ) );
			}
		}

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Built through setters rather than super.clone, so only the fields copied below reach the
        // clone.
        final Dimension clonedDimension = new Dimension();
        try {
            if (this.tableName != null) {
                clonedDimension.setTableName(this.tableName);
            }
            if (this.columnName != null) {
                clonedDimension.setColumnName(this.columnName);
            }
            if (this.columnType != null) {
                clonedDimension.setColumnType(this.columnType);
            }
            // Must come after setColumnType, which also overwrites the usage type. If a
            // dimension's usage type differs from its column type, this line restores the original
            // usage type on the clone.
            clonedDimension.setUsageType(this.usageType);
            if (this.sortType != null) {
                clonedDimension.setSortType(this.sortType);
            }
            if (this.isFormulaColumn != null) {
                clonedDimension.setFormulaColumnStatus(this.isFormulaColumn);
            }
            if (this.function != null) {
                clonedDimension.setFunction(this.function);
            }
            if (this.nlpColumnMiscProp != null) {
                clonedDimension.setNLPColumnMiscProp(this.nlpColumnMiscProp);
            }
            if (this.format != null) {
                clonedDimension.setFormat(this.format);
            }
            if (this.columnFunctionSpan != null) {
                // Copied into a new Span with the same start, end, type and probability, so the
                // two objects hold distinct instances.
                clonedDimension.setColumnFunctionSpan(new Span(this.columnFunctionSpan.getStart(), this.columnFunctionSpan.getEnd(), this.columnFunctionSpan.getType(), this.columnFunctionSpan.getProb()));
            }
            if (this.columnSpan != null) {
                clonedDimension.setColumnSpan(new Span(this.columnSpan.getStart(), this.columnSpan.getEnd(), this.columnSpan.getType(), this.columnSpan.getProb()));
            }
            if (this.columnDetails != null) {
                // Metadata is cloned here, whereas the copy constructor shares it.
                clonedDimension.setMetaDataInformation(this.columnDetails.clone());
            }
            return clonedDimension;
        } catch (Exception e) {
            // Any failure is logged and yields null, so callers must check the result before using
            // it.
            LOGGER.log(Level.SEVERE, "Exception occured while cloning dimension so returning null", e);
            return null;
        }
    }

}
