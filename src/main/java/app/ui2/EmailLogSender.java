/*
 * Builds and sends an e-mail that carries the latest log file, using JavaMail. sendEmail runs send
 * on a new thread, catches any exception and posts one SendResultNotifier to the main looper, with
 * that exception or null. send fills a MailConfig from the preferences, turns it into SMTP session
 * properties with STARTTLS always requested, and assembles a multipart message. That message holds
 * a text part with the clientInfo and imei_key preferences, then one part per attachment.
 */
package app.ui2;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import app.api.MailConfig;
import app.api.SendResultNotifier;
import app.support.Logger;
import app.support.PreferenceSettings;

/**
 * Mails the current log file. The SMTP settings come from the preferences: "smtp_host" (default
 * MailConfig's host), "smtp_port" (int, default 587), "smtp_key" (the API key; without one no
 * login is made) and "smtp_from" (default the recipient).
 */
public final class EmailLogSender {
    public final MainController controller;
    public final EmailCallback callback;

    public EmailLogSender(MainController controller) {
        this.controller = controller;
        this.callback = new EmailCallback(this);
    }

    /**
     * Sends on a worker thread. The outcome is reported on the UI thread by SendResultNotifier.
     */
    public final void sendEmail(final String to) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    send(to);
                } catch (Exception e) {
                    error = e;
                }
                // error stays null on success; this one post reports either outcome.
                new Handler(Looper.getMainLooper()).post(new SendResultNotifier(callback, error));
            }
        }).start();
    }

    public final void send(String to) throws Exception {
        String logFile = Logger.getLastLogFile();
        // Without a log file nothing is sent, and the exception reaches the notifier.
        if (logFile == null) {
            throw new FileNotFoundException("No log file.");
        }
        PreferenceSettings settings = PreferenceSettings.instance;
        MailConfig config = new MailConfig(settings.getInt(587, "smtp_port"));
        String host = settings.getString("smtp_host");
        if (host != null) {
            config.host = host;
        }
        String key = settings.getString("smtp_key");
        // The authenticator is set either way; mail.smtp.auth below carries the on or off switch.
        config.useAuth = key != null;
        config.authenticator = new MailConfig.ApiKeyAuthenticator(key);
        config.setRecipients(to);
        String from = settings.getString("smtp_from");
        config.from = new InternetAddress(from != null ? from : to);
        config.subject = "RTDispatch log";
        // A missing preference appears as the text "null" here, because string concatenation
        // renders null that way.
        config.text = settings.getString("clientInfo") + "\n" + settings.getString("imei_key");
        // FileDataSource only wraps the path; the file is read when Transport.send writes the
        // message.
        config.attachments.add(new MailConfig.Attachment(new FileDataSource(logFile)));

        Properties props = new Properties();
        props.put("mail.smtp.host", config.host);
        props.put("mail.smtp.port", String.valueOf(config.port));
        props.put("mail.smtp.auth", String.valueOf(config.useAuth));
        // STARTTLS is enabled whatever the port or auth setting.
        props.put("mail.smtp.starttls.enable", "true");
        Session session = Session.getInstance(props, config.authenticator);
        session.setDebug(config.debug);

        MimeMessage message = new MimeMessage(session);
        message.setFrom(config.from);
        message.setRecipients(Message.RecipientType.TO, config.recipients);
        message.setSubject(config.subject);
        Multipart multipart = new MimeMultipart();
        MimeBodyPart textPart = new MimeBodyPart();
        textPart.setText(config.text);
        multipart.addBodyPart(textPart);
        for (Object item : config.attachments) {
            MailConfig.Attachment attachment = (MailConfig.Attachment) item;
            MimeBodyPart filePart = new MimeBodyPart();
            filePart.setDataHandler(new DataHandler(attachment.dataSource));
            // The attachment is named after the file, so the recipient sees the log's own file
            // name.
            filePart.setFileName(attachment.dataSource.getName());
            multipart.addBodyPart(filePart);
        }
        message.setContent(multipart);
        // Transport.send connects, sends and closes; any failure propagates to the catch in
        // sendEmail.
        Transport.send(message);
    }

    /**
     * Shows the failure as a long toast on the main screen's activity, so it must be called on the
     * UI thread.
     */
    public final void handleError(Exception e) {
        Toast.makeText(controller.views.activity, "SE. failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
    }
}
