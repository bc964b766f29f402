/*
 * Keeps remote config in memory and on disk and tells listeners when it changes. init stores the
 * settings, chooses the cache and signature files and starts InitTask, which loads them and opens
 * readyCondition; requestUpdate and getOrCreateFunctionConfig block until then. requestUpdate
 * allows one ConfigRequest in flight, and UpdateCallback hands its reply to applyRemoteConfig,
 * which replaces sections in configCache, records changed items and posts notifications to the
 * main thread. configCache maps section name to item name to JSON value, functionCache holds
 * ConfigSection wrappers built from it, and both are read and written under lock.
 */
package app.config;

import android.content.Context;
import android.os.ConditionVariable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.base.util.NetworkUtils2;
import app.util.thread.TaskExecutor;
import app.config.api.BooleanCallback;
import app.config.api.ConfigSettings;
import app.config.api.ConfigUpdateListener;
import app.config.api.SignatureSource;
import app.config.api.StringCallback;
import app.core.impl.EventFactory;
import app.common.log.Logger;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;

public final class RemoteConfigManager {

    public static final RemoteConfigManager INSTANCE;
    public static final Lazy functionUpdateListeners$delegate;
    public static final Lazy fetchListeners$delegate;
    public static final Lazy configUpdateListeners$delegate;
    public static ConditionVariable readyCondition;
    /**
     * Maps section name to item name to ConfigSection; it is cleared whenever configCache changes
     * so wrappers are rebuilt from the new values.
     */
    public static final HashMap<String, HashMap<String, ConfigSection>> functionCache;
    public static File signatureFile;
    /**
     * Volatile because it is tested without lock; once it is true, init returns early and waiters
     * skip readyCondition.
     */
    public static volatile boolean ready;
    public static File cacheFile;
    public static final Gson gson;
    public static Object lock;
    public static ConfigSettings configSource;
    /**
     * Non-null while a request is in flight; UpdateCallback sets it back to null on error, on
     * success and on a null reply.
     */
    public static volatile ConfigRequest pendingRequest;
    /**
     * Maps each section name to its item map, as parsed from the cache file or from the last
     * applied reply.
     */
    public static HashMap<String, Map<String, JsonElement>> configCache;
    /**
     * Signature saved with the last applied reply; requestUpdate sends section times only while
     * the current signature equals it.
     */
    public static String signature;
    static
    {
        //宿主加载该类时调用一次
        INSTANCE = new RemoteConfigManager();
        // InitTask opens it once, after which block returns at once for every caller.
        readyCondition = new ConditionVariable();
        lock = new Object();
        configCache = new HashMap<String, Map<String, JsonElement>>();
        functionCache = new HashMap();
        // Listener collections are built on first access by the matching Init lambdas.
        functionUpdateListeners$delegate = LazyKt.lazy(FunctionListenersInit.INSTANCE);
        fetchListeners$delegate = LazyKt.lazy(FetchListenersInit.INSTANCE);
        configUpdateListeners$delegate = LazyKt.lazy(ConfigListenersInit.INSTANCE);
        signature = "";
        gson = new Gson();
    }
    public final void updateLatestTime() {
        synchronized (lock) {
            long result = -1;
            for (Map.Entry<String, Map<String, JsonElement>> entry : configCache.entrySet())
            {
                result = Math.max(getMaxUtime(entry.getValue()), result);
            }
        }
    }
    public static final Gson getGson() {
        return gson;
    }

    public final ConfigSettings getConfigSource() {
        return configSource;
    }

    public final HashMap<String, ArrayList<ConfigUpdateListener>> getFunctionUpdateListeners() {
        Lazy delegate = functionUpdateListeners$delegate;
        return (HashMap)delegate.getValue();
    }

    /**
     * Fetch listeners are called on the main thread, whatever thread reports the failure.
     */
    public final void notifyFetchFailed() {
        TaskExecutor.runOnMainThread((Runnable)FetchFailedNotifyTask.INSTANCE);
    }

