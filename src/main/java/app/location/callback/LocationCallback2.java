/*
 * Callback contract that takes string data on receipt, success or failure.
 */
package app.location.callback;

public interface LocationCallback2 {


    void onReceived(String data);


    void onSucceeded(String data);

    void onFailed(String data);


}
