#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (their classes go to target/classes), then builds the app's
# resource APK and the R classes of the app and of every library package with Debian's aapt2.
# Usage: android-resources.sh <file holding the AAR class path> <target dir>
set -euo pipefail
cp_file=$1
out=$2
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r"
links=()
packages=()
for aar in $(tr ':' ' ' < "$cp_file"); do
  dir="$out/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$dir/res.zip"
    links+=(-R "$dir/res.zip")
  fi
  package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  # androidx.cardview's R is kept as source in src/main/java.
  [ "$package" != androidx.cardview ] && packages+=("$package")
done
aapt2 compile --dir src/main/res -o "$out/aar/app-res.zip"
aapt2 link -I "$framework" --manifest src/main/AndroidManifest.xml -A src/main/assets \
  --auto-add-overlay "${links[@]}" -R "$out/aar/app-res.zip" \
  --java "$out/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -o "$out/app.ap_"
