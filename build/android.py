#!/usr/bin/env python3
"""Android build step for Maven: unpacks the AARs that maven-dependency-plugin copied to target/aars,
puts their classes on the class path, runs Debian's aapt over the app's and the libraries' resources,
writes R for the app and every library package, and Robolectric's test_config.properties."""
import glob, os, re, shutil, subprocess, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
APP_PACKAGE = "com.live.kingobdsports"
XML_NS = 'xmlns:android="http://schemas.android.com/apk/res/android"'


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x\w+ android:attr/(\w+): flags=0x40000000", out))


def unpack(kind):
    """Unzips each AAR once and copies its jars' classes into the matching classes folder."""
    classes = os.path.join(TARGET, "classes" if kind == "main" else "test-classes")
    libs = []
    for aar in sorted(glob.glob(os.path.join(TARGET, "aars", kind, "*.aar"))):
        out = aar[:-4]
        if not os.path.isdir(out):
            zipfile.ZipFile(aar).extractall(out)
        stamp = os.path.join(classes, ".aar-" + os.path.basename(out))
        if not os.path.exists(stamp):
            for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/MANIFEST")])
            os.makedirs(classes, exist_ok=True)
            open(stamp, "w").close()
        libs.append(out)
    return libs


def fix_values(text, known):
    """Rewrites library values XML into what aapt 10 (API 29) accepts."""
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    # Style items and attrs for android: attributes this framework does not know are dropped.
    text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>',
                  lambda m: m.group(0) if m.group(1) in known else "", text)

    def styleable(m):
        seen, body = set(), m.group(2)

        def attr(a):
            name = re.search(r'name="([^"]+)"', a.group(1)).group(1)
            if name in seen:
                return ""
            seen.add(name)
            if name.startswith("android:"):
                if name[8:] not in known:  # keeps R.styleable indices with a local attr
                    return '<attr name="android_%s"/>' % name[8:]
                return '<attr name="%s"/>' % name
            return a.group(0)
        body = re.sub(r'<attr(\s[^>]*?)/>', attr, body)
        return m.group(1) + body + m.group(3)
    text = re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', styleable, text, flags=re.S)
    return text


def filter_res(src, dst, known):
    macros = {}
    for path in glob.glob(os.path.join(src, "values*", "*.xml")):
        macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding="utf-8").read()))
    for folder in os.listdir(src):
        version = re.search(r"-v(\d+)", folder)
        if version and int(version.group(1)) >= 30:
            continue
        for path in glob.glob(os.path.join(src, folder, "*")):
            out = os.path.join(dst, folder, os.path.basename(path))
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if not path.endswith(".xml"):
                shutil.copy(path, out)
                continue
            text = open(path, encoding="utf-8").read()
            for _ in range(3):  # macros may name other macros
                text = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
            if folder.startswith("values"):
                text = fix_values(text, known)
            else:
                text = re.sub(r'"@id/', '"@+id/', text)
                text = re.sub(r'\s+android:(\w+)="[^"]*"',
                              lambda m: m.group(0) if m.group(1) in known else "", text)
            open(out, "w", encoding="utf-8").write(text)


def read_symbols(path):
    symbols = {}
    for line in open(path):
        kind, rtype, name, value = line.strip().split(" ", 3)
        symbols[(rtype, name)] = (kind, value)
    return symbols


def write_r(package, entries, out_dir):
    types = {}
    for rtype, name, kind, value in entries:
        types.setdefault(rtype, []).append((name, kind, value))
    lines = ["package %s;" % package, "public final class R {"]
    for rtype, fields in sorted(types.items()):
        lines.append("  public static final class %s {" % rtype)
        for name, kind, value in fields:
            lines.append("    public static %s %s = %s;" % (kind, name, value))
        lines.append("  }")
    lines.append("}")
    path = os.path.join(out_dir, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w").write("\n".join(lines) + "\n")


def main():
    known = framework_attrs()
    libs = unpack("main")
    unpack("test")
    res_dirs = [os.path.join(ROOT, "src/main/res")]
    work = os.path.join(TARGET, "res")
    for lib in libs:
        if os.path.isdir(os.path.join(lib, "res")) and os.listdir(os.path.join(lib, "res")):
            dst = os.path.join(work, os.path.basename(lib))
            if not os.path.isdir(dst):
                filter_res(os.path.join(lib, "res"), dst, known)
            res_dirs.append(dst)
    # The local attrs that stand in for newer android: attributes are declared once, here.
    local = set()
    for path in glob.glob(os.path.join(work, "*", "values*", "*.xml")):
        local.update(re.findall(r'<attr name="(android_\w+)"/>', open(path, encoding="utf-8").read()))
    compat = os.path.join(work, "_compat", "values")
    os.makedirs(compat, exist_ok=True)
    with open(os.path.join(compat, "attrs.xml"), "w") as f:
        f.write("<resources>\n%s</resources>\n" % "".join(
            '  <attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>\n'
            % name for name in sorted(local)))
    res_dirs.append(os.path.dirname(compat))
    gen = os.path.join(TARGET, "generated-sources", "r")
    symbols_dir = os.path.join(TARGET, "r-symbols")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    os.makedirs(symbols_dir, exist_ok=True)
    apk = os.path.join(TARGET, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", MANIFEST, "-I", FRAMEWORK, "-J", gen, "-F", apk, "--output-text-symbols", symbols_dir]
    for d in res_dirs:
        cmd += ["-S", d]
    subprocess.run(cmd, check=True)
    app = read_symbols(os.path.join(symbols_dir, "R.txt"))
    packages = {}
    for lib in libs:
        r_txt = os.path.join(lib, "R.txt")
        package = re.search(r'package="([^"]+)"', open(os.path.join(lib, "AndroidManifest.xml")).read())
        if not os.path.exists(r_txt) or not package or package.group(1) == APP_PACKAGE:
            continue
        entries = packages.setdefault(package.group(1), {})
        for key, (kind, value) in read_symbols(r_txt).items():
            default = "{}" if kind == "int[]" else "0"
            entries[key] = (kind, app.get(key, (kind, default))[1])
    for package, entries in packages.items():
        write_r(package, [key + value for key, value in entries.items()], gen)
    config = os.path.join(TARGET, "test-classes", "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n"
                % (apk, MANIFEST, APP_PACKAGE))


if __name__ == "__main__":
    main()
