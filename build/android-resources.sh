#!/usr/bin/env bash
# Unpacks the app's AARs onto the class path and runs Debian's aapt v1 once: it writes R.java for
# com.dallador and for the libraries whose classes use their R, and target/resources.ap_ for
# Robolectric. Called by Maven (exec-maven-plugin, generate-sources) after dependency:build-classpath
# has written target/aars.txt (runtime AARs, Maven order) and target/test-aars.txt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

# unpack AAR $1 into target/aar/<name>, its jars into class dir $2; prints the unpacked folder
unpack() {
  local aar=$1 classes=$2 dir
  dir="$T/aar/$(basename "$aar" .aar)"
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then
      # what aapt v1 rejects, rewritten in the unpacked copy only
      find "$dir/res" -name '*.xml' -path '*/values*' -exec perl -0pi -e '
        s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
        s{(<attr\b[^>]*>)}{my $t = $1; $t =~ s/\s+format="[^"]*"// if $t =~ /name="android:/; $t}ge;
        s{<dimen name="([^"]+)">([^<]*%)</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
      ' {} +
      find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i 's/="@id\//="@+id\//g' {} +
    fi
    touch "$dir/.unpacked"
  fi
  echo "$dir"
}

res=(-S src/main/res)
assets=()
[ -d src/main/assets ] && assets+=(-A src/main/assets)
packages=()
for aar in $(tr ':' '\n' < "$T/aars.txt"); do
  dir=$(unpack "$aar" "$T/classes")
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ] && assets+=(-A "$dir/assets")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && [ -f "$dir/classes.jar" ] \
      && { unzip -p "$dir/classes.jar" || true; } | grep -aq "${pkg//.//}/R\\$"; then
    packages+=("$pkg")
  fi
done
if [ -s "$T/test-aars.txt" ]; then
  for aar in $(tr ':' '\n' < "$T/test-aars.txt"); do
    unpack "$aar" "$T/test-classes" > /dev/null
  done
fi

extra=$(IFS=:; echo "${packages[*]}")
rm -f "$T/resources.ap_"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${res[@]}" "${assets[@]}" --max-res-version 30 -J "$T/generated-sources/r" \
  ${extra:+--extra-packages "$extra"} -F "$T/resources.ap_" 2>&1 | grep -v 'watch-v20' || true
[ -f "$T/resources.ap_" ] && [ -f "$T/generated-sources/r/com/dallador/R.java" ]
