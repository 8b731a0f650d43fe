/*
 * Builds and launches an ACTION_SEND email intent with optional recipients, subject, attachment
 * and body set through chained setters. Fields that were never set stay null and are left out of
 * the intent. A missing handler app surfaces as EmailNotFoundException.
 */
package com.obrino.d;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obrino.b.EmailNotFoundException;

public class EmailComposer {
    private final Context context;
    private String[] recipients;
    private Uri attachment;
    private String subject;
    private String body;

    public EmailComposer(Context context) {
        this.context = context;
    }

    /**
     * Each with-method stores its value and returns this, so calls chain and the last value set
     * for a field wins.
     */
    public EmailComposer withAttachment(Uri attachment) {
        this.attachment = attachment;
        return this;
    }

    public EmailComposer withSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public EmailComposer withRecipients(String[] recipients) {
        this.recipients = recipients;
        return this;
    }

    public void send() throws EmailNotFoundException {
        Intent intent = new Intent();
        intent.setType("text/plain");

        intent.setAction(Intent.ACTION_SEND);

        if (recipients != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        }

        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }

        if (attachment != null) {
            // Grants the receiving app read access to the attachment URI, which it needs to open a
            // FileProvider content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, attachment);
        }

        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            throw new EmailNotFoundException();
        }
    }

    public EmailComposer withBody(String body) {
        this.body = body;
        return this;
    }
}
