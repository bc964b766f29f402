/*
 * Reads the device's ringtone settings and sound state for alerts. getActualRingtoneMap resolves
 * the current default sound of a RingtoneManager type into a title-to-URI map, and getRingtoneMap
 * lists every sound of a type from the RingtoneManager cursor; getActualRingtoneMap names its
 * entry through getRingtoneTitle on the shared singleton. getRingerMode folds the AudioManager
 * ringer mode and the vibrate-when-ringing setting into one code. Exceptions are printed and an
 * empty or partly filled map is returned.
 */
package app.alert;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;

import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RingtoneHelper {
    /**
     * Singleton through which the static methods reach the instance method getRingtoneTitle; it
     * holds no state.
     */
    public static final RingtoneHelper instance = new RingtoneHelper();

    /**
     * Returns at most one entry, mapping the title of the current default sound to its URI string.
     * The map stays empty when the scheme is neither content nor file, the file can't be read, the
     * title is blank, or any exception is thrown.
     */
    public static final Map<String, String> getActualRingtoneMap(Context context, int type) {
        Map<String, String> linkedHashMap = new LinkedHashMap<>();
        try {
            Uri actualDefaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
            if (actualDefaultRingtoneUri == null) {
                // When the type has no default set, the system default ringtone URI is used
                // instead.
                actualDefaultRingtoneUri = Settings.System.DEFAULT_RINGTONE_URI;
            }
            if (actualDefaultRingtoneUri != null) {
                String uri = actualDefaultRingtoneUri.toString();
                // The scheme check is case-sensitive, so a URI of any other scheme falls through
                // both branches and yields an empty map.
                if (StringsKt.startsWith(uri, "content://", false)) {
                    RingtoneHelper ringtoneHelper = instance;
                    Ringtone ringtone = RingtoneManager.getRingtone(context, actualDefaultRingtoneUri);
                    String ringtoneTitle = ringtoneHelper.getRingtoneTitle(context, ringtone);
                    if (!StringsKt.isBlank(ringtoneTitle)) {
                        String uri2 = actualDefaultRingtoneUri.toString();
                        linkedHashMap.put(ringtoneTitle, uri2);
                    }
                }
                else if ((StringsKt.startsWith(uri, "file://", false))) {
                    // Only use a file ringtone if the file can actually be read
                    boolean canReadFile = false;
                    // Reading one byte proves that the file exists and is readable; any failure
                    // leaves canReadFile false and the entry is skipped.
                    try {
                        // The path is taken from the URI's decoded path.
                        File fileInputStream = new File(actualDefaultRingtoneUri.getPath());
                        FileInputStream fileInputStream2 = new FileInputStream(fileInputStream);
                        fileInputStream2.read();
                        fileInputStream2.close();
                        canReadFile = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (canReadFile) {
                        RingtoneHelper ringtoneHelper2 = instance;
                        Ringtone ringtone2 = RingtoneManager.getRingtone(context, actualDefaultRingtoneUri);
                        String ringtoneTitle2 = ringtoneHelper2.getRingtoneTitle(context, ringtone2);
                        if (!StringsKt.isBlank(ringtoneTitle2)) {
                            String uri3 = actualDefaultRingtoneUri.toString();
                            linkedHashMap.put(ringtoneTitle2, uri3);
                        }
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return linkedHashMap;
    }

    /**
     * Returns 0 for silent, 1 for vibrate, 100 for normal, 101 for normal with vibrate when ringing,
     * and -1 if no audio service is available.
     */
    public static final int getRingerMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        if (audioManager != null) {
            int ringerMode = audioManager.getRingerMode();
            if (ringerMode == 0) {
                return 0;
            }
            if (ringerMode != 1) {
                // Mode 2 (normal) splits on the vibrate_when_ringing system setting: 1 gives 101,
                // and any other value, or the setting's absence (default 0), gives 100. Any mode
                // other than 0, 1 or 2 is returned unchanged.
                return ringerMode != 2 ? ringerMode : 1 == Settings.System.getInt(context.getContentResolver(), "vibrate_when_ringing", 0) ? 101 : 100;
            }
            return 1;
        }
        return -1;
    }

    /**
     * Lists each sound of the type as title mapped to URI string, in cursor order, with a null
     * title or null URI stored as "". Titles are keys, so two sounds that share a title keep only
     * the later URI.
     */
    public static final Map<String, String> getRingtoneMap(Context context, int type) {
        Map<String, String> linkedHashMap = new LinkedHashMap<>();
        try {
            RingtoneManager ringtoneManager = new RingtoneManager(context);
            ringtoneManager.setType(type);
            Cursor cursor = ringtoneManager.getCursor();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column 1 of the RingtoneManager cursor is read as the title.
                    String string = cursor.getString(1);
                    if (string == null) {
                        string = "";
                    }
                    // getRingtoneUri is given the cursor's current position, so it must be called
                    // while the cursor is on this row.
                    Uri ringtoneUri = ringtoneManager.getRingtoneUri(cursor.getPosition());
                    String uriString = ringtoneUri != null ? ringtoneUri.toString() : null;
                    linkedHashMap.put(string, uriString != null ? uriString : "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return linkedHashMap;
    }

    /**
     * "Bell.ogg" becomes "Bell" and "a.b.mp3" becomes "a.b"; a null ringtone or null title gives
     * "".
     */
    public final String getRingtoneTitle(Context context, Ringtone ringtone) {
        String title = ringtone != null ? ringtone.getTitle(context) : null;
        if (title == null) {
            title = "";
        }
        // The backward search starts at the last index, so it finds the final "."; a title such as
        // ".mp3" becomes "".
        return StringsKt.contains(title, ".", false) ? title.substring(0, StringsKt.lastIndexOf(title, ".", StringsKt.getLastIndex(title), false)) : title;
    }
}
