/*
 * Handles the result of one LogSendTask for a buffer and, if the buffer was read from the
 * database, its cache row. Both outcomes clear presenter.sender first so that the next send can
 * start. On failure, a fresh buffer (null record) is saved on the work thread, and in every
 * failure case a resend is scheduled one minute later. A stored row that fails is kept for that
 * resend. Success according to ResponseParser.isSuccess deletes the row and posts sendFromDb to
 * drain the rest.
 */
package app.statistics.log;

import com.dorvirio.feature.statistics.db.StatisticsDataBase;

import app.common.log.Logger;
import app.network.http.BaseHttpRequest.ResponseCallback;
import app.network.response.ResponseParser;
import app.statistics.cache.CacheRecord;
import app.stats.utils.StatisticsUtils;

class SendCallback implements ResponseCallback<String> {

    private final LogUploadPresenter presenter;

    /**
     * Null when the buffer was sent straight from addLog instead of from a stored row.
     */
    private final CacheRecord record;

    private final LogBuffer log;

    SendCallback(LogUploadPresenter presenter, CacheRecord record, LogBuffer log) {
        this.presenter = presenter;
        this.record = record;
        this.log = log;
    }

    @Override
    public void onError(Exception e, Object data) {
        StatisticsUtils.logMessage("--LogUploadPresenter-- send log to server 😣" + "fail");

        // If this were not cleared, shouldDefer would stay true and sendFromDb would return early
        // for every later call.
        presenter.sender = null;

        if (record == null) {
            // 原始数据发送失败，记录到数据库
            StatisticsUtils.postToWork(new Runnable() {
                @Override
                public void run() {
                    presenter.saveLogToDb(log);
                }
            });
        }

        // A stored row stays in the database and is retried by this delayed resend.
        presenter.postDelayedResend();
    }

    @Override
    public void onSuccess(String str, Object data, boolean fromCache) {

        // A reply that arrives but fails isSuccess goes to the failure branch below.
        presenter.sender = null;

        // 日志发送成功
        if (ResponseParser.isSuccess(str)) {
            StatisticsUtils.logMessage("--LogUploadPresenter-- send log to server 😊" + "success");

            if (record != null) {

                // The delete is posted before the drain, so on a work queue that runs tasks in
                // order the row is gone before sendFromDb calls getFirst.
                StatisticsUtils.postToWork(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            StatisticsDataBase.getInstance().getCacheDao().delete(record);
                        } catch (Exception e) {
                            Logger.error("LogUploadPresenter", "delete data error", e);
                        }
                    }
                });
            }
            // 继续发送本地剩余积压的日志
            StatisticsUtils.postToWork(new Runnable() {
                @Override
                public void run() {
                    presenter.sendFromDb();
                }
            });
        } else {

            StatisticsUtils.logMessage("--LogUploadPresenter-- send log to server 🙁" + "fail ="
                    + str);

            if (record == null) {
                // 原始数据发送失败，记录到数据库
                StatisticsUtils.postToWork(new Runnable() {
                    @Override
                    public void run() {
                        presenter.saveLogToDb(log);
                    }
                });
            }

            presenter.postDelayedResend();
        }
    }
}
