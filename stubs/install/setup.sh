#!/bin/sh
# Stand-in for the host platform's installer: lays out, in the program's working directory, the
# files that the installation has there on Windows.
#   setup.sh <working directory> <compiled classes directory>
# mysql/ (the MySQL client programs), ../hp_pcm_jre (the installation's Java runtime), lib/ with
# backuprestore.server.jar, jcore.jar and nisutil.jar, logs/, and in config/: localserverprops.prp
# (database user and encoded password from netmgmt.properties), ExceptionList (files a restore
# keeps), an empty update_history.prp, and BackupRestoreServerComponent.prp (no backup taken yet).
# Also data/download/autoupdate/ (where updates are downloaded to), lib/autoupdate.server.jar (the
# updater, with the service controller it uses) and config/version.prp (the product's version
# number, VERSION_NUMBER of appui.properties).
set -e
here=$(dirname "$(readlink -f "$0")")
work=$(readlink -f "$1")
classes=$(readlink -f "$2")
settings="$here/../src/main/resources/netmgmt.properties"
prop() { sed -n "s/^$1=//p" "$settings" | tail -n 1; }

mkdir -p "$work/config" "$work/logs" "$work/lib" "$work/data/download/autoupdate"
ln -sfn "$here/mysql" "$work/mysql"
ln -sfn "$here/hp_pcm_jre" "$work/../hp_pcm_jre"
jar cf "$work/lib/backuprestore.server.jar" -C "$classes" com/hp/nis/backuprestore
jar cf "$work/lib/jcore.jar" -C "$classes" com/hp/jcore
jar cf "$work/lib/nisutil.jar" -C "$classes" com/hp/nis/util
if [ -d "$classes/com/hp/nis/autoupdate" ]; then
  jar cf "$work/lib/autoupdate.server.jar" -C "$classes" com/hp/nis/autoupdate \
    -C "$classes" com/hp/nis/backuprestore/server/ServiceController.class \
    -C "$classes" com/hp/nis/backuprestore/common/Util.class
fi

printf 'DBUsername=%s\nDBPassword=%s\n' "$(prop db.user)" \
  "$(printf '%s' "$(prop db.password)" | base64 | tr -d "\n")" >"$work/config/localserverprops.prp"
[ -f "$work/config/ExceptionList" ] || printf 'localserverprops.prp\n' >"$work/config/ExceptionList"
[ -f "$work/config/update_history.prp" ] || printf '# Auto-update history\n' >"$work/config/update_history.prp"
[ -f "$work/config/BackupRestoreServerComponent.prp" ] ||
  printf 'BACKUP_PATH=None\nBACKUP_FILE=None\n' >"$work/config/BackupRestoreServerComponent.prp"
[ -f "$work/config/version.prp" ] ||
  sed -n '/^VERSION_NUMBER=/p' "$here/../src/main/resources/appui.properties" >"$work/config/version.prp"
# The HTML template of the event detail pane (config/EventTemplate.html), from the classes.
[ -f "$work/config/EventTemplate.html" ] || [ ! -f "$classes/config/EventTemplate.html" ] ||
  cp "$classes/config/EventTemplate.html" "$work/config/EventTemplate.html"
