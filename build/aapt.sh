#!/usr/bin/env bash
# Resource step of the build (run by Maven in generate-sources): unpacks each AAR that
# maven-dependency-plugin copied to target/aar, puts its classes where javac and the tests see
# them, and runs Debian's aapt once over the app's res/ and every AAR's res/ to make R for each
# package and the resources apk that Robolectric loads.
set -euo pipefail
target=${1:-target}
aar=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r"
res_args=() packages=com.lorlavan.tpvvinapplibrary
for file in "$aar"/*.aar; do
  name=$(basename "$file" .aar)
  dir=$aar/$name
  if [ ! -e "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$file" -d "$dir"
    # aapt v1 does not know the aapt2 form <id name="x"/>
    [ -d "$dir/res" ] && grep -rlZ '<id name=' "$dir/res" | xargs -0 -r sed -i 's/<id name=/<item type="id" name=/g' || true
    # the test monitor goes on the test class path only
    [ "$name" = monitor ] || unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
    touch "$dir/.unpacked"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ "$name" != monitor ]; then
    res_args+=(-S "$dir/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_args[@]}" --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
# The first commit's com/taldeno/recargasuma/R.java is excluded from javac by path, which would also exclude
# the generated one: the R classes (constants only) are compiled here.
find "$target/generated-sources/r" -name R.java -print0 | xargs -0 javac -nowarn --release 17 -d "$target/classes"
