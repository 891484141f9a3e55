#!/bin/sh -e
# The Android build: links the resources with aapt, compiles with javac and runs the Robolectric test.
npm ci
T=target M=src/main/AndroidManifest.xml C=node_modules/@capacitor/android/capacitor/src/main
mkdir -p $T/gen $T/classes/com/android/tools
mvn -q dependency:build-classpath -Dmdep.outputFile=$T/cp
cp=$(cat $T/cp) pkgs=
for a in $(tr : ' ' < $T/cp); do
    case $a in *.aar)
        d=$T/$(basename $a .aar)
        unzip -qo $a -d $d
        pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
        cp=$cp:$d/classes.jar
    esac
done
sed -i 's/<id /<item type="id" /' $T/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M $M -I $(grep -o '[^:]*android-all[^:]*' $T/cp) \
    -S $C/res $(printf " -S %s" $T/*/res) -A src/main/assets -A $C/assets -J $T/gen --custom-package com.getcapacitor.android \
    --extra-packages ${pkgs#:} -F $T/app.apk
printf "android_resource_apk=$T/app.apk\nandroid_merged_manifest=$M" > $T/classes/com/android/tools/test_config.properties
javac -d $T/classes -cp $cp $(find src $C/java $T/gen -name '*.java')
java -cp $T/classes:$cp org.junit.runner.JUnitCore com.solrero.parent.MainActivityTest
