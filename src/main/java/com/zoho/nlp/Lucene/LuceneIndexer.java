/*
 * Wraps one Lucene IndexWriter over a filesystem index directory. A constructor opens the writer,
 * and index adds one document or a list of them. The close method commits pending documents and
 * releases the writer, so callers must call it once they finish adding.
 */
package com.zoho.nlp.Lucene;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.ClassicAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.NIOFSDirectory;
import org.apache.lucene.util.Version;

public class LuceneIndexer {

	private IndexWriter indexWriter;

	public LuceneIndexer(String fileName) throws IOException {

		// ClassicAnalyzer is the default here; the second constructor takes any other analyzer,
		// which should agree with the one used to search.
		Analyzer analyzer = new ClassicAnalyzer();
		Directory dir = new NIOFSDirectory(new File(fileName));
		IndexWriterConfig config = new IndexWriterConfig(Version.LATEST, analyzer);

		indexWriter = new IndexWriter(dir, config);
	}

	public LuceneIndexer(String fileName, Analyzer analyser) throws IOException {

		Directory dir = new NIOFSDirectory(new File(fileName));
		IndexWriterConfig config = new IndexWriterConfig(Version.LATEST, analyser);

		indexWriter = new IndexWriter(dir, config);
	}

	public void index(Document doc) {

		try {

			// The catch below discards any exception, so the caller gets no signal when a document
			// was not added.
			indexWriter.addDocument(doc);

		} catch (Exception e) {
			// indexing failures are ignored
		}
	}

	public void index(List<Document> docs) {

		try {

			// addDocuments indexes the list as one block; an exception here is discarded as in the
			// single-document method.
			indexWriter.addDocuments(docs);

		} catch (Exception e) {
			// indexing failures are ignored
		}
	}

	public void close() throws IOException {

		indexWriter.close();
	}

}
