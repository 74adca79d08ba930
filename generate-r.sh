#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that Maven copied to target/aar, puts their
# classes into target/classes, and links their resources and the app's with Debian's aapt2 into
# target/resources.apk (read by Robolectric) and R.java (target/generated-sources/r).
set -euo pipefail
cd "$(dirname "$0")"
work=target/aapt2
rm -rf "$work" target/generated-sources/r
mkdir -p "$work/flat" target/classes target/generated-sources/r
overlays=()
for aar in target/aar/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$work/$name"
    if [ -f "$work/$name/classes.jar" ]; then
        unzip -qo "$work/$name/classes.jar" -d target/classes
    fi
    if [ -d "$work/$name/res" ]; then
        aapt2 compile --dir "$work/$name/res" -o "$work/flat/$name.zip"
        overlays+=(-R "$work/flat/$name.zip")
    fi
done
aapt2 compile --dir src/main/res -o "$work/flat/app.zip"
aapt2 link -o target/resources.apk -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml --java target/generated-sources/r --auto-add-overlay \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.recyclerview:androidx.savedstate \
    "${overlays[@]}" -R "$work/flat/app.zip"
