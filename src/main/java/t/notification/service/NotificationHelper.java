/*
 * Builds and posts an ongoing download progress notification on the "download" channel, and
 * cancels notifications by id. A lazily created singleton is reached through getInstance. show and
 * cancelDefault use a fixed id and the "quran_sound" type, while showNotification and cancel take
 * both as arguments. Before each post, createChannelGroup may create the channel group and
 * channel, then buildNotification fills in title, progress bar, text and a tap intent whose action
 * depends on the type. The static serviceClass caches the launch activity class for every
 * instance.
 */
package t.notification.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import kotlin.jvm.internal.Intrinsics;

import file_download.plugin.IconRes;

import t.notification.model.NotificationEntity;

/**
 * <p>下载 notification 相关</p>

 */
//单例模式类
public final class NotificationHelper {
    /**
     * Captured once at class load and used as every notification's timestamp, so updates keep a
     * fixed time; setShowWhen(false) hides it anyway.
     */
    public static final long startTime = System.currentTimeMillis();
    public static volatile NotificationHelper instance;

    public static final Companion companion = new Companion();

    public static final class Companion {
        public Companion() {
        }

        /**
         * Double-checked locking: the unlocked read of the volatile field covers the common case,
         * and the second read under the lock ensures racing threads create only one instance.
         */
        public final NotificationHelper getInstance() {
            NotificationHelper instance = NotificationHelper.instance;
            if (instance == null) {
                synchronized (this) {
                    NotificationHelper current = NotificationHelper.instance;
                    if (current == null) {
                        NotificationHelper created = new NotificationHelper();
                        NotificationHelper.setInstance(created);
                        Companion companion = NotificationHelper.companion;
                        instance = created;
                    } else {
                        instance = current;
                    }
                }
            }
            return instance;
        }
    }


    /**
     * 通知 id-古兰经声音
     */
    private final int QURAN_SOUND = 36743233;
    private final String TYPE_QURAN_SOUND = "quran_sound";

    public static Class<?> serviceClass;

    public final void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat compat = NotificationManagerCompat.from(context);
            Intrinsics.checkNotNullExpressionValue(compat, "from(context)");

            // The id must match the "download" id passed to the builder, and the group id must
            // match the group createChannelGroup creates first; IMPORTANCE_LOW with vibration off
            // keeps frequent progress updates quiet.
            NotificationChannel notificationChannel = new NotificationChannel("download", "download services", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            notificationChannel.setGroup("group_download");
            compat.createNotificationChannel(notificationChannel);
        }
    }

    public final Notification buildNotification(Context context, NotificationEntity data, String type) {
        Notification notification;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "download");
        // The target activity comes from resolveActivityClass, and actionFor sets an action per
        // type, which is empty for any type it does not list.
        Intent intent = new Intent(context, resolveActivityClass(context));
        intent.setAction(actionFor(type));

        int flags;
        // FLAG_IMMUTABLE exists from API 23, and newer Android versions require a mutability flag.
        // Request code 0 is shared by all types, so PendingIntents differ only by action, and
        // FLAG_UPDATE_CURRENT updates an existing one for the same action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, flags);
        Intrinsics.checkNotNullExpressionValue(activity, "getActivity(\n            context, 0,\n            intent, flag\n        )");
        builder.setContentIntent(activity);
        builder.setSmallIcon(IconRes.notificationIcon);
        builder.setVibrate(null);
        builder.setSound(null);
        builder.setOngoing(true);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        // Only state 1 calls setAutoCancel(true); other states leave it unset.
        if (data.getDownloadState() == 1) {
            builder.setAutoCancel(true);
        }
        String content = data.getContent();
        builder.setContentTitle(content);
        int progress = data.getProgress();
        // A progress of 0 or below shows an indeterminate bar; otherwise the bar is scaled to 100,
        // so 42 shows 42 of 100.
        if (progress <= 0) {
            builder.setProgress(0, 0, true);
        } else {
            builder.setProgress(100, progress, false);
        }
        String str;
        // The text uses the same value: 100 or more reads "Download complete", 42 reads "Download
        // 42%", and 0 reads "Download   0%" beside an indeterminate bar.
        if (progress >= 100) {
            str = "Download complete";
        } else {
            str = "Download   " + progress + "%";
        }

        builder.setContentText(str);
        builder.setWhen(startTime);
        builder.setShowWhen(false);
        notification = builder.build();
        Intrinsics.checkNotNullExpressionValue(notification, "builder.build()");
        return notification;
    }

    public final String actionFor(String type) {
        switch (type) {
            case "quran_sound":
                return "TAP_DOWNLOAD_NOTIFICATION";
            case "album":
                return "TAP_DOWNLOAD_NOTIFICATION_ALBUM";
            case "alquran":
                return "TAP_DOWNLOAD_NOTIFICATION_ALQURAN";
            case "dua":
                return "TAP_DOWNLOAD_NOTIFICATION_DUA";
            default:
                return "";
        }
    }

    public final Class<?> resolveActivityClass(Context context) {
        // Cached after the first successful lookup, so the package manager is queried only until a
        // class is found.
        Class<?> cls = serviceClass;
        if (cls != null) {
            return cls;
        }
        String packageName = context.getPackageName();
        Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);//会跳转某个界面
        String className = null;
        ComponentName component = launchIntentForPackage == null ? null : launchIntentForPackage.getComponent();
        if (component != null) {
            className = component.getClassName();
        }
        // No launcher intent, or one without a component, returns null without caching, so the
        // lookup runs again next time.
        if (className == null) {
            return null;
        }
        try {
            // If the class cannot be loaded, the stack trace is printed and serviceClass stays
            // null, so null is returned.
            serviceClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return serviceClass;
    }

    public final void createChannelGroup(Context context) {
        // Runs only while serviceClass is still null. buildNotification sets it through
        // resolveActivityClass right after the first call, so later posts skip channel creation
        // and rely on the channel already existing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && serviceClass == null) {
            NotificationManagerCompat compat = NotificationManagerCompat.from(context);
            Intrinsics.checkNotNullExpressionValue(compat, "from(context)");
            compat.createNotificationChannelGroup(new NotificationChannelGroup("group_download", "group_download_services"));
            createChannel(context);
        }
    }

    //show接口
    public final void show(Context context, NotificationEntity data) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(data, "data");
        showNotification(context, data, this.QURAN_SOUND, this.TYPE_QURAN_SOUND);
    }

    public final void showNotification(Context context, NotificationEntity data, int notifyId, String type) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(type, "type");
        createChannelGroup(context);

        Notification buildNotification = buildNotification(context, data, type);
        // Posting again with the same notifyId replaces the shown notification, which is how
        // progress updates appear in place.
        NotificationManagerCompat.from(context).notify(notifyId, buildNotification);
    }

    public final void cancelDefault(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        cancel(context, this.QURAN_SOUND);
    }

    public final void cancel(Context context, int notificationId) {
        Intrinsics.checkNotNullParameter(context, "context");

        // Uses the platform NotificationManager rather than NotificationManagerCompat; if the
        // service is missing, the cancel is skipped.
        NotificationManager manager = androidx.core.content.ContextCompat.getSystemService(context, NotificationManager.class);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }

    public static NotificationHelper getInstance() {
        return companion.getInstance();
    }

    public static void setInstance(NotificationHelper notificationHelper) {
        instance = notificationHelper;
    }

}
