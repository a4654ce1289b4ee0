/*
 * Maps the "success" object of a version-check reply onto an AlertInfo.
 */
package com.lx.qm.parser;

import com.frame.json.JsonValueReader;
import com.frame.json.JsonWrapper;
import com.lx.qm.model.AlertInfo;

import org.json.JSONException;

/**
 * 版本更新信息解析
 */
public final class UpgradeInfoParser extends JsonValueReader
{
	//解析文本数据
	@Override
	public final Object getValue(String data) throws JSONException
	{
		AlertInfo info=new AlertInfo();
		JsonWrapper json=new JsonWrapper(data);
		json=json.getObject("success");
		// Without "success" the empty AlertInfo is returned, so callers still get a non-null
		// object rather than an exception.
		if(json==null) return info;
		info.fileServer=json.getString("file_server");//文件服务器
		info.schoolId=json.getString("school_id");
		info.platform=json.getString("platform");//平台
		info.clientVersion=json.getString("client_v");//版本号
		info.upgradeMessage = json.getString("upgrademess");//更新信息
		info.upgradeType = json.getString("upgrade_type");//更新类型
		info.downloadUrl = json.getString("download_url");//下载地址
		return info;
	}
}
