/*
 * Handles the cancel button of a LoadingDialog on the news detail screen: it only cancels the
 * dialog and leaves the activity alone.
 */
package com.lx.qm.activity;

import android.view.View;

import com.lx.qm.base.LoadingDialog;

final class NewsDetailCancelListener
  implements View.OnClickListener
{
  final NewsDetailWithCommentAcitivity activity;
  final LoadingDialog dialog;

  NewsDetailCancelListener(NewsDetailWithCommentAcitivity activity, LoadingDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    this.dialog.cancel();
  }
}
