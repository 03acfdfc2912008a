#!/usr/bin/env python3
"""Build step that Maven runs after copy-dependencies: Maven puts no AAR on a class path, so this
unpacks the classes of each AAR in target/aar/main into target/classes and of each one in
target/aar/test into target/test-classes, then runs aapt on the app's and the libraries' resources
to make R.java (app and library packages) and the resources apk, with the assets, that Robolectric
loads."""
import io
import os
import re
import subprocess
import sys
import zipfile

target = sys.argv[1]
res_dirs, packages = [], []
for scope, out in (('main', 'classes'), ('test', 'test-classes')):
    folder = os.path.join(target, 'aar', scope)
    for name in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
        with zipfile.ZipFile(os.path.join(folder, name)) as aar:
            entries = aar.namelist()
            for entry in entries:
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    zipfile.ZipFile(io.BytesIO(aar.read(entry))).extractall(os.path.join(target, out))
            res = [e for e in entries if e.startswith('res/') and not e.endswith('/')]
            if scope == 'main' and res:
                folder_res = os.path.join(target, 'aar-res', name[:-len('.aar')])
                aar.extractall(folder_res, res)
                res_dirs += ['-S', os.path.join(folder_res, 'res')]
                packages.append(re.search(rb'package="([^"]+)"', aar.read('AndroidManifest.xml')).group(1).decode())

generated = os.path.join(target, 'generated-sources', 'r')
os.makedirs(generated, exist_ok=True)
subprocess.run(['aapt', 'package', '-f', '-m', '--auto-add-overlay',
                '-M', 'src/main/AndroidManifest.xml', '-S', 'src/main/res', *res_dirs,
                '-A', 'src/main/assets',
                '-I', '/usr/share/android-framework-res/framework-res.apk',
                '-J', generated, '--extra-packages', ':'.join(packages),
                '-F', os.path.join(target, 'resources.ap_')], check=True)
