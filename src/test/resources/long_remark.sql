-- Test database: support tickets whose remark column holds one remark of 130 words.

DROP TABLE IF EXISTS tickets;

CREATE TABLE tickets (
	ticket_id INT PRIMARY KEY,
	remark TEXT NOT NULL,
	amount DECIMAL(10,2) NOT NULL
);

INSERT INTO tickets VALUES
	(1, 'the customer wrote a long letter about the order and the parcel and the delivery and the packaging and the price the customer wrote a long letter about the order and the parcel and the delivery and the packaging and the price the customer wrote a long letter about the order and the parcel and the delivery and the packaging and the price the customer wrote a long letter about the order and the parcel and the delivery and the packaging and the price the customer wrote a long letter about the order and the parcel and the delivery and the packaging and the price the customer wrote a long letter about the order and the parcel and the delivery and the packaging and the price the customer wrote a', 50),
	(2, 'urgent', 300),
	(3, 'normal', 200),
	(4, 'urgent', 100);
