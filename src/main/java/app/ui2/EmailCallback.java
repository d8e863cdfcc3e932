/*
 * Holds only its owning EmailLogSender; each sender builds exactly one of these in its
 * constructor.
 */
package app.ui2;

import app.api.MailConfig;

/**
 * Completion listener of one log e-mail; SendResultNotifier reports the outcome to its owner.
 */
public final class EmailCallback extends MailConfig.MailListener {

    public final EmailLogSender owner;

    public EmailCallback(EmailLogSender owner) {
        this.owner = owner;
    }
}
