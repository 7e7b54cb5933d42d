/*
 * Rewrites Support Library class names to their AndroidX names inside compiled class files, in
 * place. main walks each folder given and passes every .class file's bytes to rewrite, writing the
 * file back only when rewrite returns a non-null array. rewrite copies the header and the constant
 * pool entry by entry, sending each UTF-8 constant through map, then copies the rest of the file
 * unchanged.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Stream;

/**
 * What the Android build's jetifier does for ARouter 1.5.2, whose runtime (arouter-api) and
 * annotation processor (arouter-compiler) name Support Library classes: rewrites those names to
 * their AndroidX classes in the class files under the given folders.
 * Usage: java tools/Jetify.java DIR...
 */
public class Jetify {
    /**
     * Keys ending in a slash are package prefixes and match any name under that package; the other
     * keys are single class names.
     */
    static final Map<String, String> NAMES = Map.of(
            "android/support/v4/app/Fragment", "androidx/fragment/app/Fragment",
            "android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat",
            "android/support/v4/app/ActivityOptionsCompat", "androidx/core/app/ActivityOptionsCompat",
            "android/support/annotation/", "androidx/annotation/");

    public static void main(String[] args) throws IOException {
        for (String dir : args) {
            // The try-with-resources closes the directory handles that the walk keeps open.
            try (Stream<Path> files = Files.walk(Path.of(dir))) {
                for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    byte[] in = Files.readAllBytes(f);
                    byte[] out = rewrite(in);
                    if (out != null) {
                        Files.write(f, out);
                    }
                }
            }
        }
    }

    /** The class file with its constant pool's names mapped, or null when nothing changed. */
    static byte[] rewrite(byte[] in) throws IOException {
        DataInputStream r = new DataInputStream(new java.io.ByteArrayInputStream(in));
        ByteArrayOutputStream buf = new ByteArrayOutputStream(in.length + 64);
        DataOutputStream w = new DataOutputStream(buf);
        // Magic number, then minor and major version, copied unchanged.
        w.writeInt(r.readInt());
        w.writeInt(r.readInt());
        // The count is one more than the number of slots, because pool indices start at 1.
        int count = r.readUnsignedShort();
        w.writeShort(count);
        boolean changed = false;
        for (int i = 1; i < count; i++) {
            int tag = r.readUnsignedByte();
            w.writeByte(tag);
            switch (tag) {
                case 1:
                    // readUTF and writeUTF use the class file's two-byte length prefix, so a name
                    // that grows is written with its new length.
                    String s = r.readUTF();
                    String t = map(s);
                    changed |= !t.equals(s);
                    w.writeUTF(t);
                    break;
                case 5: case 6:
                    w.writeLong(r.readLong());
                    // Long and double constants fill two slots, so the loop skips the second slot.
                    i++;
                    break;
                // Each of these tags carries four bytes.
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    w.writeInt(r.readInt());
                    break;
                case 15:
                    w.writeByte(r.readUnsignedByte());
                    w.writeShort(r.readUnsignedShort());
                    break;
                case 7: case 8: case 16: case 19: case 20:
                    w.writeShort(r.readUnsignedShort());
                    break;
                default:
                    throw new IOException("constant pool tag " + tag);
            }
        }
        if (!changed) {
            return null;
        }
        // Only pool entries change length, and later sections refer to the pool by index rather
        // than by byte offset, so the rest of the file can be copied byte for byte.
        r.transferTo(w);
        return buf.toByteArray();
    }

    /** Maps slash and dot forms (the processor looks types up by their dotted names). */
    static String map(String s) {
        for (Map.Entry<String, String> e : NAMES.entrySet()) {
            for (String sep : new String[]{"/", "."}) {
                String from = e.getKey().replace("/", sep);
                int at = s.indexOf(from);
                while (at >= 0) {
                    int end = at + from.length();
                    // Whole names only: Fragment, not FragmentActivity.
                    if (from.endsWith(sep) || end == s.length() || !Character.isJavaIdentifierPart(s.charAt(end)) || s.charAt(end) == '$') {
                        String to = e.getValue().replace("/", sep);
                        s = s.substring(0, at) + to + s.substring(end);
                        // Searching resumes after the inserted text, so replaced text is never
                        // scanned again.
                        end = at + to.length();
                    }
                    at = s.indexOf(from, end);
                }
            }
        }
        return s;
    }
}
