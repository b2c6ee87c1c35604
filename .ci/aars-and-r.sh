#!/usr/bin/env bash
# Unpacks the AARs' classes into target/classes (main) and target/test-classes (test), then has
# aapt make R for the app and the libraries, and pack the resources and assets for Robolectric.
# It also makes the backend stand-in's key and certificate, which the tests' JVM trusts.
set -euo pipefail
t=target
unpack() { # $1 folder of AARs, $2 where their classes go
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    d=$t/aars/x/$(basename "$aar" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2" -x 'META-INF/*'; fi
    done
  done
}
unpack $t/aars/main $t/classes
unpack $t/aars/test $t/test-classes
res=()
for r in $t/aars/x/*/res; do if [ -n "$(ls -A "$r")" ]; then res+=(-S "$r"); fi; done
mkdir -p $t/generated-sources/r $t/aapt
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:com.astuetz.pagerslidingtabstrip:com.soundcloud.android.crop:com.wefika.flowlayout \
  -F $t/aapt/resources.ap_
mkdir -p $t/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.obdalio.photus\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/aapt/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
[ -f $t/backend.p12 ] || keytool -genkeypair -alias backend -keyalg RSA -dname CN=backend.example -ext SAN=dns:backend.example \
  -validity 3650 -storetype PKCS12 -keystore $t/backend.p12 -storepass changeit
