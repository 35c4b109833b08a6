/*
 * Builds a mail notice about a new subscriber and sends it over SMTP. The constructor fixes the
 * subscriber and builds one mail Session from the host and port settings. createEmailMessage then
 * fills the shared emailMessage field, and sendEmail sends whatever that field holds, so the two
 * must be called in that order.
 */
package com.alvania.simplifylife.pro;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one message from the app's mail account to that same account, the owner of the
 * subscription list, naming the address that subscribes. The SMTP server, port, account and
 * password are the settings gmail.smtp.host (default smtp.gmail.com), gmail.smtp.port (587, with
 * STARTTLS and authentication), gmail.account and gmail.password (both unset: no credentials ship
 * with the app), read as system properties. A failure throws.
 */
public class GMail {
    private String subscriber;
    private String account = System.getProperty("gmail.account", "");
    private String password = System.getProperty("gmail.password", "");
    /**
     * Built once in the constructor and reused for every message and every transport.
     */
    private Session mailSession;
    private MimeMessage emailMessage;

    public GMail(String subscriber) {
        this.subscriber = subscriber;

        Properties properties = new Properties();
        properties.put("mail.smtp.host", System.getProperty("gmail.smtp.host", "smtp.gmail.com"));
        properties.put("mail.smtp.port", System.getProperty("gmail.smtp.port", "587"));
        properties.put("mail.smtp.auth", "true");
        properties.put("mail.smtp.starttls.enable", "true");
        mailSession = Session.getInstance(properties);
    }

    public MimeMessage createEmailMessage() throws MessagingException {
        // Each call replaces the message kept for sendEmail, and the earlier one is dropped.
        emailMessage = new MimeMessage(mailSession);
        emailMessage.setFrom(new InternetAddress(account));
        emailMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(account));
        emailMessage.setSubject("New subscriber: " + subscriber);
        emailMessage.setText(subscriber + " subscribes to the daily quotes.");
        return emailMessage;
    }

    public void sendEmail() throws MessagingException {
        Transport transport = mailSession.getTransport("smtp");
        try {
            transport.connect(account, password);
            // The recipients are read back from the message, so the single TO address set in
            // createEmailMessage is the only one.
            transport.sendMessage(emailMessage, emailMessage.getAllRecipients());
        } finally {
            // Runs even when connect or sendMessage throws, so no connection stays open, and the
            // exception still reaches the caller.
            transport.close();
        }
    }
}
