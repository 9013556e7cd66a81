package common;

import android.app.ProgressDialog;
import android.content.Context;

/** A spinner with a message that the user cannot dismiss. */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, int message) {
        super(context);
        setMessage(context.getString(message));
        setCancelable(false);
    }
}
