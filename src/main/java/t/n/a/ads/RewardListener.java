/*
 * Adds reward verification and reward error reporting to the basic ad callbacks.
 */
package t.n.a.ads;

public interface RewardListener extends AdListener2 {

    void onRewardVerify();

    void onRewardError(int code, String msg);


}
