/*
 * Static gateway between the app and its video back end: it holds request settings, builds signed
 * HTTP calls, and turns the JSON replies into entity objects. init must run once before any
 * request, because it fills the device ID, client version, screen size and context that every
 * request reads. executeHttpGet and executeHttpPost attach the same fixed headers and an
 * authentication header signed from the URL path, a timestamp and the parameters. Each endpoint
 * method fills a parameter map, posts it, treats resultCode "0" as success and maps the reply.
 * Failures become CodeException with IOEXCEPTION_CODE for transport errors or PARSE_EXCEPTION_CODE
 * for server-side and parsing errors.
 */
package cn.midevo.gamevideo.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import cn.telvebex.net.http.HttpConnectionManager;
import cn.telvebex.net.http.HttpResponseResult;
import cn.telvebex.telephony.TelephonyMgr;
import cn.telvebex.util.CodeException;
import cn.telvebex.util.LogManager;
import cn.telvebex.util.MathUtilities;
import cn.midevo.gamevideo.Utilities;
import cn.midevo.gamevideo.fragment.MainFragment;
import cn.midevo.gamevideo.manager.entity.Action;
import cn.midevo.gamevideo.manager.entity.Advert;
import cn.midevo.gamevideo.manager.entity.Category;
import cn.midevo.gamevideo.manager.entity.Comment;
import cn.midevo.gamevideo.manager.entity.CommentItem;
import cn.midevo.gamevideo.manager.entity.Game;
import cn.midevo.gamevideo.manager.entity.LiveRecommend;
import cn.midevo.gamevideo.manager.entity.Recommend;
import cn.midevo.gamevideo.manager.entity.SearchRecommend;
import cn.midevo.gamevideo.manager.entity.Special;
import cn.midevo.gamevideo.manager.entity.VersionUpdate;
import cn.midevo.gamevideo.manager.entity.VideoList;
import cn.midevo.gamevideo.manager.entity.VideoPlayer;

import com.umeng.analytics.AnalyticsConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过http请求获取服务器信息的管理器类
 */
public final class NetManager {
	/** 请求超时的时间：毫秒 */
	private static final int REQUEST_TIMEOUT = 1000 * 10;

	/** 接口版本号 */
	public static final String API_VERSION = "1";

	/** 客户端版本号 */
	public static String CLIENT_VERSION = null;
	/** 客户端分辨率 */
	public static String CLIENT_SCREEN = null;
	/** 设备号 */
	public static String DEVICE_ID = null;
	/** 客户端Key */
	public static String CLIENT_KEY = "YOUR_CLIENT_KEY";
	/** 渠道编号 */
	private static String CHANNEL = "YUESHI";
	
	/** 上下文 */
	private static Context APP_CONTEXT = null;

	/** 默认的方法会抛出的异常的code */
	public final static String IOEXCEPTION_CODE = "-100";
	/**
	 * Thrown when resultCode is not "0" and for any JSON, cast or number-parse failure while
	 * reading a reply.
	 */
	public final static String PARSE_EXCEPTION_CODE = "-104";
	/**
	 * Sent unchanged as the "platform" header on every GET and POST.
	 */
	public final static String PLATFORM = "1";// 固定

	/*** 服务器地址 */
	public static final String URL_GENERIC = "http://inf.gamevideo.example:9000";

	/** 推荐的url */
	public static final String URL_RECOMMEND = URL_GENERIC + "/AKYXHttpInterface/customer/homePage.do";
	/** 专辑的url */
	public static final String URL_SPECIAL = URL_GENERIC + "/AKYXHttpInterface/album/albumList.do";
	/** 类别的url */
	public static final String URL_CATEGORY = URL_GENERIC + "/AKYXHttpInterface/game/gameList.do";
	/** 直播列表的url */
	public static final String URL_LIVE_LIST = URL_GENERIC + "/AKYXHttpInterface/live/liveList.do";
	/** 分类视频列表 */
	public static final String URL_CATEGORY_VIDEO_LIST = URL_GENERIC + "/AKYXHttpInterface/video/videoList.do";
	/** 点播视频详细信息 */
	public static final String URL_VIDEO_DETAIL_DEMAND = URL_GENERIC + "/AKYXHttpInterface/video/videoPlayPage.do";
	/** 直播视频详细信息 */
	public static final String URL_VIDEO_DETAIL_LIVE = URL_GENERIC + "/AKYXHttpInterface/live/livePlayPage.do";
	/** 得到直播评论列表 */
	public static final String URL_VIDEO_DETAIL_LIVE_COMMENT_LIST = URL_GENERIC
			+ "/AKYXHttpInterface/live/searchForComment.do";
	/** 发表直播评论信息 */
	public static final String URL_VIDEO_DETAIL_LIVE_SEND_COMMENT = URL_GENERIC
			+ "/AKYXHttpInterface/live/addLiveComment.do";
	/** 更改视频的质量切换 */
	public static final String URL_VIDEO_CHANGE_URL = URL_GENERIC + "/AKYXHttpInterface/video/videoPlayUrl.do";
	/** 直播视频的质量切换 */
	public static final String URL_VIDEO_DETAIL_LIVE_CHANGE_URL = URL_GENERIC + "/AKYXHttpInterface/live/livePlayUrl.do";

	/** 搜索热词的url */
	public static final String URL_SEARCH_HOT = URL_GENERIC + "/AKYXHttpInterface/search/searchTermList.do";
	/** 搜索视频列表的url */
	public static final String URL_SEARCH_VIDEO = URL_GENERIC + "/AKYXHttpInterface/search/searchGameVideo.do";

	/*** 我的界面的url */
	/** 登录的url */
	public static final String URL_LOGIN = URL_GENERIC + "/AKYXHttpInterface/customer/login.do";
	/** 收藏的url */
	public static final String URL_VIDEO_COLLECT = URL_GENERIC + "/AKYXHttpInterface/collections/addCollections.do";
	/** 取消收藏的url */
	public static final String URL_VIDEO_CANCEL_COLLECT = URL_GENERIC
			+ "/AKYXHttpInterface/collections/deleteCollections.do";
	/** 查询收藏的url */
	public static final String URL_VIDEO_QUERY_COLLECT = URL_GENERIC
			+ "/AKYXHttpInterface/collections/queryCollections.do";
	/** 意见反馈的url */
	public static final String URL_FEEDBACK = URL_GENERIC + "/AKYXHttpInterface/suggestion/addSuggestion.do";
	/**检测应用是否更新*/
	public static final String URL_VERSION_UPDATE = URL_GENERIC + "/AKYXHttpInterface/appSys/getNewestApp.do";
	/**客户端根据自己已安装应用程序信息获取应用列表的url**/
	public static final String URL_GET_LAST_GAMELIST = URL_GENERIC + "/AKYXHttpInterface/game/gameAppListByGameIDs.do";
	
