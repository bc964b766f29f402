/*
 * Drives device activation through three server requests (fetching a did, sign-in and install
 * reporting), plus attribution dispatches that may trigger another install report. init stores the
 * config and, with auto-activation, starts attribution lookups. startActivation reads the GAID,
 * then startRequest either fetches a did or signs in and starts a timed wait before installing. An
 * install is sent only after that wait has ended, while no install is in flight and once a did
 * exists. needInstall and shouldDispatch compare incoming channel and who values with the install
 * values persisted in ActivationData. The flags below belong to this instance, and most decisions
 * that change them run under its monitor.
 */
package app.activation;

import android.app.Application;
import android.text.TextUtils;

import com.dorvirio.feature.activation.publish.entity.DidEntity;
import com.dorvirio.feature.activation.publish.entity.SigninEntity;
import com.dorvirio.feature.activation.request.ActivationException;
import com.dorvirio.library.base.entity.BaseRequestEntity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.common.feature.activation.api.ActivationService;
import app.common.feature.activation.api.config.ActivationConfig;
import app.common.feature.activation.api.config.DidCallback;
import app.common.feature.activation.api.config.InstallCallback;
import app.common.feature.activation.api.config.SigninCallback;
import activation.data.ActivationData;
import activation.data.DelayedCallback;
import app.common.feature.activation.request.DidRequest;
import app.common.feature.activation.request.InstallRequest;
import app.common.feature.activation.request.SigninRequest;
import app.util.AppContextHolder;
import com.app.feature.install.api.AttributionCallback;
import app.install.info.InstallInfoFacade;
import com.app.feature.install.info.source.AttributionInfo;
import app.common.feature.attribution.report.Analytics;
import app.install.tracking.GaidReader;
import app.core.base.ServiceLocator;
import app.common.log.Logger;
import app.common.feature.network.http.callback.BaseRequestCallback;
import app.util.TaskScheduler;

public class ActivationManager implements ActivationService, AttributionCallback {
    /**
     * Starts true so the first invokeSignin sends a request; it is cleared only when a sign-in
     * response carries data.
     */
    public boolean signinNeeded = true;
    /**
     * Set on entering invokeInstall and reset by the response callbacks; canInvokeInstall reads it
     * to refuse a second install while one is in flight.
     */
    public volatile boolean installing = false;
    public boolean signinRunning = false;

    public ActivationConfig config;
    /**
     * Counts install requests sent by this instance; reInstall stops once it reaches 5, and every
     * invoke_install event reports it.
     */
    public int installCount = 0;
    /**
     * True only when init found the "(not set)" install channel recorded on the same GMT+08 day;
     * reportDispatch then tags dispatches whose who is 60006.
     */
    public boolean reactivated = false;

    /**
     * Starts true so canInvokeInstall blocks installs until the wait timer fires or needInstall
     * reports that no install is needed.
     */
    public volatile boolean waitingInstall = true;

    /**
     * Set by init only under auto-activation; while it is 0, reportDispatch leaves out the
     * duration.
     */
    public long startTime;

    public DelayedCallback installWaiter;

    public ActivityLifecycleListener lifecycleListener;

    /**
     * Creates nothing; it returns the instance registered for ActivationService, cast to this
     * class.
     */
    public static ActivationManager getInstance() {
        return (ActivationManager) ServiceLocator.get(ActivationService.class);
    }

    @Override
    public synchronized void onAttribution(AttributionInfo info) {
        if (info == null) {
            return;
        }
        if (TextUtils.isEmpty(info.getReferrer())) {
            return;
        }
        if (waitingInstall) {
            ActivationData.getInstance().refreshChannel("dispatch_waiting");
        }
        dispatchAsync(info);
    }

    @Override
    public void resetVersion() {
        ActivationData.getInstance().resetVersionChanged();
    }

