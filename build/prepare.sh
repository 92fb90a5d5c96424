#!/usr/bin/env bash
# Run by Maven (maven-antrun-plugin, generate-sources) in the project folder.
# 1. Unpacks each AAR of target/aar-order.txt (written by dependency:build-classpath, Maven's order):
#    its classes.jar and libs/*.jar into target/aar-classes (linked into target/classes), its res/
#    (rewritten where aapt 1 refuses newer syntax) into target/aar/NAME/res.
# 2. Copies src/main/java into target/src less the files listed in build/not-in-build.txt.
# 3. Runs Debian's aapt 1: R.java of the app and of every other package whose R the code reads,
#    and target/resources.ap_, the resource package that Robolectric loads.
set -euo pipefail
app_package=$1
target=target
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }

# target/classes starts anew each build (no class of a file since listed out stays behind):
# the AARs' classes are linked in from target/aar-classes, where each AAR is unpacked once
rm -rf "$target/classes" "$target/kotlin-classes"
mkdir -p "$target/classes" "$target/aar" "$target/aar-classes"
res_dirs=()
extra_packages=(com.calmera com.briveto.swirl com.facebook)
IFS=: read -r -a aars < <(tr -d "\n" < "$target/aar-order.txt") || true
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/aar-classes"; fi
    done
    if [ -d "$dir/res" ]; then
      # aapt 1: <id name=…/> is written <item type="id" …/>; no format= on android: attrs in a styleable
      find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
        -e 's/(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"/\1/g' \
        -e 's/(<attr )format="[^"]*"[[:space:]]+(name="android:[^"]*")/\1\2/g'
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    # a package whose R stands in src/main/java keeps that file
    [ -n "$pkg" ] && [ ! -f "src/main/java/${pkg//.//}/R.java" ] && extra_packages+=("$pkg")
  fi
done

cp -al "$target/aar-classes/." "$target/classes/"

# Sources in the build
rm -rf "$target/src"
cp -r src/main/java "$target/src"
{ grep -vE '^[[:space:]]*(#|$)' build/not-in-build.txt || true; } | while read -r path; do
  rm -rf "${target:?}/src/$path"
done

# Every @+id/ of the app and the AARs declared up front: aapt 1 rejects forward @id/ references
ids="$target/aar-ids/values"
mkdir -p "$ids"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  { grep -rhoE '@\+id/[A-Za-z0-9_.]+' src/main/res "$target"/aar/*/res 2>/dev/null || true; } | sort -u |
    sed -E 's#@\+id/(.*)#  <item type="id" name="\1"/>#'
  echo '</resources>'
} > "$ids/ids.xml"

r_dir="$target/generated-sources/r"
rm -rf "$r_dir"; mkdir -p "$r_dir"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(printf '%s\n' "${extra_packages[@]}" | grep -vxF "$app_package" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_dirs[@]}" -S "$target/aar-ids" "${assets[@]}" \
  -J "$r_dir" --extra-packages "$extra" --output-text-symbols "$target" \
  -F "$target/resources.ap_"
