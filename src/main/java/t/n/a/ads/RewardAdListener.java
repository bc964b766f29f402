/*
 * Adds reward verification, reward errors and ad completion to the basic ad callbacks.
 */
package t.n.a.ads;

public interface RewardAdListener extends AdListener2{

    void onRewardVerify();

    void onRewardError(int code, String msg);

    void onAdComplete();


}
