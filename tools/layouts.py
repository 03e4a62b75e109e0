#!/usr/bin/env python3
"""Lists layouts whose views have no order: a LinearLayout of two or more views with no orientation,
a view that fills a LinearLayout's direction ahead of others, and three or more views with no place
in a FrameLayout, RelativeLayout or ConstraintLayout. Each finding is a place to look at, not yet a fault:
an overlay or bars that share one slot lie on each other on purpose. Usage: tools/layouts.py [res/layout dir]"""
import os, sys, xml.etree.ElementTree as ET
A = '{http://schemas.android.com/apk/res/android}'
APP = '{http://schemas.android.com/apk/res-auto}'
def short(tag): return tag.split('.')[-1]
LINEAR = ('LinearLayout', 'RadioGroup', 'TableRow', 'LinearLayoutCompat', 'TableLayout')
FRAME = ('FrameLayout', 'ScrollView', 'NestedScrollView', 'CardView', 'CoordinatorLayout', 'HorizontalScrollView')
REL = ('RelativeLayout', 'PercentRelativeLayout')
RELPLACE = ('layout_below', 'layout_above', 'layout_toLeftOf', 'layout_toRightOf', 'layout_toStartOf', 'layout_toEndOf',
            'layout_alignParentTop', 'layout_alignParentBottom', 'layout_alignParentLeft', 'layout_alignParentRight',
            'layout_alignParentStart', 'layout_alignParentEnd', 'layout_centerInParent', 'layout_centerVertical',
            'layout_centerHorizontal', 'layout_alignTop', 'layout_alignBottom', 'layout_alignLeft', 'layout_alignRight',
            'layout_alignStart', 'layout_alignEnd', 'layout_alignBaseline')
def visible(e): return e.get(A + 'visibility') not in ('gone',) and short(e.tag) not in ('requestFocus', 'tag')
def check(path):
    out = []
    root = ET.parse(path).getroot()
    def walk(e):
        kids = [k for k in e if short(k.tag) == 'include' or visible(k) and short(k.tag) not in ('merge', 'ViewStub')]
        t = short(e.tag)
        ident = e.get(A + 'id', '')
        if t in LINEAR and len(kids) >= 2:
            o = e.get(A + 'orientation')
            if o is None and t not in ('TableLayout', 'RadioGroup'):
                out.append('no orientation: %s %s (%d views)' % (t, ident, len(kids)))
            o = o or ('vertical' if t in ('TableLayout', 'RadioGroup') else 'horizontal')
            dim = A + ('layout_width' if o == 'horizontal' else 'layout_height')
            for i, k in enumerate(kids[:-1]):
                if k.get(dim) in ('match_parent', 'fill_parent') and not k.get(A + 'layout_weight'):
                    out.append('fills %s ahead of %d more: %s %s in %s %s' % (o, len(kids) - i - 1, short(k.tag), k.get(A + 'id', ''), t, ident))
                    break
        if t in FRAME + REL or t.endswith('ConstraintLayout'):
            loose = []
            for k in kids:
                if t in FRAME: placed = k.get(A + 'layout_gravity') or any(k.get(A + m) for m in ('layout_marginTop', 'layout_marginBottom', 'layout_marginStart', 'layout_marginLeft')) or k.get(APP + 'layout_behavior')
                elif t in REL: placed = any(k.get(A + a) for a in RELPLACE + ('layout_marginStart', 'layout_marginLeft'))
                else: placed = any(n.startswith(APP + 'layout_constraint') and 'Dimension' not in n and 'Ratio' not in n for n in k.keys())
                if not placed: loose.append(k)
            if len(loose) >= 3:
                out.append('%d views with no place in %s %s: %s' % (len(loose), t, ident, ', '.join(short(k.tag) + ' ' + k.get(A + 'id', '') for k in loose)))
        for k in e: walk(k)
    walk(root)
    return out
d = sys.argv[1] if len(sys.argv) > 1 else 'src/main/res/layout'
n = 0
for f in sorted(os.listdir(d)):
    if not f.endswith('.xml'): continue
    for line in check(os.path.join(d, f)):
        print('%s: %s' % (f[:-4], line)); n += 1
print('%d findings' % n, file=sys.stderr)
