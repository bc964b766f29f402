package app.common.feature.activation.request;

import com.dorvirio.feature.activation.publish.entity.SigninEntity;
import com.dorvirio.library.base.entity.BaseRequestEntity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import app.common.feature.activation.api.config.ActivationConfig;
import app.common.feature.network.http.callback.BaseRequestCallback;

/** The signin request of the activation server. */
public final class SigninRequest extends ActivationRequest<SigninEntity> {

    private SigninRequest(BaseRequestCallback<BaseRequestEntity<SigninEntity>> callback, Object tag) {
        super(callback, tag);
    }

    public static SigninRequest create(BaseRequestCallback<BaseRequestEntity<SigninEntity>> callback, Object tag) {
        return new SigninRequest(callback, tag);
    }

    @Override
    String path(ActivationConfig config) {
        return config.getSigninPath();
    }

    @Override
    Type answerType() {
        return new TypeToken<BaseRequestEntity<SigninEntity>>() { }.getType();
    }
}
