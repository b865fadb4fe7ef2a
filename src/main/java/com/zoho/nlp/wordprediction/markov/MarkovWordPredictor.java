package com.zoho.nlp.wordprediction.markov;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.resource.NLPResourceExceptions;
import com.zoho.nlp.wordprediction.datastructure.PredictedWord;
import com.zoho.nlp.wordprediction.datastructure.WordPredictionType;
import com.zoho.nlp.wordprediction.markov.datastructure.MarkovModelInterface;
import com.zoho.nlp.wordprediction.markov.datastructure.PredictedWordWithProb;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Scanner;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Predicts words before or after a query from a Markov n-gram model loaded from a serialized file.
 * The model is read once in the constructor, and every prediction is a lookup against it.
 */
public class MarkovWordPredictor
{

    public static final Logger          LOGGER = Logger.getLogger( MarkovWordPredictor.class.getName( ) );

    protected MarkovModelInterface      markovModelInterface;

    public MarkovWordPredictor( String inputFile ) throws NLPException
    {
        readAndCreateWordPredictor( inputFile );
    }

    /**
     * Method returns the predicted words for the given query.
     * 
     * @param query
     *            The query for which the words are to be predicted.
     * @param wordPredictionType
     *            The type of word prediction needed.
     * @param noOfWords
     *            The number of words to be predicted. (Eg. If noOfWords is 2 and query is Hi, then Hi How are could be returned as the predictions)
     * @param useSupportingTag
     *            States if the supporting token should be used in this procedure.
     * @return The predicted words.
     */
    public PredictedWord[] getPredictedWords( String query, WordPredictionType wordPredictionType, Integer noOfWords, boolean useSupportingTag )
    {
        List<PredictedWord> predictedWordList = null;
        if( useSupportingTag )
        {
            query = getStandardizedPhrase( wordPredictionType, query );
        }
        // Each round builds its queries from the previous round's predictions. Only the last
        // round's list is kept and returned, so the result holds complete chains of noOfWords
        // words. With noOfWords of 0 the list stays null and an empty array is returned.
        for( int i = 0; i < noOfWords; i++ )
        {
            // On the first round predictedWordList is null, so the query list holds just the
            // query. Later rounds join each earlier prediction onto the query it was predicted
            // from.
            List<String> queryList = getWordPredictionQueries( predictedWordList, query, wordPredictionType );
            predictedWordList = new ArrayList<PredictedWord>( );
            for( int k = 0; k < queryList.size( ); k++ )
            {
                // The query is already tagged, or left bare on purpose, so it is passed with
                // useSupportingTag false to avoid adding the tag twice.
                PredictedWord[] tempPredictedWords = getPredictedWords( queryList.get( k ), wordPredictionType, Boolean.FALSE );
                predictedWordList.addAll( Arrays.asList( tempPredictedWords ) );
            }
        }
        if( predictedWordList != null )
        {
            // Predictions still hold the tagged query they came from. This step cuts the original
            // query and its tag back out, leaving only the new words.
            return( getStandardizedPredictedWords( predictedWordList, wordPredictionType, query ) );
        }
        return new PredictedWord[ 0 ];
    }

