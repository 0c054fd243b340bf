#!/usr/bin/env bash
# Android build steps Maven has no plugin for; called by pom.xml (exec-maven-plugin, generate-sources).
#  1. unpack the AARs copied by maven-dependency-plugin: classes.jar and libs/*.jar of the app's AARs
#     into target/classes, of Robolectric's own AARs into target/test-classes; res kept for aapt
#  2. aapt: R classes (app R in com.zalneren.novelreading + the R of every library with resources)
#     and target/resources.ap_ (compiled resources + assets, read by Robolectric)
#  3. aidl: one call per .aidl file
#  4. com/android/tools/test_config.properties for Robolectric on the test class path
# Needs the Debian packages aapt, aidl, android-framework-res, unzip.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$(pwd)
T=$ROOT/target
GEN=$T/generated-sources
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_R_PACKAGE=com.zalneren.novelreading
RES=${APP_RES_DIR:-src/main/res}
MANIFEST=${APP_MANIFEST:-src/main/AndroidManifest.xml}

for tool in aapt aidl unzip; do
  command -v $tool >/dev/null || { echo "android-gen: '$tool' missing (apt-get install aapt aidl android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "android-gen: $FRAMEWORK missing (apt-get install android-framework-res)" >&2; exit 1; }

mkdir -p "$T/classes" "$T/test-classes" "$T/aars/x" "$GEN/r" "$GEN/aidl"

# copy files from $1 to $2 only where they differ (keeps timestamps stable for incremental compiles),
# and drop files in $2 that $1 no longer has
sync_dir() {
  local src=$1 dst=$2 f
  mkdir -p "$dst"
  (cd "$src" && find . -type f) | while IFS= read -r f; do
    if ! cmp -s "$src/$f" "$dst/$f"; then mkdir -p "$(dirname "$dst/$f")"; cp "$src/$f" "$dst/$f"; fi
  done
  (cd "$dst" && find . -type f) | while IFS= read -r f; do
    [ -f "$src/$f" ] || rm -f "$dst/$f"
  done
}

# ---- 1. AARs
RES_ARGS=()
EXTRA=()
shopt -s nullglob
for aar in "$T"/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aars/x/$name
  if [ -f "$T/aars/main/$name.aar" ]; then dest=$T/classes; main=1; else dest=$T/test-classes; main=0; fi
  stamp=$dir/.unpacked-$(basename "$dest")
  if [ ! -f "$stamp" ] || [ "$aar" -nt "$stamp" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # exit 11: nothing to extract (a classes.jar holding only META-INF)
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest" || [ $? = 11 ]; fi
    done
    touch "$stamp"
  fi
  if [ $main = 1 ]; then
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
      pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
      case "$pkg" in
        ""|$APP_R_PACKAGE|com.quwai.novelreading) ;;
        *) EXTRA+=("$pkg") ;;
      esac
    fi
  fi
done

# ---- 2. aapt
if [ ! -f "$MANIFEST" ]; then echo "android-gen: $MANIFEST missing" >&2; exit 1; fi
APP_RES=()
[ -d "$RES" ] && APP_RES=(-S "$RES")
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
EXTRA_ARG=()
if [ ${#EXTRA[@]} -gt 0 ]; then EXTRA_ARG=(--extra-packages "$(IFS=:; echo "${EXTRA[*]}")"); fi
rm -rf "$T/r-tmp"; mkdir -p "$T/r-tmp"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${APP_RES[@]}" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" \
  -J "$T/r-tmp" \
  --custom-package "$APP_R_PACKAGE" "${EXTRA_ARG[@]}" \
  -F "$T/resources.ap_.tmp"
mv -f "$T/resources.ap_.tmp" "$T/resources.ap_"
# never generate the checked-in BuildConfig
find "$T/r-tmp" -name BuildConfig.java -delete
sync_dir "$T/r-tmp" "$GEN/r"

# ---- 3. aidl
rm -rf "$T/aidl-tmp"; mkdir -p "$T/aidl-tmp"
if [ -d src/main/aidl ]; then
  find src/main/aidl -name '*.aidl' | sort | while IFS= read -r f; do
    aidl -I src/main/aidl -o "$T/aidl-tmp" "$f"
  done
fi
sync_dir "$T/aidl-tmp" "$GEN/aidl"

# ---- 4. Robolectric test config
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$ROOT/$MANIFEST
android_custom_package=$APP_R_PACKAGE
EOF
echo "android-gen: R (+ ${#EXTRA[@]} library packages), resources.ap_, aidl done"
