/*
 * Sends batches of logs to the server either directly or via the statistics cache database, where
 * each batch is stored as a JSON row and sent one row at a time. The sender field is a single
 * in-flight lock: sendLog sets it, SendCallback clears it, and while it is non-null new batches
 * are stored instead of sent and sendFromDb does nothing. Draining is a chain: sendFromDb takes
 * the first row, sendLog sends it, and a successful SendCallback calls sendFromDb again, while
 * invalid rows are deleted and the chain goes on. Draining is started on construction, by
 * connectivity broadcasts, and by a one-minute delayed resend after a failure.
 */
package app.statistics.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dorvirio.feature.statistics.db.StatisticsDataBase;

import app.core.base.codec.LogCodec;
import app.core.base.util.DeviceInfo;
import app.common.log.Logger;
import app.statistics.Statistics;
import app.statistics.cache.CacheRecord;
import app.log.task.LogSendTask;
import app.stats.utils.StatisticsUtils;
import common.utils.network.NetworkUtils;

public class LogUploadPresenter {

    public Context context;

    public Gson gson;

    /**
     * Written by sendLog and cleared inside SendCallback, so it is volatile; non-null means a
     * request is running.
     */
    public volatile LogSendTask sender = null;

    public boolean receiverRegistered;

    /**
     * 数据积压后，等待延迟重试的task
     */
    public Runnable resendTask = new Runnable() {
        @Override
        public void run() {
            StatisticsUtils.logMessage("--LogUploadPresenter-- resend log from db");
            sendFromDb();
        }
    };

    /**
     * 监听网络变化，当网络连接时，自动发送积压的数据
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The system connectivity action and the custom action string are handled the same
            // way.
            if (("action_retravel_net".equals(intent.getAction()) || android.net.ConnectivityManager.CONNECTIVITY_ACTION
                    .equals(intent.getAction()))) {
                // When the intent carries no network info, only the user id is updated and nothing
                // is sent.
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

                StatisticsUtils.logMessage("设置值--" + DeviceInfo.getDeviceId(context) + "," + NetworkUtils.getNetworkType(context));
                Statistics.getInstance().setUserId(NetworkUtils.getNetworkType(context));

                if (info != null) {
                    if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                        // Only wifi and mobile connections start draining; other connected types
                        // are ignored.
                        if ((info.getType() == ConnectivityManager.TYPE_WIFI
                                || info.getType() == ConnectivityManager.TYPE_MOBILE)) {

                            StatisticsUtils.logMessage("--networkReceiver-- 连接 ");
                            StatisticsUtils.postToWork(new Runnable() {
                                @Override
                                public void run() {
                                    // 连网情况下，尝试发送积压的日志数据
                                    sendFromDb();
                                }
                            });
                        }
                    } else {
                        StatisticsUtils.logMessage("--networkReceiver-- 断开 ");
                    }
                }
            }
        }
    };

    public LogUploadPresenter() {
        this.context = Statistics.getContext();
        this.gson = new Gson();

        StatisticsUtils.postToWork(new Runnable() {
            @Override
            public void run() {
                try {
                    // 1000L * 60 * 60 * 24 * 3 is 259,200,000 ms, three days; the long literal
                    // keeps the product from overflowing int. A failed delete is only logged and
                    // draining still runs.
                    StatisticsUtils.logMessage("--LogUploadPresenter-- delete history log count" + StatisticsDataBase.getInstance().getCacheDao().deleteBefore(System.currentTimeMillis() - (1000L * 60 * 60 * 24 * 3)));
                } catch (Exception e) {
                    Logger.error("LogUploadPresenter", "delete history data error", e);
                }
                sendFromDb();
            }
        });

        // Runs on the calling thread, so the receiver can fire before the posted cleanup has run.
        registerReceiver();
    }

    /**
     * 对外记录需要上报的数据, 如果因为网络、Server、等问题未发送成功，则会缓存到本地数据库，等待下次再次发送
     *
     * @param logBuffer 包含多条数据的日志对象
     */
    public void addLog(LogBuffer logBuffer) {
        if (logBuffer == null) {
            return;
        }

        StatisticsUtils.logMessage("--LogUploadPresenter-- addMultiLog");

        // 无法上报Server的数据，先进行缓存
        if (shouldDefer(logBuffer)) {

            // Stored when the config is invalid or another send holds sender; the row waits for a
            // later sendFromDb.
            saveLogToDb(logBuffer);

            // 监听器已注册，网络恢复后，会自动发送数据
        } else {
            // A null record marks the buffer as never stored, so SendCallback saves it to the
            // database if sending fails.
            sendLog(logBuffer, null);
        }
    }

    public final boolean shouldDefer(LogBuffer logBuffer) {
        // Deferring while sender is set keeps at most one request running at a time.
        return !Statistics.getInstance().isConfigValid() || sender != null;
    }

