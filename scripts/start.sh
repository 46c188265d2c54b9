#!/usr/bin/env bash
# Starts the launcher: the API stand-in (stubs/api_server.py) on 127.0.0.1, then MainActivity under
# Robolectric pointed at it, printing what the home screen shows.
set -euo pipefail
cd "$(dirname "$0")/.."
port="${PORT:-8099}"
python3 stubs/api_server.py "$port" &
stub=$!
trap 'kill $stub' EXIT
sleep 1
mvn -q -B test -Dtest=LauncherStart -Dsurefire.failIfNoSpecifiedTests=false \
    -Dlauncher.api.url="http://127.0.0.1:$port/api/"
