package app.common.feature.activation.request;

import com.dorvirio.feature.activation.publish.entity.DidEntity;
import com.dorvirio.library.base.entity.BaseRequestEntity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import app.common.feature.activation.api.config.ActivationConfig;
import app.common.feature.network.http.callback.BaseRequestCallback;

/** The did request of the activation server. */
public final class DidRequest extends ActivationRequest<DidEntity> {

    private DidRequest(BaseRequestCallback<BaseRequestEntity<DidEntity>> callback, Object tag) {
        super(callback, tag);
    }

    public static DidRequest create(BaseRequestCallback<BaseRequestEntity<DidEntity>> callback, Object tag) {
        return new DidRequest(callback, tag);
    }

    @Override
    String path(ActivationConfig config) {
        return config.getDidPath();
    }

    @Override
    Type answerType() {
        return new TypeToken<BaseRequestEntity<DidEntity>>() { }.getType();
    }
}
