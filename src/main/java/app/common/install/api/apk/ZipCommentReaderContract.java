package app.common.install.api.apk;

/** Reads the comment of a zip (the APK's packed channel info). */
public interface ZipCommentReaderContract {
    String readZipComment(String filePath);
}
