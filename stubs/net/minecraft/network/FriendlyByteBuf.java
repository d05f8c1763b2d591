// Stand-in for the host (Minecraft): a netty buffer with the vanilla var-int, string, array and position
// codecs, each with its length checks.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;

/**
 * Unlike the host class, which itself extends ByteBuf, this stub only wraps one and passes through
 * just the reads and writes listed here.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public ByteBuf unwrap() { return source; }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            source.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 127) << shift;
            if ((b & 128) == 0) return value;
        }
    }

    /** Writes a UTF-8 string of at most maxLength characters; a longer one throws. */
    public FriendlyByteBuf m_130072_(String s, int maxLength) {
        if (s.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) {
            throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        }
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String m_130136_(int maxLength) {
        int length = m_130242_();
        if (length > maxLength * 3) {
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        }
        if (length < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        String s = source.toString(source.readerIndex(), length, StandardCharsets.UTF_8);
        source.readerIndex(source.readerIndex() + length);
        if (s.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        }
        return s;
    }

    public FriendlyByteBuf m_130089_(int[] values) {
        m_130130_(values.length);
        for (int v : values) m_130130_(v);
        return this;
    }

    /** Reads a var-int array of at most maxSize entries; a longer one throws. */
    public int[] m_130116_(int maxSize) {
        int size = m_130242_();
        if (size > maxSize) throw new IllegalStateException("VarIntArray with size " + size + " is bigger than allowed " + maxSize);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) out[i] = m_130242_();
        return out;
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        source.writeLong(pos.asLong());
        return this;
    }

    public BlockPos m_130135_() { return BlockPos.of(source.readLong()); }

    public void writeInt(int v) { source.writeInt(v); }

    public int readInt() { return source.readInt(); }

    public void writeFloat(float v) { source.writeFloat(v); }

    public float readFloat() { return source.readFloat(); }

    public void writeBoolean(boolean v) { source.writeBoolean(v); }

    public boolean readBoolean() { return source.readBoolean(); }

    public void writeByte(int v) { source.writeByte(v); }

    public short readUnsignedByte() { return source.readUnsignedByte(); }

    public void writeBytes(byte[] bytes) { source.writeBytes(bytes); }

    public void readBytes(byte[] bytes) { source.readBytes(bytes); }
}
