/*
 * Screen that takes an email address and, when the device is online and the address passes a
 * simple pattern, sends a mail through GMail on a background AsyncTask. SendMailTask reports each
 * stage in a progress dialog the user cannot cancel. After a successful send it sets
 * do_not_show_subscribe in saved_values and leaves the screen.
 */
package com.alvania.simplifylife.pro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Keep
public class SubscriptionMail extends Activity {
    public EditText newEmail;

    /**
     * True only when there is an active network that reports itself connected;
     * getActiveNetworkInfo returns null when there is none.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_helper);

        newEmail= (EditText) findViewById(R.id.etEmail);
        ((Button) findViewById(R.id.buttonSendMail)).setOnClickListener(
                view -> {

                    // Connectivity is checked before the address, so with no network the user sees
                    // the internet message even for an invalid address.
                    boolean haveInternet = isNetworkAvailable();

                    String mailid = "";
                    Pattern emailPattern;
                    // One or more letters, digits or + _ . - characters, an @, then at least one
                    // character of anything: name@host passes, while name@ and na me@host fail.
                    String strEmailPattern = "^[A-Za-z0-9+_.-]+@(.+)$";
                    emailPattern = Pattern.compile(strEmailPattern);

                    String email = newEmail.getText().toString();
                    Matcher match = emailPattern.matcher(email);
                    boolean isMatchFound = match.matches();

                    if (haveInternet) {
                        if (isMatchFound) {
                            mailid = email;
                            // Each valid click starts a new task with the entered address as its
                            // only parameter.
                            SendMailTask task = new SendMailTask(this);
                            task.execute(mailid);
                        } else {
                            Toast.makeText(this, "Please enter valid email address", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "Please turn on your internet", Toast.LENGTH_SHORT).show();
                    }
                }
        );

        ((Button) findViewById(R.id.buttonCancleMail)).setOnClickListener (
            view -> onBackPressed()
        );
    }

    /**
     * Inner (non-static) class, so it reaches this activity's getSharedPreferences and
     * onBackPressed. doInBackground runs on a worker thread, and the other callbacks run on the UI
     * thread and share statusDialog.
     */
    @Keep

    public class SendMailTask extends AsyncTask<String, String, Void> {

        public static final String
                APP_SAVED_VALUES = "saved_values",
                DO_NOT_SHOW_SUBSCRIBE = "do_not_show_subscribe";
        public ProgressDialog statusDialog;
        public Activity sendMailActivity;

        /**
         * Initialised through the enclosing activity when the task is created, reading the same
         * file QuotesWidget uses.
         */
        public SharedPreferences saved_values = getSharedPreferences(APP_SAVED_VALUES, Context.MODE_PRIVATE);
        // Null unless sending failed.
        public String failure;

        public SendMailTask(Activity activity) {
            this.sendMailActivity = activity;
        }

        @Override
        public Void doInBackground(String... params) {

            try {
                // Each publishProgress replaces the dialog message through onProgressUpdate;
                // params[0] is the address passed to execute.
                publishProgress("Processing input....");
                GMail androidEmail = new GMail(params[0]);
                publishProgress("Preparing mail message....");
                androidEmail.createEmailMessage();
                publishProgress("Sending email....");
                androidEmail.sendEmail();

                publishProgress("Email Sent.");
            } catch (Exception mex) {
                // On any failure the exception message replaces the dialog text, and
                // onPostExecute shows it again once the dialog is gone.
                failure = "Email not sent: " + mex.getMessage();
                publishProgress(mex.getMessage());
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (failure != null) {
                // Nothing is saved and the screen stays open, so the user can try again.
                this.statusDialog.dismiss();
                Toast.makeText(this.sendMailActivity, failure, Toast.LENGTH_LONG).show();
                return;
            }
            SharedPreferences.Editor editor = saved_values.edit();
            // Written only once the mail is sent.
            editor.putBoolean(DO_NOT_SHOW_SUBSCRIBE, true);
            editor.apply();
            this.statusDialog.dismiss();
            // Closes this screen as a back press would, after the flag has been queued for saving.
            onBackPressed();
        }

        @Override
        public void onPreExecute() {
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it on either
            // outcome.
            this.statusDialog = new ProgressDialog(this.sendMailActivity);
            this.statusDialog.setMessage("Getting ready...");
            this.statusDialog.setIndeterminate(false);
            this.statusDialog.setCancelable(false);
            this.statusDialog.show();
        }

        @Override
        public void onProgressUpdate(String... values) {
            this.statusDialog.setMessage(values[0]);
        }

    }
}
