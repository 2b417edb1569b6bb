#!/bin/bash
# Run by Maven in generate-sources: unpacks the support library's AARs onto the class path
# (test-only AARs onto the test class path), takes the viewpagerindicator apklib's sources and
# resources, and runs Debian's aapt once to make R and the resource package Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf "$t/unpacked" "$t/generated-sources/r"
mkdir -p "$t/unpacked" "$t/generated-sources/r" "$t/classes" "$t/test-classes"
res=(-S src/main/res)
pkgs=()
for aar in "$t"/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/unpacked/$name"
  unzip -qo "$aar" -d "$dir"
  dest="$t/test-classes"
  [[ -e "$t/aars/main/$name.aar" ]] && dest="$t/classes"
  [[ -f "$dir/classes.jar" ]] && unzip -qo "$dir/classes.jar" -d "$dest"
  if [[ $dest == "$t/classes" && -d "$dir/res" && -n "$(ls -A "$dir/res")" ]]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
vpi="$t/unpacked/viewpagerindicator"
unzip -qo "$t"/aars/main/com.viewpagerindicator.library-*.apklib -d "$vpi"
cp -r "$vpi/src/." "$t/generated-sources/r/"
res+=(-S "$vpi/res")
pkgs+=(com.viewpagerindicator)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
