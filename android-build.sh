#!/bin/sh
# The build step that Maven can't do for an Android app (pom.xml runs it in generate-sources):
# unpacks each AAR that copy-dependencies put in target/aar and adds its classes to target/classes,
# then links src/main/res with aapt into R.java (the app's and the support libraries') and the
# resource package that Robolectric loads through com/android/tools/test_config.properties.
set -e
cd "$(dirname "$0")"
T=$(pwd)/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
for aar in "$T"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$T/classes"
    fi
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res \
    -S "$T/aar/com.android.support.appcompat-v7-28.0.0/res" \
    -S "$T/aar/com.android.support.support-compat-28.0.0/res" \
    --extra-packages android.support.v7.appcompat:android.support.compat \
    -I "$FRAMEWORK" \
    -J "$T/generated-sources/r" \
    -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.priraren.hsfn
EOF
