package app.ui.livedata

import com.selbelix.live.network.dto.UserInfo

/** The user signed in to the live room, or null. */
object UserManager {
    private var current: UserInfo? = null

    fun getCurrentUser(): UserInfo? = current

    fun setCurrentUser(user: UserInfo?) {
        current = user
    }
}
