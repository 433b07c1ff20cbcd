/*
 * newInstance stores every text and the type in the arguments bundle, and onCreateDialog rebuilds
 * the alert from that bundle, so the fragment manager can recreate the dialog with the same
 * content. A button click calls answer, which looks up the hosting activity at that moment and
 * passes the result on.
 */
package com.syvarix.mb.utility;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A yes/no question; the answer and the type go to the hosting activity's ConfirmListener. Without
 * a "no" text it is a notice with one button.
 */
public class ConfirmDialogFragment extends DialogFragment {

    public interface ConfirmListener {
        void onResult(Boolean success, String type);
    }

    public static ConfirmDialogFragment newInstance(String title, String message, String yes, String no, String type) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("yes", yes);
        args.putString("no", no);
        args.putString("type", type);
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String type = args.getString("type");
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("yes"), (dialog, which) -> answer(true, type));
        // A null "no" text, as the setup notice passes, leaves only the positive button.
        if (args.getString("no") != null) {
            builder.setNegativeButton(args.getString("no"), (dialog, which) -> answer(false, type));
        }
        return builder.create();
    }

    private void answer(boolean success, String type) {
        // The activity is read at click time, so after the screen is recreated the new instance
        // gets the answer. If the host is not a ConfirmListener, the answer is dropped.
        if (getActivity() instanceof ConfirmListener) {
            ((ConfirmListener) getActivity()).onResult(success, type);
        }
    }
}
