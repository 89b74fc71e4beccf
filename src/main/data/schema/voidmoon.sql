-- The schema of every language database (build-res.sh runs it before each src/main/data/<name>.sql):
-- the text table and the event tables AppDatabaseHelper names. user_version 1 keeps SQLiteOpenHelper from onCreate.
PRAGMA user_version = 1;
CREATE TABLE android_metadata (locale TEXT);
CREATE TABLE texts (id_ INTEGER PRIMARY KEY AUTOINCREMENT, Sid TEXT, Stext TEXT, Sshort TEXT);
CREATE UNIQUE INDEX texts_sid ON texts (Sid);
CREATE TABLE ddates (id INTEGER PRIMARY KEY AUTOINCREMENT, d1 LONG, d2 LONG, type INTEGER);
CREATE TABLE ddates_nonsept (id INTEGER PRIMARY KEY AUTOINCREMENT, d1 LONG, d2 LONG, type INTEGER);
CREATE TABLE ldates (id INTEGER PRIMARY KEY AUTOINCREMENT, d1 LONG, phases INTEGER, eclipse INTEGER);
CREATE TABLE ndates (id INTEGER PRIMARY KEY AUTOINCREMENT, d1 LONG, sign INTEGER);
