// Android build steps that Maven lacks, run by gmavenplus before the sources compile:
// 1. each resolved AAR is unpacked and stands on the class path as its classes.jar;
// 2. the AARs' and the app's resources are compiled and linked by aapt2 into resources.ap_;
// 3. R classes are written for the app package (all symbols) and for every library package
//    (its own symbols with the linked ids), added to the sources;
// 4. Robolectric's test_config.properties points at the manifest and the linked resources.
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def target = new File(project.build.directory)
def base = project.basedir
def aapt2 = 'aapt2'
def frameworkRes = project.properties['framework.res']

def run(List<String> command) {
    def process = command.execute()
    def out = new StringBuilder()
    process.waitForProcessOutput(out, out)
    if (process.exitValue() != 0) throw new IllegalStateException("${command.take(3).join(' ')} failed:\n$out")
}

def packageOf(File manifest) { (manifest.text =~ /package="([^"]+)"/)[0][1] }

def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.extension = 'jar'
jarHandler.language = 'java'
jarHandler.addedToClasspath = true

// 1. AARs
def libraries = []
project.artifacts.findAll { it.type == 'aar' }.each { artifact ->
    def dir = new File(target, "aar/${artifact.groupId}-${artifact.artifactId}-${artifact.version}")
    if (!new File(dir, 'AndroidManifest.xml').exists()) {
        dir.mkdirs()
        ant.unzip(src: artifact.file, dest: dir)
    }
    def classes = new File(dir, 'classes.jar')
    def libs = new File(dir, 'libs')
    if (libs.isDirectory() && libs.listFiles().any { it.name.endsWith('.jar') }) {
        def merged = new File(dir, 'classes-merged.jar')
        if (!merged.exists()) {
            ant.jar(destfile: merged, duplicate: 'preserve') {
                zipfileset(src: classes)
                libs.listFiles().findAll { it.name.endsWith('.jar') }.each { zipfileset(src: it) }
            }
        }
        classes = merged
    }
    artifact.file = classes
    artifact.artifactHandler = jarHandler
    def pkg = packageOf(new File(dir, 'AndroidManifest.xml'))
    libraries << [dir: dir, pkg: pkg]
}

// 2. resources
def flat = new File(target, 'flat')
flat.mkdirs()
def overlays = []
libraries.reverse().each { lib ->
    def res = new File(lib.dir, 'res')
    if (!res.isDirectory() || !res.listFiles()) return
    def zip = new File(flat, lib.dir.name + '.zip')
    if (!zip.exists()) run([aapt2, 'compile', '--dir', res.path, '-o', zip.path])
    overlays << zip
}
def appZip = new File(flat, 'app.zip')
appZip.delete()
run([aapt2, 'compile', '--dir', new File(base, 'src/main/res').path, '-o', appZip.path])
overlays << appZip
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def apk = new File(target, 'resources.ap_')
def symbols = new File(target, 'R.txt')
def link = [aapt2, 'link', '-I', frameworkRes, '--manifest', manifest.path, '--auto-add-overlay',
            '--output-text-symbols', symbols.path, '-o', apk.path]
overlays.each { link += ['-R', it.path] }
run(link)

// 3. R classes
def appPackage = packageOf(manifest)
def linked = new LinkedHashMap<String, List<String>>()
symbols.eachLine { line ->
    def parts = line.split(' ', 4)
    if (parts.length == 4) linked["${parts[1]} ${parts[2]}".toString()] = [parts[0], parts[3]]
}
def rRoot = new File(target, 'generated-sources/r')
def writeR = { String pkg, Collection<String> keys ->
    def types = new TreeMap<String, StringBuilder>()
    keys.each { key ->
        def entry = linked[key]
        if (entry == null) return
        def (type, name) = key.split(' ')
        def body = types.computeIfAbsent(type) { new StringBuilder() }
        if (entry[0] == 'int[]') body << "    public static final int[] $name = ${entry[1]};\n"
        else body << "    public static final int $name = ${entry[1]};\n"
    }
    def file = new File(rRoot, pkg.replace('.', '/') + '/R.java')
    file.parentFile.mkdirs()
    file.withWriter('UTF-8') { w ->
        w << "package $pkg;\n\npublic final class R {\n"
        types.each { type, body -> w << "  public static final class $type {\n$body  }\n" }
        w << "}\n"
    }
}
rRoot.deleteDir()
writeR(appPackage, linked.keySet())
libraries.groupBy { it.pkg }.each { pkg, libs ->
    if (pkg == appPackage) return
    def keys = new LinkedHashSet<String>()
    libs.each { lib ->
        def txt = new File(lib.dir, 'R.txt')
        if (txt.exists()) txt.eachLine { line ->
            def parts = line.split(' ', 4)
            if (parts.length == 4) keys << "${parts[1]} ${parts[2]}".toString()
        }
    }
    if (keys) writeR(pkg, keys)
}

// 4. Robolectric's view of the app
def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
def props = new Properties()
props['android_merged_manifest'] = manifest.absolutePath
props['android_resource_apk'] = apk.absolutePath
props['android_custom_package'] = appPackage
config.withWriter('UTF-8') { props.store(it, null) }

project.addCompileSourceRoot(rRoot.path)
