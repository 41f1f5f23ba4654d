// Stand-in for Google Mobile Ads (ad service, not rebuilt): the reward a rewarded ad grants. The reward's name and size are
// set for the ad unit on the ad server, which the stand-in has not: it grants one of an unnamed reward.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    private final int amount;
    private final String type;

    public RewardItem(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
