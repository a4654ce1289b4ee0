/*
 * Builds HttpRequest objects for each API method id. buildBaseRequest picks the host by method id,
 * fills request.headers with the common parameters and fixes cacheable and async. Each builder
 * calls it and then, switching on the same method id, adds method-specific headers and sets
 * request.target to the parser that DialogHandler or ResponseHandler later runs on the body, such
 * as UserInfoParser for registration. The generic argument names of the multi-argument builders
 * often do not match the header they feed, so callers must follow each case's mapping. A method id
 * with no case gets only the common headers and no target set here.
 */
package com.lx.qm.dialog;

import android.content.Context;

import com.frame.util.PrefsHelper;
import com.frame.util.StorageLocator;
import com.lx.qm.config.AppConstants;
import com.lx.qm.dllg130.R;
import com.lx.qm.parser.ChannelListParser;
import com.lx.qm.parser.CommentPageParser;
import com.lx.qm.parser.LoginParser;
import com.lx.qm.parser.NewsDetailParser;
import com.lx.qm.parser.NewsWithTopicParser;
import com.lx.qm.parser.TopicParser;
import com.lx.qm.parser.BooleanResultParser;
import com.lx.qm.parser.IndexResponseParser;
import com.lx.qm.parser.TopicDetailResponseParser;
import com.lx.qm.parser.TopicNewsResponseParser;
import com.lx.qm.parser.TopicReportResponseParser;
import com.lx.qm.parser.ResultResponseParser;
import com.lx.qm.parser.OrderTopicResponseParser;
import com.lx.qm.parser.PushResponseParser;
import com.lx.qm.parser.ImagesResponseParser;
import com.lx.qm.parser.ResultStringResponseParser;
import com.lx.qm.parser.TopicListParser;
import com.lx.qm.parser.UserInfoParser;
import com.lx.qm.parser.UpgradeInfoParser;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * HttpRequest请求生产类
 */
public final class RequestFactory 
{
	/**
	 * 构造公共的请求
	 */
	public static HttpRequest buildBaseRequest(Context context,PrefsHelper prefs,int methodId)
	{
		//构造请求
		HttpRequest request=new HttpRequest();
		// context is used at once to resolve the host and method strings, so it must be non-null.
		request.context=context;
		//构造请求的URL
		if(methodId==R.string.method_push){
			request.url=request.context.getString(R.string.pushIP)+request.context.getString(methodId);
		}else{
			request.url=request.context.getString(R.string.severIP)+request.context.getString(methodId);
		}

		//构造请求的参数列表
		HashMap<String,String> params=new HashMap<String,String>();
		// These values go through the one-argument URLEncoder.encode, which uses the platform
		// default charset.
		params.put("ver", URLEncoder.encode("1.0"));//API 协议的版本号
		params.put("appkey", URLEncoder.encode("0110010"));//API key
		params.put("sign", URLEncoder.encode(""));//API 请求参数验证签名
		params.put("sign_method", URLEncoder.encode(""));//签名的算法
		params.put("platform", URLEncoder.encode("01"));//平台
		params.put("model", URLEncoder.encode(StorageLocator.getDeviceModel()));//设备型号
		params.put("format", URLEncoder.encode("json"));//返回数据的格式
		params.put("source", URLEncoder.encode("android_001"));//来源标识
		// client_id and usertoken_1 default to "" from prefs, so both keys are always sent;
		// ResponseHandler empties usertoken_1 on a status "30" error reply.
		params.put("client_id", URLEncoder.encode(prefs.getString("client_id", "")));//终端用户标识
		params.put("ttid", URLEncoder.encode(""));//安装渠道编号
		params.put("usertoken", URLEncoder.encode(prefs.getString("usertoken_1", "")));//用户校验的session
		params.put("etag", URLEncoder.encode(""));//客户端的缓存标识
		params.put("accept", URLEncoder.encode(""));//返回json的压缩格式
		// Removing every "@" leaves "130".
		String school_id="@130@".replace("@", "");
		params.put("school_id",URLEncoder.encode(school_id));
		params.put("client_v",URLEncoder.encode("2.1.0"));
	
		// swidth is the only common value added without URL encoding.
		params.put("swidth", AppConstants.screenWidth);//手机屏幕宽度（分辨率）
		// This map becomes request.headers itself, so each builder below adds its fields into the
		// same map.
		request.headers=params;
		// Every request from this factory starts with cacheable false and async true.
		request.cacheable=false; 
		request.async=true;
		return request;
	}
	
