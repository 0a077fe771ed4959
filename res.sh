#!/bin/sh
# Unpacks the AARs copied to <target>/aar, compiles app + AAR resources with aapt (v1) against the
# API-29 framework-res.apk, pins the ids of the hand-kept R files (the app's, androidx.lifecycle.runtime's and
# com.google.android.play.corecommon's) via a generated public.xml and writes
# Robolectric's test_config.properties (binary resources mode).
# usage: sh res.sh <absolute target dir> <app package>      (cwd = project base dir)
set -e
T=$1; PKG=$2; PKGDIR=$(echo "$PKG" | tr . /)
KEPT="src/main/java/$PKGDIR/R.java src/main/java/androidx/lifecycle/runtime/R.java src/main/java/com/google/android/play/corecommon/R.java"
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$T/public-res" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/public-res/values" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

# 1. AARs: jars -> target/classes; non-empty res/ -> one aapt overlay (-S) + one --extra-packages entry
set --; EXTRA=
for a in "$T"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -q "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"; done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # aapt2-only syntax -> aapt1: <id name=..>, and format= on android: attrs inside declare-styleable
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
    set -- "$@" -S "$d/res"
    EXTRA="$EXTRA:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done

[ -n "$SKIP_AAPT" ] && exit 0   # helpers compiling code alone

# 2. public.xml = every id of the hand-kept R.java (R name Foo_Bar -> resource name "Foo.Bar" found in res values)
{ echo '<resources>'
  awk 'FILENAME !~ /\.java$/ { s = $0
         while (match(s, /name="[^"]*"/)) { n = substr(s, RSTART + 6, RLENGTH - 7); k = n; gsub(/\./, "_", k); if (!(k in real)) real[k] = n; s = substr(s, RSTART + RLENGTH) }
         next }
       /class [a-z]+/ { t = $0; sub(/.*class +/, "", t); sub(/[^a-z].*/, "", t) }
       t != "styleable" && /int [A-Za-z0-9_]+ *= *0x/ { s = $0; sub(/.*int +/, "", s); n = s; sub(/[ =].*/, "", n); id = s; sub(/.*= */, "", id); sub(/;.*/, "", id)
         if (t == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", n   # aapt1: ids from @+id/ are not known yet when public.xml is applied
         printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", t, (n in real) ? real[n] : n, id }' \
    src/main/res/values*/*.xml "$T"/aar/*/res/values*/*.xml $KEPT
  echo '</resources>'; } > "$T/public-res/values/public.xml"

# 3. aapt: leftmost -S wins; app res, then public.xml, then the AARs (auto-added overlays)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" \
  -S src/main/res -S "$T/public-res" "$@" --extra-packages "${EXTRA#:}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
for k in $KEPT; do rm "$T/generated-sources/r/${k#src/main/java/}"; done   # the hand-kept R files are used instead

# 4. Robolectric "build system API" (4.18.1 reads exactly these three keys)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
EOP
