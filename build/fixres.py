"""Makes a copy of an AAR's res/ readable for Debian's aapt (API 29 framework): drops framework
attributes that API 29 lacks, inlines <macro> values, writes <id> as <item type="id"> and drops the
format of redeclared android: attributes. Usage: fixres.py <known-android-resources-file> <res-dir>"""
import os, re, sys

resources = set(open(sys.argv[1]).read().split())
known = {r[5:] for r in resources if r.startswith('attr/')}
PLACEHOLDER = {'color': '#ff808080', 'dimen': '0dp'}
root = sys.argv[2]

def framework_ref(m):
    kind, name = m.group(1), m.group(2)
    return m.group(0) if kind + '/' + name in resources else PLACEHOLDER.get(kind, '@null')

files = []
for d, _, names in os.walk(root):
    files += [os.path.join(d, n) for n in names if n.endswith('.xml')]

macros = {}
for f in files:
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
        macros[name] = value.strip()

for f in files:
    text = open(f, encoding='utf-8').read()
    new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    new = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), new)
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
    new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
    # attributes, style items and styleable entries that name unknown framework attributes
    new = re.sub(r'\s+android:([A-Za-z_]+)="[^"]*"', lambda m: m.group(0) if m.group(1) in known or m.group(1) in ('id',) else '', new)
    new = re.sub(r'\s*<item name="android:([A-Za-z_]+)"[^>]*>[^<]*</item>', lambda m: m.group(0) if m.group(1) in known else '', new)
    new = re.sub(r'<attr name="android:([A-Za-z_]+)"\s*/>', lambda m: m.group(0) if m.group(1) in known else '', new)
    new = re.sub(r'\?android:attr/([A-Za-z_]+)', lambda m: m.group(0) if m.group(1) in known else '@null', new)
    new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
    new = re.sub(r'@android:([a-z]+)/([A-Za-z0-9_.]+)', framework_ref, new)
    if '/layout' in f:
        new = re.sub(r'"@id/', '"@+id/', new)
    if new != text:
        open(f, 'w', encoding='utf-8').write(new)
