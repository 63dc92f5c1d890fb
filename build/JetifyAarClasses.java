// Rewrites the support-library names in the classes of AARs built against the old support library
// (as the Android Gradle plugin's jetifier does), after build/AndroidBuild.java unpacked them; run in
// generate-sources by exec-maven-plugin with jetifier (a plugin dependency) on the class path:
//   java -cp <jetifier> build/JetifyAarClasses.java <classes dir> <aar>...
// refresh-layout-kernel 2.1.0's SmartRefreshLayout implements android.support.v4.view.NestedScrollingParent:
// jetified it implements androidx.core.view.NestedScrollingParent, which the class path has.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.*;
import java.io.*;
import java.nio.file.*;
import java.util.Set;
import java.util.zip.*;

public class JetifyAarClasses {
    public static void main(String[] args) throws Exception {
        Path classes = Paths.get(args[0]);
        for (int i = 1; i < args.length; i++) {
            Path aar = Paths.get(args[i]);
            Path jar = Files.createTempFile("classes", ".jar"), jetified = Files.createTempFile("jetified", ".jar");
            Files.delete(jetified);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                Files.copy(zip.getInputStream(zip.getEntry("classes.jar")), jar, StandardCopyOption.REPLACE_EXISTING);
            }
            Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                    false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
            processor.transform2(Set.of(new FileMapping(jar.toFile(), jetified.toFile())), true, false);
            if (!Files.exists(jetified)) throw new IllegalStateException("jetifier wrote nothing for " + aar);
            try (ZipInputStream z = new ZipInputStream(Files.newInputStream(jetified))) {
                for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                    if (e.isDirectory() || !e.getName().endsWith(".class")) continue;
                    Path out = classes.resolve(e.getName());
                    Files.createDirectories(out.getParent());
                    Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
            Files.delete(jar);
            Files.delete(jetified);
            System.out.println("jetified the classes of " + aar.getFileName());
        }
    }
}
