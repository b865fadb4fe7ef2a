/*
 * Turns the chitchat training XML into three files used for training. loadTrainingResources reads
 * the file names from the training parameters, loads a POS model and the chitchat synonym
 * dictionary, and then calls convertXMLFiles. That method parses the XML once and writes three
 * outputs: a task NER file of tagged sentences, a training file of normalized sentences each led
 * by its chat type, and a response XML without sentences. Nothing is written when parsing fails,
 * because the parser returns null in that case.
 */
package com.zoho.nlp.raz.training.resources;

import com.zoho.nlp.conversation.chitchat.Chat;
import com.zoho.nlp.conversation.model.ConvActionFinder;
import com.zoho.nlp.conversation.model.ConversationDictionary;
import com.zoho.nlp.conversation.model.FeatureGeneratorUtil;
import com.zoho.nlp.dictionary.DictionaryHandler;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.resource.models.ModelLoader;
import com.zoho.nlp.resource.models.ModelLoaderDetails;
import com.zoho.nlp.resource.models.ModelLoaderProperties;
import com.zoho.nlp.training.TrainNLPModels;
import com.zoho.nlp.training.TrainingResourceLoader;
import com.zoho.nlp.util.NLPUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

import org.xml.sax.SAXException;

public class ConversationResourceLoader extends TrainingResourceLoader
{

	private void convertXMLFiles(String convRespWithSentXMLFile, String convRespXMLFile, String trainFile, String tasksNERTrainFile) throws SAXException, IOException
	{
		//Parsing the convRespWithSentXML file into chatsObj 
		Object obj = ChitchatTrainingDataXMLParser.parseConversationResourceXML(convRespWithSentXMLFile);
		if (obj != null)
		{
			Chats chats = (Chats) obj;
			//Writting chatsObj with task NER into tasksNERTrainFile
			writeToTaskNERTrainFile(chats.getChats(), tasksNERTrainFile);
			//Writting the chatsObj into trainFile after tokenizing and stemming sentence for training chatTypes for a given input
			writeToTrainFile(chats.getChats(), trainFile);
			// Copy the existing chats array and its elements into a new chats array
			ChatWithSentences[] orgChats= chats.getChats();
			// ChatWithSentences extends Chat, so arraycopy can place its elements into a Chat
			// array; the new array holds references to the same chat objects, not clones.
			int tot=orgChats!=null?orgChats.length:0;
			com.zoho.nlp.conversation.chitchat.Chats chatsCopy=new com.zoho.nlp.conversation.chitchat.Chats();
			Chat[] chatArrCopy=new Chat[tot];
			System.arraycopy(orgChats, 0, chatArrCopy, 0, tot);
			chatsCopy.setChats(chatArrCopy);
			//Writting the chatsObj into convRespXMLFile
			ChitchatTrainingDataXMLParser.objectToXML(chatsCopy, convRespXMLFile);
		}
	}

