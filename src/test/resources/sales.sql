-- Test database for the command-line demo: customers and their orders.
-- Load with: mysql -u root sales_test < src/test/resources/sales.sql (after CREATE DATABASE sales_test)

DROP TABLE IF EXISTS orders;
DROP TABLE IF EXISTS customers;

CREATE TABLE customers (
	customer_id INT PRIMARY KEY,
	customer_name VARCHAR(50) NOT NULL,
	region VARCHAR(20) NOT NULL,
	city VARCHAR(30) NOT NULL,
	joined_on DATE NOT NULL
);

CREATE TABLE orders (
	order_id INT PRIMARY KEY,
	customer_id INT NOT NULL,
	product VARCHAR(30) NOT NULL,
	category VARCHAR(20) NOT NULL,
	quantity INT NOT NULL,
	sales DECIMAL(10,2) NOT NULL,
	profit DECIMAL(10,2) NOT NULL,
	order_date DATE NOT NULL,
	FOREIGN KEY (customer_id) REFERENCES customers (customer_id)
);

INSERT INTO customers VALUES
	(1, 'Acme Corp', 'East', 'Boston', '2022-03-14'),
	(2, 'Globex', 'West', 'Seattle', '2022-07-01'),
	(3, 'Initech', 'South', 'Austin', '2023-01-20'),
	(4, 'Umbrella', 'North', 'Chicago', '2023-05-09'),
	(5, 'Stark Industries', 'West', 'Denver', '2023-11-30'),
	(6, 'Wayne Enterprises', 'East', 'New York', '2024-02-18');

INSERT INTO orders VALUES
	(101, 1, 'Laptop', 'Electronics', 2, 2400.00, 480.00, '2023-01-15'),
	(102, 2, 'Desk', 'Furniture', 1, 350.00, 70.00, '2023-02-03'),
	(103, 3, 'Phone', 'Electronics', 3, 1800.00, 270.00, '2023-03-22'),
	(104, 4, 'Chair', 'Furniture', 6, 720.00, 144.00, '2023-04-10'),
	(105, 5, 'Printer', 'Electronics', 1, 200.00, 30.00, '2023-05-18'),
	(106, 6, 'Notebook', 'Stationery', 40, 120.00, 36.00, '2023-06-05'),
	(107, 1, 'Pen', 'Stationery', 100, 90.00, 27.00, '2023-07-14'),
	(108, 2, 'Laptop', 'Electronics', 1, 1250.00, 200.00, '2023-08-29'),
	(109, 3, 'Desk', 'Furniture', 2, 680.00, 110.00, '2023-09-11'),
	(110, 4, 'Phone', 'Electronics', 2, 1150.00, 160.00, '2023-10-02'),
	(111, 5, 'Chair', 'Furniture', 4, 500.00, 95.00, '2023-11-19'),
	(112, 6, 'Laptop', 'Electronics', 3, 3500.00, 640.00, '2023-12-08'),
	(113, 1, 'Printer', 'Electronics', 2, 420.00, 60.00, '2024-01-12'),
	(114, 2, 'Notebook', 'Stationery', 60, 170.00, 50.00, '2024-02-25'),
	(115, 3, 'Laptop', 'Electronics', 2, 2300.00, 410.00, '2024-03-17'),
	(116, 4, 'Desk', 'Furniture', 3, 1020.00, 190.00, '2024-04-08'),
	(117, 5, 'Phone', 'Electronics', 5, 2900.00, 420.00, '2024-05-21'),
	(118, 6, 'Pen', 'Stationery', 250, 210.00, 66.00, '2024-06-30'),
	(119, 1, 'Chair', 'Furniture', 8, 950.00, 180.00, '2024-07-16'),
	(120, 2, 'Phone', 'Electronics', 1, 620.00, 85.00, '2024-08-04'),
	(121, 3, 'Printer', 'Electronics', 3, 610.00, 92.00, '2024-09-27'),
	(122, 4, 'Laptop', 'Electronics', 1, 1300.00, 230.00, '2024-10-13'),
	(123, 5, 'Notebook', 'Stationery', 80, 230.00, 71.00, '2024-11-02'),
	(124, 6, 'Desk', 'Furniture', 2, 760.00, 140.00, '2024-12-19');
