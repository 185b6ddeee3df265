/*
 * Stand-in for the DexKit library: DexKitBridge, which the real library backs with a native dex
 * parser. This one opens a .jar/.zip or a directory of .class files, indexes every class with ASM
 * (name, super, interfaces, fields, methods, and per method the strings it loads, the methods it
 * invokes and the fields it reads or writes) and answers queries from that index.
 */
package org.luckypray.dexkit;

import app.core.Action;
import app.core.HandlerProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.luckypray.dexkit.query.FindClass;
import org.luckypray.dexkit.result.BaseDataList;
import org.luckypray.dexkit.result.ClassData;
import org.luckypray.dexkit.result.ClassDataList;
import org.luckypray.dexkit.result.FieldData;
import org.luckypray.dexkit.result.FieldUsingType;
import org.luckypray.dexkit.result.MethodData;
import org.luckypray.dexkit.result.MethodDataList;
import org.luckypray.dexkit.result.UsingFieldData;
import org.luckypray.dexkit.wrap.DexField;
import org.luckypray.dexkit.wrap.DexMethod;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Handle;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public final class DexKitBridge {
    // Classes by Java name, members by "owner name descriptor" key, in reading order.
    private final Map<String, ClassData> classes = new LinkedHashMap<>();
    private final Map<String, MethodData> methods = new HashMap<>();
    private final Map<String, FieldData> fields = new HashMap<>();
    private final Map<String, List<String>> invokes = new LinkedHashMap<>();

    public DexKitBridge(String apkPath) {
        File file = new File(apkPath);
        try {
            if (file.isDirectory()) {
                List<Path> paths;
                try (Stream<Path> walk = Files.walk(file.toPath())) {
                    paths = walk.filter(path -> path.toString().endsWith(".class")).sorted().collect(Collectors.toList());
                }
                for (Path path : paths) {
                    read(Files.readAllBytes(path));
                }
            } else {
                try (ZipFile zip = new ZipFile(file)) {
                    for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                        ZipEntry entry = entries.nextElement();
                        if (entry.getName().endsWith(".class")) {
                            try (InputStream in = zip.getInputStream(entry)) {
                                read(in.readAllBytes());
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** close: drops the index. */
    public void close() {
        classes.clear();
        methods.clear();
        fields.clear();
        invokes.clear();
    }

    /** findClass: every indexed class the query's matcher accepts, in reading order. */
    public ClassDataList findClass(FindClass query) {
        ClassDataList result = new ClassDataList();
        for (ClassData data : classes.values()) {
            if (query.getMatcher() == null || query.getMatcher().matches(data)) {
                result.add(data);
            }
        }
        return result;
    }

    /** getClassData: the indexed class with this Java name, or null. */
    public ClassData getClassData(String className) {
        return classes.get(className);
    }

    private void read(byte[] bytes) {
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            String name;
            String superName;
            String[] interfaces;
            int access;
            final BaseDataList<FieldData> classFields = new BaseDataList<>();
            final MethodDataList classMethods = new MethodDataList();

            @Override
            public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                this.name = name;
                this.superName = superName;
                this.interfaces = interfaces;
                this.access = access & 0xFFFF;
            }

            @Override
            public FieldVisitor visitField(int access, String fieldName, String descriptor, String signature, Object value) {
                FieldData field = new FieldData(new DexField(javaName(name), fieldName, Type.getType(descriptor).getClassName()), access & 0xFFFF);
                fields.put(name + " " + fieldName + " " + descriptor, field);
                classFields.add(field);
                return null;
            }

            @Override
            public MethodVisitor visitMethod(int access, String methodName, String descriptor, String signature, String[] exceptions) {
                String key = name + " " + methodName + " " + descriptor;
                List<String> strings = new ArrayList<>();
                List<String> invoked = new ArrayList<>();
                List<String[]> usings = new ArrayList<>();
                invokes.put(key, invoked);
                MethodData method = new MethodData(dexMethod(name, methodName, descriptor), access & 0xFFFF,
                        lazy(() -> callers(key)), lazy(() -> resolveMethods(invoked)), lazy(() -> strings), lazy(() -> resolveFields(usings)));
                methods.put(key, method);
                classMethods.add(method);
                return new MethodVisitor(Opcodes.ASM9) {
                    @Override
                    public void visitLdcInsn(Object value) {
                        if (value instanceof String && !strings.contains(value)) {
                            strings.add((String) value);
                        }
                    }

                    // javac folds the constants of a string concatenation into the recipe of an
                    // invokedynamic; dex code loads them as plain strings, so they count here.
                    @Override
                    public void visitInvokeDynamicInsn(String indyName, String descriptor, Handle bootstrap, Object... arguments) {
                        if (bootstrap.getName().equals("makeConcatWithConstants")) {
                            for (String part : ((String) arguments[0]).split("[\u0001\u0002]")) {
                                if (!part.isEmpty() && !strings.contains(part)) {
                                    strings.add(part);
                                }
                            }
                        }
                    }

                    @Override
                    public void visitMethodInsn(int opcode, String owner, String calledName, String calledDescriptor, boolean isInterface) {
                        String calledKey = owner + " " + calledName + " " + calledDescriptor;
                        if (!invoked.contains(calledKey)) {
                            invoked.add(calledKey);
                        }
                    }

                    @Override
                    public void visitFieldInsn(int opcode, String owner, String fieldName, String fieldDescriptor) {
                        boolean read = opcode == Opcodes.GETFIELD || opcode == Opcodes.GETSTATIC;
                        usings.add(new String[]{owner, fieldName, fieldDescriptor, read ? "Read" : "Write"});
                    }
                };
            }

            @Override
            public void visitEnd() {
                String[] names = interfaces;
                String parent = superName;
                classes.put(javaName(name), new ClassData(javaName(name), access,
                        lazy(() -> parent == null ? null : classOf(parent)), lazy(() -> classesOf(names)), classFields, classMethods));
            }
        }, ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }

    // A class outside the index (a platform type, say) still resolves, with no members.
    private ClassData classOf(String internalName) {
        ClassData data = classes.get(javaName(internalName));
        return data != null ? data : new ClassData(javaName(internalName), 0, lazy(() -> null),
                lazy(ClassDataList::new), new BaseDataList<>(), new MethodDataList());
    }

    private ClassDataList classesOf(String[] internalNames) {
        ClassDataList result = new ClassDataList();
        for (String internalName : internalNames) {
            result.add(classOf(internalName));
        }
        return result;
    }

    private MethodDataList resolveMethods(List<String> keys) {
        MethodDataList result = new MethodDataList();
        for (String key : keys) {
            MethodData method = methods.get(key);
            if (method == null) {
                String[] parts = key.split(" ");
                method = new MethodData(dexMethod(parts[0], parts[1], parts[2]), 0, lazy(() -> callers(key)),
                        lazy(MethodDataList::new), lazy(ArrayList::new), lazy(ArrayList::new));
            }
            result.add(method);
        }
        return result;
    }

    private MethodDataList callers(String key) {
        MethodDataList result = new MethodDataList();
        for (Map.Entry<String, List<String>> entry : invokes.entrySet()) {
            if (entry.getValue().contains(key)) {
                result.add(methods.get(entry.getKey()));
            }
        }
        return result;
    }

    private List<UsingFieldData> resolveFields(List<String[]> usings) {
        List<UsingFieldData> result = new ArrayList<>();
        for (String[] using : usings) {
            FieldData field = fields.get(using[0] + " " + using[1] + " " + using[2]);
            if (field == null) {
                field = new FieldData(new DexField(javaName(using[0]), using[1], Type.getType(using[2]).getClassName()), 0);
            }
            result.add(new UsingFieldData(field, FieldUsingType.valueOf(using[3])));
        }
        return result;
    }

    private static DexMethod dexMethod(String owner, String name, String descriptor) {
        List<String> params = new ArrayList<>();
        for (Type type : Type.getArgumentTypes(descriptor)) {
            params.add(type.getClassName());
        }
        return new DexMethod(javaName(owner), name, params, Type.getReturnType(descriptor).getClassName());
    }

    private static String javaName(String internalName) {
        return Type.getObjectType(internalName).getClassName();
    }

    private static HandlerProvider lazy(Supplier<Object> value) {
        return new HandlerProvider(new Action() {
            @Override
            public Object load() {
                return value.get();
            }
        });
    }
}
