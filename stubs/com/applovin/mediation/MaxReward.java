// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): the reward handed to onUserRewarded (callers read nothing of it).
package com.applovin.mediation;

public class MaxReward {
}
