/*
 * Turns a throwable into text and shows it in a snackbar action or a dialog.
 */
package kh.android.dir.util;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

import app.android.dir.R;

public class ThrowableFormatter {
    public static String format(Throwable throwable) {
        // Gives the full stack trace, causes included, and empty text for a null throwable.
        return Log.getStackTraceString(throwable);
    }

    /** Gives the snackbar an action that shows the error's details. */
    public static Snackbar attach(Snackbar snackbar, Throwable throwable) {
        // The details dialog uses the clicked view's context, so it opens in the snackbar's
        // window, and a new one opens on every tap.
        return snackbar.setAction(R.string.details, view -> new AlertDialog.Builder(view.getContext())
                .setTitle(R.string.details)
                .setMessage(format(throwable))
                .setPositiveButton(android.R.string.ok, null)
                .show());
    }

    /** Shows the error's details in a dialog, and returns it. */
    public static AlertDialog buildDialog(Throwable throwable, Context context) {
        // show() already displays the dialog; it is returned so callers can dismiss it.
        return new AlertDialog.Builder(context)
                .setTitle(R.string.err_global)
                .setMessage(format(throwable))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
