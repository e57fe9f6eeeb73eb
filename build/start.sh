#!/usr/bin/env bash
# The start: builds the app, then runs it under Robolectric as a device would (AppHost), reading
# the user's commands from standard input. Maven gets no standard input, so none of it is lost.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/host.classpath </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/host.classpath)" com.dorvalia.screen.capture.AppHost
