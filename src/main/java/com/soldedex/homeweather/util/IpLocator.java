/*
 * Finds the device's external IP by fetching a target URL several times and voting on the replies,
 * and separately looks up a location for an IP, reporting both to the owning Activity.
 * startIpLookup sets the URL, clears the vote and picks the round size. Each reply from
 * requestExternalIp lands on the inner handler, which counts it and either starts the next request
 * or, once the round is full, votes with mostFrequentIp and passes the winner to handleExternalIp.
 * Results reach MainActivity.searchHandler or LaunchActivity.locationHandler as what codes 1 or 2
 * for the IP and 3 or 4 for the location.
 */
package com.soldedex.homeweather.util;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.soldedex.homeweather.activity.LaunchActivity;
import com.soldedex.homeweather.activity.MainActivity;
import com.soldedex.homeweather.bean.JsonLocationInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class IpLocator {
	/**
	 * Last raw response body, written on OkHttp's callback thread.
	 */
	private String externalIp = "";
	/**
	 * Kept so the handler can repeat the same request for each further vote in the round.
	 */
	private String targetUrl = "";
	/**
	 * Replies counted in the current round, failures included; reset to 0 when the round ends or a
	 * new lookup starts.
	 */
	private int requestCount = 0;
	/**
	 * Static, so every instance shares it; startIpLookup replaces this initial 20 with 1 on mobile
	 * data or 10 otherwise.
	 */
	private static int requestLimit = 20;
	/**
	 * Trimmed IP strings gathered for the vote; only replies that carried a body are added.
	 */
	private ArrayList<String> ipList = new ArrayList<>();
	/**
	 * Static copy of the last parsed location, shared by all instances.
	 */
	private static JsonLocationInfo location;
	public Activity activity;


	public IpLocator(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the IpLocator; OkHttp callbacks post here, which moves each reply onto that thread.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply counts, whether 272 with an IP or 257 for a failure or empty body. With
			// requestLimit 10, replies 1 to 9 each start another request and the 10th triggers the
			// vote.
			requestCount += 1;
			switch (msg.what) {
				case 272:
					ipList.add(((String) msg.obj).trim());
					break;
			}
			//多次请求外网IP，以获取投票算法最优结果，减少错误率
			if (requestCount > requestLimit - 1) {
				requestCount = 0;
				String getMaxCountIp = mostFrequentIp(ipList);  //返回投票数最多IP
				Log.d("LocationUtils", "handleMessage() called with: getMaxCountIp = [" + getMaxCountIp + "]");
				handleExternalIp(getMaxCountIp);
				// Clears anything still queued on this handler once the vote is done.
				handler.removeCallbacksAndMessages(null); //移除handler中所有待处理的消息
			} else {
				//如果请求次数小于限定值，继续请求
				requestExternalIp(targetUrl);
			}
		}};

	/**
	 * 判断Activity是哪个，避免使用同一个Handler, 可能存在问题：Activity切换过程中，可能会有消息在Handler中
	 * 从而导致有的Activity不断响应
	 */
	private Message obtainHandlerMessage(Activity activity) {
		// Takes the message from the target Activity's own handler so it can be sent back there;
		// for any other Activity it returns null.
		Message msg = null;
		if (activity instanceof MainActivity) {
			msg = ((MainActivity) activity).searchHandler.obtainMessage();
		} else if (activity instanceof LaunchActivity) {
			msg = ((LaunchActivity) activity).locationHandler.obtainMessage();
		}
		return msg;
	}

	/**
	 * 找出现次数最多的ip
	 */
	private String mostFrequentIp(ArrayList<String> ips) {
		if (null == ips || ips.size() <= 0) return "";
		TreeMap<String, Integer> counts = new TreeMap<String, Integer>();
		for (String ip : ips) {
			if (!counts.containsKey(ip)) {
				counts.put(ip, 1);
			} else {
				counts.put(ip, counts.get(ip) + 1);
			}
		}
		int count = 0;
		String mostFrequent = "";
		for (Map.Entry<String, Integer> entry : counts.entrySet()) {
			if (entry.getValue() > count) {
				count = entry.getValue();
				mostFrequent = entry.getKey();
			}
		}
		return mostFrequent;
	}

	/**
	 * 把消息发送到相应的Activity的Handler
	 */
	private void sendToActivity(Activity activity,Message message) {
		// A message for an Activity of neither type is not sent.
		if (activity instanceof MainActivity) {
			((MainActivity) activity).searchHandler.sendMessage(message);
		} else if (activity instanceof LaunchActivity) {
			((LaunchActivity) activity).locationHandler.sendMessage(message);
		}
	}

	/**
	 * 请求外网IP, 结果发送到handler
	 */
	private void requestExternalIp(String target) {
		// A new client per request with 5-second connect, read and write timeouts; enqueue runs
		// the call off the calling thread.
		OkHttpClient client = new OkHttpClient.Builder()
				.readTimeout(5000, TimeUnit.MILLISECONDS)
				.writeTimeout(5000, TimeUnit.MILLISECONDS)
				.connectTimeout(5000, TimeUnit.MILLISECONDS)
				.build();
		Request request = new Request.Builder()
				.url(target)
				.build();
		final Message message = handler.obtainMessage();
		// 257 marks a reply with no IP; the handler counts it toward the round but adds nothing to
		// the vote.
		message.what = 257;
		try {
			client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(final Call call, IOException e) {
					Log.d("LocationUtils", "外网IP获取出异常！requestCount=" + requestCount);
					handler.sendMessage(message);
				}
				@Override
				public void onResponse(final Call call, final Response response) throws IOException {
					// The body can be read only once, so it is kept here for both the check and
					// the message.
					externalIp =  response.body().string();
					Log.d("LocationUtils", "外网IP=" + externalIp.trim() + ",requestCount=" + requestCount);
					if (null != externalIp && !externalIp.equals("")) {
						message.what = 272;
						message.obj = externalIp;
					}
					handler.sendMessage(message);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// If enqueue itself throws, the 257 message still goes out so the round keeps
			// counting.
			handler.sendMessage(message);//确认IP失败
		}
	}

	/**
	 * 处理异步任务返回的外网IP。
	 * @param externalIp
	 */
	private void handleExternalIp(String externalIp) {
		Message msg = obtainHandlerMessage(activity);
		// 2 means no usable IP; it becomes 1 with the IP as obj only when the voted string passes
		// isValidIp, so a round where every reply failed, voting "", stays 2.
		msg.what = 2;
		//外网IP有效时发送成功消息
		if (null != externalIp && !externalIp.equals("") && isValidIp(externalIp)) {
			msg.what = 1;
			msg.obj = externalIp;
		}
		sendToActivity(activity, msg);
	}

	/**
	 * 请求IP定位, 结果发送到Activity
	 */
	public void requestIpLocation(String url, String ip) {
		OkHttpClient client = new OkHttpClient.Builder()
				.readTimeout(5000, TimeUnit.MILLISECONDS)
				.writeTimeout(5000, TimeUnit.MILLISECONDS)
				.connectTimeout(5000, TimeUnit.MILLISECONDS)
				.build();
		Request request = new Request.Builder()
				.url(url + ip)
				.build();
		// what 3 is success and 4 is failure; the message comes from the Activity's handler
		// because both callbacks reply there directly.
		final Message message = obtainHandlerMessage(activity);
		try {
			client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(final Call call, IOException e) {
					Log.d("LocationUtils", "获取位置失败！");
					message.what = 4;
					sendToActivity(activity, message);
				}
				@Override
				public void onResponse(final Call call, final Response response) throws IOException {
					String result =  response.body().string();
					Log.d("LocationUtils", "IP定位返回的请求结果" + result);
					// A null result or a null city name ends the call with code 4 and no obj.
					location = JsonAnalyze.parseLocationInfo(result);
					message.what = 3;
					//对省市区非空判断
					if (location == null || location.getCityName() == null ) {
						message.what = 4;
						sendToActivity(activity, message);
						return;
					}
					String country = location.getCountryName();
					String region = location.getRegionName();
					String city	= location.getCityName();
					Log.d("LocationUtils", "国家=" + country + ",省份=" + region  +"，城市=" + city);
					// An empty or missing part downgrades the code to 4, but obj is still set,
					// e.g. ",Region,City".
					if (TextUtils.isEmpty(country) || TextUtils.isEmpty(region) || city.equals("")) {
						message.what = 4;
					}
					message.obj = country + "," + region + "," + city;
					sendToActivity(activity, message);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			message.what = 4;
			sendToActivity(activity, message);
		}
	}
	/**
	 * 开始
	 */
	public void startIpLookup(String target, boolean useMobileTraffic){
		//使用手机流量时只请求一次，否则请求多次
		targetUrl = target;
		// A new lookup votes afresh.
		ipList.clear();
		requestCount = 0;
		// On mobile data the first reply decides; other networks vote over ten replies.
		if (useMobileTraffic) {
			requestLimit = 1;
		}else{
			requestLimit = 10;
		}
		//开始请求网络拿到外网IP
		requestExternalIp(target);
	}
	/**
	 * 验证IP是否有效，不以固定的192、172、10地址为过滤
	 * */
	public boolean isValidIp(String ip) {
		if (ip.length() < 7 || ip.length() > 15 || "".equals(ip)) {
			return false;
		}
		String regex = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
		Pattern p = Pattern.compile(regex);
		return p.matcher(ip).find();
	}

}
