// Build helper run by exec-maven-plugin at generate-sources: puts the AARs' classes on the class paths, links the
// resources with Debian's aapt (v1), writes R and Robolectric's test_config.properties, and makes the stand-in
// server's TLS files. Skips its work when the inputs are unchanged.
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

public class AndroidPrep {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String[] HOSTS = {"service.example", "recharge-service.example", "registration-api.example",
            "packages.example", "recharge-apps.example"};
    static Path base, target, work;
    static Set<String> frameworkAttrs;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        work = target.resolve("android");
        tls(target.resolve("stub-tls"));

        List<String> main = list(target.resolve("aar-main.txt"));
        List<String> test = list(target.resolve("aar-test.txt"));
        test.removeAll(main);
        Path res = base.resolve("src/main/res"), assets = base.resolve("src/main/assets");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        String stamp = main + "\n" + test + "\n" + fileStamp(res) + fileStamp(assets) + fileStamp(manifest)
                + fileStamp(base.resolve("tools"));
        Path stampFile = work.resolve("stamp");
        if (Files.exists(config) && Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)) {
            return;
        }
        delete(work);
        Files.createDirectories(work);

        List<Path> aars = new ArrayList<>();
        for (String aar : main) {
            aars.add(unpack(aar, target.resolve("classes")));
        }
        for (String aar : test) {
            unpack(aar, target.resolve("test-classes"));
        }

        String pkg = attr(Files.readString(manifest), "package");
        Path merged = work.resolve("AndroidManifest.xml");
        mergeManifests(manifest, aars, pkg, merged);

        Path gen = target.resolve("generated-sources/r");
        delete(gen);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", merged.toString(), "-I", FRAMEWORK, "-J", gen.toString(),
                "-F", work.resolve("resources.ap_").toString(), "--output-text-symbols", work.toString()));
        if (Files.isDirectory(res)) {
            cmd.addAll(List.of("-S", res.toString()));
        }
        frameworkAttrs = frameworkAttrs();
        for (Path aar : aars) {
            Path r = aar.resolve("res");
            if (Files.isDirectory(r)) {
                patchRes(r);
                cmd.addAll(List.of("-S", r.toString()));
            }
        }
        if (Files.isDirectory(assets)) {
            cmd.addAll(List.of("-A", assets.toString()));
        }
        run(cmd);
        writeLibraryR(aars, pkg, gen);

        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + work.resolve("resources.ap_")
                + "\nandroid_merged_manifest=" + merged + "\nandroid_custom_package=" + pkg + "\n");
        Files.writeString(stampFile, stamp);
    }

    static List<String> list(Path file) throws IOException {
        String s = Files.exists(file) ? Files.readString(file).trim() : "";
        return s.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split(File.pathSeparator)));
    }

    static String fileStamp(Path p) throws IOException {
        if (!Files.exists(p)) {
            return "";
        }
        try (Stream<Path> s = Files.walk(p)) {
            return s.filter(Files::isRegularFile).sorted().map(f -> f + " " + f.toFile().length() + " "
                    + f.toFile().lastModified() + "\n").collect(Collectors.joining());
        }
    }

    static void delete(Path p) throws IOException {
        if (Files.exists(p)) {
            try (Stream<Path> s = Files.walk(p)) {
                for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                    Files.delete(f);
                }
            }
        }
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            throw new IllegalStateException("failed: " + String.join(" ", cmd) + "\n" + out);
        }
    }

    static String attr(String xml, String name) {
        Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    // Unzips an AAR under target/android/aar and copies classes.jar and libs/*.jar into the given class folder.
    static Path unpack(String aar, Path classes) throws IOException {
        Path dir = work.resolve("aar").resolve(Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", ""));
        unzip(Files.newInputStream(Paths.get(aar)), dir, false);
        List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            if (Files.exists(jar)) {
                unzip(Files.newInputStream(jar), classes, true);
            }
        }
        return dir;
    }

    static void unzip(InputStream in, Path dir, boolean classesOnly) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String name = e.getName();
                if (e.isDirectory() || name.contains("..") || (classesOnly
                        && (name.startsWith("META-INF/") || name.endsWith("module-info.class")))) {
                    continue;
                }
                Path out = dir.resolve(name);
                Files.createDirectories(out.getParent());
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static Set<String> frameworkAttrs() throws Exception {
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Set<String> names = new HashSet<>();
        Matcher m = Pattern.compile("android:attr/(\\w+):").matcher(new String(p.getInputStream().readAllBytes()));
        while (m.find()) {
            names.add(m.group(1));
        }
        p.waitFor();
        return names;
    }

    // Rewrites AAR resource syntax that aapt v1 rejects, and drops what API 29's framework lacks.
    static void patchRes(Path res) throws IOException {
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) {
            dirs = s.collect(Collectors.toList());
        }
        for (Path dir : dirs) {
            String name = dir.getFileName().toString();
            Matcher v = Pattern.compile("-v(\\d+)(-|$)").matcher(name);
            if (v.find() && Integer.parseInt(v.group(1)) > 29) {
                delete(dir);
                continue;
            }
            boolean values = name.startsWith("values");
            try (Stream<Path> s = Files.list(dir)) {
                for (Path f : s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    String x = Files.readString(f), y = values ? patchValues(x) : patchXml(x);
                    if (!y.equals(x)) {
                        Files.writeString(f, y);
                    }
                }
            }
        }
    }

    static String patchValues(String x) {
        x = x.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)", "<item type=\"id\" name=\"$1\"/>");
        x = x.replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
        x = x.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
        x = x.replaceAll("<dimen\\s+name=\"([^\"]+)\">([^<]*%)</dimen>",
                "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        x = dropUnknown(x, "<item\\s+name=\"android:(\\w+)\"\\s*(/>|>.*?</item>)");
        return dropUnknown(x, "<attr\\s+name=\"android:(\\w+)\"\\s*(/>|>\\s*</attr>)");
    }

    static String patchXml(String x) {
        return dropUnknown(x.replace("\"@id/", "\"@+id/"), "\\s+android:(\\w+)\\s*=\\s*\"[^\"]*\"");
    }

    static String dropUnknown(String x, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(x);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(sb, frameworkAttrs.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
        }
        return m.appendTail(sb).toString();
    }

    // Appends the libraries' <uses-permission> and <application> children to the app's manifest.
    static void mergeManifests(Path manifest, List<Path> aars, String pkg, Path out) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document app = f.newDocumentBuilder().parse(manifest.toFile());
        Element application = (Element) app.getElementsByTagName("application").item(0);
        Set<String> names = new HashSet<>();
        for (Path aar : aars) {
            Path m = aar.resolve("AndroidManifest.xml");
            if (!Files.exists(m)) {
                continue;
            }
            String text = Files.readString(m).replace("${applicationId}", pkg);
            Document lib = f.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes("UTF-8")));
            Element root = lib.getDocumentElement();
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && n.getNodeName().equals("uses-permission") && names.add(name(n))) {
                    app.getDocumentElement().insertBefore(app.importNode(n, true), application);
                }
            }
            NodeList libApps = root.getElementsByTagName("application");
            for (Node n = libApps.getLength() > 0 ? libApps.item(0).getFirstChild() : null; n != null;
                    n = n.getNextSibling()) {
                if (n instanceof Element && names.add(n.getNodeName() + name(n))) {
                    application.appendChild(app.importNode(n, true));
                }
            }
        }
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(app), new StreamResult(out.toFile()));
    }

    static String name(Node n) {
        return ((Element) n).getAttributeNS(ANDROID_NS, "name");
    }

    // For each library package, an R.java with the symbols of its R.txt and the app's final values.
    static void writeLibraryR(List<Path> aars, String pkg, Path gen) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(work.resolve("R.txt"))) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) {
                values.put(p[1] + " " + p[2], p[3]);
            }
        }
        Map<String, Map<String, Set<String>>> byPackage = new TreeMap<>();
        for (Path aar : aars) {
            Path rtxt = aar.resolve("R.txt");
            String libPkg = Files.exists(aar.resolve("AndroidManifest.xml"))
                    ? attr(Files.readString(aar.resolve("AndroidManifest.xml")), "package") : null;
            if (!Files.exists(rtxt) || libPkg == null || libPkg.equals(pkg)) {
                continue;
            }
            for (String line : Files.readAllLines(rtxt)) {
                String[] p = line.split(" ", 4);
                if (p.length == 4 && values.containsKey(p[1] + " " + p[2])) {
                    byPackage.computeIfAbsent(libPkg, k -> new TreeMap<>())
                            .computeIfAbsent(p[1], k -> new LinkedHashSet<>()).add(p[0] + " " + p[2]);
                }
            }
        }
        for (Map.Entry<String, Map<String, Set<String>>> e : byPackage.entrySet()) {
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, Set<String>> type : e.getValue().entrySet()) {
                sb.append("    public static final class ").append(type.getKey()).append(" {\n");
                for (String sym : type.getValue()) {
                    String[] p = sym.split(" ");
                    sb.append("        public static final ").append(p[0]).append(' ').append(p[1]).append(" = ")
                            .append(values.get(type.getKey() + " " + p[1])).append(";\n");
                }
                sb.append("    }\n");
            }
            Path file = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, sb.append("}\n").toString());
        }
    }

    // Self-signed key for the stand-in server (SAN = its host names) and a trust store of the JDK's CAs plus it.
    static void tls(Path dir) throws Exception {
        Path server = dir.resolve("server.p12"), trust = dir.resolve("trust.p12"), cer = dir.resolve("standin.cer");
        if (Files.exists(trust)) {
            return;
        }
        delete(dir);
        Files.createDirectories(dir);
        String home = System.getProperty("java.home"), kt = home + "/bin/keytool";
        String san = Arrays.stream(HOSTS).map(h -> "dns:" + h).collect(Collectors.joining(","));
        run(List.of(kt, "-genkeypair", "-keystore", server.toString(), "-storetype", "PKCS12", "-storepass",
                "standin", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=standin", "-ext", "SAN=" + san));
        run(List.of(kt, "-exportcert", "-keystore", server.toString(), "-storepass", "standin", "-alias", "standin",
                "-file", cer.toString()));
        run(List.of(kt, "-importkeystore", "-noprompt", "-srckeystore", home + "/lib/security/cacerts",
                "-srcstorepass", "changeit", "-destkeystore", trust.toString(), "-deststoretype", "PKCS12",
                "-deststorepass", "standin"));
        run(List.of(kt, "-importcert", "-noprompt", "-keystore", trust.toString(), "-storepass", "standin",
                "-alias", "standin", "-file", cer.toString()));
    }
}
