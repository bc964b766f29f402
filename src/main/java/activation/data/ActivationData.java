/*
 * Keeps the device and install identity record used for activation: software id, Android id,
 * advertising id (GAID), version names, install and first-open times, channel fields and a DID
 * entity. Each value is persisted through ActivationPrefs, and several are also cached in public
 * fields. The instance comes from ServiceLocator. initialize() first copies legacy values once,
 * then loadData() fills ids and versions, stamps install and first-open times and starts a
 * background GaidReader. Getters try the cached field, then the stored value, and some generate
 * and store a value when both are empty. refreshChannel pulls attribution info from
 * InstallInfoFacade and rewrites the channel fields when it changes.
 */
package activation.data;

import android.content.Context;
import android.text.TextUtils;

import com.dorvirio.feature.activation.publish.entity.DidEntity;

import app.activation.ActivationManager;
import app.install.config.InstallConfigs;
import app.install.info.InstallInfoFacade;
import com.app.feature.install.info.source.AttributionInfo;
import app.common.feature.attribution.report.Analytics;
import app.install.tracking.GaidReader;
import app.legacy.model.LegacyActivationData;
import app.util.AppContextHolder;
import app.util.CountryCode;
import app.util.UuidGenerator;
import base.device.DeviceUtils;
import base.log.AppLog;
import instrument.thread.ThreadTracker;
import app.base.service.DeviceInfo;
import app.core.base.ServiceLocator;

public class ActivationData implements DeviceInfo {

    public String softwareId;
    public String androidId;
    public String gaid;
    public String lastVersion;
    public String currentVersion;
    /**
     * Sentinel for times never stored. Time checks in this class test for a value above 0, so both
     * this -1 and a stored 0 count as unset.
     */
    public static long unsetTime = -1L;
    public long firstOpenTime = unsetTime;
    /**
     * Set only by initVersions when the stored current version differs from the running one.
     * initFirstOpenTime reads it, so initVersions must run first; resetVersionChanged clears it.
     */
    public boolean versionChanged = false;

    /**
     * Listener of the latest fetchGaid call, read by callback through getListener when a result
     * arrives.
     */
    public GaidReader.OnReadListener listener;

    /**
     * Casts whatever DeviceInfo is registered in ServiceLocator, so that registration must be this
     * class or a subclass, or the cast throws ClassCastException.
     */
    public static ActivationData getInstance() {
        return (ActivationData) ServiceLocator.get(DeviceInfo.class);
    }

    /**
     * Migration runs before loading so that legacy ids, versions and install time are already
     * stored. initVersions, initInstallTime and loadSoftwareId then keep those values instead of
     * generating new ones.
     */
    public void initialize() {
        migrateOldData();
        loadData();
    }

    /**
     * Order matters: initVersions sets versionChanged before initFirstOpenTime reads it, and
     * initInstallTime stores an install time that initFirstOpenTime may fall back to.
     */
    public final void loadData() {
        loadSoftwareId();
        initVersions();
        initInstallTime();
        initFirstOpenTime();
        startReader();
    }

    /**
     * Keeps the known first-open time unless the app version changed, in which case it is reset to
     * now and stored. With nothing stored it uses the install time, or now. Example: stored
     * fstopen 1000 and versionChanged true give firstOpenTime equal to the current millis, which
     * is written back to fstopen.
     */
    public final void initFirstOpenTime() {
        firstOpenTime = getFirstOpenTime();
        if (firstOpenTime > 0) {
            if (versionChanged) {
                long time = System.currentTimeMillis();
                ActivationPrefs.putLong("fstopen", time);
                firstOpenTime = time;
            }
        } else {
            // initInstallTime has normally stored a time by now, so this usually copies the
            // install time. The fallback to now covers a missing or non-positive value.
            long time = getInstallTime();
            if (time <= 0) {
                time = System.currentTimeMillis();
            }
            firstOpenTime = time;
            ActivationPrefs.putLong("fstopen", time);
        }
    }

    /**
     * Reads the GAID on a separate thread and stores it through setGaid. A failed read is ignored
     * and leaves the field as it was. The reader starts on every load, even when a GAID is already
     * stored.
     */
    public final void startReader() {
        GaidReader reader = new GaidReader();
        reader.setOnReadListener(new GaidReader.OnReadListener() {
            @Override
            public void onRead(String data) {
                setGaid(data);
            }

            @Override
            public void onReadFailed() {}
        });
        ThreadTracker.setThreadName(reader, "\u200bcom.dorvirio.feature.activation.data.ActivationDataReader");
        reader.start();
    }

