/*
 * Stand-in for the progress dialog library spots-dialog, which no package registry here serves:
 * its builder makes a plain AlertDialog that shows the given message.
 */
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class SpotsDialog {

    public static class Builder {
        private Context context;
        private int messageId;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(int messageId) {
            this.messageId = messageId;
            return this;
        }

        public AlertDialog build() {
            return new AlertDialog.Builder(context).setMessage(messageId).create();
        }
    }
}
