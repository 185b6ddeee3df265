"""Puts android:lStar (API 31, a stable public id) back into the ColorStateListItem styleable of
each generated R.java: aapt links against API 29, which lacks it, and the AndroidX code reads
R.styleable.ColorStateListItem_android_lStar. Usage: rfix.py <R.java>..."""
import re, sys

STYLEABLE, ATTR, ATTR_ID = 'ColorStateListItem', 'android_lStar', 0x01010647

for path in sys.argv[1:]:
    text = open(path, encoding='utf-8').read()
    m = re.search(r'(public static (?:final )?int\[\] %s = \{)([^}]*)(\};)' % STYLEABLE, text)
    if not m or '%s_%s' % (STYLEABLE, ATTR) in text:
        continue
    ids = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', m.group(2))]
    new_ids = sorted(ids + [ATTR_ID])
    moved = {i: new_ids.index(v) for i, v in enumerate(ids)}
    field = '        public static final int %s_%s = %d;\n' % (STYLEABLE, ATTR, new_ids.index(ATTR_ID))
    text = (text[:m.start(2)] + '\n            ' + ', '.join('0x%08x' % v for v in new_ids) + '\n        '
            + m.group(3) + '\n' + field + text[m.end():])
    text = re.sub(r'(public static (?:final )?int %s_\w+ = )(\d+);' % STYLEABLE,
                  lambda f: '%s%d;' % (f.group(1), moved[int(f.group(2))]), text)
    open(path, 'w', encoding='utf-8').write(text)
