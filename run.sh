#!/usr/bin/env bash
# Starts the network management station: MariaDB (when it isn't running) with its database,
# user and schema, then the server and client in one process (com.hp.jcore.framework.Launcher).
#   ./run.sh            start the program (its working directory is run/, its log run/logs/netmgmt.log)
#   ./run.sh --db-only  only start MariaDB and load the schema
#   ./run.sh --test     start MariaDB, load the schema, then build and run the tests
set -euo pipefail
cd "$(dirname "$0")"
SETTINGS=stubs/src/main/resources/netmgmt.properties
prop() { sed -n "s/^$1=//p" "$SETTINGS"; }
DB=$(prop db.name); DBUSER=$(prop db.user); DBPASS=$(prop db.password)

if ! mysqladmin ping --silent >/dev/null 2>&1; then
  service mariadb start >/dev/null 2>&1 || (mysqld_safe >/dev/null 2>&1 &)
  for _ in $(seq 60); do mysqladmin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
mysql -u root <<SQL
CREATE DATABASE IF NOT EXISTS \`$DB\`;
CREATE USER IF NOT EXISTS '$DBUSER'@'localhost' IDENTIFIED BY '$DBPASS';
GRANT ALL ON \`$DB\`.* TO '$DBUSER'@'localhost';
SQL
for f in stubs/src/main/resources/schema/*.sql; do
  [ -e "$f" ] && mysql -u root "$DB" < "$f"
done

case "${1:-}" in
  --db-only) exit 0 ;;
  --test) exec xvfb-run -a mvn -B verify ;;
esac

mvn -B -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
mkdir -p run/logs
sh stubs/install/setup.sh run target/classes
export PATH="$PWD/stubs/install/bin:$PATH"  # the installation's tools: cmd, the service wrapper
cd run
exec java -cp "../target/classes:$(cat ../target/classpath.txt)" com.hp.jcore.framework.Launcher "$@" 2>&1 | tee logs/netmgmt.log
