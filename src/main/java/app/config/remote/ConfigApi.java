package app.config.remote;

import com.torrono.sdk.core.data.model.ConfigModel;

import app.net.model.ResultResponse;

import g0.t.Continuation;

import n0.x.o_2;
import n0.x.t_2;

public interface ConfigApi {
    /**
     * Every value, including both times, goes as a string; the response comes back through
     * continuation, not the return value.
     */
    @o_2("/api/tracker/config/sdk_conf")
    Object fetchConfig(@t_2("appid") String appId, @t_2("lastupdatetime") String lastUpdateTime, @t_2("sign") String sign, @t_2("nonce") String nonce, @t_2("currtime") String currentTime, @t_2("abslot") String abSlot, Continuation<? super ResultResponse<ConfigModel>> continuation);
}
