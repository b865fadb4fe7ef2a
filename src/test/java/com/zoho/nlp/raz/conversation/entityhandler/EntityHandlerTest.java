/*
 * Checks how the follow-up merge code folds a current turn's entities into the previous query and
 * edits that previous query in place. The checks cover its entity lists, spans, ids and token
 * text. Each test builds both queries with the query helper, runs a handler's merge or
 * QDEntityRemover, and reads the result back through names and text. A fresh conversation history
 * is set on the thread before each test and cleared after it. The date test also opens
 * NLPThreadLocal, with language and service name, around its merges.
 */
package com.zoho.nlp.raz.conversation.entityhandler;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.zoho.nlp.conversation.Action;
import com.zoho.nlp.conversation.data.ConversationThreadLocal;
import com.zoho.nlp.conversation.data.ConversationHistory;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.Sentence;
import com.zoho.nlp.raz.conversation.util.QDEntityRemover;
import com.zoho.nlp.raz.conversation.util.RAZConvUtil;
import com.zoho.nlp.raz.dataholder.core.QDCorrelation;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.dataholder.core.QdTrend;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.translation.TranslationEngine;

import opennlp.tools.util.Span;

/**
 * A follow-up ("add profit", "remove region", "region instead of country") merged into the previous query: the
 * entities and the query text the next answer is built from.
 */
public class EntityHandlerTest
{
	private static final DBDetails<Long> DB = new DBDetails<>(1000L);

	@BeforeAll
	public static void loadResources() throws Exception
	{
		// The path resolves against the working directory, so the tests expect to run from the
		// project root, where the resources folder sits.
		NLPResourceManager.getNLPResource().loadModels(Paths.get("resources").toAbsolutePath().toString());
	}

	@BeforeEach
	public void startTurn()
	{
		// The history holds the shared DB and an empty JSON object, so nothing from one test's
		// turn reaches the next; endTurn clears it.
		ConversationThreadLocal.init(new ConversationHistory(null, DB, "{}"));
	}

	@AfterEach
	public void endTurn()
	{
		ConversationThreadLocal.cleanAll();
	}

	/** A query whose tokens are given; each entity is {type, first token index, tokens...}. */
	private static RAZQueryDetails query(String[] tokens, Action action, String[]... entities)
	{
		RAZQueryDetails qd = new RAZQueryDetails();
		// The same array serves all three token forms, and text() reads the tokenized form back.
		qd.setSentence(new Sentence(String.join(" ", tokens), null, null, null, tokens, tokens, tokens));
		// Measures and dimensions share one id counter in argument order, and each id also indexes
		// the NER tag array; for sales, region, year the ids are 0, 1, 2.
		int id = 0;
		Span[] ner = new Span[entities.length];
		for (String[] e : entities)
		{
			int start = Integer.parseInt(e[1]);
			String[] names = Arrays.copyOfRange(e, 2, e.length);
			// The span ends after the entity's tokens: {"dimension", "2", "region"} gives Span(2,
			// 3, "dimension").
			Span span = ner[id] = new Span(start, start + names.length, e[0]);
			// Any type other than "measure" becomes a dimension.
			QDEntityInfo entity = e[0].equals("measure") ? new QDMeasure(span, id++) : new QDDimension(span, id++);
			entity.setTokens(names);
			// Every entity of one query gets the same action, null for a previous query;
			// replaceDimension sets its actions afterwards for that reason.
			entity.setConvAction(action);
			qd.addEntityInfo(entity);
		}
		qd.setNERTags(ner);
		return qd;
	}

	private static String[] names(QDEntityInfo[] entities)
	{
		// One string per entity, its tokens joined by spaces, in the order the query returns them.
		return Arrays.stream(entities).map(e -> String.join(" ", e.getTokens())).toArray(String[]::new);
	}

	private static String text(RAZQueryDetails qd)
	{
		return String.join(" ", qd.getSentence().getTokensAfterTokenization());
	}

	@Test
	public void addMeasure()
	{
		RAZQueryDetails prev = query(new String[] { "sales", "by", "region" }, null, new String[] { "measure", "0", "sales" },
				new String[] { "dimension", "2", "region" });
		RAZQueryDetails curr = query(new String[] { "add", "profit" }, Action.ADD, new String[] { "measure", "1", "profit" });

		new MeasureHandler().merge(prev, curr, DB);

		assertArrayEquals(new String[] { "sales", "profit" }, names(prev.getMeasures()));
		// "profit" goes in right after "sales", so the later words move one place to the right.
		assertEquals("sales profit by region", text(prev));
		// Region moves from token 2 to token 3 because of the inserted word.
		assertEquals(new Span(3, 4, "dimension"), prev.getDimensions()[0].getSpan());
	}

	@Test
	public void removeDimension()
	{
		RAZQueryDetails prev = query(new String[] { "sales", "by", "region", "year" }, null, new String[] { "measure", "0", "sales" },
				new String[] { "dimension", "2", "region" }, new String[] { "dimension", "3", "year" });
		RAZQueryDetails curr = query(new String[] { "remove", "region" }, Action.REMOVE, new String[] { "dimension", "1", "region" });

		new DimensionHandler().merge(prev, curr, DB);

		assertArrayEquals(new String[] { "year" }, names(prev.getDimensions()));
		assertEquals("sales by year", text(prev));
		// Year had id 2; once region (id 1) is gone, it moves to token 2 and takes id 1.
		assertEquals(new Span(2, 3, "dimension"), prev.getDimensions()[0].getSpan());
		// Ids stay 0..n-1.
		assertEquals(1, prev.getDimensions()[0].getId());
	}

