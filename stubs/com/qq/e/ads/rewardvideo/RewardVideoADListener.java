// Stand-in for the TX ad SDK's reward video listener (not served).
package com.qq.e.ads.rewardvideo;

public interface RewardVideoADListener {
}
