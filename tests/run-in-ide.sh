#!/usr/bin/env bash
# Test aid. Runs the plug-ins' JUnit tests inside the IDE assembled by `mvn verify` (ide/target/eclipse, started
# with its configuration-tests, which adds the test bundles), on a fresh workspace; with --try it runs no test and
# starts that IDE behind the licence for a try by hand, on the workspace given. Both launch the tests runner application (tests/runner) with one framework option, only here
# and never in the IDE that ide/run.sh starts: osgi.compatibility.errorOnFailedStart=false keeps the classes of
# the core bundle loadable after the licence has refused its start (the start itself still runs and is refused).
# usage: tests/run-in-ide.sh <workspace-folder> [--try]
set -euo pipefail
[ $# -ge 1 ] || { echo "usage: $0 <workspace-folder> [--try]" >&2; exit 2; }
WS=$1; shift
ARGS=(-application com.pridavo.studio.builder.tests.app)
if [ "${1:-}" = --try ]; then ARGS+=(-tryBehindLicence); else rm -rf "$WS"; fi
export CONFIGURATION=$(cd "$(dirname "$0")/.." && pwd)/ide/target/eclipse/configuration-tests
export JAVA_OPTS="-Dosgi.compatibility.errorOnFailedStart=false ${JAVA_OPTS:-}"
exec "$(dirname "$0")/../ide/run.sh" "$WS" "${ARGS[@]}"
