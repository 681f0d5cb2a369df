#!/bin/sh
# Unpacks the AARs that the app and its tests use; Debian's aapt makes R for the app and each library.
set -e
mvn -q org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies -DincludeTypes=aar -DoutputDirectory=target/aar
cd target/aar
mkdir -p ../gen
for aar in *.aar; do unzip -qo $aar -d ${aar%.aar}; unzip -qo ${aar%.aar}/classes.jar -d ../classes; done
aapt package -f -m --auto-add-overlay -M ../../src/main/AndroidManifest.xml -S ../../src/main/res $(printf -- '-S %s ' */res) \
  --extra-packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' */AndroidManifest.xml | paste -sd:) \
  -A ../../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J ../gen -F ../resources.ap_
javac -d ../classes $(find ../gen -name '*.java')
