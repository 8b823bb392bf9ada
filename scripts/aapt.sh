#!/bin/bash
# Unpacks the AARs copied by Maven, puts their classes on the class path, links the app's resources
# with theirs through Debian's aapt (R for the app and for each package whose R the code imports),
# and tells Robolectric where the linked resources are.
set -e
cd "$(dirname "$0")/.."
t=$(realpath -m "${1:-target}")
EXTRA="com.braderio.m9ikandian.base:com.braderio.m9ikandian.model.connect:com.braderio.m9ikandian.module.film"
EXTRA="$EXTRA:com.braderio.m9ikandian.module.tv:com.braderio.m9ikandian.module.me:com.braderio.m9ikandian.module.mirror"
EXTRA="$EXTRA:com.braderio.m9ikandian.uikit:fm.jiecao.jcvideoplayer_lib"
mkdir -p $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
res=(-S src/main/res); pkgs=($(echo $EXTRA | tr ':' ' '))
for f in $t/aar/*.aar; do
  d=${f%.aar}; rm -rf $d; mkdir -p $d; unzip -qo $f -d $d
  case $f in *monitor*) o=$t/test-classes;; *) o=$t/classes;; esac
  unzip -qo $d/classes.jar -d $o
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    res+=(-S $d/res); pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=; [ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml $assets "${res[@]}" \
  --custom-package com.braderio.kangjiakandian ${extra:+--extra-packages $extra} \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
  $t/resources.ap_ $PWD/src/main/AndroidManifest.xml > $t/test-classes/com/android/tools/test_config.properties
# The remote-control edition: the same resources linked again under its application id (YkTestRunner).
mkdir -p $t/yk
sed 's/\(package\|android:authorities\)="com\.braderio\.m9ikandian/&yk/' src/main/AndroidManifest.xml > $t/yk/AndroidManifest.xml
aapt package -f --auto-add-overlay -M $t/yk/AndroidManifest.xml $assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/yk/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
  $t/yk/resources.ap_ $t/yk/AndroidManifest.xml > $t/test-classes/com/android/tools/yk_test_config.properties
