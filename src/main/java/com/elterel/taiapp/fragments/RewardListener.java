package com.elterel.taiapp.fragments;

public interface RewardListener {

	/**
	 * Called after a successful DO claim, with the result's attempt count.
	 */
	void onRewardClaimed(int amount);
}
