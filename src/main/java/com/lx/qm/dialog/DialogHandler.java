/*
 * Shared queued-request loader that also builds a confirm dialog. Requests are queued through
 * update, and onResult receives a Message whose obj is the finished HttpRequest. Codes 8002–8004
 * are passed on unchanged to request.handler. For 8000 the body is parsed, using an etag/data
 * cache keyed by request.tag on external storage, and posted back as 8000 with request.result set,
 * or as 8005. Messages given to onFallback go to tipHandler, and showConfirmDialog only builds and
 * shows the dialog, leaving button actions to the two listener classes.
 */
package com.lx.qm.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.page.yBaseActivity;
import com.frame.imageloader.QueuedRequestLoader;
import com.frame.util.FileUtils;
import com.frame.util.Logger;
import com.frame.util.StorageLocator;
import com.lx.qm.base.LoadingDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.ResultBean;
import com.lx.qm.parser.ErrorParser;
import com.lx.qm.parser.StatusParser;
import com.lx.qm.util.ImageUtils;

/**
 * 队列的请求类
 */
public final class DialogHandler extends QueuedRequestLoader
{

	/**
	 * Single shared instance, created lazily by open(); being public and static it can also be
	 * read or replaced from outside.
	 */
	public static DialogHandler instance=null;
	/**
	 * TipResponseHandler holds a reference to this loader; every message passed to onFallback is
	 * sent to it.
	 */
	protected final Handler tipHandler = new TipResponseHandler(this);

	/**
	 * 获取共享实例
	 * @return DialogHandler的实例
	 */
	public static DialogHandler open()
	{
		// Created on the first call; later calls return the same object.
		if(instance==null)instance=new DialogHandler();
		return instance;
	}
	
