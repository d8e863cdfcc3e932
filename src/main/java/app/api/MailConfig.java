/*
 * Holds the settings for one outgoing mail: SMTP host and port, authentication, sender,
 * recipients, subject, text and attachments. The constructor fixes the host and takes only the
 * port. Callers then fill the remaining public fields, and setRecipients parses a comma-separated
 * address string. ApiKeyAuthenticator supplies a fixed user name with the given key as password.
 */
package app.api;

import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public final class MailConfig {
    public String host = null;
    public Integer port = null;
    public boolean debug = false;
    public boolean useAuth = true;
    public Authenticator authenticator = null;
    public InternetAddress from = null;
    public InternetAddress[] recipients = null;
    public String subject = null;
    public String text = null;
    public String sender = null;

    /**
     * Starts empty rather than null, so callers can add to it at once.
     */
    public ArrayList attachments = new ArrayList();

    /**
     * Empty marker type; SendResultNotifier casts instances of it to EmailCallback.
     */
    public abstract static class MailListener {}

    public static final class ApiKeyAuthenticator extends Authenticator {
        public final String username;
        public final String password;

        /**
         * The user name is always the literal apikey; only the password varies.
         */
        public ApiKeyAuthenticator(String password) {
            this.username = "apikey";
            this.password = password;
        }

        @Override
        public final PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(username, password);
        }
    }

    /**
     * Splits on commas alone, so two comma-separated addresses give an array of two. A null or
     * empty string gives an empty array, never null. The first malformed token throws
     * AddressException before recipients is assigned, leaving the previous value in place.
     */
    public final void setRecipients(String to) throws AddressException {
        ArrayList values = new ArrayList();

        if (to != null && !"".equals(to))
            for (StringTokenizer st = new StringTokenizer(to, ","); st.hasMoreTokens(); ) {
                values.add(new InternetAddress(st.nextToken()));
            }
        recipients = (InternetAddress[]) values.toArray(new InternetAddress[values.size()]);
    }

    public MailConfig(Integer port) {
        host = "smtp.sendgrid.net";
        this.port = port;
    }

    public static final class Attachment {
        public final DataSource dataSource;

        public Attachment(FileDataSource dataSource) {
            this.dataSource = dataSource;
        }
    }
}
