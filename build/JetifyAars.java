// Jetifies, in place, the AARs named (by file-name prefix) that copy-dependencies put in the given folders
// and whose classes still name the old support library; run in initialize by exec-maven-plugin with
// jetifier on the class path:
//   java -cp <jetifier> build/JetifyAars.java <prefix>[,<prefix>…] <aar folder>...
// SmartRefreshLayout's refresh-layout-kernel 2.1.0 (io.github.scwang90) is built on the support library
// (android.support.v4.view.NestedScrollingParent, v7 RecyclerView …); jetifier rewrites those names to
// AndroidX, as the Android Gradle plugin does with android.enableJetifier.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.Set;
import java.util.zip.*;

public class JetifyAars {
    public static void main(String[] args) throws Exception {
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        String[] prefixes = args[0].split(",");
        for (String dir : java.util.Arrays.copyOfRange(args, 1, args.length)) {
            if (!Files.isDirectory(Paths.get(dir))) continue;
            try (DirectoryStream<Path> aars = Files.newDirectoryStream(Paths.get(dir), "*.aar")) {
                for (Path aar : aars) {
                    String name = aar.getFileName().toString();
                    if (java.util.Arrays.stream(prefixes).noneMatch(name::startsWith) || !namesSupportLibrary(aar)) continue;
                    Path tmp = aar.resolveSibling(aar.getFileName() + ".jetified");
                    Files.deleteIfExists(tmp);
                    processor.transform2(Set.of(new FileMapping(aar.toFile(), tmp.toFile())), true, false);
                    if (!Files.exists(tmp)) throw new IllegalStateException("jetifier wrote nothing for " + aar);
                    Files.move(tmp, aar, StandardCopyOption.REPLACE_EXISTING);
                    System.out.println("jetified " + aar.getFileName());
                }
            }
        }
    }

    /** True when the AAR's classes.jar holds a class that refers to android/support/. */
    static boolean namesSupportLibrary(Path aar) throws Exception {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            ZipEntry classes = zip.getEntry("classes.jar");
            if (classes == null) return false;
            try (ZipInputStream z = new ZipInputStream(zip.getInputStream(classes))) {
                for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                    if (!e.getName().endsWith(".class")) continue;
                    if (new String(z.readAllBytes(), StandardCharsets.ISO_8859_1).contains("android/support/")) return true;
                }
            }
        }
        return false;
    }
}
