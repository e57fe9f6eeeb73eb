// Stand-in for the ad adapter API's TX reward video base (not served).
package api.reward;

import android.content.Context;

public abstract class Reward_API_TX {
    public Reward_API_TX() {
    }

    public abstract void LoadTXReward(Context context, String adId, TXRewardListener listener);

    public interface TXRewardListener {
        void onError(int code, String msg);
    }
}
