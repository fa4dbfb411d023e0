#!/usr/bin/env bash
# Unpacks the AAR and apklib libraries, runs aapt over the app's and the libraries' resources
# to make R and the resource package, and writes Robolectric's test_config.properties.
set -euo pipefail
target=$1
framework=$2
base=$(pwd)
unpacked=$target/unpacked
mkdir -p "$unpacked" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=()
packages=()
for lib in "$target"/libs/*.aar "$target"/libs/*.apklib; do
    [ -e "$lib" ] || continue
    name=$(basename "$lib"); name=${name%.*}
    case "$lib" in *.apklib) dir=$unpacked/pulltorefresh ;; *) dir=$unpacked/$name ;; esac
    if [ ! -d "$dir" ]; then
        unzip -q -o "$lib" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
        for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -q -o "$jar" -d "$target/classes"; done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for lib in "$target"/test-libs/*.aar; do
    [ -e "$lib" ] || continue
    unzip -q -o "$lib" classes.jar -d "$unpacked/test-$(basename "$lib")"
    unzip -q -o "$unpacked/test-$(basename "$lib")/classes.jar" -d "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.belnevio.hroa
PROPS
