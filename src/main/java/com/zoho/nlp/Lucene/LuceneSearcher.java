/*
 * Opens an existing Lucene index directory for reading and runs queries against it, returning
 * scored hits as TopDocs. getDocument turns the doc ids in those hits back into stored documents.
 * The reader is opened once in the constructor, so searches see the index as it was at that point.
 * Subclasses implement the two abstract searches, which take no field name.
 */
package com.zoho.nlp.Lucene;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.core.KeywordAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TopScoreDocCollector;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.NIOFSDirectory;

public abstract class LuceneSearcher {

	private IndexSearcher indexSearcher;
	private Analyzer analyzer;

	/**
	 * KeywordAnalyzer neither splits nor lowercases the terms the query parser hands it.
	 */
	public LuceneSearcher(String filePath) throws IOException {

		Directory dir = new NIOFSDirectory(new File(filePath));
		IndexReader indexReader = DirectoryReader.open(dir);
		indexSearcher = new IndexSearcher(indexReader);
		analyzer = new KeywordAnalyzer();
	}

	public LuceneSearcher(String filePath, Analyzer analyzer) throws IOException {

		Directory dir = new NIOFSDirectory(new File(filePath));
		IndexReader indexReader = DirectoryReader.open(dir);
		indexSearcher = new IndexSearcher(indexReader);
		this.analyzer = analyzer;
	}

	public TopDocs search(String key, String value) throws ParseException, IOException {

		// The value is read as classic query syntax, so OR, quotes and field prefixes in it take
		// effect, with key as the default field.
		QueryParser queryParser = new QueryParser(key, analyzer);
		Query query = queryParser.parse(value);
		// Collects only the single best-scoring hit, so the result holds at most one document even
		// when several match.
		TopScoreDocCollector collector = TopScoreDocCollector.create(1, true);
		indexSearcher.search(query, collector);
		return collector.topDocs();
	}

	public TopDocs search(String key, String[] values) throws ParseException, IOException {

		// Each value becomes an optional clause, so a document matches if its field holds any of
		// the values.
		BooleanQuery bq = new BooleanQuery();

		for (String value : values) {

			// Term queries skip the analyzer, so this lowercasing is the only normalization
			// applied to each value before matching indexed terms.
			TermQuery query = new TermQuery(new Term(key, value.toLowerCase()));

			bq.add(query, BooleanClause.Occur.SHOULD);
		}

		// Asks for as many hits as there are values; for example, three values return at most
		// three documents.
		TopScoreDocCollector collector = TopScoreDocCollector.create(values.length, true);
		indexSearcher.search(bq, collector);
		return collector.topDocs();
	}

	public abstract TopDocs search(String value);

	public abstract TopDocs search(String[] values);

	public Document getDocument(int id) throws IOException {

		// id must come from a TopDocs produced by this searcher, since doc ids belong to the
		// reader opened in the constructor.
		return indexSearcher.doc(id);
	}

}
