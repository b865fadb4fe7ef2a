-- Test database: students and their exam results, exam dates spanning 96 days.
-- Load with: mysql -u root students_test < src/test/resources/students.sql (after CREATE DATABASE students_test)

DROP TABLE IF EXISTS exam_results;
DROP TABLE IF EXISTS students;

CREATE TABLE students (
	student_id INT PRIMARY KEY,
	name VARCHAR(50) NOT NULL,
	school VARCHAR(50) NOT NULL,
	city VARCHAR(30) NOT NULL,
	enrolled_on DATE NOT NULL
);

CREATE TABLE exam_results (
	result_id INT PRIMARY KEY,
	student_id INT NOT NULL,
	subject VARCHAR(30) NOT NULL,
	score INT NOT NULL,
	exam_date DATE NOT NULL,
	FOREIGN KEY (student_id) REFERENCES students (student_id)
);

INSERT INTO students VALUES
	(1, 'Alice', 'North High', 'Madrid', '2021-09-01'),
	(2, 'Bruno', 'North High', 'Lisbon', '2021-09-01'),
	(3, 'Chen', 'Lakeside', 'Madrid', '2022-09-01'),
	(4, 'Dara', 'Lakeside', 'Paris', '2022-09-05'),
	(5, 'Emil', 'Hillview', 'Lisbon', '2023-09-04'),
	(6, 'Fatima', 'Hillview', 'Paris', '2023-09-04');

INSERT INTO exam_results VALUES
	(1, 1, 'Math', 88, '2024-01-10'),
	(2, 2, 'Math', 72, '2024-01-10'),
	(3, 3, 'Physics', 91, '2024-01-24'),
	(4, 4, 'Physics', 65, '2024-02-07'),
	(5, 5, 'History', 79, '2024-02-21'),
	(6, 6, 'History', 84, '2024-02-21'),
	(7, 1, 'Physics', 70, '2024-03-06'),
	(8, 2, 'History', 90, '2024-03-20'),
	(9, 3, 'Math', 95, '2024-04-03'),
	(10, 4, 'Math', 58, '2024-04-10'),
	(11, 5, 'Physics', 82, '2024-04-15'),
	(12, 6, 'Math', 77, '2024-04-15');
