// Stand-in for the TX reward video listener adapter of the TX ad glue (not served): passes nothing on.
package lorvelio.txReward;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;

import api.reward.Reward_API_TX;

public class LoadTXRewardListener implements RewardVideoADListener {
    public LoadTXRewardListener(Reward_API_TX.TXRewardListener listener, TX_Reward reward) {
    }
}
