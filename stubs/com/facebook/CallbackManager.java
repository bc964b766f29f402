// Stand-in of com.facebook.CallbackManager (Facebook SDK): hands activity results to the SDK.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            // The stand-in's dialogs answer without an activity result.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