    public PredictedWord[] getPredictedWords( String query, WordPredictionType wordPredictionType, boolean useSupportingTag )
    {
        ArrayList<PredictedWord> predictedWordList = new ArrayList<PredictedWord>( );
        if( useSupportingTag )
        {
            query = getStandardizedPhrase( wordPredictionType, query );
        }
        String[] queryTokens = getTokenizedQuery( query );
        int queryTokensCount = queryTokens.length;

        // Types other than next-word and previous-word prediction match neither branch, so they
        // produce an empty array.
        if( wordPredictionType == WordPredictionType.NEXT_WORD_PREDICTION )
        {
            // Backoff: the first lookup tries the whole query, and each later one drops one more
            // leading token. The first non-null hit wins. For "<START> hi there" the lookups are
            // "<START> hi there", then "hi there", then "there".
            for( int i = 0; i < queryTokens.length; i++ )
            {
                String searchQuery = getSearchQuery( i, queryTokens.length, queryTokens );

                // getSearchQuery returns null once no tokens are left, which ends the backoff.
                if( searchQuery == null )
                {
                    break;
                }

                PredictedWordWithProb[] predictedNextWordProbArr = null;
                predictedNextWordProbArr = markovModelInterface.getPredictedWordWithProb( searchQuery, wordPredictionType );

                if( predictedNextWordProbArr != null )
                {
                    // Here gramsUsed is the number of tokens in the key that matched. With 3
                    // tokens and a hit at i = 1, it is 2, and isNGramsUsed is false because the
                    // full query was not used.
                    int gramsUsed = getGramsUsed( i, queryTokensCount );
                    boolean isNGramsUsed = isNgramsUsed( queryTokensCount, gramsUsed );

                    predictedWordList.addAll( Arrays.asList( getPredictedWords( query, predictedNextWordProbArr, gramsUsed, isNGramsUsed ) ) );
                    break;
                }
            }
        }
        else if( wordPredictionType == WordPredictionType.PREV_WORD_PREDICTION )
        {
            // Backoff for previous-word prediction keeps the leading tokens and drops trailing
            // ones. For "hi there <END>" the lookups are the whole query, then "hi there", then
            // "hi". Previous words are predicted from the start of the phrase.
            for( int i = queryTokens.length; i > 0; i-- )
            {

                String searchQuery = getSearchQuery( 0, i, queryTokens );

                if( searchQuery == null )
                {
                    break;
                }

                PredictedWordWithProb[] predictedPrevWordProbArr = null;
                predictedPrevWordProbArr = markovModelInterface.getPredictedWordWithProb( searchQuery, wordPredictionType );

                if( predictedPrevWordProbArr != null )
                {
                    // The expression queryTokens.length - i works out to 3 - (3 - i) = i, so
                    // gramsUsed is the prefix length i. For example, with i = 2 of 3 tokens it is
                    // 2.
                    int gramsUsed = getGramsUsed( queryTokens.length - i, queryTokensCount );
                    boolean isNGramsUsed = isNgramsUsed( queryTokensCount, gramsUsed );

                    predictedWordList.addAll( Arrays.asList( getPredictedWords( query, predictedPrevWordProbArr, gramsUsed, isNGramsUsed ) ) );
                    break;
                }
            }
        }
        return( predictedWordList.toArray( new PredictedWord[ predictedWordList.size( ) ] ) );
    }

    public PredictedWord[] getPredictedWords( String query, WordPredictionType wordPredictionType, String partialEnteredQuery, Set<String> whiteListedTemplates,
            boolean useSupportingTag ) throws IOException, FileNotFoundException, ClassNotFoundException
    {

        ArrayList<PredictedWord> predictedTemplateList = new ArrayList<PredictedWord>( );

        String stdQuery = query;

        if( useSupportingTag )
        {
            stdQuery = getStandardizedPhrase( wordPredictionType, query );
        }

        Queue<String> predictedWordList = new LinkedList<String>( );

        predictedWordList.add( stdQuery );
        String predictedWord;

        // Breadth-first expansion until at most 10 whitelisted templates are collected
        while( ( predictedWord = predictedWordList.poll( ) ) != null )
        {
            predictedWord = predictedWord.trim( );
            PredictedWord[] predictedWordArr = getPredictedWordsUsingRules( predictedWord, wordPredictionType );
            for( int i = 0; i < predictedWordArr.length; i++ )
            {

                // The partial phrase is only the newest word, added beyond the phrase it extends,
                // and it is what gets matched against the whitelist.
                String predictedPartialPhrase = getPredictedPartialPhrase( predictedWordArr[ i ].getPredictedWord( ), predictedWord, wordPredictionType );

                // The complete phrase has the tag and the original query removed. Its token count
                // limits how deep the search goes.
                String tempWord = getPredictedCompletePhrase( predictedWordArr[ i ], query, wordPredictionType, useSupportingTag );

                // Once the added words pass 5 tokens, the rest of this phrase's predictions are
                // skipped. The queue still goes on with other phrases.
                if( getTokens( tempWord ).length > 5 )
                {
                    break;
                }

                if( whiteListedTemplates.contains( predictedPartialPhrase ) )
                {
                    PredictedWord tempNextPhrase = new PredictedWord( query, tempWord, predictedWordArr[ i ].getNoOfGramsUsed( ),
                            predictedWordArr[ i ].isNgramsUsed( ), predictedWordArr[ i ].getPredictedWordProb( ), predictedPartialPhrase, predictedWordArr[ i ]
                                    .getInputQueryCount( ) );
                    predictedTemplateList.add( tempNextPhrase );
                }
                else
                {
                    predictedWordList.add( predictedWordArr[ i ].getPredictedWord( ) );
                }
                // The cap of 10 is checked both here and after the inner loop, so the search stops
                // as soon as the tenth template is added.
                if( predictedTemplateList.size( ) >= 10 )
                {
                    break;
                }
            }

            if( predictedTemplateList.size( ) >= 10 )
            {
                break;
            }
        }
        return( predictedTemplateList.toArray( new PredictedWord[ predictedTemplateList.size( ) ] ) );
    }

