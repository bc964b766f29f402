// Stand-in for the callback of the native lib7z (com.hzy:libp7zip); extraction here is done by Apache Commons Compress.
package com.hzy.lib7z;

public interface IExtractCallback {
    void onSucceed();

    void onError(int errorCode, String message);
}
