#!/bin/bash
# Run by Maven at generate-sources (see pom.xml):
#  1. target/src-in: src/main/java less the files that excluded-sources.txt keeps out;
#  2. the classes.jar of each AAR (Maven puts no AAR on a class path) into target/classes;
#  3. R.java and the packed resources by Debian's aapt, from src/main/res and the AARs' res;
#  4. com/android/tools/test_config.properties, which tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/src-in" "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/src-in" "$T/aar-x" "$T/generated-sources/r" "$T/classes/com/android/tools"
cp -r src/main/java/. "$T/src-in/"
sed -e 's/#.*//' excluded-sources.txt | awk 'NF {print $1}' | while read -r f; do
  rm -rf "${T:?}/src-in/$f"
done

res=(-S src/main/res)
pkgs=()
for aar in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true
  # top-level Kotlin functions of an AAR (viewModelScope...) are found through its .kotlin_module
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" 'META-INF/*.kotlin_module' -d "$T/classes" 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 1 knows ids only as <item type="id">
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.selbelix
PROPS
