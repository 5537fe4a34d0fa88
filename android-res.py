#!/usr/bin/env python3
"""Build step run by Maven (antrun, generate-sources) from the project's root.

Unpacks the AARs that maven-dependency-plugin copied (their classes into target/classes, or target/test-classes
for test-only ones), makes R for the app and each library with Debian's aapt, the resource APK and the merged
manifest that Robolectric reads, and the test_config.properties that points Robolectric at them.
"""
import glob
import os
import re
import shutil
import subprocess
import zipfile

PACKAGE = "mini.ucmini.privatebrowser"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
T = os.path.abspath("target")


def unpack(aar, classes_dir):
    d = os.path.join(T, "aar", os.path.basename(aar)[:-4])
    shutil.rmtree(d, ignore_errors=True)
    zipfile.ZipFile(aar).extractall(d)
    for jar in [os.path.join(d, "classes.jar")] + glob.glob(os.path.join(d, "libs", "*.jar")):
        if os.path.isfile(jar):
            zipfile.ZipFile(jar).extractall(classes_dir)
    return d


def patch_res(res):
    # aapt1 rejects a few forms that aapt2 takes
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        kind = os.path.basename(os.path.dirname(path))
        with open(path, encoding="utf-8") as f:
            text = f.read()
        new = text
        if kind.startswith("values"):
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
        elif kind.startswith("layout"):
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(new)


def main():
    classes = os.path.join(T, "classes")
    test_classes = os.path.join(T, "test-classes")
    for d in (classes, test_classes, os.path.join(T, "generated-sources", "r")):
        os.makedirs(d, exist_ok=True)
    main_aars = sorted(glob.glob(os.path.join(T, "aars-main", "*.aar")))
    names = {os.path.basename(a) for a in main_aars}
    libs = [unpack(a, classes) for a in main_aars]
    for aar in sorted(glob.glob(os.path.join(T, "aars-test", "*.aar"))):
        if os.path.basename(aar) not in names:
            unpack(aar, test_classes)

    app_manifest = open(os.path.join("src", "main", "AndroidManifest.xml"), encoding="utf-8").read()
    res_dirs, packages, parts = [], [], []
    for d in libs:
        manifest = open(os.path.join(d, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        body = re.search(r"<application[^>]*?(?:/>|>(.*?)</application>)", manifest, re.S)
        if body and body.group(1):
            parts += re.findall(r"(<([\w-]+)\b[^>]*?(?:/>|>.*?</\2>))", re.sub(r"<!--.*?-->", "", body.group(1), flags=re.S), re.S)
        res = os.path.join(d, "res")
        if os.path.isdir(res):
            patch_res(res)
            res_dirs.append(res)
        r_txt = os.path.join(d, "R.txt")
        if os.path.isfile(r_txt) and os.path.getsize(r_txt) > 0 and package != PACKAGE:
            packages.append(package)

    # one component declared by several libraries (Firebase's ComponentDiscoveryService) gets all their children
    merged_parts = {}
    for element, tag in parts:
        name = re.search(r'android:name="([^"]+)"', element).group(1)
        inner = re.sub(r"^<[^>]*?/?>|</[\w-]+>$", "", element.strip(), flags=re.S)
        if (tag, name) in merged_parts:
            merged_parts[(tag, name)][1].append(inner)
        else:
            merged_parts[(tag, name)] = (re.match(r"<[^>]*?(?=/?>)", element).group(0), [inner])
    parts = ["%s>%s</%s>" % (head, "".join(inner), tag) for (tag, name), (head, inner) in merged_parts.items()]
    merged = app_manifest.replace("</application>", "\n".join(parts) + "\n    </application>")
    merged = merged.replace("${applicationId}", PACKAGE)
    merged_path = os.path.join(T, "AndroidManifest.xml")
    with open(merged_path, "w", encoding="utf-8") as f:
        f.write(merged)

    apk = os.path.join(T, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", merged_path,
           "-I", FRAMEWORK, "-S", os.path.join("src", "main", "res")]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["-J", os.path.join(T, "generated-sources", "r"), "--custom-package", PACKAGE,
            "--extra-packages", ":".join(sorted(set(packages))), "-F", apk]
    subprocess.run(cmd, check=True)

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (merged_path, apk, PACKAGE))


if __name__ == "__main__":
    main()
