/*
 * Holds one word prediction: the candidate word, the query it followed, the gram count and
 * probability behind it, and optionally a category and an input query count. compareTo orders
 * instances so that a sort puts the highest score first, where the score is gram count plus
 * probability. Only the word and the query have setters; every other value is fixed at
 * construction.
 */
package com.zoho.nlp.wordprediction.datastructure;

public class PredictedWord implements Comparable
{
	private String predictedWord;
	/**
	 * Boxed, but compareTo unboxes it, so it must be non-null for any instance that gets compared.
	 */
	private Integer  noOfGrams;
	private Boolean isNgramsUsed ;
	private double probability;
	private String queryBeforePrediction;
	private String category;
	private Integer inputQueryCount;
	
	/**
	 * @param queryBeforePrediction
	 * @param nextWord
	 * @param noOfGrams
	 * @param isNgramsUsed
	 * @param probabality
	 */
	public PredictedWord(String queryBeforePrediction, String nextWord, Integer noOfGrams,
			Boolean isNgramsUsed, double probabality ,Integer inputQueryCount) {
		this.queryBeforePrediction = queryBeforePrediction;
		this.predictedWord = nextWord;
		this.noOfGrams = noOfGrams;
		this.isNgramsUsed = isNgramsUsed;
		this.probability = probabality;
		this.inputQueryCount = inputQueryCount;
	}

	/**
	 * @param queryBeforePrediction
	 * @param nextWord
	 * @param noOfGrams
	 * @param isNgramsUsed
	 * @param probabality
	 * @param category
	 */
	public PredictedWord(String queryBeforePrediction, String nextWord, Integer noOfGrams,
			Boolean isNgramsUsed, double probabality, String category ,Integer inputQueryCount) {
		this.queryBeforePrediction = queryBeforePrediction;
		this.predictedWord = nextWord;
		this.noOfGrams = noOfGrams;
		this.isNgramsUsed = isNgramsUsed;
		this.probability = probabality;
		// Only this constructor sets category; with the other constructor it stays null.
		this.category = category;
		this.inputQueryCount = inputQueryCount;
	}
	
	

	/**
	 * @param nextWord the predictedWord to set
	 */
	public void setPredictedWord(String nextWord) {
		this.predictedWord = nextWord;
	}

	/**
	 * @param queryBeforePrediction the queryBeforePrediction to set
	 */
	public void setQueryBeforePrediction(String queryBeforePrediction) {
		this.queryBeforePrediction = queryBeforePrediction;
	}

	public String getPredictedWord() {
		return predictedWord;
	}

	public Integer getNoOfGramsUsed() {
		return noOfGrams;
	}

	public  Boolean isNgramsUsed() {
		return isNgramsUsed;
	}
	
	/**
	 * @return the queryBeforePrediction
	 */
	public String getQueryBeforePrediction() {
		return queryBeforePrediction;
	}	

	/**
	 * @return the probability
	 */
	public double getPredictedWordProb() {
		return probability;
	}

	/**
	 * @return the category
	 */
	public String getPredictedWordCategory() {
		return category;
	}
	
	/**
	 * @return the inputQueryCount
	 */
	public Integer getInputQueryCount() {
		return inputQueryCount;
	}

	@Override
	public int compareTo(Object o) {
		// The cast is unchecked, so comparing against any object that is not a PredictedWord
		// throws ClassCastException.
		PredictedWord nextWord2=(PredictedWord) o;
		double nextWord1Prob=this.probability;
		double nextWord2Prob=nextWord2.getPredictedWordProb();
		int nextWord1Grams=this.noOfGrams;
		int nextWord2Grams=nextWord2.noOfGrams;
		// Grams and probability are summed into one score. For example, 3 grams with 0.2 scores
		// 3.2, which beats 2 grams with 0.9 at 2.9.
		double refinedNextWord1Prob=nextWord1Grams+nextWord1Prob;
		double refinedNextWord2Prob=nextWord2Grams+nextWord2Prob;
		// The comparison is inverted: a higher score returns -1, so a natural-order sort is
		// descending. Equal scores return 0.
		if(refinedNextWord1Prob>refinedNextWord2Prob)
		{
			return -1;
		} else if(refinedNextWord1Prob<refinedNextWord2Prob) {
			return 1;
		} else {
			return 0;
		}
	}
	
	public String toString()
	{
		StringBuilder stringBuilder = new StringBuilder();
		// Category and input query count are not included. For example, the output reads
		// predictedWord=sales noOfGrams2 probabilty0.5.
		stringBuilder.append("predictedWord=").append(predictedWord).append(" ").append("noOfGrams").append(noOfGrams).append(" ")
		.append("probabilty").append(probability);
		
		return stringBuilder.toString();
	}
}
