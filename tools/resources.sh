#!/bin/bash
# Build step (run by Maven at "initialize", after the AARs are copied to target/aar): unpacks them,
# jetifies the libraries built on android.support, puts every AAR's classes on the class path
# (target/classes), and has Debian's aapt make R for the app and each library package with
# resources, plus the resource APK (with the assets) that Robolectric reads through test_config.properties.
# Arguments: the framework-res.apk to link against, the jetifier processor's class path.
set -e
FRAMEWORK="$1"
JETIFIER_CP="$2"
T=target
mkdir -p $T/classes/com/android/tools $T/generated-sources/r

packages=()
res=()
for aar in $T/aar/*.aar; do
  dir="${aar%.aar}"
  if [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && { unzip -qo "$aar" 'classes.jar' 'AndroidManifest.xml' 'res/*' -d "$dir" >/dev/null 2>&1 || [ $? = 11 ]; }
  fi
  manifest="$dir/AndroidManifest.xml"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
  if [ -f "$dir/classes.jar" ]; then
    case "$pkg" in
      com.rengwuxian.materialedittext|com.transitionseverywhere)
        if [ ! -f "$dir/classes-androidx.jar" ]; then
          java -cp "$JETIFIER_CP" tools/Jetify.java "$dir/classes.jar" "$dir/classes-androidx.jar"
        fi
        jar="$dir/classes-androidx.jar" ;;
      *) jar="$dir/classes.jar" ;;
    esac
    if [ "$jar" -nt "$dir/.unpacked" ]; then
      unzip -qo "$jar" -d $T/classes
      touch "$dir/.unpacked"
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    packages+=("$pkg")
    res+=(-S "$dir/res")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.bradeno.wifetable
PROPS
