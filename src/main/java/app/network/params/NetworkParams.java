/*
 * Builds the parameter map sent with network requests and sets up how HTTP clients are configured.
 * init stores the config and looks up the user, context and device services, then initBaseParams
 * fills the static baseParams with app and device values once. Each buildParams call copies those
 * values, adds a fresh uuid, uid, network type and device ids, then lets the config's
 * ParamsProvider add or override keys. All state is static and is read by createBaseParams and
 * initBaseParams, so init must run before any of them. The configurator installed in init applies
 * custom SSL and interceptors whenever a client builder is configured.
 */
package app.network.params;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dorvirio.feature.base.host.entity.UserEntity;
import com.dorvirio.feature.network.utils.CustomHostnameVerifier;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;


import app.core.api.ContextProvider;
import app.base.service.DeviceInfo;
import app.base.service.UserProvider;
import app.common.util.CarrierUtils;
import app.common.util.DeviceUtils;
import app.common.util.HarmonyUtils;
import common.utils.network.NetworkUtils;
import app.network.http.ClientConfigurator;
import app.network.http.RequestUtils;
import app.network.http.store.ListStore;
import app.network.params.config.NetworkConfig;
import app.network.params.config.model.ParamsConfig;
import app.network.params.config.model.ParamsProvider;
import app.network.ssl.SslHelper;
import app.core.base.ServiceLocator;

public class NetworkParams implements NetworkConfig {
    /**
     * Values fixed for the process; createBaseParams copies this map so per-request keys never end
     * up in it.
     */
    public static Map<String, String> baseParams;
    public static Context context;
    public static DeviceInfo deviceInfo;
    public static UserProvider userService;
    public static ParamsConfig config;
    /**
     * -1 means no bucket has been assigned; after initBaseParams it holds a value from 0 to 99 or
     * stays -1.
     */
    public static int bucket = -1;

    public static ParamsConfig getConfig() {
        return config;
    }

    /**
     * Non-empty fixed params from the provider replace everything, including uuid and device ids;
     * otherwise the base params are extended with language, style, region and then extras.
     */
    public static Map<String, String> buildParams() {
        // Without a provider only the base params are returned.
        if (config == null || config.getParamsProvider() == null) {
            return createBaseParams();
        }
        ParamsProvider paramsProvider = config.getParamsProvider();
        Map<String, String> paramsMap = paramsProvider.getFixedParams();
        // An empty fixed map counts as absent and falls through to the built map.
        if (paramsMap != null && !paramsMap.isEmpty()) {
            return paramsMap;
        }
        Map<String, String> params = createBaseParams();
        String lan = paramsProvider.getLanguage();
        // Null or empty values are skipped, so the key is left out rather than sent blank.
        if (!TextUtils.isEmpty(lan)) {
            params.put("lan", lan);
        }
        String sty = paramsProvider.getStyle();
        if (!TextUtils.isEmpty(sty)) {
            params.put("sty", sty);
        }

        String reg = paramsProvider.getRegion();
        if (!TextUtils.isEmpty(reg)) {
            params.put("reg", reg);
        }
        // Extras are added last, so putAll lets them overwrite any earlier key such as cou or uid.
        Map<String, String> map = paramsProvider.getExtraParams();
        if (map != null) {
            params.putAll(map);
        }
        return params;
    }


    /**
     * Needs initBaseParams to have run, since copying a null baseParams makes the HashMap
     * constructor throw.
     */
    public static Map<String, String> createBaseParams() {
        Map<String, String> params = new HashMap<>(baseParams);
        // Each call gets a different uuid.
        params.put("uuid", UUID.randomUUID().toString());
        // uid is sent only for a logged-in user with a non-empty uid.
        if (userService != null && userService.isLoggedIn()) {
            UserEntity user = userService.getUser();
            if (user != null && !TextUtils.isEmpty(user.getUid())) {
                params.put("uid", user.getUid());
            }
        }
        params.put("net", NetworkUtils.getNetworkType(context));
        // Without device info the result ends here, and cou keeps the carrier country copied from
        // baseParams.
        if (deviceInfo == null) {
            return params;
        }

        params.put("sid", deviceInfo.getSid());
        params.put("did", deviceInfo.getDid());
        params.put("aid", deviceInfo.getAid());
        params.put("gaid", deviceInfo.getGaid());
        params.put("cha", deviceInfo.getChannel());
        params.put("sub", deviceInfo.getSub());
        params.put("abslot", deviceInfo.getAbSlot());
        // A country from config wins over the device country, and either one replaces the carrier
        // country; this line reads config, so init must have run.
        if (!TextUtils.isEmpty(config.getCountry())) {
            params.put("cou", config.getCountry());
        } else {
            params.put("cou", deviceInfo.getCountry());
        }
        return params;
    }


