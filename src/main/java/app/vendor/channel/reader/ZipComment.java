package app.vendor.channel.reader;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/** Reads the channel info (walle, id 0x71777777) from an APK's signing block; null when absent. */
public final class ZipComment {
    public static final int CHANNEL_ID = 0x71777777;
    private static final String MAGIC = "APK Sig Block 42";

    private ZipComment() {
    }

    public static String read(File apk) {
        try (RandomAccessFile f = new RandomAccessFile(apk, "r")) {
            long length = f.length();
            // end of central directory: signature 0x06054b50, found backwards (a comment may follow it)
            for (long eocd = length - 22; eocd >= 0 && eocd >= length - 22 - 0xFFFF; eocd--) {
                f.seek(eocd);
                if (Integer.reverseBytes(f.readInt()) != 0x06054b50) continue;
                f.seek(eocd + 16);
                long cdOffset = Integer.toUnsignedLong(Integer.reverseBytes(f.readInt()));
                if (cdOffset < 24) return null;
                byte[] footer = new byte[24];
                f.seek(cdOffset - 24);
                f.readFully(footer);
                ByteBuffer fb = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
                if (!MAGIC.equals(new String(footer, 8, 16, StandardCharsets.US_ASCII))) return null;
                long blockSize = fb.getLong(0);
                long pairsStart = cdOffset - blockSize + 8 - 8;
                int pairsLength = (int) (blockSize - 24);
                if (pairsStart < 0 || pairsLength < 0) return null;
                byte[] pairs = new byte[pairsLength];
                f.seek(pairsStart);
                f.readFully(pairs);
                ByteBuffer b = ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN);
                while (b.remaining() >= 12) {
                    long size = b.getLong();
                    int id = b.getInt();
                    int valueLength = (int) (size - 4);
                    if (valueLength < 0 || valueLength > b.remaining()) return null;
                    if (id == CHANNEL_ID) {
                        return new String(pairs, b.position(), valueLength, StandardCharsets.UTF_8);
                    }
                    b.position(b.position() + valueLength);
                }
                return null;
            }
        } catch (Exception ignored) {
            // not a readable APK
        }
        return null;
    }
}
