#!/usr/bin/env bash
# Run by Maven at generate-sources: puts the AARs' classes on the class path and links the app's,
# Capacitor's ($1) and the AARs' resources with aapt2 into R classes and the resources that
# Robolectric loads.
set -euo pipefail
cd target
rm -rf res generated-sources/r
mkdir -p res generated-sources/r
resources=()
packages=(com.getcapacitor.android)

# Unzips an AAR ($1) into res/ and its classes into a folder ($2).
unpack() {
    dir="res/$(basename "$1" .aar)"
    unzip -qo "$1" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" '*.class' -d "$2"; fi
}

compile() {
    aapt2 compile --dir "$1" -o "res/${#resources[@]}.zip"
    resources+=(-R "res/${#resources[@]}.zip")
}

for aar in aar/main/*.aar; do
    unpack "$aar" classes
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
    if [ -d "$dir/res" ]; then compile "$dir/res"; fi
done
for aar in aar/test/*.aar; do unpack "$aar" test-classes; done
compile "$1/res"
compile ../src/main/res
aapt2 link -o res/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
    --manifest ../src/main/AndroidManifest.xml --auto-add-overlay "${resources[@]}" \
    -A ../src/main/assets -A "$1/assets" \
    --java generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")"
