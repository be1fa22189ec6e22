#!/usr/bin/env bash
# First build step: Maven puts no AAR on a class path, so this packs the classes of every AAR the
# pom names into target/aar/deps.jar, together with the R classes that Debian's aapt makes from the
# app's and the AARs' resources, and writes the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
out=target/aar
rm -rf "$out"
mkdir -p "$out/classes" "$out/gen" "$out/x"
mvn -q dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory="$out/files"

res=() packages=()
for aar in "$out"/files/*.aar; do
    dir="$out/x/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt 1 reads no <id name="x"/> in values files
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
        packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/gen" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/resources.ap_"
javac -nowarn -d "$out/classes" $(find "$out/gen" -name '*.java')
jar cf "$out/deps.jar" -C "$out/classes" .
