/*
 * Extends DateOperation with both abstract methods returning null. It adds convertToMS, which
 * turns a Long, a numeric String or a Date into epoch milliseconds and wraps failures in
 * NLPException.
 */
package com.zoho.nlp.computationengine.configuration;

import com.zoho.nlp.computationengine.exception.ComputationEngineExceptions;
import com.zoho.nlp.exception.NLPException;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Objects;

public class DateTimeOperation extends DateOperation {

	@Override
	public String convert(String timeInMillis, CEConfiguration cNEngineConfiguration) throws NLPException {
		return null;
	}

	@Override
	public String getSqliteFunction(String columnName, CEConfiguration cNEngineConfiguration) {
		return null;
	}

	public Object convertToMS(Object value) throws NLPException
	{
		try
		{
			// Null input yields null rather than an exception.
			if(Objects.isNull(value))
			{
				return null;
			}
			// A Long is taken to be milliseconds already and is returned as the same object.
			if(value instanceof Long)
			{
				return value;
			}
			if(value instanceof String)
			{
				// The String must hold a decimal long. A NumberFormatException here is caught by
				// the outer catch and rethrown as NLPException.
				return Long.parseLong((String) value);
			}
			// Any other value is tried as a Date. If the cast throws, the exception is swallowed
			// and the value falls through unchanged.
			try
			{
				Date date = (Date) value;
				Calendar cal = new GregorianCalendar();
				cal.setTime(date);
				return new Long(cal.getTimeInMillis());
			}
			catch (Exception ex)
			{

			}
			return value;
		}
		catch (Exception e)
		{
			throw new NLPException(ComputationEngineExceptions.COMPUTATION_ENGINE_CALCULATION_FAILED, e,
					"Exception occured while converting Abs Month to ms");
		}
	}
}
