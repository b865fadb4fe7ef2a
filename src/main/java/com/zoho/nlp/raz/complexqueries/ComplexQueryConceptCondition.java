package com.zoho.nlp.raz.complexqueries;

/**
 * The criteria given with a concept: a threshold on the value, the periodicity of the date, a
 * forecast period or a top/bottom limit. Anything the criteria did not name stays null (0 for the
 * period).
 */
public class ComplexQueryConceptCondition {

	/**
	 * Declared shortest to longest, so ordinal order is the order of period length.
	 */
	public enum Periodicity {
		HOURLY,
		DAILY,
		WEEKLY,
		MONTHLY,
		QUARTERLY,
		YEARLY
	}

	/**
	 * ABOVE compares with the min value, BELOW with the max value, BETWEEN with both; EQUAL uses
	 * the value.
	 */
	public enum ThresholdState {
		ABOVE,
		BELOW,
		BETWEEN,
		EQUAL,
		MAX,
		MIN
	}

	/**
	 * Keep only the first or last limit categories.
	 */
	public static class TopBot {

		public enum TopBotType {
			TOP,
			BOTTOM
		}

		private final TopBotType type;
		/**
		 * TopBot is immutable. To change a limit, set a new TopBot.
		 */
		private final int limit;

		public TopBot(TopBotType type, int limit) {
			this.type = type;
			this.limit = limit;
		}

		public TopBotType getType() {
			return type;
		}

		public int getLimit() {
			return limit;
		}
	}

	private ThresholdState thresholdState;
	/**
	 * Boxed Doubles, so a bound the criteria did not name stays null rather than 0.0. Unboxing an
	 * unset bound throws NullPointerException.
	 */
	private Double minValue;
	private Double maxValue;
	private Double value;
	private Periodicity periodicity;
	private int period;
	private TopBot topBot;

	public ComplexQueryConceptCondition() {
	}

	public ThresholdState getThresholdState() {
		return thresholdState;
	}

	public void setThresholdState(ThresholdState thresholdState) {
		this.thresholdState = thresholdState;
	}

	public Double getMinValue() {
		return minValue;
	}

	public void setMinValue(Double minValue) {
		this.minValue = minValue;
	}

	public Double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(Double maxValue) {
		this.maxValue = maxValue;
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public Periodicity getPeriodicity() {
		return periodicity;
	}

	public void setPeriodicity(Periodicity periodicity) {
		this.periodicity = periodicity;
	}

	/**
	 * The number of periods to forecast.
	 */
	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public TopBot getTopBot() {
		return topBot;
	}

	public void setTopBot(TopBot topBot) {
		this.topBot = topBot;
	}
}
