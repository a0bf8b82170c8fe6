/*
 * Builds four folder paths under the shared public Music directory's MusicPlayer folder, for
 * ringtones, music, alarms and notifications.
 */
package app.music.paths;

import android.os.Environment;

public class MusicPaths {

    /**
     * Set once when the class loads; the File becomes its path text, and the trailing slash lets
     * callers append a file name directly.
     */
    public static final String ringtoneDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/MusicPlayer/Ringtone/";
    public static final String musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/MusicPlayer/Music/";
    public static final String alarmDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/MusicPlayer/Alarm/";
    public static final String notificationDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/MusicPlayer/Notification/";
}