    public PredictedWord[] getPredictedWords( String query, WordPredictionType wordPredictionType, Set<String> boundayEntities ) throws IOException,
            FileNotFoundException, ClassNotFoundException
    {
        return( getPredictedWords( query, wordPredictionType, "", boundayEntities, Boolean.TRUE ) );
    }

    /**
     * Method returns the predicted words for the given query.
     * 
     * @param query
     *            The query for which the word has to be predicted.
     * @param wordPredictionType
     *            The type of word prediction needed.
     * @return The predicted words.
     */
    public PredictedWord[] getPredictedWords( String query, WordPredictionType wordPredictionType ) throws IOException, FileNotFoundException,
            ClassNotFoundException
    {
        return( getPredictedWords( query, wordPredictionType, Boolean.TRUE ) );
    }

    /**
     * Method returns the predicted words for the given query, using the <START> and <END> tags.
     * 
     * @param query
     *            The query for which the words are to be predicted.
     * @param wordPredictionType
     *            The type of word prediction needed.
     * @param noOfWords
     *            The number of words to be predicted. (Eg. If noOfWords is 2 and query is Hi, then Hi How are could be returned as the predictions)
     * @return The predicted words.
     */
    public PredictedWord[] getPredictedWords( String query, WordPredictionType wordPredictionType, Integer noOfWords )
    {
        return( getPredictedWords( query, wordPredictionType, noOfWords, Boolean.TRUE ) );
    }

    /**
     * Method tokenizes the given sentence.
     * 
     * @param currentQuery
     *            The sentence to be tokenized.
     * @return The tokenized words.
     */
    protected String[] getTokenizedQuery( String currentQuery )
    {
        // Splits on single spaces only. Repeated spaces give empty tokens, while String.split
        // drops trailing empty strings.
        return( currentQuery.split( " " ) );
    }

    /**
     * Method returns the no. of grams used by the ngram-markov model to perform predictions.
     * 
     * @param startIndex
     *            Index of query string from where the ngrams are derived.
     * @param totalLength
     *            Length of the tokenized query.
     * @return The number of grams used to perform the prediction.
     */
    protected int getGramsUsed( int startIndex, int totalLength )
    {
        return( totalLength - startIndex );
    }

    /**
     * Method checks if the predictions have been performed with the entire query.
     * 
     * @param totalLength
     *            No. of tokens within the query.
     * @param gramsUsed
     *            No. of ngrams used to perform the predictions.
     * @return If the predictions was performed with the entire query or not.
     */
    protected boolean isNgramsUsed( int totalLength, int gramsUsed )
    {
        return( totalLength == gramsUsed );
    }

    /**
     * Method converts PredictedWordWithProb[] to PredictedWord[].
     * 
     * @param query
     *            The query for which the words are to be predicted.
     * @param predictedWordWithProbArr
     *            The words predicted by the markov model.
     * @param noOfGramsUsed
     *            Number of grams used to derive the predictions.
     * @param isNgramsUsed
     *            States whether ngrams were used to perform predictions or not.
     * @return Predicted words in PredictedWord data structure format.
     */
    protected PredictedWord[] getPredictedWords( String query, PredictedWordWithProb[] predictedWordWithProbArr, int noOfGramsUsed, boolean isNgramsUsed )
    {
        List<PredictedWord> predictedWords = new ArrayList<>( );

        for( int i = 0; i < predictedWordWithProbArr.length; i++ )
        {
            String pWord = predictedWordWithProbArr[ i ].getPredictedWord( );
            // Null or empty predictions from the model are left out, so the result array can be
            // shorter than the input.
            if( pWord != null && !pWord.isEmpty( ) )
            {
                PredictedWord p = new PredictedWord( query, predictedWordWithProbArr[ i ].getPredictedWord( ), noOfGramsUsed, isNgramsUsed, predictedWordWithProbArr[ i ]
                        .getProbability( ), predictedWordWithProbArr[ i ].getQueryCount( ) );
                predictedWords.add( p );
            }
        }
        return predictedWords.toArray( new PredictedWord[ predictedWords.size( ) ] );
    }