    /**
     * Reads the numeric utime field of a JSON object. A null element, a non-object, or a missing
     * or non-numeric utime gives 0; for example, {"utime":42} gives 42 and {"utime":"42"} gives 0.
     */
    public final long getUtime(JsonElement element) {
        long utime = 0L;
        if (element != null && element.isJsonObject()) {
            JsonElement timeElement = element.getAsJsonObject().get("utime");
            if (timeElement != null && timeElement.isJsonPrimitive()) {
                if (timeElement.getAsJsonPrimitive().isNumber()) {
                    utime = timeElement.getAsJsonPrimitive().getAsLong();
                }
            }
        }

        return utime;
    }
    /**
     * Listeners are found under configName + functionName, the key addFunctionListener builds.
     * With none registered nothing happens; otherwise each gets the shared ConfigSection, iterated
     * over a copy so a listener may unregister itself during the call.
     */
    public final void notifyFunctionUpdate(String configName, String functionName) {
        ArrayList listeners = (ArrayList)this.getFunctionUpdateListeners().get(configName + functionName);
        if (listeners != null) {
            ConfigSection section = this.getOrCreateFunctionConfig(configName, functionName);
            Iterator listenerIterator = CollectionsKt.toList(listeners).iterator();

            while(listenerIterator.hasNext()) {
                ConfigUpdateListener listener = (ConfigUpdateListener)listenerIterator.next();
                listener.onConfigUpdate(configName, functionName, section);
            }
        }
    }
    /**
     * The cache is serialized once, and the same JSON string goes to every StringCallback on the
     * calling thread.
     */
    public final void notifyConfigListeners() {
        String json = this.serializeCache();
        Iterator listenerIterator = (this).getConfigUpdateListeners().iterator();

        while(listenerIterator.hasNext()) {
            StringCallback listener = (StringCallback)listenerIterator.next();
            listener.onResult(json);
        }
    }
    public final String serializeCache() {
        synchronized (lock) {
            // Serialized under lock so the snapshot never mixes two updates.
            String result = gson.toJson(configCache);
            return result;
        }
    }
    // Comma-separated "<section>_<utime>" pairs of the cached sections
    public final String buildSectionTimes() {
        List sections = new ArrayList();
        synchronized (lock) {
            for (Map.Entry<String, Map<String, JsonElement>> entry : configCache.entrySet()) {
                // Each entry uses getMaxUtime on the section map; for example, section ui with
                // utime 7 and section net without one give "ui_7,net_0", in HashMap iteration
                // order.
                sections.add((String) entry.getKey() + "_" + getMaxUtime((entry.getValue())));

            }
        }
        return (sections.isEmpty())?"":  CollectionsKt.joinToString(sections, ",", "", "", -1, "...", null);
    }
    public final Map<String, Map<String, JsonElement>> parseConfig(String json) {
        java.lang.reflect.Type mapType = (new ConfigMapType()).getType();
        Map parsed = null;
        try {
            // Malformed JSON lands in the catch and the method returns null. A failure while
            // reporting, including one caused by configSource being unset, is only printed.
            parsed = (Map)gson.fromJson(json, mapType);
        } catch (Exception e) {
            Logger.error("config", "gson parse error!", (Throwable)e);
            try {
                EventFactory.create("config_data_parse_fail").put("reason", e.toString()).put("item_name", json)
                        .send(RemoteConfigManager.configSource.getMode());
            } catch (Exception reportError) {
                reportError.printStackTrace();
            }
        }
        return parsed;
    }
    public final ArrayList<BooleanCallback> getFetchListeners() {
        Lazy delegate = fetchListeners$delegate;
        return (ArrayList)delegate.getValue();
    }


    /**
     * Equal listeners are added once, so registering twice still gives one callback per fetch.
     */
    public final void addFetchListener(BooleanCallback listener) {
        if (!this.getFetchListeners().contains(listener)) {
            this.getFetchListeners().add(listener);
        }

    }



    /**
     * Creates the list on the first registration for a key and skips duplicates; for example,
     * configName ui and functionName theme use the key uitheme.
     */
    public final void addFunctionListener(String configName, String functionName, ConfigUpdateListener listener) {
        HashMap listenerMap = this.getFunctionUpdateListeners();
        String key = configName + functionName;
        Object listeners = listenerMap.get(key);
        if (listeners == null) {
            listeners = new ArrayList();
            listenerMap.put(key, listeners);
        }

        ArrayList listenerList = (ArrayList)listeners;
        if (!listenerList.contains(listener)) {
            listenerList.add(listener);
        }

    }

    /**
     * Memory is cleared at once under lock, and the files are deleted right away.
     */
    public final void clearCache() {
        synchronized (lock) {
            functionCache.clear();
            configCache.clear();
        }
        // Files are deleted only when init has set their paths, and delete's result is ignored.
        File signatureFile = RemoteConfigManager.signatureFile;
        if (signatureFile != null) {
            signatureFile.delete();
        }
        File cacheFile = RemoteConfigManager.cacheFile;
        if (cacheFile != null) {
            cacheFile.delete();
        }
    }

