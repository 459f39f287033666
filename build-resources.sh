#!/bin/sh
# Unpacks the AARs that maven copied to target/aars, puts their classes on the class path and compiles
# the app's and their resources with aapt into R sources and the resource APK that Robolectric reads.
set -e
T=$PWD/target
mkdir -p $T/classes $T/gen $T/test-classes/com/android/tools
S=""; P=""
for a in $T/aars/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  if [ -d $d/res ]; then
    find $d/res -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    S="$S -S $d/res"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/gen --extra-packages ${P#:} -F $T/app.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=id.weldelin.kbk11945c4\n' \
  $T/app.ap_ $PWD/src/main/AndroidManifest.xml > $T/test-classes/com/android/tools/test_config.properties
