#!/bin/sh
# Unpacks the AARs copied to <target>/aar, compiles app + AAR resources with Debian's aapt2 against the
# API-29 framework-res.apk, pins the ids of the hand-kept R files (the app's, androidx.lifecycle.runtime's
# and com.google.android.play.corecommon's) through a stable-ids file generated from them, and writes
# Robolectric's test_config.properties (binary resources mode).
# (aapt1 can't pin them: it needs attr as the first type, and the kept R gives 0x01 to anim.)
# usage: sh res.sh <absolute target dir> <app package>      (cwd = project base dir)
set -e
T=$1; PKG=$2; PKGDIR=$(echo "$PKG" | tr . /)
KEPT="src/main/java/$PKGDIR/R.java src/main/java/androidx/lifecycle/runtime/R.java src/main/java/com/google/android/play/corecommon/R.java"
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$T/flat" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/flat" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

# 1. AARs: jars -> target/classes; non-empty res/ -> compiled overlay (-R) + one --extra-packages entry
set --; EXTRA=
for a in "$T"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -q "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"; done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    aapt2 compile --dir "$d/res" -o "$T/flat/$(basename "$d").zip"
    set -- "$@" -R "$T/flat/$(basename "$d").zip"
    EXTRA="$EXTRA:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done

# 2. stable ids = every id of the hand-kept R files (R name Foo_Bar -> resource name "Foo.Bar" where the res values say so)
awk -v pkg="$PKG" 'FILENAME !~ /\.java$/ { s = $0
       while (match(s, /name="[^"]*"/)) { n = substr(s, RSTART + 6, RLENGTH - 7); k = n; gsub(/\./, "_", k); if (!(k in real)) real[k] = n; s = substr(s, RSTART + RLENGTH) }
       next }
     /class [a-z]+/ { t = $0; sub(/.*class +/, "", t); sub(/[^a-z].*/, "", t) }
     t != "styleable" && /int [A-Za-z0-9_]+ *= *[0-9x]/ { s = $0; sub(/.*int +/, "", s); n = s; sub(/[ =].*/, "", n); id = s; sub(/.*= */, "", id); sub(/;.*/, "", id)
       if (id !~ /^0x/) id = sprintf("0x%08x", id)
       printf "%s:%s/%s = %s\n", pkg, t, (n in real) ? real[n] : n, id }' \
  src/main/res/values*/*.xml "$T"/aar/*/res/values*/*.xml $KEPT > "$T/stable-ids.txt"

# 3. aapt2: the AARs as overlays, the app's res last (it wins)
aapt2 compile --dir src/main/res -o "$T/flat/app.zip"
aapt2 link -o "$T/resources.ap_" -I "$FW" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "$@" -R "$T/flat/app.zip" --stable-ids "$T/stable-ids.txt" --extra-packages "${EXTRA#:}" --java "$T/generated-sources/r"
for k in $KEPT; do rm "$T/generated-sources/r/${k#src/main/java/}"; done   # the hand-kept R files are used instead

# 4. Robolectric "build system API" (4.18.1 reads exactly these three keys)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
EOP
