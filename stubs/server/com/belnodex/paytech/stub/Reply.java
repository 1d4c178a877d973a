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

    /** The refusal of a request without the agent's credentials: HTTP 401 with the Message the screens read. */
    public static Reply denied() {
        return new Reply(401, Map.of("Message", "Invalid user name or password"));
    }

    /** A refusal in the shape the app's Status/Message POJOs read. */
    public static Map<String, Object> error(String message) {
        return Map.of("Status", "Error", "Message", message);
    }
}
