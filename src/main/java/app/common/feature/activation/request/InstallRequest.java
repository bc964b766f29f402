package app.common.feature.activation.request;

import com.dorvirio.feature.activation.publish.entity.DidEntity;
import com.dorvirio.library.base.entity.BaseRequestEntity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import app.common.feature.activation.api.config.ActivationConfig;
import app.common.feature.network.http.callback.BaseRequestCallback;

/** The install request of the activation server. */
public final class InstallRequest extends ActivationRequest<DidEntity> {

    private InstallRequest(BaseRequestCallback<BaseRequestEntity<DidEntity>> callback, Object tag) {
        super(callback, tag);
    }

    public static InstallRequest create(BaseRequestCallback<BaseRequestEntity<DidEntity>> callback, Object tag) {
        return new InstallRequest(callback, tag);
    }

    @Override
    String path(ActivationConfig config) {
        return config.getInstallPath();
    }

    @Override
    Type answerType() {
        return new TypeToken<BaseRequestEntity<DidEntity>>() { }.getType();
    }
}
