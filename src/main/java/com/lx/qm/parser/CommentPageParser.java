/*
 * Parses a page of comments into an ItemListBean. etag and total_page from the success object go
 * into message and status, and each entry under comments becomes a CommentItem in items. The
 * comments object's count chooses between reading comment as an array (above 1) or as a single
 * object (exactly 1).
 */
package com.lx.qm.parser;

import com.frame.json.JsonValueReader;
import com.frame.json.JsonWrapper;
import com.lx.qm.model.CommentItem;
import com.lx.qm.model.ItemListBean;

import java.util.ArrayList;

import org.json.JSONException;

public final class CommentPageParser extends JsonValueReader {

    @Override
    public final Object getValue(String json) throws JSONException {
        ItemListBean itemList = new ItemListBean();
        JsonWrapper wrapper = new JsonWrapper(json).getObject("success");
        // Without a success object the bean is returned untouched, so items is never assigned in
        // that case.
        if (null != wrapper) {

            JsonWrapper cmmtWrapper = null;
            ArrayList<Object> items = new ArrayList<Object>();
            CommentItem commentItem = null;
            
            itemList.message = wrapper.getString("etag");
            itemList.status = wrapper.getString("total_page");
            JsonWrapper dataArrayWrapper = wrapper.getObject("comments");
            // If comments is missing, items is still set to the new empty list at the end.
            if (null != dataArrayWrapper) {
                int cmtCount = dataArrayWrapper.getInt("count");
                // In the array branch, count only picks the shape, because the loop uses the
                // array's own length; count 3 with a two-element array gives two items.
                if (cmtCount > 1) {
                    cmmtWrapper = dataArrayWrapper.getArray("comment");

                    int count = cmmtWrapper.length();
                    for (int i = 0; i < count; i++) {
                        JsonWrapper objWrapper = cmmtWrapper.getObjectAt(i);
                        commentItem = new CommentItem();
                        commentItem.commentId = objWrapper.getString("comment_id");
                        commentItem.comments = objWrapper.getString("comments");
                        commentItem.commentsTime = objWrapper.getString("comments_time");
                        commentItem.checkStatus = objWrapper.getString("check_status");
                        commentItem.cuserId = objWrapper.getString("cuser_id");
                        commentItem.userName = objWrapper.getString("user_name");
                        commentItem.userPic = objWrapper.getString("user_pic");
                        items.add(commentItem);
                    }
                } else if (cmtCount == 1) {
                    cmmtWrapper = dataArrayWrapper.getObject("comment");
                    // Only a present comment object adds an item, so a count of 1 with no comment
                    // object leaves items empty.
                    if (cmmtWrapper != null) {
                        commentItem = new CommentItem();
                        commentItem.commentId = cmmtWrapper.getString("comment_id");
                        commentItem.comments = cmmtWrapper.getString("comments");
                        commentItem.commentsTime = cmmtWrapper.getString("comments_time");
                        commentItem.checkStatus = cmmtWrapper.getString("check_status");
                        commentItem.cuserId = cmmtWrapper.getString("cuser_id");
                        commentItem.userName = cmmtWrapper.getString("user_name");
                        commentItem.userPic = cmmtWrapper.getString("user_pic");
                        items.add(commentItem);
                    }
                }
            }
            // Assigned after the comments block, so whenever success exists items is a list,
            // possibly empty.
            itemList.items = items;
        }
        return itemList;
    }
}
