/*
 * An Intent for reminder broadcasts whose filter comparison also checks the remind-time extra.
 */
package com.solverex.zhyd.util.reminder;

import android.content.Intent;

/**
 * 自定义Intent，提醒时间不同则视为不同的Intent
 */
public class RemindIntent extends Intent {
	public RemindIntent(String action) {
		super(action);
	}

	/**
	 * Equal only when the base comparison matches and both EXTRA_REMIND_TIME values agree, with a
	 * missing extra counted as 0.
	 */
	@Override
	public boolean filterEquals(Intent other) {
		boolean isSuperEquals = super.filterEquals(other);
		boolean isEqualRemindTime = (other.getLongExtra("EXTRA_REMIND_TIME", 0) == getLongExtra(
				"EXTRA_REMIND_TIME", 0)) ? true : false;
		return isSuperEquals && isEqualRemindTime;
	}
}
