// The Android resource step of the Maven build, run by exec-maven-plugin (generate-sources) as a single-file
// Java 17 program: java build-tools/AndroidRes.java <basedir> <aapt> <framework-res.apk> <android-all.jar>
//  1. unpacks the AARs copied to target/aar/main (classes.jar and libs/*.jar into target/classes, res/ into
//     target/android-res/res/<aar>) and target/aar/test (classes into target/test-classes);
//  2. rewrites the library res where Debian's aapt (v1, framework API 29) rejects it: see rewrite();
//  3. copies src/main/res (the app's res, aapt's base) to target/android-res/app-res and adds the generated ids and type pins;
//  4. runs aapt: target/android-res/resources.ap_ (manifest, res, src/main/assets) and the app's R.java;
//  5. writes R.java into target/generated-sources/r: the app's R, and one R per library limited to its R.txt
//     (androidx.recyclerview and androidx.lifecycle.runtime keep their first-commit R.java);
//  6. writes Robolectric's com/android/tools/test_config.properties into target/test-classes.
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * All state is in static fields: main sets the paths, then each step fills data a later one reads.
 * frameworkAttrs() runs before rewrite(), which fills macros, libIds and droppedStyleableAttrs for
 * appRes() and putBackAttrs(), so reordering the calls in main leaves these empty.
 */
public class AndroidRes {
    static final String PACKAGE = "com.drabetia.indonesian";
    /**
     * Packages whose R.java this program never writes; writeR() seeds its skip set with them.
     */
    static final Set<String> HAND_KEPT_R = Set.of("androidx.recyclerview", "androidx.lifecycle.runtime");
    /**
     * unpack() skips res folders whose -vN qualifier is above it, and rewrite() drops android:
     * attrs that the framework dump does not list.
     */
    static final int MAX_API = 29; // framework-res.apk of the android-framework-res package

    static Path base, target, work;
    static String aapt;
    static Path frameworkRes, androidAll;
    /**
     * Attr names from the framework-res.apk dump, filled once by frameworkAttrs() and read by
     * rewrite() and dropNewAttrs().
     */
    static Set<String> frameworkAttrs = new HashSet<>();
    /**
     * Macro name to trimmed body; it is kept across rewrite() calls, so a later AAR that defines
     * the same name overwrites the body.
     */
    static Map<String, String> macros = new HashMap<>();
    /**
     * Filled by dropNewAttrs() and read by putBackAttrs(); it is sorted by styleable and attr
     * name, which fixes the order of insertion.
     */
    static Map<String, Set<String>> droppedStyleableAttrs = new TreeMap<>(); // styleable -> android attrs removed
    /**
     * Ids created with @+id/ in library non-values files; the TreeSet drops duplicates and sorts
     * them for zz_generated_ids.xml.
     */
    static Set<String> libIds = new TreeSet<>();

    /**
     * name is the file name without .aar; pkg is null when the manifest has no package attribute,
     * and rTxt is empty without an R.txt; writeR() skips both cases.
     */
    record Aar(String name, String pkg, String rTxt) {}

    public static void main(String[] args) throws Exception {
        base = Path.of(args[0]).toAbsolutePath();
        aapt = args[1];
        frameworkRes = Path.of(args[2]);
        androidAll = Path.of(args[3]);
        target = base.resolve("target");
        work = target.resolve("android-res");
        Path rDir = target.resolve("generated-sources/r");
        // This is checked before the stamp, so a missing framework file fails even on an
        // up-to-date tree.
        if (!Files.isRegularFile(frameworkRes)) fail("missing " + frameworkRes);
        if (upToDate(work.resolve("stamp"))) {
            System.out.println("AndroidRes: up to date");
            return;
        }
        // Outputs are rebuilt from scratch, so res or R.java of a removed AAR do not linger;
        // target/classes is not cleared and its files are overwritten instead.
        deleteTree(work);
        deleteTree(rDir);
        List<Aar> aars = unpack(target.resolve("aar/main"), target.resolve("classes"), true);
        // Test AARs only add classes, and their list is unused.
        unpack(target.resolve("aar/test"), target.resolve("test-classes"), false);
        // This must precede rewrite(), which filters android: attrs against this set.
        frameworkAttrs();
        for (Aar aar : aars) rewrite(work.resolve("res").resolve(aar.name()));
        Path appRes = appRes();
        aapt(aars, appRes);
        writeR(aars, rDir);
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + work.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_custom_package=" + PACKAGE + "\n");
        // Written last: a failure exits or throws before this line and leaves no stamp, so the
        // next build runs every step again.
        Files.writeString(work.resolve("stamp"), "");
    }

