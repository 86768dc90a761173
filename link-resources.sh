#!/usr/bin/env bash
# Run by Maven (generate-sources) with the build folder as its argument. Maven puts no AAR on a
# class path and links no resources, so this does the part of Android's build that the app needs:
# - unpacks each AAR that Maven copied into aar-files/ and puts its classes.jar on the class path
#   (the app's AARs into classes/, the tests' into test-classes/);
# - links the app's res/ with each AAR's res/ through Debian's aapt against Debian's
#   framework-res.apk: R.java with final ids for the app and for each library package, and the
#   resource package that Robolectric loads (named in com/android/tools/test_config.properties).
set -euo pipefail
target=$1
project=$(cd "$(dirname "$0")" && pwd)
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools"

res=(-S "$project/src/main/res")
packages=()
for kind in main test; do
  classes="$target/classes"
  [ "$kind" = test ] && classes="$target/test-classes"
  for aar in "$target/aar-files/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    # The tests' class path also holds the app's AARs, which are unpacked already.
    [ "$kind" = test ] && [ -e "$target/aar-files/main/$(basename "$aar")" ] && continue
    dir="$target/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    if [ "$kind" = main ] && [ -d "$dir/res" ]; then
      # Debian's aapt (v1) reads ids declared as <item type="id">, not as <id>.
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
      res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$project/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$project/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=compass.maps.and.direction.navigation
EOF
