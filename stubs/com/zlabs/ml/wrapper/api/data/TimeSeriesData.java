// Stand-in for the outside ML library class com.zlabs.ml.wrapper.api.data.TimeSeriesData (not public):
// one series of values, oldest first, given as text.
package com.zlabs.ml.wrapper.api.data;

import com.zlabs.ml.wrapper.exception.MLException;

import java.util.ArrayList;

public class TimeSeriesData
{
	private final ArrayList<String> values;

	public TimeSeriesData(ArrayList<String> values)
	{
		this.values = values;
	}

	/**
	 * The values as numbers; a value that is not a number is an MLException.
	 */
	public double[] getValues() throws MLException
	{
		double[] result = new double[values.size()];
		for (int i = 0; i < result.length; i++)
		{
			try
			{
				result[i] = Double.parseDouble(values.get(i).trim());
			}
			catch (RuntimeException ex)
			{
				throw new MLException("Not a number at index " + i + ": " + values.get(i), ex);
			}
		}
		return result;
	}
}
