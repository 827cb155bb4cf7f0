/*
 * Looks up resource ids at run time by type and name in the app's own package, through
 * Resources.getIdentifier, rather than through generated constants.
 */
package com.welrofen.jjread.hreader.utils;

import android.content.Context;

public class HReaderResUtils {
    /**
     * Returns the id of the app's resource of the given type ("layout", "id", ...) and name, or 0
     * when there is none.
     */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
