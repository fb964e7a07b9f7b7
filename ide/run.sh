#!/usr/bin/env bash
# Start the assembled IDE (ide/target/eclipse, built by `mvn -B verify`) on the given workspace folder.
# Without a usable display it runs on a virtual one (Xvfb), stopped again when the IDE exits.
# usage: ide/run.sh <workspace-folder> [eclipse options, e.g. -console 5555]
set -euo pipefail
[ $# -ge 1 ] || { echo "usage: $0 <workspace-folder> [eclipse options]" >&2; exit 2; }
WS=$(realpath -m "$1"); shift
ECLIPSE=$(cd "$(dirname "$0")" && pwd)/target/eclipse
LAUNCHER=$(ls "$ECLIPSE"/plugins/org.eclipse.equinox.launcher_*.jar 2>/dev/null | head -1)
[ -n "$LAUNCHER" ] || { echo "no IDE in $ECLIPSE: build it first (mvn -B verify)" >&2; exit 1; }
if [ -z "${DISPLAY:-}" ] || ! xdpyinfo >/dev/null 2>&1; then
  n=99; while [ -e /tmp/.X11-unix/X$n ] || [ -e /tmp/.X$n-lock ]; do n=$((n + 1)); done
  export DISPLAY=:$n
  Xvfb "$DISPLAY" -screen 0 1280x1024x24 -nolisten tcp >/dev/null 2>&1 &
  XVFB=$!
  trap 'kill $XVFB 2>/dev/null' EXIT
  for i in $(seq 100); do xdpyinfo >/dev/null 2>&1 && break; sleep 0.1; done
  echo "virtual display $DISPLAY (Xvfb pid $XVFB)"
fi
# The registry and bundle caches survive -clean; a stale one hides changed bundles: keep only config.ini.
CONFIGURATION=${CONFIGURATION:-$ECLIPSE/configuration}
find "$CONFIGURATION" -mindepth 1 -maxdepth 1 ! -name config.ini -exec rm -rf {} +
# The voice server's home folder (BuilderResources.getAudiumHome, conf/vxml.properties): the stand-in's folder.
HOME_STANDIN=$(ls -d "$ECLIPSE"/plugins/com.pridavo.studio.builder.voiceserver.standin_* | head -1)
java -Xmx1g -Dgosh.args=--nointeractive -DAudium.Home="$HOME_STANDIN" ${JAVA_OPTS:-} -jar "$LAUNCHER" \
  -configuration "$CONFIGURATION" -pluginCustomization "$ECLIPSE/plugin_customization.ini" \
  -data "$WS" -nosplash -consoleLog "$@"
