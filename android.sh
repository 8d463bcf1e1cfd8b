#!/usr/bin/env bash
# Does for the Maven build what the Android Gradle plugin would: unzips the AARs that
# maven-dependency-plugin copied into $1 (their classes go to target/classes, so they are on the
# compile and test class paths), packages the app's and the AARs' resources with aapt (the
# libraries' R classes and target/resources.apk) and writes Robolectric's test_config.properties.
set -euo pipefail
libs=$1
root=$(cd "$(dirname "$0")" && pwd)
target=$root/target
classes=$target/classes
work=$target/android
rm -rf "$work"
mkdir -p "$work/gen" "$classes" "$target/test-classes/com/android/tools"
res=()
packages=()
for aar in "$libs"/*.aar; do
    dir=$work/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
    done
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        # aapt v1 reads neither <id name=...> nor the API 31 attribute android:lStar.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' -e '/android:lStar/d' {} +
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for jar in "$libs"/*.jar; do unzip -q -o "$jar" -d "$classes"; done
aapt package -f --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
    -m -J "$work/gen" -F "$target/resources.apk"
# The app's own R is src/main/java/com/drarivan/waleedschool/R.java; public.xml pins its ids.
rm "$work/gen/com/drarivan/waleedschool/R.java"
javac -nowarn -d "$classes" $(find "$work/gen" -name R.java)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.apk
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.drarivan.waleedschool
PROPS
