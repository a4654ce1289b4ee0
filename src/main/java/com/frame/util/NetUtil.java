/*
 * Classifies the active connection into a small integer code and maps two of those codes to a
 * fixed HTTP proxy. It also builds cache file names from a string's hash. getProxyHost depends on
 * the codes that getNetworkType returns.
 */
package com.frame.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.frame.config.Constants;

import org.apache.http.HttpHost;

public final class NetUtil {

	// 检测当前网络的类型, 返回：0(无网络) 1(net) 2(cmwap/uniwap/3gwap) 3(wifi) 4(ctwap)
	public static int getNetworkType(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();

		int netWorkType = 0;

		// No active network, or one that is unavailable, gives 0; an available type that is
		// neither mobile nor Wi-Fi also stays 0.
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			int nType = activeNetInfo.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				// Mobile connections are told apart by the extra info string: three exact names
				// give 2, one matched by substring gives 4, and anything else, including null,
				// gives 1.
				if (activeNetInfo.getExtraInfo() != null && activeNetInfo.getExtraInfo().equals("cmwap")) {
					netWorkType = 2; // cmwap
				} else if (activeNetInfo.getExtraInfo() != null && activeNetInfo.getExtraInfo().equals("uniwap")) {
					netWorkType = 2;
				} else if (activeNetInfo.getExtraInfo() != null && activeNetInfo.getExtraInfo().equals("3gwap")) {
					netWorkType = 2;
				} else if (activeNetInfo.getExtraInfo() != null && activeNetInfo.getExtraInfo().contains("ctwap")) {
					netWorkType = 4;
				} else {
					netWorkType = 1;
				}
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				netWorkType = 3;
			}
		}
		return netWorkType;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////

	// 生成文件名
	public static String buildKey(String data, String preFix) {
		// Example: data "a" has hashCode 97, so prefix img_ gives img_97 plus the suffix. A
		// negative hash adds a minus sign, and different strings can share a key.
		return preFix + data.hashCode() + Constants.tempSuffix;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////

	// 获取wap网络的代理服务器，其他网络返回null
	public static HttpHost getProxyHost(Context context) {

		HttpHost proxyHost = null;

		int netType = NetUtil.getNetworkType(context);
		if (4 == netType) {
			proxyHost = new HttpHost("10.0.0.200", 80);
		} else if (2 == netType) {
			proxyHost = new HttpHost("10.0.0.172", 80);
		}

		return proxyHost;
	}
}
