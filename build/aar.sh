#!/usr/bin/env bash
# Part of the Maven build (generate-sources): puts each AAR's classes.jar on the class path
# (unpacked into target/classes) and makes R.java and the resource table with Debian's aapt.
set -e
T="$1"; ROOT="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/aar-x"
RES=(); PKGS=()
for aar in "$T"/aar/*.aar; do
  n="$(basename "$aar" .aar)"; d="$T/aar-x/$n"
  if [ ! -d "$d" ]; then mkdir -p "$d"; (cd "$d" && unzip -qo "$aar"); fi
  [ -f "$d/classes.jar" ] && (cd "$T/classes" && unzip -qo "$d/classes.jar" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ])
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$T/classes" && unzip -qo "$j" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]); done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    p="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    PKGS+=("$p")
  fi
done
EXTRA="$(IFS=:; echo "${PKGS[*]}")"
aapt package -f -m --auto-add-overlay --extra-packages "$EXTRA" -J "$T/generated-sources/r" \
  -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${RES[@]}" -A "$ROOT/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
