-- Inspector database: what the inspect steps stored.
-- Tplus users, one row per env, node and user; updated is when the row was last written.
CREATE TABLE fx_user (
    env VARCHAR(32) NOT NULL,
    node VARCHAR(32) NOT NULL,
    user_id VARCHAR(64) NOT NULL,
    fx_state CHAR(1) NOT NULL,
    updated TIMESTAMP NOT NULL,
    PRIMARY KEY (env, node, user_id)
);
-- Access-management users; ct_state is null for a user the latest inspect ct did not read.
CREATE TABLE ct_user (
    user_id VARCHAR(64) PRIMARY KEY,
    ct_state CHAR(1)
);