    public final void registerReceiver() {
        if (receiverRegistered) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("action_retravel_net");
        context.registerReceiver(networkReceiver, intentFilter);
        receiverRegistered = true;

        StatisticsUtils.logMessage("--registerReceiver--");
    }

    public final void postDelayedResend() {
        // Removing first means repeated failures leave a single pending resend, pushed back to 60
        // s after the latest call.
        StatisticsUtils.removeFromWork(resendTask);
        StatisticsUtils.postToWorkDelayed(resendTask, 1000 * 60);
    }

    /**
     * 记录需要上报的数据, 因为一些原因，这些数据需要立即发送到服务器
     *
     * @param logBuffer 一条日志
     */
    public void saveAndSend(LogBuffer logBuffer) {
        if (logBuffer == null) {
            return;
        }

        StatisticsUtils.logMessage("--LogUploadPresenter-- saveMultiLogAndSend");

        // The buffer joins any earlier rows; sendFromDb sends whichever row getFirst returns, and
        // it returns early when offline, when the config is invalid or when a send is running,
        // leaving the row stored.
        saveLogToDb(logBuffer);
        sendFromDb();
    }

    /*
     * 数据存入数据库，网络不可达或发送失败时，可供下次发送的时候使用
     */
    public final void saveLogToDb(LogBuffer logBuffer) {
        StatisticsUtils.logMessage("--LogUploadPresenter-- save log to db");

        CacheRecord cacheRecord = new CacheRecord();
        // Rows whose time index is 0 or less are thrown away by sendFromDb without being sent.
        cacheRecord.setTimeIndex(logBuffer.getLogTime());
        cacheRecord.setDataJson(gson.toJson(logBuffer));

        try {
            // If the insert fails, the error is logged and the batch is not kept.
            StatisticsDataBase.getInstance().getCacheDao().insert(cacheRecord);
        } catch (Exception e) {
            Logger.error("LogUploadPresenter", "insert or update error", e);
        }
    }

    /*
     * 尝试从数据库获取第一条日志进行发送
     */
    public final void sendFromDb() {
        // Returning here leaves rows in place for the next broadcast, resend or save.
        if (!NetworkUtils.isNetworkAvailable(context) || !Statistics.getInstance().isConfigValid()) {
            return;
        }

        if (sender != null) { // 已在数据发送中，不需要重复发送
            return;
        }

        StatisticsUtils.logMessage("--LogUploadPresenter-- sendFromDb");

        CacheRecord record = null;
        try {
            // A failed query leaves record null and is handled as an empty table.
            record = StatisticsDataBase.getInstance().getCacheDao().getFirst();
        } catch (Exception e) {
            Logger.error("LogUploadPresenter", "sendFromDb query first data error", e);
        }

        if (record == null) {
            StatisticsUtils.logMessage("--LogUploadPresenter-- sendFromDb empty!");
            return;
        }

        // An empty JSON string or a time index of 0 or less is deleted, then the method calls
        // itself for the next row, so each invalid row adds one stack frame.
        if (TextUtils.isEmpty(record.getDataJson()) || record.getTimeIndex() <= 0) {
            try {
                StatisticsDataBase.getInstance().getCacheDao().delete(record);
            } catch (Exception e) {
                Logger.error("LogUploadPresenter", "delete data error", e);
            }

            // 如果无效，继续获取下一条
            sendFromDb();
            return;
        }

        LogBuffer logBuffer = null;
        try {
            // Throwable is caught so that any Gson parse failure leaves logBuffer null.
            logBuffer = gson.fromJson(record.getDataJson(), LogBuffer.class);
        } catch (Throwable t) {
            // 此处需要catch str parse error
            Logger.error("LogUploadPresenter", "json parse error", t);
        }
        // A record that does not parse goes to sendLog as null, which deletes it and goes on.
        sendLog(logBuffer, record);
    }

    public final void sendLog(LogBuffer logBuffer, CacheRecord record) {
        StatisticsUtils.logMessage("--LogUploadPresenter-- send log to server --isFromDb=" + (record != null));

        if (logBuffer != null) {
            // An empty payload is handled like an unparsable row: a stored row is deleted and a
            // fresh buffer is dropped.
            String payload = logBuffer.toPayload();
            if (!TextUtils.isEmpty(payload)) {
                // sender is set before execute() so that shouldDefer and sendFromDb already see
                // the request as running; the payload is encoded with LogCodec before sending.
                sender = LogSendTask.send(LogCodec.encode(payload), new SendCallback(this, record, logBuffer));
                sender.execute();
                return;
            }
        }

        // Only a buffer that came from the database has a row to delete; a fresh buffer with
        // nothing to send just falls through.
        if (record != null) {
            try {
                StatisticsDataBase.getInstance().getCacheDao().delete(record);
            } catch (Exception e) {
                Logger.error("LogUploadPresenter", "delete data error", e);
            }
        }

        // Moves on to the next stored row; when called for a fresh buffer, this also starts
        // draining the database.
        sendFromDb();
    }

}
