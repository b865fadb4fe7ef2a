/*
 * Implements a SQLite aggregate that returns the sample standard deviation of a column, updating a
 * running mean and a sum of squared deviations row by row (Welford's method) and skipping NULLs.
 */
package com.zoho.nlp.insights.db.inmemory.sqlite.function;

import java.sql.SQLException;

import org.sqlite.Function;
import org.sqlite.core.Codes;

public class StandardDeviation extends Function.Aggregate {

  private Double mean = 0.0;
  private Double std = 0.0;
  private Double k = 1.0;

  protected void xStep() throws SQLException {
    Double value = value_double(0);

    if(value_type(0) == Codes.SQLITE_NULL)
    {
      return;
    }

    double tempMean = mean;
    mean = mean + (value - tempMean) / k;
    std = std + (value - tempMean)* (value - mean);
    // k starts at 1, so after n non-null values it equals n + 1. Example: values 2 and 4 leave
    // mean 3, std 2 and k 3, and xFinal returns sqrt(2 / 1) ≈ 1.414.
    k++;
  }

  protected void xFinal() throws SQLException {
    // With fewer than two non-null values, k stays below 3 and the result is SQL NULL.
    if(k < 3.0) {
      result();
    } else {
      result(Math.sqrt(std / (k - 2.0)));
    }
  }
}
