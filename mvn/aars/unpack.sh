#!/bin/bash
# Unpacks each AAR of target/aar: classes.jar and libs/*.jar into target/classes, the rest
# (res/, R.txt, AndroidManifest.xml) into target/unpacked/<group>.<artifact>/.
set -e
target=$1
mkdir -p "$target/classes" "$target/unpacked"
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/unpacked/$name"
    [ "$dir" -nt "$aar" ] && continue
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && unzip -qo "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$target/classes" && unzip -qo "$jar")
    done
done
# No annotation processor of a library is to run on the app's sources.
rm -f "$target/classes/META-INF/services/javax.annotation.processing.Processor"
exit 0
