#!/usr/bin/env bash
# Build step called by prepare.sh: cordova-android and the allow-list plugin from npm, the
# project's fork changes (scripts/cordova.patch) applied to the framework sources, and cordova.js
# staged as the asset www/cordova.js. pom.xml compiles the framework and plugin sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/assets/www

# Packed once; unpacked again (and patched) whenever the patch is newer than the last unpack.
for pkg in cordova-android@9.1.0 cordova-plugin-whitelist@1.3.5; do
  name=${pkg%@*}
  tgz=$T/$name-${pkg#*@}.tgz
  [ -f "$tgz" ] || (cd $T && npm pack --silent "$pkg" >/dev/null)
  if [ ! -f $T/$name/.unpacked ] || [ scripts/cordova.patch -nt $T/$name/.unpacked ]; then
    rm -rf $T/$name && mkdir -p $T/$name
    tar xzf "$tgz" -C $T/$name
    [ $name = cordova-android ] && patch -s -p1 -d $T/$name/package < scripts/cordova.patch
    touch $T/$name/.unpacked
  fi
done

cp $T/cordova-android/package/bin/templates/project/assets/www/cordova.js $T/assets/www/cordova.js
