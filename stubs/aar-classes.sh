#!/usr/bin/env bash
# Build helper: puts the classes.jar of each AAR that Maven copied into $1 into the class folder $2,
# and the res/ of the AARs whose own R aapt makes into target/aar-res/<name>.
set -e
mkdir -p "$2"
for aar in "$1"/*.aar; do
  [ -e "$aar" ] || continue
  tmp=$(mktemp)
  unzip -p "$aar" classes.jar > "$tmp"
  unzip -qo "$tmp" -d "$2" -x 'META-INF/*' 2>/dev/null || unzip -qo "$tmp" -d "$2"
  rm -f "$tmp"
  name=$(basename "$aar" .aar); name=${name%-*}; name=${name##*.}
  case "$name" in stickylistheaders|cardview-v7|cropper)
    rm -rf "target/aar-res/$name"; mkdir -p "target/aar-res/$name"
    unzip -qo "$aar" 'res/*' -d "target/aar-res/$name.tmp" && mv "target/aar-res/$name.tmp/res"/* "target/aar-res/$name/" && rm -rf "target/aar-res/$name.tmp";;
  esac
done
