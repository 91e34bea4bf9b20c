/*
 * Builds a one-button alert dialog with a title and a message shown in an inflated layout.
 * newInstance fills the fields before the dialog is shown, and onCreateDialog reads them when the
 * framework builds the dialog. When finishOnClose is set, pressing the button also finishes the
 * host activity, so an activity that exists only to show the dialog closes with it.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.symevo.japanzipcode.R;

public class AlertDialogFragment extends DialogFragment {
    private String message;
    private String title;
    private boolean finishOnClose = false;

    /**
     * Sets message directly and the title and finish flag through their setters; all three must be
     * set before show, because onCreateDialog reads them.
     */
    public static AlertDialogFragment newInstance(final String message,
                                                  final String title, final boolean finishOnClose) {
        final AlertDialogFragment frag = new AlertDialogFragment();
        frag.message = message;
        frag.setFinishOnClose(finishOnClose);
        frag.setTitle(title);
        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setPositiveButton(getString(R.string.close_me),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                // Without finishOnClose the button only dismisses the dialog,
                                // which AlertDialog does by default for its buttons.
                                if (finishOnClose) getActivity().finish();
                            }
                        });

        // Inflated with a null parent because the dialog builder, not a view group, supplies the
        // container for this view.
        final View textEntryView = getActivity().getLayoutInflater().inflate(
                R.layout.alert_dlg_fragment, null);
        final TextView alertMsg = textEntryView.findViewById(R.id.alert_message);
        alertMsg.setText(message);
        builder.setView(textEntryView);
        return builder.create();
    }

    public void setFinishOnClose(final boolean finishActivityOnClose) {
        finishOnClose = finishActivityOnClose;
    }

    final public void setTitle(final String title) {
        this.title = title;
    }

    @Override
    public void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
