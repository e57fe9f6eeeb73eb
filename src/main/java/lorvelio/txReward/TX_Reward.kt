/*
 * Creates a reward video ad for the given position id and starts loading it at once. SDK callbacks
 * are routed through LoadTXRewardListener, which also gets this instance.
 */
package lorvelio.txReward

import android.content.Context

import api.reward.Reward_API_TX

import com.qq.e.ads.rewardvideo.RewardVideoAD

class TX_Reward : Reward_API_TX() {
    var rewardVideoAD: RewardVideoAD? = null
    override fun LoadTXReward(context: Context, adposid: String, listener: TXRewardListener) {
        rewardVideoAD = RewardVideoAD(context, adposid, LoadTXRewardListener(listener, this@TX_Reward))
        rewardVideoAD!!.loadAD()
    }


}
