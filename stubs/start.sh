#!/usr/bin/env bash
# The start command: builds the app, starts the server stand-in (stubs/server) and runs the app
# under Robolectric (stubs/host/StartApp.java) from its launcher, or from the deep link given as
# the first argument. Prints each screen reached and writes a PNG of it to target/screens.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q package -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.link="${1:-}"
