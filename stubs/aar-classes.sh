#!/usr/bin/env bash
# Build helper: puts the classes.jar of each AAR that Maven copied into $1 into the class folder $2.
set -e
mkdir -p "$2"
for aar in "$1"/*.aar; do
  [ -e "$aar" ] || continue
  tmp=$(mktemp)
  unzip -p "$aar" classes.jar > "$tmp"
  unzip -qo "$tmp" -d "$2" -x 'META-INF/*'
  rm -f "$tmp"
done
