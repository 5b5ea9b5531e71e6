-- Sample Tplus database: state A is an active Fx account.
CREATE TABLE tplus_user (user_id VARCHAR(64) PRIMARY KEY, state CHAR(1) NOT NULL, locked CHAR(1) DEFAULT 'N' NOT NULL);
INSERT INTO tplus_user (user_id, state) VALUES ('alice', 'A');
INSERT INTO tplus_user (user_id, state) VALUES ('bob', 'I');
INSERT INTO tplus_user (user_id, state) VALUES ('dave', 'I');
