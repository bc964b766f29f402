/*
 * Collects event maps on the work thread into a pending LogBuffer, and hands it to the
 * LogUploadPresenter when it is full, when an event has positive priority, when the flush delay
 * expires, or when flushPending is called. addLog first passes a copy of each event to the
 * configured event callback on the main thread, then queues handleLog. pendingLog and pendingTask
 * are shared by handleLog, the delayed task and flushPending; synchronized covers only the
 * posting, not the posted runnables that read and write these fields.
 */
package app.statistics.log;

import java.util.HashMap;
import java.util.Map;

import app.statistics.Statistics;
import app.stats.utils.StatisticsUtils;

/**
 * 打点逻辑主类
 */
public class StatisticsReporter {

    public StatisticsReporter() {
    }

    public static class InstanceHolder {
        public final static StatisticsReporter INSTANCE = new StatisticsReporter();

        public static StatisticsReporter getInstance() {
            return INSTANCE;
        }
    }

    public static StatisticsReporter getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Built together with the singleton, so the first getInstance() also starts the presenter's
     * cleanup, drain and receiver registration.
     */
    public final LogUploadPresenter presenter = new LogUploadPresenter();


    public LogBuffer pendingLog;

    public Runnable pendingTask;

    public synchronized void flushPending() {

        // The scheduled pendingTask is not cancelled; when it runs later it finds pendingLog null
        // and returns.
        StatisticsUtils.postToWork(new Runnable() {
            @Override
            public void run() {

                if (pendingLog == null || pendingLog.getLogMaps() == null || pendingLog.getLogMaps().isEmpty()) {
                    return;
                }

                presenter.addLog(pendingLog);
                pendingLog = null;

            }
        });
    }

    /**
     * 记录数据
     *
     * @param map      数据
     * @param priority 优先级,如果大于零，有上报时会立即执行网络任务
     */
    public synchronized void addLog(final HashMap<String, String> map, final int priority) {

        if (Statistics.getConfig().getEventCallback() != null) {
            // The callback receives a snapshot, while handleLog still gets the caller's own map;
            // action is null when the map has no "action" key.
            final HashMap<String, String> copy = new HashMap<>(map);
            final String action = copy.get("action");
            StatisticsUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    Statistics.getConfig().getEventCallback().onEvent(action, copy);
                }
            });
        }

        StatisticsUtils.postToWork(new Runnable() {
            @Override
            public void run() {
                handleLog(map, priority);
            }
        });
    }


    /**
     * 将日志进行拼接
     * 当日志数量超过上限（或者优先级大于0），直接发送
     * 或者缓存超过配置的延迟时间，则发送
     *
     * @param map      日志参数
     * @param priority 日志优先级
     */
    public final void handleLog(Map<String, String> map, int priority) {

        if (pendingLog == null) {
            pendingLog = new LogBuffer();
        }

        pendingLog.add(map);
        boolean sendImmediately = priority > 0;

        if (pendingLog.isFull() || sendImmediately) {

            if (sendImmediately) {
                // saveAndSend stores the batch before sending, so a high-priority batch stays in
                // the database if the send cannot start now.
                presenter.saveAndSend(pendingLog);
            } else {
                // A full batch goes through addLog, which either sends it at once or stores it.
                presenter.addLog(pendingLog);
            }

            // The next event starts a new buffer; a timer still pending finds it null or small and
            // flushes whatever is there.
            pendingLog = null;
            return;
        }

        // Only one timer runs at a time, so the delay counts from the first buffered event: with a
        // 5000 ms delay, events at 0 and 4000 ms are both flushed at 5000 ms.
        if (pendingTask == null) {
            pendingTask = new Runnable() {
                @Override
                public void run() {

                    // Cleared first so that the next handleLog call schedules a fresh timer.
                    pendingTask = null;

                    if (pendingLog == null || pendingLog.getLogMaps() == null || pendingLog.getLogMaps().isEmpty()) {
                        return;
                    }

                    presenter.addLog(pendingLog);
                    pendingLog = null;
                }
            };

            StatisticsUtils.postToWorkDelayed(pendingTask, Statistics.getConfig().getFlushDelay());
        }

    }


}
