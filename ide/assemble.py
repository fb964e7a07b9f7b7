#!/usr/bin/env python3
"""Lay out the IDE in target/eclipse from what Maven copied (run by the ide module's package phase):
 - target/jars (the Eclipse 4.31 closure from Maven Central) -> plugins/<Bundle-SymbolicName>_<Bundle-Version>.jar;
   jars without OSGi headers that bundles require are wrapped, the Ant jars become the org.apache.ant bundle;
 - target/bundles (the project's bundles) -> plugins/<Bundle-SymbolicName>_<Bundle-Version>/ unpacked, because
   their code reads the bundle root as a folder; each is checked: its Bundle-ClassPath entries exist and its
   packages are exported;
 - configuration/config.ini (explicit osgi.bundles list) and plugin_customization.ini.
"""
import glob, os, re, shutil, sys, zipfile

ROOT = os.path.dirname(os.path.abspath(__file__))
TARGET = os.path.join(ROOT, 'target')
OUT = os.path.join(TARGET, 'eclipse')
PLUG = os.path.join(OUT, 'plugins')
CONF = os.path.join(OUT, 'configuration')

# bundles started at launch, with the start levels of an Eclipse SDK
START = {'org.eclipse.equinox.common': 2, 'org.apache.felix.scr': 2, 'org.eclipse.equinox.event': 2,
         'org.eclipse.core.runtime': 4, 'org.apache.felix.gogo.runtime': 4, 'org.apache.felix.gogo.command': 4,
         'org.apache.felix.gogo.shell': 4, 'org.eclipse.equinox.console': 4}
# the framework and the launcher are not listed in osgi.bundles
SKIP = {'org.eclipse.osgi', 'org.eclipse.equinox.launcher'}
# plain Maven Central jars that Eclipse bundles require by an Orbit symbolic name
WRAP = {'batik-css': 'org.apache.batik.css', 'batik-util': 'org.apache.batik.util',
        'batik-i18n': 'org.apache.batik.i18n', 'batik-constants': 'org.apache.batik.constants',
        'batik-shared-resources': 'org.apache.batik.shared.resources', 'xmlgraphics-commons': 'org.apache.xmlgraphics',
        'xml-apis-ext': 'org.w3c.css.sac', 'commons-logging': 'org.apache.commons.logging'}
ANT = ('ant', 'ant-launcher', 'ant-commons-net')
# Central's builds make imports mandatory that Orbit's had optional
OPTIONAL = {'org.apache.commons.jxpath': {'javax.servlet', 'javax.servlet.http', 'javax.servlet.jsp',
                                          'org.apache.commons.beanutils', 'org.jdom', 'org.jdom.input'}}
PERSPECTIVE = 'com.pridavo.studio.builder.core.perspectives.AudiumBuilderPerspective'


def read_manifest(z):
    try:
        raw = z.read('META-INF/MANIFEST.MF').decode('utf-8', 'replace')
    except KeyError:
        return {}
    raw = raw.replace('\r\n', '\n').replace('\n ', '').split('\n\n')[0]
    return dict((k.strip(), v.strip()) for k, v in (l.split(':', 1) for l in raw.split('\n') if ':' in l))


def split_header(v):
    """Header clauses, split at the commas outside quotes."""
    out, cur, quoted = [], '', False
    for ch in v or '':
        quoted ^= ch == '"'
        if ch == ',' and not quoted:
            out.append(cur.strip()); cur = ''
        else:
            cur += ch
    return [c for c in out + [cur.strip()] if c]


def names(header):
    return [c.split(';')[0].strip() for c in split_header(header)]


def packages(names_in_jar, prefix=''):
    return {n[len(prefix):].rsplit('/', 1)[0].replace('/', '.') for n in names_in_jar
            if n.startswith(prefix) and n.endswith('.class') and '/' in n[len(prefix):]}


def mf_text(headers):
    """Manifest text, lines wrapped at 72 bytes."""
    out = []
    for k, v in headers.items():
        b = f'{k}: {v}'.encode()
        parts = [b[:72]] + [b[i:i + 71] for i in range(72, len(b), 71)]
        out.append('\r\n '.join(p.decode() for p in parts) + '\r\n')
    return ''.join(out) + '\r\n'


def osgi_version(v):
    return '.'.join(str(int(x)) for x in (re.findall(r'\d+', v) + ['0', '0', '0'])[:3])


def stem_version(path):
    m = re.match(r'(.+?)-(\d[^-]*(?:-[^-]+)?)\.jar$', os.path.basename(path))
    return m.groups() if m else (os.path.basename(path)[:-4], '0.0.0')


def wrap(jars, bsn, version, classpath=False):
    """A bundle of plain jars exporting all their packages: inline, or (classpath) as lib/<name>.jar on
    Bundle-ClassPath (Eclipse's ant.core takes the Ant classpath from it and looks for lib/ant.jar)."""
    dest = os.path.join(PLUG, f'{bsn}_{version}.jar')
    pkgs, entries = set(), {}
    for j in jars:
        with zipfile.ZipFile(j) as z:
            pkgs |= packages(z.namelist())
            if not classpath:
                entries.update((n, z.read(n)) for n in z.namelist()
                               if n.upper() != 'META-INF/MANIFEST.MF' and not n.endswith('/'))
    headers = {'Manifest-Version': '1.0', 'Bundle-ManifestVersion': '2', 'Bundle-SymbolicName': bsn,
               'Bundle-Version': version, 'Bundle-Name': f'{bsn} (wrapped Maven Central jars)'}
    if classpath:
        headers['Bundle-ClassPath'] = ','.join(f'lib/{stem_version(j)[0]}.jar' for j in jars)
    else:
        headers['DynamicImport-Package'] = '*'
    if pkgs:
        headers['Export-Package'] = ','.join(f'{p};version="{version}"' for p in sorted(pkgs))
    with zipfile.ZipFile(dest, 'w', zipfile.ZIP_DEFLATED) as out:
        out.writestr('META-INF/MANIFEST.MF', mf_text(headers))
        for j in jars if classpath else []:
            out.write(j, f'lib/{stem_version(j)[0]}.jar')
        for n, data in entries.items():
            out.writestr(n, data)
    return dest


