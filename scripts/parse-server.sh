#!/usr/bin/env bash
# The local Parse server that keeps the players' GameScore rows: parse-server (npm) on PostgreSQL
# (Debian), both on 127.0.0.1. Installs what this machine lacks for the build and the server first.
#   bash scripts/parse-server.sh run CMD...   start both, run CMD, stop both; exits with CMD's code
#   bash scripts/parse-server.sh start|stop   the two halves by hand
set -euo pipefail
cd "$(dirname "$0")/.."
state=/tmp/fruitslotscombo-parse
pg_port=54329

install() {
    local missing=()
    command -v aapt >/dev/null || missing+=(aapt)
    [ -f /usr/share/android-framework-res/framework-res.apk ] || missing+=(android-framework-res)
    command -v unzip >/dev/null || missing+=(unzip)
    command -v curl >/dev/null || missing+=(curl)
    ls /usr/lib/postgresql/*/bin/initdb >/dev/null 2>&1 || missing+=(postgresql)
    if [ ${#missing[@]} -gt 0 ]; then
        apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${missing[@]}" >/dev/null
    fi
    [ -d node_modules/parse-server ] || npm ci --no-audit --no-fund
}

# Runs one of PostgreSQL's programs as the postgres user.
pg() {
    runuser -u postgres -- "$(ls -d /usr/lib/postgresql/*/bin | tail -n 1)/$1" "${@:2}"
}

stop() {
    [ -f "$state/parse.pid" ] && kill -TERM "$(cat "$state/parse.pid")" 2>/dev/null || true
    [ -d "$state/pg" ] && pg pg_ctl -D "$state/pg" -m fast -w stop >/dev/null 2>&1 || true
    rm -f "$state/parse.pid"
}

start() {
    install
    stop
    rm -rf "$state" && mkdir -p "$state" && chown postgres "$state"
    pg initdb -D "$state/pg" -A trust -U postgres >/dev/null
    pg pg_ctl -D "$state/pg" -l "$state/pg.log" -o "-p $pg_port -k $state -c listen_addresses=127.0.0.1" -w start >/dev/null
    pg psql -q -h 127.0.0.1 -p $pg_port -U postgres -c "CREATE DATABASE parse"
    # The application id is the app's parse_application_id; the master key is new each start.
    PARSE_SERVER_LOGS_FOLDER="$state/logs" node node_modules/parse-server/bin/parse-server --appId fruitslotscombo \
        --masterKey "$(od -An -N16 -tx1 /dev/urandom | tr -d ' \n')" \
        --databaseURI "postgres://postgres@127.0.0.1:$pg_port/parse" --port 1337 --mountPath /parse \
        --host 127.0.0.1 --allowClientClassCreation true >"$state/parse.log" 2>&1 &
    echo $! >"$state/parse.pid"
    for _ in $(seq 60); do
        curl -sf http://127.0.0.1:1337/parse/health >/dev/null && return 0
        sleep 1
    done
    echo "parse-server did not answer: see $state/parse.log" >&2
    return 1
}

case "${1:-}" in
    start) start ;;
    stop) stop ;;
    run) shift; start; trap stop EXIT; "$@" ;;
    *) echo "usage: $0 start | stop | run CMD..." >&2; exit 2 ;;
esac