    static void fail(String message) {
        System.err.println("AndroidRes: " + message + " (install with: apt-get install -y aapt android-framework-res)");
        // This exits the JVM, so no caller continues past a failure.
        System.exit(1);
    }

    // Skips the step when nothing it reads changed since its last run.
    static boolean upToDate(Path stamp) throws IOException {
        // Without a stamp the step has never finished. Otherwise any file or folder under the
        // inputs whose modification time is strictly later than the stamp's forces a rerun, and
        // inputs that do not exist are skipped. build-tools is listed so that editing this program
        // reruns it.
        if (!Files.exists(stamp)) return false;
        long done = Files.getLastModifiedTime(stamp).toMillis();
        for (String in : List.of("src/main/res", "src/main/assets", "src/main/AndroidManifest.xml", "target/aar", "build-tools")) {
            Path p = base.resolve(in);
            if (!Files.exists(p)) continue;
            try (Stream<Path> s = Files.walk(p)) {
                if (s.anyMatch(f -> f.toFile().lastModified() > done)) return false;
            }
        }
        return true;
    }

    // 1. classes into the class folder, res/ (without folders of API levels above MAX_API) into work/res/<aar>
    static List<Aar> unpack(Path dir, Path classes, boolean withRes) throws IOException {
        List<Aar> aars = new ArrayList<>();
        // A missing folder means there are no AARs of this kind, not an error.
        if (!Files.isDirectory(dir)) return aars;
        List<Path> files;
        try (Stream<Path> s = Files.list(dir)) {
            // Files are sorted by name so the -S overlay order and the order of library R files
            // are the same on every run.
            files = s.filter(f -> f.toString().endsWith(".aar")).sorted().toList();
        }
        for (Path file : files) {
            String name = file.getFileName().toString().replaceFirst("\\.aar$", "");
            String pkg = null, rTxt = "";
            try (ZipFile zip = new ZipFile(file.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // && binds tighter than ||, so this matches classes.jar, or any .jar under
                    // libs/.
                    if (n.equals("classes.jar") || n.startsWith("libs/") && n.endsWith(".jar")) {
                        extractJar(zip.getInputStream(e), classes);
                    } else if (n.equals("AndroidManifest.xml")) {
                        // This is a plain text match on the manifest; the first package="..."
                        // found wins.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip, e));
                        if (m.find()) pkg = m.group(1);
                    } else if (n.equals("R.txt")) {
                        rTxt = read(zip, e);
                    } else if (withRes && n.startsWith("res/") && !tooNew(n.split("/")[1])) {
                        // Stripping the leading res/ puts res/layout/a.xml at
                        // work/res/<aar>/layout/a.xml.
                        Path out = work.resolve("res").resolve(name).resolve(n.substring(4));
                        Files.createDirectories(out.getParent());
                        Files.copy(zip.getInputStream(e), out);
                    }
                }
            }
            aars.add(new Aar(name, pkg, rTxt));
        }
        return aars;
    }

    /**
     * True only when the folder ends in -vN with N above MAX_API. For example, drawable-v23 is
     * kept, values-v31 is dropped, and values-night has no match and is kept.
     */
    static boolean tooNew(String folder) {
        Matcher m = Pattern.compile("-v(\\d+)$").matcher(folder);
        return m.find() && Integer.parseInt(m.group(1)) > MAX_API;
    }

    static void extractJar(InputStream in, Path classes) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            // Jar metadata and module descriptors are skipped; every jar carries them under the
            // same names, so they would overwrite each other in one class folder.
            if (e.isDirectory() || n.startsWith("META-INF/") || n.endsWith("module-info.class")) continue;
            Path out = classes.resolve(n);
            Files.createDirectories(out.getParent());
            // Only the current entry is copied from the stream; a class of the same name in a
            // later jar replaces the earlier one.
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static String read(ZipFile zip, ZipEntry e) throws IOException {
        return new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
    }

