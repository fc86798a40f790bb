package com.nortenix.app.showact;

/**
 *		Enter and exit animation of an activity change (0 is no animation)
 */

public class AnimActivityData {
	public int							enterAnim = 0;
	public int							exitAnim = 0;

	public AnimActivityData() {
	}
}
