/*
 * Reward callbacks as a Serializable type, so listener implementations are marked serializable.
 */
package t.n.a.ads;

import java.io.Serializable;

public interface SerializableRewardListener extends AdListener2, Serializable {

    void onRewardVerify();

    void onRewardError(int code, String msg);

}
