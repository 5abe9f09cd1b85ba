#!/bin/sh
# Build step run by Maven (antrun) before compiling: jetifies and unpacks the AARs, then runs aapt.
# $1: the jetifier class path.
set -e
T=target
FW=/usr/share/android-framework-res/framework-res.apk
if [ "$(ls $T/aar-files $T/jar-files)" != "$(cat $T/aars/.done 2>/dev/null)" ]; then
  rm -rf $T/aars $T/aar-jet $T/aar-classes && mkdir -p $T/aars $T/aar-jet $T/aar-classes
  # Only the AARs that still name the old support library go through jetifier; the others are copied.
  ARGS=""
  for f in $T/aar-files/*.aar; do
    if ! unzip -p $f AndroidManifest.xml | grep -q 'package="androidx' && unzip -p $f classes.jar > $T/aar-jet/tmp.jar 2>/dev/null && unzip -p $T/aar-jet/tmp.jar | grep -qa 'android/support/'; then
      ARGS="$ARGS $f $T/aar-jet/$(basename $f)"
    else cp $f $T/aar-jet/; fi
  done
  rm -f $T/aar-jet/tmp.jar
  for f in $T/jar-files/*.jar; do [ -f "$f" ] && ARGS="$ARGS $f $T/aar-jet/$(basename $f)"; done
  [ -n "$ARGS" ] && java -cp "$1" tools/Jetify.java $ARGS
  for f in $T/aar-jet/*.aar; do
    d=$T/aars/$(basename $f .aar); mkdir -p $d; unzip -q -o $f -d $d
    [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $T/aar-classes
    for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/aar-classes; done
  done
  for f in $T/aar-jet/*.jar; do [ -f "$f" ] && unzip -q -o "$f" -d $T/aar-classes; done
  ls $T/aar-files $T/jar-files > $T/aars/.done
fi
RES=""; PKGS=""
for d in $T/aars/*/; do
  [ -d ${d}res ] && [ -n "$(ls -A ${d}res)" ] && RES="$RES -S ${d}res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' ${d}AndroidManifest.xml | head -1)
  [ -n "$p" ] && [ "$p" != androidx.cardview ] && [ -d ${d}res ] && PKGS="$PKGS:$p"
done
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
ASSETS=""; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW -S src/main/res $RES $ASSETS \
  -J $T/generated-sources/r --extra-packages "${PKGS#:}" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.quadelor.main
P
