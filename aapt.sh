#!/bin/bash
# Unpacks every AAR copied to target/aars: classes -> target/classes, res dirs -> one aapt v1 run
# that writes R.java for the app and for every library package, plus the .ap_ Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
T=target; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r $T/robolectric-config
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/robolectric-config/com/android/tools
RES=(-S src/main/res); PKGS=()
for aar in $T/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar); mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d $T/classes || [ $? -eq 1 ]; }; done  # 1 = warning (e.g. empty jar)
  if [ -d "$d/res" ]; then  # rewrite three aapt2-only spellings into their aapt v1 equivalents:
    # <id name=x/> (lifecycle 2.3, savedstate 1.1); format= on an android: attr (constraintlayout 2.x);
    # forward @id/x references to ids declared later in the same file (material timepicker layouts)
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); PKGS+=("$pkg"); fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx com.solrivo.learnabc | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -A src/main/assets \
  -I $FW -J $T/generated-sources/r --extra-packages "$EXTRA" -F $T/app.ap_
# Robolectric 4.18.1 (DefaultManifestFactory) reads exactly these three keys; assets come from inside app.ap_
A=$(pwd)/$T
cat > $T/robolectric-config/com/android/tools/test_config.properties <<P
android_resource_apk=$A/app.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.solrivo.learnabc
P
