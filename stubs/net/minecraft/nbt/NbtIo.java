// Stand-in for the host (Minecraft): NBT values in the vanilla binary layout, gzip-compressed on disk.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.StringJoiner;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {}

    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        Files.createDirectories(file.toAbsolutePath().getParent());
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(file)))) {
            // The root compound is written with no leading type byte or name, unlike Minecraft's
            // files, so neither layout can read the other's files.
            write(out, tag);
        }
    }

    public static CompoundTag readCompressed(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(file)))) {
            return (CompoundTag) read(in, (byte) 10);
        }
    }

    static byte typeOf(Object v) {
        if (v instanceof Byte) return 1;
        if (v instanceof Integer) return 3;
        if (v instanceof Long) return 4;
        if (v instanceof Float) return 5;
        if (v instanceof String) return 8;
        if (v instanceof int[]) return 11;
        return ((Tag) v).getId();
    }

    static Object copyValue(Object v) {
        return v instanceof int[] a ? a.clone() : v instanceof Tag t ? t.copy() : v;
    }

    private static void write(DataOutput out, Object v) throws IOException {
        switch (typeOf(v)) {
            case 1 -> out.writeByte((Byte) v);
            case 3 -> out.writeInt((Integer) v);
            case 4 -> out.writeLong((Long) v);
            case 5 -> out.writeFloat((Float) v);
            case 8 -> out.writeUTF((String) v);
            case 11 -> {
                int[] a = (int[]) v;
                out.writeInt(a.length);
                for (int i : a) out.writeInt(i);
            }
            case 9 -> {
                ListTag list = (ListTag) v;
                out.writeByte(list.elementType());
                out.writeInt(list.size());
                for (Tag t : list) write(out, t);
            }
            default -> {
                for (Map.Entry<String, Object> e : ((CompoundTag) v).values.entrySet()) {
                    out.writeByte(typeOf(e.getValue()));
                    out.writeUTF(e.getKey());
                    write(out, e.getValue());
                }
                out.writeByte(0);
            }
        }
    }

    private static Object read(DataInput in, byte type) throws IOException {
        switch (type) {
            case 1: return in.readByte();
            case 3: return in.readInt();
            case 4: return in.readLong();
            case 5: return in.readFloat();
            case 8: return in.readUTF();
            case 11: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return a;
            }
            case 9: {
                byte element = in.readByte();
                ListTag list = new ListTag();
                for (int n = in.readInt(); n > 0; n--) list.add((Tag) read(in, element));
                return list;
            }
            case 10: {
                CompoundTag tag = new CompoundTag();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) tag.values.put(in.readUTF(), read(in, t));
                return tag;
            }
            // Only byte, int, long, float, string, list, compound and int array tags are handled,
            // while Minecraft also has short, double, byte array and long array tags.
            default: throw new IOException("unknown NBT type " + type);
        }
    }

    static String toText(Object v) {
        if (v instanceof int[] a) return Arrays.toString(a);
        if (v instanceof ListTag list) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            list.forEach(t -> j.add(toText(t)));
            return j.toString();
        }
        if (v instanceof CompoundTag c) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            c.values.forEach((k, x) -> j.add(k + ":" + toText(x)));
            return j.toString();
        }
        return String.valueOf(v);
    }
}
