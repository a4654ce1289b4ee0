/*
 * Handles the cancel button of a LoadingDialog on the register screen: it only cancels the dialog,
 * and nothing is submitted.
 */
package com.lx.qm.activity;

import android.view.View;

import com.lx.qm.base.LoadingDialog;

final class RegisterCancelListener implements View.OnClickListener {
    final RegisterActivity activity;
    final LoadingDialog dialog;

    /*package*/ RegisterCancelListener(RegisterActivity activity, LoadingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.cancel();
    }
}
