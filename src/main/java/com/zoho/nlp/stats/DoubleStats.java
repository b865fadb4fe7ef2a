/*
 * Holds one double statistic with how it should be merged (Operation) and reported (Function),
 * plus a count of merged values. Constructors that omit those arguments default to DO_NOTHING, SUM
 * and a count of 1. The one-argument constructor uses the parent's no-argument form, so it is
 * never a time statistic. MapStats reads the operation, function and count to build a new summed
 * instance, and getFormatedStats turns the running total into the reported string.
 */
package com.zoho.nlp.stats;

/**
 * This class is used to store Double data of the stats
 */

public class DoubleStats extends Stats {
	
	private Double stats;
	private Function function;
	private Operation operation;
	private Integer count;

	public DoubleStats ( Double stats ) {
		this.stats = stats;
		this.operation = Operation.DO_NOTHING;
		this.function = Function.SUM;
		this.count = 1;
	}
	
	public DoubleStats ( Double stats, Boolean isTimeStats ) {
		super( isTimeStats );
		this.stats = stats;
		this.operation = Operation.DO_NOTHING;
		this.function = Function.SUM;
		this.count = 1;
	}
	
	public DoubleStats ( Double stats, Boolean isTimeStats, Operation operation ) {
		super( isTimeStats );
		this.stats = stats;
		this.operation = operation;
		this.function = Function.SUM;
		this.count = 1;
	}
	
	public DoubleStats ( Double stats, Boolean isTimeStats, Function function ) {
		super( isTimeStats );
		this.stats = stats;
		this.operation = Operation.DO_NOTHING;
		this.function = function;
		this.count = 1;
	} 
	
	public DoubleStats ( Double stats, Boolean isTimeStats, Operation operation, Function function ) {
		super( isTimeStats );
		this.stats = stats;
		this.operation = operation;
		this.function = function;
		this.count = 1;
	}
	
	public DoubleStats ( Double stats, Boolean isTimeStats, Operation operation, Function function, Integer count ) {
		super( isTimeStats );
		this.stats = stats;
		this.operation = operation;
		this.function = function;
		this.count = count;
	}
	
	public Double getStats ( ) {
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
		// Only UPDATE combined with AVERAGE divides the sum by count: a sum of 12.0 over count 3
		// gives "4.0". Any other pair prints the raw total, and a null value prints an empty
		// string.
		return this.stats != null ? ( this.operation == Operation.UPDATE && this.function == Function.AVERAGE ? (this.stats / this.count)+"" : this.stats+""  ) : "";
	}
	
}
