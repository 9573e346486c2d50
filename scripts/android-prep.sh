#!/usr/bin/env bash
# Build step that Maven runs in generate-sources (see pom.xml). Maven has already copied the AARs
# to TARGET/aar; this unpacks them, puts the classes of their classes.jar into TARGET/classes (on
# the class path of both compilers and of the tests), and has Debian's aapt make R for the app and for the AARs whose code
# reads their own R, plus the resource table and test_config.properties that Robolectric reads.
# Installs aapt and the framework resources from Debian's packages when they are missing.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res
fi

aar=$target/aar
mkdir -p "$target/classes"
res_args=()
packages=()
for file in "$aar"/*.aar; do
  dir=$aar/$(basename "$file" .aar)
  rm -rf "$dir"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$file")
  (cd "$target/classes" && jar xf "$dir/classes.jar")
  if [ -d "$dir/res" ]; then
    # aapt 1 reads an id only in its long form, and Debian's framework resources (Android 10)
    # lack android:lStar (Android 12), which one styleable of androidx.core names.
    find "$dir/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e '/<attr name="android:lStar"\/>/d' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -I "$framework" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

config=$target/generated-test-resources/android/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.galralio.better_player
EOF
