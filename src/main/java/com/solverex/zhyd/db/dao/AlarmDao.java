package com.solverex.zhyd.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solverex.zhyd.app.AngApplication;

/**
 * The reminder alarms: each remind time gets its own id, the request code of its PendingIntent.
 */
public class AlarmDao extends SQLiteOpenHelper {

    private static AlarmDao instance;

    public static class Alarm {
        public int alarmId;
    }

    private AlarmDao() {
        super(AngApplication.getContext(), "alarm.db", null, 1);
    }

    public static synchronized AlarmDao getInstance() {
        if (instance == null) {
            instance = new AlarmDao();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE alarm (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The alarm for this remind time, made on first use so that setting and cancelling find the same id.
     */
    public synchronized Alarm getAlarm(long timeInMillis) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("SELECT _id FROM alarm WHERE time = ?", new String[]{String.valueOf(timeInMillis)});
        Alarm alarm = new Alarm();
        try {
            if (c.moveToFirst()) {
                alarm.alarmId = c.getInt(0);
                return alarm;
            }
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put("time", timeInMillis);
        long id = db.insert("alarm", null, values);
        if (id < 0) {
            return null;
        }
        alarm.alarmId = (int) id;
        return alarm;
    }
}
