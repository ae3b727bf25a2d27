#!/bin/bash
# Starts the program: stubs/server, then the app's launcher in Robolectric (the host); prints the screen's
# texts and saves target/screenshots/main.png.
set -euo pipefail
exec bash "$(dirname "$0")/test.sh" -q -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
