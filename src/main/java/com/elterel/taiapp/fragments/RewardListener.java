package com.elterel.taiapp.fragments;

public interface RewardListener {

	/**
	 * Called after a successful DO claim, with the coins it paid.
	 */
	void onRewardClaimed(int amount);
}
