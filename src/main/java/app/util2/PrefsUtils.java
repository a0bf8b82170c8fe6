/*
 * Mixes layout arithmetic, number formatting and typed access to the private "SHARE_PREFERENCES"
 * store. computeItemOffset feeds getStartPosition and getEndPosition, and getItemPosition picks
 * one of those by attrs.b(). Every preference method uses a fixed key, so a getter and setter stay
 * paired only while their key strings match; setters use apply(), which updates memory at once and
 * writes to disk in the background.
 */
package app.util2;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import b.h.c.c.a;
import b.h.c.c.b_2;

import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.reflect.KClass;

public class PrefsUtils {
	/**
	 * Walks s slots, each adding 2*c + 2*(i/2) + d, and returns the running value for the matching
	 * position. Example: s=3, c=10, i=4, d=2, position 1: slot 0 gives 12 and moves offset to 26,
	 * then slot 1 returns 38.
	 */
	public static int computeItemOffset(a attrs, int position) {
		int s = attrs.s;
		int spanSize = attrs.c;
		int spacing = attrs.i;

		int cubeSpace = attrs.d;
		int offset = 0;
		int width;

		for (int i = 0; i < s; i++) {
			width = spanSize + spacing / 2 + offset;

			if (position == i) return width;

			offset = width + spanSize + spacing / 2 + cubeSpace;
		}

		// A position at or past s leaves the loop with the offset after the last slot, plus 2*c in
		// DROP mode; with s=0 that is 0, or 2*c.
		if (attrs.a() == b.h.b.d.a.DROP)
			return offset + spanSize * 2;
		else
			return offset;
	}

	/**
	 * Null attrs give 0. Horizontal returns the item offset plus e; otherwise position is ignored
	 * and the result is c, or 3*c in DROP mode, plus e.
	 */
	public static int getStartPosition(a attrs, int position) {
		if (attrs == null) {
			return 0;
		} else {
			if (attrs.b() == b_2.HORIZONTAL)
				return computeItemOffset(attrs, position) + attrs.e;
			else {
				if (attrs.a() == b.h.b.d.a.DROP)
					return attrs.c * 3 + attrs.e;
				else
					return attrs.c + attrs.e;
			}
		}
	}

	/**
	 * Mirrors getStartPosition: horizontal returns the fixed size plus f, and vertical returns the
	 * item offset plus f.
	 */
	public static int getEndPosition(a attrs, int position) {
		if (attrs == null) {
			return 0;
		} else {
			if (attrs.b() == b_2.HORIZONTAL) {
				if (attrs.a() == b.h.b.d.a.DROP)
					return attrs.c * 3 + attrs.f;
				else
					return attrs.c + attrs.f;
			} else
				return computeItemOffset(attrs, position) + attrs.f;
		}
	}

