package com.belnodex.paytech.stub;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Login, forgotten password and the home screen's data. */
class LoginEndpoints {

    static void register(StubServer s) {
        s.on("/api/AndroidService/Login", r -> {
            if (!r.authed()) {
                return Reply.error("Invalid user name or password");
            }
            Map<String, Object> session = new LinkedHashMap<>(s.profile);
            session.put("Status", "Success");
            session.put("Message", "Welcome " + s.profile.get("Name"));
            session.put("Token", UUID.randomUUID().toString());
            s.profile.put("Token", (String) session.get("Token"));
            return session;
        });
        s.on("/api/AndroidService/ForgotPassword", r -> {
            if (!s.agentUser.equals(r.get("username"))) {
                return new Reply(400, Map.of("Message", "No agent with user name " + r.get("username")));
            }
            String mobile = s.profile.get("Mobile");
            return "Password reset details sent to your registered mobile ******" + mobile.substring(mobile.length() - 4);
        });
    }
}
