#!/usr/bin/env bash
# Build step (generate-sources): puts the AARs' classes and the rewritten jars into target/classes,
# then runs Debian's aapt over the app's res and the AARs' res: R.java for the app and every library
# package, and the resource apk that Robolectric loads (named in com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FRAMEWORK ] || { echo "prepare.sh: needs Debian's aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2; exit 1; }
rm -rf $T/generated-sources/r
mkdir -p $T/classes $T/aar-x $T/generated-sources/r

stamp=$T/aar-x/.stamp
list=$( (ls $T/aar $T/rewrite; cat build/Remap.java) | sha1sum)
if [ ! -f $stamp ] || [ "$(cat $stamp)" != "$list" ]; then
  rm -rf $T/aar-x && mkdir -p $T/aar-x
  for a in $T/aar/*.aar; do
    d=$T/aar-x/$(basename "$a" .aar)
    mkdir -p "$d"
    unzip -qo "$a" 'classes.jar' 'res/*' 'AndroidManifest.xml' 'libs/*.jar' -d "$d" 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d $T/classes >/dev/null 2>&1
    done
  done
  # aapt v1 and framework-res (API 29) have no android:lStar (API 31)
  sed -i 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' $T/aar-x/core-1.9.0/res/values/values.xml
  # nor the short <id name=".."/> form
  grep -rl '<id name=' $T/aar-x/*/res/values*/ | xargs -r sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g'
  ASM=$T/rewrite/asm-9.7.1.jar:$T/rewrite/asm-commons-9.7.1.jar
  java -cp $ASM build/Remap.java $T/classes $T/rewrite/glide-3.8.0.jar android/support/v4/app/=androidx/fragment/app/
  java -cp $ASM build/Remap.java $T/classes $T/rewrite/hivemq-mqtt-client-1.2.2.jar java/util/function/=java9/util/function/,java/util/concurrent/CompletableFuture=java9/util/concurrent/CompletableFuture,java/util/concurrent/CompletionStage=java9/util/concurrent/CompletionStage
  java -cp $ASM build/Remap.java $T/classes $T/rewrite/expandablerecyclerview-1.0.aar android/support/v7/widget/RecyclerView=androidx/recyclerview/widget/RecyclerView
  echo "$list" > $stamp
fi

res=(-S src/main/res)
pkgs=com.cjj:com.artifex.mupdf.fitz:lorrobex.arrenderer
for d in $T/aar-x/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$pkgs" -F $T/resources.ap_
# the app keeps its own Manifest class (src/main/java); aapt writes one for the permissions the manifest declares
rm -f $T/generated-sources/r/app/calronia/manahij/Manifest.java

mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=app.calronia.manahij
PROPS

# The expansion (OBB) file that Play delivers beside the apk: src/main/obb zipped, with the preview page
# that the apk also carries in its assets (android_asset/LorrobexPreview). The tests and the start host
# put it where the device keeps it; the app (CopyFilesToAssets) unpacks it on the first start.
rm -rf $T/obb && mkdir -p $T/obb
jar --create --no-manifest --file $T/obb/main.8.app.calronia.manahij.obb -C src/main/obb . -C src/main/assets LorrobexPreview
