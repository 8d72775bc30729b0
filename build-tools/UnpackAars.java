/*
 * Unpacks the AARs listed in the two classpath files, prepares their resources and manifests, and
 * links everything with one aapt run. main drives every step in order. It first clears the old
 * unpacked tree, then builds the aapt command while unpacking each AAR. Along the way, collectIds
 * fills the shared static ids set from the app's and each main AAR's XML. That set is written to
 * ids.xml only after every -S directory is known, and before aapt runs.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Run by exec-maven-plugin (generate-sources) from the project folder, after
 * dependency:build-classpath wrote target/aars-main.txt and target/aars-all.txt.
 *  1. unzips each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into
 *     target/test-classes), its res/ and AndroidManifest.xml into target/aars/NAME/;
 *  2. fixes the library resources for aapt v1 and declares every @id in target/aars/ids;
 *  3. merges the manifests into target/AndroidManifest.xml and runs aapt once: R.java into
 *     target/generated-sources/r, resources into target/resources.apk;
 *  4. writes com/android/tools/test_config.properties for Robolectric.
 * Argument: the framework-res.apk to link against.
 */
public class UnpackAars {
    /**
     * Absolute, so the paths handed to aapt and written into test_config.properties do not depend
     * on the working directory.
     */
    static final Path T = Paths.get("target").toAbsolutePath();
    static final Pattern ID_REF = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
    /**
     * Matches one whole opening attr tag whose name starts with android:, up to its first '>'.
     */
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\s[^>]*name=\"android:[^>]*>");
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * Sorted and free of duplicates, so an id used by several libraries is declared once.
     */
    static final Set<String> ids = new TreeSet<>();

    public static void main(String[] args) throws Exception {
        // An AAR listed in all but not in main is treated as test-only.
        List<String> main = read(T.resolve("aars-main.txt")), all = read(T.resolve("aars-all.txt"));
        Path aars = T.resolve("aars"), idsRes = aars.resolve("ids/res"), r = T.resolve("generated-sources/r");
        Path manifest = T.resolve("AndroidManifest.xml"), apk = T.resolve("resources.apk");
        // Removes stale unpacked resources and generated R files; target/classes is not cleared
        // here.
        deleteTree(aars);
        deleteTree(r);
        // -m puts R.java under package directories, and --auto-add-overlay lets later -S
        // directories add new resources instead of only overriding. args[0] must be present.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", args[0]));
        if (Files.isDirectory(Paths.get("src/main/res"))) {
            cmd.addAll(List.of("-S", "src/main/res"));
            collectIds(Paths.get("src/main/res"));
        }
        // This directory is listed now but its ids.xml is written below, still before aapt runs.
        cmd.addAll(List.of("-S", idsRes.toString()));
        Set<String> packages = new LinkedHashSet<>();
        List<Path> libManifests = new ArrayList<>();
        for (String aar : all) {
            boolean test = !main.contains(aar);
            // For example, ".../core.aar" gives "core".
            String name = Paths.get(aar).getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = aars.resolve(name);
            unzip(Paths.get(aar), dir, test ? T.resolve("test-classes") : T.resolve("classes"));
            // Test-only AARs contribute classes only: no resources, manifest or extra package.
            if (test) continue;
            Path res = dir.resolve("res");
            // An empty res directory is not passed to aapt.
            if (Files.isDirectory(res) && res.toFile().list().length > 0) {
                fixValues(res);
                collectIds(res);
                cmd.addAll(List.of("-S", res.toString()));
            }
            libManifests.add(dir.resolve("AndroidManifest.xml"));
            // The manifest must exist, or readString throws; the first package="..." found wins.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            // androidx.recyclerview gets no R class from --extra-packages. The LinkedHashSet keeps
            // first-seen order and drops repeats.
            if (m.find() && !m.group(1).equals("androidx.recyclerview")) packages.add(m.group(1));
        }
        Files.createDirectories(idsRes.resolve("values"));
        Files.writeString(idsRes.resolve("values/ids.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n"
                + ids.stream().map(i -> "  <item type=\"id\" name=\"" + i + "\"/>\n").collect(Collectors.joining())
                + "</resources>\n");

        mergeManifests(Paths.get("src/main/AndroidManifest.xml"), libManifests, manifest);

        Files.createDirectories(r);
        // Packages are joined with ':', e.g. "a.b:c.d"; an empty set yields an empty argument.
        cmd.addAll(List.of("-J", r.toString(), "-F", apk.toString(), "--extra-packages", String.join(":", packages)));
        // inheritIO sends aapt's output to the build log; waitFor blocks until it exits.
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + "): " + String.join(" ", cmd));

        Path cfg = T.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + manifest
                + "\nandroid_resource_apk=" + apk + "\nandroid_custom_package=com.beldadex.universalremote\n");
    }

    /**
     * The app's manifest plus the libraries' application elements (e.g. ML Kit's component registrars,
     * which GmsBarcodeScanning needs), as Android's manifest merger does. android:usesPermissionFlags
     * (API 31) is dropped: aapt v1 links against API 29 and does not know it.
     */
    static void mergeManifests(Path app, List<Path> libs, Path out) throws Exception {
        // Namespace awareness is what lets merge read android:name through getAttributeNS.
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(app.toFile());
        // Only the first application element of the app manifest is merged into.
        Element application = (Element) doc.getElementsByTagName("application").item(0);
        for (Path lib : libs) {
            Node libApp = f.newDocumentBuilder().parse(lib.toFile()).getElementsByTagName("application").item(0);
            if (libApp != null) merge(doc, application, libApp);
        }
        StringWriter w = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(w));
        // The placeholder is replaced after serialising, so copies that came in from library
        // manifests are filled with the app's package as well.
        Files.writeString(out, w.toString().replace("${applicationId}", doc.getDocumentElement().getAttribute("package"))
                .replaceAll("\\s+android:usesPermissionFlags=\"[^\"]*\"", ""));
    }

    /** Adds from's child elements to into; one with the same tag and android:name is merged, not repeated. */
    static void merge(Document doc, Element into, Node from) {
        // Recursive: a child that matches an existing element has its own children merged into
        // that element. A missing android:name reads as "", so two unnamed intent-filter elements
        // also match.
        for (Node n = from.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Element e = (Element) n, same = null;
            for (Node c = into.getFirstChild(); c != null && same == null; c = c.getNextSibling()) {
                if (c instanceof Element && c.getNodeName().equals(e.getNodeName())
                        && ((Element) c).getAttributeNS(ANDROID, "name").equals(e.getAttributeNS(ANDROID, "name"))) same = (Element) c;
            }
            // importNode makes a deep copy owned by doc, since a node from another document cannot
            // be appended directly.
            if (same == null) into.appendChild(doc.importNode(e, true));
            else merge(doc, same, e);
        }
    }

    static List<String> read(Path p) throws IOException {
        // Splits on the platform path separator, ':' or ';'; a blank file gives an empty list.
        String s = Files.readString(p).trim();
        return s.isEmpty() ? List.of() : Arrays.asList(s.split(File.pathSeparator));
    }

    /** classes.jar and libs/*.jar go into classes; res/ and the manifest into dir. */
    static void unzip(Path aar, Path dir, Path classes) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // Inner jars are read as streams without being written out; their META-INF entries
                // are skipped. A class with the same name in a later jar replaces an earlier one.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            if (!c.isDirectory() && !c.getName().startsWith("META-INF/")) copy(jar, classes.resolve(c.getName()));
                        }
                    }
                } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml")) {
                    // The name keeps its res/ prefix, so files land in dir/res/... .
                    try (InputStream in = zip.getInputStream(e)) { copy(in, dir.resolve(n)); }
                }
            }
        }
    }

    static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
    }

    /** aapt v1 fixes: {@code <id name>} becomes {@code <item type="id">}; no format= on android: attrs. */
    static void fixValues(Path res) throws IOException {
        for (Path f : xmlFiles(res)) {
            // Only files sitting directly in a values* directory, such as values-night, are
            // rewritten.
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            // For example, <id name="x"/> becomes <item type="id" name="x"/>.
            String s = Files.readString(f), t = s.replaceAll("<id\\s+name=", "<item type=\"id\" name=").replace("</id>", "</item>");
            Matcher m = ANDROID_ATTR.matcher(t);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
            t = m.appendTail(sb).toString();
            // Unchanged files are left untouched.
            if (!t.equals(s)) Files.writeString(f, t);
        }
    }

    static void collectIds(Path res) throws IOException {
        for (Path f : xmlFiles(res)) {
            Matcher m = ID_REF.matcher(Files.readString(f));
            while (m.find()) ids.add(m.group(1));
        }
    }

    static List<Path> xmlFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts children before their parents, so each directory is empty when it
            // is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
