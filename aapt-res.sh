#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources) after dependency:copy-dependencies put every AAR in target/aar-files.
#  1. unpacks each AAR into target/aars/<name>/ and its classes.jar + libs/*.jar into target/classes
#     (target/classes is on javac's and surefire's class paths)
#  2. links the app's res/ with every AAR's res/ using Debian's aapt v1 against framework-res (API 29):
#     target/generated-sources/r/**/R.java (app package + each AAR's package, same ids), target/resources.ap_
#  3. writes Robolectric's com/android/tools/test_config.properties (binary resources from resources.ap_)
set -euo pipefail
TARGET=${1:?target dir}
FRAMEWORK=${2:-/usr/share/android-framework-res/framework-res.apk}
BASE=$(cd "$(dirname "$0")" && pwd)
MANIFEST=$BASE/src/main/AndroidManifest.xml
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install android-framework-res" >&2; exit 1; }

CLASSES=$TARGET/classes
GEN=$TARGET/generated-sources/r
ASSETS=$TARGET/merged-assets
CFG=$TARGET/generated-test-resources/robolectric/com/android/tools
mkdir -p "$TARGET/aars" "$CLASSES"

# 1. unpack; when the set of AARs changed since the last build, start over (stale classes, stale res)
LIST=$(cd "$TARGET/aar-files" && ls *.aar | sort)
if [ "$LIST" != "$(cat "$TARGET/aars/.list" 2>/dev/null)" ]; then
  rm -rf "$TARGET/aars" "$CLASSES"; mkdir -p "$TARGET/aars" "$CLASSES"
  echo "$LIST" > "$TARGET/aars/.list"
fi
for f in "$TARGET"/aar-files/*.aar; do
  d=$TARGET/aars/$(basename "$f" .aar)
  [ -f "$d/.done" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "$f")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$CLASSES" && jar xf "$j")
  done
  # aapt2-only syntax that aapt v1 rejects:
  #  - a format on a framework attr inside a declare-styleable (constraintlayout:
  #    <attr format="dimension" name="android:translationZ"/>)
  #  - <id name="x"/> (lifecycle, savedstate): aapt v1 wants <item type="id" name="x"/>
  #  - "@id/x" used in a layout before its "@+id/x" (material timepicker): make every "@id/" a "@+id/"
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's/<attr format="[^"]*" name="android:([A-Za-z_]+)"/<attr name="android:\1"/g; s/<attr name="android:([A-Za-z_]+)" format="[^"]*"/<attr name="android:\1"/g; s#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  touch "$d/.done"
done
rm -rf "$CLASSES/META-INF"

# 2. resources
rm -rf "$GEN" "$ASSETS"; mkdir -p "$GEN" "$ASSETS" "$CFG"
args=(-S "$BASE/src/main/res")
pkgs=()
for aar in "$TARGET"/aars/*/; do
  m=$aar/AndroidManifest.xml
  [ -f "$m" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -n1)
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    args+=(-S "$aar/res")
    [ -n "$p" ] && pkgs+=("$p")
  fi
  if [ -d "$aar/assets" ]; then cp -r "$aar/assets/." "$ASSETS/"; fi
done
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$ASSETS/"; fi
# the code also reads R under the packages of the AEPS SDKs and of PlainPie: the same ids, generated there too
pkgs+=(com.example.aepssdk com.pelbevik.aepslib az.plainpie)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${args[@]}" -A "$ASSETS" \
  -I "$FRAMEWORK" \
  --extra-packages "$extra" \
  -J "$GEN" -F "$TARGET/resources.ap_"

# 3. Robolectric build-system config
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
cat > "$CFG/test_config.properties" <<PROPS
android_resource_apk=$TARGET/resources.ap_
android_merged_manifest=$MANIFEST
android_custom_package=$APP_PKG
PROPS