	//显示确认对话框
	public final void showConfirmDialog(final Context context, final HttpRequest request,String msg,String sureTxt,String cancelTxt,int stype,String code)
	{
		// A null context makes this a no-op; otherwise context must be both a yBaseActivity and a
		// QmBaseActivity or the casts throw ClassCastException.
		if(context==null)return ;
		// Returns without a dialog when the activity's state field is above 4.
		if(((yBaseActivity)context).state>4)return;
		((QmBaseActivity)context).hideLoading();
		final LoadingDialog builder = new LoadingDialog(context);
		builder.show();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view=null;
		// The "readmodel" preference picks the layout: false gives day_dialog, true gives
		// night_dialog.
		if (!((QmBaseActivity)context).prefs.getBoolean("readmodel")) {
			view = inflater.inflate(R.layout.day_dialog, null);
		} else {
			view = inflater.inflate(R.layout.night_dialog, null);
		}
		builder.setContentView(view);

		TextView txtMsg = (TextView) view.findViewById(R.id.txtMsg);
		ImageView btnSure=(ImageView)view.findViewById(R.id.btnSure);
	    ImageView btnCancel=(ImageView)view.findViewById(R.id.btnCancel);
	    TextView btnSureText=(TextView)view.findViewById(R.id.txtSure);
	    TextView btnCancelText=(TextView)view.findViewById(R.id.txtCancel);
	    RelativeLayout btnSureLayout = (RelativeLayout) view.findViewById(R.id.sureLayout);
	    RelativeLayout btnCancelLayout=(RelativeLayout)view.findViewById(R.id.cancelLayout);
		
	    txtMsg.setText(msg);
	    // sureTxt and cancelTxt must be non-null; an empty string hides that button's whole layout
	    // instead of labeling it, e.g. cancelTxt "" leaves only the confirm button.
	    if(sureTxt.length()>0){
	    	btnSureText.setText(sureTxt);
	    }else{
	    	btnSureLayout.setVisibility(View.GONE);
	    }
	    
	    if(cancelTxt.length()>0){
	    	btnCancelText.setText(cancelTxt);
	    }else{
	    	btnCancelLayout.setVisibility(View.GONE);
	    }
	    
	    // The confirm listener receives the dialog, code, context, stype and request, so what
	    // happens after confirming is decided there; the cancel listener gets only the dialog.
	    btnSure.setOnClickListener(new DialogButtonListener(this,builder,code,context,stype,request));
	    btnCancel.setOnClickListener(new CancelButtonListener(this,builder));
	}

	
	//处理队列请求的结果
	@Override
	public final void onResult(Message message)
	{
		// message.obj must be an HttpRequest; responseText is logged before the switch, so it is
		// read for every code.
		HttpRequest request=(HttpRequest)message.obj;
		Logger.log("netdata", "data= "+ request.responseText);
		switch(message.what)
		{
			// Codes 8002, 8003 and 8004 are forwarded as the same Message, untouched.
			case 8002:
			    request.handler.sendMessage(message);
			break;
			case 8003:
			    request.handler.sendMessage(message);
			break;
			case 8004:
				request.handler.sendMessage(message);
			break;
			// The branch is chosen by a plain text search: a body containing the substring
			// "success" anywhere takes the parse-and-cache path, any other body the error path.
			case 8000://响应正常情况
				// As in ResponseHandler, an error reply is always sent on as 8005 with the parsed
				// error in result, but here no stored login is cleared.
				if(!request.responseText.contains("success"))
				{
					try
					{
						ErrorParser errorResolver=new ErrorParser();
						Object tips=errorResolver.getValue(request.responseText);
						request.result=tips;
						Message resultMsg=new Message();
						resultMsg.obj=request;
						resultMsg.what=8005;
						request.handler.sendMessage(resultMsg);
					} catch (Exception e1)
					{
						e1.printStackTrace();
						// When ErrorParser itself fails, the stack trace text is reported through
						// reportNetworkStatus if non-empty, and the reply still goes on as 8005
						// without request.result being set here.
						String back=ImageUtils.stackTraceToString(e1);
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

				}else
				{
					try
					{
						Object resultObj=null;
						//1、解析出status来判断是否有修改
						StatusParser statusResover=new StatusParser();
						// StatusParser yields a ResultBean whose label is compared with the etag
						// saved for request.tag.
						ResultBean statusBean=(ResultBean)statusResover.getValue(request.responseText);
						//判断缓存的内容是否变了
						String md5Path="";
						// Without a tag md5Path stays "", so no cache file is read or written for
						// this request.
						if(request.tag!=null && request.tag.length()>0)
						    md5Path=ImageUtils.readFileText(StorageLocator.getStorageRoot()+"/qm/file/data/dllg130/", request.tag+".etag");
						//2、判断etag是不为空 且与文件中的一致，则认为有缓存
						String dataContent=null;
						// A cache hit needs a non-empty label equal to the saved etag; e.g. tag
						// "news", news.etag holding "e1" and a reply label "e1" reads news.data.
						if(statusBean.label.length()>0 && statusBean.label.equals(md5Path))
						{
							dataContent=ImageUtils.readFileText(StorageLocator.getStorageRoot()+"/qm/file/data/dllg130/", request.tag+".data");
						}
						// A missing or empty cached body falls back to parsing the fresh response,
						// so a matching etag alone is not enough.
						if(dataContent!=null && dataContent.length()>0)
						{
							//本地缓存
							resultObj=request.target.getValue(dataContent);
							request.result=resultObj;
						}else
						{
							resultObj=request.target.getValue(request.responseText);
							request.result=resultObj;
							// A non-empty label that differs from the saved etag overwrites both
							// files (append false): .etag gets the label and .data the raw
							// response, so the next reply with that label can be served from the
							// file.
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
						// Success is posted as a new Message with code 8000, the parsed object
						// carried in request.result.
						resultMsg.what=8000;
						request.handler.sendMessage(resultMsg);
					}
					catch(Exception e)
					{
						// Any exception from status parsing, file access or the target parser ends
						// as 8005; this path does not report it.
						e.printStackTrace();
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

	//非请求的结果
	@Override
	public final void onFallback(Message message)
	{
		tipHandler.sendMessage(message);
	}
	
	//添加管道请求(普通的请求)
	public final void update(HttpRequest request)
	{
		// Only queues the request through the base class; its result comes back through onResult.
		request(request);
	}
}
