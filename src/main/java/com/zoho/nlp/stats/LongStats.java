/*
 * Holds one long statistic with the Operation that decides how MapStats merges it, the Function
 * that decides how it is reported, and a merge count. Shorter constructors fill in DO_NOTHING, SUM
 * and a count of 1. Only the one-argument form relies on the parent's no-argument constructor,
 * which sets the time flag to false. The five-argument form is the one MapStats uses to store a
 * summed result.
 */
package com.zoho.nlp.stats;

/**
 * This class is used to store the Long data of the stats
 */

public class LongStats extends Stats {
	
	private Long stats;
	private Function function;
	private Operation operation;
	private Integer count;

	public LongStats ( Long stats ) {
		this.stats = stats;
		this.operation = Operation.DO_NOTHING;
		this.function = Function.SUM;
		this.count = 1;
	}
	
	public LongStats ( Long stats, Boolean isTimeStats ) {
		super( isTimeStats );
		this.stats = stats;
		this.operation = Operation.DO_NOTHING;
		this.function = Function.SUM;
		this.count = 1;
	}
	
	public LongStats ( Long stats, Boolean isTimeStats, Operation operation ) {
		super( isTimeStats );
		this.stats = stats;
		this.operation = operation;
		this.function = Function.SUM;
		this.count = 1;
	}
	
	public LongStats ( Long stats, Boolean isTimeStats, Function function ) {
		super( isTimeStats );
		this.stats = stats;
		this.operation = Operation.DO_NOTHING;
		this.function = function;
		this.count = 1;
	} 
	
	public LongStats ( Long stats, Boolean isTimeStats, Operation operation, Function function ) {
		super( isTimeStats );
		this.stats = stats;
		this.operation = operation;
		this.function = function;
		this.count = 1;
	}
	
	public LongStats ( Long stats, Boolean isTimeStats, Operation operation, Function function, Integer count ) {
		super( isTimeStats );
		this.stats = stats;
		this.operation = operation;
		this.function = function;
		this.count = count;
	}
	
	public Long getStats ( ) {
		return this.stats;
	}
	
	public String getStatsInStr ( ) {
		return this.stats != null ? this.stats+"" : "";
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
	
	public String getFormatedStats ( ) {
		// The average uses long division, so a sum of 7 over count 2 prints "3". Without UPDATE
		// and AVERAGE together the total is printed, and a null value prints an empty string.
		return this.stats != null ? (this.operation == Operation.UPDATE && this.function == Function.AVERAGE ? (this.stats / this.count)+"" : this.stats+"") : "";
	}
	
}
