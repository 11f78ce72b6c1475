#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin) in generate-sources: unpacks the AARs that
# maven-dependency-plugin listed, puts their classes into target/classes, builds the
# database asset from its SQL, and runs Debian's aapt to make R and target/resources.ap_,
# which Robolectric reads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf "$T/aars" "$T/generated-sources/r" "$T/assets"
mkdir -p "$T/aars" "$T/classes" "$T/generated-sources/r" "$T/assets/db" "$T/test-classes/com/android/tools"

res_args=() packages=()
for dep in $(tr ':' '\n' < "$T/dependency-paths.txt"); do
  [[ "$dep" == *.aar ]] || continue
  dir="$T/aars/$(basename "$dep" .aar)"
  unzip -qo "$dep" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$T/classes/META-INF"

sqlite3 "$T/assets/db/magic_timestable_v3_DB.db" < src/main/db/magic_timestable_v3_DB.sql

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A "$T/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"

echo "android_resource_apk=$(pwd)/$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
