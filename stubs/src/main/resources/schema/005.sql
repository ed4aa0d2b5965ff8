-- Tables that backup and restore (005_backuprestore) work on besides the whole database dump:
-- the licences, kept across a restore, and the model's stored attributes, where a restore puts
-- back this installation's licence lock ID (le.LockID).
CREATE TABLE IF NOT EXISTS licensetable (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  feature VARCHAR(64) NOT NULL,
  license TEXT
);
CREATE TABLE IF NOT EXISTS storableattributes (
  dbid BIGINT NOT NULL,
  name VARCHAR(255) NOT NULL,
  value TEXT,
  PRIMARY KEY (dbid, name)
);
