/*
 * Turns a welcome-image response into an ImagePage: header strings and the optional defaultImage
 * come from the success object, then a list of WelcomeImage entries is built. The count field
 * picks how images is read: as an array above 1, as a single object at exactly 1, and not at all
 * for 0 or less, which leaves the list empty. When success is absent, none of these fields are
 * assigned.
 */
package com.lx.qm.parser;

import com.frame.json.JsonValueReader;
import com.frame.json.JsonWrapper;
import com.lx.qm.model.WelcomeImage;
import com.lx.qm.model.ImagePage;

import java.util.ArrayList;

import org.json.JSONException;

public final class ImagesResponseParser extends JsonValueReader {

	@Override
	public final Object getValue(String json) throws JSONException {
		ImagePage imagePage = new ImagePage();
		JsonWrapper jw1 = new JsonWrapper(json).getObject("success");
		if(jw1!=null){
			imagePage.etag=jw1.getString("etag");
			imagePage.status=jw1.getString("status");
			imagePage.picServer=jw1.getString("pic_server");
			imagePage.systime=jw1.getString("systime");
			JsonWrapper defaultImage = jw1.getObject("defaultImage");
			if (defaultImage != null) {
				imagePage.defaultPicName = defaultImage.getString("pic_name");
				imagePage.defaultHsrc = defaultImage.getString("hsrc");
				imagePage.defaultVsrc = defaultImage.getString("vsrc");
			}

			int count=jw1.getInt("count");
			ArrayList<WelcomeImage>images=new ArrayList<WelcomeImage>();
			if(count>1){
				JsonWrapper array=jw1.getArray("images");
				// Iterates up to count rather than the array's length, so the array is expected to
				// hold at least count entries; with count 3 it reads indexes 0, 1 and 2.
				for (int i = 0; i < count; i++) {
					JsonWrapper jw_object=array.getObjectAt(i);
					WelcomeImage image=new WelcomeImage();
					image.picId=jw_object.getString("pic_id");
					image.picName=jw_object.getString("pic_name");
					image.hsrc=jw_object.getString("hsrc");
					image.vsrc=jw_object.getString("vsrc");
					image.startTime=jw_object.getString("starttime");
					image.endTime=jw_object.getString("endtime");
					images.add(image);
				}
			}else if(count>0){//有一条数据
				JsonWrapper jw_object=jw1.getObject("images");
				WelcomeImage image=new WelcomeImage();
				image.picId=jw_object.getString("pic_id");
				image.picName=jw_object.getString("pic_name");
				image.hsrc=jw_object.getString("hsrc");
				image.vsrc=jw_object.getString("vsrc");
				image.startTime=jw_object.getString("starttime");
				image.endTime=jw_object.getString("endtime");
				images.add(image);
			}
			// images is assigned even when empty, so a present success object always yields a
			// non-null list.
			imagePage.images=images;
		}
		return imagePage;
	}
	


}
