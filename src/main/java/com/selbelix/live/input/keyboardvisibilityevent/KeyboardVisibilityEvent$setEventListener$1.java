/*
 * Lifecycle observer that, when its owner reaches ON_DESTROY, first unregisters itself from the
 * owner's lifecycle and then releases the listener handle; both public fields must be assigned
 * before that event arrives.
 */
package com.selbelix.live.input.keyboardvisibilityevent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import app.live.room.keyboard.visibility.ObserverHandle;

public final class KeyboardVisibilityEvent$setEventListener$1
implements LifecycleObserver {
    public LifecycleOwner owner;
    public ObserverHandle listener;

    @OnLifecycleEvent(value=Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        this.owner.getLifecycle().removeObserver(this);
        this.listener.release();
    }
}
