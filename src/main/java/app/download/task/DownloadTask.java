/*
 * Downloads one task's URL into a temp file and then copies it to the final path, reporting each
 * step to its TypeFileDownloader through onDownloadStateChange with a status (1 done, 2 failure, 3
 * on entering DOWNLOADING or after a cancel, 4 progress) and an error code. run first fetches the
 * server length with a separate request. prepareTempFile then reconciles the temp file with that
 * length, and resolveFileName either finds the finished file already in place or picks a "(1)"
 * name. download then resumes with a Range header from the downloaded size. cancel sets a volatile
 * flag that the read loop polls, and resetCancel clears it so the task can run again.
 */
package app.download.task;

import android.util.Log;

import com.dorvirio.file_download.db.TaskEntity;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.network.http2.NetworkClient;
import kotlin.io.FilesKt;

public final class DownloadTask implements Runnable {

    /**
     * The entity is changed in place: state, sizes and file path are written here, and the same
     * object is passed in every callback.
     */
    public final TaskEntity taskEntity;

    public final TypeFileDownloader manager;

    /**
     * Volatile, so a cancel() from another thread is seen by the thread running the read loop
     * without locking.
     */
    public volatile boolean isCanceled;

    public DownloadTask(TaskEntity taskEntity, TypeFileDownloader manager) {
        Intrinsics.checkNotNullParameter(taskEntity, "taskEntity");
        Intrinsics.checkNotNullParameter(manager, "downloadManager");
        this.taskEntity = taskEntity;
        this.manager = manager;
    }

    /**
     * This only raises the flag. The read loop sees it before its next read, so the task ends as
     * PAUSE (or stays CONNECTING after a lost connection) with the temp file kept for resuming.
     */
    public final void cancel() {
        this.isCanceled = true;                 // 改为true，取消下载
    }

    // 校验下载文件
    public final boolean checkDownloadedFile() {
        // 临时文件
        File tempFile = new File(this.taskEntity.getTempPath());
        // Both sizes are boxed Longs compared by equals, so the check passes only when they hold
        // the same value and the temp file exists; for example, 1000 bytes downloaded of a
        // 1024-byte total fails with code 4.
        if (!Intrinsics.areEqual(this.taskEntity.getDownloadedSize(), this.taskEntity.getTotalSize()) || !tempFile.exists()) {

            String errorMsg;
            int errorCode;
            // A size mismatch takes precedence: when both the size and the file are wrong, code 4
            // is reported, and code 5 only when the sizes match but the temp file is gone.
            if (!Intrinsics.areEqual(this.taskEntity.getDownloadedSize(), this.taskEntity.getTotalSize())) {
                errorMsg = "downloaded size is error";
                errorCode = 4;
            } else {
                errorMsg = "downloaded file not exist";
                errorCode = 5;
            }
            int newState = TaskEntity.TaskState.Companion.toInt(TaskEntity.TaskState.FAILURE);
            this.taskEntity.setTaskState(newState);
            Log.d("FileDownloadTask", "checkDownloadedFile " + errorMsg);
            // After this status-2 report the temp file is deleted, so the next run finds no temp
            // file and prepareTempFile resets the downloaded size to 0.
            this.manager.onDownloadStateChange(this.taskEntity, 2, errorCode, errorMsg);
            // 如果文件存在，就删除
            tempFile.delete();
            return false;
        }
        return true;
    }