	@Test
	public void replaceDimension()
	{
		RAZQueryDetails prev = query(new String[] { "sales", "by", "country" }, null, new String[] { "measure", "0", "sales" },
				new String[] { "dimension", "2", "country" });
		RAZQueryDetails curr = query(new String[] { "region", "instead", "of", "country" }, null, new String[] { "dimension", "0", "region" },
				new String[] { "dimension", "3", "country" });
		// REPLACE_TO marks the dimension that comes in and REPLACE_FROM the one it takes the place
		// of.
		curr.getDimensions()[0].setConvAction(Action.REPLACE_TO);
		curr.getDimensions()[1].setConvAction(Action.REPLACE_FROM);

		new DimensionHandler().merge(prev, curr, DB);

		assertArrayEquals(new String[] { "region" }, names(prev.getDimensions()));
		assertEquals("sales by region", text(prev));
	}

	/**
	 * Cutting a word that holds no tag moves the tags after it onto their words.
	 */
	@Test
	public void cutWithoutTagShiftsLaterTags()
	{
		RAZQueryDetails qd = query(new String[] { "sales", "by", "region" }, null, new String[] { "measure", "0", "sales" },
				new String[] { "dimension", "2", "region" });

		// Span(1, 2) covers only "by", which carries no NER tag.
		new QDEntityRemover(qd).removeSpan(new Span(1, 2));

		assertEquals("sales region", text(qd));
		// The dimension tag moves from token 2 to token 1; the measure tag at token 0 stays where
		// it was.
		assertArrayEquals(new Span[] { new Span(0, 1, "measure"), new Span(1, 2, "dimension") }, qd.getNERTags());
	}

	/**
	 * Both functions of the previous measure that the current one names are cut, from the measure
	 * and from the query.
	 */
	@Test
	public void everyMatchingFunctionIsCut()
	{
		RAZQueryDetails prev = query(new String[] { "sum", "and", "average", "of", "sales" }, null, new String[] { "measure", "4", "sales" });
		QDMeasure measure = prev.getMeasures()[0];
		// The spans point at "sum" (0..1) and "average" (2..3) in the previous sentence.
		measure.setFunctionTokens(new String[][] { { "sum" }, { "average" } }, new Span[] { new Span(0, 1), new Span(2, 3) });

		QDMeasure curr = new QDMeasure(new Span(3, 4), 0);
		curr.setFunctionTokens(new String[][] { { "sum" }, { "average" } }, new Span[] { new Span(0, 1), new Span(2, 3) });

		// removeSpansAndTokens works on any token and span pair; these arguments pick the function
		// tokens, their spans and the measure's setter for them.
		new QDEntityRemover(prev).removeSpansAndTokens(measure, curr, QDMeasure::getFunctionTokens, QDMeasure::getFunctionSpans,
				m -> m::setFunctionTokens, RAZConvUtil::getStandardizedFuncTokens);

		// With both functions cut, the measure holds null function tokens rather than an empty
		// array.
		assertNull(measure.getFunctionTokens());
		assertEquals("and of sales", text(prev));
	}

	/**
	 * The dates of a follow-up reach the trend and the correlation one per date: two in one date
	 * criteria and one in another give three.
	 */
	@Test
	public void trendAndCorrelationKeepEveryFollowUpDate() throws Exception
	{
		// The date merges below need the translation models as well as the NLP models.
		TranslationEngine.loadTranslationModels(new File("resources").getAbsolutePath());
		RAZQueryDetails prev = query(new String[] { "sales", "trend" }, null, new String[] { "measure", "0", "sales" });
		QdTrend trend = new QdTrend();
		trend.setId(1);
		prev.addEntityInfo(trend);
		QDCorrelation correlation = new QDCorrelation();
		correlation.setId(2);
		prev.addEntityInfo(correlation);
		// The follow-up has tokens but no measure or dimension; its only entities are the two date
		// criteria added below.
		RAZQueryDetails curr = query(new String[] { "next", "3", "months", "and", "next", "2", "years", "or", "next", "5", "days" }, null);
		String[][] dates = { { "next 3 months", "next 2 years" }, { "next 5 days" } };
		for (int i = 0; i < dates.length; i++)
		{
			QDCriteria criteria = new QDCriteria();
			criteria.setId(i);
			criteria.setQDCriteriaType(QDCriteriaType.DATE_CRITERIA);
			for (String date : dates[i])
			{
				// Each date string gets its own sub holder, all with Span(0, 1); the first
				// criteria holds two dates and the second holds one.
				criteria.getQDCriteriaSubHolderList().add(new QDCriteriaSubHolder(new String[] { date }, null, new Span(0, 1, "datecriteria")));
			}
			curr.addEntityInfo(criteria);
		}

		// Both merges run with language and service name on the thread, and finally closes it even
		// if a merge throws.
		NLPThreadLocal.init();
		NLPThreadLocal.setAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE", Language.ENGLISH);
		NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", "RAZ");
		try
		{
			new QDTrendHandler().merge(prev, curr, DB);
			new QDCorrelationHandler().merge(prev, curr, DB);
		}
		finally
		{
			NLPThreadLocal.close();
		}

		// The expected order follows the criteria and then their sub holders: months, years, days.
		assertEquals("[MONTH, YEAR, DAY]", Arrays.toString(trend.getExtractedDatesArr().stream().map(d -> d.getType()).toArray()));
		assertEquals("[MONTH, YEAR, DAY]", Arrays.toString(correlation.getExtractedDatesArr().stream().map(d -> d.getType()).toArray()));
	}
}
