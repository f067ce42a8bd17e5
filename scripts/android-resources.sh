#!/usr/bin/env bash
# The Android build steps that Maven has no plugin for. Unpacks the AARs that
# dependency:copy-dependencies put in TARGET/aar, puts their classes into TARGET/classes (Maven
# puts no AAR on a class path), and links the app's, Capacitor's and the AARs' resources and
# assets with Debian's aapt into TARGET/resources.apk and R.java, which Robolectric then reads.
set -euo pipefail
target=$1
capacitor=$2
framework=/usr/share/android-framework-res/framework-res.apk

res_args=(-S src/main/res -S "$capacitor/res")
packages=com.getcapacitor.android
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        values=$dir/res/values/values.xml
        if [ -f "$values" ]; then
            # aapt v1 reads ids only as <item type="id">, and its framework-res (API 29) has no
            # android:lStar: a local attr keeps the field ColorStateListItem_android_lStar.
            sed -i -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
                -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' "$values"
        fi
        res_args+=(-S "$dir/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    fi
done

rm -rf "$target/assets"
mkdir -p "$target/assets"
cp -r "$capacitor/assets/." src/main/assets/. "$target/assets/"

aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res_args[@]}" \
    -m -A "$target/assets" -J "$target/generated-sources/r" --extra-packages "$packages" \
    -F "$target/resources.apk"
echo "android_resource_apk=$target/resources.apk" > "$target/test-classes/com/android/tools/test_config.properties"
