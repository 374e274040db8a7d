#!/bin/bash
# Unpacks the AARs that Maven copied (classes into the classes folder, res/ for aapt), then makes
# com.lannonex.ltr.R (and the R classes of the AARs whose resources are linked) and the resource package
# that Robolectric reads, with Debian's aapt, and writes the test config that points Robolectric at them.
set -euo pipefail
out="$1"; root="$(cd "$(dirname "$0")/.." && pwd)"
python3 - "$out" <<'PY'
import sys, zipfile, io, os, glob
out = sys.argv[1]
for aar in glob.glob(out + "/aar/*.aar"):
    d = aar[:-4]
    if os.path.isdir(d):
        continue
    with zipfile.ZipFile(aar) as z:
        z.extractall(d, [n for n in z.namelist() if n.startswith("res/") or n == "AndroidManifest.xml"])
        if "classes.jar" in z.namelist():
            with zipfile.ZipFile(io.BytesIO(z.read("classes.jar"))) as c:
                c.extractall(out + "/classes", [n for n in c.namelist() if n.endswith(".class")])
PY
res=(-S "$root/src/main/res"); pkgs=()
for d in "$out"/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
  -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.lannonex.ltr
PROPS