	//根据订阅列表，获取新闻流
	public static HttpRequest buildOrderTopicsRequest(Context context,PrefsHelper prefs,String orderTopics)
	{
		// Adds only order_topics on top of the common headers, parsed by IndexResponseParser.
		HttpRequest request=buildBaseRequest(context,prefs,R.string.method_index);
		request.headers.put("order_topics", orderTopics);//订阅列表
		request.target=new IndexResponseParser();
		return request;
	}

	//生成带三个参数的请求
	public static HttpRequest buildRequestWithThreeArgs(Context context,PrefsHelper prefs,String topicId,String pageSize,String pageIndex,int methodId)
	{
		HttpRequest request=buildBaseRequest(context,prefs,methodId);
		// The three strings are positional slots: each case decides which header topicId, pageSize
		// and pageIndex become, and an unmatched id adds nothing.
		switch(methodId)
		{
			case R.string.method_newslist://新闻专题列表
				request.headers.put("topic_id", topicId);
				request.headers.put("pagesize", pageSize);//分页
				request.headers.put("pageindex", pageIndex);//分页
				request.target=new TopicNewsResponseParser();
				break;
			case R.string.method_newsFind://新闻专题列表
				// The slots differ from their names here: topicId is sent as pageindex, pageSize
				// as news_id and pageIndex as pagesize; find_news and method_getchecklist shift
				// them too.
				request.headers.put("pageindex", topicId);//分页
				request.headers.put("news_id", pageSize);
				request.headers.put("pagesize", pageIndex);//分页
				request.target=new NewsWithTopicParser();
				break;
			case R.string.find_news://获取发现栏目下的专题列表
				request.headers.put("pageindex", topicId);
				request.headers.put("topic_id", pageSize);
				request.headers.put("pagesize", pageIndex);
				request.target=new TopicParser();
				break;//获取举报数据
			case R.string.method_getchecklist:
				request.headers.put("topic_id", topicId);
				request.headers.put("pageindex", pageSize);
				request.headers.put("pagesize", pageIndex);
				request.target=new TopicReportResponseParser();
				break;//审核举报
			case R.string.method_check_news:
				// The checking user id is read from the u_user_id_1 preference, not passed in, and
				// is "" when none is stored.
				request.headers.put("cuser_id", prefs.getString("u_user_id_1", ""));
				request.headers.put("topic_id", topicId);
				request.headers.put("report_id", pageSize);
				request.headers.put("check_status", pageIndex);
				request.target=new ResultStringResponseParser();
				break;//注册
			case R.string.method_register:
				// Registration uses the slots as user_name, user_code and user_pic.
				request.headers.put("user_name", topicId);//昵称
				request.headers.put("user_code", pageSize);//学号
				request.headers.put("user_pic", pageIndex);//头像地址
				request.target=new UserInfoParser();
				break;
			case R.string.method_active://激活用户
				request.headers.put("mac", topicId);
				request.headers.put("imei", pageSize);
				request.headers.put("ua", pageIndex);
				// bluetooth_addr is a fixed value, not taken from the arguments.
				request.headers.put("bluetooth_addr", "111");
				request.target=new LoginParser();
				break;
		}
		return request;
	}
	//生成带四个参数的请求
	public static HttpRequest buildRequestWithFourArgs(Context context,PrefsHelper prefs,String topic_id,String pageSize,String pageIndex,String order_topics,int methodId)
	{
		HttpRequest request=buildBaseRequest(context,prefs,methodId);
		// As above, topic_id, pageSize, pageIndex and order_topics are positional slots whose
		// header depends on methodId.
		switch(methodId)
		{
			case R.string.method_order_list_news://订阅栏目下的专题列表
				request.headers.put("channel_id", topic_id);//栏目id
				request.headers.put("pagesize", pageSize);
				request.headers.put("pageindex", pageIndex);
				request.headers.put("order_topics", order_topics);
				request.target=new OrderTopicResponseParser();
				break;//订阅专题
			case R.string.method_order:
				// For method_order the first slot carries user_id and the last order_status.
				request.headers.put("user_id", topic_id);//用户id
				request.headers.put("topic_id", pageSize);
				request.headers.put("channel_id", pageIndex);
				request.headers.put("order_status", order_topics);
				request.target=new ResultResponseParser();
				break;
			case R.string.method_sysLog://异常日志接口
				// Free-text fields, the log content here and the comment text below, are
				// URL-encoded; the other slots are sent as given.
				request.headers.put("content", URLEncoder.encode(topic_id));//异常日志信息
				request.headers.put("nettype", pageSize);//网络类型
				request.headers.put("interfacename", pageIndex);//接口名称
				request.headers.put("exceptiontype", order_topics);//异常类型
				request.target=new ResultStringResponseParser();
				break;
			case R.string.method_addcomment://添加评论
				request.headers.put("cuser_id", topic_id);//用户id
				request.headers.put("report_id", pageSize);//举报id
				request.headers.put("comments", URLEncoder.encode(pageIndex));//评论内容
				request.headers.put("comment_type", order_topics);
				request.target=new ResultStringResponseParser();
				break;
			case R.string.method_commentlist://评论列表
				// The comment list sends report_id first, then pageindex before pagesize.
				request.headers.put("report_id", topic_id);//举报id
				request.headers.put("pageindex", pageSize);//当前分页
				request.headers.put("pagesize", pageIndex);//单页显示的条数
				request.headers.put("comment_type", order_topics);
				request.target=new CommentPageParser();
				break;
		}
		return request;
	}
	//生成带五个参数的请求
	public static HttpRequest buildRequestWithFiveArgs(Context context,PrefsHelper prefs,String cuser_id,String news_id,String share_org,String share_content,String share_type,int methodId)
	{
		HttpRequest request=buildBaseRequest(context,prefs,methodId);
		// Five slots named after the share request; report_news and method_checkcomments use them
		// for other headers.
		switch(methodId)
		{
			case R.string.report_news://创建举报
				request.headers.put("cuser_id", cuser_id);//用户id
				request.headers.put("topic_id", news_id);
				request.headers.put("content", share_org);//举报内容
				request.headers.put("channel_id", share_content);//栏目id
				request.headers.put("report_author", share_type);
				request.target=new BooleanResultParser();
				break;
			case R.string.method_checkcomments://操作评论状态
				request.headers.put("cuser_id", cuser_id);//用户id
				request.headers.put("comment_id", news_id);//评论id
				request.headers.put("report_id", share_org);//举报id
				request.headers.put("check_status", share_content);//操作状态
				request.headers.put("comment_type", share_type);
				request.target=new ResultStringResponseParser();
				break;
			case R.string.news_share_result://记录分享结果
				request.headers.put("cuser_id", cuser_id);//用户id
				request.headers.put("news_id", news_id);//新闻id
				request.headers.put("share_org", share_org);//分享类型文本
				// Only share_content is URL-encoded in this case.
				request.headers.put("share_content", URLEncoder.encode(share_content));//分享内容
				request.headers.put("share_type", share_type);//分享的结果
				request.target=new ResultStringResponseParser();
				break;
		}
		return request;
	}
	
