#!/usr/bin/env bash
# Starts the app as its users do: the stand-in server (stubs/serve.sh), then MainActivity under
# Robolectric, the host here, pointed at that server. Writes target/app-start.png and prints the
# texts on screen.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
bash stubs/serve.sh > target/stub-server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
python3 tools/prepare.py
mvn -q -B test -Dtest=AppStart \
  -Dnorneno.indexUrl=http://localhost:8765/regions.json -Dnorneno.apkUrl=http://localhost:8765/App.apk
