// Installs a jetified copy of an annotation processor into the local Maven repository; run in initialize
// by exec-maven-plugin with jetifier (a plugin dependency) on the class path:
//   java -cp <jetifier> build/JetifyProcessor.java <processor jar> <its pom> <local repository> <new version>
// arouter-compiler 1.5.2 accepts @Route only on android.app.Fragment and android.support.v4.app.Fragment
// (it looks them up by name); jetifier rewrites the support-library names to their AndroidX names, so
// an androidx.fragment.app.Fragment is accepted. kapt takes processors by Maven coordinates only, so the
// copy goes in under the same groupId and artifactId with the new version, its POM the original's.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.*;
import java.nio.file.*;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public class JetifyProcessor {
    public static void main(String[] args) throws Exception {
        Path jar = Paths.get(args[0]), pom = Paths.get(args[1]), repo = Paths.get(args[2]);
        String version = args[3];

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pom.toFile());
        Element project = doc.getDocumentElement();
        String groupId = child(project, "groupId").getTextContent().trim();
        String artifactId = child(project, "artifactId").getTextContent().trim();
        child(project, "version").setTextContent(version);

        Path dir = repo.resolve(groupId.replace('.', '/')).resolve(artifactId).resolve(version);
        Files.createDirectories(dir);
        String name = artifactId + "-" + version;

        Path tmpJar = dir.resolve(name + ".jar.tmp");
        Files.deleteIfExists(tmpJar);
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        TransformationResult result = processor.transform2(
                Set.of(new FileMapping(jar.toFile(), tmpJar.toFile())), true, false);
        if (result.getNumberOfLibsModified() != 1 || !Files.exists(tmpJar))
            throw new IllegalStateException("jetifier changed nothing in " + jar);
        Files.move(tmpJar, dir.resolve(name + ".jar"), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);

        Path tmpPom = dir.resolve(name + ".pom.tmp");
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(tmpPom.toFile()));
        Files.move(tmpPom, dir.resolve(name + ".pom"), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        System.out.println("jetified " + jar.getFileName() + " -> " + dir.resolve(name + ".jar"));
    }

    static Element child(Element parent, String tag) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) return (Element) n;
        throw new IllegalStateException("no <" + tag + "> in the POM");
    }
}
