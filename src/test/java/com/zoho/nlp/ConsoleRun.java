package com.zoho.nlp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Runs a program's main with the given text as its standard input and gives what it printed.
 */
public class ConsoleRun
{
	public interface Main
	{
		void run() throws Exception;
	}

	public static String run(String input, Main main) throws Exception
	{
		// The streams are saved so the finally block restores them even when main throws;
		// otherwise later output would go into this buffer.
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try
		{
			System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
			System.setOut(new PrintStream(printed, true, "UTF-8"));
			main.run();
		}
		finally
		{
			System.setIn(in);
			System.setOut(out);
		}
		return printed.toString("UTF-8");
	}
}
