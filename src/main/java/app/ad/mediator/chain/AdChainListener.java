/*
 * Receives reports of node events called in an unexpected state.
 */
package app.ad.mediator.chain;

/**
 * 广告处理回调监听
 */
public interface AdChainListener {

    void onError(String error);

}
