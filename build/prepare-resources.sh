#!/bin/bash
# Unpacks the AARs (and the PullToRefresh apklib) that Maven copied into target/aar, then runs
# Debian's aapt once: it writes R (final ids) for the app and each library package, and the resource APK
# that Robolectric loads (named in target/test-classes/com/android/tools/test_config.properties).
set -e
BASE="$(cd "$(dirname "$0")/.." && pwd)"
T="$BASE/target"
mkdir -p "$T/classes" "$T/unpacked" "$T/generated-sources/r" "$T/generated-sources/apklib" "$T/test-classes/com/android/tools"
RES_ARGS=()
PKGS=()
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name="$(basename "$aar" .aar)"
  dir="$T/unpacked/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  if [ -f "$dir/classes.jar" ]; then
    unzip -qq -o "$dir/classes.jar" -d "$T/classes" 2>/dev/null || [ $? -eq 11 ]
  fi
  for jar in "$dir"/libs/*.jar; do
    [ -e "$jar" ] && { unzip -qq -o "$jar" -d "$T/classes" 2>/dev/null || [ $? -eq 11 ]; }
  done
  case "$name" in support-*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    [ -n "$pkg" ] && PKGS+=("$pkg")
  fi
done
for apklib in "$T"/aar/*.apklib; do
  [ -e "$apklib" ] || continue
  dir="$T/unpacked/$(basename "$apklib" .apklib)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$apklib" -d "$dir"
  fi
  cp -r "$dir/src/." "$T/generated-sources/apklib/"
  RES_ARGS+=(-S "$dir/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
[ -d "$BASE/src/main/assets" ] && RES_ARGS+=(-A "$BASE/src/main/assets")
# PackageUpdater imports com.kakao.friends.R, an R of this app under another package: aapt writes it too.
PKGS+=(com.kakao.friends)
# CyPushReceiver uses com.sylemex.module.push.R, likewise.
PKGS+=(com.sylemex.module.push)
EXTRA="$(IFS=:; echo "${PKGS[*]}")"
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" -S "$BASE/stubs/res" "${RES_ARGS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  ${EXTRA:+--extra-packages "$EXTRA"} -F "$T/resources.ap_"
# These packages keep their own R in src/main/java (fixed ids); aapt's copy is dropped.
rm -f "$T/generated-sources/r/com/sylemex/module/popup/R.java" "$T/generated-sources/r/com/sylemex/module/gif/R.java" \
  "$T/generated-sources/r/com/selvivex/black_holo_progressbar/R.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=com.quasatia.gif.maker
PROPS
