/*
 * Every message first hides the loading indicator and background. On what code 8000, requestCode 1
 * shows the fetched article, 3 adds the just-posted comment to the list, 4 removes the selected
 * comment, and 5 shows a fetched comment page. For codes 8002 to 8005, only requestCode 1 is acted
 * on.
 */
package com.lx.qm.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lx.qm.model.CommentItem;
import com.lx.qm.model.FindNewsBean;
import com.lx.qm.model.ItemListBean;
import com.lx.qm.dialog.HttpRequest;

import java.util.ArrayList;

/**
 * Applies request results to the news detail screen, branching on requestCode.
 */
final class NewsDetailHandler
  extends Handler
{
  final NewsDetailWithCommentAcitivity activity;

  NewsDetailHandler(NewsDetailWithCommentAcitivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message)
  {
    this.activity.hideLoading();
    this.activity.loadingBg.setVisibility(8);
    HttpRequest request = (HttpRequest)message.obj;
    switch (message.what)
    {
    case 8000:
      if (request.requestCode == 1)
      {
        // newsEntity is assigned before showNewsDetail is called, and the title becomes visible
        // with reportTitle. The refresh image is then hidden and its animation cleared.
        this.activity.newsEntity = ((FindNewsBean)request.result);
        this.activity.titleText.setVisibility(0);
        this.activity.titleText.setText(this.activity.newsEntity.reportTitle);
        NewsDetailWithCommentAcitivity.showNewsDetail(this.activity);
        this.activity.refreshImage.setVisibility(8);
        this.activity.refreshImage.clearAnimation();
        this.activity.updateNotificationView();
      }
      else if (request.requestCode == 3)
      {
        // The new comment's text is read back from commentInput, which is cleared only after the
        // local insert.
        if (this.activity.comments != null)
        {
          CommentItem newComment = new CommentItem();
          newComment.comments = this.activity.commentInput.getText().toString().trim();
          newComment.userName = this.activity.prefs.getString("u_user_name", "");
          // With an existing list, the comment goes in at index 1, after the entry at index 0.
          this.activity.comments.add(1, newComment);
        }
        else
        {
          this.activity.comments = new ArrayList();
          CommentItem firstComment = new CommentItem();
          firstComment.comments = this.activity.commentInput.getText().toString().trim();
          firstComment.userName = this.activity.prefs.getString("u_user_name", "");
          this.activity.comments.add(0, firstComment);
        }
        this.activity.commentInput.setText("");
        this.activity.loadData();
        Toast.makeText(this.activity, "评论完成!", 0).show();
      }
      else if (request.requestCode == 4)
      {
        // Removal needs both a selected comment and a list. emptyBg shows when the list ends at
        // size 0; for example, deleting the only comment shows it.
        if ((this.activity.selectedComment != null) && (this.activity.comments != null))
        {
          this.activity.comments.remove(this.activity.selectedComment);
          this.activity.loadData();
          if (this.activity.comments.size() == 0)
            this.activity.emptyBg.setVisibility(0);
          else
            this.activity.emptyBg.setVisibility(8);
        }
        Toast.makeText(this.activity, "删除成功!", 0).show();
      }
      else if (request.requestCode == 5)
      {
        // Setting hasLoaded back to true lets NewsDetailScrollListener request the next comment
        // page again.
        this.activity.hasLoaded = true;
        this.activity.loadingText.setVisibility(8);
        this.activity.commentListEntity = ((ItemListBean)request.result);
        NewsDetailWithCommentAcitivity.showCommentList(this.activity);
      }
      this.activity.hideLoading();
      break;
    case 8002:
    case 8003:
    case 8004:
    case 8005:
      // Only requestCode 1 is handled here. The list's refresh state and header padding are reset,
      // loadingRequest is cleared, and the refresh animation stops.
      if (request.requestCode == 1)
      {
        this.activity.listView.resetState();
        this.activity.listView.resetHeaderPadding();
        this.activity.loadingRequest = false;
        this.activity.refreshImage.setVisibility(8);
        this.activity.refreshImage.clearAnimation();
      }
      break;
    default:
      break;
    }
  }
}
