#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (main) and target/test-aars (tests), puts
# their classes where javac and surefire look, and compiles the project's and the AARs' resources
# with aapt into R.java (one per package) and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
unpack() { # $1: folder of copied AARs, $2: class folder
  mkdir -p "$2"
  for aar in "$1"/*/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    unzip -qo "$aar" -d "$d"
    unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*'
    for jar in "$d"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2" -x 'META-INF/*'; fi
    done
  done
}
unpack $t/aars $t/classes
unpack $t/test-aars $t/test-classes

args=() packages=()
for d in $t/aars/*/*/; do
  [ -d "$d/res" ] || continue
  # aapt 1 knows no aapt2-style <id name="x"/>
  sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' "$d"/res/values*/*.xml 2>/dev/null || true
  args+=(-S "$d/res")
  packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${args[@]}" \
  -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $t/resources.ap_
