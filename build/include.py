#!/usr/bin/env python3
"""Brings files into the build: removes them from build/excluded.txt.
usage: python3 build/include.py <path under src/main/java, file or folder> ...
The list is rewritten with one `dir/**` line for a folder whose files are all left out."""
import fnmatch, os, sys

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
SRC = os.path.join(ROOT, 'src/main/java')
LIST = os.path.join(ROOT, 'build/excluded.txt')


def matches(path, pattern):
    if pattern.endswith('/**'):
        return path.startswith(pattern[:-2])
    return fnmatch.fnmatchcase(path, pattern)


files = sorted(os.path.relpath(os.path.join(d, f), SRC) for d, _, fs in os.walk(SRC) for f in fs)
patterns = [l.strip() for l in open(LIST) if l.strip()]
excluded = {f for f in files if any(matches(f, p) for p in patterns)}
for arg in sys.argv[1:]:
    arg = arg.rstrip('/')
    excluded -= {f for f in excluded if f == arg or f.startswith(arg + '/')}

folders = {}
for f in files:
    parts = f.split('/')[:-1]
    for i in range(1, len(parts) + 1):
        folders.setdefault('/'.join(parts[:i]), []).append(f)
whole = {d for d, fs in folders.items() if all(f in excluded for f in fs)}
out, seen = [], set()
for f in sorted(excluded):
    parts = f.split('/')[:-1]
    top = next(('/'.join(parts[:i]) for i in range(1, len(parts) + 1) if '/'.join(parts[:i]) in whole), None)
    if top is None:
        out.append(f)
    elif top not in seen:
        seen.add(top)
        out.append(top + '/**')
open(LIST, 'w').write('\n'.join(out) + '\n')
print(f'{len(files) - len(excluded)} of {len(files)} files in the build')
