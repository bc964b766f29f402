/*
 * Takes setup data through init, then takes throwables through assert_, a Kotlin suspend-style
 * method with a continuation parameter.
 */
package app.net.api;

import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ErrorReporter {

    public void init(Context context , String app, String token, String url, ApiClient apiClient);


    public Object assert_(Throwable throwable, Continuation<? super Unit> continuation);

}