    public final ArrayList<StringCallback> getConfigUpdateListeners() {
        Lazy delegate = configUpdateListeners$delegate;
        return (ArrayList)delegate.getValue();
    }
    /**
     * A list emptied here stays in the map under its key.
     */
    public final void removeFunctionListener(String configName, String functionName, ConfigUpdateListener listener) {
        ArrayList listeners = (ArrayList)this.getFunctionUpdateListeners().get(configName + functionName);
        if (listeners != null) {
            listeners.remove(listener);
        }

    }

    /**
     * Reads only the section map's own utime entry, with the rules of getUtime: a null section or
     * a missing or non-numeric entry gives 0.
     */
    public final long getMaxUtime(Map<String, ? extends JsonElement> section) {
        long utime;
        if (section == null) {
            utime = 0L;
        } else {
            JsonElement timeElement = (JsonElement)section.get("utime");
            utime = 0L;
            if (timeElement != null && timeElement.isJsonPrimitive()) {
                if (timeElement.getAsJsonPrimitive().isNumber()) {
                    utime = timeElement.getAsJsonPrimitive().getAsLong();
                }
            }
        }

        return utime;
    }
    /**
     * Replaces each section present in the reply and collects changed pairs into two parallel
     * lists, configNames[i] with functionNames[i]. Sections absent from the reply stay cached as
     * they were.
     */
    public final void applyRemoteConfig(String json) {
        Map parsed = this.parseConfig(json);
        List configNames = (List)(new ArrayList());
        List functionNames = (List)(new ArrayList());
        String configName;
        Object cachedSection;
        Object newValue;
        Map newSection;
        if (parsed != null && !parsed.isEmpty()) {
            synchronized (lock) {
                Iterator sectionIterator = parsed.entrySet().iterator();

                while (true) {
                    if (!sectionIterator.hasNext())
                        break;

                    Map.Entry sectionEntry = (Map.Entry) sectionIterator.next();
                    configName = (String) sectionEntry.getKey();
                    cachedSection = configCache.get(configName);
                    newValue = sectionEntry.getValue();
                    newSection = (Map) newValue;
                    Iterator newItemIterator = ((Map) newValue).entrySet().iterator();
                    while (newItemIterator.hasNext()) {
                        Map.Entry newItem = (Map.Entry) newItemIterator.next();

                        // An item counts as changed when its section is new, the item is new, or
                        // old and new are objects whose utime differs. For example, old
                        // {"utime":3} to new {"utime":4} is reported, while a change between two
                        // primitives never is.
                        if (cachedSection == null || hasChanged((JsonElement) ((Map) cachedSection).get(newItem.getKey()), (JsonElement) newItem.getValue())) {

                            configNames.add(configName);
                            functionNames.add((String) newItem.getKey());
                        }
                    }

                    // Items dropped from an existing section are reported too, so their listeners
                    // see the value is gone.
                    if (cachedSection != null) {
                        Iterator cachedItemIterator = ((Map) cachedSection).entrySet().iterator();
                        while (cachedItemIterator.hasNext()) {
                            Map.Entry cachedItem = (Map.Entry) cachedItemIterator.next();
                            if (newSection.get(cachedItem.getKey()) == null) {
                                configNames.add(configName);
                                functionNames.add((String) cachedItem.getKey());
                            }
                        }

                    }

                    // The whole section is swapped, not merged item by item.
                    configCache.put(configName, newSection);
                }

                // Cleared in the same lock so the next getOrCreateFunctionConfig rebuilds wrappers
                // from the new values.
                functionCache.clear();
            }

            updateLatestTime();
        }

        // Config listeners hear only about real changes, but ConfigNotifyTask is posted
        // regardless, so fetch listeners get true even for an unchanged or unparsable reply.
        if (!functionNames.isEmpty()) {
            notifyConfigListeners();
        }

        TaskExecutor.runOnMainThread((Runnable)(new ConfigNotifyTask((List)functionNames, (List)configNames)));
    }
    /**
     * Returns at once after InitTask has set ready. Otherwise it stores the settings, builds both
     * file paths from the context and starts InitTask in the background.
     */
    public final void init(ConfigSettings settings) {
        if (ready) {
            return;
        }

        configSource = settings;
        cacheFile = RemoteConfigManager.buildCacheFile(settings.getContext());
        signatureFile = RemoteConfigManager.buildSignatureFile(settings.getContext());
        TaskExecutor.runInBackground((Runnable)InitTask.INSTANCE);
    }

