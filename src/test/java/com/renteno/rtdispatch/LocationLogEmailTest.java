/*
 * Sends the location log file by e-mail from the log screen to a GreenMail SMTP server on the
 * loopback address. Debug mode is on and a fix has been logged. The first send goes to a port that
 * was just closed and must show the failure toast. The second goes to GreenMail's port and must
 * deliver one message to the support address, with the latest log file as its second body part.
 */
package com.renteno.rtdispatch;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import app.support.Logger;
import app.support.PreferenceSettings;
import app.ui2.DebugMenuController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LocationLogEmailTest extends MenuScreenTestBase {
    /**
     * Port 0 lets GreenMail take a free port when started, read back later through
     * getSmtp().getPort().
     */
    private final GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

    /**
     * Runs after every test, so the mail server is stopped even when a test fails before the send.
     */
    @After
    public void stopMail() {
        mail.stop();
    }

    @Test
    public void emailButtonSendsTheLogFileToSupport() throws Exception {
        mail.start();
        JsonObject debug = new JsonObject();
        debug.addProperty("debug_mode", true);
        server.data().getAsJsonObject("config").getAsJsonArray("sections").add(debug);
        MainActivity main = signIn();
        await("debug mode from the server's config", () -> DebugMenuController.debugMode);
        fix(32.05, 34.80);
        await("the log file", () -> Logger.getLastLogFile() != null);
        PreferenceSettings.instance.put("smtp_host", "127.0.0.1");
        int closed;
        // Binding port 0 and closing the socket at once yields a local port nothing listens on, so
        // the first send cannot connect.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = socket.getLocalPort();
        }
        // putInt takes the value first, then the key.
        PreferenceSettings.instance.putInt(closed, "smtp_port");

        Activity screen = open(main, R.id.location_log);
        button(screen, "E-mail log").performClick();
        await("the failure shown", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("SE. failed: "));
        PreferenceSettings.instance.putInt(mail.getSmtp().getPort(), "smtp_port");
        button(screen, "E-mail log").performClick();
        await("the mail", () -> mail.getReceivedMessages().length == 1);
        await("the result", () -> "SE. sent.".equals(ShadowToast.getTextOfLatestToast()));

        MimeMessage message = mail.getReceivedMessages()[0];
        assertEquals("support@helpdesk.example", message.getAllRecipients()[0].toString());
        MimeMultipart parts = (MimeMultipart) message.getContent();
        File log = new File(Logger.getLastLogFile());
        // The attachment is the second body part and keeps the log file's own name.
        assertEquals(log.getName(), parts.getBodyPart(1).getFileName());
        assertTrue(GreenMailUtil.getBody(parts.getBodyPart(1)).contains("RCV: "));
    }
}
