-- Sample access-management database: users and when each last changed.
CREATE TABLE ct_user (user_id VARCHAR(64) PRIMARY KEY, state CHAR(1) NOT NULL, last_modified TIMESTAMP NOT NULL);
INSERT INTO ct_user VALUES ('alice', 'A', TIMESTAMP '2024-01-10 09:00:00');
INSERT INTO ct_user VALUES ('bob', 'A', TIMESTAMP '2024-02-10 09:00:00');
INSERT INTO ct_user VALUES ('carl', 'A', TIMESTAMP '2024-03-10 09:00:00');
INSERT INTO ct_user VALUES ('dave', 'A', TIMESTAMP '2024-04-10 09:00:00');
