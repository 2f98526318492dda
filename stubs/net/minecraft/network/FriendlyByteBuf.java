// Stand-in for Minecraft 1.20.1: the packet byte buffer (only what the mod's packets write and read).
package net.minecraft.network;

import java.io.ByteArrayOutputStream;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private byte[] data;
    private int readerIndex;

    public FriendlyByteBuf writeBoolean(boolean value) {
        out.write(value ? 1 : 0);
        data = null;
        return this;
    }

    public boolean readBoolean() {
        if (data == null) data = out.toByteArray();
        if (readerIndex >= data.length) throw new IndexOutOfBoundsException("readerIndex " + readerIndex + " past " + data.length);
        return data[readerIndex++] != 0;
    }
}
