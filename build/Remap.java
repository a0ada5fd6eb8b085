// Build step: rewrites the type names of served jars that were built against other platform types,
// writing the rewritten classes into the compile output (target/classes).
// usage: java -cp asm.jar:asm-commons.jar build/Remap.java OUT_DIR JAR_OR_AAR FROM=TO[,FROM=TO...]
import java.io.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Remap {
    public static void main(String[] args) throws IOException {
        File out = new File(args[0]);
        Map<String, String> prefixes = new LinkedHashMap<>();
        for (String pair : args[2].split(",")) {
            String[] p = pair.split("=");
            prefixes.put(p[0], p[1]);
        }
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (Map.Entry<String, String> e : prefixes.entrySet())
                    if (name.startsWith(e.getKey())) return e.getValue() + name.substring(e.getKey().length());
                return name;
            }
        };
        byte[] jar = readJar(new File(args[1]));
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !e.getName().endsWith(".class")) continue;
                ClassReader reader = new ClassReader(in.readAllBytes());
                ClassWriter writer = new ClassWriter(0);
                reader.accept(new ClassRemapper(writer, remapper), 0);
                File f = new File(out, remapper.map(e.getName().replace(".class", "")) + ".class");
                f.getParentFile().mkdirs();
                try (OutputStream o = new FileOutputStream(f)) { o.write(writer.toByteArray()); }
            }
        }
    }

    // an AAR holds its classes in classes.jar
    static byte[] readJar(File file) throws IOException {
        if (!file.getName().endsWith(".aar")) return java.nio.file.Files.readAllBytes(file.toPath());
        try (ZipFile z = new ZipFile(file)) {
            return z.getInputStream(z.getEntry("classes.jar")).readAllBytes();
        }
    }
}
