-- Stand-in of the platform: its own tables that the module reads (users, currencies) and the key sequence.
CREATE SEQUENCE t_seq_id START WITH 2000000000000000000;

CREATE TABLE t_sec_user (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR(2000),
    fname VARCHAR(2000),
    fisadmin BOOLEAN DEFAULT FALSE
);

CREATE TABLE t_bd_currency (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR(2000),
    fname VARCHAR(2000),
    fsign VARCHAR(2000)
);

INSERT INTO t_sec_user (fid, fnumber, fname, fisadmin) VALUES
    (100001, 'admin', 'admin', TRUE),
    (100002, 'demo', 'demo', FALSE);

INSERT INTO t_bd_currency (fid, fnumber, fname, fsign) VALUES
    (1, 'CNY', 'Chinese Yuan', '¥'),
    (2, 'USD', 'US Dollar', '$');
