#!/usr/bin/env python3
"""Makes the app's resource table and R classes with Debian's aapt.

aapt.py <src/main> <unpacked AARs> <target>: links src/main/res before each library's res into
target/aapt/resources.ap_ (assets included), writes the app's R and, from each library's R.txt, that
library's R with the app's values into target/generated-sources/r.
"""
import os, re, shutil, subprocess, sys

main, unpacked, target = sys.argv[1:4]
out = os.path.join(target, "aapt")
gen = os.path.join(target, "generated-sources", "r")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(out, exist_ok=True)
os.makedirs(gen, exist_ok=True)
shutil.copy(os.path.join(main, "AndroidManifest.xml"), out)

libs = sorted(os.listdir(unpacked))
# androidx.core's resources clash with support-compat's: its classes only.
res = [os.path.join(unpacked, l, "res") for l in libs if not l.startswith("androidx.")]
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", os.path.join(out, "AndroidManifest.xml"),
       "-I", "/usr/share/android-framework-res/framework-res.apk",
       "-S", os.path.join(main, "res")]
for r in res:
    if os.path.isdir(r):
        cmd += ["-S", r]
if os.path.isdir(os.path.join(main, "assets")):
    cmd += ["-A", os.path.join(main, "assets")]
cmd += ["-J", gen, "--output-text-symbols", out, "-F", os.path.join(out, "resources.ap_")]
subprocess.run(cmd, check=True)


def symbols(path):
    table = {}
    for line in open(path):
        kind, type_, name, value = line.rstrip("\n").split(" ", 3)
        table[(type_, name)] = (kind, value)
    return table


app = symbols(os.path.join(out, "R.txt"))
packages = {}
for lib in libs:
    rtxt = os.path.join(unpacked, lib, "R.txt")
    manifest = os.path.join(unpacked, lib, "AndroidManifest.xml")
    if not os.path.isfile(rtxt) or os.path.getsize(rtxt) == 0:
        continue
    package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    packages.setdefault(package, {}).update(symbols(rtxt))

for package, table in packages.items():
    types = {}
    for (type_, name), (kind, value) in sorted(table.items()):
        kind, value = app.get((type_, name), (kind, value))
        types.setdefault(type_, []).append("        public static final %s %s = %s;" % (
            kind, name, value.replace("{", "new int[] {") if kind == "int[]" else value))
    folder = os.path.join(gen, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w") as f:
        f.write("package %s;\n\npublic final class R {\n" % package)
        for type_, fields in types.items():
            f.write("    public static final class %s {\n%s\n    }\n" % (type_, "\n".join(fields)))
        f.write("}\n")
