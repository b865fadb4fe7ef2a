package com.zoho.nlp.tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Converts brat standoff annotations (.ann with character offsets over a .txt) into OpenNLP
 * name-finder lines with <START:tag> ... <END> markup.
 */
public class BratToOpennlpNER {
	
	private TreeMap<Integer, String> sentenceWithStartPos = new TreeMap();
	
	private TreeMap<Integer, String> opennlpNERTaggedSentence = new TreeMap();
	
	/**
	 * Blank lines are dropped unless keepBlankLines is set; the text file keeps them, as brat's
	 * offsets count them.
	 */
	private String[] readFile(String sourceFile, Boolean keepBlankLines) throws FileNotFoundException, IOException {
		ArrayList<String> stringList = new ArrayList();
		
		File inputFile = new File(sourceFile);
		FileReader fileReader = new FileReader(inputFile);
		BufferedReader br = new BufferedReader(fileReader);
		int i = 0;
		String line;
		while ((line = br.readLine()) != null) {
			if (keepBlankLines || !line.isEmpty()) {
				stringList.add(line);
			}
		}
		br.close();
		fileReader.close();
		
		return stringList.toArray(new String[stringList.size()]);
	}
	
	private void populateSentenceWithStartPos(String annFile, String txtFile, String openNLPFormatFile) throws IOException {
		
		String[] textFileStringArr = readFile(txtFile, true);
		int i;
		// Calculate start pos for each line
		int sentenceIndex = 0;
		for (i = 0; i < textFileStringArr.length; i++) {
			if (!textFileStringArr[i].isEmpty()) {
				sentenceWithStartPos.put(sentenceIndex, textFileStringArr[i]);
			}
			// Each line's key is its character offset in the whole text, counting one newline per
			// line, blank lines included. For example lines "ab" and "cde" get keys 0 and 3.
			sentenceIndex = sentenceIndex + textFileStringArr[i].length() + 1;
		}
		
	}
	/* 
	ASSUMPTION : ann file will have only tags with start and end pos.
	The below method does not support only tag without start and end pos
	*/
	private void populateOpenNLPFormat(String annFile, String txtFile, String openNLPFormatFile) throws IOException {
		
		String[] annFileStringArr = readFile(annFile, false);
		
		for (int i = 0; i < annFileStringArr.length; i++) {
			String[] singleLineInfo = annFileStringArr[i].split("\\t");
			// Expects "ID<TAB>Tag start end"; a line without a tab or with fewer than three fields
			// throws.
			String[] tagInfo = singleLineInfo[1].split(" ");
			
			appendTag(tagInfo[0], Integer.valueOf(tagInfo[1]), Integer.valueOf(tagInfo[2]));
		}
		
	}
	
