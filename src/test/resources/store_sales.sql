-- Test database for chart data and insights: monthly sales per store, January 2022 to December 2024,
-- with the region and city of each store in a joined table.

DROP TABLE IF EXISTS monthly_sales;
DROP TABLE IF EXISTS stores;

CREATE TABLE stores (
	store_id INT PRIMARY KEY,
	store_name VARCHAR(50) NOT NULL,
	region VARCHAR(20) NOT NULL,
	city VARCHAR(30) NOT NULL
);

CREATE TABLE monthly_sales (
	sale_id INT AUTO_INCREMENT PRIMARY KEY,
	store_id INT NOT NULL,
	sale_date DATE NOT NULL,
	sales DECIMAL(10,2) NOT NULL,
	FOREIGN KEY (store_id) REFERENCES stores (store_id)
);

INSERT INTO stores VALUES
	(1, 'Harbor Store', 'East', 'Boston'),
	(2, 'Liberty Store', 'East', 'New York'),
	(3, 'Bay Store', 'West', 'San Francisco'),
	(4, 'Rainier Store', 'West', 'Seattle'),
	(5, 'Lone Star Store', 'South', 'Austin'),
	(6, 'Peach Store', 'South', 'Atlanta');

-- One row per store and month: a base per store, a steady rise, a December peak and a small fixed wobble.
INSERT INTO monthly_sales (store_id, sale_date, sales)
WITH RECURSIVE months (n, d) AS (
	SELECT 0, DATE '2022-01-01'
	UNION ALL
	SELECT n + 1, d + INTERVAL 1 MONTH FROM months WHERE n < 35
)
SELECT s.store_id, m.d, 800 + 150 * s.store_id + 10 * m.n + IF(MONTH(m.d) = 12, 300, 0) + (s.store_id * 37 + m.n * 13) % 40
FROM months m CROSS JOIN stores s
ORDER BY m.d, s.store_id;