    @Override
    public void init(ActivationConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("ActivationConfig must be init!");
        }
        this.config = config;
        if (this.config.isAutoActivate()) {
            startTime = System.currentTimeMillis();

            if (isInstallChannelEmpty()) {
                InstallInfoFacade.getFacade().dispatch(this);
            } else {
                if (isInstalledToday()) {
                    reactivated = true;
                    // With no new channel, needInstall returns true only when the version changed
                    // or no install channel is stored.
                    if (!needInstall(null, null)) {
                        waitingInstall = false;
                    }
                    InstallInfoFacade.getFacade().dispatchKochava(this);
                }
            }
            ActivationData.getInstance().initialize();
        }
        if (this.config.getLifecycleHook() != null) {
            lifecycleListener = new ActivityLifecycleListener();
            ((Application)AppContextHolder.getContext()).registerActivityLifecycleCallbacks(lifecycleListener);
        }
    }

    /** Cancels the install wait and unregisters the lifecycle hook that init registered. */
    @Override
    public void release() {
        if (installWaiter != null) {
            // Cancels by setting the waiter's flag; waitingInstall is not touched here.
            installWaiter.cancelled = true;
            installWaiter = null;
        }
        if (lifecycleListener != null) {
            ((Application) AppContextHolder.getContext()).unregisterActivityLifecycleCallbacks(lifecycleListener);
            lifecycleListener = null;
        }
    }

    @Override
    public void startActivation() {
        Logger.log("Activation", "startActivation");
        // The request chain starts only from onRead. onReadFailed is empty, so a failed GAID read
        // starts no request.
        ActivationData.getInstance().fetchGaid(new GaidReader.OnReadListener() {
            @Override
            public void onRead(String gaid) {
                startRequest();
            }

            @Override
            public void onReadFailed() {

            }
        });
    }

    public final void startRequest() {
        Logger.log("Activation", "startRequest");
        // Without a stored did, invokeGetDid runs, and its success path later calls
        // waitInvokeInstall and invokeSignin. With a did, both steps start here.
        if (needGetDid()) {
            invokeGetDid();
        } else {
            invokeSignin();
            waitInvokeInstall();
        }
    }

    public final void waitInvokeInstall() {
        // When no install is needed, the gate opens at once and no timer is created. Otherwise a
        // DelayedCallback(6000) is stored in installWaiter and calls onWaitTimeout when it fires.
        if (!needInstall(null, null)) {
            waitingInstall = false;
            return ;
        }
        Logger.log("Activation", "waitInvokeInstall");
        installWaiter = new DelayedCallback(6000);
        installWaiter.setListener(ActivationManager.this::onWaitTimeout);
        installWaiter.schedule();
    }

    /**
     * Holds the same monitor as dispatchInternal and invokeInstall. It clears the waiter and the
     * gate first, then installs only if canInvokeInstall passes and needInstall(null, null) is
     * still true.
     */
    private synchronized void onWaitTimeout() {
        installWaiter = null;
        waitingInstall = false;

        if (!canInvokeInstall()) {
            return ;
        }
        if (needInstall(null, null)) {
            ActivationData.getInstance().refreshChannel("wait_install_invoke");
            invokeInstall("wait_install_invoke");
        }
    }

    public final void dispatchAsync(AttributionInfo info) {
        TaskScheduler.execute(2, ()->{
            dispatchInternal(info);
        });
    }

    /**
     * Deciding and invoking under one lock stops two attributions from both passing
     * canInvokeInstall before installing is set. An install also requires refreshChannel to return
     * true.
     */
    private void dispatchInternal(AttributionInfo info) {
        synchronized (this) {
            if (shouldDispatch(info)) {
                if (canInvokeInstall()) {
                    if (needInstall(info.getChannel(), info)) {
                        if (ActivationData.getInstance().refreshChannel("dispatch_install")) {
                            invokeInstall("dispatch_install");
                        }
                    }
                }
            }
        }

        // Runs outside the lock for every dispatched info, whether or not an install was sent.
        // getConfig is not null-checked here, so a dispatch before init throws a
        // NullPointerException.
        AttributionCallback callback = getConfig().getAttributionCallback();
        if (callback != null) {
            callback.onAttribution(info);
        }

        reportDispatch(info);
    }

    public ActivationConfig getConfig() {
        return config;
    }

    /**
     * All three gates must pass. For example, with a did stored and no install running but the
     * wait still pending, this returns false.
     */
    public final boolean canInvokeInstall() {
        if (waitingInstall) {
            Logger.log("Activation", "can not invokeInstall, waiter not null");
            return false;
        }
        if (installing) {
            Logger.log("Activation", "can not invokeInstall, isInstalling is true");
            return false;
        }
        if (needGetDid()) {
            Logger.log("Activation", "can not invokeInstall, needGetDid is true");
            return false;
        }

        return true;
    }

    /**
     * 第一次激活之前，活跃激活上报
     */
    public final void invokeGetDid() {
        Logger.log("Activation", "invokeGetDid");

        if (!needGetDid()) {
            return ;
        }

        BaseRequestCallback<BaseRequestEntity<DidEntity>> callback = new BaseRequestCallback<BaseRequestEntity<DidEntity>>() {
            @Override
            public void onSuccess(BaseRequestEntity<DidEntity> response, Object tag, boolean isCache) {
                // The did is stored before waitInvokeInstall runs, because canInvokeInstall later
                // refuses installs while needGetDid is true.
                if (response != null && response.isSuccess() && response.getData() != null) {
                    Logger.log("Activation", "GetDidRequest, onResponseSuccess: " + response.getData());

                    ActivationData.getInstance().setDidEntity(response.getData());

                    waitInvokeInstall();
                    invokeSignin();

                    if (getConfigOf(ActivationManager.this) == null) return ;
                    DidCallback didCallback = getConfigOf(ActivationManager.this).getDidCallback();
                    if (didCallback != null) {
                        didCallback.onSuccess(response.getData());
                    }
                } else {
                    Logger.log("Activation", "GetDidRequest, onResponseSuccess onFailed");
                    if (getConfigOf(ActivationManager.this) == null) return ;
                    DidCallback didCallback = getConfigOf(ActivationManager.this).getDidCallback();
                    if (didCallback != null) {
                        // A null response maps to code -1 with the message "unknown"; otherwise
                        // the server's status and message are passed on.
                        didCallback.onFailure(new ActivationException(response == null  ? -1 : response.getStatus(), response == null ? "unknown" : response.getMsg()));
                    }
                }
            }

            @Override
            public void onError(Exception e, Object tag) {
                Logger.log("Activation", "GetDidRequest, onResponseFailure msg: " + e.getMessage());
                if (getConfigOf(ActivationManager.this) == null) return ;
                DidCallback didCallback = getConfigOf(ActivationManager.this).getDidCallback();
                if (didCallback != null) {
                    didCallback.onFailure(e);
                }
            }
        };

        DidRequest.create(callback, null).execute();
    }

    /**
     * Sets installing and bumps installCount before sending, so concurrent callers are refused
     * until a callback clears the flag. The "start" event is reported right after execute. The
     * callbacks report "suc", "response_null" or "response_fail" with the same from tag.
     */
    public final synchronized void invokeInstall(String from) {
        installing = true;
        Logger.log("Activation", "invokeInstall");

        installCount++;

        BaseRequestCallback<BaseRequestEntity<DidEntity>> callback = new BaseRequestCallback<BaseRequestEntity<DidEntity>>() {
            @Override
            public void onSuccess(BaseRequestEntity<DidEntity> response, Object tag, boolean isCache) {
                Logger.log("Activation", "InstallRequest onResponseSuccess");
                if ((response != null) && response.isSuccess() && (response.getData() != null)) {
                    Logger.log("Activation", "InstallRequest onResponseSuccess success");
                    // 记录channel
                    ActivationData.getInstance().setInstallChannel(ActivationData.getInstance().getChannel());
                    // These install values are what needInstall and shouldDispatch later compare
                    // incoming attribution against.
                    ActivationData.getInstance().setInstallWho(ActivationData.getInstance().getWho());
                    ActivationData.getInstance().setDidEntity(response.getData());

                    if (getConfigOf(ActivationManager.this) == null) return ;
                    InstallCallback installCallback = getConfigOf(ActivationManager.this).getInstallCallback();
                    if (installCallback != null) {
                        installCallback.onSuccess(response.getData());
                    }
                    reportInvoke(ActivationManager.this, "suc", from);
                } else {
                    Logger.log("Activation", "InstallRequest onResponseSuccess fail");
                    if (getConfigOf(ActivationManager.this) == null) return ;

                    InstallCallback installCallback = getConfigOf(ActivationManager.this).getInstallCallback();
                    if (installCallback != null) {
                        installCallback.onFailure(new ActivationException(response == null  ? -1 : response.getStatus(), response == null ? "unknown" : response.getMsg()));
                    }
                    reportInvoke(ActivationManager.this, "response_null", from);
                }
                // Reached only after the callbacks and reporting have run; the early config-null
                // return above skips it.
                installing = false;
            }

            @Override
            public void onError(Exception e, Object tag) {
                Logger.log("Activation", "InstallRequest onResponseFailure: msg - " + e.getMessage());

                if (getConfigOf(ActivationManager.this) == null) return ;

                InstallCallback installCallback = getConfigOf(ActivationManager.this).getInstallCallback();
                if (installCallback != null) {
                    installCallback.onFailure(e);
                }

                installing = false;

                reportInvoke(ActivationManager.this, "response_fail", from);
            }
        };

        InstallRequest.create(callback, null).execute();

        reportInvokeInstall("start", from);
    }

    public final void reportInvokeInstall(String act, String from) {
        ActivationData activationData = ActivationData.getInstance();
        // who values are turned into strings by concatenation with "", because the event takes
        // string pairs.
        Analytics.reportEvent("invoke_install",
                                   "act", act, "from", from,
                                   "channel", activationData.getChannel(), "who", "" + activationData.getWho(),
                                   "install_channel", activationData.getInstallChannel(), "install_who", "" + activationData.getInstallWho(),
                                   "install_count", "" + installCount);
    }


    /**
     * The synchronized check-and-set of signinRunning keeps two sign-ins from running at once.
     * After one succeeds with data, signinNeeded blocks any more for this instance.
     */
    public final synchronized void invokeSignin() {
        if (signinRunning) {
            return;
        }

        if (!isSigninNeeded()) {
            return;
        }

        signinRunning = true;
        Logger.log("Activation", "invokeSignin");

        BaseRequestCallback<BaseRequestEntity<SigninEntity>> callback = new BaseRequestCallback<BaseRequestEntity<SigninEntity>>() {

            @Override
            public void onSuccess(BaseRequestEntity<SigninEntity> response, Object tag, boolean isCache) {
                signinRunning = false;
                Logger.log("Activation", "SigninRequest onResponseSuccess");
                // Unlike the did and install paths, response.isSuccess() is not checked; any
                // response that carries data counts as success.
                if ((response != null) && (response.getData() != null)) {
                    Logger.log("Activation", "SigninRequest onResponseSuccess: success");
                    setSigninNeeded(ActivationManager.this, false);
                    ActivationData.getInstance().setDidEntity(response.getData());
                    ActivationData.getInstance().setIpCountry(response.getData().getIpcountry());
                    // A reinstall value of 1 from the server asks for another install, still
                    // subject to reInstall's count cap and canInvokeInstall.
                    if (1 == response.getData().getReinstall()) {
                        reInstall();
                    }
                    if (getConfigOf(ActivationManager.this) == null) return ;
                    SigninCallback signinCallback = getConfigOf(ActivationManager.this).getSigninCallback();
                    if (signinCallback != null) {
                        signinCallback.onSuccess(response.getData());
                    }
                } else {
                    Logger.log("Activation", "SigninRequest onResponseSuccess: fail");
                    if (getConfigOf(ActivationManager.this) == null) return ;

                    SigninCallback signinCallback = getConfigOf(ActivationManager.this).getSigninCallback();
                    if (signinCallback != null) {
                        signinCallback.onFailure(new ActivationException(response == null  ? -1 : response.getStatus(), response == null ? "unknown" : response.getMsg()));
                    }
                }

            }

            @Override
            public void onError(Exception e, Object tag) {
                Logger.log("Activation", "SigninRequest onResponseFailure: msg - " + e.getMessage());
                signinRunning = false;
                if (getConfigOf(ActivationManager.this) == null) return ;
                SigninCallback signinCallback = getConfigOf(ActivationManager.this).getSigninCallback();
                if (signinCallback != null) {
                    signinCallback.onFailure(e);
                }

            }
        };

        SigninRequest.create(callback, null).execute();
    }

    /**
     * These static helpers take the manager explicitly; the anonymous callbacks above use
     * getConfigOf, setSigninNeeded and reportInvoke with ActivationManager.this.
     */
    public static ActivationConfig getConfigOf(ActivationManager manager) {
        return manager.config;
    }

    public static void startRequestFor(ActivationManager manager) {
        manager.startRequest();
    }

    public static void waitInvokeInstallFor(ActivationManager manager) {
        manager.waitInvokeInstall();
    }

    public static void invokeSigninFor(ActivationManager manager) {
        manager.invokeSignin();
    }

    /**
     * Returns the value that was passed in, not the previous one.
     */
    public static boolean setSigninNeeded(ActivationManager manager, boolean needed) {
        manager.signinNeeded = needed;
        return needed;
    }

    public static boolean setSigninRunning(ActivationManager manager, boolean running) {
        manager.signinRunning = running;
        return running;
    }

    public static boolean setInstalling(ActivationManager manager, boolean installing) {
        manager.installing = installing;
        return installing;
    }

    public static void reportInvoke(ActivationManager manager, String act, String from) {
        manager.reportInvokeInstall(act, from);
    }

    public static void reInstallFor(ActivationManager manager) {
        manager.reInstall();
    }

    public final void reportDispatch(AttributionInfo info) {
        Map<String, String> params = new HashMap<>();
        params.put("channel", info.getChannel());
        params.put("sub_channel", info.getSubChannel());
        params.put("who", String.valueOf(info.getWho()));
        params.put("install_channel", ActivationData.getInstance().getInstallChannel());
        params.put("install_who", "" + ActivationData.getInstance().getInstallWho());
        // The duration is milliseconds since init. For example, startTime 1000 and a current time
        // of 4500 report "3500".
        if (startTime > 0) {
            params.put("duration", String.valueOf(System.currentTimeMillis() - startTime));
        }

        if (reactivated) {
            if (info.getWho() == 60006) {
                params.put("object", "start_ko_second_time");
            }
        }

        Analytics.reportEventMap("pub_dispatch", params);
    }

    public final boolean needInstall(String newChannel, AttributionInfo info) {

        // The checks run in order. A version change forces an install. An empty stored channel
        // forces one too. An empty or "UNKNOWN" new channel refuses, and a different channel
        // forces one.
        if (ActivationData.getInstance().isVersionChanged()) {
            Logger.log("Activation", "needInstall: firstOpenAfterUpdate - true");
            return true;
        }

        String installedChannel = ActivationData.getInstance().getInstallChannel();
        int installedWho = ActivationData.getInstance().getInstallWho();

        if (TextUtils.isEmpty(installedChannel)) {
            Logger.log("Activation", "needInstall: installedChannel is empty");
            return true;
        }

        if (TextUtils.isEmpty(newChannel) || "UNKNOWN".equals(newChannel)) {
            Logger.log("Activation", "needInstall: newChannel - " + newChannel);
            return false;
        }

        if (installedChannel.equals(newChannel)) {
            Logger.log("Activation", "needInstall: hasInstalledChannel - " + installedChannel + ", newChannel - " + newChannel);
            // Same channel: install only for who 60007 when the stored who differs. For example,
            // stored "abc"/60006 with new "abc"/60007 gives true, while stored who 60007 gives
            // false.
            return info != null && info.getWho() == 60007 && info.getWho() != installedWho;
        }


        return true;
    }

    public final boolean isSigninNeeded() {
        return signinNeeded;
    }


    public final void reInstall() {
        // After five install requests from this instance, further reinstall requests from the
        // server are ignored.
        if (installCount < 5) {
            Logger.log("Activation", "reInstall");

            if (!canInvokeInstall()) {
                return;
            }

            invokeInstall("re_install");
        }

    }

    public final boolean needGetDid() {
        // A did entity is stored by successful did, install and sign-in responses alike, so any of
        // them ends the did phase.
        return ActivationData.getInstance().getDidEntity() == null;
    }

    public final boolean shouldDispatch(AttributionInfo info) {
        String installedChannel = ActivationData.getInstance().getInstallChannel();
        int installedWho = ActivationData.getInstance().getInstallWho();

        Logger.log("Activation", "dispatch: who - " + info.getWho() + ", referrer: " + info.getReferrer() + ", installChannel: " + installedChannel);

        // An empty, "UNKNOWN" or "DEFAULT" install channel always dispatches, before any who
        // check. Stored who 60000 or 60001 then blocks every dispatch, even one with who 60006.
        if (TextUtils.isEmpty(installedChannel) || TextUtils.equals(installedChannel, "UNKNOWN") || TextUtils.equals(installedChannel, "DEFAULT")) {
            return true;
        }
        if (installedWho == 60001 || installedWho == 60000) {
            return false;
        }

        if (60006 == info.getWho()) {
            return true;
        }
        if (60007 == info.getWho()) {
            return true;
        }


        if ("google-play".equals(installedChannel) || "(not set)".equals(installedChannel)) {
            return true;
        }


        return false;
    }

    public final boolean isInstallChannelEmpty() {
        return TextUtils.isEmpty(ActivationData.getInstance().getInstallChannel());
    }

    public final boolean isInstalledToday() {
        if ("(not set)".equals(ActivationData.getInstance().getInstallChannel())) {
            // Compares calendar dates in GMT+08. An install at 23:30 and a check at 00:10 the next
            // day in that zone give false.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            return TextUtils.equals(formatter.format(ActivationData.getInstance().getInstallTime()), formatter.format(System.currentTimeMillis()));
        }
        return false;
    }

}
