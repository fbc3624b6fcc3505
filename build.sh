#!/usr/bin/env bash
# Installs what the build needs (Debian's aapt and framework-res), then runs Maven.
#   bash build.sh test    builds and runs the tests
#   bash build.sh start   builds, then starts the app (App, then StartActivity) under Robolectric
#                         and prints what the first screen shows
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res
fi
case "${1:-test}" in
  test)  mvn -B -ntp test ;;
  start)
    if [ ! -f src/test/java/com/app/main/write/activity/StartMain.java ]; then
      echo "App and StartActivity still wait in src/pending/java (see README.md), so the app cannot start yet." >&2
      exit 1
    fi
    # one surefire execution only: -Dtest would have each of the pom's three run StartMain
    mvn -B -ntp -q test-compile surefire:test@write-screens-test -Dtest=StartMain -DtrimStackTrace=false -Dstart.print=true ;;
  *) echo "usage: bash build.sh [test|start]" >&2; exit 2 ;;
esac