    /**
     * Records the install time only once. Any positive stored value, including one written earlier
     * by migration, is kept, so later launches do not move it.
     */
    public final void initInstallTime() {
        long prevTime = getInstallTime();
        AppLog.log("ActivationDataReader", "initInstallTime pre: " + prevTime);
        if (prevTime > 0) {
            return;
        }

        long installTime = System.currentTimeMillis();
        AppLog.log("ActivationDataReader", "initInstallTime post: " + installTime);
        ActivationPrefs.putLong("insttime", installTime);
    }

    /**
     * Compares the stored current version with the running app's version name. On first run (no
     * stored last version), both keys get the running version and versionChanged stays false.
     * Example: stored curver 1.0 and app version 1.1 give lastVersion 1.0, currentVersion 1.1 and
     * versionChanged true. When the version is unchanged, nothing is written.
     */
    public final void initVersions() {
        lastVersion = getLastVersion();
        currentVersion = getCurrentVersion();

        String version = DeviceUtils.getVersionName(AppContextHolder.getContext());
        if (TextUtils.isEmpty(lastVersion)) {
            lastVersion = version;
            ActivationPrefs.putString("lastver", version);
            ActivationPrefs.putString("curver", version);
        } else if (!version.equals(currentVersion)) {
            lastVersion = currentVersion;
            currentVersion = version;
            ActivationPrefs.putString("lastver", lastVersion);
            ActivationPrefs.putString("curver", currentVersion);
            versionChanged = true;
        }
    }

    /**
     * Called for its side effect: getSoftwareId loads the stored id, or generates and stores a
     * random UUID.
     */
    public final void loadSoftwareId() {
        getSoftwareId();
    }


    public boolean isVersionChanged() {
        return versionChanged;
    }


    /**
     * Copies legacy activation data into these preferences once. It stops when the config has no
     * legacy data or when migrate_flag records an earlier run. The flag is written last, so if the
     * process dies mid-copy, the copy repeats on the next start.
     */
    public final void migrateOldData() {
        AppLog.log("ActivationDataReader", "migrateOldData: start");
        LegacyActivationData legacyConfig = ActivationManager.getInstance().getConfig().getLegacyData();
        if (legacyConfig == null) {
            return;
        }
        boolean flag = ActivationPrefs.getBoolean("migrate_flag", false);
        if (flag) {
            return;
        }

        AppLog.log("ActivationDataReader", "migrateOldData: migrate pre");

        // Most of these setters skip empty or non-positive values, so missing legacy fields leave
        // stored values untouched. setChannel instead stores UNKNOWN for an empty channel.
        setSoftwareId(legacyConfig.getSoftwareId());
        setAndroidId(legacyConfig.getAndroidId());
        setGaid(legacyConfig.getGaid());
        setLastVersionName(legacyConfig.getLastVersionName());
        setCurrentVersionName(legacyConfig.getCurrentVersionName());
        setInstallTime(legacyConfig.getInstallTime());
        setIpCountry(legacyConfig.getIpCountry());
        setChannel(legacyConfig.getChannel());
        setSubChannel(legacyConfig.getSubChannel());
        setInstallInfo(legacyConfig.getInstallInfo());

        // A DID entity is built only for a non-empty legacy DID. It reuses the legacy install
        // time, which setDidEntity writes only when it differs from the stored one.
        String did = legacyConfig.getDid();
        if (!TextUtils.isEmpty(did)) {
            long genTime = legacyConfig.getDidGenTime();
            String abslot = legacyConfig.getAbslot();
            long installTime = legacyConfig.getInstallTime();
            setDidEntity(new DidEntity(did, genTime, abslot, installTime));
        }

        ActivationPrefs.putBoolean("migrate_flag", true);
        AppLog.log("ActivationDataReader", "migrateOldData: migrate post");
    }

    public void setAndroidId(String aid) {
        AppLog.log("ActivationDataReader", "setAndroidId: " + aid);
        if (TextUtils.isEmpty(aid)) {
            return;
        }

        androidId = aid;
        ActivationPrefs.putString("aid", aid);
    }

    /**
     * Unlike the other setters, an empty channel is stored as UNKNOWN rather than skipped.
     * getChannel may later replace UNKNOWN with the configured channel when the install config
     * allows it.
     */
    public final void setChannel(String ch) {
        AppLog.log("ActivationDataReader", "setChannel: " + ch);
        if (TextUtils.isEmpty(ch)) {
            ch = "UNKNOWN";
        }

        ActivationPrefs.putString("cha", ch);
    }

