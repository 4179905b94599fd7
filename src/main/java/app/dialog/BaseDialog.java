package app.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs; the theme is applied to the dialog's window.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
