#!/usr/bin/env bash
# Makes the R classes (the app's, the framework's and each AAR's) and the resources apk that
# Robolectric reads, with Debian's aapt, from src/main/res and the AARs' res/ folders.
# Usage: aapt.sh <project root> <folder of AARs> <target folder>
set -euo pipefail
root=$1 aars=$2 target=$3
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r unpacked=$target/aar-res
rm -rf "$gen" "$unpacked" && mkdir -p "$gen" "$unpacked"
res_args=() packages=rs.dalmeria.com.android.java.framework
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar) dir=$unpacked/$(basename "$aar" .aar)
  unzip -qo "$aar" 'res/*' R.txt AndroidManifest.xml -d "$dir" 2>/dev/null || true
  if [ -d "$dir/res" ]; then
    # aapt 1 reads no <id name="x"/> in values XML.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # androidx.drawerlayout.R is a source file of the project with fixed ids: aapt makes none.
  if [ -s "$dir/R.txt" ] && [ -n "$package" ] && [ "$package" != androidx.drawerlayout ]; then
    packages=$packages:$package
  fi
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$packages" -J "$gen" -F "$target/resources.apk"
# Robolectric's binary resources (read from the test class path).
config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=welviza.plus.presentation
PROPS
