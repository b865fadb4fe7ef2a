/*
 * Loads NLP models from the directory in args[0], reads the CSV file named by args[1] into one
 * value list per header column, and runs the scalar identifier on each column in header order.
 * Each column goes through two engine calls. The first, on the values alone, picks the base type.
 * The second passes the column name, the values and that base type, and returns the printed
 * prediction. Models must be loaded and the thread-local service name set before the engine is
 * called.
 */
package com.zoho.nlp.scalarIdentifier.demo;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.scalarIdentifier.ScalarIdentifierEngineFactory;
import com.zoho.nlp.scalarIdentifier.ScalarIdentifierInterface;
import com.zoho.nlp.scalarIdentifier.datamodel.ColumnBaseType;
import com.zoho.nlp.scalarIdentifier.datamodel.PredictedScalarInfo;
import com.zoho.nlp.threadlocal.NLPThreadLocal;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.logging.LogManager;

public class ScalarIdentifierEngineDemo
{
    public static void main( String[] args )
    {   

    	// args[0] is read before the try block, so calling with no arguments fails here and is not
    	// handled by the catch below.
    	String currentDir = args[0];
        PrintStream pw = System.out;
        // Resetting the log manager removes every configured handler, so library logging does not
        // appear among the printed timings and results.
        LogManager.getLogManager().reset();
        try
        {
        	pw.println("Loading the models ....... Please wait");
        	NLPResourceManager.getNLPResource().loadModels(currentDir, Boolean.FALSE);
        	// The geo check reads the service name from thread-local state.
        	NLPThreadLocal.init();
        	NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", "RAZ");
        	Scanner sc = new Scanner(System.in);
        	Boolean flag = Boolean.TRUE;
        	Boolean queryPrintFlag = Boolean.TRUE;
        	ScalarIdentifierInterface scalarIdentifierEngine = ScalarIdentifierEngineFactory.getScalarIdentifierEngine();
        	Map <String,List<String>> map = csvToMap(args[1]);
        
              long start = System.currentTimeMillis();
              // The map is a LinkedHashMap, so columns are processed in the order of the CSV
              // header.
              for (Map.Entry<String,List<String>> entry : map.entrySet()){
           List<String> value = entry.getValue();
              	long startTime = System.currentTimeMillis();
              	String columnName = entry.getKey();
              	List<String> names = new ArrayList<String>();
              	names.add(columnName);
           // Columns whose values are amounts, numbers or percentages are numeric; the others text.
           ColumnBaseType baseType = scalarIdentifierEngine.findScalarInfo(value.toArray(new String[value.size()]), "RAZ", Language.ENGLISH).isMeasureColumn() ? ColumnBaseType.NUMERIC : ColumnBaseType.TEXT;
           PredictedScalarInfo predictedScalarInfo = scalarIdentifierEngine.findScalarInfo(names.toArray(new String[names.size()]), value.toArray(new String[value.size()]),
                   baseType, true, "RAZ", Language.ENGLISH);
           long endTime = System.currentTimeMillis();  
           pw.println("Time taken :" +(endTime-startTime));
           pw.println(predictedScalarInfo.toString());
        }
       long end = System.currentTimeMillis();  
       pw.println("Total Time taken :" +(end-start));
         // The program blocks on Enter and then exits the JVM, so the pw.close after the catch is
         // reached only when an exception was thrown.
         sc.nextLine();
         System.exit(0);
      }
      catch (Exception e)
      {
          // Only the exception's toString is printed, with no stack trace.
          pw.println(e.toString());
      }
      pw.close();
    }

/**
 * Splits each line on plain commas, so a quoted field that contains a comma becomes two values,
 * and a repeated header name collapses into one key.
 */
public static  Map<String,List<String>>  csvToMap(
		  String fileName
		  )
		   throws FileNotFoundException, IOException {
		   String csvFile = fileName;
		
		   BufferedReader reader = new BufferedReader(new FileReader(csvFile));
		   // An empty file makes readLine return null, so the split below throws
		   // NullPointerException.
		   String line = reader.readLine();
		   String[] columns = line.split(",");
		   Map<String,List<String>> file = new LinkedHashMap<String, List<String>>();
		   for (String c : columns) {
		   file.put(c, new ArrayList<String>());
		   }
		
		   while ((line = reader.readLine()) != null) {
		   String[] data = line.split(",");
		   int i = 0;
		   for (Map.Entry<String,List<String>> entry : file.entrySet()) {
		   entry.getValue().add(data[i]);
		   // The index stops at the row's last field, which fills any remaining columns. With
		   // header a,b,c, the row "1,2" gives c=2, and "1,," splits to ["1"] because split drops
		   // trailing empties, so all three columns get "1".
		   if (i < data.length - 1)
		   i++;
		   }
		   }
		   return file;
		}
}
