/*
 * Turns a JSON conversation query into a skill classification for the conversation core API, and
 * keeps each intermediate result in instance fields so that getConversationDetails can return them
 * together afterwards. getSkillDetails sends empty-query and set-context requests to a short path
 * that rebuilds skill details from the stored previous query details. All other requests go
 * through the full tokenize, interpret and classify pipeline. In that pipeline, client payload
 * from the request is merged into the previous query details before the skill identifier runs, and
 * a follow-up result may replace those details. The remaining methods register Jackson type names
 * for query-detail entities, record connector and user stats, and pass id and span-type
 * conversions on to RAZASUtil.
 */
package com.zoho.nlp.raz;

import com.adventnet.iam.IAMUtil;
import com.adventnet.iam.User;
import com.fasterxml.jackson.databind.jsontype.NamedType;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreConfigurations;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.NLPExceptions;
import com.zoho.nlp.accentnormalizer.AccentNormalizerUtil;
import com.zoho.nlp.autosuggestion.ASEngineAPI;
import com.zoho.nlp.autosuggestion.ASEngineAPIFactory;
import com.zoho.nlp.autosuggestion.datastructure.ASMetaDataHolder;
import com.zoho.nlp.autosuggestion.datastructure.ASQueryDetails;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.interpretation.ASInterpreter;
import com.zoho.nlp.autosuggestion.jsonhanlder.ASJSONHandlerInterface;
import com.zoho.nlp.conversation.ConversationCoreAPI;
import com.zoho.nlp.conversation.ConversationDetails;
import com.zoho.nlp.conversation.NLPConversation;
import com.zoho.nlp.conversation.classifier.FollowupLevel;
import com.zoho.nlp.conversation.classifier.SkillDetails;
import com.zoho.nlp.conversation.classifier.SkillIdentifier;
import com.zoho.nlp.conversation.modules.ConversationSkillXMLLoader;
import com.zoho.nlp.conversation.resources.ConvUtil;
import com.zoho.nlp.conversation.skills.SkillObjectHolder;
import com.zoho.nlp.conversation.skills.action.ActionSkillHelper;
import com.zoho.nlp.conversation.skills.action.ActionSkillMatchesHandler;
import com.zoho.nlp.conversation.skills.action.EntityResolveState;
import com.zoho.nlp.conversation.skills.action.EntityResolvedInformation;
import com.zoho.nlp.conversation.skills.action.PayloadType;
import com.zoho.nlp.dataholder.core.QDFilter;
import com.zoho.nlp.dataholder.core.QDWhType;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.ASEngine;
import com.zoho.nlp.engine.AggregateNamedEntityRecognizer;
import com.zoho.nlp.engine.PreProcessedInfo;
import com.zoho.nlp.engine.PreprocessDoubleQuotes;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.phrasepredictor.markov.MarkovPhrasePredictor;
import com.zoho.nlp.querydetails.QDCommonEntity;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.autosuggestion.RAZASUtil;
import com.zoho.nlp.raz.autosuggestion.interpretation.RAZASInterpreter;
import com.zoho.nlp.raz.autosuggestion.phrasepredictor.RAZPhrasePredictor;
import com.zoho.nlp.raz.autosuggestion.phrasepredictor.ndfa.RAZNDFAPhrasePredictor;
import com.zoho.nlp.raz.conversation.ConvCoreEngine;
import com.zoho.nlp.raz.conversation.ConvNERInterpreter;
import com.zoho.nlp.raz.conversation.RAZConversation;
import com.zoho.nlp.raz.conversation.autosuggestion.ConvASEngine;
import com.zoho.nlp.raz.conversation.autosuggestion.ConvASInterpreter;
import com.zoho.nlp.raz.dataholder.core.QDContribution;
import com.zoho.nlp.raz.dataholder.core.QDCorrelation;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDDiagnosis;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDForecast;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.dataholder.core.QDOutlier;
import com.zoho.nlp.raz.dataholder.core.QDQueryableForecast;
import com.zoho.nlp.raz.dataholder.core.QDQueryableTrend;
import com.zoho.nlp.raz.dataholder.core.QdTrend;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.raz.engine.RAZASEngine;
import com.zoho.nlp.raz.engine.RAZEngine;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.stats.IntegerStats;
import com.zoho.nlp.stats.StatsConstants;
import com.zoho.nlp.stats.StringStats;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.viewsmetadata.ViewsMetaDataHolder;
import com.zoho.nlp.viewsmetadata.ViewsMetaDataModelAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class RAZConversationCoreImpl extends RAZCoreImpl implements ConversationCoreAPI{

	/**
	 * Current turn's query details: built by the interpreter in the full path, or copied from the
	 * stored previous details in the short path.
	 */
	QueryDetails queryDetails;
	/**
	 * Loaded from the request only for conversation queries, and otherwise left as it was; the
	 * payload merge and follow-up handling may change or replace it.
	 */
	RAZQueryDetails previousQueryDetails;
	/**
	 * Starts as a RAZASInterpreter and is replaced by a ConvASInterpreter when the request is a
	 * conversation query.
	 */
	ASInterpreter asInterpreter;
	/**
	 * Tokenized spans come from the metadata holder, and the refined spans come from combining the
	 * query's current spans with those tokenized spans.
	 */
	ASSpan[] tokenizedOrgASSpans, refinedASSpans;
	ASJSONHandlerInterface aSJSONHandler;
	PreProcessedInfo preProcessedInfo;
	NLPConversation nlpConversation;
	/**
	 * Value that populateSkillDetails returns; the full path sets it to null when any step throws.
	 */
	SkillDetails skillInfoHolder;
	SkillObjectHolder skillObjectHolder;
	private QueryDetails extractedQueryDetails;
	/**
	 * Set only on the follow-up branch, so after any other kind of request it keeps the value from
	 * an earlier call.
	 */
	JSONObject clientInformation;

	private static final Logger LOGGER = Logger.getLogger(RAZConversationCoreImpl.class.getName());
	@Override
	public SkillDetails getSkillDetails(String query, SkillDetails scopedSkillDetails, ActionSkillMatchesHandler actionSkillMatchesHandler, DBDetails dbDetails, Object serviceContext) {
		// Empty-query and set-context requests carry no new text to classify, so they take the
		// path that reads skill details straight from the stored previous query details.
		if(NLPUtil.isEmptyQuerySkillDetailsPopulation(query) || NLPUtil.isSetContextSkillDetailsPopulation(query)){
			return populateSkillDetails(query, dbDetails, serviceContext);
		}
		else{
			return populateSkillDetails(query, scopedSkillDetails, actionSkillMatchesHandler, dbDetails,
					serviceContext);
		}
	}
	
	/**
	 * Runs the full pipeline: tokenize and interpret the JSON query, build query details, merge
	 * any client payload into the previous query details, then classify. Any exception is logged
	 * and swallowed, and the caller gets null.
	 */
	public SkillDetails populateSkillDetails(String query, SkillDetails scopedSkillDetails, ActionSkillMatchesHandler actionSkillMatchesHandler, DBDetails dbDetails, Object serviceContext) {
		
		// A query that is not a JSON object skips the whole pipeline, and the method then returns
		// whatever skillInfoHolder already holds, which is null on a new instance.
		try {
			RAZEngine nlpEngine = new RAZEngine(dbDetails, Boolean.TRUE);
			nlpConversation = NLPUtil.getNLPConvImpl(nlpEngine, query, serviceContext, NLPUtil.getQueryLanguage(),
					dbDetails);
			NLPUtil.updateNLPStatsProperties();
			if (RAZEngine.isJSONObject(query)) {
				// Accents are normalized before the JSON handler is created, so every later parse
				// of the query works on the normalized text.
				query = AccentNormalizerUtil.normalizeAccents(query);
				ASEngineAPI aSEngineAPI = ASEngineAPIFactory.getASEngineAPIImpl();
				aSJSONHandler = aSEngineAPI.getASJSONHandlerFactory().getInstance(query);
				asInterpreter = new RAZASInterpreter(aSJSONHandler);
				if (nlpConversation != null) {
					nlpConversation.setASJSONHandler(aSJSONHandler);
				}
				// A null conversation object counts as a non-conversation query.
				Boolean isConvQuery = nlpConversation != null ? nlpConversation.isConversationQuery() : Boolean.FALSE;
				if (isConvQuery) {
					NLPTracer.updateStats("ISCONV", new IntegerStats(1));
					NLPTracer.updateStats("IS_INIT_CONV_REQUEST", RAZUtil.checkIfRequestIsInitConv(query));
					nlpConversation.setASJSONHandler(aSJSONHandler);
					// The prior turn's details are read from the request itself. They feed the
					// named-entity recognizer below, the payload merge and the classifier.
					previousQueryDetails = RAZConversation.getPrevQueryDetails(query, dbDetails);
					NLPCoreAPI nLPCoreAPI = new RAZCoreImpl(new ConvNERInterpreter(previousQueryDetails));
					AggregateNamedEntityRecognizer aggregateNER = new AggregateNamedEntityRecognizer(nLPCoreAPI);
					// Replaces the plain interpreter with one that combines Markov and NDFA phrase
					// prediction with an entity recognizer built on previousQueryDetails.
					asInterpreter = new ConvASInterpreter(new RAZPhrasePredictor(Boolean.TRUE,
							new MarkovPhrasePredictor(), new RAZNDFAPhrasePredictor()),
							new ConvCoreEngine(aggregateNER), aSJSONHandler);
					// The query string is rewritten here, before AS query details are parsed from
					// it; the payload methods further down read this rewritten string.
					query = ConvASEngine.getUpdatedQueryJSONStr(query);
				} else {
					NLPTracer.updateStats("ISCONV", new IntegerStats(0));
				}
				ASMetaDataHolder metaDataHolder = new ASMetaDataHolder(dbDetails);
				ASQueryDetails aSQueryDetails = aSJSONHandler.getASQueryDetails(query, Boolean.FALSE, Boolean.FALSE,
						Boolean.TRUE, dbDetails);
				metaDataHolder.setASQueryDetails(aSQueryDetails);
				ASQueryDetails asQueryDetails = metaDataHolder.getASQueryDetails();
				String userQuery = asQueryDetails.getCurrentQuery();
				ASSpan[] currentOrgASSpans = asQueryDetails.getCurrentASSpans();
				NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
				NLPCoreConfigurations configurations = nlpCoreImpl.getNLPCoreConfigurations();
				int maxCharectersAllowedInQuery = configurations.getMaxCharectersAllowedInQuery();
				// The limit is inclusive: with a limit of 500, a 500-character query already
				// throws, the catch below logs it, and the method returns null.
				if (userQuery != null && userQuery.length() >= maxCharectersAllowedInQuery) {
					throw new NLPException(NLPExceptions.CHARACTER_COUNT_EXCEEDED, null,
							"Character Count in query exceeds limit of " + maxCharectersAllowedInQuery + ".");
				}
				// Stored in the thread-local before tokenization, so later steps on the same
				// thread can read whether this is a conversation turn.
				NLPThreadLocal.setAttribute("NLP_THREADLOCAL_ISCONVERSATION",
						nlpConversation != null ? nlpConversation.isConversationQuery() : false);
				tokenizedOrgASSpans = asInterpreter.getModifiedOrgASSpans(metaDataHolder, Boolean.FALSE);
				// The trace entries are opened and closed after the spans have been computed, so
				// they only record the input and output.
				NLPTracer.startMethodAction("TokenizedOrgASSpans",
						new StringTrace("TokenizedOrgASSpans input : " + metaDataHolder.toString()), Boolean.TRUE);
				NLPTracer.endMethodAction("TokenizedOrgASSpans",
						new StringTrace("TokenizedOrgASSpans output : " + Arrays.toString(tokenizedOrgASSpans)));
				refinedASSpans = asInterpreter.getRefinedOrgSpans(currentOrgASSpans, tokenizedOrgASSpans);
				NLPTracer.startMethodAction("RefinedASSpans", new StringTrace("refinedASSpans"), Boolean.TRUE);
				NLPTracer.endMethodAction("RefinedASSpans",
						new StringTrace("refinedASSpans output : " + Arrays.toString(refinedASSpans)));
				// Query details are built from the tokenized spans, not the refined ones; the
				// refined spans are only kept for getConversationDetails.
				queryDetails = asInterpreter.getNLPQueryDetails(userQuery, asQueryDetails.getOrgQueryTokens(),
						asQueryDetails.getStdQueryTokens(), asQueryDetails.getStemmedQueryTokens(), tokenizedOrgASSpans,
						dbDetails);
				queryDetails.resetEntityInfoList();
				PreprocessDoubleQuotes preProcessObj = new PreprocessDoubleQuotes();
				String[] classifierInputTokensArr = queryDetails.getSentence().getStandardizedTokens();
				// Standardized tokens are preferred as classifier input; when they are absent, the
				// raw tokens from tokenization are used instead.
				if (classifierInputTokensArr == null) {
					classifierInputTokensArr = queryDetails.getSentence().getTokensAfterTokenization();
				}

				preProcessedInfo = preProcessObj.getPreProcessedInfo(classifierInputTokensArr, Boolean.FALSE, dbDetails);

				// Order matters here. The payload merge adds filters to previousQueryDetails
				// before the classifier reads them. Client-information extraction then removes the
				// client payload entity from those same details, so it must run after the merge
				// and before classification.
				updatePayloadInfoIntoQueryDetails(query, queryDetails, previousQueryDetails, actionSkillMatchesHandler, dbDetails);
				JSONObject currClientInformation = getClientInformationFromPayload(query, queryDetails, previousQueryDetails, actionSkillMatchesHandler, dbDetails);
				// The identifier implementation is chosen from the previous details; the
				// non-follow-up branch below deliberately picks it again with null.
				SkillIdentifier classifierImpl = RAZUtil.getSkillIdentifierImpl(previousQueryDetails, dbDetails);
				classifierImpl.setParams(queryDetails, previousQueryDetails, scopedSkillDetails, dbDetails, serviceContext);
				skillInfoHolder = classifierImpl.getSkillDetails(userQuery);
				skillObjectHolder = classifierImpl.getSkillObjectHolder();

				// Not a followup: classify again without the previous query context
				if (skillInfoHolder != null && skillInfoHolder.getFollowupDetails() != null && (!skillInfoHolder.getFollowupDetails().getIsFollowup() && !classifierImpl.isGeneralClassifier())) {

					// When the classifier asks for it, the previous context is replaced by details
					// parsed from an empty JSON object, so the second pass sees no prior entities.
					if (classifierImpl.clearQueryDetailsForNonFollowup(skillInfoHolder)) {
						previousQueryDetails = RAZConversation.toQueryDetails(new JSONObject().toString());
					}
					classifierImpl = RAZUtil.getSkillIdentifierImpl(null, dbDetails);
					classifierImpl.setParams(queryDetails, previousQueryDetails, scopedSkillDetails, dbDetails, serviceContext);

					skillInfoHolder = classifierImpl.getSkillDetails(userQuery);
					skillObjectHolder = classifierImpl.getSkillObjectHolder();
				} else if (skillInfoHolder != null && skillInfoHolder.getFollowupDetails() != null && skillInfoHolder.getFollowupDetails().getIsFollowup()) {
					updateSelectedMetaFromClassifier(previousQueryDetails, skillInfoHolder, dbDetails);
					clientInformation = classifierImpl.getClientInformation(skillInfoHolder, currClientInformation);
					QueryDetails currUpdatedPrevQueryDetails = classifierImpl.getUpdatedPreviousQueryDetails(skillInfoHolder.getSkillType(), skillInfoHolder.getFollowupDetails());
					if(currUpdatedPrevQueryDetails!=null) {
						previousQueryDetails = (RAZQueryDetails) currUpdatedPrevQueryDetails;
					}
				}
				// Both branches finish here with the extracted details of whichever classifier ran
				// last.
				extractedQueryDetails = classifierImpl.getExtractedQueryDetails();
				if (nlpConversation instanceof RAZConversation) {
					RAZConversation razConversation = (RAZConversation) nlpConversation;
					// If classification returned null, this dereference throws, the catch logs it,
					// and the method returns null.
					razConversation.setClassifierConvType(skillInfoHolder.getSkillType());
					razConversation.setSkillInfoHolder(skillInfoHolder);
				}
				queryDetails.setSkillType(skillInfoHolder.getSkillType());				
			}
		}
		catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Some Exception occured in RAZ ", e);
			skillInfoHolder = null;
		}
		return skillInfoHolder;
	}

	/**
	 * Short path: nothing is tokenized or classified. Skill type, action type and action module
	 * are read from the previous query details stored in the request.
	 */
	public SkillDetails populateSkillDetails(String query, DBDetails dbDetails, Object serviceContext) {
		
		try {
			RAZEngine nlpEngine = new RAZEngine(dbDetails, Boolean.TRUE);
			nlpConversation = NLPUtil.getNLPConvImpl(nlpEngine, query, serviceContext, NLPUtil.getQueryLanguage(),
					dbDetails);
			NLPUtil.updateNLPStatsProperties();
			if (RAZEngine.isJSONObject(query)) {
				NLPUtil.getUserQuery(query);
				NLPTracer.updateStats("ISCONV", new IntegerStats(1));
				NLPTracer.updateStats("IS_INIT_CONV_REQUEST", RAZUtil.checkIfRequestIsInitConv(query));
				// The stored previous details become the current query details, so
				// getConversationDetails then reports them as this turn.
				queryDetails = RAZConversation.getPrevQueryDetails(query, dbDetails);
				skillInfoHolder = new SkillDetails(null, queryDetails.getSkillType(), queryDetails.getActionType(), queryDetails.getActionModule(), null);
				skillObjectHolder = ConversationSkillXMLLoader.getSkillObjectHolder();
				if (nlpConversation instanceof RAZConversation) {
					RAZConversation razConversation = (RAZConversation) nlpConversation;
					razConversation.setClassifierConvType(skillInfoHolder.getSkillType());
					razConversation.setSkillInfoHolder(skillInfoHolder);
				}
				queryDetails.setSkillType(skillInfoHolder.getSkillType());
			}
		}
		catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Some Exception occurred in populating skill details ", e);
		}
		return skillInfoHolder;
	}
	
	@Override
	public ConversationDetails getConversationDetails() {
		// Returns a snapshot of whatever the last getSkillDetails call left in the fields; before
		// any call, those fields are null.
		return new ConversationDetails(queryDetails, previousQueryDetails, asInterpreter, tokenizedOrgASSpans, refinedASSpans, aSJSONHandler, preProcessedInfo, nlpConversation, skillInfoHolder, skillObjectHolder, extractedQueryDetails, clientInformation);
	}

	@Override
	public NamedType[] getSerializableQDNamedTypesArr() {
		// Each name becomes the Jackson type id written for that subtype, so renaming one stops
		// details serialized under the old name from being read back.
		ArrayList<NamedType> namedTypesArr = new ArrayList<>();
		namedTypesArr.add(new NamedType(QDMeasure.class, "ms"));
		namedTypesArr.add(new NamedType(QDDimension.class, "dm"));
		namedTypesArr.add(new NamedType(QDCriteria.class, "cr"));
		namedTypesArr.add(new NamedType(QDWhType.class, "wh"));
		namedTypesArr.add(new NamedType(QDForecast.class, "fc"));
		namedTypesArr.add(new NamedType(QdTrend.class, "tr"));
		namedTypesArr.add(new NamedType(QDCorrelation.class, "cor"));
		namedTypesArr.add(new NamedType(QDCommonEntity.class, "cme"));
		namedTypesArr.add(new NamedType(QDFilter.class, "qdf"));
		namedTypesArr.add(new NamedType(QDContribution.class, "qdcon"));
		namedTypesArr.add(new NamedType(QDDiagnosis.class, "qddia"));
		namedTypesArr.add(new NamedType(QDOutlier.class, "qdout"));
		namedTypesArr.add(new NamedType(QDQueryableForecast.class, "qdquefor"));
		namedTypesArr.add(new NamedType(QDQueryableTrend.class,"qdquetrend"));
		return namedTypesArr.toArray(new NamedType[namedTypesArr.size()]);
	}
	
	@Override
	public ASEngine getASEngineImpl(DBDetails dbDetails) {
		return new RAZASEngine(dbDetails);
	}
	
	@Override
	public void updateStats(DBDetails dbDetails) {
		try {
			// A null or empty connector list is recorded as NO_CONNECTOR and more than one as
			// MULTI_CONNECTOR; for example, two connectors give MULTI_CONNECTOR, and exactly one
			// is mapped through StatsConstants.
			String[] connectorList = RAZDataModelAPI.getIntegrationConnectorList(dbDetails);
			String dbConnectortype = "NO_CONNECTOR";
			if (connectorList != null) {
				if (connectorList.length == 0) {
					dbConnectortype = "NO_CONNECTOR";
				} else if (connectorList.length > 1) {
					dbConnectortype = "MULTI_CONNECTOR";
				} else {
					dbConnectortype = StatsConstants.getConnectorType(connectorList[0]);
				}
			}
			NLPTracer.updateStats("DB_CONNECTOR_TYPE", new StringStats(dbConnectortype));
			// User country, language and time zone are recorded only when a current user is
			// available; any failure is logged and the stats are skipped.
			User user = IAMUtil.getCurrentUser();
			if (user != null) {
				String userCountry = user.getCountry();
				String userLanguage = user.getLanguage();
				String userTimeZone = user.getTimezone();
				NLPTracer.updateStats("USER_COUNTRY", new StringStats(userCountry));
				NLPTracer.updateStats("USER_LANGUAGE", new StringStats(userLanguage));
				NLPTracer.updateStats("USER_TIMEZONE", new StringStats(userTimeZone));
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred while populating stats", e);
		}
	}

	
	@Override
	public String serializeMetaDataInfo(DBDetails dbDetails, MetaDataInfo metaDataInfo) {
		// Serialize and deserialize methods come in pairs through RAZASUtil: a virtual ID produced
		// here is what deSerializeMetaDataInfo or deSerializeResolveInformation expects back.
		return RAZASUtil.getVirtualID(dbDetails, metaDataInfo);
	}

	@Override
	public String serializeResolveInfo(DBDetails dbDetails, EntityResolvedInformation entityResolvedInformation) {
		return RAZASUtil.getVirtualID(dbDetails, entityResolvedInformation);
	}

	@Override
	public MetaDataInfo deSerializeMetaDataInfo(DBDetails dBDetails, String virtualID) {
		return RAZASUtil.getMetaDataInfo(dBDetails, virtualID);
	}

	@Override
	public EntityResolvedInformation deSerializeResolveInformation(DBDetails dBDetails, String virtualID) {
		return RAZASUtil.getResolveInformation(dBDetails, virtualID);
	}

	@Override
	public MetaDataInfo deSerializeMetaDataInfoUsingTableAndColumnName(DBDetails dBDetails, String tableColName) {
		return RAZASUtil.getMetaDataInfoFromTableColumnName(dBDetails, tableColName);
	}

	@Override
	public Integer serializeSpanType(String type) {
		return RAZASUtil.getTemplateCode(type);
	}
	
	@Override
	public String deSerializeSpanType(Integer code) {
		return RAZASUtil.getTemplate(code);
	}
	
	 public void updateSelectedMetaFromClassifier(QueryDetails previousQueryDetails, SkillDetails skillDetails, DBDetails dbDetails) {
		 // Acts only on a level-2 follow-up that carries selected values; in every other case the
		 // previous details are left untouched.
		 if(previousQueryDetails!=null && skillDetails!=null && skillDetails.getFollowupDetails().getIsFollowup() && skillDetails.getFollowupDetails().getFollowupLevel()!=null && skillDetails.getFollowupDetails().getFollowupLevel()==FollowupLevel.LEVEL_2 && skillDetails.getFollowupDetails().getSelectedValues()!=null) {
			 JSONObject selectedValues = skillDetails.getFollowupDetails().getSelectedValues();
			 // Selected-value keys are matched against this map, whose keys are 1-based positions
			 // in the client output's value list.
			 JSONObject outputValuesJson = getOutputJson(previousQueryDetails);
			 if(outputValuesJson!=null && previousQueryDetails.getQdEntityInfoList()!=null) {
				 ViewsMetaDataHolder viewsMetaDataHolder = ViewsMetaDataModelAPI.getViewsMetaDatabase(dbDetails);
				 for(QDEntityInfo qdEntityInfo : previousQueryDetails.getQdEntityInfoList()) {
					 if(qdEntityInfo instanceof QDFilter) {
						 QDFilter qdFilter = (QDFilter) qdEntityInfo;
						 // Only filters still waiting in the UPDATE state are resolved; filters in
						 // any other state are skipped.
						 if(qdFilter.getResolveState()==EntityResolveState.UPDATE) {
							 ArrayList<EntityResolvedInformation> resolvedInfoArr = new ArrayList<>();
							 for(String key : selectedValues.keySet()) {
								 selectedValues.getString(key);
								 if(outputValuesJson.has(key)) {
									 JSONObject valueObj = outputValuesJson.getJSONObject(key);
									 String title = valueObj.getString("title");
									 String id = valueObj.getString("id");
									 // The id must parse as a long. A non-numeric id throws
									 // NumberFormatException, which this method does not catch,
									 // and a view with no known type defaults to chart.
									 String type = viewsMetaDataHolder.getViewTypeForId(Long.parseLong(id));
									 if(type==null) {
										 type = "chart";
									 }
									 EntityResolvedInformation entityResolvedInformation = new EntityResolvedInformation(title, id, type);
									 resolvedInfoArr.add(entityResolvedInformation);
								 }
							 }
							 // A filter becomes RESOLVED only if at least one selected key matched
							 // an output value; otherwise it stays in UPDATE.
							 if(resolvedInfoArr.size()>0) {
								 qdFilter.setResolveInformation(resolvedInfoArr.toArray(new EntityResolvedInformation[resolvedInfoArr.size()]));
								 qdFilter.setResolveState(EntityResolveState.RESOLVED);
							 }
						 }
					 }
				 }
			 }
		 }
	 }
	 
	 /**
	  * Parses the first token of the CLIENT_OUTPUT entity as JSON and uses the first component
	  * that has a values array. For example, values [A, B] become {"1": A, "2": B}. It returns
	  * null when the entity, its tokens, componentDetails or any component with values is missing,
	  * or when parsing fails.
	  */
	 private static JSONObject getOutputJson(QueryDetails queryDetails) {
		 QDCommonEntity clientOutputEntity = ConvUtil.getCommonEntityByType(queryDetails, "CLIENT_OUTPUT");
		 String outputStr = "";
		 if(clientOutputEntity!=null) {

			 String[] clientOutputTokensArr = clientOutputEntity.getTokens();
			 if(clientOutputTokensArr!=null && clientOutputTokensArr.length>0) {
				 String clientOutputStr = clientOutputTokensArr[0];
				 try {
					 JSONObject clientJson = new JSONObject(clientOutputStr);
					 if(clientJson.has("componentDetails")) {
						 JSONArray compnentsArr = clientJson.getJSONArray("componentDetails");
						 for(int i=0; i<compnentsArr.length(); i++) {
							 JSONObject compJson = compnentsArr.getJSONObject(i);
							 if(compJson.has("values")) {
								 JSONArray valuesJsonArr = compJson.getJSONArray("values");
								 JSONObject outputJson = new JSONObject();
								 for(int j=0; j<valuesJsonArr.length(); j++) {
									 JSONObject currJson = valuesJsonArr.getJSONObject(j);
									 outputJson.put(""+(j+1), currJson);
								 }
								 return outputJson;
							 }
						 }
					 }
					 else {
						 return null;
					 }
				 } catch (Exception e) {
					 LOGGER.log(Level.SEVERE, "Exception occured in Client Json retrival", e);

					 return null;
				 }
			 }

		 }
		 return null;
	 }
	 
	 /**
	  * Returns the first token of the CLIENT_INPUT_PAYLOAD entity parsed as JSON. As side effects,
	  * it stores that entity in the thread-local and removes it from the previous details, so a
	  * second call finds nothing and returns null. A parse failure is logged and gives null.
	  */
	 public JSONObject getClientInformationFromPayload(String query, QueryDetails queryDetails, QueryDetails previousQueryDetails, ActionSkillMatchesHandler actionSkillMatchesHandler, DBDetails dbDetails) {
			try {
				if(previousQueryDetails==null) {
					return null;
				}
			
				QDCommonEntity qdClientPayload = ConvUtil.getCommonEntityByType(previousQueryDetails, "CLIENT_INPUT_PAYLOAD");
				if(qdClientPayload==null) {
					return null;
				}
				NLPThreadLocal.setAttribute("NLP_THREADLOCAL_CLIENT_INPUT_PAYLOAD", qdClientPayload);
				previousQueryDetails.removeEntityInfo(qdClientPayload.getId());
				String[] scopedTokensArr = qdClientPayload.getTokens();
				
				if(scopedTokensArr!=null && scopedTokensArr.length>0) {
					String scopedJsonStr = scopedTokensArr[0];
					try {
						return new JSONObject(scopedJsonStr);
					} 
					catch (Exception e) {
						LOGGER.log(Level.SEVERE, "Unexpected exception occurred while extracting client information from payload", e);
				
					}
					
					
				}
				return null;
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Unexpected exception occurred while extracting client information from payload", e);
				
				return null;
			}
		}
	 
	 /**
	  * Runs only when previous details exist and the request has output.type. That type is set on
	  * the current details, and the remaining steps apply only to a USER_SELECT payload. Every
	  * failure is logged and swallowed, so classification still runs with whatever was merged
	  * before the failure.
	  */
	 public void updatePayloadInfoIntoQueryDetails(String query, QueryDetails queryDetails, QueryDetails previousQueryDetails, ActionSkillMatchesHandler actionSkillMatchesHandler, DBDetails dbDetails) {
			try {
				if(previousQueryDetails!=null) {
					JSONObject queryObj = new JSONObject(query);
					if(queryObj.has("output")) {
						JSONObject outputObj = queryObj.getJSONObject("output");
						if(outputObj.has("type")) {
							PayloadType payloadType = NLPUtil.getPayloadType(outputObj.getString("type"));
							queryDetails.setPayloadType(payloadType);
							if(payloadType==PayloadType.USER_SELECT) {
								if(outputObj.has("value")) {
									String userInput = outputObj.getString("value");
									if(previousQueryDetails.getMissingEntities()!=null) {
										// Only the first missing entity is filled. For example,
										// missing entities ["Region"] with value "East" give
										// {"key":"region","value":["East"]}, and each filter built
										// from it is added to the previous details.
										String missingEntity = previousQueryDetails.getMissingEntities()[0].toLowerCase();
										JSONArray userInputArr = new JSONArray();
										userInputArr.put(userInput);
										JSONObject missingEntityObj = new JSONObject();
										missingEntityObj.put("key", missingEntity);
										missingEntityObj.put("value", userInputArr);
										QDFilter[] qdFilters = actionSkillMatchesHandler.getQDCriteriaEntity(previousQueryDetails, missingEntityObj);
										if(qdFilters!=null) {
											for(QDFilter qdFilter : qdFilters) {
												previousQueryDetails.addEntityInfo(qdFilter);
											}
										}
									}
								}
								// Multi-value selections and extracted parameters are merged by
								// ActionSkillHelper into the same previous details, after the
								// single-value case above.
								if(outputObj.has("values")) {
									ActionSkillHelper.updatePayloadValuesIntoQueryDetails(previousQueryDetails, actionSkillMatchesHandler, outputObj, dbDetails);
								}
								if(outputObj.has("extractedParams")) {
									ActionSkillHelper.updatePayloadExtractedParamsIntoQueryDetails(previousQueryDetails, actionSkillMatchesHandler, outputObj, dbDetails);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Unexpected exception occurred while updating payload information to query details", e);
			}
		}
	 
	 
		/**
		 * Reads the previous query details from the request without changing any fields of this
		 * instance.
		 */
		@Override
		public QueryDetails getQueryDetails(String request, DBDetails dbDetails) {
			
			return RAZConversation.getPrevQueryDetails(request, dbDetails);
		} 

}
