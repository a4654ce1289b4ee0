/*
 * Shared single-request loader whose handleResult routes a finished HttpRequest back to
 * request.handler. Codes 8002–8004 pass through unchanged; 8000 is parsed and posted again as 8000
 * with request.result, or as 8005 on an error reply or any exception. The 8000 path matches
 * DialogHandler.onResult, including the etag/data cache keyed by request.tag, except that a status
 * "30" error reply clears the stored login and failures on the success path are reported with
 * their stack trace.
 */
package com.lx.qm.dialog;

import android.os.Message;

import com.frame.imageloader.SingleRequestLoader;
import com.frame.util.FileUtils;
import com.frame.util.Logger;
import com.frame.util.StorageLocator;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.model.ResultBean;
import com.lx.qm.model.StatusBean;
import com.lx.qm.parser.ErrorParser;
import com.lx.qm.parser.StatusParser;
import com.lx.qm.util.ImageUtils;

/**
 * 单一的网络请求
 */
public final class ResponseHandler extends SingleRequestLoader
{
	/**
	 * Private, so instances come only from open().
	 */
	private ResponseHandler()
	{
		
	}

	public static ResponseHandler instance;

	public static ResponseHandler open()
	{
		// Created on the first call and reused afterwards.
		return instance==null?instance=new ResponseHandler():instance;
	}

	//处理指定的响应结果
	@Override
	public final void handleResult(Message message)
	{
		HttpRequest request=(HttpRequest)message.obj;
		// The log line includes request.tag, which also names the cache files below.
		Logger.log("netdata", request.tag+" data= "+ request.responseText);
		switch(message.what)
		{
			case 8002:
			    request.handler.sendMessage(message);
			break;
			case 8003:
			    request.handler.sendMessage(message);
			break;
			case 8004:
				request.handler.sendMessage(message);
			break;
			case 8000://响应正常情况
				// A body without the substring "success" is an error reply; ErrorParser's result
				// is cast to StatusBean, so any other type throws and still ends as 8005.
				if(!request.responseText.contains("success"))
				{
					try
					{
						ErrorParser errorResolver=new ErrorParser();
						StatusBean tips=(StatusBean)errorResolver.getValue(request.responseText);
						request.result=tips;
						// Status "30" with a QmBaseActivity context empties usertoken_1 and
						// u_user_id_1, the preferences RequestFactory reads for the usertoken
						// header and the checking user id; the reply is still posted as 8005.
						if("30".equals(tips.status) && request.context instanceof QmBaseActivity){
							//清除登录信息
							((QmBaseActivity)request.context).prefs.putString("usertoken_1","");
							((QmBaseActivity)request.context).prefs.putString("u_user_id_1","");
						}
						Message resultMsg=new Message();
						resultMsg.obj=request;
						resultMsg.what=8005;
						request.handler.sendMessage(resultMsg);
					} catch (Exception e)
					{
						e.printStackTrace();
						Message resultMsg=new Message();
						resultMsg.obj=request;
						resultMsg.what=8005;//解析异常
						request.handler.sendMessage(resultMsg);
					}

				}else
				{
					try
					{
						Object resultObj=null;
						//1、解析出status来判断是否有修改
						StatusParser statusResover=new StatusParser();
						// Cached data is used only with a non-empty tag, a non-empty label equal
						// to the saved <tag>.etag and a non-empty <tag>.data; otherwise the fresh
						// body is parsed.
						ResultBean statusBean=(ResultBean)statusResover.getValue(request.responseText);
						//判断缓存的内容是否变了
						String md5Path="";
						if(request.tag!=null && request.tag.length()>0)
							md5Path=ImageUtils.readFileText(StorageLocator.getStorageRoot()+"/qm/file/data/dllg130/", request.tag+".etag");
						//2、判断etag是不为空 且与文件中的一致，则认为有缓存
						String dataContent=null;
						if(statusBean.label.length()>0 && statusBean.label.equals(md5Path))
						{
							dataContent=ImageUtils.readFileText(StorageLocator.getStorageRoot()+"/qm/file/data/dllg130/", request.tag+".data");
						}
						if(dataContent!=null && dataContent.length()>0)
						{
							//本地缓存
							resultObj=request.target.getValue(dataContent);
							request.result=resultObj;
						}else
						{
							resultObj=request.target.getValue(request.responseText);
							request.result=resultObj;
							// A new non-empty label rewrites <tag>.etag and <tag>.data so the next
							// reply with the same label can be read from the file.
							if(statusBean.label.length()>0 && !statusBean.label.equals(md5Path))
							{
								//缓存tag对应的数据
								if(request.tag!=null && request.tag.length()>0)
								{
									//保存etag到etag文件里
									FileUtils.writeFile(StorageLocator.getStorageRoot()+"/qm/file/data/dllg130/", request.tag+".etag", false, statusBean.label);
									//将数据存为"yourtag.data"里
									FileUtils.writeFile(StorageLocator.getStorageRoot()+"/qm/file/data/dllg130/", request.tag+".data", false, request.responseText);
								}
							}
						}
						//处理解析成功的结果
						Message resultMsg=new Message();
						resultMsg.obj=request;
						resultMsg.what=8000;
						request.handler.sendMessage(resultMsg);
					}
					catch(Exception e)
					{
						e.printStackTrace();
						// A failure here is reported through reportNetworkStatus when its stack
						// trace text is non-empty, then posted as 8005.
						String back=ImageUtils.stackTraceToString(e);
						if(back!=null && back.length()>0)
						{
							//上报解析异常
							ImageUtils.reportNetworkStatus(request.context, request.url,"解析异常", back);
						}
						Message resultMsg=new Message();
						resultMsg.obj=request;
						resultMsg.what=8005;//解析异常
						request.handler.sendMessage(resultMsg);
					}
				}
				break;
			default:
			break;
		}
	}
}
