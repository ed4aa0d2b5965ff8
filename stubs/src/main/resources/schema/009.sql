-- Event tables read and written by the event browser (009_evtbrowser) and the event manager.
CREATE TABLE IF NOT EXISTS NetworkEvent (
  uid BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  type INT NOT NULL DEFAULT 1,
  eventOid VARCHAR(255) DEFAULT '',
  source VARCHAR(255) NOT NULL DEFAULT '',
  agentAddress BIGINT NOT NULL DEFAULT 0,
  severity INT NOT NULL DEFAULT 1,
  createdTime BIGINT NOT NULL DEFAULT 0,
  text TEXT,
  categories INT NOT NULL DEFAULT 0,
  categories_name VARCHAR(255) DEFAULT '',
  generatingEntity INT NOT NULL DEFAULT 0,
  origin_name VARCHAR(64) DEFAULT '',
  generatingSubEntity1 INT NOT NULL DEFAULT 0,
  generatingSubEntity2 INT NOT NULL DEFAULT 0,
  generatingSubEntity3 VARCHAR(255) DEFAULT '',
  isAcknowledged TINYINT NOT NULL DEFAULT 0,
  ackUser VARCHAR(64),
  ackTime BIGINT NOT NULL DEFAULT 0,
  hasBeenThrottled TINYINT NOT NULL DEFAULT 0,
  numOccurrences INT NOT NULL DEFAULT 0,
  throttlePeriod INT NOT NULL DEFAULT 0,
  securitySourceIp VARCHAR(64) DEFAULT '',
  securitySourceMac BIGINT NOT NULL DEFAULT 0,
  securityDestIp VARCHAR(64) DEFAULT '',
  securityDestMac BIGINT NOT NULL DEFAULT 0,
  KEY ne_created (createdTime),
  KEY ne_source (source, agentAddress)
);

CREATE TABLE IF NOT EXISTS SyslogEvent (
  uid BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  type INT NOT NULL DEFAULT 2,
  source VARCHAR(255) NOT NULL DEFAULT '',
  agentAddress BIGINT NOT NULL DEFAULT 0,
  severity INT NOT NULL DEFAULT 1,
  createdTime BIGINT NOT NULL DEFAULT 0,
  text TEXT,
  isAcknowledged TINYINT NOT NULL DEFAULT 0,
  ackUser VARCHAR(64),
  ackTime BIGINT NOT NULL DEFAULT 0,
  KEY se_created (createdTime)
);

CREATE TABLE IF NOT EXISTS IdmEvent (
  uid BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  type INT NOT NULL DEFAULT 2,
  source VARCHAR(255) NOT NULL DEFAULT '',
  agentAddress BIGINT NOT NULL DEFAULT 0,
  severity INT NOT NULL DEFAULT 1,
  createdTime BIGINT NOT NULL DEFAULT 0,
  text TEXT,
  isAcknowledged TINYINT NOT NULL DEFAULT 0,
  ackUser VARCHAR(64),
  ackTime BIGINT NOT NULL DEFAULT 0
);

-- The devices of the model (address and user profile mask), for SQL that selects events by device.
CREATE TABLE IF NOT EXISTS interconnectdevicetable (
  IpAddress VARCHAR(64) NOT NULL PRIMARY KEY,
  profilemask BIGINT NOT NULL DEFAULT -1
);
