// The Android part of the Maven build, run in generate-sources by exec-maven-plugin as a single-file
// Java program: java build/AndroidBuild.java <basedir> <android-all jar> <framework-res.apk>
//  1. unpacks each AAR that copy-dependencies put in target/aars/{main,test}: its classes.jar and
//     libs/*.jar into target/classes (test-only AARs into target/test-classes), its res/ into
//     target/aar-res/<aar>/ rewritten into what Debian's aapt1 reads;
//  2. builds a small "android" package with the framework resources newer than framework-res.apk
//     (ids read from android-all's android.R), so that aapt can link against both;
//  3. runs aapt once: R.java for the app and its extra packages, R.txt and the resource apk;
//  4. writes each library's R.java from its R.txt names with the app's values;
//  5. writes com/android/tools/test_config.properties, which Robolectric reads.
import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidBuild {
    /**
     * Set once at the start of main and read by every later step; buildFrameworkSupplement
     * resolves its cache and output under target, so it only works after main has set it.
     */
    static Path base, target;
    /**
     * Written into test_config.properties, and also seeded into writeLibraryRs's done set so that
     * no library R.java overwrites the one aapt generates for this package.
     */
    static final String APP_PACKAGE = "com.oblebex.rider";
    /**
     * Colon-separated; aapt takes the same string for --extra-packages and writes an R.java for
     * each package, and writeLibraryRs splits it on ':' to skip those packages.
     */
    static final String EXTRA_PACKAGES = "com.oblebex.rider.lib_sdk_base:com.oblebex.rider.lib_sdk_china";

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        Path androidAll = Paths.get(args[1]);
        Path frameworkRes = Paths.get(args[2]);

        List<Path> mainAars = list(target.resolve("aars/main"), ".aar");
        Set<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        // A test AAR with the same file name as a main one is dropped, so each AAR is unpacked
        // once, into target/classes.
        List<Path> testAars = list(target.resolve("aars/test"), ".aar").stream()
                .filter(p -> !mainNames.contains(p.getFileName().toString())).collect(Collectors.toList());

        Path aarRes = target.resolve("aar-res");
        // The sorted path lists of both sets, for example "[/p/target/aars/main/a.aar]|[]";
        // adding, removing or renaming any AAR changes the string and makes the run fresh.
        String stamp = mainAars + "|" + testAars;
        Path stampFile = target.resolve("aar-res.stamp");
        // Fresh when there is no stamp, the stamp differs, or target/classes is gone; on a run
        // that is not fresh, unpack still reads each manifest and records paths, but copies and
        // rewrites nothing.
        boolean fresh = !Files.exists(stampFile) || !Files.readString(stampFile).equals(stamp)
                || !Files.exists(target.resolve("classes"));
        List<Library> libs = new ArrayList<>();
        // Cleared only on fresh runs, so resources of an AAR that was removed do not stay behind
        // for aapt.
        if (fresh) deleteTree(aarRes);
        for (Path aar : mainAars) libs.add(unpack(aar, target.resolve("classes"), aarRes, fresh));
        // A null resource dir means a test AAR gives only classes: no resources, package or R.txt.
        for (Path aar : testAars) unpack(aar, target.resolve("test-classes"), null, fresh);
        Files.createDirectories(target);
        // Written only after every unpack has succeeded; an exception leaves the old stamp, so the
        // next run is fresh again.
        Files.writeString(stampFile, stamp);

        List<Path> resDirs = new ArrayList<>();
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) resDirs.add(appRes);
        for (Library l : libs) if (l.res != null) resDirs.add(l.res);

        // Null when the app and library resources use no framework name that framework-res.apk
        // lacks; then aapt gets a single -I.
        Path supplement = buildFrameworkSupplement(resDirs, androidAll, frameworkRes);

        Path gen = target.resolve("generated-sources/r");
        // Cleared so that an R.java for a package that is no longer built does not stay on the
        // source path.
        deleteTree(gen);
        Files.createDirectories(gen);
        Path rtxt = target.resolve("r-txt");
        Files.createDirectories(rtxt);
        Path apk = target.resolve("resources.ap_");
        // -m places each R.java in its package's directory under -J, and --auto-add-overlay lets
        // the later -S directories add new resources instead of only overriding existing ones.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes.toString()));
        if (supplement != null) { cmd.add("-I"); cmd.add(supplement.toString()); }
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.addAll(List.of("--extra-packages", EXTRA_PACKAGES, "-J", gen.toString(),
                "--output-text-symbols", rtxt.toString(), "-F", apk.toString()));
        run(cmd);

        // Reads the R.txt that --output-text-symbols wrote into the r-txt directory, so it must
        // run after aapt.
        writeLibraryRs(libs, rtxt.resolve("R.txt"), gen);

        // Under test-classes so that the file is on the test class path.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        StringBuilder props = new StringBuilder()
                .append("android_resource_apk=").append(apk).append('\n')
                .append("android_custom_package=").append(APP_PACKAGE).append('\n')
                .append("android_merged_manifest=").append(base.resolve("src/main/AndroidManifest.xml")).append('\n');
        // Same condition as the -A flag, so Robolectric is only pointed at assets that aapt
        // packaged.
        if (Files.isDirectory(assets)) props.append("android_merged_assets=").append(assets).append('\n');
        Files.writeString(config, props.toString());
    }

    /**
     * pkg comes from the AAR's manifest; res and rtxt are set only when the AAR contains them, and
     * all three stay null for a test AAR.
     */
    static class Library {
        String pkg;
        Path res;
        Path rtxt;
    }

    // ---------------------------------------------------------------- unpacking
    static Library unpack(Path aar, Path classesDir, Path aarRes, boolean fresh) throws IOException {
        Library lib = new Library();
        // For example, "foo-1.2.aar" gives "foo-1.2", the per-library directory under aar-res.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path libDir = aarRes == null ? null : aarRes.resolve(name);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    if (fresh) unzipJar(zip.getInputStream(e), classesDir);
                } else if (libDir != null && n.equals("AndroidManifest.xml")) {
                    String m = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                    Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(m);
                    if (pm.find()) lib.pkg = pm.group(1);
                } else if (libDir != null && n.equals("R.txt")) {
                    // The path is recorded on every run, and the file is copied only on fresh
                    // runs.
                    lib.rtxt = libDir.resolve("R.txt");
                    if (fresh) copy(zip.getInputStream(e), lib.rtxt);
                } else if (libDir != null && n.startsWith("res/") && !e.isDirectory()) {
                    // The entry name keeps its "res/" prefix, so libDir.resolve(n) lands inside
                    // libDir/res.
                    lib.res = libDir.resolve("res");
                    if (fresh) copy(zip.getInputStream(e), libDir.resolve(n));
                }
            }
        }
        // Only on fresh runs: the files are rewritten in place, and on later runs they are already
        // in that form.
        if (fresh && lib.res != null) rewriteForAapt1(lib.res);
        return lib;
    }

    static void unzipJar(InputStream in, Path dir) throws IOException {
        try (ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                // The manifests are skipped so that the jars do not overwrite one another's
                // manifest in the classes directory.
                if (e.isDirectory() || e.getName().startsWith("META-INF/MANIFEST")) continue;
                Path out = dir.resolve(e.getName());
                Files.createDirectories(out.getParent());
                // Copying from the ZipInputStream reads only the current entry.
                Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // ---------------------------------------------------------------- aapt1 rewrites
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    /**
     * Accepts both attribute orders; whichever group matched holds the name.
     */
    static final Pattern ID_ITEM = Pattern.compile("<item\\s+(?:type=\"id\"\\s+name=\"([^\"]+)\"|name=\"([^\"]+)\"\\s+type=\"id\")");
    /**
     * The trailing whitespace is part of the match, so removing a macro leaves no blank line; the
     * value cannot contain nested tags.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>\\s*");
    /**
     * For example, <dimen name="w">50%</dimen> becomes <item type="dimen" name="w">50%</item>.
     */
    static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>");
    /**
     * Lazy, so each declare-styleable block is matched and rewritten on its own.
     */
    static final Pattern STYLEABLE = Pattern.compile("<declare-styleable[\\s\\S]*?</declare-styleable>");
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\b[^>]*name=\"android:[^>]*>");
    static final Pattern NEW_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");

    /**
     * Two passes: the first gathers every file's macros, so a macro defined in one file can be
     * used in another.
     */
    static void rewriteForAapt1(Path res) throws IOException {
        List<Path> xmls = list(res, ".xml", true);
        Map<String, String> macros = new HashMap<>();
        Set<String> declaredIds = new HashSet<>(), newIds = new TreeSet<>();
        Map<Path, String> texts = new LinkedHashMap<>();
        for (Path p : xmls) {
            String s = Files.readString(p);
            Matcher m = MACRO.matcher(s);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
            texts.put(p, s);
        }
        for (Map.Entry<Path, String> e : texts.entrySet()) {
            // o keeps the text as read, so that only files that changed are written back.
            String s = e.getValue(), o = s;
            s = MACRO.matcher(s).replaceAll("");
            // Only references followed by a quote or '<' (an attribute value or element text) are
            // replaced; for example, a macro foo with value @string/bar turns @macro/foo" into
            // @string/bar".
            for (Map.Entry<String, String> mc : macros.entrySet())
                s = s.replace("@macro/" + mc.getKey() + "\"", mc.getValue() + "\"")
                        .replace("@macro/" + mc.getKey() + "<", mc.getValue() + "<");
            s = ID_TAG.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
            s = PERCENT_DIMEN.matcher(s).replaceAll("<item type=\"dimen\" name=\"$1\">$2</item>");
            Matcher sm = STYLEABLE.matcher(s);
            StringBuilder sb = new StringBuilder();
            while (sm.find()) sm.appendReplacement(sb, Matcher.quoteReplacement(dropFormats(sm.group())));
            sm.appendTail(sb);
            s = sb.toString();
            // Declared ids are collected after the rewrite, so <id> tags that were turned into
            // items are counted.
            Matcher im = ID_ITEM.matcher(s);
            while (im.find()) declaredIds.add(im.group(1) != null ? im.group(1) : im.group(2));
            Matcher nm = NEW_ID.matcher(s);
            while (nm.find()) newIds.add(nm.group(1));
            if (!s.equals(o)) Files.writeString(e.getKey(), s);
        }
        // Ids that appear only as @+id/ in this library's files, and are declared in none of them,
        // are written as items; the TreeSet keeps them sorted.
        newIds.removeAll(declaredIds);
        if (!newIds.isEmpty()) {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String id : newIds) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
            sb.append("</resources>\n");
            Path out = res.resolve("values/aapt1_forward_ids.xml");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.toString());
        }
    }

    /**
     * For example, <attr name="android:textSize" format="dimension"/> inside a styleable becomes
     * <attr name="android:textSize"/>; attrs without the android: prefix are left alone.
     */
    static String dropFormats(String styleable) {
        Matcher m = ANDROID_ATTR.matcher(styleable);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
        m.appendTail(sb);
        return sb.toString();
    }

    // ---------------------------------------------------------------- framework supplement
    static final Pattern ANDROID_REF = Pattern.compile("[@?]android:(?:(attr|color|dimen|style|drawable|string|integer|bool|id|layout|anim|interpolator|array)/)?([A-Za-z0-9_.]+)");
    /**
     * Covers attributes written in tags, such as android:layout_width=, and names such as
     * name="android:textColor" in styles and styleables.
     */
    static final Pattern ANDROID_ATTR_NAME = Pattern.compile("(?:\\sandroid:([A-Za-z0-9_]+)\\s*=|name=\"android:([A-Za-z0-9_]+)\")");

    static Path buildFrameworkSupplement(List<Path> resDirs, Path androidAll, Path frameworkRes) throws Exception {
        Set<String> have = new HashSet<>();
        // The dump is taken once and reused while this file exists; deleting it forces a new aapt
        // dump.
        Path dumpCache = target.resolve("framework-res-names.txt");
        if (!Files.exists(dumpCache)) {
            String dump = runOut(List.of("aapt", "dump", "resources", frameworkRes.toString()));
            Matcher m = Pattern.compile("resource 0x[0-9a-f]+ android:([a-z]+)/([A-Za-z0-9_.]+)").matcher(dump);
            StringBuilder sb = new StringBuilder();
            while (m.find()) sb.append(m.group(1)).append('/').append(m.group(2)).append('\n');
            Files.writeString(dumpCache, sb.toString());
        }
        have.addAll(Files.readAllLines(dumpCache));
        Set<String> wanted = new TreeSet<>();
        for (Path dir : resDirs) for (Path p : list(dir, ".xml", true)) {
            String s = Files.readString(p);
            Matcher m = ANDROID_REF.matcher(s);
            while (m.find()) wanted.add((m.group(1) == null ? "attr" : m.group(1)) + "/" + m.group(2));
            m = ANDROID_ATTR_NAME.matcher(s);
            while (m.find()) wanted.add("attr/" + (m.group(1) != null ? m.group(1) : m.group(2)));
        }
        // What remains are framework names that framework-res.apk does not define.
        wanted.removeAll(have);
        wanted.remove("attr/id");
        if (wanted.isEmpty()) return null;
        Map<String, Integer> ids = new TreeMap<>();
        // A null parent means android.R is found only in the android-all jar and not on the
        // build's own class path.
        try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (String w : wanted) {
                // R field names use '_' where resource names use '.', for example
                // style/Theme.Material.Light maps to android.R$style.Theme_Material_Light; the
                // class is loaded without being initialized.
                String type = w.substring(0, w.indexOf('/')), name = w.substring(w.indexOf('/') + 1).replace('.', '_');
                try {
                    Class<?> c = Class.forName("android.R$" + type, false, cl);
                    // A missing class or field throws a ReflectiveOperationException, which is
                    // caught, so that name is left out of the supplement.
                    ids.put(w, c.getField(name).getInt(null));
                } catch (ReflectiveOperationException e) {
                    // not a public framework name either: aapt will report it if it matters
                }
            }
        }
        // Null here too when none of the wanted names is in android.R.
        if (ids.isEmpty()) return null;
        Path dir = target.resolve("framework-supplement");
        deleteTree(dir);
        Path values = dir.resolve("res/values");
        Files.createDirectories(values);
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder defs = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, Integer> e : ids.entrySet()) {
            String type = e.getKey().substring(0, e.getKey().indexOf('/')), name = e.getKey().substring(type.length() + 1);
            // public.xml fixes each name to the id read from android.R, so references that aapt
            // resolves through the supplement get the framework's own ids.
            pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, e.getValue()));
            switch (type) {
                // Each definition gives the name an entry for public.xml to fix; an attr is given
                // every listed format so that any value the app sets for it is accepted.
                case "attr" -> defs.append("  <attr name=\"").append(name).append("\" format=\"reference|color|dimension|float|integer|boolean|string|fraction\"/>\n");
                case "color" -> defs.append("  <color name=\"").append(name).append("\">#ff808080</color>\n");
                case "dimen" -> defs.append("  <dimen name=\"").append(name).append("\">0dp</dimen>\n");
                case "style" -> defs.append("  <style name=\"").append(name).append("\"/>\n");
                case "string" -> defs.append("  <string name=\"").append(name).append("\"></string>\n");
                case "integer" -> defs.append("  <integer name=\"").append(name).append("\">0</integer>\n");
                case "bool" -> defs.append("  <bool name=\"").append(name).append("\">false</bool>\n");
                // Types with no case of their own, such as drawable, layout, anim, interpolator,
                // array and id, get an item with a color value.
                default -> defs.append("  <item type=\"").append(type).append("\" name=\"").append(name).append("\">#ff808080</item>\n");
            }
        }
        pub.append("</resources>\n");
        defs.append("</resources>\n");
        Files.writeString(values.resolve("public.xml"), pub.toString());
        Files.writeString(values.resolve("defs.xml"), defs.toString());
        // The package is named android, so references written as android:... can resolve to this
        // package as well as to framework-res.apk.
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Path apk = dir.resolve("supplement.apk");
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    // ---------------------------------------------------------------- library R classes
    static void writeLibraryRs(List<Library> libs, Path appRtxt, Path gen) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(appRtxt)) {
            // An R.txt line looks like "int id title 0x7f0a0012" or "int[] styleable Bar {
            // 0x7f040001, 0x7f040002 }"; the limit of 4 keeps an array's spaces inside p[3].
            String[] p = line.split(" ", 4);
            if (p.length == 4) values.put(p[1] + "/" + p[2], p[0] + " " + p[3]);
        }
        // Seeded with the packages that aapt already wrote an R.java for; add returns false for a
        // package already seen, so a second library with the same package is skipped.
        Set<String> done = new HashSet<>(List.of(APP_PACKAGE));
        done.addAll(List.of(EXTRA_PACKAGES.split(":")));
        for (Library l : libs) {
            // A library with no manifest package or no R.txt gets no R class.
            if (l.pkg == null || l.rtxt == null || !done.add(l.pkg)) continue;
            // A TreeMap, so the nested classes appear in sorted type order.
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : Files.readAllLines(l.rtxt)) {
                String[] p = line.split(" ", 4);
                if (p.length < 3) continue;
                // Names missing from the app's R.txt are skipped; kind and value come from the
                // app's entry, so the Java type always matches the value written.
                String v = values.get(p[1] + "/" + p[2]);
                if (v == null) continue;
                String kind = v.substring(0, v.indexOf(' ')), value = v.substring(v.indexOf(' ') + 1);
                StringBuilder sb = types.computeIfAbsent(p[1], k -> new StringBuilder());
                if (kind.equals("int[]")) sb.append("    public static final int[] ").append(p[2]).append(" = ").append(value).append(";\n");
                else sb.append("    public static final int ").append(p[2]).append(" = ").append(value).append(";\n");
            }
            StringBuilder src = new StringBuilder("/* Written by build/AndroidBuild.java from the library's R.txt. */\npackage ")
                    .append(l.pkg).append(";\n\npublic final class R {\n  private R() {}\n");
            for (Map.Entry<String, StringBuilder> t : types.entrySet())
                src.append("  public static final class ").append(t.getKey()).append(" {\n    private ").append(t.getKey())
                        .append("() {}\n").append(t.getValue()).append("  }\n");
            src.append("}\n");
            // For example, package com.a.b is written to gen/com/a/b/R.java.
            Path out = gen.resolve(l.pkg.replace('.', '/') + "/R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, src.toString());
        }
    }

    // ---------------------------------------------------------------- helpers
    static List<Path> list(Path dir, String suffix) throws IOException { return list(dir, suffix, false); }

    /**
     * A missing directory gives an empty list; sorting keeps the stamp and the order of -S
     * directories the same from run to run.
     */
    static List<Path> list(Path dir, String suffix, boolean deep) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = deep ? Files.walk(dir) : Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(suffix) && Files.isRegularFile(p)).sorted().collect(Collectors.toList());
        }
    }

    static void copy(InputStream in, Path out) throws IOException {
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Reverse order puts every path after its parent's, so children are deleted before the
     * directory that holds them.
     */
    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    /**
     * inheritIO shows aapt's output in the build log; a non-zero exit throws and stops the build.
     */
    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }

    /**
     * stderr is merged into stdout, and the whole output is read before waitFor, so a full pipe
     * cannot stall the process.
     */
    static String runOut(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
        return out;
    }
}