    /**
     * Method constructs the query string from the given start index to the given end index from the tokens.
     * 
     * @param start
     *            The start index for query string formation
     * @param end
     *            The end index for query string formation
     * @param words
     *            Array containing the tokens
     * @return The query string from the tokens
     */
    protected static String getSearchQuery( int start, int end, String[] words )
    {
        StringBuilder stringBuilder = new StringBuilder( );

        // Every token gets a leading space, and the first one is cut off below. With start 1, end
        // 3 and tokens [a, b, c], the result is "b c".
        for( int i = start; i < end; i++ )
        {
            stringBuilder.append( " " ).append( words[ i ] );
        }
        // Returns null when start is not less than end. The backoff loops use this as their stop
        // signal.
        if( stringBuilder.length( ) > 0 )
        {
            return stringBuilder.toString( ).substring( 1 );
        }
        return null;
    }

    private void readAndCreateWordPredictor( String inputFile ) throws NLPException
    {
        ObjectInputStream in = null;
        try
        {
            in = new ObjectInputStream( new FileInputStream( inputFile ) );
            // This is the only place the model is assigned. If reading fails, the constructor
            // throws, and no instance is left without a model.
            markovModelInterface = ( MarkovModelInterface ) in.readObject( );
        }
        catch( IOException | ClassNotFoundException e )
        {
            NLPException nlpEx = new NLPException( NLPResourceExceptions.MARKOV_EXCEPTION, e );
            LOGGER.log( Level.SEVERE, "Failed while creating AutoSuggest model", nlpEx );
            throw nlpEx;
        }
        finally
        {
            if( null != in )
            {
                try
                {
                    in.close( );
                }
                catch( IOException ex )
                {
                    // A failure to close the stream is only logged, not thrown, so a model that
                    // has already loaded is still used.
                    NLPException nlpEx = new NLPException( NLPResourceExceptions.NLPRESOURCE_EXCEPTION, ex );
                    LOGGER.log( Level.SEVERE, "Unable to close the Object Input Stream", nlpEx );

                }
            }
        }
    }

    private PredictedWord[] getStandardizedPredictedWords( List<PredictedWord> predictedWordList, WordPredictionType wordPredictionType, String orgQuery )
    {
        for( PredictedWord predictedWord : predictedWordList )
        {
            if( wordPredictionType == WordPredictionType.NEXT_WORD_PREDICTION )
            {
                String completeQuery = predictedWord.getQueryBeforePrediction( ) + " " + predictedWord.getPredictedWord( );
                // The original query here includes the "<START> " tag. For orgQuery "<START> hi"
                // and a prediction "how" made from "<START> hi", the complete query becomes
                // "<START> hi how". Removing the first match of orgQuery leaves " how", with its
                // leading space kept. Pattern.quote makes the query match as literal text.
                String predictedPhraseAfterRemovingOrgQuery = completeQuery.replaceFirst( Pattern.quote( orgQuery ), "" );
                predictedWord.setPredictedWord( predictedPhraseAfterRemovingOrgQuery );
                predictedWord.setQueryBeforePrediction( orgQuery.replace( "<START> ", "" ).trim( ) );
            }
            else if( wordPredictionType == WordPredictionType.PREV_WORD_PREDICTION )
            {
                String completeQuery = predictedWord.getPredictedWord( ) + " " + predictedWord.getQueryBeforePrediction( );
                // Assumes the complete phrase ends with orgQuery. For "you hi <END>" with orgQuery
                // "hi <END>", cutting off the last 8 characters leaves "you ", with the trailing
                // space kept.
                String predictedPhraseAfterRemovingOrgQuery = completeQuery.substring( 0, completeQuery.length( ) - orgQuery.length( ) );
                predictedWord.setPredictedWord( predictedPhraseAfterRemovingOrgQuery );
                predictedWord.setQueryBeforePrediction( orgQuery.replaceAll( " <END>", "" ).trim( ) );
            }
        }
        return predictedWordList.toArray( new PredictedWord[ predictedWordList.size( ) ] );
    }

    private List<String> getWordPredictionQueries( List<PredictedWord> predictedWordList, String query, WordPredictionType wordPredictionType )
    {
        List<String> queryList = new ArrayList<String>( );
        if( predictedWordList == null )
        {
            queryList.add( query );
        }
        else
        {
            for( PredictedWord predictedWord : predictedWordList )
            {
                String queryBeforePrediction = predictedWord.getQueryBeforePrediction( );
                String tempPredictedWord = predictedWord.getPredictedWord( );

                // Predictions missing either part are dropped, so the next round can have fewer
                // queries than there were predictions.
                if( queryBeforePrediction != null && tempPredictedWord != null )
                {
                    if( wordPredictionType == WordPredictionType.NEXT_WORD_PREDICTION )
                    {
                        queryList.add( queryBeforePrediction + " " + tempPredictedWord );
                    }
                    else
                    {
                        queryList.add( tempPredictedWord + " " + queryBeforePrediction );
                    }
                }
            }
        }

        return queryList;
    }

