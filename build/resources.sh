#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied to target/aars: puts the AARs'
# classes on the class path, links the libraries' and the app's resources with Debian's aapt2
# against framework-res.apk, writes R for the app and each library package, and tells Robolectric
# where the linked resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
rm -rf $out/aar $out/flat $out/generated-sources/r
mkdir -p $out/aar $out/flat $out/classes $out/test-classes/com/android/tools $out/generated-sources/r
packages=()
flats=()
for aar in $out/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/aar/$name
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $out/classes; fi
  done
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    aapt2 compile --dir "$dir/res" -o $out/flat/$name.flata
    flats+=("$out/flat/$name.flata")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt2 compile --dir src/main/res -o $out/flat/app.flata
aapt2 link -o $out/app.ap_ -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --auto-add-overlay --warn-manifest-validation \
  --java $out/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  "${flats[@]}" -R $out/flat/app.flata 2> >(grep -v 'without required default value' >&2)
cat > $out/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$out/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.example.statussaver
EOF
