#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies left in
# TARGET/aar, puts their classes on the class folders, and makes R and the resource apk with
# Debian's aapt from the app's resources and those of every AAR that has some.
set -euo pipefail
target=$1
framework=/usr/share/android-framework-res/framework-res.apk
res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-unpacked/$name"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  # Robolectric's own AARs serve the tests only.
  case "$name" in
    monitor-*|espresso-idling-resource-*) classes="$target/test-classes" ;;
    *) classes="$target/classes" ;;
  esac
  mkdir -p "$classes"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
if ! aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$extra" > "$target/aapt.log" 2>&1; then
  grep -v 'nothing matches overlay file' "$target/aapt.log" >&2
  exit 1
fi
