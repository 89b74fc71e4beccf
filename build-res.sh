#!/usr/bin/env bash
# Unpacks the AARs' classes and resources, then makes R.java and resources.ap_ with Debian's aapt.
set -e
T=$(realpath -m "${1:-target}")
mkdir -p "$T/classes" "$T/aar-classes" "$T/generated-sources/r" "$T/aar-res"
extra=(); pkgs=()
for a in "$T"/aars/*.aar; do
  [ -f "$a" ] || continue
  n=$(basename "$a" .aar)
  d="$T/aar-res/$n"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then
      case "$n" in
        androidx.test*) (cd "$T/aar-classes" && unzip -q -o "$d/classes.jar") ;;
        *) (cd "$T/classes" && unzip -q -o "$d/classes.jar") ;;
      esac
    fi
  fi
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ] && [[ "$n" == com.android.support* ]]; then
    extra+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs+=("$p")
  fi
done
# Language databases: every src/main/data/<name>.sql, after the shared schema and event rows, becomes $T/gen-data/<name>.sqlite.xz (SQLite, xz-packed);
# the English one also ships as the raw resource voidmoon_en___sqlite_xz.
G="$T/gen-res"; D="$T/gen-data"
mkdir -p "$G/raw" "$D"
for s in src/main/data/*.sql; do
  [ -f "$s" ] || continue
  n=$(basename "$s" .sql)
  if [ ! -f "$D/$n.sqlite.xz" ] || [ "$s" -nt "$D/$n.sqlite.xz" ] || [ src/main/data/schema/voidmoon.sql -nt "$D/$n.sqlite.xz" ] || [ src/main/data/schema/events.sql -nt "$D/$n.sqlite.xz" ]; then
    rm -f "$D/$n.sqlite" "$D/$n.sqlite.xz"
    cat src/main/data/schema/voidmoon.sql src/main/data/schema/events.sql "$s" | sqlite3 -bail "$D/$n.sqlite"
    xz -z -T1 --check=crc64 --lzma2=preset=6,dict=1MiB "$D/$n.sqlite"
  fi
done
cp "$D/voidmoon_en.sqlite.xz" "$G/raw/voidmoon_en___sqlite_xz.xz"
extra+=(-S "$G")
ep=""
if [ ${#pkgs[@]} -gt 0 ]; then ep=$(IFS=:; echo "${pkgs[*]}"); ep=(--extra-packages "$ep"); else ep=(); fi
aapt package -f -m -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res -A src/main/assets "${extra[@]}" --auto-add-overlay -0 xz "${ep[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
