/*
 * A dialog whose confirm text records in preferences that the permission notice was accepted, then
 * informs the listener and closes. The views come from the dialog_permission layout and are bound
 * by ButterKnife, so the click handler must be set after bind.
 */
package com.dalvolin.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolin.R;
import com.dalvolin.data.SharedManager;

/**
 * The lint check is suppressed because the constructor that the app calls takes the listener.
 */
@SuppressLint("ValidFragment")
public class PermissionDialog extends BaseDialog {

    /**
     * Null when the system rebuilds the dialog through the no-argument constructor.
     */
    private DialogListener listener;

    @BindView(R.id.layout_dialog)
    LinearLayout layout_dialog;
    @BindView(R.id.tv_confirm)
    TextView tv_confirm;

    public PermissionDialog(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * The system recreates a showing dialog with this constructor, without the listener.
     */
    public PermissionDialog() {
    }

    public interface DialogListener {
        void onConfirm();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_permission, container);
        ButterKnife.bind(this, view);

        // The flag is stored before the callback, so code run by onConfirm already reads it as
        // true.
        tv_confirm.setOnClickListener(v -> {
            SharedManager.getInstance().setPermissionCheck(true);
            // The guard is needed because a recreated dialog has no listener.
            if (listener != null) listener.onConfirm();
            dismiss();
        });

        return view;
    }
}
