/*
 * Logs in the StubServer's single agent with a random token, which is also written into the shared
 * profile; banners are plain coloured PNGs drawn on each request, while the news and AEPS banks
 * are fixed text, and credentials hand a hash-derived password to AepsEndpoints.
 */
package com.belnodex.paytech.stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import java.util.UUID;

/** Login, forgotten password and the home screen's data. */
class LoginEndpoints {

    /** A banner: a plain coloured image. */
    private static byte[] banner(Color color) throws java.io.IOException {
        BufferedImage image = new BufferedImage(320, 140, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 320, 140);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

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
        s.on("/api/AndroidService/ListBanners", r -> {
            List<String> banners = new ArrayList<>();
            for (int i = 1; i <= 6; i++) {
                banners.add(s.url() + "banners/" + i + ".png");
            }
            return banners;
        });
        for (int i = 1; i <= 6; i++) {
            Color color = Color.getHSBColor(i / 6f, 0.5f, 0.8f);
            s.on("/banners/" + i + ".png", r -> banner(color));
        }
        s.on("/api/AndroidService/GetNews", r -> "<b>" + r.get("type") + "</b>: recharge, bill pay, money transfer and AEPS"
                + " are open today. Wallet top-ups are credited within an hour.");
        s.on("/api/AndroidService/GetAepsData", r -> List.of("ICICI", "YES", "FINO"));
        s.on("/api/AndroidService/GetCredentials", r -> {
            if (!r.authed()) {
                return Reply.denied();
            }
            Map<String, String> p = s.profile;
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("AgentCode", p.get("AgentCode"));
            c.put("DEVELOPERID", "DEV" + p.get("AgentCode"));
            c.put("PASSWORD", Integer.toHexString(s.agentPassword.hashCode()));
            AepsEndpoints.handOut(s, p.get("AgentCode"), (String) c.get("DEVELOPERID"), (String) c.get("PASSWORD"));
            for (String k : new String[]{"icicionboardstatus", "finoonboardstatus", "yesonboardstatus", "aadhaar", "pan"}) {
                c.put(k, p.get(k));
            }
            c.put("mobile", p.get("Mobile"));
            c.put("email", p.get("Email"));
            return c;
        });
    }
}
