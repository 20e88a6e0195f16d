// Stand-in for the game's class net.minecraft.network.FriendlyByteBuf: bytes written and read in
// order, big-endian as on the wire.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes;
    private final DataOutputStream out;
    private final DataInputStream in;

    /** An empty buffer to write into. */
    public FriendlyByteBuf() {
        this.bytes = new ByteArrayOutputStream();
        this.out = new DataOutputStream(bytes);
        // A buffer built this way can only be written, and one built from bytes can only be read,
        // unlike the game's buffer, which does both.
        this.in = null;
    }

    /** A buffer to read the given bytes from. */
    public FriendlyByteBuf(byte[] data) {
        this.bytes = null;
        this.out = null;
        this.in = new DataInputStream(new ByteArrayInputStream(data));
    }

    public FriendlyByteBuf writeInt(int value) {
        try {
            out.writeInt(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public int readInt() {
        try {
            return in.readInt();
        } catch (IOException e) {
            throw new IndexOutOfBoundsException("readInt past the end of the buffer");
        }
    }

    public FriendlyByteBuf writeByte(int value) {
        try {
            out.writeByte(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public byte readByte() {
        try {
            return in.readByte();
        } catch (IOException e) {
            throw new IndexOutOfBoundsException("readByte past the end of the buffer");
        }
    }

    public int readableBytes() {
        try {
            return in.available();
        } catch (IOException e) {
            return 0;
        }
    }

    /** What has been written so far. */
    public byte[] toByteArray() { return bytes.toByteArray(); }
}
