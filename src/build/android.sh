#!/usr/bin/env bash
# What an Android build does with the AARs that Maven copied into <build dir>/aar: their classes go on
# the class path (into <build dir>/classes), aapt makes R (com.tencent.qs.kuaibao.R and each library's own R) and
# the resource apk, and Robolectric is told where that apk, the manifest and the assets are.
set -euo pipefail
cd "$(dirname "$0")/../.."
t=$(realpath -m "${1:-target}")
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$t"/aar/*.aar; do
    name=$(basename "$aar" .aar) d="$t/aar-x/$name"
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -qo "$aar" classes.jar 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
    fi
    [ -f "$d/classes.jar" ] && unzip -qn "$d/classes.jar" -d "$t/classes"
    if [ -d "$d/res" ]; then
        # aapt 1 refuses <id name="x"/> in values; the same id as an item packages
        find "$d/res" -path '*/values*' -name '*.xml' \
            -exec sed -i 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    --custom-package com.tencent.qs.kuaibao --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.tencent.qs.kuaibao
PROPS