def make_optional(src, dest, optional):
    with zipfile.ZipFile(src) as z, zipfile.ZipFile(dest, 'w', zipfile.ZIP_DEFLATED) as out:
        m = read_manifest(z)
        m['Import-Package'] = ','.join(c + ';resolution:=optional' if c.split(';')[0].strip() in optional else c
                                       for c in split_header(m['Import-Package']))
        out.writestr('META-INF/MANIFEST.MF', mf_text(m))
        for n in z.namelist():
            if n != 'META-INF/MANIFEST.MF' and not n.endswith('/'):
                out.writestr(n, z.read(n))


def project_bundle(jar, errors):
    """Unpack one of the project's bundles and check its manifest against its content."""
    with zipfile.ZipFile(jar) as z:
        m = read_manifest(z)
        bsn = names(m.get('Bundle-SymbolicName'))[0] if m.get('Bundle-SymbolicName') else None
        if not bsn:
            errors.append(f'{os.path.basename(jar)}: no Bundle-SymbolicName'); return None, None
        dest = os.path.join(PLUG, f'{bsn}_{m.get("Bundle-Version", "0.0.0")}')
        z.extractall(dest)
        listed = z.namelist()
    classpath = names(m.get('Bundle-ClassPath', '.'))
    missing = [e for e in classpath if e != '.' and not os.path.exists(os.path.join(dest, e))]
    if missing:
        errors.append(f'{bsn}: Bundle-ClassPath entries missing from the bundle: {", ".join(missing)}')
    exported = set(names(m.get('Export-Package')))
    roots = {'.'.join(p.split('.')[:2]) for p in exported}
    unexported = sorted(p for p in packages(listed) if '.'.join(p.split('.')[:2]) in roots and p not in exported)
    if unexported:
        errors.append(f'{bsn}: packages missing from Export-Package of its META-INF/MANIFEST.MF: {", ".join(unexported)}')
    return bsn, dest


def main():
    shutil.rmtree(PLUG, ignore_errors=True)
    os.makedirs(PLUG)
    os.makedirs(CONF, exist_ok=True)
    entries, ant, errors, report = [], [], [], {'wrapped': [], 'left out': []}
    for j in sorted(glob.glob(os.path.join(TARGET, 'jars', '*.jar'))):
        base = os.path.basename(j)
        stem, version = stem_version(j)
        with zipfile.ZipFile(j) as z:
            m = read_manifest(z)
        bsn = names(m['Bundle-SymbolicName'])[0] if m.get('Bundle-SymbolicName') else None
        if not bsn:
            if stem in ANT:
                ant.append(j)
            elif stem in WRAP:
                entries.append((WRAP[stem], os.path.basename(wrap([j], WRAP[stem], osgi_version(version))), False))
                report['wrapped'].append(base)
            else:
                report['left out'].append(base)
            continue
        dest = os.path.join(PLUG, f'{bsn}_{m.get("Bundle-Version", "0.0.0")}.jar')
        if bsn in OPTIONAL:
            make_optional(j, dest, OPTIONAL[bsn])
        else:
            shutil.copy(j, dest)
        entries.append((bsn, os.path.basename(dest), 'Fragment-Host' in m))
    if ant:
        version = osgi_version(stem_version(ant[0])[1])
        entries.append(('org.apache.ant', os.path.basename(wrap(ant, 'org.apache.ant', version, True)), False))
    for j in sorted(glob.glob(os.path.join(TARGET, 'bundles', '*.jar'))):
        bsn, dest = project_bundle(j, errors)
        if bsn:
            entries.append((bsn, os.path.basename(dest), False))
    lines = [(b, f'reference:file:{f}' + (f'@{START[b]}:start' if b in START and not frag else ''))
             for b, f, frag in sorted(entries) if b not in SKIP]
    # configuration/: the IDE; configuration-tests/: the IDE with the test aids (bundles named *.tests)
    for conf, test_aids in ((CONF, False), (CONF + '-tests', True)):
        os.makedirs(conf, exist_ok=True)
        with open(os.path.join(conf, 'config.ini'), 'w') as f:
            f.write('# written by ide/assemble.py\n'
                    'osgi.bundles=' + ',\\\n  '.join(l for b, l in lines if test_aids or not b.endswith('.tests')) + '\n'
                    'osgi.bundles.defaultStartLevel=4\n'
                    'eclipse.application=org.eclipse.ui.ide.workbench\n'
                    'eclipse.ignoreApp=false\n'
                    'osgi.checkConfiguration=true\n'
                    'osgi.requiredJavaVersion=17\n')
    with open(os.path.join(OUT, 'plugin_customization.ini'), 'w') as f:
        f.write(f'org.eclipse.ui/defaultPerspectiveId={PERSPECTIVE}\n')
    print(f'{len(lines)} bundles in {PLUG}; wrapped: {", ".join(report["wrapped"])}; '
          f'left out (no OSGi headers): {", ".join(report["left out"]) or "none"}')
    if errors:
        print('\n'.join('ERROR ' + e for e in errors), file=sys.stderr)
        sys.exit(1)


if __name__ == '__main__':
    main()
