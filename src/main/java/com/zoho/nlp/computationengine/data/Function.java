/*
 * Lists the operations that can be applied to a column: aggregations, math functions, geographic
 * and date parts, distinct counts of date parts and a few special kinds. Each constant carries an
 * explicit integer code. In this list the codes run from 0 to 60 and follow declaration order.
 */
package com.zoho.nlp.computationengine.data;

public enum Function {
    SUM(0),
    MAXIMUM(1),
    MINIMUM(2),
    AVERAGE(3),
    STANDARD_DEVIATION(4),
    VARIANCE(5),
    COUNT(6),
    DISTINCT_COUNT(7),
    MEDIAN(8),
    MODE(9),
    FREQUENCY(10),
    ABSOLUTE(11),
    ACOS(12),
    ACOSH(13),
    ACOT(14),
    ASIN(15),
    ASINH(16),
    ATAN(17),
    ATANH(18),
    MEASURE(19),
    DIMENSION(20),
    RANGE(21),
    ACTUAL(22),
    GEO(23),
    CONTINENT(24),
    COUNTRY(25),
    STATE_PROVINCE(26),
    COUNTY(27),
    CITY(28),
    ZIP_CODE(29),
    YEAR(30),
    QUARTER(31),
    MONTH(32),
    WEEK(33),
    DAY(34),
    HOUR(35),
    MINUTE(36),
    WEEKDAY(37),
    ABS_QUARTER(38),
    ABS_WEEK(39),
    ABS_MONTH(40),
    FULLDATE(41),
    DATE_TIME(42),
    YEAR_DISTINCT_COUNT(43),
    MONTH_DISTINCT_COUNT(44),
    QUARTER_DISCTINCT_COUNT(45),
    WEEK_DISTINCT_COUNT(46),
    HOUR_DISTINCT_COUNT(47),
    WEEKDAY_DISTINCT_COUNT(48),
    QUARTER_YEAR_DISTINCT_COUNT(49),
    WEEK_YEAR_DISTINCT_COUNT(50),
    MONTH_YEAR_DISCTINCT_COUNT(51),
    DATE_DISTINCT_COUNT(52),
    DATE_TIME_DISTINCT_COUNT(53),
    SEASONAL(54),
    RELATIVE(55),
    SECOND(56),
    FORMULA(57),
    PERCENTILE(58),
    CONSTANT(59),
    ABS_HOUR(60);

    /**
     * Set explicitly per constant and independent of ordinal(), so reordering the constants would
     * not change a constant's code.
     */
    private final int function;

    Function(int function) {
        this.function = function;
    }

    public int getFunction() {
        return this.function;
    }

}
