#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R and the resource apk with aapt2.
# Run by Maven in generate-sources, from the project's root: android-resources.sh <framework-res.apk>
set -euo pipefail
framework=$1
t=target
rm -rf "$t/aar" "$t/flat" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/flat" "$t/generated-sources/r" "$t/classes" "$t/test-classes"
packages=()
links=()
for aar in "$t"/aars/main/*.aar "$t"/aars/test/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  [ -d "$dir" ] && continue   # the test folder repeats the runtime AARs
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  case $aar in */main/*) out=$t/classes ;; *) out=$t/test-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  [ "$out" = "$t/classes" ] || continue
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$t/flat/$name.zip"
    links+=(-R "$t/flat/$name.zip")
  fi
done
aapt2 compile --dir src/main/res -o "$t/flat/app.zip"
aapt2 link -I "$framework" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" --java "$t/generated-sources/r" \
  -o "$t/resources.ap_" "${links[@]}" -R "$t/flat/app.zip"
