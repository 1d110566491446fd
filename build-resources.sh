#!/usr/bin/env bash
# Makes the AARs that Maven copied (target/aar/main, target/aar/test) usable, since Maven puts no
# AAR on a class path: each is unpacked beside itself, their classes.jar go into target/classes (test AARs into target/test-classes),
# and Debian's aapt compiles src/main/res with every AAR's res into R.java for the app and each
# library package, and into the resources .ap_ that Robolectric reads through test_config.properties.
set -euo pipefail
target=$1
project=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

resources=(-S "$project/src/main/res")
packages=()
for file in $(find "$target/aar" -name '*.aar' | sort); do
    aar=${file%.aar}
    manifest=$aar/AndroidManifest.xml
    rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
    case "$aar" in
        "$target/aar/main/"*) classes="$target/classes" ;;
        *) classes="$target/test-classes" ;;
    esac
    if [ -f "$aar/classes.jar" ]; then
        (cd "$classes" && jar xf "$aar/classes.jar")
    fi
    if [ "$classes" = "$target/classes" ]; then
        [ -d "$aar/res" ] && resources+=(-S "$aar/res")
        packages+=("$(grep -o 'package="[^"]*"' "$manifest" | head -n 1 | cut -d '"' -f 2)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$project/src/main/AndroidManifest.xml" "${resources[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$project/src/main/AndroidManifest.xml
android_custom_package=com.galrovex.cashdenomination
EOF
