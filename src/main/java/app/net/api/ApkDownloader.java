package app.net.api;

import android.content.Context;

import app.net.model.Result2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

public interface ApkDownloader {
    /**
     * The result is passed back through the continuation as a Result2 of Long. The callbacks
     * report each stage.
     */
    Object downloadApk(
            Context context,
            String url,
            String campaignId,
            Function0<Unit> onStart,
            Function0<Unit> onComplete,
            Function0<Unit> onError,
            Function0<Unit> onCancel,
            Function0<Unit> onPause,
            Continuation<? super Result2<Long>> continuation
    );
    Object cleanApkDbCache(Continuation<? super Unit> continuation);

}
