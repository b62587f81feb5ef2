package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Stand-in for the support library's alert dialog: its builder hands on to the framework's. */
public class b {
    public static class a {
        private final AlertDialog.Builder builder;

        public a(Context context, int themeResId) {
            builder = new AlertDialog.Builder(context, themeResId);
        }

        /** Title. */
        public a a(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        /** Message. */
        public a b(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        /** Positive button. */
        public a a(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        /** Negative button. */
        public a b(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        /** Show. */
        public AlertDialog c() {
            // Returns the framework's AlertDialog, whereas the support library's builder returns
            // its own compat AlertDialog.
            return builder.show();
        }
    }
}