    /**
     * Like getConfig but fails fast when init has not stored a config yet.
     */
    public static ParamsConfig requireConfig() {
        if (config == null) {
            throw new IllegalStateException("Need Call NetworkManager initNetwork first");
        }
        return config;
    }

    /**
     * Reads config and context, so it must follow their assignment in init.
     */
    public static void initBaseParams() {
        baseParams = new HashMap<>();
        baseParams.put("anm", config.getAppName());
        baseParams.put("ver", DeviceUtils.getVersionName(context));
        baseParams.put("verc", String.valueOf(DeviceUtils.getVersionCode(context)));
        baseParams.put("cou", CarrierUtils.getCountry(context));
        baseParams.put("slan", DeviceUtils.getSystemLanguage());

        // Harmony devices send pf harmony plus their version in osex; others send only pf android.
        if (HarmonyUtils.isHarmonyOs()) {
            baseParams.put("pf", "harmony");
            baseParams.put("osex", HarmonyUtils.getHarmonyVersion());
        } else {
            baseParams.put("pf", "android");//platform
        }
        baseParams.put("os", String.valueOf(Build.VERSION.SDK_INT));//android system version
        baseParams.put("brd", DeviceUtils.getBrand());
        baseParams.put("mod", DeviceUtils.getModel());//model
        baseParams.put("isp", CarrierUtils.getOperator(context));//operators
        baseParams.put("pkg", context.getPackageName());

        // A configured bucket wins, e.g. 250 gives 250 % 100 = 50 and -250 gives abs(-50) = 50;
        // otherwise the sid hash is used, e.g. -1234 gives -34 and then 34. Taking % 100 before
        // Math.abs keeps the input within -99..99, so the result is 0 to 99.
        if (config.getBucket() != -1) {
            bucket = Math.abs(config.getBucket() % 100);
        } else if (deviceInfo != null) {
            bucket = deviceInfo.getSid().hashCode();
            bucket = Math.abs(bucket % 100);
        }
        // When neither source applies, bucket keeps its previous value, -1 at first, and no bucket
        // key is sent.
        if (bucket != -1) {
            baseParams.put("bucket", String.valueOf(bucket));
        }
    }

    @Override
    public BucketType getBucketType() {
        if (bucket < 0) {
            return null;
        }
        if (bucket < 10) {
            return BucketType.values()[bucket];
        } else {
            return BucketType.values()[bucket / 10 + 9];
        }
    }

    @Override
    public int getBucket() {
        return bucket;
    }

    @Override
    public Map<String, String> getParams() {
        // Built again on every call, so each result has a new uuid and the current login and
        // network state.
        return buildParams();
    }

    @Override
    public void init(ParamsConfig paramsConfig) {
        config = paramsConfig;
        userService = ServiceLocator.get(UserProvider.class);
        context = ServiceLocator.get(ContextProvider.class).getContext();
        deviceInfo = ServiceLocator.get(DeviceInfo.class);
        initBaseParams();
        RequestUtils.setSignSalt("YOUR_SIGN_SALT");

        // The store is initialised before the config's list is applied; a null list leaves it as
        // initialised.
        ListStore.getInstance().init();
        List<String> list = paramsConfig.getStoreList();
        if (list != null) {
            ListStore.getInstance().setList(list);
        }

        // The configurator reads getConfig at call time for the SSL choice, while the interceptors
        // come from the paramsConfig captured here.
        RequestUtils.setClientConfigurator(new ClientConfigurator() {
            @Override
            public void configure(OkHttpClient.Builder builder) {
                // A null builder is ignored.
                if (builder == null) {
                    return;
                }
                // With default SSL off, the socket factory is set only if one was created, and the
                // hostname verifier is set either way; any exception is printed, and the builder
                // keeps whatever was set before the failure.
                if (!NetworkParams.getConfig().isDefaultSsl()) {
                    try {
                        X509TrustManager trustManager = SslHelper.createTrustManager();
                        SSLSocketFactory sslSocketFactory = SslHelper.createSocketFactory(trustManager);
                        if (sslSocketFactory != null) {
                            builder.sslSocketFactory(sslSocketFactory, trustManager);
                        }
                        builder.hostnameVerifier(new CustomHostnameVerifier());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Interceptors are added in list order.
                if (paramsConfig.getInterceptors() != null) {
                    for (Interceptor interceptor : paramsConfig.getInterceptors()) {
                        builder.addInterceptor(interceptor);
                    }
                }
            }
        });
    }
}
