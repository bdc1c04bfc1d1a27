#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res for aapt), generates R (and R2)
# for the app and every module package with Debian's aapt, and writes Robolectric's test_config.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
gen="$target/generated-sources/r"
mkdir -p "$target/classes" "$target/aar-x" "$gen" "$target/test-config/com/android/tools"

app_packages="com.jalrirex.action com.jalrirex.app com.jalrirex.app.audioplayer com.jalrirex.app.base
com.jalrirex.app.comment com.jalrirex.app.common com.jalrirex.app.message com.jalrirex.app.points
com.jalrirex.app.search com.jalrirex.app.user com.jalrirex.app.video com.jalrirex.app.videoplayer
com.jalrirex.audio com.jalrirex.category com.jalrirex.culturecloud com.jalrirex.gov
com.jalrirex.graphic.live com.jalrirex.images com.jalrirex.livelist com.jalrirex.main
com.jalrirex.mypoints com.jalrirex.news com.jalrirex.official com.jalrirex.qrcode com.jalrirex.share
com.jalrirex.shot com.jalrirex.store com.jalrirex.sys com.jalrirex.wap"
r2_packages="com.jalrirex.audio com.jalrirex.shot com.jalrirex.store"

res_args=()
extra=""
for aar in "$target"/aar/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$target/aar-x/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # exit 11: a jar that holds nothing but META-INF
    [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' || [ $? = 11 ]; }
    for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && { unzip -q -o "$lib" -d "$target/classes" -x 'META-INF/*' || [ $? = 11 ]; }; done
    touch "$dir"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    extra="$extra:$pkg"
  fi
done

packages="$(echo $app_packages | tr ' ' ':')$extra"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_" \
  --extra-packages "$packages"

for p in $r2_packages; do
  d="$gen/$(echo "$p" | tr . /)"
  sed 's/public final class R {/public final class R2 {/' "$d/R.java" > "$d/R2.java"
done

cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.norridex.rmt.dujiangyan
PROPS
