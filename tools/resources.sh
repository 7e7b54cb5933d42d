#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar, puts their classes on the classpath, and runs
# Debian's aapt over the app's and the AARs' resources: R for the library packages whose R the
# project does not hold, target/resources.ap_ for Robolectric, and Robolectric's test_config.
set -euo pipefail
root=$(pwd)
target=$root/target
aars=$target/aar
out=$target/aar-x
framework=/usr/share/android-framework-res/framework-res.apk
# These R classes are committed in src/main/java; a generated copy would be a duplicate class.
own_r=" androidx.recyclerview androidx.cardview com.ai.zg.zgai cn.elrivia.common com.lt.zg.ai com.zalroren.reslib "

rm -rf "$out" "$target/generated-sources/r"
mkdir -p "$out" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$aars"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$out/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$target/classes" -x "META-INF/*" 2>/dev/null || true
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt (Android 10) reads only the long form of id items.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        case "$own_r" in *" $pkg "*) ;; *) packages+=("$pkg") ;; esac
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

# ARouter 1.5.2 (runtime and annotation processor) names Support Library classes; the Android build's
# jetifier maps them to AndroidX, and so does tools/Jetify.java here.
rm -rf "$target/processor/arouter-compiler"
unzip -qo "$target/processor/arouter-compiler.jar" -d "$target/processor/arouter-compiler"
java tools/Jetify.java "$target/classes/com/alibaba/android/arouter" "$target/processor/arouter-compiler"

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    ${extra:+--extra-packages "$extra"}
# The manifest's own package has no R in the code.
rm -rf "$target/generated-sources/r/com/ai/zhuge"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
EOF
