#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, makes their res readable by Debian's aapt (v1),
# and runs aapt: R.java for the app and every library package, and target/res.apk for Robolectric.
set -e
base="$1"; target="$2"; aars="$target/aar"
for aar in "$aars"/main/*.aar "$aars"/test/*.aar; do
  [ -e "$aar" ] || continue
  dir="${aar%.aar}"
  [ -d "$dir" ] && [ "$dir" -nt "$aar" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  [ -d "$dir/res" ] || continue
  # aapt v1 knows neither <id name=".."/> nor a format on an android: attr, and rejects a forward @id.
  find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"( */)?>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e '/<attr name="android:lStar"\/>/d' {} +
  ids=$(grep -rhoE '@\+id/[A-Za-z0-9_]+' "$dir/res" | sed 's#@+id/##' | sort -u)
  mkdir -p "$dir/res/values"
  { echo '<resources>'; for i in $ids; do echo "<item type=\"id\" name=\"$i\"/>"; done; echo '</resources>'; } \
    > "$dir/res/values/aapt1_layout_ids.xml"
done
args=(); pkgs=()
for dir in "$aars"/main/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
mkdir -p "$target/generated-sources/r"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/res.apk" --extra-packages "$extra"
# android:lStar (API 31) is not in framework-res: core's ColorStateListItem reads its own lStar instead.
find "$target/generated-sources/r" -name R.java -exec sed -i -E \
  's/^(\s*)public static final int ColorStateListItem_lStar = ([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' {} +
