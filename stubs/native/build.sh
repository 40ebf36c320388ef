#!/bin/sh
# Builds the licence-library stand-in (JNICommonClientLicensingInterface.c, which always refuses)
# into <outputDir>/libJNICommonClientLicensingInterface.so. Point the JVM at it with
# -Djava.library.path=<outputDir>.
#
# Usage: stubs/native/build.sh [outputDir]   (default: stubs/native/target)
# jni.h comes from $JAVA_HOME, or else from the JDK that holds the javac on the PATH.
set -eu

here=$(cd "$(dirname "$0")" && pwd)
out=${1:-"$here/target"}

if [ -n "${JAVA_HOME:-}" ] && [ -f "$JAVA_HOME/include/jni.h" ]; then
    jdk=$JAVA_HOME
else
    javac_path=$(command -v javac) || { echo "build.sh: no JAVA_HOME and no javac on the PATH" >&2; exit 1; }
    jdk=$(dirname "$(dirname "$(readlink -f "$javac_path")")")
fi
if [ ! -f "$jdk/include/jni.h" ]; then
    echo "build.sh: no jni.h under $jdk/include" >&2
    exit 1
fi

mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall \
    -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$out/libJNICommonClientLicensingInterface.so" \
    "$here/JNICommonClientLicensingInterface.c"
echo "$out/libJNICommonClientLicensingInterface.so"
