/*
 * Applies topic list page updates on the handler's thread. 9090 and 9091 are the codes
 * TopicNewListLoadRunnable sends after saving topics. The other codes carry an HttpRequest in obj,
 * whose requestCode separates a channel reply (1000) from a subscribe (1001) or unsubscribe (1002)
 * reply. A channel reply triggers loadTopics, while subscription replies change the topic's
 * orderStatus and reload through loadData. Failures clear the selection and show one of two
 * randomly chosen tips.
 */
package com.lx.qm.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lx.qm.util.ImageUtils;
import com.lx.qm.adapter.TopicListAdapter;
import com.lx.qm.model.TopicBean;
import com.lx.qm.model.TopicChannel;
import com.lx.qm.dllg130.R;
import com.lx.qm.dialog.HttpRequest;

final class TopicNewListHandler extends Handler {

    final TopicNewListActivity activity;

    TopicNewListHandler(TopicNewListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {

        if (msg.what == 9090) {
            // The list is sized to hold every row plus one more: 90 dp per topic and another 90
            // dp. For example, 5 topics at density 2.0 give 5*180 + 180 = 1080 pixels; each term
            // is truncated to int separately.
            activity.listView.fixedHeight = (int)(activity.topics.size() * 90 * ImageUtils.getScreenMetrics(activity).density)
                    + (int)(90 * ImageUtils.getScreenMetrics(activity).density);
            activity.listView.fixedWidth = ImageUtils.getScreenMetrics(activity).widthPixels;
            // A new adapter is built on each 9090, so the list reflects the topics collection as
            // it is now.
            activity.adapter = new TopicListAdapter(activity, activity.topics, activity.prefs);
            activity.listView.setAdapter(activity.adapter);
            activity.loadingBg.setVisibility(View.GONE);
            activity.hideLoading();
        } else if (msg.what == 9091) {
            activity.loadingBg.setVisibility(View.GONE);
            activity.hideLoading();
        } else {
            // The cast comes before the switch, so it runs for every remaining code, including the
            // ones the switch ignores.
            HttpRequest req = (HttpRequest)msg.obj;

            switch (msg.what) {
            case 8000:
                // 收到信息
                if (req.requestCode == 1000) {
                    // 获取专题
                    activity.channelInfo = (TopicChannel)req.result;
                    activity.loadTopics();
                    // Unlike the subscription branches, this branch does not call hideLoading.
                    activity.loadingBg.setVisibility(View.GONE);
                } else if (req.requestCode == 1001) {
                    // 订阅
                    TopicBean t = (TopicBean)req.payload;
                    // The TopicBean travels in req.payload; its status changes before loadData runs.
                    t.orderStatus = "1";
                    t.selected = false;
                    activity.loadData();
                    activity.hideLoading();
                    Toast.makeText(activity, "订阅成功", Toast.LENGTH_SHORT).show();
                } else if (req.requestCode == 1002) {
                    // 取消订阅
                    TopicBean t = (TopicBean)req.payload;
                    t.orderStatus = "0";
                    t.selected = false;
                    activity.loadData();
                    activity.hideLoading();
                    Toast.makeText(activity, "取消订阅成功", Toast.LENGTH_SHORT).show();
                } 
                // A reply with any other requestCode changes nothing and leaves loading shown.
                break;
            case 8002:
            case 8003:
            case 8005:
                // 超时
                TopicNewListActivity.clearSelected(req);
                // (int)(Math.random()*2) yields 0 or 1 with even odds, picking one of the two
                // timeout tips.
                int time_out_value = (int)(Math.random()*2);
                if(time_out_value == 1){
                    Toast.makeText(activity, activity
                            .getString(R.string.tip_time_out1), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(activity, activity
                            .getString(R.string.tip_time_out2), Toast.LENGTH_SHORT).show();
                }
                activity.hideLoading();
                break;
            case 8004:
                // 无网络
                TopicNewListActivity.clearSelected(req);
                // Same even 0-or-1 choice as above, here between the two no-network tips.
                int i = (int)(Math.random() * 2);
                if (i == 1) {
                    Toast.makeText(activity, activity
                            .getString(R.string.tip_no_net1), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, activity
                            .getString(R.string.tip_no_net2), Toast.LENGTH_SHORT).show();
                }
                activity.hideLoading();
                break;
            // Other codes, such as 8001, neither hide loading nor clear the selection.
            default:
                break;
            }
        }
    }

}
