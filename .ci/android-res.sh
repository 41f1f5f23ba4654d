#!/bin/sh
# Build step run by pom.xml: unpacks each AAR that maven-dependency-plugin copied, puts its classes
# into target/classes, and makes R (the app's and each AAR's) with Debian's aapt.
set -e
t=${1:-$(pwd)/target}
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/aar"
res="-S src/main/res"; pk=""
for a in "$t"/aars/*.aar; do
  [ -f "$a" ] || continue
  n=$(basename "$a" .aar); d=$t/aar/$n
  rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$t/classes" && jar xf "$j")
  done
  [ -d "$d/res" ] && res="$res -S $d/res"
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    case "$p" in androidx.customview|androidx.drawerlayout) ;; *) pk="$pk:$p" ;; esac
  fi
done
rm -rf "$t/classes/META-INF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" ${pk:+--extra-packages ${pk#:}}
