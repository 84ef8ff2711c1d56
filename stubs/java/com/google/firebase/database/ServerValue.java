// Stand-in for the realtime database's server values: not the real library; the in-memory tree stores TIMESTAMP as the current time.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    /**
     * Only this exact map object turns into the time; the library's marker key is .sv.
     */
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap("server", "timestamp");
}
