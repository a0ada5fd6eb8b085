#!/usr/bin/env python3
"""Developer tool: finds the sources that do not compile yet (javac to a fixpoint over src/main/java,
stubs/ and the generated R) and writes them as the compiler <excludes> of pom.xml, by folder where a
whole folder is out. Run after `mvn -q generate-sources dependency:build-classpath -Dmdep.outputFile=target/cp.txt`."""
import os, re, subprocess
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
cp = 'target/classes:' + open('target/cp.txt').read().strip()
roots = ['src/main/java', 'stubs', 'target/generated-sources/r']
allsrc = subprocess.run(['find'] + [r for r in roots if os.path.isdir(r)] + ['-name', '*.java'],
                        capture_output=True, text=True).stdout.split()
excluded = {f for f in allsrc if re.search(r'\.\d+\.java$', f)}
os.makedirs('target/excludes', exist_ok=True)
while True:
    files = [f for f in allsrc if f not in excluded]
    open('target/excludes/files.txt', 'w').write('\n'.join(files))
    r = subprocess.run(['javac', '-proc:none', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8',
                        '-d', 'target/excludes/out', '-cp', cp, '@target/excludes/files.txt'],
                       capture_output=True, text=True)
    bad = set(re.findall(r'^(\S+\.java):\d+: error', r.stderr, re.M))
    print(len(files), 'files,', len(bad), 'with errors', flush=True)
    if not bad:
        break
    excluded |= bad
rel = lambda f: next(f[len(r) + 1:] for r in roots if f.startswith(r + '/'))
out = {rel(f) for f in excluded}
alls = {rel(f) for f in allsrc}
dirs = {}
for f in alls:
    dirs.setdefault(os.path.dirname(f), set()).add(f)
lines = set()
for f in sorted(out):
    d = os.path.dirname(f)
    lines.add(d + '/*.java' if dirs[d] <= out else f)
pom = open('pom.xml').read()
body = '\n'.join('            <exclude>%s</exclude>' % l for l in sorted(lines))
pom = re.sub(r'(<!-- files not in the build yet: README says why -->).*?(\n\s*</excludes>)',
             lambda m: m.group(1) + '\n' + body + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(len(lines), 'exclude lines,', len(out), 'files out,', len(alls) - len(out), 'in')
