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
# number, VERSION_NUMBER of appui.properties). config/traffic-service.conf is the traffic service's
# configuration for the service wrapper (bin/AutoWrapper.exe, on the program's PATH); the service
# is stood in for by a process that runs a minute.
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
[ -f "$work/config/traffic-service.conf" ] ||
  printf 'wrapper.name=GalsaTix Traffic Service\nwrapper.command=sleep 60\n' >"$work/config/traffic-service.conf"
# The event browser's files in config/ (detail pane template, component settings) and the automatic
# update server's settings (which the updater reads to stop and start the services), from the classes.
for f in EventTemplate.html EventBrowserClient.prp AutomaticUpdateServerComponent.prp; do
  [ -f "$work/config/$f" ] || [ ! -f "$classes/config/$f" ] || cp "$classes/config/$f" "$work/config/$f"
done
# Software update: data/download/galsatix_firmware.prp (the software index, empty until it is
# first downloaded), data/download/custom.prp (the images added with the PRP tool, none yet) and
# config/configfile.txt (the device models the PRP tool offers, "model-sysObjectID" a line).
[ -f "$work/data/download/galsatix_firmware.prp" ] ||
  printf '# Software index, replaced by each download from the software site\n' >"$work/data/download/galsatix_firmware.prp"
[ -f "$work/data/download/custom.prp" ] || printf '# Images added with the PRP tool\n' >"$work/data/download/custom.prp"
[ -f "$work/config/configfile.txt" ] || printf '%s\n' 'GT Switch 5406-1.3.6.1.4.1.99999.2.1' \
  'GT Switch 2610-1.3.6.1.4.1.99999.2.2' 'GT Access Point 530-1.3.6.1.4.1.99999.3.1' >"$work/config/configfile.txt"
# Configuration manager: config/CfgMgrAgentTimeOut.prp (how long, in ms, the server waits for the
# agents' answers) and config/devConfig/export|import (where configurations are exported to and
# imported from).
[ -f "$work/config/CfgMgrAgentTimeOut.prp" ] || printf 'RESPONSE_TIMEOUT=3000\nSCAN_TIMEOUT=500000\nDEPLOY_TIMEOUT=600000\nCLI_TIMEOUT=12000\n' >"$work/config/CfgMgrAgentTimeOut.prp"
mkdir -p "$work/config/devConfig/export" "$work/config/devConfig/import"
# Access manager: config/AccessMgrComponent.lgp (the server's timeouts, retries and thread pool).
[ -f "$work/config/AccessMgrComponent.lgp" ] || [ ! -f "$classes/config/AccessMgrComponent.lgp" ] ||
  cp "$classes/config/AccessMgrComponent.lgp" "$work/config/AccessMgrComponent.lgp"
