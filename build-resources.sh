#!/usr/bin/env bash
# Called by the pom in generate-sources. Unpacks the AARs that Maven copied to target/aar-files:
# their classes go onto the class paths, their resources are linked with src/main/res by Debian's
# aapt2 into target/resources.ap_, the resource table that Robolectric reads. The committed R
# classes stay the ones compiled; aapt2 writes the R classes of the library packages.
set -euo pipefail
target=$1 framework=$2
cd "$(dirname "$0")"
gen=$target/generated-sources/aapt zips=$target/res-zips
rm -rf "$target/aars" "$gen" "$zips"
mkdir -p "$target/classes" "$target/test-classes" "$target/aars" "$gen" "$zips"
packages=
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar) dir=$target/aars/$name
  unzip -q "$aar" -d "$dir"
  case $name in
    monitor|espresso-idling-resource) out=$target/test-classes ;;  # Robolectric's, tests only
    *) out=$target/classes ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
  done
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ]; then aapt2 compile --dir "$dir/res" -o "$zips/$name.zip"; fi
done
# With -R the last one wins: the libraries that others build on first, the app last.
ordered=" core lifecycle-runtime lifecycle-viewmodel savedstate activity fragment appcompat-resources appcompat recyclerview zxing-android-embedded "
libs=()
for zip in "$zips"/*.zip; do
  case $ordered in *" $(basename "$zip" .zip) "*) ;; *) libs+=(-R "$zip") ;; esac
done
for name in $ordered; do
  if [ -f "$zips/$name.zip" ]; then libs+=(-R "$zips/$name.zip"); fi
done
aapt2 compile --dir src/main/res -o "$target/app.zip"
aapt2 link --auto-add-overlay -I "$framework" --manifest src/main/AndroidManifest.xml \
  "${libs[@]}" -R "$target/app.zip" --extra-packages "${packages#:}" --java "$gen" \
  -o "$target/resources.ap_"
# These two R classes are committed in src/main/java.
rm -f "$gen/com/example/tab_scanner/R.java" "$gen/androidx/cardview/R.java"
