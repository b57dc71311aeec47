#!/usr/bin/env bash
# Build step run by Maven in generate-sources: puts the AARs' classes on the class paths,
# fetches Cordova, and runs aapt to make R and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aar-res $T/generated-sources/r $T/assets

# 1. AARs: classes.jar and libs/*.jar into the class folders, res/ kept for aapt.
packages=(org.apache.cordova)
res_args=()
unpack() { # $1 = aar folder, $2 = class folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ "$2" = "$T/test-classes" ] && [ -e "$T/aar/main/$name.aar" ] && continue
    dir=$T/aar-res/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -q -o "$jar" -x 'META-INF/MANIFEST.MF' -d "$2"
      done
    fi
    if [ "$2" = "$T/classes" ]; then
      [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
      if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
      fi
    fi
  done
}
unpack $T/aar/main $T/classes
unpack $T/aar/test $T/test-classes

# 2. Cordova from npm, with the project's fork changes.
[ -f scripts/cordova.sh ] && bash scripts/cordova.sh

# 3. Assets: the project's own, plus what the Cordova step staged.
cp -r src/main/assets/. $T/assets/ 2>/dev/null || true

# 4. aapt: the app's res first, so its values win.
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  -S src/main/res "${res_args[@]}" -A $T/assets \
  --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_

# 5. Robolectric's view of the merged app.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/$T/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.belritra.enterprisebrowser
PROPS
