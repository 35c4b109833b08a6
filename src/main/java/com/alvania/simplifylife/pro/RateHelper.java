/*
 * Shows a rating prompt built from a custom layout, and records in the saved_values file once the
 * user has chosen to rate. Yes opens the app's store page and, through a one-shot Timer, shows a
 * hint toast three seconds later. Later only closes the dialog, so the prompt appears again on the
 * next call. The constructor binds the helper to one activity, whose inflater, UI thread and
 * startActivity are used throughout.
 */
package com.alvania.simplifylife.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

// Handles the pop up to let the user rate the app
public class RateHelper {
    private Activity activity;
    private SharedPreferences saved_values;
    private Timer mTimer;
    private static final String APP_SAVED_VALUES = "saved_values";
    private static final String DO_NOT_SHOW_RATE = "do_not_show_rate";

    public RateHelper(Activity activity) {
        this.activity = activity;
        this.saved_values = this.activity.getSharedPreferences(APP_SAVED_VALUES, Context.MODE_PRIVATE);
    }

    public void showRateDialog() {
        // The editor is created up front and captured by the Yes listener.
        final SharedPreferences.Editor editor = this.saved_values.edit();
        // Becomes true once the user taps Yes. From then on no dialog is shown.
        boolean doNotShowRate = this.saved_values.getBoolean(DO_NOT_SHOW_RATE, false);
        if (doNotShowRate == false) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            View rate_dialog = this.activity.getLayoutInflater().inflate(R.layout.custom_dialog, null);
            builder.setView(rate_dialog);
            final AlertDialog alert = builder.create();

            Button yes = (Button) rate_dialog.findViewById(R.id.buttonYes);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("market://details?id=com.alvania.simplifylife.pro"));
                    // commit writes synchronously, so the flag is stored before the store page
                    // opens.
                    editor.putBoolean(DO_NOT_SHOW_RATE, true);
                    editor.commit();
                    // A new Timer is created on each tap. ShowRateHint cancels it through this
                    // field after its single run.
                    mTimer = new Timer();
                    // The hint task runs 3000 ms after the tap.
                    mTimer.schedule(new ShowRateHint(), 3000);
                    activity.startActivity(i);
                    alert.dismiss();
                }
            });
            Button later = (Button) rate_dialog.findViewById(R.id.buttonLater);
            later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    alert.dismiss();
                }
            });
            alert.show();
        }

    }

    /**
     * Runs on the Timer's thread. Toasts must be shown on the UI thread, hence runOnUiThread. It
     * is the timer's only task, so the timer is then cancelled and its thread ends.
     */
    public class ShowRateHint extends TimerTask {
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Toast toast = Toast.makeText(activity.getApplicationContext(), "Please scroll down to rate us", Toast.LENGTH_LONG);
                    CountDownTimer toastCountDown;
                    // Re-showing the same toast on every 100 ms tick keeps it visible for the
                    // whole 5000 ms countdown. onFinish then removes it.
                    toastCountDown = new CountDownTimer(5000, 100 /*Tick duration*/) {
                        public void onTick(long millisUntilFinished) {
                            toast.show();
                        }
                        public void onFinish() {
                            toast.cancel();
                        }
                    };

                    toast.show();
                    toastCountDown.start();
                }
            });
            mTimer.cancel();
        }
    }
}
