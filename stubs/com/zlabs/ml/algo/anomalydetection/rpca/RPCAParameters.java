// Stand-in for the outside ML library class com.zlabs.ml.algo.anomalydetection.rpca.RPCAParameters
// (not public): settings of the outlier detector.
package com.zlabs.ml.algo.anomalydetection.rpca;

public class RPCAParameters
{
	private Double filterAnomaliesBelow;

	/**
	 * Anomalies whose deviation from the expected value, as a fraction of it, is below this
	 * (e.g. 0.1 = 10%) are dropped. Null keeps all.
	 */
	public void setFilterAnomaliesBelow(Double filterAnomaliesBelow)
	{
		this.filterAnomaliesBelow = filterAnomaliesBelow;
	}

	public Double getFilterAnomaliesBelow()
	{
		return filterAnomaliesBelow;
	}
}
