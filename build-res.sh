#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes in target/classes, links the app's
# resources with theirs through Debian's aapt into target/scanner.ap_ and compiles the R classes.
set -e
cd target
res= pkgs=
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
    [ -d "$dir/res" ] || continue
    # aapt1 rejects the <id name="x"/> shorthand
    find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res="$res -S $dir/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
done
rm -rf r && mkdir -p r
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res $res -A ../src/main/assets -J r \
    -F scanner.ap_ --extra-packages "${pkgs#:}"
javac -nowarn -d classes $(find r -name '*.java')
