#!/usr/bin/env bash
# Unpacks the AAR dependencies' classes into the build's class folders and runs Debian's aapt over
# the app's res/ and the AARs' res/, making the R classes and the resource APK that Robolectric reads.
# Usage: build/android.sh <build directory>
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-$root/target}
framework=/usr/share/android-framework-res/framework-res.apk
unpack() { # $1: aar folder, $2: class folder
  local aar dir
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$out/aar/x/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    fi
    if [ ! -e "$dir/.unpacked-$(basename "$2")" ]; then
      [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
      for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d "$2"; done
      touch "$dir/.unpacked-$(basename "$2")"
    fi
  done
}
unpack "$out/aar/main" "$out/classes"
unpack "$out/aar/test" "$out/test-classes"

res=(); packages=()
[ -d "$root/src/main/res" ] && res+=(-S "$root/src/main/res")
for aar in "$out"/aar/main/*.aar; do
  [ -e "$aar" ] || continue
  dir="$out/aar/x/$(basename "$aar" .aar)"
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && packages+=("$pkg")
done
packages+=(com.evvevex.base)
extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$out/generated-sources/aapt" "$out/robolectric"
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" "${res[@]}" \
  -J "$out/generated-sources/aapt" --extra-packages "$extra" \
  -F "$out/robolectric/resources.ap_"
