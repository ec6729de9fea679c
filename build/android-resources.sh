#!/usr/bin/env bash
# Puts the classes of the AARs that Maven copied to target/aars on the class paths, and compiles
# the app's resources with theirs by aapt v1 into R classes and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  classes="$target/classes"
  case "$dir" in */monitor-*) classes="$target/test-classes" ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
  done
done
# What aapt v1 rejects in the libraries' resources against the API-29 framework.
find "$target/aar" -type d -regex '.*/res/[a-z]+-.*v3[0-9]' -prune -exec rm -rf {} +
find "$target/aar" -path '*/res/*' -name '*.xml' -exec sed -i -E \
  -e 's|<id name="([^"]+)" */>|<item type="id" name="\1"/>|g' \
  -e 's|(<attr name="android:[^"]+") format="[^"]+"|\1|g' -e 's|<attr format="[^"]+" (name="android:)|<attr \1|g' \
  -e 's|"@id/|"@+id/|g' \
  -e 's|<dimen name="([^"]+)">([0-9.]+%)</dimen>|<item type="dimen" format="fraction" name="\1">\2</item>|g' {} +
libraries=()
for res in $(ls -d "$target"/aar/*/res | sort); do libraries+=(-S "$res"); done
packages=com.valnevex.guard:androidx.appcompat:androidx.appcompat.resources:androidx.cardview
packages+=:androidx.constraintlayout.widget:androidx.coordinatorlayout:androidx.core:androidx.drawerlayout
packages+=:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.recyclerview
packages+=:androidx.savedstate:androidx.transition:androidx.viewpager2:com.airbnb.lottie:com.google.android.material
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${libraries[@]}" --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