    public final void requestUpdate() {//主动触发更新
        String currentSignature;
        // Blocks the caller until InitTask opens readyCondition, including the main-thread runs
        // posted by RefreshTimer.
        if (!ready) {
            readyCondition.block();
        }

        // A quick check without lock; it is repeated inside lock so two callers can't both create
        // a request.
        if (pendingRequest != null) {
            return;
        }

        // Missing settings and an unavailable network both end in notifyFetchFailed.
        if (configSource != null) {
            if (NetworkUtils2.isNetworkAvailable(configSource.getContext())) {
                SignatureSource signatureSource = configSource.getSignatureSource();
                // A missing signature source or a null signature is treated as empty.
                if (signatureSource == null || (currentSignature = signatureSource.getSignature()) == null) {
                    currentSignature = "";
                }

                String sectionTimes;
                // Section times go out only when the signature matches the one saved with the
                // cache; otherwise an empty value is sent.
                if (currentSignature.equals(signature)) {
                    sectionTimes = buildSectionTimes();
                } else {
                    sectionTimes = "";
                }

                long startTime = System.currentTimeMillis();
                ConfigRequest request;
                synchronized (lock) {
                    if (pendingRequest != null) {
                        return;
                    }
                    pendingRequest = ConfigRequest.builder.create(sectionTimes, new UpdateCallback(currentSignature, startTime));
                    request = pendingRequest;
                }
                // execute runs outside lock; the callback it was given clears pendingRequest when
                // done.
                if (request != null) {
                    request.execute();
                }

                return;
            }
        }

        notifyFetchFailed();
    }


    /**
     * Returns the same ConfigSection for a pair until functionCache is cleared. An unknown section
     * or item still gets one, built with a null element. It waits for readiness first.
     */
    public final ConfigSection getOrCreateFunctionConfig(String configName, String functionName) {
        if (!ready) {
            readyCondition.block();
        }

        synchronized (lock) {
            Object cachedSections = functionCache.get(configName);
            Object sections;
            if (cachedSections == null) {
                sections = new HashMap();
                functionCache.put(configName, (HashMap<String, ConfigSection>) sections);
            } else {
                sections = cachedSections;
            }

            HashMap sectionMap = (HashMap)sections;
            Object section = sectionMap.get(functionName);
            if (section == null) {
                Map configValues = (Map)configCache.get(configName);
                if (configValues != null) {
                    section = configValues.get(functionName);
                } else {
                    section = null;
                }

                section = new ConfigSection(configName, functionName, (JsonElement)section);
                sectionMap.put(functionName, section);
            }

            return (ConfigSection)section;
        }
    }

    // Only object values are compared, by their "utime" field
    public final boolean hasChanged(JsonElement oldValue, JsonElement newValue) {
        // A null old value counts as changed, and a non-object on either side as unchanged. For
        // example, primitives 5 and 6 return false, while objects with utime 5 and 6 return true.
        boolean changed = true;
        if (oldValue == null) {
            return true;
        } else if (oldValue.isJsonObject() && newValue.isJsonObject()) {
            if (getUtime(oldValue) == getUtime(newValue)) {
                changed = false;
            }
            return changed;
        } else {
            return false;
        }
    }

    /**
     * Prefers the external files directory and falls back to internal storage when that is null or
     * its lookup throws, then makes sure a config subdirectory exists; for example,
     * <files>/config/conf_update_signature.
     */
    public static final File buildSignatureFile(Context context) {
        File externalFilesDir = null;
        try {
            externalFilesDir = context.getExternalFilesDir(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (externalFilesDir == null) {
            externalFilesDir = context.getFilesDir();
        }
        File configDir = new File(externalFilesDir, "config");
        if (!configDir.exists()) {
            configDir.mkdirs();
        }

        return new File(configDir, "conf_update_signature");
    }

    /**
     * Uses the same directory rules as buildSignatureFile, so both files sit together in the
     * config subdirectory.
     */
    public static final File buildCacheFile(Context context) {
        File externalFilesDir = null;
        try {
            externalFilesDir = context.getExternalFilesDir(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (externalFilesDir == null) {
            externalFilesDir = context.getFilesDir();
        }
        File configDir = new File(externalFilesDir, "config");
        if (!configDir.exists()) {
            configDir.mkdirs();
        }

        return new File(configDir, "remote_local_cache.conf");
    }
}
