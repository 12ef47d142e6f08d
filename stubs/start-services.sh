#!/usr/bin/env bash
# Installs (from Debian) and starts, all on loopback, every outside service the program and its tests use:
# MariaDB :3306 (db/user/password dsms), Redis :6379, a one-machine Ceph 16 cluster (mon :6789, memstore OSDs,
# CephFS "cephfs", mgr modules restful :8003, prometheus :9283 and the orchestrator stand-in from
# stubs/orchestrator), node-exporter :9100, Prometheus :9090, an SMTP server :2525 (stubs/smtp) and the SMS
# stand-in :8443 (stubs/sms). Run as root; state and logs live under ${DSMS_RUN:-/var/tmp/dsms}.
# Rerunning it leaves running daemons alone.
set -euo pipefail
export DEBIAN_FRONTEND=noninteractive
HERE=$(cd "$(dirname "$0")" && pwd)
RUN=${DSMS_RUN:-/var/tmp/dsms}
LOGS=$RUN/logs
C=$RUN/ceph
NODE=$(hostname -s)
PY=/usr/bin/python3
ORCH=local_orchestrator
mkdir -p "$LOGS" "$RUN"/mail/{tmp,new,cur} "$RUN/sms"

say() { echo "[start-services] $*"; }
alive() { [ -f "$1" ] && kill -0 "$(cat "$1")" 2>/dev/null; }
port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
wait_for() { # wait_for <seconds> <command...>
  local t=$1; shift
  for _ in $(seq "$t"); do "$@" >/dev/null 2>&1 && return 0; sleep 1; done
  say "timed out waiting for: $*"; return 1
}
bg() { # bg <pidfile> <log> <command...>: start a daemon in its own session
  local pf=$1 log=$2; shift 2
  setsid nohup "$@" >>"$log" 2>&1 < /dev/null & echo $! > "$pf"
}

# ---------- packages ----------
PKGS="mariadb-server redis-server ceph-mon ceph-mgr ceph-osd ceph-mds ceph-common prometheus
  prometheus-node-exporter librados2 librbd1 python3-aiosmtpd openssl curl"
command -v keytool >/dev/null || PKGS="$PKGS default-jre-headless"
missing=$(for p in $PKGS; do dpkg-query -W -f='${Status}' "$p" 2>/dev/null | grep -q "install ok installed" || echo "$p"; done)
if [ -n "$missing" ]; then
  say "installing: $missing"
  apt-get update -q >/dev/null
  # keep package scripts from starting services with their stock settings
  rc_d=/usr/sbin/policy-rc.d; own_rc_d=0
  [ -e $rc_d ] || { printf '#!/bin/sh\nexit 101\n' > $rc_d; chmod +x $rc_d; own_rc_d=1; }
  rc=0; apt-get install -y -q $missing >"$LOGS/apt.log" 2>&1 || rc=$?
  [ $own_rc_d = 0 ] || rm -f $rc_d
  [ $rc = 0 ] || { tail -30 "$LOGS/apt.log"; exit 1; }
fi

# ---------- MariaDB ----------
if ! mariadb-admin ping >/dev/null 2>&1; then
  say "starting MariaDB"
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql --datadir=/var/lib/mysql >"$LOGS/mariadb-install.log" 2>&1
  bg "$RUN/mariadb.pid" "$LOGS/mariadb.log" mariadbd --user=mysql --datadir=/var/lib/mysql \
    --bind-address=127.0.0.1 --port=3306 --socket=/run/mysqld/mysqld.sock
  wait_for 60 mariadb-admin ping
fi
mariadb -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS dsms DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'dsms'@'localhost' IDENTIFIED BY 'dsms';
CREATE USER IF NOT EXISTS 'dsms'@'127.0.0.1' IDENTIFIED BY 'dsms';
CREATE USER IF NOT EXISTS 'dsms'@'%' IDENTIFIED BY 'dsms';
GRANT ALL PRIVILEGES ON dsms.* TO 'dsms'@'localhost', 'dsms'@'127.0.0.1', 'dsms'@'%';
FLUSH PRIVILEGES;
SQL

