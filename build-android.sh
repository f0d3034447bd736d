#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of the AARs that Maven resolved on the class path,
# links the app's resources with theirs through aapt (R.java and the resource package), and tells
# Robolectric where the manifest and resources are. Usage: build-android.sh TARGET_DIR GEN_DIR
set -euo pipefail
cd "$(dirname "$0")"
target=$1 gen=$2 aars=$1/aars
rm -rf "$aars" "$gen"
mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes/com/android/tools" "$target/assets"

# Unpacks each AAR of list $1 once and its classes into $2; prints the folders of the new ones.
unpack() {
  for aar in $(tr ':' ' ' < "$1"); do
    dir=$aars/$(basename "$aar" .aar)
    [ -d "$dir" ] && continue
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
    echo "$dir"
  done
}
main=$(unpack "$target/aars-main.txt" "$target/classes")
unpack "$target/aars-test.txt" "$target/test-classes" > /dev/null

# Resources: the app's own first, then material's, appcompat's and the rest; the first one found wins.
res=(-S src/main/res) packages=()
for dir in $(printf '%s\n' $main | grep /material-) $(printf '%s\n' $main | grep /appcompat-) \
    $(printf '%s\n' $main | grep -v -e /material- -e /appcompat-); do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -f "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$extra" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.draritra.worldtrivia
EOF
