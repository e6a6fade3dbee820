#!/usr/bin/env bash
# Starts J2MEStock as a user runs it: the quote-server stand-in from stubs/ on 127.0.0.1:$PORT,
# and J2MEStock in MicroEmulator's window, on a 360 pixel wide screen (emulator/device/wide.xml),
# with the stand-in as its HTTP proxy.
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8765}
mvn -B -q compile dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt
java stubs/QuoteServer.java "$PORT" &
server=$!
trap 'kill $server' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp "target/classes:emulator:$(cat target/classpath.txt)" \
    org.microemu.app.Main -d device/wide.xml J2MEStock