    /**
     * Returns true only when a file already at the target path has exactly dataSize bytes.
     * Otherwise it returns false, after adding "(1)" to the target name once if a file of another
     * size is in the way.
     */
    public final boolean resolveFileName(long dataSize) {
        // 检查文件存放路径：不存在则进行后续下载；存在且大小与dataSize相同则视为已下载完成，否则修改文件名
        File file = new File(this.taskEntity.getFilePath());
        // 若该文件存在，检查文件的大小，若与dataSize相同，则说明文件已下载完毕
        if (file.exists()) {
            if (file.length() == dataSize) {
                this.taskEntity.setDownloadedSize(Long.valueOf(dataSize));
                this.taskEntity.setTotalSize(Long.valueOf(dataSize));
                return true;
            }
                // 如果文件存在，则在扩展名前面添加（1）
                String oldFilePath = file.getAbsolutePath();
                // startIndex stays -1 unless an extension dot is found in the last path segment.
                int startIndex = -1;

                // 从后往前查找最后一个'.'的位置
                int tempIndex = oldFilePath.length() - 1;
                // Scanning stops at the first '.' or separator from the end, so a dot in a
                // directory name is never taken as the extension: "/d/a.b/readme" stops at '/'.
                while (tempIndex >= 0 && '.' != oldFilePath.charAt(tempIndex) && File.separatorChar != oldFilePath.charAt(tempIndex)) {
                    tempIndex--;
                }
                // tempIndex > 0 rules out a dot at index 0 of the path.
                if (tempIndex > 0 && '.' == oldFilePath.charAt(tempIndex)) {
                    startIndex = tempIndex;
                }
            if (startIndex > 0) {
                String substring = oldFilePath.substring(0, startIndex);
                String suffixStr = oldFilePath.substring(startIndex);
                // For example, "/d/file.apk" becomes "/d/file(1).apk".
                File suffixFile = new File(Intrinsics.stringPlus(substring, "(1)")+suffixStr);

                this.taskEntity.setFilePath(suffixFile.getAbsolutePath());
            } else {
                // Without an extension the suffix goes at the end: "/d/a.b/readme" becomes
                // "/d/a.b/readme(1)".
                this.taskEntity.setFilePath(new File(Intrinsics.stringPlus(oldFilePath, "(1)")).getAbsolutePath());
            }
        }
        // Callers go on to download both when no file exists and after a rename.
        return false;
    }

    /**
     * Runs before run() stores the new total, so dataSize is compared against the total recorded
     * by an earlier run.
     */
    public final void prepareTempFile(long dataSize) {
        File tempFile = new File(this.taskEntity.getTempPath());
        // 临时文件存在时，若服务器文件大小与记录的totalSize不符，则文件已变化，需重头下载；否则以临时文件大小作为已下载大小
        if (tempFile.exists()) {
            Long tempTotalSize = this.taskEntity.getTotalSize();
            // A null recorded total is treated like a changed file, because nothing confirms that
            // the partial data belongs to this length; the comparison unboxes the Long.
            if (tempTotalSize == null || dataSize != tempTotalSize) {
                this.taskEntity.setDownloadedSize(0L);
                tempFile.delete();
            } else if (tempFile.length() != 0) {
                Long tempDownloadedSize = this.taskEntity.getDownloadedSize();
                // The file length wins over the recorded value; for example, a recorded 500 with a
                // 700-byte temp file resumes at 700.
                if (tempDownloadedSize == null || tempFile.length() != tempDownloadedSize) {
                    this.taskEntity.setDownloadedSize(tempFile.length());
                }
            }
        } else {
            // 临时文件不存在，已下载大小重置为0
            if (this.taskEntity.getDownloadedSize() == null || this.taskEntity.getDownloadedSize() != 0) {
                this.taskEntity.setDownloadedSize(0L);
            }
        }
    }