    protected PredictedWord[] getPredictedWordsUsingRules( String currentPhrase, WordPredictionType wordPredictionType ) throws IOException,
            FileNotFoundException, ClassNotFoundException
    {
        // The phrase is passed through as given, with no tag added, and each prediction is widened
        // to hold the whole extended phrase. The breadth-first queue stores these full phrases.
        PredictedWord[] nextWords = getPredictedWords( currentPhrase, wordPredictionType, Boolean.FALSE );
        for( PredictedWord nextWord : nextWords )
        {
            if( wordPredictionType == WordPredictionType.NEXT_WORD_PREDICTION )
            {
                nextWord.setPredictedWord( currentPhrase + " " + nextWord.getPredictedWord( ) );
            }
            else
            {
                nextWord.setPredictedWord( nextWord.getPredictedWord( ) + " " + currentPhrase );
            }

        }
        return( nextWords );
    }

    protected String getStandardizedPhrase( WordPredictionType wordPredictionType, String phrase )
    {
        if( wordPredictionType == WordPredictionType.NEXT_WORD_PREDICTION )
        {
            return( "<START> " + phrase );
        }
        else
        {
            return( phrase + " <END>" );
        }
    }

    protected String[] getTokens( String template )
    {
        return( template.split( " " ) );
    }

    protected String getPredictedPartialPhrase( String fullPhrase, String predictedPhrase, WordPredictionType wordPredictionType )
    {
        String partPhrase;
        if( wordPredictionType == WordPredictionType.NEXT_WORD_PREDICTION )
        {
            // The +1 skips the space that joined the phrase to the new word. For "<START> hi"
            // extended to "<START> hi how", the substring from 11 gives "how".
            partPhrase = fullPhrase.substring( predictedPhrase.length( ) + 1 );
        }
        else
        {
            // Keeps everything before the known suffix. For "you hi <END>" with suffix "hi <END>",
            // this gives "you ", which is then trimmed.
            partPhrase = fullPhrase.substring( 0, fullPhrase.length( ) - predictedPhrase.length( ) );
        }
        return( partPhrase.trim( ) );
    }

    protected String getPredictedCompletePhrase( PredictedWord predictedCompletePhrase, String query, WordPredictionType wordPredictionType,
            boolean useSupportingTag )
    {
        String fullPhrase = predictedCompletePhrase.getPredictedWord( );

        String partPhrase;
        if( wordPredictionType == WordPredictionType.NEXT_WORD_PREDICTION )
        {
            if( useSupportingTag )
            {
                // Skips the tag and the bare query. For query "hi" and the phrase "<START> hi how
                // are", the substring from 2 + 8 = 10 gives "how are".
                partPhrase = fullPhrase.substring( query.length( ) + "<START> ".length( ) ).trim( );
            }
            else
            {
                partPhrase = fullPhrase.substring( query.length( ) ).trim( );
            }
        }
        else
        {
            if( useSupportingTag )
            {
                // The characters cut from the end are the bare query plus " <END>". For "you hi
                // <END>" with query "hi", 12 - (6 + 2) = 4 gives "you ".
                partPhrase = fullPhrase.substring( 0, fullPhrase.length( ) - ( " <END>".length( ) + query.length( ) ) );
            }
            else
            {
                partPhrase = fullPhrase.substring( 0, fullPhrase.length( ) - query.length( ) );
            }

        }
        return( partPhrase.trim( ) );
    }

    public static void main( String[] args ) throws NLPException
    {
        MarkovWordPredictor markovWordPredictor = new MarkovWordPredictor( args.length > 0 ? args[ 0 ] : "/opt/nlp/models/autosuggest/en-autosuggest-model.bin" );
        // One Scanner reads System.in until its end, and each line read is run as a three-word
        // next-word prediction.
        Scanner scanner = new Scanner( System.in );
        while( scanner.hasNextLine( ) )
        {
            String query = scanner.nextLine( );
            System.out.println( Arrays.toString( markovWordPredictor.getPredictedWords( query, WordPredictionType.NEXT_WORD_PREDICTION, 3 ) ) );

        }
    }

}
