#!/usr/bin/env bash
# Stand-in for the servers NorneNo talks to: Python's http.server serves the files in stubs/www
# (the region index, each region's config, the ICS, RSS, places and contacts feeds, and a
# placeholder APK) on http://localhost:8765. Its Last-Modified header follows each file's
# modification time, so `touch stubs/www/App.apk` makes the update check report an update.
cd "$(dirname "$0")/www" && exec python3 -m http.server "${PORT:-8765}" --bind 127.0.0.1
