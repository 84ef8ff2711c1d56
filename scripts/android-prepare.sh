#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar-files (classes into target/classes, test AARs into
# target/test-libs, which surefire adds to the test class path), then runs Debian's aapt on the app's and the libraries' resources: it writes the
# R classes to target/generated-sources/r and the resources apk that Robolectric reads to target/resources.ap_.
set -euo pipefail
framework_res=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-libs $t/aars $t/generated-sources/r

if [ ! -f $t/aars/.done ] || [ pom.xml -nt $t/aars/.done ]; then
  for aar in $t/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    out=$t/classes
    case "$name" in androidx.test*) out=$t/test-libs ;; esac
    rm -rf "$t/aars/$name" && mkdir -p "$t/aars/$name"
    unzip -qo "$aar" -d "$t/aars/$name"
    for jar in "$t/aars/$name"/classes.jar "$t/aars/$name"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
  done
  rm -rf $t/classes/META-INF $t/test-libs/META-INF
  # basement 15.0.1: only the classes that basement 8.4.0 lacks (play-services-tasks 15.0.1 needs them)
  rm -rf $t/aar-extra/x && mkdir -p $t/aar-extra/x
  unzip -qo $t/aar-extra/play-services-basement-15.0.1.aar classes.jar -d $t/aar-extra/x
  unzip -qo $t/aar-extra/x/classes.jar -d $t/aar-extra/x/classes
  cp -rn $t/aar-extra/x/classes/. $t/classes/
  touch $t/aars/.done
fi

res_args=(-S src/main/res)
for d in $t/aars/*/res; do
  case "$d" in */androidx.test*) continue ;; esac
  [ -n "$(ls -A "$d" 2>/dev/null)" ] && res_args+=(-S "$d")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=android.support.compat:android.support.coordinatorlayout:android.support.design:android.support.mediacompat
extra=$extra:android.support.transition:android.support.v7.appcompat:android.support.v7.cardview
extra=$extra:android.support.v7.recyclerview:com.daimajia.slider.library:com.google.android.gms
extra=$extra:com.ms.square.android.expandabletextview
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
  "${res_args[@]}" "${assets[@]}" -J $t/generated-sources/r --extra-packages $extra -F $t/resources.ap_
