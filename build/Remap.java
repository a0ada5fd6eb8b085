// Build step: rewrites the type names of served jars that were built against other platform types,
// writing the rewritten classes into the compile output (target/classes).
// usage: java -cp asm.jar:asm-commons.jar build/Remap.java OUT_DIR JAR_OR_AAR FROM=TO[,FROM=TO...]
// A call to a platform method (owner java/...) keeps the platform's descriptor: where the remap turned
// its last parameter, a platform functional interface (java/util/function/...), into the new type, the
// argument is handed on as a method reference to the platform interface (as javac builds x::accept).
import java.io.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Remap {
    public static void main(String[] args) throws IOException {
        File out = new File(args[0]);
        // A LinkedHashMap keeps the pairs in command-line order, so when two FROM prefixes both
        // match a name, the one given first wins here and in platformName.
        Map<String, String> prefixes = new LinkedHashMap<>();
        for (String pair : args[2].split(",")) {
            // Only the first two parts count: "a/=b/=c/" maps "a/" to "b/". A pair with no "="
            // fails at p[1] with an ArrayIndexOutOfBoundsException.
            String[] p = pair.split("=");
            prefixes.put(p[0], p[1]);
        }
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // A plain startsWith on internal names: with "a/b/=x/y/", "a/b/C" becomes "x/y/C",
                // while a FROM without a trailing slash, such as "a/b", also catches "a/bc/D".
                for (Map.Entry<String, String> e : prefixes.entrySet())
                    if (name.startsWith(e.getKey())) return e.getValue() + name.substring(e.getKey().length());
                return name;
            }
        };
        byte[] jar = readJar(new File(args[1]));
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Directories and non-class entries are skipped, so only classes reach the output.
                if (e.isDirectory() || !e.getName().endsWith(".class")) continue;
                ClassReader reader = new ClassReader(in.readAllBytes());
                // Flag 0 keeps the reader's max stack and frames. The call site PlatformCalls adds
                // pops one reference and pushes one, so both stay valid.
                ClassWriter writer = new ClassWriter(0);
                // ClassRemapper renames before PlatformCalls sees the instructions, so
                // PlatformCalls works on the new names and maps them back through platformName.
                reader.accept(new ClassRemapper(new PlatformCalls(writer, prefixes), remapper), 0);
                // The file name is the remapped class name, so a moved class lands in its new
                // package directories under out.
                File f = new File(out, remapper.map(e.getName().replace(".class", "")) + ".class");
                f.getParentFile().mkdirs();
                try (OutputStream o = new FileOutputStream(f)) { o.write(writer.toByteArray()); }
            }
        }
    }

    /** Gives platform methods back their own descriptors (see the head of this file). */
    static class PlatformCalls extends ClassVisitor {
        final Map<String, String> prefixes;

        PlatformCalls(ClassVisitor next, Map<String, String> prefixes) {
            super(Opcodes.ASM9, next);
            this.prefixes = prefixes;
        }

        // the platform name of a remapped type, or null
        String platformName(String name) {
            // The reverse of the remapper: with the pair "a/b/=x/y/", "x/y/Consumer" gives
            // "a/b/Consumer". Null when no TO prefix matches.
            for (Map.Entry<String, String> e : prefixes.entrySet())
                if (name.startsWith(e.getValue())) return e.getKey() + name.substring(e.getValue().length());
            return null;
        }

        @Override
        public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
            MethodVisitor mv = super.visitMethod(access, name, desc, signature, exceptions);
            return new MethodVisitor(Opcodes.ASM9, mv) {
                @Override
                public void visitMethodInsn(int opcode, String owner, String mname, String mdesc, boolean itf) {
                    // Only the last argument is looked at; arrays and primitives are not OBJECT
                    // sort and leave the call as it is.
                    Type[] args = Type.getArgumentTypes(mdesc);
                    Type last = args.length > 0 ? args[args.length - 1] : null;
                    String platform = last != null && last.getSort() == Type.OBJECT ? platformName(last.getInternalName()) : null;
                    // A rewrite needs all three: a platform owner, a last argument whose FROM name
                    // lies under java/util/function/, and that interface loadable here with a
                    // single abstract method.
                    java.lang.reflect.Method sam = owner.startsWith("java/") && platform != null
                            && platform.startsWith("java/util/function/") ? singleAbstractMethod(platform) : null;
                    if (sam == null) {
                        super.visitMethodInsn(opcode, owner, mname, mdesc, itf);
                        return;
                    }
                    // The erased descriptor, such as (Ljava/lang/Object;)V for Consumer.accept.
                    // The remapped interface must declare a method with the same name and
                    // descriptor, since the handle below calls it through the interface.
                    String samDesc = Type.getMethodDescriptor(sam);
                    super.visitInvokeDynamicInsn(sam.getName(),
                            "(L" + last.getInternalName() + ";)L" + platform + ";",
                            new Handle(Opcodes.H_INVOKESTATIC, "java/lang/invoke/LambdaMetafactory", "metafactory",
                                    "(Ljava/lang/invoke/MethodHandles$Lookup;Ljava/lang/String;Ljava/lang/invoke/MethodType;"
                                            + "Ljava/lang/invoke/MethodType;Ljava/lang/invoke/MethodHandle;Ljava/lang/invoke/MethodType;)"
                                            + "Ljava/lang/invoke/CallSite;", false),
                            Type.getMethodType(samDesc),
                            new Handle(Opcodes.H_INVOKEINTERFACE, last.getInternalName(), sam.getName(), samDesc, true),
                            Type.getMethodType(samDesc));
                    // Only the last parameter goes back to the platform type; the return type and
                    // the other parameters keep their remapped form.
                    args[args.length - 1] = Type.getObjectType(platform);
                    super.visitMethodInsn(opcode, owner, mname, Type.getMethodDescriptor(Type.getReturnType(mdesc), args), itf);
                }
            };
        }

        static java.lang.reflect.Method singleAbstractMethod(String internalName) {
            try {
                java.lang.reflect.Method found = null;
                // getMethods covers inherited public methods too. Default methods are not
                // abstract, but an Object method redeclared abstract (such as equals in
                // Comparator) counts, and a second abstract method gives null.
                for (java.lang.reflect.Method m : Class.forName(internalName.replace('/', '.')).getMethods())
                    if (java.lang.reflect.Modifier.isAbstract(m.getModifiers())) {
                        if (found != null) return null;
                        found = m;
                    }
                return found;
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
    }

    // an AAR holds its classes in classes.jar
    static byte[] readJar(File file) throws IOException {
        // A plain jar is read whole; for an AAR, the bytes of its inner classes.jar are returned,
        // and main reads them as the jar.
        if (!file.getName().endsWith(".aar")) return java.nio.file.Files.readAllBytes(file.toPath());
        try (ZipFile z = new ZipFile(file)) {
            return z.getInputStream(z.getEntry("classes.jar")).readAllBytes();
        }
    }
}
