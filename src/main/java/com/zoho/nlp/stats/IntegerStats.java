/*
 * Holds one integer statistic alongside its merge rule (Operation), its reporting rule (Function)
 * and the number of values folded into it. Missing arguments default to DO_NOTHING, SUM and a
 * count of 1. The one-argument constructor goes through the parent's no-argument form, which marks
 * it as not a time statistic. MapStats sums instances of this type under UPDATE and passes the
 * grown count into the five-argument constructor.
 */
package com.zoho.nlp.stats;

/**
 * This class is used to store the Integer data of the stats
 */

public class IntegerStats extends Stats {
	
	private Integer stats;
	private Function function;
	private Operation operation;
	private Integer count;

	public IntegerStats ( Integer stats ) {
		this.stats = stats;
		this.operation = Operation.DO_NOTHING;
		this.function = Function.SUM;
		this.count = 1;
	}
	
	public IntegerStats ( Integer stats, Boolean isTimeStats ) {
		super( isTimeStats );
		this.stats = stats;
		this.operation = Operation.DO_NOTHING;
		this.function = Function.SUM;
		this.count = 1;
	}
	
	public IntegerStats ( Integer stats, Boolean isTimeStats, Operation operation ) {
		super( isTimeStats );
		this.stats = stats;
		this.operation = operation;
		this.function = Function.SUM;
		this.count = 1;
	}
	
	public IntegerStats ( Integer stats, Boolean isTimeStats, Function function ) {
		super( isTimeStats );
		this.stats = stats;
		this.operation = Operation.DO_NOTHING;
		this.function = function;
		this.count = 1;
	} 
	
	public IntegerStats ( Integer stats, Boolean isTimeStats, Operation operation, Function function ) {
		super( isTimeStats );
		this.stats = stats;
		this.operation = operation;
		this.function = function;
		this.count = 1;
	}
	
	public IntegerStats ( Integer stats, Boolean isTimeStats, Operation operation, Function function, Integer count ) {
		super( isTimeStats );
		this.stats = stats;
		this.operation = operation;
		this.function = function;
		this.count = count;
	}
	
	public Integer getStats( ) {
		return this.stats;
	}
	
	public Function getFunction ( ) {
		return this.function;
	}
	
	public Operation getOperation ( ) {
		return this.operation;
	}
	
	public Integer getCount ( ) {
		return this.count; 
	}
	
	public String getStatsInStr() {
		return this.stats != null ? this.stats+"" : "";
	}
	
	public String getFormatedStats ( ) {
		// Integer division truncates the average: a sum of 10 over count 4 gives "2", and a count
		// of 0 throws ArithmeticException. Every other case prints the total, or an empty string
		// when the value is null.
		return this.stats != null ? ( this.operation == Operation.UPDATE && this.function == Function.AVERAGE ? (this.stats / this.count)+"" : this.stats+""  ) : "";
	}
	
}
