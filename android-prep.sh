#!/bin/bash
# Run by Maven (generate-sources) after maven-dependency-plugin copied every AAR to target/aar/.
# 1. explode AARs, 2. put their classes.jar (+ libs/*.jar) contents into target/classes,
# 3. aapt: merge app res + all AAR res into target/resources.ap_ and generate R.java for
#    the app package, EXTRA_PACKAGES and every AAR package that has resources,
# 4. write Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
export LC_ALL=C   # deterministic AAR order (= resource overlay precedence)
BASE=$(pwd)
T=$BASE/target
EXTRA_PACKAGES=${EXTRA_PACKAGES:-kh.android.dir}
ANDROID_JAR=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_PACKAGE=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)

command -v aapt >/dev/null && [ -f "$ANDROID_JAR" ] && command -v unzip >/dev/null || {
  echo "android-prep: needs Debian packages: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res_args=(-S "$BASE/src/main/res")
pkgs=$EXTRA_PACKAGES
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 does not know the aapt2 shorthand <id name="x"/> (lifecycle 2.3, savedstate 1.1)
    sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' "$d"/res/values*/*.xml
    res_args+=(-S "$d/res")
    pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done

# a module-info.class in target/classes would turn the app into a named module for javac
rm -rf "$T/classes/module-info.class" "$T/classes/META-INF/versions"

aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$ANDROID_JAR" "${res_args[@]}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$pkgs"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
echo "android-prep: R for $APP_PACKAGE:$pkgs; resources in $T/resources.ap_"
