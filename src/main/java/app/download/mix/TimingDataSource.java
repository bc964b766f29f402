/*
 * Wraps another DataSource, passing open and close straight through and timing each read with the
 * uptime clock. The callback is told before each read starts and afterwards gets the result and
 * elapsed milliseconds.
 */
package app.download.mix;

import android.os.SystemClock;

import com.sylalor.download.exception.DownloadException;

/**
 * 数据来源耗时
 */
public final class TimingDataSource extends DataSource {

    public final ReadCallback callback;

    public final DataSource upstream;

    public TimingDataSource(DataSource dataSource, ReadCallback dataReadCallback) {
        // Copies the wrapped source's task key, URL, position and length so its getters and
        // toString match.
        super(dataSource.getTaskKey(), dataSource.getUrl(), dataSource.getPosition(), dataSource.getLength());
        this.upstream = dataSource;
        this.callback = dataReadCallback;
    }

    @Override
    public void close() throws DownloadException {
        upstream.close();
    }

    @Override
    public OpenResult open() throws DownloadException {
        return upstream.open();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws DownloadException {
        // upstream is always reported as true here.
        this.callback.onReadStart(true);
        long readBegin = SystemClock.uptimeMillis();
        int len = upstream.read(buffer, offset, length);
        // onRead receives -1 at end of data; if the read throws, onRead is not called.
        this.callback.onRead(len, true, SystemClock.uptimeMillis() - readBegin);
        return len;
    }

    @Override
    public String sourceName() {
        return "CustomDataSourceWrapper";
    }

}