# ---------- Redis ----------
if ! redis-cli -h 127.0.0.1 -p 6379 ping >/dev/null 2>&1; then
  say "starting Redis"
  mkdir -p "$RUN/redis"
  redis-server --bind 127.0.0.1 --port 6379 --daemonize yes --dir "$RUN/redis" \
    --logfile "$LOGS/redis.log" --pidfile "$RUN/redis.pid" --save ""
  wait_for 30 redis-cli -h 127.0.0.1 -p 6379 ping
fi

# ---------- Ceph ----------
# orchestrator stand-in goes where ceph-mgr looks for modules (mgr_module_path)
MODDIR=/usr/share/ceph/mgr/$ORCH
orch_changed=0
if ! diff -rq "$HERE/orchestrator/$ORCH" "$MODDIR" -x __pycache__ >/dev/null 2>&1; then
  rm -rf "$MODDIR"; cp -r "$HERE/orchestrator/$ORCH" "$MODDIR"; orch_changed=1
fi
CEPH="ceph -c $C/ceph.conf --connect-timeout 30"
osd_pid() { echo "$C/run/osd.$1.pid"; }
start_osd() { # start_osd <id> <host>
  alive "$(osd_pid "$1")" || ceph-osd -c "$C/ceph.conf" -i "$1" --crush-location "host=$2 root=default" >>"$LOGS/ceph-osd-start.log" 2>&1
}
if ! alive "$C/run/mon.$NODE.pid"; then
  # A memstore cluster does not survive its daemons being killed: make it anew.
  say "creating a new Ceph cluster in $C"
  for pf in "$C"/run/*.pid; do alive "$pf" && kill "$(cat "$pf")"; done 2>/dev/null || true
  for _ in $(seq 30); do
    left=$(for pf in "$C"/run/*.pid; do alive "$pf" && cat "$pf"; done 2>/dev/null || true)
    [ -z "$left" ] && break; sleep 1
  done
  [ -z "$left" ] || kill -9 $left 2>/dev/null || true
  rm -rf "$C"; mkdir -p "$C"/{run,mon,mgr/$NODE,mds/$NODE,osd}
  FSID=$(cat /proc/sys/kernel/random/uuid)
  sed -e "s|@FSID@|$FSID|; s|@C@|$C|g; s|@LOGS@|$LOGS|g; s|@NODE@|$NODE|g" "$HERE/ceph/ceph.conf.in" > "$C/ceph.conf"
  ceph-authtool --create-keyring "$C/ceph.client.admin.keyring" --gen-key -n client.admin \
    --cap mon 'allow *' --cap osd 'allow *' --cap mds 'allow *' --cap mgr 'allow *' >/dev/null
  ceph-authtool --create-keyring "$C/mon.keyring" --gen-key -n mon. --cap mon 'allow *' >/dev/null
  ceph-authtool "$C/mon.keyring" --import-keyring "$C/ceph.client.admin.keyring" >/dev/null
  monmaptool --create --fsid "$FSID" --addv "$NODE" "[v1:127.0.0.1:6789]" "$C/monmap" >/dev/null
  ceph-mon -c "$C/ceph.conf" --mkfs -i "$NODE" --monmap "$C/monmap" --keyring "$C/mon.keyring"
  ceph-mon -c "$C/ceph.conf" -i "$NODE"
  wait_for 60 $CEPH mon stat
  $CEPH osd crush add-bucket "$NODE" host root=default >/dev/null
  # the cluster's own pools live on this host's OSDs only, so OSDs that the jobs add/remove elsewhere don't matter
  $CEPH osd crush rule create-replicated base_rule "$NODE" osd >/dev/null
  $CEPH config set global osd_pool_default_crush_rule "$($CEPH osd crush rule dump base_rule -f json | $PY -c 'import json,sys; print(json.load(sys.stdin)["rule_id"])')"
  $CEPH config set mgr mgr/restful/server_addr 127.0.0.1 --force
  $CEPH config set mgr mgr/restful/server_port 8003 --force
  $CEPH config set mgr mgr/prometheus/server_addr 127.0.0.1 --force
  $CEPH config set mgr mgr/prometheus/server_port 9283 --force
  $CEPH auth get-or-create "mgr.$NODE" mon 'allow profile mgr' osd 'allow *' mds 'allow *' -o "$C/mgr/$NODE/keyring"
  $CEPH auth get-or-create "mds.$NODE" mon 'allow profile mds' osd 'allow *' mds 'allow *' mgr 'allow profile mds' \
    -o "$C/mds/$NODE/keyring"
  for i in 0 1 2; do
    uuid=$(cat /proc/sys/kernel/random/uuid)
    id=$($CEPH osd new "$uuid")
    mkdir -p "$C/osd/$id"
    $CEPH auth get-or-create "osd.$id" mon 'allow profile osd' mgr 'allow profile osd' osd 'allow *' -o "$C/osd/$id/keyring"
    ceph-osd -c "$C/ceph.conf" -i "$id" --mkfs --osd-uuid "$uuid" >>"$LOGS/ceph-osd-mkfs.log" 2>&1
    start_osd "$id" "$NODE"
  done
fi
mkdir -p /etc/ceph
ln -sfn "$C/ceph.conf" /etc/ceph/ceph.conf
ln -sfn "$C/ceph.client.admin.keyring" /etc/ceph/ceph.client.admin.keyring
for d in "$C"/osd/*/; do  # base OSDs on this host (ids 0-2), once more in case one was stopped
  id=$(basename "$d"); [ "$id" -le 2 ] 2>/dev/null && start_osd "$id" "$NODE"
