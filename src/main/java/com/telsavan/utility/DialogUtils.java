package com.telsavan.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Alert dialogs built from string resources. A title of -1 means no title.
 */
public class DialogUtils {

    /**
     * The positive button opens the system location settings; cancel only closes the dialog.
     */
    public static void showDialogNavigateGPSSettings(final Context context, int titleRes, int messageRes,
            int positiveRes) {
        AlertDialog.Builder builder = createBuilder(context, titleRes, messageRes);
        builder.setPositiveButton(positiveRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Shows view (e.g. an input field) under the message, with one button.
     */
    public static void showDialog(Context context, int titleRes, int messageRes, View view, int positiveRes,
            DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = createBuilder(context, titleRes, messageRes);
        builder.setView(view);
        builder.setPositiveButton(positiveRes, positiveListener);
        builder.show();
    }

    /**
     * A null listener makes its button just close the dialog.
     */
    public static void showDialog(Context context, int titleRes, int messageRes, int positiveRes, int negativeRes,
            DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = createBuilder(context, titleRes, messageRes);
        builder.setPositiveButton(positiveRes, positiveListener);
        builder.setNegativeButton(negativeRes, negativeListener);
        builder.show();
    }

    private static AlertDialog.Builder createBuilder(Context context, int titleRes, int messageRes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (titleRes > 0) {
            builder.setTitle(titleRes);
        }
        builder.setMessage(messageRes);
        return builder;
    }
}