    static void frameworkAttrs() throws Exception {
        // Each framework attr appears as a line like spec resource 0x... android:attr/theme:,
        // which yields the name theme.
        Matcher m = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/(\\w+):").matcher(run(List.of(aapt, "dump", "resources", frameworkRes.toString())));
        while (m.find()) frameworkAttrs.add(m.group(1));
    }

    static String run(List<String> command) throws Exception {
        Process p;
        try {
            // stderr is merged into stdout so one readAllBytes drains both; a separate stderr pipe
            // that nobody reads could fill up and block the tool.
            p = new ProcessBuilder(command).redirectErrorStream(true).start();
        } catch (IOException e) {
            fail("cannot run " + command.get(0));
            // This is unreachable after fail() exits; it only satisfies the compiler's definite
            // assignment of p.
            return null;
        }
        // All output is read before waitFor(), so a tool that writes a lot does not block on a
        // full pipe.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            // The tool's own output is printed first so its error shows, then the build stops with
            // status 1.
            System.err.println(out + "AndroidRes: failed: " + String.join(" ", command));
            System.exit(1);
        }
        return out;
    }

    // 2. library res in aapt v1 form
    static void rewrite(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) {
            xmls = s.filter(f -> f.toString().endsWith(".xml")).toList();
        }
        // The pattern uses DOTALL and a lazy body, and it includes the trailing whitespace so
        // removing a definition leaves no blank line. All files of this AAR are scanned first, so
        // a use in one file can take a macro defined in another.
        Pattern macro = Pattern.compile("(?s)<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*");
        for (Path f : xmls) {
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : xmls) {
            String text = Files.readString(f), was = text;
            // <macro> is aapt2-only: drop the definitions, put their bodies where they are used
            text = macro.matcher(text).replaceAll("");
            // This repeats until no use is left, so a macro whose body uses another macro is
            // expanded too.
            while (text.contains("@macro/")) {
                text = Pattern.compile("@macro/(\\w+)").matcher(text).replaceAll(r -> Matcher.quoteReplacement(macros.get(r.group(1))));
            }
            // Folders such as values, values-v21 and values-night hold resource declarations; the
            // other folders hold layouts, drawables and similar files.
            if (f.getParent().getFileName().toString().startsWith("values")) {
                // aapt2's <id name=".."/> form
                text = text.replaceAll("<id(\\s)", "<item type=\"id\"$1").replace("</id>", "</item>");
                // android: attrs are declared by the platform: no format or values here
                text = text.replaceAll("(?s)<attr\\s[^>]*?name=\"(android:\\w+)\"[^>]*?(/>|>.*?</attr>)", "<attr name=\"$1\"/>");
                // percentage dimens are fractions
                text = text.replaceAll("<dimen(\\s[^>]*)>(\\s*[-0-9.]+%p?\\s*)</dimen>", "<item type=\"dimen\" format=\"fraction\"$1>$2</item>");
                // platform attrs newer than MAX_API: out of styleables (put back into R.java later) and styles
                text = Pattern.compile("(?s)<declare-styleable\\s+name=\"([^\"]+)\"[^>]*>.*?</declare-styleable>").matcher(text)
                        .replaceAll(r -> Matcher.quoteReplacement(dropNewAttrs(r.group(1), r.group())));
                // A style item that names an android: attr missing from framework-res.apk is
                // removed along with the whitespace before it; items for known attrs are kept as
                // they were.
                text = Pattern.compile("(?s)\\s*<item\\s+name=\"android:(\\w+)\"[^>]*>[^<]*</item>").matcher(text)
                        .replaceAll(r -> frameworkAttrs.contains(r.group(1)) ? Matcher.quoteReplacement(r.group()) : "");
            } else {
                // For layouts, menus and other non-values files, the ids they create with @+id/
                // are collected for the app's generated ids file.
                Matcher m = Pattern.compile("@\\+id/(\\w+)").matcher(text);
                while (m.find()) libIds.add(m.group(1));
            }
            // Unchanged files are not rewritten, so they keep their modification times.
            if (!text.equals(was)) Files.writeString(f, text);
        }
    }

    static String dropNewAttrs(String styleable, String block) {
        // This matches only the normalized <attr name="android:x"/> form that rewrite() produced
        // just before, and known attrs stay. For example, a styleable Foo with an unknown
        // android:bar loses that line and records Foo -> {bar}.
        return Pattern.compile("\\s*<attr name=\"android:(\\w+)\"/>").matcher(block).replaceAll(r -> {
            if (frameworkAttrs.contains(r.group(1))) return Matcher.quoteReplacement(r.group());
            droppedStyleableAttrs.computeIfAbsent(styleable, k -> new TreeSet<>()).add(r.group(1));
            return "";
        });
    }

    // 3. the app's res plus the library ids (aapt v1 rejects forward @id references) and a pin for every type
    static Path appRes() throws Exception {
        Path appRes = work.resolve("app-res"), src = base.resolve("src/main/res");
        Path values = appRes.resolve("values");
        Files.createDirectories(values);
        if (Files.isDirectory(src)) copyTree(src, appRes);
        // Declaring every library id in the app's own values means each id is defined before any
        // library file refers to it.
        Files.writeString(values.resolve("zz_generated_ids.xml"), "<resources>\n"
                + libIds.stream().map(id -> "  <item type=\"id\" name=\"" + id + "\"/>\n").collect(Collectors.joining()) + "</resources>\n");
        // aapt v1 needs type 0x01 to be attr or empty: once public.xml moves attr, every type gets a fixed id
        Map<String, String> firstName = new TreeMap<>();
        // Maps each type to its type byte, taken from public.xml entries first and then from the
        // generated pins.
        Map<String, Integer> pinned = new HashMap<>();
        // The scan covers the app's res and every library's rewritten res, the same folders aapt
        // receives.
        List<Path> roots = new ArrayList<>(List.of(appRes));
        try (Stream<Path> s = Files.list(work.resolve("res"))) {
            roots.addAll(s.toList());
        }
        for (Path root : roots) {
            List<Path> files;
            try (Stream<Path> s = Files.walk(root)) {
                files = s.filter(Files::isRegularFile).toList();
            }
            for (Path f : files) {
                // The type is the folder name before its first qualifier: drawable-xhdpi gives
                // drawable.
                String folder = f.getParent().getFileName().toString(), type = folder.split("-")[0];
                if (!type.equals("values")) {
                    // File-based resources are named by the file name up to its first dot:
                    // ic_x.9.png gives ic_x.
                    addName(firstName, type, f.getFileName().toString().replaceFirst("\\..*", ""));
                    continue;
                }
                Element resources = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f.toFile()).getDocumentElement();
                for (Node n = resources.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (!(n instanceof Element e)) continue;
                    String name = e.getAttribute("name"), tag = e.getTagName();
                    switch (tag) {
                        // The type byte is the third byte of the id: 0x7f010005 >> 16 & 0xff is
                        // 0x01.
                        case "public" -> pinned.put(e.getAttribute("type"), Integer.decode(e.getAttribute("id")) >> 16 & 0xff);
                        case "item" -> addName(firstName, e.getAttribute("type"), name);
                        case "array", "string-array", "integer-array" -> addName(firstName, "array", name);
                        // Attrs declared inside these elements count as type attr.
                        case "declare-styleable", "eat-comment", "skip" -> {
                            NodeList attrs = e.getElementsByTagName("attr");
                            for (int i = 0; i < attrs.getLength(); i++) addName(firstName, "attr", ((Element) attrs.item(i)).getAttribute("name"));
                        }
                        // Other tags name their type directly, for example string, color, style or
                        // attr.
                        default -> addName(firstName, tag, name);
                    }
                }
            }
        }
        StringBuilder pins = new StringBuilder("<resources>\n");
        // Numbering starts at 2, so a generated pin never takes 0x01; only a public.xml entry can.
        // For example, with attr pinned at 1 and types anim, array, attr and bool, anim gets 2,
        // array gets 3, attr keeps 1 and bool gets 4.
        int next = 2;
        for (Map.Entry<String, String> t : firstName.entrySet()) {
            if (pinned.containsKey(t.getKey())) continue;
            while (pinned.containsValue(next)) next++;
            pinned.put(t.getKey(), next);
            // Entry 0 of the type is pinned to its first name: type byte 5 gives id 0x7f050000.
            pins.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x7f%02x0000\"/>%n", t.getKey(), t.getValue(), next));
        }
        Files.writeString(values.resolve("zz_generated_public_types.xml"), pins + "</resources>\n");
        return appRes;
    }

    static void addName(Map<String, String> firstName, String type, String name) {
        // This skips elements without a name, where getAttribute returns an empty string, and
        // platform names, which get no app id.
        if (name.isEmpty() || name.startsWith("android:")) return;
        // For a repeated type the lexically smaller name is kept, so the pinned name does not
        // depend on scan order.
        firstName.merge(type, name, (a, b) -> a.compareTo(b) <= 0 ? a : b);
    }

    // 4. aapt: app res as base, each library's res as an overlay
    static void aapt(List<Aar> aars, Path appRes) throws Exception {
        // -m writes R.java into package folders under -J, and --auto-add-overlay lets the library
        // folders add resources that the app res lacks.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes.toString(),
                "-J", work.resolve("r").toString(), "-F", work.resolve("resources.ap_").toString(),
                "--min-sdk-version", "21", "--target-sdk-version", "34"));
        Path assets = base.resolve("src/main/assets");
        // Assets are optional.
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        cmd.addAll(List.of("-S", appRes.toString()));
        for (Aar aar : aars) {
            Path res = work.resolve("res").resolve(aar.name());
            // Every library folder follows the app's -S in the sorted AAR order; an AAR without
            // res adds none.
            if (Files.isDirectory(res)) cmd.addAll(List.of("-S", res.toString()));
        }
        // aapt needs the -J folder to exist.
        Files.createDirectories(work.resolve("r"));
        // The exact command line is kept in the work folder next to its outputs.
        Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        run(cmd);
    }

    // 5. R.java: the app's as aapt made it (without comments, dropped platform attrs put back), the libraries' from it
    static void writeR(List<Aar> aars, Path rDir) throws Exception {
        Map<String, List<String[]>> app = parseR(Files.readString(work.resolve("r/" + PACKAGE.replace('.', '/') + "/R.java")));
        // This does nothing when the app's R has no styleable class.
        putBackAttrs(app.get("styleable"));
        writeR(rDir, PACKAGE, app);
        Map<String, Map<String, String>> values = new HashMap<>();
        // Name to value per type, so library names look up the app's final values.
        app.forEach((type, fields) -> values.put(type, fields.stream().collect(Collectors.toMap(f -> f[0], f -> f[1]))));
        // Holds the packages already written. add() returning false skips the app's package, the
        // hand-kept ones, and any later AAR whose package is already done.
        Set<String> done = new HashSet<>(HAND_KEPT_R);
        done.add(PACKAGE);
        for (Aar aar : aars) {
            if (aar.pkg() == null || aar.rTxt().isBlank() || !done.add(aar.pkg())) continue;
            Map<String, List<String[]>> lib = new TreeMap<>();
            for (String line : aar.rTxt().split("\n")) {
                // int id foo 0x7f0a0001 splits into int, id, foo and the value, while int[]
                // styleable Foo { ... } gives type styleable and name Foo; only p[1] and p[2] are
                // used.
                String[] p = line.trim().split(" ", 4); // int[] styleable Name { ... } / int type name value
                if (p.length < 3) continue;
                // The value comes from the app's R, not from R.txt, so library code sees the ids
                // of the merged package; names that the app's R lacks are left out.
                String value = values.getOrDefault(p[1], Map.of()).get(p[2]);
                if (value != null) lib.computeIfAbsent(p[1], k -> new ArrayList<>()).add(new String[] {p[2], value});
            }
            // The TreeMap orders a library's classes by type name, while fields keep their R.txt
            // order.
            writeR(rDir, aar.pkg(), lib);
        }
    }

    // type -> [name, value] in file order; an array value keeps its braces
    static Map<String, List<String[]>> parseR(String text) {
        Map<String, List<String[]>> r = new LinkedHashMap<>();
        // Block comments are removed first so javadoc text cannot match the field pattern.
        text = text.replaceAll("(?s)/\\*.*?\\*/", "");
        Matcher m = Pattern.compile("class (\\w+) \\{|public static final int(?:\\[\\])? (\\w+)\\s*=\\s*([^;]+);").matcher(text);
        List<String[]> fields = null;
        while (m.find()) {
            if (m.group(1) != null) {
                // The outer class R opens no list; each inner class starts one, and fields go to
                // the most recent.
                if (!m.group(1).equals("R")) r.put(m.group(1), fields = new ArrayList<>());
            } else {
                // Whitespace is collapsed, so a multi-line array becomes { 0x..., 0x... } on one
                // line.
                fields.add(new String[] {m.group(2), m.group(3).replaceAll("\\s+", " ").trim()});
            }
        }
        return r;
    }

    // aapt writes each styleable array followed by its index fields: insert the platform id in sorted order, renumber
    static void putBackAttrs(List<String[]> styleable) throws Exception {
        if (styleable == null) return;
        // android-all.jar is loaded apart from the build's classpath, with only platform classes
        // as parent; initialize=false reads the constants without running static initializers.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, ClassLoader.getPlatformClassLoader())) {
            Class<?> attr = Class.forName("android.R$attr", false, loader);
            for (Map.Entry<String, Set<String>> d : droppedStyleableAttrs.entrySet()) {
                int start = -1;
                // This finds the array field named exactly after the styleable; index fields carry
                // a suffix, so they never match.
                for (int i = 0; i < styleable.size(); i++) if (styleable.get(i)[0].equals(d.getKey())) start = i;
                if (start < 0) continue;
                for (String name : d.getValue()) {
                    // The platform's id for the attr is read from the static int field of
                    // android.R.attr.
                    int id = attr.getField(name).getInt(null);
                    List<Integer> ids = Arrays.stream(styleable.get(start)[1].replaceAll("[{} ]", "").split(","))
                            .filter(s -> !s.isEmpty()).map(Integer::decode).collect(Collectors.toCollection(ArrayList::new));
                    int at = 0;
                    while (at < ids.size() && ids.get(at) < id) at++;
                    ids.add(at, id);
                    styleable.get(start)[1] = ids.stream().map(i -> String.format("0x%08x", i)).collect(Collectors.joining(", ", "{ ", " }"));
                    int end = start + 1;
                    // This array's index fields run until the next field whose value is an array.
                    // Each index at or after the insertion point moves up by one, so in the
                    // example the index of 0x7f040001 goes from 1 to 2.
                    for (; end < styleable.size() && !styleable.get(end)[1].startsWith("{"); end++) {
                        int index = Integer.parseInt(styleable.get(end)[1]);
                        if (index >= at) styleable.get(end)[1] = String.valueOf(index + 1);
                    }
                    // The new index field is named the way aapt names platform attrs and goes at
                    // the end of the block with the value at.
                    styleable.add(end, new String[] {d.getKey() + "_android_" + name, String.valueOf(at)});
                }
            }
        }
    }

    static void writeR(Path rDir, String pkg, Map<String, List<String[]>> types) throws IOException {
        // Arrays are told apart by a value that starts with {, and classes follow the map's order.
        StringBuilder s = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        types.forEach((type, fields) -> {
            s.append("  public static final class ").append(type).append(" {\n");
            for (String[] f : fields) {
                s.append("    public static final int").append(f[1].startsWith("{") ? "[] " : " ").append(f[0]).append(" = ").append(f[1]).append(";\n");
            }
            s.append("  }\n");
        });
        Path out = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, s.append("}\n"));
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            // Files.walk lists a folder before its contents, so each folder exists before files
            // are copied into it.
            for (Path p : s.toList()) {
                Path out = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(out);
                else Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts a/b before a, so every folder is already empty when it is
            // deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }
}
