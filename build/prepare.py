"""Unpacks the AARs that Maven copied to target/aars, links the app's and their resources with
Debian's aapt into target/app.ap_ and writes R for the app and for each library package."""
import glob, os, re, shutil, subprocess, zipfile

T = "target"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
GEN = f"{T}/generated-sources/r"
# Library R classes apart from the app's: only javac reads them.
LIB_GEN = f"{T}/generated-sources/r-libs"

res_dirs, libraries = [], []
for aar in sorted(glob.glob(f"{T}/aars/*.aar")):
    out = aar[:-4]
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in [f"{out}/classes.jar"] + glob.glob(f"{out}/libs/*.jar"):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(f"{T}/classes", [n for n in z.namelist() if not n.startswith("META-INF/")])
    package = re.search(r'package="([^"]+)"', open(f"{out}/AndroidManifest.xml").read()).group(1)
    if os.path.isdir(f"{out}/res"):
        # Three rewrites that Debian's older aapt needs to read these resources.
        for xml in glob.glob(f"{out}/res/*/*.xml"):
            text = open(xml, encoding="utf-8").read()
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'(<attr[^>]*name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
            text = re.sub(r'(<attr[^>]*)format="[^"]*"([^>]*name="android:[^"]+")', r"\1\2", text)
            if "/layout" in xml:
                text = text.replace('"@id/', '"@+id/')
            open(xml, "w", encoding="utf-8").write(text)
        res_dirs.append(f"{out}/res")
    if os.path.exists(f"{out}/R.txt"):
        libraries.append((package, f"{out}/R.txt"))

os.makedirs(f"{T}/r", exist_ok=True)
command = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
           "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK, "-A", "src/main/assets",
           "-F", f"{T}/app.ap_", "--output-text-symbols", f"{T}/r", "-J", f"{T}/r", "-S", "src/main/res"]
for res in res_dirs:
    command += ["-S", res]
subprocess.run(command, check=True)

symbols = {}
for line in open(f"{T}/r/R.txt"):
    kind, type_, name, value = line.rstrip("\n").split(" ", 3)
    symbols[(type_, name)] = (kind, value)


def write_r(package, keys, final, root=GEN):
    types = {}
    for key in keys:
        if key in symbols:
            types.setdefault(key[0], []).append(key[1])
    modifier = "public static final" if final else "public static"
    lines = [f"package {package};", "", "public final class R {"]
    for type_ in sorted(types):
        lines.append(f"    public static final class {type_} {{")
        for name in types[type_]:
            kind, value = symbols[(type_, name)]
            if kind == "int[]":
                value = "{" + value.strip("{} ") + "}"
            lines.append(f"        {modifier} {kind} {name} = {value};")
        lines.append("    }")
    lines.append("}")
    path = f"{root}/{package.replace('.', '/')}/R.java"
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w").write("\n".join(lines) + "\n")


shutil.rmtree(GEN, ignore_errors=True)
shutil.rmtree(LIB_GEN, ignore_errors=True)
write_r("com.mj.second.shear", list(symbols), True)
per_package = {}
for package, r_txt in libraries:
    keys = per_package.setdefault(package, [])
    for line in open(r_txt):
        parts = line.split(" ", 3)
        if len(parts) == 4 and (parts[1], parts[2]) not in keys:
            keys.append((parts[1], parts[2]))
for package, keys in per_package.items():
    if package != "com.mj.second.shear":
        write_r(package, keys, False, LIB_GEN)

root = os.path.abspath(".")
os.makedirs(f"{T}/classes/com/android/tools", exist_ok=True)
with open(f"{T}/classes/com/android/tools/test_config.properties", "w") as config:
    config.write(f"android_merged_manifest={root}/src/main/AndroidManifest.xml\n"
                 f"android_merged_assets={root}/src/main/assets\n"
                 f"android_resource_apk={root}/{T}/app.ap_\n"
                 "android_custom_package=com.mj.second.shear\n")
