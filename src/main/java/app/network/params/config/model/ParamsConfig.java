package app.network.params.config.model;

import java.util.List;

import okhttp3.Interceptor;

/** How NetworkParams is set up: app name, bucket (-1 = from the device), country override, SSL, extras. */
public final class ParamsConfig {
    private final String appName;
    private int bucket = -1;
    private String country;
    private boolean defaultSsl = true;
    private ParamsProvider paramsProvider;
    private List<String> storeList;
    private List<Interceptor> interceptors;

    public ParamsConfig(String appName) {
        this.appName = appName;
    }

    public String getAppName() { return appName; }
    public int getBucket() { return bucket; }
    public String getCountry() { return country; }
    public boolean isDefaultSsl() { return defaultSsl; }
    public ParamsProvider getParamsProvider() { return paramsProvider; }
    public List<String> getStoreList() { return storeList; }
    public List<Interceptor> getInterceptors() { return interceptors; }

    public ParamsConfig setBucket(int bucket) { this.bucket = bucket; return this; }
    public ParamsConfig setCountry(String country) { this.country = country; return this; }
    public ParamsConfig setDefaultSsl(boolean defaultSsl) { this.defaultSsl = defaultSsl; return this; }
    public ParamsConfig setParamsProvider(ParamsProvider provider) { this.paramsProvider = provider; return this; }
    public ParamsConfig setStoreList(List<String> list) { this.storeList = list; return this; }
    public ParamsConfig setInterceptors(List<Interceptor> list) { this.interceptors = list; return this; }
}
