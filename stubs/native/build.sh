#!/bin/sh
# Builds the native stand-ins libemlivenative.so and libmedialib.so into the directory given as $1
# (default: target/native). Needs gcc, a JDK (JAVA_HOME or the javac on PATH) and libmp3lame-dev.
set -e
OUT=${1:-target/native}
DIR=$(cd "$(dirname "$0")" && pwd)
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$OUT/libemlivenative.so" "$DIR/emlivenative.c" -lmp3lame -lpthread
gcc -shared -fPIC -O2 -o "$OUT/libmedialib.so" "$DIR/medialib.c"