	private void appendTag(String tagName, Integer start, Integer end) {
		Iterator it = sentenceWithStartPos.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pair = (Map.Entry)it.next();
			
			Integer sentenceStartIndex = (Integer) pair.getKey();
			String sentence = (String) pair.getValue();
			
			// End offset is exclusive, matching brat's end position, so a tag ending exactly at
			// line end still fits.
			Integer endLineNo = sentenceStartIndex + sentence.length();
			
			// Check if this tag present in the sentence 
			if(start >= sentenceStartIndex && end <= endLineNo ) {
				appendNERTag(sentenceStartIndex, tagName, start, end);
				break;
			}
		}
	}
	
	/**
	 * Rewrites one sentence, inserting markup for a tag given in absolute offsets. Tags already
	 * inserted are skipped when counting characters so earlier markup does not shift positions.
	 */
	private void appendNERTag(Integer sentenceIndexNo, String tagName, Integer start, Integer end) {
		String modifiedSentence = opennlpNERTaggedSentence.get(sentenceIndexNo);
		String originalSentence = sentenceWithStartPos.get(sentenceIndexNo);
		String[] modifiedTokens = modifiedSentence.split(" ");
		StringBuffer taggedSentence = new StringBuffer();
		
		int i = 0;
		int sentenceStartIndex = 0;
		while (i < modifiedTokens.length) {
			taggedSentence.append(" ");
			if (!checkStartOrEndTag(modifiedTokens[i])) {
				// Check if the token is the ANN NER token
				if(sentenceStartIndex == (start - sentenceIndexNo)) {
					String nerTaggedWord = originalSentence.substring(start - sentenceIndexNo, end - sentenceIndexNo);
					String[] nerTaggedTokens = nerTaggedWord.split(" ");
					
					taggedSentence.append("<START:").append(tagName).append("> ").append(nerTaggedWord).append(" <END>");
					// Keep any characters of the last covered token that lie outside the tag, e.g. punctuation.
					if (nerTaggedTokens.length > 0 && i + nerTaggedTokens.length - 1 < modifiedTokens.length) {
						String lastToken = modifiedTokens[i + nerTaggedTokens.length - 1];
						String lastTaggedToken = nerTaggedTokens[nerTaggedTokens.length - 1];
						if (lastToken.startsWith(lastTaggedToken) && lastToken.length() > lastTaggedToken.length()) {
							taggedSentence.append(" ").append(lastToken.substring(lastTaggedToken.length()));
						}
					}
					i = i + nerTaggedTokens.length;
					// Advances by token count rather than character length, so after a multi-word
					// tag later offsets no longer line up with the original text.
					sentenceStartIndex =  sentenceStartIndex + nerTaggedTokens.length + 1;
				} else {
					// Characters kept after an earlier tag follow its word with no space in the text.
					if (i > 0 && modifiedTokens[i - 1].equals("<END>") && originalSentence.charAt(sentenceStartIndex - 1) != ' ') {
						sentenceStartIndex--;
					}
					// Append current word to tagged sentence
					taggedSentence.append(modifiedTokens[i]);
					sentenceStartIndex =  sentenceStartIndex + modifiedTokens[i].length() + 1;
					i++;
				}
			} else {
				// Append current word to tagged sentence
				taggedSentence.append(modifiedTokens[i]);
				i++;
			}
		}
		
		// Drops the single leading space added before the first token.
		opennlpNERTaggedSentence.put(sentenceIndexNo, taggedSentence.toString().substring(1));
	}
	
	private Boolean checkStartOrEndTag(String word) {
		if(word.startsWith("<START:") || word.equals("<END>")) {
			return true;
		} else {
			return false;
		}
	}
	
	
	private void populateOpenNLPTaggedSentences(String annFile, String txtFile, String openNLPFormatFile) throws IOException {
		Iterator it = opennlpNERTaggedSentence.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pair = (Map.Entry)it.next();
			
			Integer sentenceStartIndex = (Integer) pair.getKey();
			String sentence = (String) pair.getValue();
			
			writeSingleLine(openNLPFormatFile, sentence);
		}
	}
	public void convertToOpenNLPFormat(String annFile, String txtFile, String openNLPFormatFile) throws IOException {
		populateSentenceWithStartPos(annFile, txtFile, openNLPFormatFile);
		// The tagged map starts as a copy of the plain sentences so each sentence can be rewritten
		// in place by key.
		opennlpNERTaggedSentence = (TreeMap) sentenceWithStartPos.clone();
		populateOpenNLPFormat(annFile, txtFile, openNLPFormatFile);
		populateOpenNLPTaggedSentences(annFile, txtFile, openNLPFormatFile);
	}
	
	private void writeSingleLine(String fileName, String line) throws IOException {
		File outputSingleDatePattern = new File(fileName);
		// Opens in append mode, so output from repeated runs accumulates in the same file.
		BufferedWriter br = new BufferedWriter(new FileWriter(outputSingleDatePattern, true));
		
		br.write(line);
		br.write("\n");
		
		br.close();
	}
	
	
	public static void main(String[] args) throws IOException {
		
		String annFile = args[0];
		String txtFile = args[1];
		
		String openNLPFormatFile = args[2];
		
		BratToOpennlpNER bratToOpennlpNER = new BratToOpennlpNER();
		
		bratToOpennlpNER.convertToOpenNLPFormat(annFile, txtFile, openNLPFormatFile);
		
	}

}