	//分享
	/**分享点播*/
	public static final String URL_SHARE_DEMAND = URL_GENERIC + "/AKYXHttpInterface/sharevideo.do";
	/**分享直播*/
	public static final String URL_SHARE_LIVE = URL_GENERIC + "/AKYXHttpInterface/sharelive.do";
	
	/**game页面红点的url*/
	public static final String URL_MAIN_RED_ICON = URL_GENERIC + "/AKYXHttpInterface/game/gameNewNum.do";
	
	/*** 系统配置相关的url*/
	public static final String URL_SYS_CONFIG = URL_GENERIC + "/AKYXHttpInterface/appSys/getSysConfig.do";
	/*** 首页启动心跳的url*/
	public static final String URL_APP_HEART = URL_GENERIC + "/AKYXHttpInterface/appSys/appHeartbeat.do";
	/*** 直播心跳的url*/
	public static final String URL_LIVE_HEART = URL_GENERIC + "/AKYXHttpInterface/live/liveHeartbeat.do";
	
	/**
	 * Runs its body only once per process: after a successful call APP_CONTEXT is non-null and
	 * later calls return at once. The display argument is not read; the screen size comes from the
	 * resource display metrics instead.
	 */
	public static void init(Context context, Display display) {
		// APP_CONTEXT is assigned as the last step, so if the package lookup below throws, the
		// guard stays open and a later call runs the whole setup again.
		if (APP_CONTEXT != null) {
			return;
		}
		// The device ID goes into the "imei" header of every request. An empty or null result is
		// replaced by a fixed fallback so the header always has a value.
		DEVICE_ID = TelephonyMgr.getDeviceId(context);
		// CHECK DEVICE ID
		if (TextUtils.isEmpty(DEVICE_ID)) {
			DEVICE_ID = "000000000000000";
		}
		PackageInfo pi = null;
		try {
			// Looks up this app's own package, which is normally installed, so a
			// NameNotFoundException is rethrown unchecked rather than handled.
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
		// CHECK CLIENT VERSION
		CLIENT_VERSION = String.valueOf(pi.versionName);
		// Uses the current orientation's pixel size. For example, a 1080 by 1920 portrait screen
		// gives CLIENT_SCREEN "1080X1920", sent as the "resolution" header.
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		CLIENT_SCREEN = screenWidth + "X" + screenHeight;

		// Reports the same channel to the analytics library that every request sends as the
		// "channelCode" header.
		AnalyticsConfig.setChannel(CHANNEL);
		// Keeps the application context rather than the caller's, so it outlives any activity. The
		// request methods pass it to SPManager to read the user token.
		APP_CONTEXT = context.getApplicationContext();
	}

	/**
	 * Returns null until init has run.
	 */
	public static String getDeviceId() {
		return DEVICE_ID;
	}

	public static String getClientVersion() {
		return CLIENT_VERSION;
	}

	/**
	 * 调用底层的http get请求
	 * 
	 * @param url
	 * @param requestParams
	 * @return
	 * @throws CodeException
	 */
	public static String executeHttpGet(String url, Map<String, String> requestParams) throws CodeException {
		// Builds the query string on a copy, so the unchanged url is still available below for the
		// signature path.
		StringBuffer sb = new StringBuffer(url);
		sb.append("?");
		// 进行url中的参数的encodeURI
		String newUrl = url;
		// With null parameters, or an empty map (the buffer then ends in "?", not "&"), newUrl
		// stays the bare url with no "?".
		try {
			if (requestParams != null) {
				for (Iterator<String> i = requestParams.keySet().iterator(); i.hasNext();) {
					String key = i.next();
					// Only values are UTF-8 URL-encoded; keys are appended as given. Pairs follow
					// the HashMap's iteration order. For example, page=1 and pageSize=20 give
					// "url?page=1&pageSize=20" or the reverse order.
					String value = URLEncoder.encode(requestParams.get(key), "UTF-8");
					sb.append(key).append("=").append(value).append("&");
				}
				// Drops the trailing "&" left by the loop; the trimmed string becomes the request
				// URL.
				if (sb.toString().endsWith("&")) {
					String str = sb.toString();
					newUrl = str.substring(0, str.length() - 1);
				}
			}
		} catch (UnsupportedEncodingException e1) {
			// UTF-8 is always supported, so this unchecked rethrow is not expected to happen.
			throw new RuntimeException(e1);
		}

		// add token and timestamp and sign

		HttpResponseResult httpResult = null;
		// http方法 只抛出IOException
		HashMap<String, List<String>> requestHeaders = new HashMap<String, List<String>>();
		// The connection manager takes headers as name-to-list maps, so each header is wrapped in
		// a one-element list.
		try {
			List<String> apiList = new ArrayList<String>();
			apiList.add(API_VERSION);
			requestHeaders.put("apiVersion", apiList);

			List<String> platformList = new ArrayList<String>();
			platformList.add(PLATFORM);
			requestHeaders.put("platform", platformList);

			List<String> clientList = new ArrayList<String>();
			// CLIENT_VERSION and CLIENT_SCREEN stay null if init has not run yet.
			clientList.add(CLIENT_VERSION);
			requestHeaders.put("Client-Version", clientList);

			List<String> resolutionList = new ArrayList<String>();
			resolutionList.add(CLIENT_SCREEN);
			requestHeaders.put("resolution", resolutionList);

			List<String> channelList = new ArrayList<String>();
			channelList.add(CHANNEL);
			requestHeaders.put("channelCode", channelList);

			List<String> deviceList = new ArrayList<String>();
			deviceList.add(getDeviceId());
			requestHeaders.put("imei", deviceList);

			List<String> authenticationList = new ArrayList<String>();
			// One timestamp is computed and used both inside the signature and in the header, so
			// the two always match.
			String time = Utilities.getCurrentTime(System.currentTimeMillis());
			// The signature covers only the path of the bare url (not the query string) plus a raw
			// value built from the parameter map, the timestamp and CLIENT_KEY. The server can
			// then recompute it from the same parameters.
			String sign = Utilities.md5Request(Utilities.getUrlPath(url), time,
					Utilities.createRequestSignRawValue(requestParams), CLIENT_KEY, "");
			// The token is read from storage on every call, so a login or logout takes effect on
			// the next request without reinitialising.
			String token = SPManager.getUserToken(APP_CONTEXT);
			// The header value has the form "userToken=<token>;timestamp=<time>;sign=<sign>", with
			// its fields separated by semicolons.
			authenticationList.add("userToken=" + token + ";" + "timestamp=" + time + ";" + "sign=" + sign);
			requestHeaders.put("authentication", authenticationList);
			httpResult = HttpConnectionManager.doGet(newUrl, true, REQUEST_TIMEOUT, requestHeaders);
			// The whole response body is decoded as UTF-8. Callers then parse it as JSON and do
			// any resultCode check themselves.
			return new String(httpResult.getData(), "UTF-8");
		} catch (IOException e) {
			// Only transport failures end up here. A failed UTF-8 decode is also an IOException
			// and maps to the same code.
			throw new CodeException(IOEXCEPTION_CODE, e);
		}
	}

	/**
	 * 调用底层的http post请求
	 * 
	 * @param url
	 * @param requestParams
	 * @return
	 * @throws CodeException
	 */
	public static String executeHttpPost(String url, Map<String, String> requestParams) throws CodeException {
		// Sends the same header set as executeHttpGet, but the parameters go in the UTF-8 request
		// body and the URL has no query string. The signature is computed from the same path and
		// parameter inputs.
		HttpResponseResult httpResult = null;
		// http方法 只抛出IOException
		HashMap<String, List<String>> requestHeaders = new HashMap<String, List<String>>();
		try {
			List<String> apiList = new ArrayList<String>();
			apiList.add(API_VERSION);
			requestHeaders.put("apiVersion", apiList);

			List<String> platformList = new ArrayList<String>();
			platformList.add(PLATFORM);
			requestHeaders.put("platform", platformList);

			List<String> clientList = new ArrayList<String>();
			clientList.add(CLIENT_VERSION);
			requestHeaders.put("Client-Version", clientList);

			List<String> resolutionList = new ArrayList<String>();
			resolutionList.add(CLIENT_SCREEN);
			requestHeaders.put("resolution", resolutionList);

			List<String> channelList = new ArrayList<String>();
			channelList.add(CHANNEL);
			requestHeaders.put("channelCode", channelList);

			List<String> deviceList = new ArrayList<String>();
			deviceList.add(getDeviceId());
			requestHeaders.put("imei", deviceList);

			List<String> authenticationList = new ArrayList<String>();
			String time = Utilities.getCurrentTime(System.currentTimeMillis());
			String sign = Utilities.md5Request(Utilities.getUrlPath(url), time,
					Utilities.createRequestSignRawValue(requestParams), CLIENT_KEY, "");
			String token = SPManager.getUserToken(APP_CONTEXT);
			authenticationList.add("userToken=" + token + ";" + "timestamp=" + time + ";" + "sign=" + sign);
			requestHeaders.put("authentication", authenticationList);

			httpResult = HttpConnectionManager.doPost(url, true, REQUEST_TIMEOUT, requestHeaders, requestParams,
					"UTF-8");
			return new String(httpResult.getData(), "UTF-8");
		} catch (IOException e) {
			throw new CodeException(IOEXCEPTION_CODE, e);
		}
	}

	/**
	 * 增加反馈
	 * @param customerID 服务端用户id
	 * @param customerMobile 手机号
	 * @param content 意见内容
	 * @return 0:成功 1：出错
	 * @throws CodeException
	 */
	public static String sendFeedback(String customerID, String customerMobile, String content) throws CodeException {
		// Empty or null fields are left out of the request rather than sent blank. Returns "0"
		// only when the server answers resultCode "0". An unparsable reply gives "1" instead of an
		// exception, but a transport failure still throws CodeException.
		HashMap<String, String> requestParams = new HashMap<String, String>();
		if (!TextUtils.isEmpty(customerID)) {
			requestParams.put("customerID", customerID);
		}

		if (!TextUtils.isEmpty(customerMobile)) {
			requestParams.put("customerMobile", customerMobile);
		}
		if (!TextUtils.isEmpty(content)) {
			requestParams.put("content", content);
		}
		String result = executeHttpPost(URL_FEEDBACK, requestParams);
		try {
			JSONObject json = new JSONObject(result);
			String resultCode = json.getString("resultCode");
			if ("0".equals(resultCode)) {
				return "0";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "1";
	}
	
	/**
	 * 检测版本更新
	 * @return 版本更新信息
	 * @throws CodeException
	 */
	public static VersionUpdate getVersionUpdate() throws CodeException{
		// Returns an empty VersionUpdate when resultCode is not "0" or when "app" is missing or
		// null, so callers must check its fields to learn whether an update exists.
		VersionUpdate version = new VersionUpdate();
		// Posts with no parameters; the server tells versions apart through the Client-Version
		// header.
		String result = executeHttpPost(URL_VERSION_UPDATE,null);
		try{
			JSONObject json = new JSONObject(result);
			String resultCode = json.getString("resultCode");
			if("0".equals(resultCode)){
				if(!json.isNull("app")){
					JSONObject js = json.getJSONObject("app");
					// appSize arrives as a string and is parsed to a long. A non-numeric value
					// throws and is reported as PARSE_EXCEPTION_CODE.
					version.setSize(Long.parseLong(js.getString("appSize")));
					version.setUrl(js.getString("appUrl"));
					version.setVersionName(js.getString("appVersion"));
					version.setDescription(js.getString("appDescription"));
				}
			}
		}catch (Exception e) {
			throw new CodeException(PARSE_EXCEPTION_CODE, e);
		}
		return version;
	}
	
	/**
	 * Maps each live channel to a VideoPlayer whose Action opens the live detail screen.
	 */
	public static ArrayList<VideoPlayer> getLiveList(int page, int pageSize, int scheduleNumber) throws CodeException {
		ArrayList<VideoPlayer> videoList = new ArrayList<VideoPlayer>();
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("page", String.valueOf(page));
		requestParams.put("pageSize", String.valueOf(pageSize));
		requestParams.put("scheduleNumber", String.valueOf(scheduleNumber));
		String result = executeHttpPost(URL_LIVE_LIST, requestParams);
		try {
			JSONObject json = new JSONObject(result);
			String resultCode = json.getString("resultCode");
			// A CodeException thrown inside the try is caught by the catch(Exception) below and
			// wrapped again with the same code. Callers therefore see PARSE_EXCEPTION_CODE whose
			// cause is this inner exception.
			if (!"0".equals(resultCode)) {
				throw new CodeException(PARSE_EXCEPTION_CODE);
			}
			// The cast fails with ClassCastException if "liveList" is not an array; that too ends
			// as PARSE_EXCEPTION_CODE.
			JSONArray array = (JSONArray) json.get("liveList");
			for (int i = 0; i < array.length(); i++) {
				VideoPlayer videoPlayer = new VideoPlayer();
				JSONObject js = (JSONObject) array.get(i);
				// The numeric id is turned into a string once and shared by the player and its
				// Action.
				String id = String.valueOf(js.getInt("id"));
				videoPlayer.setId(id);
				videoPlayer.setTitle(js.getString("name"));
				videoPlayer.setCoverIcon(js.getString("image"));
				videoPlayer.setCount(js.getString("pvs"));
				Action action = new Action();
				action.setId(id);
				action.setType("VideoDetailLive");
				videoPlayer.setAction(action);
				// When schedules exist, the first schedule's name replaces the channel name as the
				// title, and the second, if present, becomes the next title. For example,
				// scheduleListSize 1 sets only the title; 0 keeps the channel "name".
				int scheduleCount = js.getInt("scheduleListSize");
				if (scheduleCount > 0) {
					JSONArray scheduleArray = js.getJSONArray("scheduleList");
					JSONObject jsScheduleCurrent = (JSONObject) scheduleArray.get(0);
					videoPlayer.setTitle(jsScheduleCurrent.getString("name"));
					if (scheduleCount > 1) {
						JSONObject jsScheduleNext = (JSONObject) scheduleArray.get(1);
						videoPlayer.setNextTitle(jsScheduleNext.getString("name"));
					}
				}
				videoList.add(videoPlayer);
			}
			return videoList;
		} catch (Exception e) {
			throw new CodeException(PARSE_EXCEPTION_CODE, e);
		}
	}

	/**
	 * Holds the last fully parsed home-page reply. It stays null until getRecommend first
	 * succeeds.
	 */
	private static Recommend LOGIN_RECOMMEND = null;

	/**
	 * Parses the home page in one pass: adverts, one live recommendation, video groups each with
	 * its items, then the hot game fields. A missing required key anywhere aborts the whole call
	 * with PARSE_EXCEPTION_CODE.
	 */
	public static Recommend getRecommend(int videoNumber, int page, int pageSize) throws CodeException {
		// Built aside and kept only when complete, so a failed refresh leaves the cached recommend.
		Recommend recommend = new Recommend();
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("videoNumber", String.valueOf(videoNumber));
		requestParams.put("page", String.valueOf(page));
		requestParams.put("pageSize", String.valueOf(pageSize));
		String result = executeHttpPost(URL_RECOMMEND, requestParams);
		try {
			JSONObject json = new JSONObject(result);
			String resultCode = json.getString("resultCode");
			if (!"0".equals(resultCode)) {
				throw new CodeException(PARSE_EXCEPTION_CODE);
			}

			// advert parse
			JSONArray advertArray = json.getJSONArray("advertList");
			ArrayList<Advert> advertList = new ArrayList<Advert>();
			recommend.setAdvertList(advertList);

			for (int i = 0; i < advertArray.length(); i++) {
				Advert advert = new Advert();
				JSONObject jsonAdvert = (JSONObject) advertArray.get(i);
				advert.setIcon(jsonAdvert.getString("adImage"));
				String originId = jsonAdvert.getString("adOriginID");
				advert.setId(originId);
				advert.setTitle(jsonAdvert.getString("adTitle"));
				// adType is read as an int and kept as a string. Types 1, 2 and 4 pick the detail,
				// album or live screen. Any other value leaves an Action with an id but no type.
				String type = String.valueOf(jsonAdvert.getInt("adType"));
				advert.setType(type);
				Action action = new Action();
				action.setId(originId);
				if ("1".equals(type)) {
					action.setType("VideoDetailDemand");
				} else if ("2".equals(type)) {
					action.setType("SpecialList");
					// fromType "2" matches the value getSpecialList sets for album entries, so
					// both routes open the album list the same way.
					action.setFromType("2");
				} else if ("4".equals(type)) {
					action.setType("VideoDetailLive");
				}
				advert.setAction(action);
				advertList.add(advert);
			}
			// live recommend
			JSONObject liveObject = json.getJSONObject("liveSchedule");
			LiveRecommend liveRecommend = new LiveRecommend();
			recommend.setLiveRecommend(liveRecommend);
			String liveId = String.valueOf(liveObject.getInt("id"));
			liveRecommend.setId(liveId);
			liveRecommend.setIcon(liveObject.getString("image"));
			liveRecommend.setCount(liveObject.getString("pvs"));

			// Prefers the current schedule's name and falls back to the channel-level
			// "scheduleName" when "currentSchedule" is absent or JSON null.
			if (!liveObject.isNull("currentSchedule")) {
				JSONObject jsCurrent = (JSONObject) liveObject.get("currentSchedule");
				if (jsCurrent != null) {
					liveRecommend.setScheduleName(jsCurrent.getString("name"));
				} else {
					liveRecommend.setScheduleName(liveObject.getString("scheduleName"));
				}
			} else {
				liveRecommend.setScheduleName(liveObject.getString("scheduleName"));
			}
			liveRecommend.setOriginName(liveObject.getString("originName"));
			liveRecommend.setOriginType(liveObject.getString("originType"));
			// percent is read as an int, so a non-integer value fails the whole parse.
			liveRecommend.setPercent(String.valueOf(liveObject.getInt("percent")));
			Action actionLive = new Action();
			actionLive.setId(liveId);
			actionLive.setType("VideoDetailLive");
			liveRecommend.setAction(actionLive);

			// video begin
			JSONArray videoArray = json.getJSONArray("videoTypeList");
			ArrayList<VideoList> videoListTotal = new ArrayList<VideoList>();
			recommend.setVideoList(videoListTotal);
			for (int k = 0; k < videoArray.length(); k++) {
				VideoList videoList = new VideoList();
				videoListTotal.add(videoList);
				JSONObject jsVideo = (JSONObject) videoArray.get(k);
				videoList.setTitle(jsVideo.getString("videoTypeName"));
				Action action = new Action();
				action.setId(String.valueOf(jsVideo.getInt("videoTypeID")));
				action.setType("CategoryDetails");
				// Category links from the home page carry fromType "3", while getCategoryList uses
				// "1" for the same "CategoryDetails" screen.
				action.setFromType("3");
				videoList.setAction(action);
				// video item begin
				JSONArray jsVideoItem = jsVideo.getJSONArray("videoList");
				ArrayList<VideoPlayer> playList = new ArrayList<VideoPlayer>();
				videoList.setVideoList(playList);
				for (int h = 0; h < jsVideoItem.length(); h++) {
					VideoPlayer videoPlayer = new VideoPlayer();
					playList.add(videoPlayer);
					JSONObject jsItem = (JSONObject) jsVideoItem.get(h);
					videoPlayer.setContentId(jsItem.getString("contentID"));
					videoPlayer.setOriginType(jsItem.getString("originType"));
					videoPlayer.setTitle(jsItem.getString("videoTitle"));
					videoPlayer.setCount(jsItem.getString("videoPvs"));
					videoPlayer.setCoverIcon(jsItem.getString("videoImage"));
					videoPlayer.setCpName(jsItem.getString("videoTypeName"));
					Action actionPlayer = new Action();
					actionPlayer.setType("VideoDetailDemand");
					// The item id is read as an int and stringified, so a non-numeric videoID
					// fails the parse.
					actionPlayer.setId(String.valueOf(jsItem.getInt("videoID")));
					videoPlayer.setAction(actionPlayer);
				}
				// video item end
			}
			// video end
			recommend.setHotGameId(String.valueOf(json.getInt("hotGameID")));
			recommend.setHotGameName(json.getString("hotGameName"));
			recommend.setCurrentTime(json.getString("currentTime"));
		} catch (Exception e) {
			throw new CodeException(PARSE_EXCEPTION_CODE, e);
		}
		// Reached only after a full parse, so a failed call never replaces or clears an earlier
		// cached value.
		LOGIN_RECOMMEND = recommend;
		return LOGIN_RECOMMEND;
	}

	/**
	 * Makes no network call; it returns whatever the last successful getRecommend stored, or null.
	 */
	public static Recommend getLoginRecommend() {
		return LOGIN_RECOMMEND;
	}

	/**
	 * Each album's Action uses type "SpecialList" with fromType "2", the same pair the home-page
	 * album adverts use.
	 */
	public static ArrayList<Special> getSpecialList(int page, int pageSize) throws CodeException {
		ArrayList<Special> specialList = new ArrayList<Special>();
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("page", String.valueOf(page));
		requestParams.put("pageSize", String.valueOf(pageSize));
		String result = executeHttpPost(URL_SPECIAL, requestParams);
		try {
			JSONObject json = new JSONObject(result);
			String resultCode = json.getString("resultCode");
			if (!"0".equals(resultCode)) {
				throw new CodeException(PARSE_EXCEPTION_CODE);
			}
			JSONArray array = json.getJSONArray("albumList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsAlbum = (JSONObject) array.get(i);
				Special special = new Special();
				special.setCover(jsAlbum.getString("albumImage"));
				// The video count is read as an int and stored as a string.
				special.setCount(String.valueOf(jsAlbum.getInt("albumVideoNumbers")));
				special.setTitle(jsAlbum.getString("albumTitle"));
				Action action = new Action();
				action.setType("SpecialList");
				action.setId(String.valueOf(jsAlbum.getInt("albumID")));
				action.setFromType("2");
				special.setAction(action);
				specialList.add(special);
			}

		} catch (Exception e) {
			throw new CodeException(PARSE_EXCEPTION_CODE, e);
		}
		return specialList;
	}

	/**
	 * Returns the requested video with its play URL for the given quality, its collection flag,
	 * and a related-video list whose items each open their own demand detail screen.
	 */
	public static VideoPlayer getVideoDetailDemand(String videoId, String quality) throws CodeException {
		VideoPlayer videoPlayer = new VideoPlayer();
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("videoID", videoId);
		requestParams.put("quality", quality);
		String result = executeHttpPost(URL_VIDEO_DETAIL_DEMAND, requestParams);
		try {
			JSONObject json = new JSONObject(result);
			String resultCode = json.getString("resultCode");
			if (!"0".equals(resultCode)) {
				throw new CodeException(PARSE_EXCEPTION_CODE);
			}
			videoPlayer.setCollectFlag(json.getString("collectionFlag"));
			JSONObject jsVideo = json.getJSONObject("video");
			videoPlayer.setContentId(jsVideo.getString("contentID"));
			videoPlayer.setOriginType(jsVideo.getString("originType"));
			videoPlayer.setPlayerUrl(jsVideo.getString("playUrl"));
			videoPlayer.setTitle(jsVideo.getString("videoTitle"));
			// Content is filled from the title, the same as title, because the reply has no
			// separate content field.
			videoPlayer.setContent(jsVideo.getString("videoTitle"));
			videoPlayer.setId(String.valueOf(jsVideo.getInt("videoID")));
			videoPlayer.setDesc(jsVideo.getString("videoDescription"));
			videoPlayer.setCount(jsVideo.getString("videoPvs"));
			videoPlayer.setCpName(jsVideo.getString("videoTypeName"));
			videoPlayer.setCoverIcon(jsVideo.getString("videoImage"));

			// "videoList" is required; an empty array gives an empty related list.
			JSONArray array = json.getJSONArray("videoList");
			ArrayList<VideoPlayer> videoList = new ArrayList<VideoPlayer>();
			videoPlayer.setVideoList(videoList);
			for (int i = 0; i < array.length(); i++) {
				VideoPlayer video = new VideoPlayer();
				JSONObject js = (JSONObject) array.get(i);
				video.setContentId(js.getString("contentID"));
				video.setOriginType(js.getString("originType"));
				video.setId(String.valueOf(js.getInt("videoID")));
				video.setCoverIcon(js.getString("videoImage"));
				video.setCount(js.getString("videoPvs"));
				video.setCpName(js.getString("videoTypeName"));
				video.setTitle(js.getString("videoTitle"));
				Action action = new Action();
				action.setType("VideoDetailDemand");
				action.setId(String.valueOf(js.getInt("videoID")));
				video.setAction(action);
				videoList.add(video);
			}
		} catch (Exception e) {
			throw new CodeException(PARSE_EXCEPTION_CODE, e);
		}
		return videoPlayer;
	}

	/**
	 * Returns only the play URL for the chosen quality. A non-"0" resultCode or a missing
	 * "playUrl" throws PARSE_EXCEPTION_CODE.
	 */
	public static String getVideoSrc(String videoID, String quality, String originType, String contentID)
			throws CodeException {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("videoID", videoID);
		requestParams.put("quality", quality);
		requestParams.put("originType", originType);
		requestParams.put("contentID", contentID);
		String result = executeHttpPost(URL_VIDEO_CHANGE_URL, requestParams);
		try {
			JSONObject json = new JSONObject(result);
			String resultCode = json.getString("resultCode");
			if (!"0".equals(resultCode)) {
				throw new CodeException(PARSE_EXCEPTION_CODE);
			}
			return json.getString("playUrl");
		} catch (Exception e) {
			throw new CodeException(PARSE_EXCEPTION_CODE, e);
		}
	}

	/**
	 * Each game becomes a Category whose Action opens "CategoryDetails" with fromType "1" and the
	 * game ID.
	 */
	public static ArrayList<Category> getCategoryList(int page, int pageSize) throws CodeException {
		ArrayList<Category> categoryList = new ArrayList<Category>();
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("page", String.valueOf(page));
		requestParams.put("pageSize", String.valueOf(pageSize));
		String result = executeHttpPost(URL_CATEGORY, requestParams);
		try {
			JSONObject json = new JSONObject(result);
			String resultCode = json.getString("resultCode");
			if (!"0".equals(resultCode)) {
				throw new CodeException(PARSE_EXCEPTION_CODE);
			}
			JSONArray jsArray = json.getJSONArray("gameList");
			for (int i = 0; i < jsArray.length(); i++) {
				Category category = new Category();
				JSONObject js = (JSONObject) jsArray.get(i);
				category.setCoverIcon(js.getString("gameImage"));
				category.setName(js.getString("gameName"));
				Action action = new Action();
				action.setId(String.valueOf(js.getInt("gameID")));
				action.setType("CategoryDetails");
				action.setFromType("1");
				category.setAction(action);
				categoryList.add(category);
			}
		} catch (Exception e) {
			throw new CodeException(PARSE_EXCEPTION_CODE, e);
		}
		return categoryList;
	}

	/**
	 * Items are mapped the same way as search results: each has contentID, originType and an
	 * Action that opens the demand detail by videoID.
	 */
	public static ArrayList<VideoPlayer> getCategoryItemVideoList(int page, int pageSize, String type, String originID)
			throws CodeException {
		ArrayList<VideoPlayer> videoList = new ArrayList<VideoPlayer>();
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("page", String.valueOf(page));
		requestParams.put("pageSize", String.valueOf(pageSize));
		requestParams.put("type", type);
		requestParams.put("originID", originID);
		String result = executeHttpPost(URL_CATEGORY_VIDEO_LIST, requestParams);
		try {
			JSONObject json = new JSONObject(result);
			String resultCode = json.getString("resultCode");
			if (!"0".equals(resultCode)) {
				throw new CodeException(PARSE_EXCEPTION_CODE);
			}
			JSONArray jsArray = json.getJSONArray("videoList");
			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject jsVideo = (JSONObject) jsArray.get(i);
				VideoPlayer videoPlayer = new VideoPlayer();
				videoPlayer.setContentId(jsVideo.getString("contentID"));
				videoPlayer.setOriginType(jsVideo.getString("originType"));
				videoPlayer.setTitle(jsVideo.getString("videoTitle"));
				videoPlayer.setId(String.valueOf(jsVideo.getInt("videoID")));
				videoPlayer.setCount(jsVideo.getString("videoPvs"));
				videoPlayer.setCpName(jsVideo.getString("videoTypeName"));
				videoPlayer.setCoverIcon(jsVideo.getString("videoImage"));
				Action action = new Action();
				action.setType("VideoDetailDemand");
				action.setId(String.valueOf(jsVideo.getInt("videoID")));
				videoPlayer.setAction(action);
				videoList.add(videoPlayer);
			}
		} catch (Exception e) {
			throw new CodeException(PARSE_EXCEPTION_CODE, e);
		}
		return videoList;
	}

	/**
	 * Returns "0" only on success; any other resultCode or a bad reply throws instead of returning
	 * a failure value.
	 */
	public static String collectVideo(String videoOrliveID, String type) throws CodeException {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("videoOrliveID", videoOrliveID);
		requestParams.put("type", type);
		String result = executeHttpPost(URL_VIDEO_COLLECT, requestParams);
		try {
			JSONObject json = new JSONObject(result);
			String resultCode = json.getString("resultCode");
			if (!"0".equals(resultCode)) {
				throw new CodeException(PARSE_EXCEPTION_CODE);
			}
			return "0";
		} catch (Exception e) {
			throw new CodeException(PARSE_EXCEPTION_CODE, e);
		}
	}

	/**
	 * Same contract as collectVideo, against the delete endpoint: "0" or an exception.
	 */
	public static String collectCancelVideo(String videoOrliveID, String type) throws CodeException {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("videoOrliveID", videoOrliveID);
		requestParams.put("type", type);
		String result = executeHttpPost(URL_VIDEO_CANCEL_COLLECT, requestParams);
		try {
			JSONObject json = new JSONObject(result);
			String resultCode = json.getString("resultCode");
			if (!"0".equals(resultCode)) {
				throw new CodeException(PARSE_EXCEPTION_CODE);
			}
			return "0";
		} catch (Exception e) {
			throw new CodeException(PARSE_EXCEPTION_CODE, e);
		}
	}

	/**
	 * Unlike most calls, a non-"0" resultCode returns an empty list here instead of throwing. Only
	 * a bad reply throws.
	 */
	public static ArrayList<VideoPlayer> queryCollectVideo(int page, int pageSize) throws CodeException {
		ArrayList<VideoPlayer> videoList = new ArrayList<VideoPlayer>();
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("page", String.valueOf(page));
		requestParams.put("pageSize", String.valueOf(pageSize));
		String result = executeHttpPost(URL_VIDEO_QUERY_COLLECT, requestParams);
		try {
			JSONObject json = new JSONObject(result);
			String resultCode = json.getString("resultCode");
			if (!"0".equals(resultCode)) {
				return videoList;
			}
			JSONArray jsArrays = json.getJSONArray("collectionsDisplayBeanList");
			for (int i = 0; i < jsArrays.length(); i++) {
				VideoPlayer videoPlayer = new VideoPlayer();
				JSONObject js = (JSONObject) jsArrays.get(i);
				String id = String.valueOf(js.getInt("originalID"));
				videoPlayer.setId(id);
				videoPlayer.setTitle(js.getString("title"));
				videoPlayer.setCoverIcon(js.getString("image"));
				videoPlayer.setCount(js.getString("viewNumber"));
				videoPlayer.setCpName(js.getString("belongType"));
				String type = js.getString("type");
				videoPlayer.setCollectType(type);
				Action action = new Action();
				action.setId(id);
				// Collection type "1" opens the demand detail screen; every other value opens the
				// live screen.
				if ("1".equals(type)) {
					action.setType("VideoDetailDemand");
				} else {
					action.setType("VideoDetailLive");
				}
				videoPlayer.setAction(action);
				videoList.add(videoPlayer);
			}
		} catch (Exception e) {
			throw new CodeException(PARSE_EXCEPTION_CODE, e);
		}
		return videoList;
	}

	/**
	 * Fills one live channel's player fields, collection flag, server time and comment total. page
	 * and pageSize are sent, but no list is read from the reply.
	 */
	public static VideoPlayer getVideoDetailLive(String liveID, int page, String quality, int pageSize)
			throws CodeException {
		VideoPlayer videoPlayer = new VideoPlayer();
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("liveID", liveID);
		requestParams.put("page", String.valueOf(page));
		requestParams.put("quality", quality);
		requestParams.put("pageSize", String.valueOf(pageSize));
		String result = executeHttpPost(URL_VIDEO_DETAIL_LIVE, requestParams);
		try {
			JSONObject json = new JSONObject(result);
			String resultCode = json.getString("resultCode");
			if (!"0".equals(resultCode)) {
				throw new CodeException(PARSE_EXCEPTION_CODE);
			}
			// currentTime and commentTotal come from the top level of the reply, not from
			// "liveSchedule".
			videoPlayer.setCollectFlag(json.getString("collectionFlag"));
			videoPlayer.setLiveTime(json.getString("currentTime"));
			videoPlayer.setCommentSize(json.getString("commentTotal"));
			JSONObject jsVideo = json.getJSONObject("liveSchedule");
			videoPlayer.setPlayerUrl(jsVideo.getString("livePlayUrl"));
			videoPlayer.setTitle(jsVideo.getString("name"));
			videoPlayer.setContent(jsVideo.getString("scheduleName"));
			videoPlayer.setId(String.valueOf(jsVideo.getInt("id")));
			videoPlayer.setCount(jsVideo.getString("pvs"));
			videoPlayer.setCoverIcon(jsVideo.getString("image"));
			videoPlayer.setCpName(jsVideo.getString("originName"));
		} catch (Exception e) {
			throw new CodeException(PARSE_EXCEPTION_CODE, e);
		}
		return videoPlayer;
	}

	/**
	 * searchTime is sent only when non-null. The server's currentTime is stored on the result next
	 * to the comments.
	 */
	public static Comment getLiveCommentList(String liveID, String searchTime, int page, int pageSize)
			throws CodeException {
		Comment commentTotal = new Comment();
		ArrayList<CommentItem> commentList = new ArrayList<CommentItem>();
		commentTotal.setCommentList(commentList);
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("liveID", liveID);
		// A null searchTime leaves the key out of the body and out of the signature input.
		if (searchTime != null) {
			requestParams.put("searchTime", searchTime);
		}
		requestParams.put("page", String.valueOf(page));
		requestParams.put("pageSize", String.valueOf(pageSize));
		String result = executeHttpPost(URL_VIDEO_DETAIL_LIVE_COMMENT_LIST, requestParams);
		try {
			JSONObject json = new JSONObject(result);
			String resultCode = json.getString("resultCode");
			if (!"0".equals(resultCode)) {
				throw new CodeException(PARSE_EXCEPTION_CODE);
			}
			commentTotal.setCurrentTime(json.getString("currentTime"));
			JSONArray array = json.getJSONArray("listComment");
			for (int i = 0; i < array.length(); i++) {
				CommentItem comment = new CommentItem();
				JSONObject jsComment = (JSONObject) array.get(i);
				comment.setContent(jsComment.getString("liveComment"));
				comment.setTime(jsComment.getString("createTime"));
				comment.setUser(jsComment.getString("customerName"));
				commentList.add(comment);
			}
		} catch (Exception e) {
			throw new CodeException(PARSE_EXCEPTION_CODE, e);
		}
		return commentTotal;
	}

	/**
	 * Returns "0" on success; any other resultCode or a bad reply throws PARSE_EXCEPTION_CODE.
	 */
	public static String sendComment(String liveID, String comment) throws CodeException {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("liveID", liveID);
		requestParams.put("comment", comment);
		String result = executeHttpPost(URL_VIDEO_DETAIL_LIVE_SEND_COMMENT, requestParams);
		try {
			JSONObject json = new JSONObject(result);
			String resultCode = json.getString("resultCode");
			if (!"0".equals(resultCode)) {
				throw new CodeException(PARSE_EXCEPTION_CODE);
			}
			return "0";
		} catch (Exception e) {
			throw new CodeException(PARSE_EXCEPTION_CODE, e);
		}
	}

	/**
	 * Live counterpart of getVideoSrc: returns the play URL for the requested quality or throws.
	 */
	public static String getVideoLiveSrc(String liveID, String quality) throws CodeException {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("liveID", liveID);
		requestParams.put("quality", quality);
		String result = executeHttpPost(URL_VIDEO_DETAIL_LIVE_CHANGE_URL, requestParams);
		try {
			JSONObject json = new JSONObject(result);
			String resultCode = json.getString("resultCode");
			if (!"0".equals(resultCode)) {
				throw new CodeException(PARSE_EXCEPTION_CODE);
			}
			return json.getString("playUrl");
		} catch (Exception e) {
			throw new CodeException(PARSE_EXCEPTION_CODE, e);
		}
	}

	/**
	 * Posts with no parameters. The lists are attached to the result before they are filled, but a
	 * failure throws, so callers never see a partly filled result.
	 */
	public static SearchRecommend getSearchHotWords() throws CodeException {
		SearchRecommend searchRecommend = new SearchRecommend();
		String result = executeHttpPost(URL_SEARCH_HOT, null);
		try {
			JSONObject json = new JSONObject(result);
			String resultCode = json.getString("resultCode");
			if (!"0".equals(resultCode)) {
				throw new CodeException(PARSE_EXCEPTION_CODE);
			}
			ArrayList<Game> gameList = new ArrayList<Game>();
			ArrayList<String> wordsList = new ArrayList<String>();
			searchRecommend.setGameList(gameList);
			searchRecommend.setWordsList(wordsList);

			JSONArray jsGameArray = json.getJSONArray("gameList");
			for (int i = 0; i < jsGameArray.length(); i++) {
				Game game = new Game();
				JSONObject jsGame = (JSONObject) jsGameArray.get(i);
				game.setName(jsGame.getString("gameName"));
				game.setIcon(jsGame.getString("gameImage"));
				gameList.add(game);
			}
			JSONArray jsStrArray = json.getJSONArray("termList");
			for (int j = 0; j < jsStrArray.length(); j++) {
				// Each term must be a JSON string; any other element type causes a
				// ClassCastException, reported as PARSE_EXCEPTION_CODE.
				String jsStr = (String) jsStrArray.get(j);
				wordsList.add(jsStr);
			}
		} catch (Exception e) {
			throw new CodeException(PARSE_EXCEPTION_CODE, e);
		}
		return searchRecommend;
	}

	/**
	 * searchTerm is sent in the POST body as given; only the GET path URL-encodes values.
	 */
	public static ArrayList<VideoPlayer> getSearchVideoList(int page, int pageSize, String searchTerm)
			throws CodeException {
		ArrayList<VideoPlayer> videoList = new ArrayList<VideoPlayer>();
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("page", String.valueOf(page));
		requestParams.put("pageSize", String.valueOf(pageSize));
		requestParams.put("searchTerm", searchTerm);
		String result = executeHttpPost(URL_SEARCH_VIDEO, requestParams);
		try {
			JSONObject json = new JSONObject(result);
			String resultCode = json.getString("resultCode");
			if (!"0".equals(resultCode)) {
				throw new CodeException(PARSE_EXCEPTION_CODE);
			}
			JSONArray arrays = json.getJSONArray("videoList");
			for (int i = 0; i < arrays.length(); i++) {
				JSONObject jsVideo = (JSONObject) arrays.get(i);
				VideoPlayer videoPlayer = new VideoPlayer();
				videoPlayer.setContentId(jsVideo.getString("contentID"));
				videoPlayer.setOriginType(jsVideo.getString("originType"));
				videoPlayer.setTitle(jsVideo.getString("videoTitle"));
				videoPlayer.setId(String.valueOf(jsVideo.getInt("videoID")));
				videoPlayer.setCount(jsVideo.getString("videoPvs"));
				videoPlayer.setCpName(jsVideo.getString("videoTypeName"));
				videoPlayer.setCoverIcon(jsVideo.getString("videoImage"));
				Action action = new Action();
				action.setType("VideoDetailDemand");
				action.setId(String.valueOf(jsVideo.getInt("videoID")));
				videoPlayer.setAction(action);
				videoList.add(videoPlayer);
			}
		} catch (Exception e) {
			throw new CodeException(PARSE_EXCEPTION_CODE, e);
		}
		return videoList;
	}

	/**
	 * Returns the new user token, or "" when the server refuses the login.
	 */
	public static String login(String openType, String openID, String openNick) throws CodeException {
		String token = "";
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("openType", openType);
		requestParams.put("openID", openID);
		requestParams.put("openNick", openNick);
		// Clearing the stored token before posting means the login request is signed with no old
		// user token.
		SPManager.removeUserToken(APP_CONTEXT);
		String result = executeHttpPost(URL_LOGIN, requestParams);
		try {
			JSONObject json = new JSONObject(result);
			String resultCode = json.getString("resultCode");
			// On success the token is saved so later requests carry it. On refusal both the token
			// and the stored user message are removed, leaving the app logged out.
			if ("0".equals(resultCode)) {
				JSONObject js = (JSONObject) json.get("customer");
				token = js.getString("userToken");
				SPManager.saveUserToken(APP_CONTEXT, token);
			} else {
				SPManager.removeUserToken(APP_CONTEXT);
				SPManager.removeUserMessage(APP_CONTEXT);
			}
		} catch (Exception e) {
			throw new CodeException(PARSE_EXCEPTION_CODE, e);
		}
		return token;
	}
	
	/**
	 * Sends the installed package list and maps the matching games to Game objects with a readable
	 * size. The raw reply is written to the error log before parsing.
	 */
	public static ArrayList<Game> getLastGameList(int page,int pageSize,String packages) throws CodeException{
		ArrayList<Game> gameList = new ArrayList<Game>();
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("page", String.valueOf(page));
		requestParams.put("pageSize", String.valueOf(pageSize));
		requestParams.put("packages", packages);
		String result = executeHttpPost(URL_GET_LAST_GAMELIST, requestParams);
		LogManager.logE(NetManager.class, result);
		try {
			JSONObject json = new JSONObject(result);
			String resultCode = json.getString("resultCode");
			if (!"0".equals(resultCode)) {
				throw new CodeException(PARSE_EXCEPTION_CODE);
			}
			// A missing or null "gameList" with resultCode "0" gives an empty list, not an error.
			if(!json.isNull("gameList")){
				JSONArray jsArrays = json.getJSONArray("gameList");
				for (int i = 0; i < jsArrays.length(); i++) {
					JSONObject js = (JSONObject) jsArrays.get(i);
					Game game = new Game();
					game.setName(js.getString("gameName"));
					game.setIcon(js.getString("gameImage"));
					game.setPkgName(js.getString("gamePackage"));
					long size = Long.parseLong(js.getString("gameSize"));
					// gameSize is in bytes and is divided by 1024 twice to give megabytes; the
					// last division takes 1 as its third argument, then "M" is appended. For
					// example, 5242880 bytes comes to 5 megabytes.
					String gameSize = MathUtilities.div(MathUtilities.div(size, 1024.0), 1024.0, 1) + "M";
					game.setSize(gameSize);
					game.setUrl(js.getString("gameUrl"));
					game.setVersionName(js.getString("gameVersion"));
					gameList.add(game);
				}
			}
		} catch (Exception e) {
			throw new CodeException(PARSE_EXCEPTION_CODE, e);
		}
		return gameList;
	 }
	
	/**
	 * game页面顶部红点获取接口
	 * @param gameID 游戏编号
	 * @param lastDate 上次查看时间（可为空，为空时不传）
	 * @return 新消息条数，默认为0
	 * @throws CodeException
	 */
	public static String getMainTabRedIcon(String gameID, String lastDate) throws CodeException {
		// Stays "0" when resultCode is not "0", so a refused request reads as no new items rather
		// than an error.
		String newCount = "0";
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("gameID", gameID);
		if (lastDate != null) {
			requestParams.put("lastDate", lastDate);
		}
		String result = executeHttpPost(URL_MAIN_RED_ICON, requestParams);
		try {
			JSONObject json = new JSONObject(result);
			String resultCode = json.getString("resultCode");
			if ("0".equals(resultCode)) {
				newCount = json.getString("number");
			}
		} catch (Exception e) {
			throw new CodeException(PARSE_EXCEPTION_CODE, e);
		}
		return newCount;
	}

	/**
	 * 获取系统配置信息
	 * 
	 * @throws CodeException
	 */
	public static void getSysConfig() throws CodeException {
		// Known keys overwrite static intervals in MainFragment, converted from seconds to
		// milliseconds: a configValue of 30 becomes 30000. Unknown keys are skipped, and a non-"0"
		// resultCode leaves the current values untouched.
		String result = executeHttpPost(URL_SYS_CONFIG, null);
		try {
			JSONObject json = new JSONObject(result);
			String resultCode = json.getString("resultCode");
			if ("0".equals(resultCode)) {
				JSONArray jsArray = json.getJSONArray("sysConfigList");
				for (int i = 0; i < jsArray.length(); i++) {
					JSONObject js = (JSONObject) jsArray.get(i);
					String key = js.getString("configKey");
					if ("APP_HEARTBEAT_TIME".equals(key)) {
						MainFragment.APP_HEARTBEAT_TIME = Integer.parseInt(js.getString("configValue")) * 1000;
					} else if ("LIVE_HEARTBEAT_TIME".equals(key)) {
						MainFragment.LIVE_HEARTBEAT_TIME = Integer.parseInt(js.getString("configValue")) * 1000;
					}
				}
			}
		} catch (Exception e) {
			throw new CodeException(PARSE_EXCEPTION_CODE, e);
		}
	}

	/**
	 * 首页启动发送心跳
	 * 
	 * @param uuid
	 * @throws CodeException
	 */
	public static void appHeart(String uuid) throws CodeException {
		// Without a uuid the key is left out of the body. On success the server's appUUID is
		// stored in MainFragment, so the next heartbeat can send it back.
		HashMap<String, String> requestParams = new HashMap<String, String>();
		if (uuid != null) {
			requestParams.put("uuid", uuid);
		}
		String result = executeHttpPost(URL_APP_HEART, requestParams);
		try {
			JSONObject json = new JSONObject(result);
			String resultCode = json.getString("resultCode");
			if ("0".equals(resultCode)) {
				MainFragment.APP_HEARTBEAT_ID = json.getString("appUUID");
			}
		} catch (Exception e) {
			throw new CodeException(PARSE_EXCEPTION_CODE, e);
		}
	}

	/**
	 * 直播发送心跳
	 * 
	 * @param liveID
	 * @param uuid
	 * @throws CodeException
	 */
	public static void liveHeart(String liveID, String uuid) throws CodeException {
		// liveID is always sent and uuid only when non-null. The reply is only parsed and checked
		// for a resultCode key; its value does not change anything here.
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("liveID", liveID);
		if (uuid != null) {
			requestParams.put("uuid", uuid);
		}
		String result = executeHttpPost(URL_LIVE_HEART, requestParams);
		try {
			JSONObject json = new JSONObject(result);
			json.getString("resultCode");
		} catch (Exception e) {
			throw new CodeException(PARSE_EXCEPTION_CODE, e);
		}
	}

}
