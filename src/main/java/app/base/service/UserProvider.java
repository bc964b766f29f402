package app.base.service;

import com.dorvirio.feature.base.host.entity.UserEntity;

/** The signed-in user, if any. */
public interface UserProvider {
    boolean isLoggedIn();

    UserEntity getUser();
}
