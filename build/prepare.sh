#!/usr/bin/env bash
# Build step run by Maven in generate-sources: puts the unpacked AARs' classes in place, makes R with
# Debian's aapt, writes Robolectric's test config and builds the native engine stand-in (stubs/native).
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/native
res=(-S src/main/res)
pkgs=com.brimevia.lib
for f in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$f" .aar)
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$f" -d "$d"; }
done
# aapt 1 refuses a format on android: attrs that constraintlayout's values.xml repeats
sed -i 's/<attr format="[a-z|]*" name="android:/<attr name="android:/g' $T/aars/constraintlayout/res/values/values.xml
for aar in $T/aars/*/; do
  name=$(basename "$aar")
  dest=$T/classes
  [ "$name" = monitor ] && dest=$T/test-classes
  [ "$name" = espresso-idling-resource ] && continue
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $dest
  done
  if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ] && [ "$name" != monitor ]; then
    res+=(-S "$aar"res)
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)
    pkgs="$pkgs:$pkg"
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -J $T/generated-sources/r -F $T/anyvid.ap_
top=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<CFG
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/anyvid.ap_
android_merged_assets=$top/src/main/assets
android_custom_package=com.brinevan.anyvid
CFG
if ls stubs/native/*.c >/dev/null 2>&1; then
  jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" stubs/native/*.c -o $T/native/liblinkmobileutil.so -lpthread
fi
