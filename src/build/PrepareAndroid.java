/*
 * Unpacks the AAR dependencies for Maven and Robolectric. Each AAR's jars go into target/classes
 * or target/test-classes, its resources into a numbered folder, and its manifest package into a
 * set. Those folders and packages are appended to one aapt command that writes the R sources and
 * resources.ap_. The properties file that points tests at that APK is written only after aapt
 * exits cleanly.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by exec-maven-plugin: Maven puts no AAR on a class path, so this unpacks each
 * AAR's classes (main AARs into target/classes, test-only ones into target/test-classes), gathers
 * their res folders, runs aapt once to make R.java and the resource APK, and writes the file that
 * tells Robolectric where the app's resources are.
 * Arguments: the target folder and framework-res.apk.
 */
public class PrepareAndroid {
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]);
        String framework = args[1];
        List<String> main = readList(target.resolve("aar-main.txt"));
        List<String> all = readList(target.resolve("aar-test.txt"));
        Path resRoot = target.resolve("aar-res");
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // Drops a package named by two AARs and keeps first-seen order for the joined list.
        Set<String> packages = new LinkedHashSet<>();
        // src/main/res comes first; each AAR's res folder is appended as another -S inside the
        // loop.
        List<String> aapt = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", framework, "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString(), "-S", "src/main/res"));
        // One folder per AAR (aar-res/0, aar-res/1 and so on), so same-named files from two AARs
        // don't overwrite each other.
        int n = 0;
        for (String aar : all) {
            // An AAR also listed in aar-main.txt goes to the main classes; any other goes only to
            // test-classes.
            Path classes = target.resolve(main.contains(aar) ? "classes" : "test-classes");
            Path res = resRoot.resolve(String.valueOf(n++));
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String name = e.getName();
                    if (e.isDirectory()) continue;
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), classes);
                    } else if (name.startsWith("res/")) {
                        Path out = res.resolve(name);
                        Files.createDirectories(out.getParent());
                        // Only values XML is rewritten, e.g. <id name="x" /> becomes <item
                        // type="id" name="x"/>; other resources are copied byte for byte.
                        if (name.startsWith("res/values") && name.endsWith(".xml")) {
                            String xml = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                            // Debian's aapt rejects <id name="x"/> in values files.
                            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                            Files.writeString(out, xml);
                        } else {
                            Files.copy(zip.getInputStream(e), out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    } else if (name.equals("AndroidManifest.xml")) {
                        String xml = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                        Matcher m = PACKAGE.matcher(xml);
                        if (m.find()) packages.add(m.group(1));
                    }
                }
            }
            if (Files.isDirectory(res.resolve("res"))) {
                aapt.add("-S");
                aapt.add(res.resolve("res").toString());
            }
        }
        // The app's package already comes from the -M manifest, so it is left out; e.g. {a.b, c.d}
        // joins to "a.b:c.d".
        packages.remove("allarel.app.cadenazzi");
        if (!packages.isEmpty()) {
            aapt.add("--extra-packages");
            aapt.add(String.join(":", packages));
        }
        Process p = new ProcessBuilder(aapt).inheritIO().start();
        // A non-zero exit stops the step before the config file is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config,
                "android_resource_apk=" + target.resolve("resources.ap_").toAbsolutePath() + "\n"
                + "android_merged_manifest=" + Paths.get("src/main/AndroidManifest.xml").toAbsolutePath() + "\n"
                + "android_custom_package=allarel.app.cadenazzi\n");
    }

    private static List<String> readList(Path file) throws IOException {
        // A missing file reads as empty; splitting "" gives one empty string, which the isEmpty
        // check skips.
        String text = Files.exists(file) ? Files.readString(file).trim() : "";
        List<String> list = new ArrayList<>();
        for (String s : text.split(File.pathSeparator)) if (!s.isEmpty()) list.add(s);
        return list;
    }

    private static void unjar(InputStream in, Path dir) throws IOException {
        try (ZipInputStream jar = new ZipInputStream(in)) {
            for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                // Skipping META-INF/ keeps jar manifests and signatures out of the class folder.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path out = dir.resolve(e.getName());
                Files.createDirectories(out.getParent());
                // Files.copy reads only to the end of the current entry and leaves the stream
                // open, so the loop can go on; a later jar overwrites a same-named class.
                Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