    public void setCurrentVersionName(String ver) {
        AppLog.log("ActivationDataReader", "setCurrentVersionName: " + ver);
        if (TextUtils.isEmpty(ver)) {
            return;
        }

        currentVersion = ver;
        ActivationPrefs.putString("curver", ver);
    }

    /**
     * Merges the entity into storage field by field. Each part is written only when it is
     * non-empty or positive and differs from the stored value, so a partial entity never clears
     * existing values. Its install time writes insttime, the same key that initInstallTime guards.
     */
    public void setDidEntity(DidEntity didEntity) {
        if (didEntity == null) {
            return;
        }

        AppLog.log("ActivationDataReader",
                "setDidEntity: did: %s, abslot: %s, genTime: %d",
                didEntity.getDid(),
                didEntity.getAbslot(),
                didEntity.getGenTime());

        String did = getDid();
        if (!TextUtils.isEmpty(didEntity.getDid()) && !didEntity.getDid().equals(did)) {
            ActivationPrefs.putString("did", didEntity.getDid());
        }

        String abslot = getAbslot();
        if (!TextUtils.isEmpty(didEntity.getAbslot()) && !didEntity.getAbslot().equals(abslot)) {
            ActivationPrefs.putString("abslot", didEntity.getAbslot());
        }

        long genTime = getDidGenTime();
        if (didEntity.getGenTime() > 0 && genTime != didEntity.getGenTime()) {
            ActivationPrefs.putLong("did_gen_time", didEntity.getGenTime());
        }

        long installTime = getInstallTime();
        if (didEntity.getInstallTime() > 0 && installTime != didEntity.getInstallTime()) {
            ActivationPrefs.putLong("insttime", didEntity.getInstallTime());
        }
    }

    /**
     * Synchronized together with getGaid because GaidReader threads call it while other threads
     * read. An empty result never replaces a stored id.
     */
    public synchronized void setGaid(String gaid) {
        AppLog.log("ActivationDataReader", "setGaid: " + gaid);
        if (TextUtils.isEmpty(gaid)) {
            return;
        }

        this.gaid = gaid;
        ActivationPrefs.putString("gaid", gaid);
    }

    public void setInstallChannel(String ch) {
        ActivationPrefs.putString("install_channel", ch);
    }

    public final void setInstallInfo(String info) {
        AppLog.log("ActivationDataReader", "setInstallInfo: " + info);
        if (TextUtils.isEmpty(info)) {
            return;
        }

        ActivationPrefs.putString("instinfo", info);
    }

    /**
     * Non-positive times are ignored, so the sentinel -1 can never be written back over a real
     * install time.
     */
    public void setInstallTime(long installTime) {
        AppLog.log("ActivationDataReader", "setInstallTime: " + installTime);
        if (installTime <= 0) {
            return;
        }

        ActivationPrefs.putLong("insttime", installTime);
    }

    public void setInstallWho(int installWho) {
        ActivationPrefs.putInt("install_who", installWho);
    }

    public void setIpCountry(String cc) {
        AppLog.log("ActivationDataReader", "setIpCountry: " + cc);
        if (TextUtils.isEmpty(cc)) {
            return;
        }

        ActivationPrefs.putString("ipcountry", cc);
    }

    public void setLastVersionName(String ver) {
        AppLog.log("ActivationDataReader", "setLastVersionName: " + ver);
        if (TextUtils.isEmpty(ver)) {
            return;
        }

        lastVersion = ver;
        ActivationPrefs.putString("lastver", ver);
    }

    public void setSoftwareId(String sid) {
        AppLog.log("ActivationDataReader", "setSoftwareId: " + sid);
        if (TextUtils.isEmpty(sid)) {
            return;
        }

        softwareId = sid;
        ActivationPrefs.putString("sid", sid);
    }

    public final void setSubChannel(String sub) {
        AppLog.log("ActivationDataReader", "setSubChannel: " + sub);
        if (TextUtils.isEmpty(sub)) {
            return;
        }

        ActivationPrefs.putString("sub", sub);
    }

    /**
     * Only positive values are stored; getWho returns 0 when nothing was stored.
     */
    public void setWho(int who) {
        AppLog.log("ActivationDataReader", "setWho: " + who);
        if (who <= 0) {
            return;
        }

        ActivationPrefs.putInt("who", who);
    }

    /**
     * If a GAID is cached or stored, the listener is called at once on the caller's thread.
     * Otherwise a GaidReader is started, and its result goes through callback, which stores the
     * GAID and then notifies the listener from wherever GaidReader reports.
     */
    public void fetchGaid(GaidReader.OnReadListener listener) {
        gaid = getGaid();

        // Set before the reader starts so that callback finds it. A second call before the first
        // read finishes sends the first result to the newer listener.
        this.listener = listener;

        if (TextUtils.isEmpty(gaid)) {
            GaidReader reader = new GaidReader();
            reader.setOnReadListener(callback);
            ThreadTracker.setThreadName(reader, "\u200bcom.dorvirio.feature.activation.data.ActivationDataReader");
            reader.start();
        } else {
            listener.onRead(gaid);
        }
    }