    /**
     * Called from run() after totalSize has been set to the server length; the overshoot check and
     * checkDownloadedFile both compare against it.
     */
    public final void download() {
        Request request;
        try {
            String newUrl = this.taskEntity.getUrl();
            if (newUrl == null) {
                newUrl = "";
            }
            Request.Builder builder = new Request.Builder();
            builder.get();
            builder.url(newUrl);
            Long doneSize = this.taskEntity.getDownloadedSize();
            Long knownTotal = this.taskEntity.getTotalSize();
            // For example, with 1024 of 1024 bytes done, the temp file is deleted and the size
            // reset, so no range starting past the end is requested.
            if (doneSize != null && doneSize > 0 && knownTotal != null && doneSize >= knownTotal) {
                // A temp file that already holds the whole size is started again from byte 0.
                new File(this.taskEntity.getTempPath()).delete();
                this.taskEntity.setDownloadedSize(0L);
            }
            // 已下载过部分数据时，通过RANGE头从断点处继续下载
            if ((this.taskEntity.getDownloadedSize() == null ? 0 : this.taskEntity.getDownloadedSize()) > 0) {
                // With 500 bytes already downloaded, the header is "bytes=500-", asking for byte
                // 500 through the end of the file.
                builder.addHeader("RANGE", "bytes=" + this.taskEntity.getDownloadedSize() + '-');
            }
            request = builder.build();
        } catch (Exception e4) {
            // Builder failures are reported with status 2 and code 1, carrying the exception
            // message when it has one.
            this.taskEntity.setTaskState(TaskEntity.TaskState.Companion.toInt(TaskEntity.TaskState.FAILURE));
            Log.d("FileDownloadTask", Intrinsics.stringPlus("downloadFile error_url_invalid Exception... ", e4));
            String msg4 = "error_url_invalid";
            TypeFileDownloader typeFileDownloader2 = this.manager;
            TaskEntity taskEntity2 = this.taskEntity;
            String exceptionStr2 = e4.getMessage();
            if (exceptionStr2 != null) {
                msg4 = exceptionStr2;
            }
            typeFileDownloader2.onDownloadStateChange(taskEntity2, 2, 1, msg4);
            return;
        }
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        ResponseBody body = null;
        try {
            Response response = NetworkClient.INSTANCE.execute(request);
            // A non-2xx status fails with code 2; the response is closed here because no body is
            // read.
            if (!response.isSuccessful()) {
                this.taskEntity.setTaskState(TaskEntity.TaskState.Companion.toInt(TaskEntity.TaskState.FAILURE));
                Log.d("FileDownloadTask", Intrinsics.stringPlus("download file is empty...resp:", response));
                response.close();
                String msg2 = "download file is empty";
                this.manager.onDownloadStateChange(this.taskEntity, 2, 2, msg2);
                return;
            }
            body = response.body();
            if (body == null) {
                this.taskEntity.setTaskState(TaskEntity.TaskState.Companion.toInt(TaskEntity.TaskState.FAILURE));
                Log.d("FileDownloadTask", "download file is empty body == null");
                String msg2 = "download file is empty";
                this.manager.onDownloadStateChange(this.taskEntity, 2, 2, msg2);
                return;
            }

            // Status 3 is sent once the body is available, before any bytes are read.
            this.taskEntity.setTaskState(TaskEntity.TaskState.Companion.toInt(TaskEntity.TaskState.DOWNLOADING));
            Log.d("FileDownloadTask", Intrinsics.stringPlus("DOWNLOADING taskState:", this.taskEntity.getTaskState()));
            this.manager.onDownloadStateChange(this.taskEntity, 3, 0, "");

            inputStream = body.byteStream();
            // Append mode makes the ranged bytes land after those already in the temp file.
            outputStream = new FileOutputStream(this.taskEntity.getTempPath(), true);
            // The body is read in 1024-byte chunks; each written chunk is followed by a size
            // update and, unless it overshoots, a progress callback.
            byte[] bArr = new byte[1024];
            Long oldDownloadSize = this.taskEntity.getDownloadedSize();
            // A null recorded size counts as 0, matching the case where no Range header was sent.
            long downloadedSize = oldDownloadSize == null ? 0 : oldDownloadSize.longValue();
            while (true) {
                // The flag is checked before each read, so a cancel takes effect once the current
                // blocking read returns.
                if (this.isCanceled) {
                    break;
                }
                int readLength = inputStream.read(bArr);
                if (readLength == -1) {
                    break;
                }
                outputStream.write(bArr, 0, readLength);
                downloadedSize += readLength;
                // The size is stored after every write, and FileOutputStream writes are
                // unbuffered, so a later resume starts from what is on disk.
                this.taskEntity.setDownloadedSize(downloadedSize);
                Long oldTotalSize = this.taskEntity.getTotalSize();
                // Stops once more bytes arrive than the total, with a null total counting as 0;
                // for example, a total of 1000 with 1024 bytes read breaks out, and
                // checkDownloadedFile then fails with code 4.
                if (downloadedSize > (oldTotalSize == null ? 0 : oldTotalSize.longValue())) {
                    break;
                }
                // A chunk that overshoots the total breaks out before this progress report.
                this.manager.onDownloadStateChange(this.taskEntity, 4, 0, "");
            }
            // Only a loop that was not canceled is verified. A canceled one keeps its temp file
            // and ends as PAUSE, unless the manager paused it for a lost connection: that one
            // keeps CONNECTING (5), so the manager drops its callback while offline and restarts
            // it on reconnect.
            if (!this.isCanceled) {
                if (checkDownloadedFile()) {
                    File tempFile = new File(this.taskEntity.getTempPath());
                    File newFile = new File(this.taskEntity.getFilePath());
                    // 将临时文件复制到最终的文件路径
                    FilesKt.copyTo(tempFile, newFile, true, 8192);

                    // After the overwriting copy, the existence of newFile decides between DONE
                    // (status 1) and code 3; a copy that throws goes to the catch below with code
                    // 0 and keeps the temp file.
                    if (newFile.exists()) {
                        this.taskEntity.setTaskState(TaskEntity.TaskState.Companion.toInt(TaskEntity.TaskState.DONE));
                        Log.d("FileDownloadTask", Intrinsics.stringPlus("filePath exists taskState:", this.taskEntity.getTaskState()));
                        this.manager.onDownloadStateChange(this.taskEntity, 1, 0, "");
                    } else {
                        this.taskEntity.setTaskState(TaskEntity.TaskState.Companion.toInt(TaskEntity.TaskState.FAILURE));
                        Log.d("FileDownloadTask", "filePath not exists, copy file error");
                        this.manager.onDownloadStateChange(this.taskEntity, 2, 3, "copy file error");
                    }
                    // The temp file is deleted whichever way the existence check went.
                    tempFile.delete();
                }
            } else {
                if (!Integer.valueOf(TaskEntity.TaskState.Companion.toInt(TaskEntity.TaskState.CONNECTING)).equals(this.taskEntity.getTaskState())) {
                    this.taskEntity.setTaskState(TaskEntity.TaskState.Companion.toInt(TaskEntity.TaskState.PAUSE));
                }
                Log.d("FileDownloadTask", Intrinsics.stringPlus("is cancel pause... isCanceled:", Boolean.valueOf(this.isCanceled)));
                // The paused or still-CONNECTING state is reported as status 3, the same status
                // used on entering DOWNLOADING.
                this.manager.onDownloadStateChange(this.taskEntity, 3, 0, "");
            }
        } catch (Exception e) {
            // Any exception from the request, the read loop or the copy ends here as status 2 with
            // code 0; the temp file and downloadedSize are kept, so a later run can resume from
            // them.
            this.taskEntity.setTaskState(TaskEntity.TaskState.Companion.toInt(TaskEntity.TaskState.FAILURE));
            Log.d("FileDownloadTask", Intrinsics.stringPlus("download file error_network Exception...", e));
            String msg3 = "error_network";
            TypeFileDownloader typeFileDownloader = this.manager;
            TaskEntity taskEntity = this.taskEntity;
            String exceptionStr = e.getMessage();
            if (exceptionStr != null) {
                msg3 = exceptionStr;
            }
            typeFileDownloader.onDownloadStateChange(taskEntity, 2, 0, msg3);
        } finally {
            // Streams are closed in finally on every path, including the early returns; close
            // failures are only printed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            // body stays null on the non-success path, which closes the response directly instead.
            if (body != null) {
                body.close();
            }
        }
    }

