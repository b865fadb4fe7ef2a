package com.zoho.nlp.wordprediction.ndfa;

import java.util.Objects;

/**
 * An NDFA state and the symbol (connector words) that follows it in a template; the symbol of
 * the last state is null.
 */
public class StateAndSymbol {

	private String state;
	private String symbol;

	public StateAndSymbol() {
	}

	public StateAndSymbol(String state, String symbol) {
		this.state = state;
		this.symbol = symbol;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof StateAndSymbol)) {
			return false;
		}
		StateAndSymbol other = (StateAndSymbol) obj;
		// Objects.equals lets two null symbols, as on a template's last state, compare equal, so
		// such pairs work as set or map keys.
		return Objects.equals(state, other.state) && Objects.equals(symbol, other.symbol);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields equals compares, keeping equal pairs in one bucket.
		return Objects.hash(state, symbol);
	}
}
