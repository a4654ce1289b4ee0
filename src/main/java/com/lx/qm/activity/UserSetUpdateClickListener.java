/*
 * Holds the UserSetActivity, the dialog and the AlertInfo from construction and uses all three in
 * a single click; the activity is the context for ServiceLauncher.openUrl.
 */
package com.lx.qm.activity;

import android.view.View;

import com.lx.qm.base.LoadingDialog;
import com.lx.qm.model.AlertInfo;
import com.lx.qm.services.ServiceLauncher;

/**
 * Closes the update dialog and opens the download address.
 */
final class UserSetUpdateClickListener implements View.OnClickListener {

    final UserSetActivity activity;

    final LoadingDialog dialog;
    
    final AlertInfo versionInfo;

    UserSetUpdateClickListener(UserSetActivity activity, LoadingDialog dialog, AlertInfo versionInfo){
        this.activity = activity;
        this.dialog = dialog;
        this.versionInfo = versionInfo;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is closed first, so it is gone before the address opens.
        dialog.cancel();
        // Host and path are joined with nothing in between, e.g. "h" + "/p" → "h/p", so the path
        // must bring its own leading slash.
        ServiceLauncher.openUrl(activity, versionInfo.fileServer + versionInfo.downloadUrl);
    }

}