done
if ! pgrep -f "ceph-mgr -c $C/ceph.conf" >/dev/null; then
  say "starting ceph-mgr"
  # -f with stderr open: the volumes module needs it
  bg "$RUN/ceph-mgr.pid" "$LOGS/ceph-mgr.log" ceph-mgr -c "$C/ceph.conf" -i "$NODE" -f
elif [ "$orch_changed" = 1 ]; then
  say "orchestrator module changed: restarting the mgr"; $CEPH mgr fail "$NODE"
fi
wait_for 120 sh -c "$CEPH mgr stat -f json | grep -q '\"available\": *true'"
if [ ! -f "$C/setup.done" ]; then
  say "creating pools and CephFS"
  $CEPH osd pool create cephfs_metadata 16 16 replicated base_rule >/dev/null 2>&1
  $CEPH osd pool create cephfs_data 16 16 replicated base_rule >/dev/null 2>&1
  $CEPH fs get cephfs >/dev/null 2>&1 || $CEPH fs new cephfs cephfs_metadata cephfs_data
  $CEPH osd pool create rbd 16 16 replicated base_rule >/dev/null 2>&1
  $CEPH osd pool application enable rbd rbd
  $CEPH mgr module enable prometheus
  $CEPH mgr module enable "$ORCH"
  $CEPH restful create-self-signed-cert >/dev/null
  touch "$C/setup.done"
fi
alive "$C/run/mds.$NODE.pid" || ceph-mds -c "$C/ceph.conf" -i "$NODE" >>"$LOGS/ceph-mds-start.log" 2>&1
# `orch set backend` accepts only cephadm/rook/test_orchestrator; the option itself takes another name with --force
$CEPH config set mgr mgr/orchestrator/orchestrator "$ORCH" --force
wait_for 60 sh -c "$CEPH orch status"
$CEPH restful create-key admin > "$RUN/restful.key"
KEY=$(cat "$RUN/restful.key")
for p in $($CEPH osd pool ls); do  # e.g. device_health_metrics, made by the mgr
  case $p in cephfs_*|rbd|device_health_metrics|.mgr) $CEPH osd pool set "$p" crush_rule base_rule >/dev/null 2>&1 || true;; esac
