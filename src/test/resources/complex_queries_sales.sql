-- Monthly sales per store, January 2022 to December 2024, for the analysis questions (trend, forecast,
-- correlation, contribution, outliers, growth, why, skewness, standard deviation, coefficient of variation,
-- mode). One spike: West, July 2023, sales x4. One drop:
-- East, March 2024, sales x0.2.

DROP TABLE IF EXISTS store_sales;
DROP TABLE IF EXISTS stores;

CREATE TABLE stores (
	store_id INT PRIMARY KEY,
	store_name VARCHAR(30) NOT NULL,
	region VARCHAR(20) NOT NULL,
	city VARCHAR(30) NOT NULL
);

CREATE TABLE store_sales (
	store_id INT NOT NULL,
	sale_date DATE NOT NULL,
	sales DECIMAL(10,2) NOT NULL,
	profit DECIMAL(10,2) NOT NULL,
	PRIMARY KEY (store_id, sale_date),
	FOREIGN KEY (store_id) REFERENCES stores (store_id)
);

INSERT INTO stores VALUES
	(1, 'Boston Main', 'East', 'Boston'),
	(2, 'New York Central', 'East', 'New York'),
	(3, 'Seattle Pier', 'West', 'Seattle'),
	(4, 'San Diego Bay', 'West', 'San Diego'),
	(5, 'Chicago Loop', 'North', 'Chicago'),
	(6, 'Detroit Hub', 'North', 'Detroit'),
	(7, 'Austin Square', 'South', 'Austin'),
	(8, 'Miami Beach', 'South', 'Miami');

-- One row per store and month: a base per store, a rise of 10 a month and a small swing by month of the
-- year; then the spike and the drop.
INSERT INTO store_sales (store_id, sale_date, sales, profit)
SELECT store_id, sale_date, sales, ROUND(sales * 0.2 + (n % 4) * 5, 2)
FROM (
	SELECT s.store_id, m.n, DATE_ADD('2022-01-01', INTERVAL m.n MONTH) AS sale_date,
		(1000 + s.store_id * 50 + m.n * 10 + (m.n % 12) * 5)
		* CASE WHEN s.region = 'West' AND m.n = 18 THEN 4 WHEN s.region = 'East' AND m.n = 26 THEN 0.2 ELSE 1 END AS sales
	FROM (WITH RECURSIVE months (n) AS (SELECT 0 UNION ALL SELECT n + 1 FROM months WHERE n < 35) SELECT n FROM months) m
	CROSS JOIN stores s
) rows_by_month;
