/*
 * Runs the SubscriptionMail screen against a local GreenMail SMTP server that is started before
 * each test and stopped after it. Before each test, the gmail.* system properties are set to that
 * server's host, port and account. One test follows a valid address through to a received message,
 * a finished screen and a saved flag. The other checks that an invalid address and a missing
 * network each show a toast and send nothing.
 */
package com.alvania.simplifylife.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Gmail's SMTP server is replaced by GreenMail's, on this machine. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionMailTest {
    private GreenMail smtp;

    @Before
    public void startServer() {
        // A dynamic port avoids clashing with anything already bound to the fixed test port, so
        // the real port is read back only after start.
        smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        // This account and password match gmail.account and gmail.password below, so the login to
        // this server uses these credentials.
        smtp.setUser("owner@localhost", "owner@localhost", "secret");
        System.setProperty("gmail.smtp.host", "127.0.0.1");
        System.setProperty("gmail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
        System.setProperty("gmail.account", "owner@localhost");
        System.setProperty("gmail.password", "secret");
    }

    @After
    public void stopServer() {
        smtp.stop();
    }

    /**
     * Types the address and clicks send on a fully set-up screen, returning it so callers can
     * inspect its state afterwards.
     */
    private static SubscriptionMail subscribe(String address) {
        SubscriptionMail screen = Robolectric.buildActivity(SubscriptionMail.class).setup().get();
        ((EditText) screen.findViewById(R.id.etEmail)).setText(address);
        screen.findViewById(R.id.buttonSendMail).performClick();
        return screen;
    }

    @Test
    public void aValidAddressIsSentToTheListOwner() throws Exception {
        SubscriptionMail screen = subscribe("reader@example.com");
        // Waits up to 10 seconds for one message, allowing for the send to complete off the test
        // thread.
        assertTrue(smtp.waitForIncomingEmail(10000, 1));
        // Polls up to 100 times at 50 ms, about 5 seconds, draining the main looper each round so
        // work posted back to the UI thread can run and finish the screen.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        assertTrue(screen.getSharedPreferences("saved_values", 0).getBoolean("do_not_show_subscribe", false));

        MimeMessage[] received = smtp.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("owner@localhost", received[0].getAllRecipients()[0].toString());
        assertTrue(received[0].getSubject().contains("reader@example.com"));
    }

    @Test
    public void anInvalidAddressOrNoNetworkSendsNothing() {
        // Without an '@' the address is rejected before any network or mail step.
        subscribe("reader.example.com");
        assertEquals("Please enter valid email address", ShadowToast.getTextOfLatestToast());

        SubscriptionMail screen = Robolectric.buildActivity(SubscriptionMail.class).setup().get();
        // A fresh screen with no active network makes the connectivity check fail even for a valid
        // address.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) screen.findViewById(R.id.etEmail)).setText("reader@example.com");
        screen.findViewById(R.id.buttonSendMail).performClick();
        assertEquals("Please turn on your internet", ShadowToast.getTextOfLatestToast());
        // Neither attempt may have reached the server.
        assertEquals(0, smtp.getReceivedMessages().length);
    }
}
