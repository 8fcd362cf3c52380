#!/bin/sh
# Called by Maven at generate-sources (pom.xml): puts the Support Library AARs that
# maven-dependency-plugin copied to target/aar onto the class paths, compiles the app's resources
# with theirs into R and target/resources.ap_ with Debian's aapt, tells Robolectric where that file
# is, and makes the self-signed certificate of the stub config server (stubs/).
# Usage: prepare.sh <project dir> <target dir>
set -e
base=$1
target=$2
aars=$target/aar
res=""
packages=""
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir "$dir"
    (cd "$dir" && jar xf "$aar")
    (cd "$target/classes" && jar xf "$dir/classes.jar")
  fi
  [ -d "$dir/res" ] && res="$res -S $dir/res"
  if [ -s "$dir/R.txt" ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
  fi
done

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "${packages#:}" -F "$target/resources.ap_"
echo "android_resource_apk=$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"

if [ ! -f "$target/stub-trust.p12" ]; then
  host=www.carrier-site.example
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=$host" \
    -ext "SAN=dns:$host" -keystore "$target/stub-server.p12" -storetype PKCS12 -storepass changeit
  keytool -exportcert -alias stub -keystore "$target/stub-server.p12" -storepass changeit -file "$target/stub.cer"
  keytool -importcert -noprompt -alias stub -file "$target/stub.cer" -keystore "$target/stub-trust.p12" \
    -storetype PKCS12 -storepass changeit
fi
