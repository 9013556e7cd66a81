/*
 * Reads the accepted version and the current policy version, and returns without showing anything
 * when the accepted one is at least as high. Otherwise it shows a dialog that cannot be cancelled.
 * Accept stores the current version and then calls onConfirm, while Exit only calls onCancel.
 */
package com.syledor.tapatalkpro.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixvetec.build_750.R;
import com.tapatalk.base.config.FunctionConfig;

/**
 * Asks to accept the current terms and privacy policy, unless that version was accepted (as
 * "tk_last_accept_version" in the "per_prefs" preferences, where the welcome's Start records it).
 */
public class ConfirmDialog {

    public final Activity activity;

    public ConfirmDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(DialogListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences("per_prefs", Context.MODE_PRIVATE);
        int version = FunctionConfig.getFunctionConfig(activity).getPpVersion();
        // Nothing accepted reads as 0, so any current version above 0 shows the dialog; when this
        // returns early, neither listener method is called.
        if (prefs.getInt("tk_last_accept_version", 0) >= version) {
            return;
        }
        TextView text = new TextView(activity);
        text.setPadding(48, 24, 48, 0);
        DialogUtils.bindPolicyText(activity, text, null);
        // With setCancelable(false), back presses and outside taps do not close the dialog, so it
        // ends through Accept or Exit.
        new AlertDialog.Builder(activity).setTitle(R.string.policy_update_title).setView(text).setCancelable(false)
                .setPositiveButton(R.string.accept, (dialog, which) -> {
                    // The version is stored before onConfirm runs, so a later show() for the same
                    // version returns at once.
                    prefs.edit().putInt("tk_last_accept_version", version).apply();
                    listener.onConfirm();
                })
                .setNegativeButton(R.string.exit, (dialog, which) -> listener.onCancel())
                .show();
    }
}
