/*
 * Handles the confirm button of the news detail delete dialog. The dialog is cancelled first, then
 * NewsDetailWithCommentAcitivity.deleteComment runs with the argument "2".
 */
package com.lx.qm.activity;

import android.view.View;

import com.lx.qm.base.LoadingDialog;

final class NewsDetailDeleteConfirmListener
  implements View.OnClickListener
{
  final NewsDetailWithCommentAcitivity activity;
  final LoadingDialog dialog;

  NewsDetailDeleteConfirmListener(NewsDetailWithCommentAcitivity activity, LoadingDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    this.dialog.cancel();
    NewsDetailWithCommentAcitivity.deleteComment(this.activity, "2");
  }
}
