package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the Walle channel reader (the library is not served). Walle writes the channel
 * into the APK Signing Block as a JSON value {"channel": ...} under ID 0x71777777; this reads it
 * back from the installed APK, or gives null when the APK carries none.
 */
public final class WalleChannelReader {

    private static final int CHANNEL_ID = 0x71777777;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            String json = readValue(apk);
            return json == null ? null : new JSONObject(json).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readValue(RandomAccessFile apk) throws Exception {
        // The end of central directory record (no zip comment is written into APKs) gives where
        // the central directory starts; the signing block ends just before it.
        long eocd = apk.length() - 22;
        if (eocd < 0 || readLe(apk, eocd, 4).getInt() != 0x06054b50) {
            return null;
        }
        long centralDir = readLe(apk, eocd + 16, 4).getInt() & 0xffffffffL;
        ByteBuffer footer = readLe(apk, centralDir - 24, 24);
        long blockSize = footer.getLong();
        if (footer.getLong() != MAGIC_LO || footer.getLong() != MAGIC_HI) {
            return null;
        }
        // Pairs of (uint64 length, uint32 id, value) lie between the leading size and the footer.
        ByteBuffer pairs = readLe(apk, centralDir - blockSize, (int) blockSize - 24);
        while (pairs.remaining() >= 12) {
            int length = (int) pairs.getLong();
            int id = pairs.getInt();
            if (id == CHANNEL_ID) {
                byte[] value = new byte[length - 4];
                pairs.get(value);
                return new String(value, "UTF-8");
            }
            pairs.position(pairs.position() + length - 4);
        }
        return null;
    }

    private static ByteBuffer readLe(RandomAccessFile file, long offset, int size) throws Exception {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
