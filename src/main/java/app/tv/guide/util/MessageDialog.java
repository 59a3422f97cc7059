/*
 * Builds and shows an AlertDialog in one call, with a title, a message and up to two buttons, and
 * returns it so the caller can dismiss it. Each listener runs when its button is pressed.
 */
package app.tv.guide.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a message dialog; a button whose text is null is left out.
 */
public class MessageDialog {
    public static AlertDialog show(Context context, String title, String message,
                                   String positiveText, DialogInterface.OnClickListener positiveListener,
                                   String negativeText, DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }
}
