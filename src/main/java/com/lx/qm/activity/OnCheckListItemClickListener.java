/*
 * When an OnCheckListActivity row is tapped, opens UnCheckDetailActivity for a result. It passes
 * the OnCheckBean, the check result's picture server and topic id, and commentRequestCode.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lx.qm.model.OnCheckBean;

final class OnCheckListItemClickListener
  implements AdapterView.OnItemClickListener
{
  final OnCheckListActivity activity;

  OnCheckListItemClickListener(OnCheckListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // position - 1 skips one leading list row, and the tapped bean is kept in the activity's
    // selectedComment.
    this.activity.selectedComment = (OnCheckBean)this.activity.checkItems.get(position - 1);
    Intent intent = new Intent();
    intent.putExtra("uncheckbean", this.activity.selectedComment);
    intent.putExtra("picserver", this.activity.checkResult.picServer);
    intent.putExtra("topicid", this.activity.checkResult.topicId);
    this.activity.startPageForResult("UnCheckDetailActivity", intent, this.activity.commentRequestCode);
  }
}
