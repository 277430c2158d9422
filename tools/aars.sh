#!/usr/bin/env bash
# Build step (exec-maven-plugin, generate-sources): unpacks each AAR that maven-dependency-plugin
# copied to target/aars into target/classes, then builds R and target/resources.ap_ with Debian's
# aapt from src/main/res and the AARs' res folders.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar"
mkdir -p "$T/aar" "$T/classes" "$T/test-aar-classes" "$T/generated-sources/r"
res=()
pkgs=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  unzip -qo "$aar" -d "$dir"
  jars=("$dir"/classes.jar "$dir"/libs/*.jar)
  if [ "$name" = com.alibaba.arouter-api ]; then
    # ARouter calls the support library; rewrite those calls to AndroidX as Jetifier would.
    java -cp "$T/tools/*" org.pantsbuild.jarjar.Main process tools/jetifier.rules "$dir/classes.jar" "$dir/classes-x.jar"
    jars=("$dir/classes-x.jar")
  fi
  # Robolectric's own AARs (androidx.test) belong to the tests' class path only.
  out="$T/classes"; case "$name" in androidx.test.*) out="$T/test-aar-classes";; esac
  for jar in "${jars[@]}"; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
  done
  # support-fragment is only there for ARouter's route processor: its resources stay out.
  if [ "$name" != com.android.support.support-fragment ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # This aapt rejects <id name="x"/>, a format on android: attributes and @id/ before its @+id/:
    # rewrite those in the unpacked copy.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -f "$T"/{classes,test-aar-classes}/META-INF/{MANIFEST.MF,*.SF,*.RSA,*.DSA}
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
