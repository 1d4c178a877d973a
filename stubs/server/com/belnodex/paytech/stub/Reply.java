package com.belnodex.paytech.stub;

import java.util.Map;

/** An answer with its own HTTP status. */
public class Reply {
    final int code;
    final Object body;

    public Reply(int code, Object body) {
        this.code = code;
        this.body = body;
    }

    /** A refusal in the shape the app's Status/Message POJOs read. */
    public static Map<String, Object> error(String message) {
        return Map.of("Status", "Error", "Message", message);
    }
}
