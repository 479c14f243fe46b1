#!/usr/bin/env python3
"""Gets the build ready for Maven: Maven cannot put Android libraries (.aar) on a class path, and
there is no Android SDK here.

1. Lists the dependency graph, fetches every library whose POM packaging is aar, writes a jar of
   its classes beside it in the local repository (so Maven resolves it as a jar), and unpacks the
   classes of those the graph names as type aar (which Maven leaves off class paths) into
   target/classes.
2. Runs Debian's aapt over src/main/res and every library's res/, which writes the R classes to
   target/generated-sources/r and the resource package target/resources.ap_ that Robolectric reads.
"""
import io, os, re, shutil, subprocess, sys, urllib.request, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
REPO = os.path.expanduser(os.environ.get("M2_REPO", "~/.m2/repository"))
CENTRAL = "https://repo.maven.apache.org/maven2"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
TARGET = os.path.join(ROOT, "target")


def mvn_tree():
    out = os.path.join(TARGET, "dependencies.txt")
    subprocess.run(["mvn", "-q", "-B", "org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree",
                    "-DoutputFile=" + out], cwd=ROOT, check=True)
    nodes = set()
    for line in open(out):
        parts = re.sub(r"^[|+\\\- ]*", "", line.strip()).split(":")
        if len(parts) >= 5:
            nodes.add((parts[0], parts[1], parts[2], parts[-2]))
    return nodes


def folder(g, a, v):
    return os.path.join(REPO, *g.split("."), a, v)


def fetch(g, a, v, ext):
    path = os.path.join(folder(g, a, v), f"{a}-{v}.{ext}")
    if not os.path.exists(path):
        os.makedirs(os.path.dirname(path), exist_ok=True)
        url = f"{CENTRAL}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.{ext}"
        with urllib.request.urlopen(url) as r, open(path + ".part", "wb") as f:
            shutil.copyfileobj(r, f)
        os.replace(path + ".part", path)
    return path


def classes_jar(aar, jar):
    """Writes the classes.jar and libs/*.jar of an AAR as one jar."""
    seen = set()
    with zipfile.ZipFile(aar) as z, zipfile.ZipFile(jar + ".part", "w", zipfile.ZIP_DEFLATED) as out:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                with zipfile.ZipFile(io.BytesIO(z.read(name))) as inner:
                    for entry in inner.namelist():
                        if entry not in seen and not entry.endswith("/"):
                            seen.add(entry)
                            out.writestr(entry, inner.read(entry))
    os.replace(jar + ".part", jar)


def main():
    os.makedirs(TARGET, exist_ok=True)
    classes = os.path.join(TARGET, "classes")
    libs = os.path.join(TARGET, "aar")
    shutil.rmtree(libs, ignore_errors=True)
    nodes = mvn_tree()
    res_dirs, packages = [], []
    for g, a, t, v in sorted(nodes):
        pom = open(fetch(g, a, v, "pom"), encoding="utf-8").read()
        if not re.search(r"<packaging>\s*aar\s*</packaging>", pom):
            continue
        aar = fetch(g, a, v, "aar")
        jar = os.path.join(folder(g, a, v), f"{a}-{v}.jar")
        if not os.path.exists(jar):
            classes_jar(aar, jar)
            with open(os.path.join(folder(g, a, v), "_remote.repositories"), "a") as f:
                f.write(f"{a}-{v}.jar>=\n")
        if t == "aar":
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes)
        unpacked = os.path.join(libs, f"{g}.{a}")
        if os.path.exists(unpacked):
            continue
        with zipfile.ZipFile(aar) as z:
            names = [n for n in z.namelist() if n.startswith("res/") or n in ("R.txt", "AndroidManifest.xml")]
            z.extractall(unpacked, names)
        if os.path.isdir(os.path.join(unpacked, "res")):
            for dirpath, _, files in os.walk(os.path.join(unpacked, "res")):
                for name in files:
                    if dirpath.split(os.sep)[-1].startswith("values") and name.endswith(".xml"):
                        p = os.path.join(dirpath, name)
                        text = open(p, encoding="utf-8").read()
                        # aapt v1 reads ids only in the form <item type="id" .../>; Debian's
                        # framework is API 29 and has no android:lStar (API 31), which only
                        # androidx.core's ColorStateListItem names.
                        fixed = re.sub(r"<id (name=\"[^\"]*\")\s*/>", r'<item type="id" \1/>', text)
                        fixed = fixed.replace('<attr name="android:lStar"/>', "")
                        if fixed != text:
                            open(p, "w", encoding="utf-8").write(fixed)
            res_dirs.append(os.path.join(unpacked, "res"))
        r_txt = os.path.join(unpacked, "R.txt")
        if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
            manifest = open(os.path.join(unpacked, "AndroidManifest.xml"), encoding="utf-8").read()
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    r_dir = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src/main/AndroidManifest.xml"), "-S", os.path.join(ROOT, "src/main/res")]
    for d in res_dirs:
        cmd += ["-S", d]
    cmd += ["--extra-packages", ":".join(sorted(set(packages))), "-I", FRAMEWORK,
            "-J", r_dir, "-F", os.path.join(TARGET, "resources.ap_")]
    subprocess.run(cmd, check=True)


if __name__ == "__main__":
    main()
