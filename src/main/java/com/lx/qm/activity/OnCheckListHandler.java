/*
 * Applies request results to OnCheckListActivity and always hides the loading indicator
 * afterwards. On what code 8000, requestCode 1 stores and shows the check list, and requestCode 2
 * marks the selected entry deleted and redraws.
 */
package com.lx.qm.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lx.qm.model.OnCheckListBean;
import com.lx.qm.dialog.HttpRequest;

final class OnCheckListHandler
  extends Handler
{
  final OnCheckListActivity activity;

  OnCheckListHandler(OnCheckListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message)
  {
    HttpRequest request = (HttpRequest)message.obj;
    switch (message.what)
    {
    default:
      break;
    case 8000:
      if (request.requestCode == 1)
      {
        this.activity.checkResult = ((OnCheckListBean)request.result);
        this.activity.showCheckList();
        this.activity.loadingBg.setVisibility(8);
      }
      else if (request.requestCode == 2)
      {
        if (this.activity.selectedCheck != null)
        {
          // The entry is flagged deleted rather than removed from checkItems. The toast shows even
          // when no entry is selected.
          this.activity.selectedCheck.deleted = true;
          this.activity.loadData();
        }
        Toast.makeText(this.activity, "删除成功!", 0).show();
      }
    }
    this.activity.hideLoading();
  }
}
