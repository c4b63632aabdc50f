#!/usr/bin/env bash
# Runs the command given with the stats stand-in (StatsServer.java) serving on 127.0.0.1:80 and
# :443 (root is needed for those ports), then stops the stand-in; exits with the command's status.
dir=$(cd "$(dirname "$0")" && pwd)
"${JAVA_HOME:+$JAVA_HOME/bin/}java" "$dir/StatsServer.java" "$dir" &
server=$!
for i in $(seq 150); do
  kill -0 $server 2>/dev/null || { echo "stats stand-in did not start" >&2; exit 1; }
  (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
  sleep 0.2
done
"$@"
status=$?
kill $server
exit $status