	//生成新闻详情的访问
	public static HttpRequest buildRequestWithIdAndType(Context context,PrefsHelper prefs,String news_id,String news_type,int methodId)
	{
		//构造请求
		HttpRequest request=buildBaseRequest(context,prefs,methodId);
		// method_detail sends news_id only, method_gettopiclist sends it as channel_id, and
		// method_suggest sends both values URL-encoded as feedback and contact.
		switch(methodId)
		{
			case R.string.method_newsDetail:
				request.headers.put("news_id", news_id);
				request.headers.put("news_type", news_type);
				request.target=new TopicDetailResponseParser();
				break;
			case R.string.method_detail://新闻详情
				request.headers.put("news_id", news_id);
				request.target=new NewsDetailParser();
				break;
			case R.string.method_gettopiclist://获取栏目列表下的专题列表
				request.headers.put("channel_id",news_id);
				request.target=new TopicListParser();
				break;
			case R.string.method_suggest://提意见
				request.headers.put("feedback",URLEncoder.encode(news_id));
				request.headers.put("contact",URLEncoder.encode(news_type));
				request.target= new ResultStringResponseParser();
		}
		return request;
	}
	
	//生成不需要参数的URL
	public static HttpRequest buildParserRequest(Context context,PrefsHelper prefs,int methodId)
	{
		//构造请求
		HttpRequest request=buildBaseRequest(context,prefs,methodId);
		// Only the target parser depends on methodId here; no extra headers are added.
		switch(methodId)
		{
		case R.string.method_channel:
			request.target=new ChannelListParser();
			break;
		case R.string.method_startupimglist:
			request.target=new ImagesResponseParser();
			break;
		case R.string.method_checkversion:
			request.target=new UpgradeInfoParser();
			break;
		case R.string.method_push:
			request.target=new PushResponseParser();
			break;
		}
		return request;
	}
}
