package com.welverex.sdk.base.framework.util.json;

import com.sdk.base.framework.utils.format.JsonSerializer;

public class ObjectSerializer {

    /** JSON of the object's own fields (JsonSerializer); null when that fails. */
    public static String serialize(Object data) {
        // Callers must check for null; this method neither catches nor replaces it.
        return JsonSerializer.toJson(data);
    }
}