	/**
	 * Uses the system display metrics, not a context's, and truncates: at density 2.0, 16 dp gives
	 * 32; at 1.5, 3 dp gives 4.
	 */
	public static int dpToPx(int valueInDp) {
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, displayMetrics);
	}

	/**
	 * Horizontal takes the start edge and all others take the end edge; null attrs give 0 before
	 * either is called.
	 */
	public static int getItemPosition(a attrs, int position) {
		if (attrs == null)
			return 0;
		else {
			if (attrs.b() == b_2.HORIZONTAL)
				return getStartPosition(attrs, position);
			else
				return getEndPosition(attrs, position);
		}
	}

	/**
	 * The cast throws unless the KClass is a ClassBasedDeclarationContainer. Primitive classes map
	 * to their wrappers by name, e.g. int to Integer; any other class is returned as is.
	 */
	public static final <T> Class<T> getJavaObjectType(KClass<T> kClass) {
		Class clazz = ((ClassBasedDeclarationContainer) kClass).getJClass();
		if (!clazz.isPrimitive()) {
			return clazz;
		} else {
			switch(clazz.getName()) {
				case "boolean":
					clazz = Boolean.class;
					break;
				case "char":
					clazz = Character.class;
					break;
				case "byte":
					clazz = Byte.class;
					break;
				case "short":
					clazz = Short.class;
					break;
				case "int":
					clazz = Integer.class;
					break;
				case "float":
					clazz = Float.class;
					break;
				case "long":
					clazz = Long.class;
					break;
				case "double":
					clazz = Double.class;
					break;
				case "void":
					clazz = Void.class;
			}

			return clazz;
		}
	}

	public static final int[] getLocationOnScreen(View view) {
		// The view fills the array with its x, then y, screen coordinates.
		int[] location = new int[2];
		location[0] = 0;
		location[1] = 0;
		view.getLocationOnScreen(location);
		return location;
	}
	/**
	 * Getters fall back to defaults when a key is unset: headset true, language null, playlist
	 * list empty, recent count 20, sort by and sort order 1, alarm false.
	 */
	public static boolean isHeadsetEnabled(Context context) {
		return context.getSharedPreferences("SHARE_PREFERENCES",Context.MODE_PRIVATE).
				getBoolean("PREF_HEADSET", true);
	}

	public static String getLanguage(Context context) {
		return context.getSharedPreferences("SHARE_PREFERENCES",Context.MODE_PRIVATE).
				getString("SHARE_LANGUAGE", null);
	}
	
	public static String getPlaylistList(Context context) {
		return context.getSharedPreferences("SHARE_PREFERENCES",Context.MODE_PRIVATE).
				getString("PREF_LIST_PLAYLIST", "");
	}
	
	public static int getRecentSongCount(Context context) {
		return context.getSharedPreferences("SHARE_PREFERENCES",Context.MODE_PRIVATE).
				getInt("PREF_NUM_SONG_OF_RECENTLY", 20);
	}
	
	public static int getSortSongBy(Context context) {
		return context.getSharedPreferences("SHARE_PREFERENCES",Context.MODE_PRIVATE).
				getInt("PREF_SORT_SONG_BY", 1);
	}

	public static int getSortSongOrder(Context context) {
		return context.getSharedPreferences("SHARE_PREFERENCES",Context.MODE_PRIVATE).
				getInt("PREF_SORT_SONG_ORDER", 1);
	}

	public static boolean isAlarmSwitchOn(Context context) {
		return context.getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE).
				getBoolean("PREF_SWITCH_ALARM", false);
	}

	public static void setAlarmSwitch(Context context, boolean value) {
		context.getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE)
				.edit().putBoolean("PREF_SWITCH_ALARM", value).apply();
	}

	public static void setTimeAlarm(Context context, int value) {
		context.getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE)
				.edit().putInt("PREF_TIME_ALARM", value).apply();
	}

	// Nhận vị trí %
	public static int getPercentage(long currentPosition, long duration) {
		// Both values are cut to whole seconds and the result truncates: 90500 of 181000 ms is
		// 90/181, about 49.7, giving 49. A duration under one second gives 0 for a zero position
		// and Integer.MAX_VALUE otherwise.
		int currentSeconds = (int) (currentPosition / 1000);
		int totalSeconds = (int) (duration / 1000);

		// calculating percentage
		Double percentage;
		percentage = (((double)currentSeconds) / totalSeconds) * 100;

		// return percentage
		return percentage.intValue();
	}

	// Capacity of a hash map that holds the given number of entries without resizing.
	public static final int mapCapacity(int expectedSize) {
		// Sizes 0 to 2 get one added; larger ones are divided by 0.75 and get one added, e.g. 12
		// gives 17. From 2^30 the result is Integer.MAX_VALUE, and negative input comes back
		// unchanged.
		if (expectedSize >= 0) {
			if (expectedSize < 3) {
				expectedSize++;
			} else if (expectedSize < 1073741824) {
				expectedSize = (int) (expectedSize / 0.75F + 1.0F);
			} else {
				expectedSize = Integer.MAX_VALUE;
			}
		}
		return expectedSize;
	}

	// Formats milliseconds as [h:]m:ss.
	public static String formatDuration(long millis) {
		// Only seconds are padded: 3725000 ms gives "1:2:05" and 65000 ms gives "1:05".
		int hours = (int) (millis / 3600000L);
		long remainder = millis % 3600000L;
		int minutes = (int) remainder / 60000;
		int seconds = (int) (remainder % 60000L / 1000L);
		return (hours > 0 ? hours + ":" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
	}

	// Remainder that is never negative for a positive divisor.
	public static final int positiveMod(int value, int divisor) {
		// Java's % keeps the sign of value, so -7 with divisor 3 gives -1, which is shifted to 2;
		// a zero divisor throws ArithmeticException.
		int remainder = value % divisor;
		return remainder < 0 ? remainder + divisor : remainder;
	}

	public static int percentOfDuration(int percentOfDuration, int duration) {
		// Works in whole seconds and truncates: 50 percent of 181500 ms uses 181 s, gives 90 s and
		// returns 90000.
		int durationInSeconds = duration / 1000;
		int seconds = (int) ((percentOfDuration / 100.0) * durationInSeconds);

		return seconds * 1000;
	}

	public static void setAudioSessionId(Context context, int value) {
		context.getSharedPreferences("SHARE_PREFERENCES",Context.MODE_PRIVATE)
				.edit().putInt("SONG_PREFERENCES_AUDIO_SESSION_ID", value).apply();
	}

	public static void setExitApp(Context context, boolean value) {
		context.getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE)
				.edit().putBoolean("SHARE_EXIT_APP", value).apply();
	}

	public static void setEqualizerSwitch(Context context, boolean value) {
		context.getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE)
				.edit().putBoolean("PREF_SWITCH_EQUALIZER", value).apply();
	}

	public static void setEqualizerPreset(Context context, int preset) {
		context.getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE)
				.edit().putInt("SONG_PREFERENCES_EQUALIZER_PRESET", preset).apply();
	}

	public static void setFirstHeadset(Context context, boolean value) {
		context.getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE)
				.edit().putBoolean("PREF_FIRST_HEADSET", value).apply();
	}

	/**
	 * The whole playlist list is one string; getPlaylistList returns "" until this is called.
	 */
	public static void setPlaylistList(Context context, String list) {
		context.getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE)
				.edit().putString("PREF_LIST_PLAYLIST", list).apply();
	}

	public static void setRecentSongCount(Context context, int numSong) {
		context.getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE)
				.edit().putInt("PREF_NUM_SONG_OF_RECENTLY", numSong).apply();
	}

	public static void setSongPosition(Context context, int position) {
		context.getSharedPreferences("SHARE_PREFERENCES",Context.MODE_PRIVATE).
				edit().putInt("SONG_PREFERENCES_SONG_POSITION", position).apply();
	}

	public static void setShuffle(Context context, boolean shuffleOrder) {
		context.getSharedPreferences("SHARE_PREFERENCES",Context.MODE_PRIVATE).
				edit().putBoolean("SONG_PREFERENCES_SHUFFLE", shuffleOrder).apply();
	}

	public static void setSortSongBy(Context context, int sortTypeSong) {
		context.getSharedPreferences("SHARE_PREFERENCES",Context.MODE_PRIVATE).edit()
				.putInt("PREF_SORT_SONG_BY", sortTypeSong).apply();
	}

	public static void setSortSongOrder(Context context, int orderTypeSong) {
		context.getSharedPreferences("SHARE_PREFERENCES",Context.MODE_PRIVATE).edit()
				.putInt("PREF_SORT_SONG_ORDER", orderTypeSong).apply();
	}

	public static void setOldTimer(Context context, long timer) {
		context.getSharedPreferences("SHARE_PREFERENCES",Context.MODE_PRIVATE).edit()
				.putLong("PREF_OLD_TIMER", timer).apply();
	}

	public static void setServiceActive(Context context, boolean value) {
		context.getSharedPreferences("SHARE_PREFERENCES",Context.MODE_PRIVATE).edit()
				.putBoolean("PREF_SERVICE_ACTIVE", value).apply();
	}

	public static void setServiceState(Context context, int state) {
		context.getSharedPreferences("SHARE_PREFERENCES",Context.MODE_PRIVATE).edit()
				.putInt("PREF_SERVICE_STATE", state).apply();
	}

}
