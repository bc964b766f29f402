package app.common.install.zipcomment.reader;

import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipFile;

import app.common.install.api.apk.ZipCommentReaderContract;
import app.log.Logger;

public class ZipCommentReader implements ZipCommentReaderContract {


    /**
     * 从 ZIP 文件中读取注释
     *
     * @param fileName zip 文件名
     * @return 注释内容，读取失败时为 null
     */
    public static String readCommentFromFile(String fileName) {
        // Returns null when the file cannot be read or holds no end record.
        String comment = null;
        FileInputStream fis;
        int fileLength = 0;
        try {
            File zip = new File(fileName);
            fileLength = (int) zip.length();
            fis = new FileInputStream(zip);
            int readCount = 8192; // 8k
            // Only the last 8192 bytes are read, so a comment is found only if its record lies
            // within them. Shorter files are read whole.
            byte[] b = new byte[Math.min(fileLength, readCount)];
            fis.skip(fileLength - b.length);
            // The read may return fewer bytes than requested. Only readCount bytes are searched.
            readCount = fis.read(b); // read all b.length bytes of data
            if (readCount > 0) {
                comment = findZipComment(b, readCount);
            }
            fis.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return comment;
    }


    public static String findZipComment(byte[] buffer, int readBytes) {
        // end of central directory record signature "PK\5\6"
        byte[] zipSignature = new byte[]{0x50, 0x4b, 5, 6};

        String comment = null;
        int restLen = Math.min(buffer.length, readBytes);

        // For a full 8192-byte buffer, the scan starts at 8170. This keeps found + 21 inside the
        // buffer for the length bytes.
        int maxCommentStart = restLen - 22;

        int found = -1;
        // Scanning backwards picks the match nearest the end of the file.
        for (int i = maxCommentStart; i >= 0; i--) {
            boolean isSignatureFound = true;
            for (int k = 0; k < zipSignature.length; k++) {
                if (buffer[i + k] != zipSignature[k]) {
                    isSignatureFound = false;
                    break;
                }
            }
            if (isSignatureFound) { // ok, found it, let's calculate position of ZIP comment
                found = i;
                // comment length: unsigned little-endian 16-bit value at offset 20 of the record
                int commentLen = (buffer[found + 20] & 0xFF) + (buffer[found + 21] & 0xFF) * 256;
                // These are the bytes actually left after the 22-byte record. For example, found =
                // 8000 in 8192 bytes gives 170.
                int realLen = restLen - found - 22;
                Logger.info("ZipCommentReader", "ZIP comment found at buffer position "
                        + (found + 22) + " with len=" + commentLen + ", good!");

                // check if real length is the same as in the ZIP file comment's header
                if (commentLen != realLen) {
                    Logger.info("ChannelParser", "WARNING! ZIP comment size mismatch: directory says len is "
                            + commentLen + ", but file ends after " + realLen + " bytes!");
                }
                // Math.min keeps the read inside the buffer when the header claims more. Decoding
                // uses the platform default charset.
                comment = new String(buffer, found + 22, Math.min(commentLen, realLen));
                break;
            }
        }

        if (found == -1) {
            Logger.error("ZipCommentReader", "ERROR! ZIP comment NOT found!");
        }
        return comment;
    }

    @Override
    public String readZipComment(String filePath) {
        String comment;
        // Below KITKAT, the raw-tail parser is used instead of ZipFile.getComment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ZipFile zipFile = null;
            doNow:
            {
                try {
                    zipFile = new ZipFile(new File(filePath));
                    comment = zipFile.getComment();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed open yields "" here, while the older path yields null. Callers must
                    // treat both as no comment.
                    comment = "";
                    break doNow;
                } finally {
                    // finally closes the file on every path, including after break doNow.
                    if (zipFile != null) {
                        try {
                            zipFile.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        } else {
            comment = readCommentFromFile(filePath);
        }
        Logger.debug("ZipCommentReader", "comment = " + comment);
        return comment;
    }
}
