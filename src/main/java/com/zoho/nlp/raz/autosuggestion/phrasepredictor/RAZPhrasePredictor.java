/*
 * Filters next-word phrase predictions using the spans already recognised in the query.
 * applyRulesOnNextWord keeps a prediction only if its last word is in the shared whitelist from
 * PhrasePredictorUtil and its first word is not a connector such as "and", "or" or ",". For
 * "measure" predictions it also drops ones starting with "of" when the latest function span, found
 * by getLatestMeasureFunction, is in RAZASUtil's initial measure functions. With null spans the
 * list passes through unfiltered.
 */
package com.zoho.nlp.raz.autosuggestion.phrasepredictor;

import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.phrasepredictor.PhrasePredictor;
import com.zoho.nlp.phrasepredictor.PhrasePredictorUtil;
import com.zoho.nlp.phrasepredictor.markov.MarkovPhrasePredictor;
import com.zoho.nlp.phrasepredictor.ndfa.NDFAPhrasePredictor;
import com.zoho.nlp.raz.autosuggestion.RAZASUtil;
import com.zoho.nlp.wordprediction.datastructure.PredictedWord;

import java.util.ArrayList;
import java.util.List;

public class RAZPhrasePredictor extends PhrasePredictor {

	public RAZPhrasePredictor(Boolean isNDFADisabled, MarkovPhrasePredictor markovNextPhraseFinder, NDFAPhrasePredictor nDFAPhraseFinder)
	{
		super(isNDFADisabled, markovNextPhraseFinder, nDFAPhraseFinder);
	}

	@Override
	public PredictedWord[] applyRulesOnNextWord(List<PredictedWord> predictedWordList,String currentPhrase,ASSpan[] asSpans)
	{
		// A null span array skips every rule, including the whitelist check, so unwhitelisted
		// predictions are returned too.
		if(asSpans!=null)
		{
			ArrayList<PredictedWord> refinedNextWordList = new ArrayList<PredictedWord>();
			for(int k = 0;k<predictedWordList.size();k++)
			{

				// A one-word prediction yields a single token, so the first and last word are the
				// same token.
				String [] predictedWords = predictedWordList.get(k).getPredictedWord().trim().split(" ");
				String firstPredictedWord = predictedWords[0];
				String category = predictedWordList.get(k).getPredictedWordCategory();
				String lastPredictedWord = predictedWords[predictedWords.length-1];
				// There is no else branch, so a prediction whose last word is not whitelisted is
				// silently dropped.
				if(PhrasePredictorUtil.getNextWordWhitelistedSet().contains(lastPredictedWord))
				{
					if(firstPredictedWord.equals("-") || firstPredictedWord.equals("and") || firstPredictedWord.equals("are") || firstPredictedWord.equals("or") || firstPredictedWord.equals(","))
					{
						continue;
					}
					if(category.equals("measure"))
					{
						// Null here means no function span comes before the next non-"other" span,
						// so the prediction is kept unchanged.
						String measureFunctionValue = getLatestMeasureFunction(asSpans);
						if(measureFunctionValue!=null)
						{
							measureFunctionValue = measureFunctionValue.toLowerCase();
							if(RAZASUtil.getInitialMeasureFunctions().contains(measureFunctionValue))
							{
								if(!firstPredictedWord.equals("of"))
								{
									refinedNextWordList.add(predictedWordList.get(k));
								}
							}
							else
							{
								refinedNextWordList.add(predictedWordList.get(k));
							}
						}
						else
						{
							refinedNextWordList.add(predictedWordList.get(k));
						}
					}
					else
					{
						refinedNextWordList.add(predictedWordList.get(k));
					}
				}

			}
			return refinedNextWordList.toArray(new PredictedWord[refinedNextWordList.size()]);
		}
		return predictedWordList.toArray(new PredictedWord[predictedWordList.size()]);
	}


	/**
	 * Walks the spans backwards, skipping only "other" spans, and returns the first function
	 * span's value. Any other span type stops the search with null, as does an empty array. For
	 * example, [function "sum", other] returns "sum", but [function "sum", column, other] returns
	 * null.
	 */
	private static String getLatestMeasureFunction(ASSpan [] asSpans)
	{
		for(int i = asSpans.length-1;i>=0;i--)
		{
			if(asSpans[i].getSpanType().equals("function"))
			{
				return asSpans[i].getSpanValue();
			}
			else if(!asSpans[i].getSpanType().equals("other"))
			{
				return null;
			}
		}
		return null;
	}


}
