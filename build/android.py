#!/usr/bin/env python3
"""Android part of the Maven build (run by antrun in generate-sources): usage android.py <target dir>

1. Unpacks each AAR's classes.jar (and libs/*.jar) into target/classes (test-only AARs into
   target/test-classes), so kotlinc, javac and Surefire see them.
2. Copies each AAR's res folder, patched where Debian's aapt (v1) cannot read it.
3. Links src/main/AndroidManifest.xml, src/main/res and the AARs' res with aapt into R classes
   (target/generated-sources/r) and the resource package Robolectric loads (target/resources.ap_).
"""
import glob, os, re, shutil, subprocess, sys, zipfile

TARGET = os.path.abspath(sys.argv[1])
ROOT = os.path.dirname(TARGET)
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
RES = os.path.join(ROOT, 'src/main/res')
ASSETS = os.path.join(ROOT, 'src/main/assets')
GEN = os.path.join(TARGET, 'generated-sources/r')
APK = os.path.join(TARGET, 'resources.ap_')
# Packages of the program besides the manifest's whose R the code imports (aapt writes them too).
# Packages with a hand-kept R.java in src/main/java are not listed: their ids come from public.xml.
APP_R_PACKAGES = ["com.selsadex.flutter.flutter_sph_mobile", "com.ps.bt.bt_flutter", "issue", "com.valtalia.enews",
                  "com.selsadex.searchmodule", "com.valtalia.lib.enews", "com.selsadex.tncmodule", "com.selsadex.ldapmodule",
                  "com.selsadex.settingmodule", "com.selsadex.module.helpscreen",
                  "sg.com.selsadex.platform.android.iaplinker",
                  "com.selsadex.parallaxfusewebview", "com.selsadex.gallerymodule", "com.selsadex.pdf",
                  "com.valtalia.bookmark", "sg.com.selsadex.platform.android.epaper",
                  "sg.com.selsadex.platform.android.epaper.ui", "sg.com.selsadex.platform.android.uikit", "app.resources"]  # older screens; bookmark R


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                jar = os.path.join(TARGET, 'aar-tmp.jar')
                with open(jar, 'wb') as f:
                    f.write(z.read(name))
                with zipfile.ZipFile(jar) as j:
                    for entry in j.namelist():
                        if not entry.endswith('/') and not entry.startswith('META-INF/versions/'):
                            j.extract(entry, dest)
                os.remove(jar)


def patch_values(text, lstar):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                  lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
    if 'android:lStar' in text:
        lstar[0] = True
        text = text.replace('name="android:lStar"', 'name="android_lStar"')
    text = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    return text


def copy_res(aar, dest, lstar):
    """Returns (package, has R) for an AAR with resources, else None."""
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        manifest = z.read('AndroidManifest.xml').decode('utf-8', 'replace') if 'AndroidManifest.xml' in names else ''
        package = re.search(r'package="([^"]+)"', manifest)
        rtxt = z.read('R.txt').decode() if 'R.txt' in names else ''
        res = [n for n in names if n.startswith('res/') and not n.endswith('/')]
        if not res or not package:
            return None
        macros = {}
        for n in res:
            if n.startswith('res/values'):
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', z.read(n).decode('utf-8')):
                    macros[m.group(1)] = m.group(2).strip()
        for n in res:
            folder = n.split('/')[1]
            api = re.search(r'-v(\d+)(-|$)', folder)
            if api and int(api.group(1)) >= 30:
                continue
            data = z.read(n)
            if n.endswith('.xml'):
                text = data.decode('utf-8')
                text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], text)
                text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
                if folder.startswith('values'):
                    text = patch_values(text, lstar)
                else:
                    text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
                    text = text.replace('"@id/', '"@+id/')
                data = text.encode('utf-8')
            out = os.path.join(dest, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f:
                f.write(data)
        return package.group(1), bool(rtxt.strip())


def main():
    stamp = os.path.join(TARGET, 'aars/.unpacked')
    res_dirs, packages, lstar = [], [], [False]
    pom_time = os.path.getmtime(os.path.join(ROOT, 'pom.xml'))
    fresh = not os.path.exists(stamp) or os.path.getmtime(stamp) < pom_time
    for kind, classes in (('main', 'classes'), ('test', 'test-classes')):
        for aar in sorted(glob.glob(os.path.join(TARGET, 'aars', kind, '**', '*.aar'), recursive=True)):
            name = os.path.basename(aar)[:-4]
            dest = os.path.join(TARGET, 'aar-res', name)
            if fresh:
                unpack_classes(aar, os.path.join(TARGET, classes))
                shutil.rmtree(dest, ignore_errors=True)
            found = copy_res(aar, dest, lstar) if fresh or os.path.isdir(dest) else None
            if found:
                res_dirs.append(os.path.join(dest, 'res'))
                if found[1] and found[0] not in packages:
                    packages.append(found[0])
    if lstar[0]:
        extra = os.path.join(TARGET, 'aar-res', 'lstar', 'res', 'values')
        os.makedirs(extra, exist_ok=True)
        with open(os.path.join(extra, 'lstar.xml'), 'w') as f:
            f.write('<resources><attr name="android_lStar" format="float"/></resources>\n')
        res_dirs.append(os.path.dirname(extra))
    open(stamp, 'w').close()

    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-I', FRAMEWORK,
           '-J', GEN, '-F', APK, '--extra-packages', ':'.join(packages + APP_R_PACKAGES)]
    if os.path.isdir(RES):
        cmd[-4:-4] = ['-S', RES]
    if os.path.isdir(ASSETS):
        cmd[-4:-4] = ['-A', ASSETS]
    for d in res_dirs:
        cmd += ['-S', d]
    subprocess.run(cmd, check=True)

    config = os.path.join(TARGET, 'test-classes/com/android/tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={MANIFEST}\nandroid_resource_apk={APK}\n'
                'android_custom_package=com.ps.bt\n')


main()
