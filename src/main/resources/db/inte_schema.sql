-- Tables of the i18n module (bos-int-formplugin): languages, time zones, format plans and format settings.
CREATE TABLE t_int_language (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR(2000),
    fname VARCHAR(2000),
    fabbrcode VARCHAR(2000),
    fisdefault BOOLEAN DEFAULT FALSE,
    fisstandard BOOLEAN DEFAULT FALSE
);

CREATE TABLE t_int_enabledlanguage (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR(2000),
    fname VARCHAR(2000),
    fabbrcode VARCHAR(2000),
    flanguageid BIGINT,
    flanguagename VARCHAR(2000),
    flangabbrcode VARCHAR(2000),
    fenabledlang BOOLEAN DEFAULT FALSE,
    fenabledmultilang BOOLEAN DEFAULT FALSE,
    fisdefault BOOLEAN DEFAULT FALSE,
    fisdefaultsend BOOLEAN DEFAULT FALSE
);

CREATE TABLE t_int_language_relation (
    fid BIGINT PRIMARY KEY,
    fstandardlan VARCHAR(2000),
    fcustomlan VARCHAR(2000)
);

CREATE TABLE T_INT_FORMATBASE (
    FID BIGINT PRIMARY KEY,
    FSUBCATEGORY VARCHAR(2000),
    FFORMAT VARCHAR(2000)
);

CREATE TABLE T_INT_FORMATLOCALE (
    FID BIGINT PRIMARY KEY,
    FPLANID BIGINT,
    FFORMATID BIGINT,
    FORDERSEQ INT
);

CREATE TABLE t_int_programme (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR(2000),
    fname VARCHAR(2000),
    fisdefault BOOLEAN DEFAULT FALSE,
    fdateformat VARCHAR(2000),
    ftimeformat VARCHAR(2000),
    famsign VARCHAR(2000),
    fpmsign VARCHAR(2000),
    fnumgroupformat VARCHAR(2000),
    fzeroshow VARCHAR(2000),
    fdecimalpoint VARCHAR(2000),
    fnumseparator VARCHAR(2000),
    fnegativeformat VARCHAR(2000),
    fcurrposformat VARCHAR(2000),
    fcurrnegformat VARCHAR(2000),
    fcnyshowprefix VARCHAR(2000),
    fdemocurrencyid BIGINT
);

CREATE TABLE t_int_formatdefault (
    fid BIGINT PRIMARY KEY,
    fplanid BIGINT,
    fiscustom BOOLEAN DEFAULT FALSE,
    ffirstdayofweek VARCHAR(2000),
    fdateformat VARCHAR(2000),
    ftimeformat VARCHAR(2000),
    fnumformat VARCHAR(2000),
    fnumgroupformat VARCHAR(2000),
    fdecimalpoint VARCHAR(2000),
    fzeroshow VARCHAR(2000),
    fnegativeformat VARCHAR(2000),
    fnumseparator VARCHAR(2000),
    famsign VARCHAR(2000),
    fpmsign VARCHAR(2000),
    fcurrposformat VARCHAR(2000),
    fcurrnegformat VARCHAR(2000),
    fcurrcnyshowprefix VARCHAR(2000),
    fdemocurrencyid BIGINT,
    fmodifierid BIGINT,
    fmodifytime TIMESTAMP
);

CREATE TABLE t_int_formatcfg (
    fid BIGINT PRIMARY KEY,
    fuserid BIGINT,
    fplanid BIGINT,
    ftimezoneid BIGINT,
    fiscustom BOOLEAN DEFAULT FALSE,
    ffirstdayofweek VARCHAR(2000),
    fdateformat VARCHAR(2000),
    ftimeformat VARCHAR(2000),
    fnumgroupformat VARCHAR(2000),
    fdecimalpoint VARCHAR(2000),
    fzeroshow VARCHAR(2000),
    fnegativeformat VARCHAR(2000),
    fnumseparator VARCHAR(2000),
    famsign VARCHAR(2000),
    fpmsign VARCHAR(2000),
    fcurrposformat VARCHAR(2000),
    fcurrnegformat VARCHAR(2000),
    fcnyshowprefix VARCHAR(2000),
    fdemocurrencyid BIGINT
);

CREATE TABLE t_int_timezone (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR(2000),
    fname VARCHAR(2000),
    ftimedif INT
);

CREATE TABLE t_int_usertimezone (
    fid BIGINT PRIMARY KEY,
    fuserid BIGINT,
    ftimezoneid BIGINT
);

CREATE TABLE t_int_userlang (
    fid BIGINT PRIMARY KEY,
    fuserid BIGINT,
    flangid BIGINT
);

CREATE TABLE t_int_dst (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR(2000),
    fname VARCHAR(2000),
    fstarttime TIMESTAMP,
    fendtime TIMESTAMP
);

CREATE TABLE t_int_promptwordtran_l (
    fid BIGINT PRIMARY KEY,
    fresid VARCHAR(2000),
    fprojectnumber VARCHAR(2000),
    flocaleid VARCHAR(2000),
    ftranslation VARCHAR(2000)
);