done
wait_for 120 curl -skf -u "admin:$KEY" https://127.0.0.1:8003/server

# ---------- node-exporter and Prometheus ----------
if ! port_open 9100; then
  say "starting node-exporter"
  bg "$RUN/node-exporter.pid" "$LOGS/node-exporter.log" prometheus-node-exporter --web.listen-address=127.0.0.1:9100
fi
sed "s|@NODE@|$NODE|g" "$HERE/ceph/prometheus.yml.in" > "$RUN/prometheus.yml"
if ! port_open 9090; then
  say "starting Prometheus"
  mkdir -p "$RUN/prometheus"
  bg "$RUN/prometheus.pid" "$LOGS/prometheus.log" prometheus --config.file="$RUN/prometheus.yml" \
    --storage.tsdb.path="$RUN/prometheus" --web.listen-address=127.0.0.1:9090
else
  curl -s -XPOST http://127.0.0.1:9090/-/reload >/dev/null || true
fi

# ---------- SMTP ----------
if ! port_open 2525; then
  say "starting SMTP server"
  bg "$RUN/smtp.pid" "$LOGS/smtp.log" $PY "$HERE/smtp/smtp_server.py" 127.0.0.1 2525 "$RUN/mail"
fi

# ---------- SMS stand-in ----------
if [ ! -f "$RUN/sms-cert.pem" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=127.0.0.1" \
    -addext "subjectAltName=IP:127.0.0.1,DNS:localhost" -keyout "$RUN/sms-key.pem" -out "$RUN/sms-cert.pem" 2>/dev/null
  rm -f "$RUN/sms-truststore.jks"
fi
[ -f "$RUN/sms-truststore.jks" ] || keytool -importcert -noprompt -alias sms-stub -file "$RUN/sms-cert.pem" \
  -keystore "$RUN/sms-truststore.jks" -storetype JKS -storepass changeit >/dev/null
if ! port_open 8443; then
  say "starting SMS stand-in"
  bg "$RUN/sms.pid" "$LOGS/sms.log" $PY "$HERE/sms/sms_stub.py" 127.0.0.1 8443 \
    "$RUN/sms-cert.pem" "$RUN/sms-key.pem" "$RUN/sms/messages.jsonl"
fi

for p in 9100 9090 2525 8443; do wait_for 30 port_open $p; done
# the overview and alert rules read these series: wait until Prometheus has scraped them (the CPU counters twice
# within 20 s, so that samples kept from an earlier start do not count)
wait_for 300 sh -c "curl -sf 'http://127.0.0.1:9090/api/v1/query?query=ceph_osd_stat_bytes' | grep -q '\"instance\"'"
wait_for 120 sh -c "curl -sf 'http://127.0.0.1:9090/api/v1/query?query=rate(node_cpu_seconds_total%5B20s%5D)' | grep -q '\"instance\"'"
say "ceph: $($CEPH health)"
cat <<EOF
[start-services] ready
  node name (mon/mgr/host, Prometheus instance): $NODE
  MariaDB 127.0.0.1:3306 db/user/password dsms; Redis 127.0.0.1:6379
  Ceph conf /etc/ceph/ceph.conf -> $C/ceph.conf, mon 127.0.0.1:6789
  restful https://127.0.0.1:8003 user admin key $KEY (in $RUN/restful.key)
  Prometheus http://127.0.0.1:9090, mgr metrics :9283, node-exporter :9100
  SMTP 127.0.0.1:2525 -> $RUN/mail/new; SMS https://127.0.0.1:8443 -> $RUN/sms/messages.jsonl
  truststore $RUN/sms-truststore.jks (changeit); logs $LOGS
EOF