	private void writeToTaskNERTrainFile(ChatWithSentences[] chats, String trainFile) throws IOException
	{
		File outputFile = new File(trainFile);
		// Opening with append set to false replaces any earlier content of the file.
		try(BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile, false)))
		{
			for (ChatWithSentences chat : chats)
			{
				for (ChatWithSentences.ChatSentence chatSentence : chat.getSentences())
				{
					// A sentence is written only when isSentenceAllowed rejects it or it is
					// flagged as a false positive. False positives are written unchanged; other
					// sentences have each {{tag:text}} rewritten, e.g. "call {{person:Ann}}"
					// becomes "call <START:person> Ann <END>".
					if (!FeatureGeneratorUtil.isSentenceAllowed(chatSentence.getSentence()) || chatSentence.getFalsePositive())
					{
						String sentence = chatSentence.getFalsePositive()? chatSentence.getSentence() : chatSentence.getSentence().replaceAll("\\{\\{(\\w+):(.*?)\\}\\}", "<START:$1> $2 <END>");
						writer.write(sentence);
						writer.write("\n");
					}
				}
			}
		}

	}

	private void writeToTrainFile(ChatWithSentences[] chats, String trainFile) throws IOException
	{
		File outputFile = new File(trainFile);
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile, false)))
		{
			for (ChatWithSentences chat : chats)
			{	
				for (ChatWithSentences.ChatSentence chatSentence : chat.getSentences())
				{	
					// Tags are reduced to their names, e.g. "call {{person:Ann}}" becomes "call
					// person", so the tagged value text never reaches this file.
					String sentence = chatSentence.getSentence().trim();
					//remove the start and end tags
					sentence = sentence.replaceAll("\\{\\{(\\w+):(.*?)\\}\\}", "$1");
					//replaces the single word ending gerund
					sentence = String.join(" ",NLPUtil.stemTokens(FeatureGeneratorUtil.updateGerund(sentence.split(" |,")), Boolean.FALSE));
					//appends the chatType with the sentence
					String data = chat.getChatType()+" "+sentence;
					//updates the data with symbols separated with spaces
					String tokenizedData = getTokenizedString(data);
					//tokenizes the data with spaces
					String[] tokens = tokenizedData.split(" |,");
					// Standardization runs after the chat type is prepended, so the type token is
					// standardized, and possibly lowercased, along with the sentence.
					String standardizedData = getStandardizedString(tokens);
					//replaces two or more contiguous spaces into a single space
					writer.write(standardizedData.replaceAll(" {2,}", " "));					
					writer.write("\n");
				}
			}
		}
	}

	//standardizes the data
	private String getStandardizedString(String[] tokens)
	{
		StringJoiner standardizedData = new StringJoiner(" ");
		// Each token is mapped through the chitchat synonym dictionary loaded in
		// loadTrainingResources for the current query language, and the results are joined with
		// single spaces.
		String[] standardTokens = ConvActionFinder.getStandardizedTokens(tokens,ConversationDictionary.CONVERSATION_CHITCHAT_SYNONYM,NLPUtil.getQueryLanguage());
		for(String s : standardTokens){
			String t = s;
			// A token keeps its case only when isUpperCase holds for its getValue form; every
			// other token is lowercased.
			if(!FeatureGeneratorUtil.isUpperCase(FeatureGeneratorUtil.getValue(s))){
				t = s.toLowerCase();
			}
			standardizedData.add(t);
		}
		return standardizedData.toString();
	}
	
	// adds a space between the words and symbols like questionmark(?) or exclamationmark(!) in the data
	private String getTokenizedString(String data)
	{
		// Inserts a space between a word character and a following ? or !, e.g. "hi?" becomes "hi
		// ?"; a null input is returned as null.
		return data !=null ? data.replaceAll("(\\w)(\\?|\\!)", "$1 $2"): data;
	}

	@Override
	public void loadTrainingResources() throws Exception
	{
		super.loadTrainingResources();
		String respKey = "chitchatResponses";
		String respWithSentKey = "chitchatResponsesWithSentences";
		String synonymsKey = "chitchatSynonyms";
		String taskNER = "taskEntitesTrainData";
		// Everything below runs only when a chitchatResponses entry exists; otherwise the method
		// does only the superclass load.
		if (trainingParams.containsKey(respKey))
		{
			String convRespXMLFileKey = getTrainingParam(respKey);
			String convRespWithSentXMLFileKey = getTrainingParam(respWithSentKey);
			String synonymDictFileKey = getTrainingParam(synonymsKey);
			String taskNERTrainFileKey = getTrainingParam(taskNER);
			String relativeOpenNLPFormatFile =  trainingParams.get("data");
			String convRespWithSentXMLFile = TrainNLPModels.getRelativePath(trainingDir, convRespWithSentXMLFileKey);
			String convRespXMLFile = TrainNLPModels.getRelativePath(trainingDir, convRespXMLFileKey);
			String openNLPFormatFile =  TrainNLPModels.getRelativePath(trainingDir, relativeOpenNLPFormatFile);
			String synonymDictFile = TrainNLPModels.getRelativePath(trainingDir, synonymDictFileKey);
			String taskNERTrainFile = TrainNLPModels.getRelativePath(trainingDir, taskNERTrainFileKey);
			// The POS model and the synonym dictionary are loaded before conversion, since
			// getStandardizedString looks up that same dictionary while the training file is
			// written.
			loadPOSModel();
			DictionaryHandler.loadDictionary(ConversationDictionary.CONVERSATION_CHITCHAT_SYNONYM, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage(), synonymDictFile);
			convertXMLFiles(convRespWithSentXMLFile, convRespXMLFile, openNLPFormatFile,taskNERTrainFile);
		}
	}
	
	protected void loadPOSModel() throws NLPException
	{
		String key = "posmodel";
		if (trainingParams.containsKey(key))
		{
			String trainingPropfRelPath = getTrainingParam(key);
			// This path is resolved against modelDir, unlike the training files above, which are
			// resolved against trainingDir; the single model is registered under index 0.
			String pathToPOSModel = TrainNLPModels.getRelativePath(modelDir, trainingPropfRelPath);
			Map<Integer, ModelLoaderDetails> indexVSFilePath = new HashMap<>();
			ModelLoaderDetails modelDetails = new ModelLoaderDetails(pathToPOSModel);
			indexVSFilePath.put(0, modelDetails);
			ModelLoaderProperties properties = new ModelLoaderProperties(indexVSFilePath, Boolean.TRUE);
			ModelLoader.loadPOSModels(NLPUtil.getServiceName(), NLPUtil.getQueryLanguage(), properties);
		}
	}

}