    /**
     * A stored channel wins, except when it is empty, or when it is UNKNOWN and the install config
     * allows overriding UNKNOWN; then a non-empty configured channel is returned. Failing that, an
     * empty channel becomes DEFAULT. Example: stored UNKNOWN, override allowed and an empty config
     * channel give UNKNOWN.
     */
    @Override
    public synchronized String getChannel() {
        String channel = ActivationPrefs.getString("cha", "");
        boolean policyUnknown = InstallConfigs.loadInstallConfig().isUnknownChannelOverridable();
        if (TextUtils.isEmpty(channel)
                || (policyUnknown && "UNKNOWN".equals(channel))) {
            String configChannel = InstallConfigs.loadInstallConfig().getChannel();
            if (!TextUtils.isEmpty(configChannel)) {
                return configChannel;
            }
        }

        if (TextUtils.isEmpty(channel)) {
            channel = "DEFAULT";
        }

        return channel;
    }

    @Override
    public synchronized String getInstallInfo() {
        return ActivationPrefs.getString("instinfo", "UNKNOWN");
    }

    @Override
    public synchronized String getGaid() {
        if (!TextUtils.isEmpty(gaid)) {
            return gaid;
        }

        gaid = ActivationPrefs.getString("gaid", "");
        return gaid;
    }

    @Override
    public String getAbslot() {
        // Falls back to the config's default abslot, or to empty when ActivationManager has no
        // config.
        String abslot = ActivationPrefs.getString("abslot", ActivationManager.getInstance().getConfig() != null ? ActivationManager.getInstance().getConfig().getDefaultAbslot() : "");
        return abslot;
    }

    /**
     * Tries three sources: the cached field, the stored aid, then the platform Android id. The
     * platform value is stored even if empty, and an empty stored value makes the next call query
     * the platform again.
     */
    @Override
    public String getAndroidId() {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }

