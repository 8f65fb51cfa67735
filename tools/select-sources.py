#!/usr/bin/env python3
"""Copy the sources that the build compiles into one tree:
  select-sources.py SRC_DIR LIST OUT_DIR
Every file under SRC_DIR is copied (hard-linked) to OUT_DIR unless a pattern in LIST matches its
path relative to SRC_DIR (fnmatch; '*' also matches '/'). LIST holds one pattern a line; text
after '#' is a comment (the reason stands in the comment heading each group). A pattern that starts
with '!' takes matching files back in; the last pattern that matches a file decides."""
import fnmatch, os, shutil, sys

src, listing, out = sys.argv[1:4]
patterns = []
for line in open(listing, encoding="utf-8"):
    line = line.split("#", 1)[0].strip()
    if line:
        patterns.append(line)
used = set()
shutil.rmtree(out, ignore_errors=True)
kept = left = 0
for root, _, files in os.walk(src):
    for name in files:
        rel = os.path.relpath(os.path.join(root, name), src)
        hits = [p for p in patterns if fnmatch.fnmatchcase(rel, p.lstrip("!"))]
        used.update(hits)
        if hits and not hits[-1].startswith("!"):
            left += 1
            continue
        dst = os.path.join(out, rel)
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        try:
            os.link(os.path.join(root, name), dst)
        except OSError:
            shutil.copy2(os.path.join(root, name), dst)
        kept += 1
for p in patterns:
    if p not in used:
        print(f"select-sources: WARNING: {p} matches no file")
print(f"select-sources: {kept} files compiled, {left} left out")
