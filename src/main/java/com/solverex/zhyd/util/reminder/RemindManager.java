/*
 * Schedules, cancels and shows reminders for the today-buying page. setAlarm and cancelAlarm build
 * the same broadcast intent and take the request code from the AlarmDao record for the reminder
 * time. A cancel therefore finds the pending alarm only while that record still gives the same id.
 * showNotification posts the reminder, which opens TodayBuyingActivity at the given page index.
 */
package com.solverex.zhyd.util.reminder;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.main.TodayBuyingActivity;
import com.solverex.zhyd.app.AngApplication;
import com.solverex.zhyd.db.dao.AlarmDao;
import com.solverex.zhyd.util.LogUtils;

/**
 * 提醒管理类
 */
public class RemindManager {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static RemindManager instance;
	
	private RemindManager() {}
	
	public static RemindManager getInstance() {
		if (instance == null) {
			instance = new RemindManager();
		}
		
		return instance;
	}
	
	/**
	 * 设置闹钟，提前2分钟触发
	 * @param timeInMills 提醒时间，毫秒
	 * @param pageIndex 页面索引
	 */
	public void setAlarm(long timeInMills, int pageIndex) {
		// Fires two minutes early: a reminder at T ms gets an alarm at T - 120000.
		long triggerAtTime = timeInMills - 2*1000*60;
		AlarmManager am = (AlarmManager) AngApplication.getContext().getSystemService(Context.ALARM_SERVICE);

		Intent intent = new RemindIntent("ACTION_REMIND_TODAY_BUYING");
		intent.putExtra("EXTRA_REMIND_TIME", timeInMills);
		intent.putExtra("pageindex", pageIndex);
		// Request code 0 is used when AlarmDao has no record for this time. Such reminders share
		// one PendingIntent, so a later call replaces the earlier alarm and FLAG_UPDATE_CURRENT
		// overwrites its extras.
		int requestCode = 0; 
		AlarmDao.Alarm alarm = AlarmDao.getInstance().getAlarm(timeInMills);
		if(alarm!=null){
			requestCode = alarm.alarmId;
		}
		PendingIntent sender = PendingIntent.getBroadcast(AngApplication.getContext(), requestCode,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, sender);
		LogUtils.debug("--dddfff setAlarm timeInMills = "+timeInMills +" requestCode = "+requestCode);
	}
	
	/**
	 * 取消闹钟
	 */
	public void cancelAlarm(long timeInMills) {
		AlarmManager am = (AlarmManager) AngApplication.getContext().getSystemService(Context.ALARM_SERVICE);

		// Extras take no part in PendingIntent matching. Leaving out pageindex here still matches
		// the alarm set with the same action and request code.
		Intent intent = new RemindIntent("ACTION_REMIND_TODAY_BUYING");
		intent.putExtra("EXTRA_REMIND_TIME", timeInMills);
		int requestCode = 0; 
		AlarmDao.Alarm alarm = AlarmDao.getInstance().getAlarm(timeInMills);
		if(alarm!=null){
			requestCode = alarm.alarmId;
		}
		PendingIntent sender = PendingIntent.getBroadcast(AngApplication.getContext(), requestCode,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(sender);
		LogUtils.debug("--dddfff cancel timeInMills = "+timeInMills +" requestCode = "+requestCode);
	}
	
	/**
	 * 弹出提醒通知
	 */
	public void showNotification(Context context, int pageIndex) {
		// The legacy Notification fields are filled first and then copied into a
		// Notification.Builder, which builds the notification that is actually posted.
		Notification notification = new Notification();
		String notificationContent = context.getString(R.string.tip_remind_content);
		Intent intent = new Intent(context, TodayBuyingActivity.class);
		intent.putExtra("pageindex", pageIndex);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT means the latest pageIndex replaces any earlier
		// one held in this PendingIntent.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// 设置通知默认效果，这里使用全部默认效果；
		notification.defaults |= Notification.DEFAULT_ALL;
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 1;
		notification.ledOffMS = 0;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;// 显示指示灯
		notification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击完，系统自动取消Notification
		notification.icon = R.drawable.ic_launcher;// 设置通知的图标
		notification.tickerText = notificationContent;// 设置在status
														// bar上显示的提示文字
		notification.when = System.currentTimeMillis();// 设置notification的时间戳(会在Latest
														// event info里面显示)
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification.Builder(context).setSmallIcon(notification.icon).setTicker(notificationContent)
				.setContentTitle(context.getString(R.string.app_name)).setContentText(notificationContent).setContentIntent(pi)
				.setDefaults(notification.defaults).setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
				.setAutoCancel(true).setWhen(notification.when).getNotification();
		// The id is fixed at 5, so each new reminder replaces the one still shown instead of
		// adding another.
		notificationManager.notify(5, notification);
	}
}
