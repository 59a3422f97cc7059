/*
 * Returns a random UUID stored under DeviceId, creating and saving it on the first call; later
 * calls read the same value back.
 */
package app.tv.guide.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * An id for this installation, made once and kept in the preferences.
 */
public class DeviceInfo {
    public static String getId(Context context, SharedPreferences sharedPreferences) {
        String id = sharedPreferences.getString("DeviceId", "");
        // An empty stored value counts as no id, so a new one is made.
        if (id.equals("")) {
            id = UUID.randomUUID().toString();
            // apply saves in the background; the new id is returned at once.
            sharedPreferences.edit().putString("DeviceId", id).apply();
        }
        return id;
    }
}
