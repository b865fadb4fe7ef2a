package com.zoho.nlp.narration.xml.core;

import com.zoho.nlp.insights.narration.AltToken;

/**
 * Display properties of a narration token; a null property is left out of the token's HTML
 * style.
 */
public class NarratorTokenProperty {

	private String color;
	/**
	 * bgColor, italic and fontSize have no setter in this class. Through its own code they stay
	 * null and are left out of the style.
	 */
	private String bgColor;
	private Boolean bold;
	private Boolean italic;
	private Integer fontSize;
	/**
	 * Its values become the title of the token's HTML span.
	 */
	private AltToken altToken;

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getBgColor() {
		return bgColor;
	}

	public Boolean getBold() {
		return bold;
	}

	public void setBold(Boolean bold) {
		this.bold = bold;
	}

	public Boolean getItalic() {
		return italic;
	}

	public Integer getFontSize() {
		return fontSize;
	}

	public AltToken getAltToken() {
		return altToken;
	}

	public void setAltToken(AltToken altToken) {
		this.altToken = altToken;
	}
}
