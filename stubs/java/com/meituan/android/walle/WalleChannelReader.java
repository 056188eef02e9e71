// Stand-in for walle's WalleChannelReader: a replacement written from the app's callers. Reads the channel that a
// packaging step wrote into the installed APK's signing block (entry 0x71777777, JSON {"channel": ...});
// null when the APK has none or cannot be read.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    public static ChannelInfo getChannelInfo(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            long size = apk.length();
            int tail = (int) Math.min(size, 22 + 0xffff);
            ByteBuffer end = read(apk, size - tail, tail);
            int eocd = -1;
            for (int i = tail - 22; i >= 0; i--) {
                if (end.getInt(i) == 0x06054b50) { eocd = i; break; }
            }
            if (eocd < 0) return null;
            long cdOffset = end.getInt(eocd + 16) & 0xffffffffL;
            ByteBuffer footer = read(apk, cdOffset - 24, 24);
            if (!"APK Sig Block 42".equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))) return null;
            long blockSize = footer.getLong(0);
            ByteBuffer block = read(apk, cdOffset - blockSize - 8, (int) blockSize - 16);
            block.position(8);
            while (block.remaining() >= 12) {
                long len = block.getLong();
                int id = block.getInt();
                if (id == CHANNEL_BLOCK_ID) {
                    String json = new String(block.array(), block.position(), (int) len - 4, StandardCharsets.UTF_8);
                    JSONObject values = new JSONObject(json);
                    // Every key but "channel" is dropped in this stub, while Walle keeps the other
                    // keys as extra info on the ChannelInfo.
                    return values.has("channel") ? new ChannelInfo(values.getString("channel")) : null;
                }
                block.position(block.position() + (int) len - 4);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws java.io.IOException {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