    // 获取服务器文件的长度，失败时返回-1
    public final long getFileLength() {
        // Every failure returns -1 and sets the task to FAILURE. URL errors, IO errors and a -1 length
        // report status 2 here, while a non-successful response is reported by run(). Only IOException
        // is caught, so other exceptions from execute2 propagate out of run().
        Response response;
        long fileLength;
        Request request;
        try {
            String newUrl = this.taskEntity.getUrl();
            if (newUrl == null) {
                newUrl = "";
            }
            Request.Builder builder = new Request.Builder();
            // No method is set, so the builder's default GET is used; the body is closed unread
            // once its declared length has been taken.
            builder.url(newUrl);
            request = builder.build();
        } catch (Exception e) {
            this.taskEntity.setTaskState(TaskEntity.TaskState.Companion.toInt(TaskEntity.TaskState.FAILURE));
            Log.d("FileDownloadTask", Intrinsics.stringPlus("error_url_invalid Exception...", e));
            String msg = "error_url_invalid";
            TypeFileDownloader typeFileDownloader = this.manager;
            TaskEntity taskEntity = this.taskEntity;
            String exceptionStr = e.getMessage();
            if (exceptionStr != null) {
                msg = exceptionStr;
            }
            typeFileDownloader.onDownloadStateChange(taskEntity, 2, 1, msg);
            return -1;
        }
        try {
            response = NetworkClient.INSTANCE.execute(request);
            // 执行成功
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                // contentLength() is -1 when the server declares no length, for example in a
                // chunked response, and that case is treated as a failure.
                fileLength = body == null ? -1 : body.contentLength();
                response.close();
                // A declared length of 0 is not -1 and passes through as a valid size.
                if (fileLength == -1) {
                    this.taskEntity.setTaskState(TaskEntity.TaskState.Companion.toInt(TaskEntity.TaskState.FAILURE));
                    Log.d("FileDownloadTask", "getFileLength download file is empty");
                    this.manager.onDownloadStateChange(this.taskEntity, 2, 2, "download file is empty");
                }

            } else {
                response.close();
                this.taskEntity.setTaskState(TaskEntity.TaskState.Companion.toInt(TaskEntity.TaskState.FAILURE));
                fileLength = -1;
            }
            return fileLength;
        } catch (IOException e) {
            // 若与服务器连接未能成功，则设定任务状态为 failure
            this.taskEntity.setTaskState(TaskEntity.TaskState.Companion.toInt(TaskEntity.TaskState.FAILURE));
            Log.d("FileDownloadTask", Intrinsics.stringPlus("error_network IOException... ", e));

            String msg = "error_network";
            TypeFileDownloader typeFileDownloader = this.manager;
            TaskEntity taskEntity = this.taskEntity;
            String exceptionStr = e.getMessage();
            if (exceptionStr != null) {
                msg = exceptionStr;
            }
            typeFileDownloader.onDownloadStateChange(taskEntity, 2, 0, msg);
            return -1;
        }
    }

    /**
     * Clears the flag so that the same task object can be run again after a cancel.
     */
    public final void resetCancel() {
        this.isCanceled = false;
    }

    @Override
    public void run() {
        // 获取文件的长度，在长度不为-1的情况下去执行后边的方法
        long downLoadLength = getFileLength();
        // Every failure path of getFileLength returns -1; paths that already reported status 2 get
        // a second status-2 callback here, with code 0 and an empty message.
        if (downLoadLength == -1) {
            String msg = "ERROR_FILE_SIZE fileLength:" + downLoadLength;
            // status = 2时，表示下载失败。
            Log.d("FileDownloadTask", msg);
            this.manager.onDownloadStateChange(this.taskEntity, 2, 0, "");
        } else {
            // 准备好下载所需要的临时文件
            prepareTempFile(downLoadLength);
            // 检测文件的下载路径，并设置对应的文件名
            if (resolveFileName(downLoadLength)) {
                // A finished file already at the target path counts as done: status 1 is reported
                // and no body is downloaded.
                int newState = TaskEntity.TaskState.Companion.toInt(TaskEntity.TaskState.DONE);
                this.taskEntity.setTaskState(newState);
                Log.d("FileDownloadTask", Intrinsics.stringPlus("checkFileExists taskState:", (Number) newState));
                this.manager.onDownloadStateChange(this.taskEntity, 1, 0, "");
            } else {
                // totalSize is set only after prepareTempFile has compared the server length with
                // the earlier total; setting it first would make that comparison always match.
                this.taskEntity.setTotalSize(Long.valueOf(downLoadLength));
                download();
            }
        }
    }
}
