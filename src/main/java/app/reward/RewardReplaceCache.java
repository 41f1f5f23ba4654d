/*
 * Holds one static ConditionMatcher of RewardReplace entries; it stays null until assigned.
 */
package app.reward;

import app.condition.ConditionMatcher;
import com.norrivex.miner.bean.config.RewardReplace;

public final class RewardReplaceCache {
  public static final RewardReplaceCache INSTANCE = new RewardReplaceCache();

  public static ConditionMatcher<RewardReplace> rewardReplaces;
}
