// Stand-in for the TX reward video listener adapter of the TX ad glue (not served): passes "no ad" on.
package lorvelio.txReward;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import api.reward.Reward_API_TX;

public class LoadTXRewardListener implements RewardVideoADListener {
    private final Reward_API_TX.TXRewardListener listener;

    public LoadTXRewardListener(Reward_API_TX.TXRewardListener listener, TX_Reward reward) {
        this.listener = listener;
    }

    @Override
    public void onError(AdError error) {
        listener.onError(error.getErrorCode(), error.getErrorMsg());
    }
}