        androidId = ActivationPrefs.getString("aid", "");
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }

        androidId = DeviceUtils.getAndroidId(AppContextHolder.getContext());
        ActivationPrefs.putString("aid", androidId);
        return androidId;
    }

    /**
     * Synchronized so that concurrent first calls to this method cannot each generate a different
     * UUID. The generated id is stored, so it stays the same across restarts while the preferences
     * survive.
     */
    @Override
    public synchronized String getSoftwareId() {
        if (!TextUtils.isEmpty(softwareId)) {
            return softwareId;
        }

        softwareId = ActivationPrefs.getString("sid", "");
        if (!TextUtils.isEmpty(softwareId)) {
            return softwareId;
        }

        softwareId = UuidGenerator.randomUuid();
        ActivationPrefs.putString("sid", softwareId);
        return softwareId;
    }

    @Override
    public String getDid() {
        String did = ActivationPrefs.getString("did", "");
        return did;
    }

    /**
     * Returns the country code from CountryCode for the app context, not a hardware identifier.
     */
    @Override
    public String getDeviceKey() {
        Context context = AppContextHolder.getContext();
        return CountryCode.getCountryCode(context);
    }

    @Override
    public synchronized String getSubChannel() {
        return ActivationPrefs.getString("sub", "UNKNOWN");
    }

    public void resetVersionChanged() {
        versionChanged = false;
    }

    /**
     * Returns true only when attribution yields install info that is not UNKNOWN and differs from
     * the stored value. Install info, channel, sub-channel and who are then rewritten, and a
     * refresh_channel event reports the old and new values. Example: stored instinfo empty and new
     * info A give true; a second call with A returns false.
     */
    public synchronized boolean refreshChannel(String source) {
        AttributionInfo info = getChannelInfo();
        if (info == null) {
            return false;
        }

        String oldInstallInfo = ActivationPrefs.getString("instinfo", "");
        String newInstallInfo = extractInstallInfo(info);

        if (oldInstallInfo.equals(newInstallInfo) || "UNKNOWN".equals(newInstallInfo)) {
            return false;
        }

        // Read before the setters run so the event can report the values being replaced.
        String oldChannel = getChannel();
        String oldWho = "" + getWho();

        setInstallInfo(newInstallInfo);
        setChannel(extractChannel(info));
        setSubChannel(extractSubChannel(info));
        // A who of 0 or less is not stored, so the previous who remains.
        setWho(info.getWho());

        Analytics.reportEvent("refresh_channel",
                "from", source,
                "channel", info.getChannel(),
                "sub_channel", info.getSubChannel(),
                "who", String.valueOf(info.getWho()),
                "old_channel", oldChannel,
                "old_who", oldWho,
                "install_channel", getInstallChannel(),
                "install_who", String.valueOf(getInstallWho())
        );

        return true;
    }

    /**
     * Get the current software version.
     *
     * @return Current version stored in preferences, or empty string if unset.
     */
    public String getCurrentVersion() {
        if (!TextUtils.isEmpty(currentVersion)) {
            return currentVersion;
        }

        currentVersion = ActivationPrefs.getString("curver", "");
        return currentVersion;
    }

    public DidEntity getDidEntity() {
        String did = ActivationPrefs.getString("did", "");
        if (TextUtils.isEmpty(did)) {
            return null;
        }

        long genTime = ActivationPrefs.getLong("did_gen_time", 0L);
        long installTime = ActivationPrefs.getLong("insttime", 0L);
        // Missing times default to 0 here, unlike getDidGenTime and getInstallTime, which return
        // -1.
        String abslot = ActivationPrefs.getString("abslot", ActivationManager.getInstance().getConfig().getDefaultAbslot());
        return new DidEntity(did, genTime, abslot, installTime);
    }

    public long getDidGenTime() {
        return ActivationPrefs.getLong("did_gen_time", unsetTime);
    }

    /**
     * Cached once positive. A stored -1 leaves the field unset, so later calls read storage again.
     */
    public long getFirstOpenTime() {
        if (firstOpenTime > 0) {
            return firstOpenTime;
        }

        firstOpenTime = ActivationPrefs.getLong("fstopen", unsetTime);
        return firstOpenTime;
    }

    /**
     * Install channel preference getters
     */
    public String getInstallChannel() {
        return ActivationPrefs.getString("install_channel", "");
    }

    public long getInstallTime() {
        return ActivationPrefs.getLong("insttime", unsetTime);
    }

    public int getInstallWho() {
        return ActivationPrefs.getInt("install_who", 0);
    }

    /**
     * Get the last saved software version.
     *
     * @return Last version stored in preferences, or empty string if unset.
     */
    public String getLastVersion() {
        if (!TextUtils.isEmpty(lastVersion)) {
            return lastVersion;
        }

        lastVersion = ActivationPrefs.getString("lastver", "");
        return lastVersion;
    }

    public final AttributionInfo getChannelInfo() {
        return InstallInfoFacade.getFacade().getInstallInfo();
    }

    /**
     * Each extract method maps a null info or an empty field to UNKNOWN. refreshChannel treats
     * UNKNOWN install info as no result.
     */
    public final String extractChannel(AttributionInfo info) {
        String channel = "UNKNOWN";
        if (info != null) {
            String infoChannel = info.getChannel();
            if (!TextUtils.isEmpty(infoChannel)) {
                channel = infoChannel;
            }
        }

        return channel;
    }

    public final String extractInstallInfo(AttributionInfo info) {
        String installInfo = "UNKNOWN";
        if (info != null) {
            String infoInstallInfo = info.getInstallInfo();
            if (!TextUtils.isEmpty(infoInstallInfo)) {
                installInfo = infoInstallInfo;
            }
        }

        return installInfo;
    }

    public final String extractSubChannel(AttributionInfo info) {
        String sub = "UNKNOWN";
        if (info != null) {
            String infoSub = info.getSubChannel();
            if (!TextUtils.isEmpty(infoSub)) {
                sub = infoSub;
            }
        }

        return sub;
    }

    public int getWho() {
        return ActivationPrefs.getInt("who", 0);
    }

    /**
     * Shared by every fetchGaid reader. It stores the GAID first, then forwards the result to
     * whichever listener is set when the result arrives.
     */
    public final GaidReader.OnReadListener callback = new GaidReader.OnReadListener() {
        @Override
        public void onReadFailed() {
            GaidReader.OnReadListener listner = getListener(ActivationData.this);
            if (listner != null) {
                listner.onReadFailed();
            }
        }

        @Override
        public void onRead(String gaid) {
            ActivationData.this.setGaid(gaid);

            GaidReader.OnReadListener listner = getListener(ActivationData.this);
            if (listner != null) {
                listner.onRead(gaid);
            }
        }
    };

    public static String intToString(int value) {
        return String.valueOf(value);
    }

    public static GaidReader.OnReadListener getListener(ActivationData data) {
        return data.listener;
    }
}
