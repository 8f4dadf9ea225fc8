/*
 * Static helpers over the Android calendar provider. addReminder writes an event and a ten-minute
 * alert reminder into the first calendar the provider lists, and returns the new event id;
 * delEvent and getReminders take that id later. getEventIds lists every event id, and
 * addEventInCalender opens the system event editor instead of writing rows itself. Callers pass
 * times in seconds, which getCalenderTime turns into the milliseconds the provider stores, and
 * outcomes are reported to the user by PinkToast.
 */
package com.brivazo.vwcheaper.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellano.view.PinkToast;
import com.brivazo.vwcheaper.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CalenderHelper {
	/**
	 * Returns the inserted event's id, or 0 when the calendar query yields no cursor, no rows or
	 * an empty calendar id. startTime and endTime are in seconds.
	 */
	public static long addReminder(Activity act, String title, String desc, long startTime, long endTime) {
		long id = 0;
		
		ContentResolver contentResolver = act.getContentResolver();

		final Uri calendars = CalendarContract.Calendars.CONTENT_URI;

		Cursor managedCursor = contentResolver.query(calendars, null, null, null, null);
		// A null cursor returns 0 silently, while an empty cursor shows the failure toast first.
		if (managedCursor == null) {
			return id;
		} else {
			if (managedCursor.getCount() > 0) {
			} else {
				PinkToast.makeText(act, R.string.reminder_add_f, Toast.LENGTH_SHORT).show();
				managedCursor.close();
				return id;
			}
		}

		// Only the first calendar row is used, so with several accounts the event goes to
		// whichever calendar the provider lists first.
		managedCursor.moveToFirst();
		String calID = managedCursor.getString(managedCursor.getColumnIndex(CalendarContract.Calendars._ID));		// 获取账户id

		managedCursor.close();

		if (TextUtils.isEmpty(calID)) {
			return id;
		}

		ContentValues event = new ContentValues();

		event.put(CalendarContract.Events.TITLE, title);

		event.put(CalendarContract.Events.DESCRIPTION, desc);

		event.put(CalendarContract.Events.CALENDAR_ID, calID);

		// DTSTART and DTEND are in milliseconds, so a start of 90 seconds is stored as 90000.
		startTime = getCalenderTime(startTime);
		endTime = getCalenderTime(endTime);
		event.put(CalendarContract.Events.DTSTART, startTime);
		event.put(CalendarContract.Events.DTEND, endTime);

		event.put(CalendarContract.Events.HAS_ALARM, 1);

		// The provider requires EVENT_TIMEZONE for events that are not all-day, so the device's
		// default zone is supplied.
		event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

		Uri addEventUri = contentResolver.insert(CalendarContract.Events.CONTENT_URI, event);

		// The provider returns the new row's URI, and the event id is its last path segment.
		id = Long.parseLong(addEventUri.getLastPathSegment());

		ContentValues values = new ContentValues();
		values.put(CalendarContract.Reminders.EVENT_ID, id);
		values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
		// The alert fires 10 minutes before DTSTART.
		values.put(CalendarContract.Reminders.MINUTES, 10);

		contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, values);

		PinkToast.makeText(act, R.string.reminder_add_s, Toast.LENGTH_SHORT).show();
		return id;
	}

	/**
	 * Deletes the Reminders row addressed by this id and returns true when at least one row was
	 * removed. A toast is shown either way.
	 */
	public static boolean delReminder(Activity act, long eventID) {
		boolean isSuccess = false;

		Uri deleteUri = null;
		deleteUri = ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, eventID);
		ContentResolver contentResolver = act.getContentResolver();
		int rows = contentResolver.delete(deleteUri, null, null);
		if (rows > 0) {
			isSuccess = true;
			PinkToast.makeText(act, "删除提醒成功", Toast.LENGTH_SHORT).show();
		} else {
			isSuccess = false;
			PinkToast.makeText(act, "删除提醒失败", Toast.LENGTH_SHORT).show();
		}
		return isSuccess;
	}

	/**
	 * 删除event
	 * 
	 */

	public static boolean delEvent(Activity act, long eventID) {
		boolean isSuccess = false;

		Uri deleteUri = null;
		// Deleting the event row by id returns true when at least one row went; the same id that
		// addReminder returns fits here.
		deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
		ContentResolver contentResolver = act.getContentResolver();
		int rows = contentResolver.delete(deleteUri, null, null);
		if (rows > 0) {
			isSuccess = true;
			PinkToast.makeText(act, R.string.reminder_del_s, Toast.LENGTH_SHORT).show();
		} else {
			isSuccess = false;
			PinkToast.makeText(act, R.string.reminder_add_f, Toast.LENGTH_SHORT).show();
		}
		return isSuccess;
	}

	// 获得所有的eventID
	public static List<Long> getEventIds(Context ctx) {
		ContentResolver cr = ctx.getContentResolver();

		List<Long> list = new ArrayList<Long>();
		Uri uriEvent = CalendarContract.Events.CONTENT_URI;

		// Queries every event visible to this app, with all columns, and collects only each row's
		// _ID in cursor order.
		Cursor cursor = cr.query(uriEvent, null, null, null, null);
		while (cursor.moveToNext()) {
			long _id = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events._ID));
			list.add(_id);
		}
		cursor.close();
		return list;
	}

	/**
	 * Returns the _ID of each reminder row attached to eventId, read from column 0 of the
	 * projection; an event with no reminders gives an empty list.
	 */
	public static List<Long> getReminders(Activity act, long eventId) {
		ContentResolver cr = act.getContentResolver();
		List<Long> list = new ArrayList<Long>();

		String[] proj = new String[] {
		        CalendarContract.Reminders._ID,      //0
		        CalendarContract.Reminders.METHOD,    //1
		        CalendarContract.Reminders.MINUTES};//2

		Cursor reminderc = CalendarContract.Reminders.query(cr, eventId, proj);
		
		while (reminderc.moveToNext()) {
			long _id = reminderc.getLong(0);
			list.add(_id);
		}
		
		reminderc.close();
		return list;
	}

	/**
	 * Starts the calendar's own editor prefilled with a timed event, so nothing is written until
	 * the user saves it there.
	 */
	public static void addEventInCalender(Activity activity) {
		Calendar cal = Calendar.getInstance();
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cal.getTimeInMillis());
		intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
		// 60 * 60 * 1000 is 3,600,000 ms, so the end is one hour after the begin time.
		intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, cal.getTimeInMillis() + 60 * 60 * 1000);
		intent.putExtra(CalendarContract.Events.TITLE, "A Test Event from android app");
		intent.putExtra(CalendarContract.Events.DESCRIPTION, "Some description");
		activity.startActivity(intent);
	}

	/**
	 * Converts seconds to milliseconds by formatting timeS * 1000 at one-second precision in the
	 * default zone and parsing the text back; for example 90 becomes 90000.
	 */
	public static long getCalenderTime(long timeS) {
		long time = 0;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long timestamp = new Long(timeS);
		String d = formatter.format(timestamp * 1000);

		Date date;
		try {
			date = formatter.parse(d);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			time = c.getTime().getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
}
