#!/usr/bin/env python3
# Rebuilds excluded-sources.txt: compiles src/main/java (Kotlin, then Java), drops each file with
# an error, repeats; writes the list to /tmp/it-<ROOT>/excluded.txt. Usage: find-compiling.py ROOT [--try=folder,...]
import os, re, subprocess, sys, shutil
ROOT=os.path.abspath([a for a in sys.argv[1:] if not a.startswith('-')][0] if [a for a in sys.argv[1:] if not a.startswith('-')] else '.')
os.chdir(ROOT)
W='/tmp/it-'+ROOT.strip('/').replace('/','_')
os.makedirs(W,exist_ok=True)
# class path of the pom's compile and runtime dependencies, less the test ones
subprocess.run('mvn -q generate-sources >/dev/null 2>&1; mvn -q dependency:build-classpath -Dmdep.outputFile=%s/cp.txt >/dev/null 2>&1; mvn dependency:tree 2>/dev/null | grep -E ":test$" > %s/testdeps.txt'%(W,W),shell=True)
td=[]
for l in open(W+'/testdeps.txt'):
    g,a=l.strip().split('- ')[-1].split(':')[:2]
    td.append('/'+g.replace('.','/')+'/'+a+'/')
cp=':'.join(j for j in open(W+'/cp.txt').read().strip().split(':') if not any(t in j for t in td))
aj=os.path.expanduser('~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar')
cp=cp+':'+ROOT+'/target/classes'
M2=os.path.expanduser('~/.m2/repository/org/jetbrains/kotlin')
kc=':'.join([f'{M2}/kotlin-compiler/1.9.24/kotlin-compiler-1.9.24.jar',f'{M2}/kotlin-stdlib/1.9.24/kotlin-stdlib-1.9.24.jar',f'{M2}/kotlin-script-runtime/1.9.24/kotlin-script-runtime-1.9.24.jar',f'{M2}/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar',os.path.expanduser('~/.m2/repository/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar'),'/root/.m2/repository/org/jetbrains/annotations/13.0/annotations-13.0.jar'])
def allfiles(d):
    out=[]
    for r,_,fs in os.walk(d):
        for f in fs:
            if f.endswith('.java') or f.endswith('.kt'): out.append(os.path.join(r,f))
    return out
src=[os.path.relpath(f,'src/main/java') for f in allfiles('src/main/java')]
before=set()
for line in open('excluded-sources.txt'):
    line=line.split('#')[0].strip()
    if line: before.add(line.split()[0])
excl={}
# --try=a/b,c/d: start from the list and try to bring back only the files under those folders
tries=[a.split('=',1)[1].split(',') for a in sys.argv[1:] if a.startswith('--try=')]
if tries:
    for f in before:
        if not any(f.startswith(t.rstrip('/')+'/') or f==t for t in tries[0]):
            excl[f]='(kept out)'
reasons={}
for line in open('excluded-sources.txt'):
    if '#' in line and line.split('#')[0].strip():
        reasons[line.split()[0]]=line.split('#',1)[1].strip()
extra=allfiles('stubs')+allfiles('target/generated-sources/r')
def mark(f,msg):
    if f not in excl:
        excl[f]=msg
while True:
    inc=[f for f in src if f not in excl]
    kts=['src/main/java/'+f for f in inc if f.endswith('.kt')]
    javas=['src/main/java/'+f for f in inc if f.endswith('.java')]+[f for f in extra if f.endswith('.java')]
    shutil.rmtree(W+'/kout',ignore_errors=True); shutil.rmtree(W+'/jout',ignore_errors=True)
    bad=0
    if kts:
        open(W+'/kargs','w').write('\n'.join(['-d',W+'/kout','-cp',cp+':'+aj,'-no-stdlib','-no-reflect','-nowarn','-Xno-call-assertions','-Xno-param-assertions','-Xnullability-annotations=@android.annotation:ignore','-jvm-target','17']+kts+javas+[f for f in extra if f.endswith('.kt')]))
        r=subprocess.run(['java','-Xmx4g','-cp',kc,'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler','@'+W+'/kargs'],capture_output=True,text=True)
        for m in re.finditer(r'^(?:.*?)(/work/main/|)src/main/java/(\S+?\.(?:kt|java)):(\d+):(\d+): error: (.*)$',r.stdout+r.stderr,re.M):
            f=m.group(2)
            if f not in excl: bad+=1; mark(f,m.group(5))
        if r.returncode!=0 and bad==0:
            print((r.stdout+r.stderr)[-3000:]); sys.exit(1)
        print('kotlin: excluded',bad,'now',len(excl),flush=True)
        if bad: continue
    open(W+'/jargs','w').write('\n'.join(['-d',W+'/jout','-cp',cp+':'+aj+':'+W+'/kout','-Xmaxerrs','100000','-proc:none','-nowarn','-encoding','UTF-8']+javas))
    r=subprocess.run(['javac','@'+W+'/jargs'],capture_output=True,text=True)
    for m in re.finditer(r'^(?:/work/main/)?src/main/java/(\S+?\.java):(\d+): error: (.*)\n(?:.*\n.*\n\s*(symbol:.*)\n)?',r.stdout+r.stderr,re.M):
        f=m.group(1)
        msg=m.group(3)+((' ('+m.group(4).strip()+')') if m.group(4) and 'cannot find symbol' in m.group(3) else '')
        if f not in excl: bad+=1; mark(f,msg)
    if r.returncode!=0 and bad==0:
        print((r.stdout+r.stderr)[-3000:]); sys.exit(1)
    print('java: excluded',bad,'now',len(excl),flush=True)
    if not bad: break
with open(W+'/excluded.txt','w') as o:
    for f in sorted(excl):
        msg=reasons.get(f,'') if excl[f]=='(kept out)' else (excl[f] or reasons.get(f,''))
        o.write(f'{f}  # {msg}\n')
print('wrote',W+'/excluded.txt'); print('now in the build:',sorted(before-set(excl))); print('NEWLY OUT (was in):',sorted(set(excl)-before)); print('included',len([f for f in src if f not in excl]),'excluded',len(excl))
