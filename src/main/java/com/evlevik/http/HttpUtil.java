/*
 * Builds and sends form-field POST requests to a remote web service for watch accounts, devices,
 * guardians, GPS data, safe areas, file uploads and version checks, plus one local helper that
 * reads the app's version name. Each request method chooses an internal or external base URL from
 * HTTP_SWITCH, appends its endpoint path, fills a HashMap of string fields and returns whatever
 * HttpUtils.postRequest returns, letting any exception reach the caller. HTTP_SWITCH,
 * international_version, IMEI and TOKEN are mutable statics shared by every call. Changing them
 * affects all later requests in the process, and nothing here synchronizes those writes.
 */
package com.evlevik.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evlevik.watch.util.DeviceInfo;
import com.evlevik.watch.util.SharepreferenceUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HttpUtil {
	/**
	 * Base URL used only when HTTP_SWITCH is exactly 1. It ends with a slash, so endpoint paths
	 * such as "json/shts/user_login.ws" are appended directly.
	 */
	public final static String HTTP_STR_IN = "http://192.168.1.123:8080/shtsWS/";
	/**
	 * The host and port come from the "shts.server" system property, read once when the class
	 * initializes, with a built-in fallback. Because the field is static final, setting the
	 * property after class load does not change the URL.
	 */
	public final static String HTTP_STR_OUT = "http://" + System.getProperty("shts.server", "203.0.113.10:8080") + "/shtsWS/";
	public final static String HTTP_ICON_IN = "http://192.168.1.123:8080/upfile/shts";
	/**
	 * Uses the same "shts.server" lookup as HTTP_STR_OUT. Unlike the request bases, it has no
	 * trailing slash, so anything appended to it must supply its own separator.
	 */
	public final static String HTTP_ICON_OUT = "http://" + System.getProperty("shts.server", "203.0.113.10:8080") + "/upfile/shts";
	
	/**
	 * Within this class only getUpdatePwd reads this flag. Because it is a mutable static, setting
	 * it once changes how every later password update is sent.
	 */
	public static int international_version = 0;    // 0 是国内版本   1是国际  版本
	/**
	 * Read on every request to choose a base URL. It is not captured once, so changing it at
	 * runtime redirects all later calls.
	 */
	public static int HTTP_SWITCH = 2;  //切换网页地址 1内网  2外网 
	/**判断地址是内网还是外网**/
	public static String getUrl(){
		// Only the exact value 1 selects the internal base. 2, 0 or any other value falls to the
		// external one. For example, HTTP_SWITCH = 3 still returns HTTP_STR_OUT.
		if(HTTP_SWITCH == 1){
			return HTTP_STR_IN;
		}else{
			return HTTP_STR_OUT;
		}
	}
	/**判断图标地址是内网还是外网**/
	public static String getIconUrl(){
		// Applies the same switch rule as getUrl, but to the upload-file bases.
		if(HTTP_SWITCH == 1){
			return HTTP_ICON_IN;
		}else{
			return HTTP_ICON_OUT;
		}	
	}
	
	/**
	 * Shared scratch value that most request methods overwrite before building their parameters.
	 * Only the login and register methods put it into a request, as "vo.pushImei".
	 */
	private static String IMEI ="";
	/**
	 * Overwritten with the stored user access token by most request methods. The requests
	 * themselves send the token argument passed in by the caller.
	 */
	private static String TOKEN = "";
	private static final String PAGE = "";
	private static final String PAGE_SIZE = "";
	/**
	 * 国际版登陆 
	 * @throws Exception 
	 * **/
	public static String getUserLogin_international(Context mContext, String phone, String password) throws Exception{
		
		// Unlike getUserLogin, the identifier sent as vo.pushImei comes from the stored push
		// registration id rather than DeviceInfo. The rest of the request is the same.
		IMEI = SharepreferenceUtil.getGOOGLE_PUSH_REGID(mContext);//获取google push的token为IMEI
		String str = "";
		// Repeats getUrl's switch rule inline: 1 gives the internal base, and anything else gives
		// the external one.
		if(HTTP_SWITCH == 1){
			str = HTTP_STR_IN + "json/shts/user_login.ws";
		}else{
			str = HTTP_STR_OUT + "json/shts/user_login.ws";
		}	
		// Each value is put in as given. A null argument becomes a null map value, and how it is
		// then encoded is left to HttpUtils.postRequest.
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("vo.phone", phone);
		parameter.put("vo.password", password);
		parameter.put("vo.lastOs", "1");//1代表android
		parameter.put("vo.pushImei", IMEI);
		// Returns the service's response string unparsed. Callers are responsible for interpreting
		// it and for handling the checked exception.
		return HttpUtils.postRequest(str, parameter);
	}
	/**
	 * 登陆   国内版
	 * @param phone
	 * @param password
	 */
	public static String getUserLogin(Context mContext, String phone, String password) throws Exception{
		// The domestic login identifies the phone by DeviceInfo's device id, where the
		// international login uses the push registration id.
		IMEI = DeviceInfo.getDeviceId(mContext);
		String str = "";
		if(HTTP_SWITCH == 1){
			str = HTTP_STR_IN + "json/shts/user_login.ws";
		}else{
			str = HTTP_STR_OUT + "json/shts/user_login.ws";
		}	
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("vo.phone", phone);
		parameter.put("vo.password", password);
		parameter.put("vo.lastOs", "1");//1代表android
		parameter.put("vo.pushImei", IMEI);
		return HttpUtils.postRequest(str, parameter);
	}

	/**
	 * 国际版注册
	 * @throws Exception 
	 * **/
	public static String getRegister_international(Context mContext, String phone,
			String pwd, String code) throws Exception{
		
		// Same identifier source as getUserLogin_international. Note that this international
		// request does not include "vo.lastOs", which getRegister does send.
		IMEI = SharepreferenceUtil.getGOOGLE_PUSH_REGID(mContext);
		TOKEN = SharepreferenceUtil.getUserAccessToken(mContext);
		
		String str = "";
		if(HTTP_SWITCH == 1){
			str = HTTP_STR_IN + "json/shts/user_regist.ws";
		}else{
			str = HTTP_STR_OUT + "json/shts/user_regist.ws";
		}	
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("vo.phone", phone);
		parameter.put("vo.password", pwd);
		// Plain "code" key, without the "vo." prefix used by the account fields next to it.
		parameter.put("code", code);  //由服务器发送短信     验证码
		parameter.put("vo.pushImei", IMEI);
		return HttpUtils.postRequest(str, parameter);
	}	
		
	/**
	 * 注册   国内版本
	 * @param  phone
	 * @param  pwd
	 * @param  code   验证码
	 */
	public static String getRegister(Context mContext, String phone,
			String pwd, String code) throws Exception{
		
		// The domestic registration uses DeviceInfo's id as vo.pushImei, matching getUserLogin.
		IMEI = DeviceInfo.getDeviceId(mContext);
		TOKEN = SharepreferenceUtil.getUserAccessToken(mContext);
		
		String str = "";
		if(HTTP_SWITCH == 1){
			str = HTTP_STR_IN + "json/shts/user_regist.ws";
		}else{
			str = HTTP_STR_OUT + "json/shts/user_regist.ws";
		}	
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("vo.phone", phone);
		parameter.put("vo.password", pwd);
		parameter.put("code", code);  //由服务器发送短信     验证码
		// Only the domestic registration sends this OS marker; getRegister_international builds
		// its map without it.
		parameter.put("vo.lastOs", "1");  //1代表android
		parameter.put("vo.pushImei", IMEI);
		return HttpUtils.postRequest(str, parameter);
	}	

	/**
	 *获取验证码
	 *@param  phone
	 *@param  type 请求动作     1 注册   2找回密码 
	 */
	public static String getSendCode(Context mContext, String phone,String type) throws Exception{
		IMEI = DeviceInfo.getDeviceId(mContext);
		TOKEN = SharepreferenceUtil.getUserAccessToken(mContext);
		String str = "";
		if(HTTP_SWITCH == 1){
			// This endpoint sits directly under "json/", not under "json/shts/" like most others
			// here.
			str = HTTP_STR_IN +"json/sMSAuthCode.ws";
		}else{
			str = HTTP_STR_OUT +"json/sMSAuthCode.ws";
		}
		Map<String, String> parameter = new HashMap<String, String>();
		// Both keys are unprefixed, and the type string is passed through unchanged.
		parameter.put("phone", phone);
		parameter.put("type", type);
		return HttpUtils.postRequest(str, parameter);
	}
	
	/**
	 *添加设备
	 */
	public static String getAddDevice(Context mContext, String prientPhone,
			String deviceImei, String phone,String type,String token,String user) throws Exception{
		IMEI = DeviceInfo.getDeviceId(mContext);
		TOKEN = SharepreferenceUtil.getUserAccessToken(mContext);
		String str = "";
		if(HTTP_SWITCH == 1){
			str = HTTP_STR_IN +"json/shts/device_add.ws";
		}else{
			str = HTTP_STR_OUT +"json/shts/device_add.ws";
		}
		Map<String, String> parameter = new HashMap<String, String>();
		// "phone" carries the caller's prientPhone argument, while "vo.phone" carries the separate
		// phone argument for the device being added.
		parameter.put("phone", prientPhone);
		parameter.put("vo.imei", deviceImei);
		parameter.put("vo.phone", phone);
		parameter.put("vo.type", "1");//1代表小孩  3 老人 2  商务
		parameter.put("token", token);
		// token and user come from the arguments, not from the TOKEN static refreshed above.
		parameter.put("user", user);
		return HttpUtils.postRequest(str, parameter);
	}
	
	/**
	 *编辑小孩
	 */
	public static String getEditChild(Context mContext, 
			String id,String phone,String name,String age,String sex,
			String type,String gpsUploadRate,String nodisturbTime,String token,
			String user,String shutdownStatus,String safetyStatus,String timetype) throws Exception{
		IMEI = DeviceInfo.getDeviceId(mContext);
		TOKEN = SharepreferenceUtil.getUserAccessToken(mContext);
		String str = "";
		if(HTTP_SWITCH == 1){
			str = HTTP_STR_IN +"json/shts/device_updateAll.ws";
		}else{
			str = HTTP_STR_OUT +"json/shts/device_updateAll.ws";
		}
		// Every listed field is sent on each call, so a caller changing one setting must still
		// supply current values for all the others.
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("vo.id", id);
		parameter.put("vo.phone", phone);
		parameter.put("vo.name", name);
		parameter.put("vo.age", age);
		parameter.put("vo.gender", sex);//0 代表女孩 1代表男
		parameter.put("vo.type", type);//类型  3,老人,1,小孩,2 商务
		parameter.put("vo.gpsUploadRate", gpsUploadRate);
		parameter.put("vo.nodisturbTime", nodisturbTime); //勿扰时间，以10进制显示，从(*:00 ~ *:00)
		parameter.put("token", token);
		parameter.put("user", user);
		parameter.put("vo.shutdownStatus", shutdownStatus);//0 代表开机 1代表关机
		parameter.put("vo.safetyStatus", safetyStatus);//0代表关闭 1代表开启
		parameter.put("vo.timetype", timetype);//0代表24小时    1 代表12小时
		return HttpUtils.postRequest(str, parameter);
		
	}
	
	/**
	 *编辑小孩  12小时与24小时
	 */
	public static String set12hours(Context mContext, String id,String timetype,String token,
			String user) throws Exception{
		// Sends only the id and the time format to a narrower endpoint, whereas getEditChild
		// carries timetype along with every other device field.
		IMEI = DeviceInfo.getDeviceId(mContext);
		TOKEN = SharepreferenceUtil.getUserAccessToken(mContext);
		String str = "";
		if(HTTP_SWITCH == 1){
			str = HTTP_STR_IN +"json/shts/device_updateTimetype.ws";
		}else{
			str = HTTP_STR_OUT +"json/shts/device_updateTimetype.ws";
		}
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("vo.id", id);
		parameter.put("vo.timetype", timetype);//0代表24小时    1 代表12小时
		parameter.put("token", token);
		parameter.put("user", user);
		return HttpUtils.postRequest(str, parameter);
		
	}
	

	/**
	 *安全区域设置
	 */
	public static String setSafe(Context mContext, String imei,String status,String token,
			String user) throws Exception{
		IMEI = DeviceInfo.getDeviceId(mContext);
		TOKEN = SharepreferenceUtil.getUserAccessToken(mContext);
		String str = "";
		if(HTTP_SWITCH == 1){
			str = HTTP_STR_IN +"json/shts/safety_updateStatus.ws";
		}else{
			str = HTTP_STR_OUT +"json/shts/safety_updateStatus.ws";
		}
		Map<String, String> parameter = new HashMap<String, String>();
		// The device is identified here by "vo.imei", whereas shutDown sends its imei argument
		// under "vo.id".
		parameter.put("vo.imei", imei);
		parameter.put("vo.status", status);
		parameter.put("token", token);
		parameter.put("user", user);
		return HttpUtils.postRequest(str, parameter);
		
	}
	
	/**
	 *短信闹钟设置
	 */
	public static String setTime(Context mContext, String id,String stepTime,String stepStatus,String token,
			String user) throws Exception{
		IMEI = DeviceInfo.getDeviceId(mContext);
		TOKEN = SharepreferenceUtil.getUserAccessToken(mContext);
		String str = "";
		if(HTTP_SWITCH == 1){
			// setTime and updateStep post to the same path. This one adds "vo.stepStatus" and
			// "vo.stepTime", while updateStep sends only id, token and user.
			str = HTTP_STR_IN +"json/shts/device_updateStep.ws";
		}else{
			str = HTTP_STR_OUT +"json/shts/device_updateStep.ws";
		}
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("vo.id", id);
		parameter.put("vo.stepStatus", stepStatus);//1设置闹钟   2删除闹钟
		parameter.put("vo.stepTime", stepTime);
		parameter.put("token", token);
		parameter.put("user", user);
		return HttpUtils.postRequest(str, parameter);
		
	}
	
	/**
	 *关闭设备
	 */
	public static String shutDown(Context mContext, String imei,String status,String token,
			String user) throws Exception{
		IMEI = DeviceInfo.getDeviceId(mContext);
		TOKEN = SharepreferenceUtil.getUserAccessToken(mContext);
		String str = "";
		if(HTTP_SWITCH == 1){
			str = HTTP_STR_IN +"json/shts/device_updateShutdown.ws";
		}else{
			str = HTTP_STR_OUT +"json/shts/device_updateShutdown.ws";
		}
		Map<String, String> parameter = new HashMap<String, String>();
		// The argument named imei goes out under the key "vo.id".
		parameter.put("vo.id", imei);
		parameter.put("vo.shutdownStatus", status);
		parameter.put("token", token);
		parameter.put("user", user);
		return HttpUtils.postRequest(str, parameter);
		
	}
	

	/**
	 *查看手表步数
	 */
	public static String getStep(Context mContext, String imei,String token,
			String user) throws Exception{
		// Unlike most methods here, getStep leaves the static IMEI and TOKEN untouched and only
		// builds and posts the request.
		String str = "";
		if(HTTP_SWITCH == 1){
			str = HTTP_STR_IN +"json/shts/device_getStep.ws";
		}else{
			str = HTTP_STR_OUT +"json/shts/device_getStep.ws";
		}
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("vo.id", imei);
		parameter.put("token", token);
		parameter.put("user", user);
		return HttpUtils.postRequest(str, parameter);
	}
	
	/**
	 * 手动更新步数
	 */
	public static String updateStep(Context mContext, String imei,String token,
			String user) throws Exception{
		IMEI = DeviceInfo.getDeviceId(mContext);
		TOKEN = SharepreferenceUtil.getUserAccessToken(mContext);
		String str = "";
		if(HTTP_SWITCH == 1){
			str = HTTP_STR_IN +"json/shts/device_updateStep.ws";
		}else{
			str = HTTP_STR_OUT +"json/shts/device_updateStep.ws";
		}
		Map<String, String> parameter = new HashMap<String, String>();
		// Same endpoint as setTime, but without the alarm fields.
		parameter.put("vo.id", imei);
		parameter.put("token", token);
		parameter.put("user", user);
		return HttpUtils.postRequest(str, parameter);
	}

	/**
	 *删除小孩
	 * @throws Exception 
	 */
	public static String getDeleteChildren(Context mContext, 
			String id, String token,
			String user) throws Exception {
		IMEI = DeviceInfo.getDeviceId(mContext);
		TOKEN = SharepreferenceUtil.getUserAccessToken(mContext);
		
		String str = "";
		if(HTTP_SWITCH == 1){
			// Removal of a child is posted to the guardian endpoint, keyed by "vo.id".
			str = HTTP_STR_IN +"json/shts/guardian_delete.ws";
		}else{
			str = HTTP_STR_OUT +"json/shts/guardian_delete.ws";
		}
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("vo.id", id);
		parameter.put("token", token);
		parameter.put("user", user);
		return HttpUtils.postRequest(str, parameter);     
	}
	/**
	 *管理小孩    共享列表
	 * @throws Exception 
	 */
	public static String getManageChildren(Context mContext, String phone, 
			String token,String user) throws Exception {

		IMEI = DeviceInfo.getDeviceId(mContext);
		TOKEN = SharepreferenceUtil.getUserAccessToken(mContext);
		String str = "";
		if(HTTP_SWITCH == 1){
			str = HTTP_STR_IN +"json/shts/guardian_list.ws";
		}else{
			str = HTTP_STR_OUT +"json/shts/guardian_list.ws";
		}
		Map<String, String> parameter = new HashMap<String, String>();
		// The list is requested by phone number under "vo.phone", not by a device id.
		parameter.put("vo.phone", phone);
		parameter.put("token", token);
		parameter.put("user", user);
		return HttpUtils.postRequest(str, parameter);     
	}
	/**
	 *小孩的详细信息
	 * @throws Exception 
	 */
	public static String getChildrenDetail(Context mContext, String id,
			String imei,String token,
			String user) throws Exception {
		// Refreshes TOKEN only; the static IMEI keeps whatever value an earlier call left in it.
		TOKEN = SharepreferenceUtil.getUserAccessToken(mContext);
		String str = "";
		if(HTTP_SWITCH == 1){
			str = HTTP_STR_IN +"json/shts/device_detail.ws";
		}else{
			str = HTTP_STR_OUT +"json/shts/device_detail.ws";
		}
		
		Map<String, String> parameter = new HashMap<String, String>();
		// Both identifiers are sent together, as "vo.id" and "vo.imei".
		parameter.put("vo.id", id);
		parameter.put("vo.imei", imei);
		parameter.put("token", token);
		parameter.put("user", user);
		return HttpUtils.postRequest(str, parameter);       
	}
	/**
	 * 查找监护人
	 * @throws Exception 
	 */
	public static String getJianhuren(Context mContext, String imei,
			String token, String user) throws Exception {
		IMEI = DeviceInfo.getDeviceId(mContext);
		TOKEN = SharepreferenceUtil.getUserAccessToken(mContext);
		String str = "";
		if(HTTP_SWITCH == 1){
			str = HTTP_STR_IN +"json/shts/guardian_search.ws";
		}else{
			str = HTTP_STR_OUT +"json/shts/guardian_search.ws";
		}
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("vo.imei", imei);
		parameter.put("token", token);
		parameter.put("user", user);
		return HttpUtils.postRequest(str, parameter);   
	}
	

	/**
	 * 获取孩子最后的GPS位置
	 */
	public static String getLastSingGps(Context mContext, String imei, String token, String user) throws Exception {
		// Fetches the latest position for the device given by the imei argument. The device id
		// read here is stored in the static but not sent.
		IMEI = DeviceInfo.getDeviceId(mContext);
		TOKEN = SharepreferenceUtil.getUserAccessToken(mContext);
		String str = "";
		if(HTTP_SWITCH == 1){
			str = HTTP_STR_IN +"json/shts/gps_getLastGps.ws";
		}else{
			str = HTTP_STR_OUT +"json/shts/gps_getLastGps.ws";
		}
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("vo.imei", imei);
		parameter.put("token", token);
		parameter.put("user", user);
		return HttpUtils.postRequest(str, parameter);   
	}
	
	/**
	 * 获取孩子选择的时间段内的数据
	 * @param mContext
	 * @param deviceImei 孩子Id
	 * @param token
	 * @param user
	 * @param uptime  ： 日期
	 * @return
	 * @throws Exception
	 */
	public static String getGpsHistory(Context mContext, String deviceImei,
			String token, String user,String currentPage,String pageSize,String uptime) throws Exception {
		IMEI = DeviceInfo.getDeviceId(mContext);
		TOKEN = SharepreferenceUtil.getUserAccessToken(mContext);
		
		String str = "";
		if(HTTP_SWITCH == 1){
			str = HTTP_STR_IN +"json/shts/gps_history.ws";
		}else{
			str = HTTP_STR_OUT +"json/shts/gps_history.ws";
		}
		// Paging fields are unprefixed while the device and date are "vo." fields. For example,
		// currentPage "2" and pageSize "20" send page=2 and pageSize=20 alongside vo.uptime.
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("vo.imei", deviceImei);
		parameter.put("token", token);
		parameter.put("page", currentPage);//分页页数
		parameter.put("user", user);
		parameter.put("pageSize", pageSize);
		parameter.put("vo.uptime", uptime);
		return HttpUtils.postRequest(str, parameter);   
	}

	/**
	 *获取安全区域分析数据
	 * @param mContext
	 * @param id
	 * @param token
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public static String getSafetyDetail(Context mContext, String id,
			String token, String user)throws Exception {
		IMEI = DeviceInfo.getDeviceId(mContext);
		TOKEN = SharepreferenceUtil.getUserAccessToken(mContext);
		String str = "";
		if(HTTP_SWITCH == 1){
			str = HTTP_STR_IN +"json/shts/safety_detail.ws";
		}else{
			str = HTTP_STR_OUT +"json/shts/safety_detail.ws";
		}
		Map<String, String> parameter = new HashMap<String, String>();
		// The argument named id is sent as "vo.imei".
		parameter.put("vo.imei", id);
		parameter.put("token", token);
		parameter.put("user", user);
		return HttpUtils.postRequest(str, parameter); 
	}
	
	/**
	 *保存安全区域分析数据
	 * @param mContext
	 * @param id
	 * @param token
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public static String getSaveSafetyDetail(Context mContext, String id,
			String token, String user,String lngStart,String latStart,String lngEnd,String latEnd,String distances)throws Exception {
		IMEI = DeviceInfo.getDeviceId(mContext);
		TOKEN = SharepreferenceUtil.getUserAccessToken(mContext);
		String str = "";
		if(HTTP_SWITCH == 1){
			str = HTTP_STR_IN +"json/shts/safety_manager.ws";
		}else{
			str = HTTP_STR_OUT +"json/shts/safety_manager.ws";
		}
		// The area is described by start and end longitude/latitude pairs plus "vo.distances". All
		// five are passed through as strings with no numeric checking or range validation here.
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("vo.imei", id);
		parameter.put("token", token);
		parameter.put("user", user);
		parameter.put("vo.lngStart", lngStart);
		parameter.put("vo.latStart", latStart);
		parameter.put("vo.lngEnd", lngEnd);
		parameter.put("vo.latEnd", latEnd);
		parameter.put("vo.distances", distances);
		return HttpUtils.postRequest(str, parameter); 
	}
	/**
	 * 管理监护人
	 * @throws Exception 
	 */
	public static String getGuardianManager(Context mContext, String token,
			String user, String gdDeviceId, String gdImei, String gdPhone,
			String gdNicename,String gdType) throws Exception {
		IMEI = DeviceInfo.getDeviceId(mContext);
		TOKEN = SharepreferenceUtil.getUserAccessToken(mContext);
		String str = "";
		if(HTTP_SWITCH == 1){
			str = HTTP_STR_IN +"json/shts/guardian_manager.ws";
		}else{
			str = HTTP_STR_OUT +"json/shts/guardian_manager.ws";
		}
		// This endpoint uses the "gd." prefix for guardian fields instead of "vo.".
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("token", token);
		parameter.put("user", user);
		parameter.put("gd.deviceId", gdDeviceId);
		parameter.put("gd.imei", gdImei);
		parameter.put("gd.phone", gdPhone);
		parameter.put("gd.nicename", gdNicename);
		parameter.put("gd.type", gdType);
		return HttpUtils.postRequest(str, parameter); 
	}
	
	/**
	 * 上传文件
	 * @param mContext
	 * @param token
	 * @param user
	 * @param userid
	 * @param type 型为Integer 表示路径名0表示随机的文件名，1表示用户id
	 * @param target
	 * @return
	 * @throws Exception
	 */
	public static String getUploadFile(Context mContext, String token,
			String user, String userid, String type,File target) throws Exception{
		IMEI = DeviceInfo.getDeviceId(mContext);
		TOKEN = SharepreferenceUtil.getUserAccessToken(mContext);
		String str = "";
		if(HTTP_SWITCH == 1){
			// The upload path has neither the "json/" prefix nor the ".ws" suffix used by the
			// other endpoints.
			str = HTTP_STR_IN +"uploadFile";
		}else{
			str = HTTP_STR_OUT +"uploadFile";
		}
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("token", token);
		parameter.put("user", user);
		parameter.put("userid", userid);
		parameter.put("type", type);
		
		// File parts travel in their own map, under the key "target", and go to the three-argument
		// postRequest overload, separate from the text fields.
		Map<String, File> parametFile = new HashMap<String, File>();
		parametFile.put("target", target);

		return HttpUtils.postRequest(str, parameter,parametFile); 
	}
	
	/**
	 * 用户修改头像-更新图标
	 * @param mContext
	 * @param token
	 * @param user
	 * @param id
	 * @param icon
	 * @return
	 * @throws Exception
	 */
	public static String getUpdateIcon(Context mContext, String token,
			String user, String id, String icon)throws Exception {
		IMEI = DeviceInfo.getDeviceId(mContext);
		TOKEN = SharepreferenceUtil.getUserAccessToken(mContext);
		String str = "";
		if(HTTP_SWITCH == 1){
			str = HTTP_STR_IN +"json/shts/device_updateIcon.ws";
		}else{
			str = HTTP_STR_OUT +"json/shts/device_updateIcon.ws";
		}
			
		// The icon value is sent as a string. Here it is a caller-supplied value and not the File
		// that getUploadFile sends.
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("token", token);
		parameter.put("user", user);
		parameter.put("vo.id", id);
		parameter.put("vo.icon", icon);
		return HttpUtils.postRequest(str, parameter);
	}
	/**
	 * 找回密码-更新用户密码
	 * @throws Exception 
	 */
	public static String getUpdatePwd(Context mContext, String token,
			String user, String phone, String code, String password) throws Exception {
		IMEI = DeviceInfo.getDeviceId(mContext);
		TOKEN = SharepreferenceUtil.getUserAccessToken(mContext);
		String str = "";
		if(HTTP_SWITCH == 1){
			str = HTTP_STR_IN +"json/shts/user_update.ws";
		}else{
			str = HTTP_STR_OUT +"json/shts/user_update.ws";
		}
		//如果是国际版，验证码默认为 888888
		if(international_version == 1){
			code = "888888";
		}
		
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("token", token);
		parameter.put("user", user);
		parameter.put("vo.phone", phone);
		parameter.put("code", code);
		parameter.put("vo.password", password);
		return HttpUtils.postRequest(str, parameter);
	}
	/**
	 *  APP和手表及路由、伴侣等设备的版本控制
	 * @param token
	 * @param user
	 * @param type  1=Android 2=iOS 3=MCU 4=SIM 5=共享路由 6=伴侣手表
	 * @return
	 * @throws Exception 
	 */
	public static String getCheckTerminalVersion(Context mContext ,String token,
			String user, String type) throws Exception {
		IMEI = DeviceInfo.getDeviceId(mContext);
		TOKEN = SharepreferenceUtil.getUserAccessToken(mContext);
		String str = "";
		if(HTTP_SWITCH == 1){
			// Like the SMS code endpoint, this path sits directly under "json/".
			str = HTTP_STR_IN +"json/checkTerminalVersion.ws";
		}else{
			str = HTTP_STR_OUT +"json/checkTerminalVersion.ws";
		}
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("token", token);
		parameter.put("user", user);
		// A single endpoint serves every terminal kind, selected only by the "vo.type" string.
		parameter.put("vo.type", type);
		return HttpUtils.postRequest(str, parameter);
	}

	  /**
	    * @Description: 获取版本号 
	    */ 
		public static String getVersion(Context context) {
		  // Starts empty so the method returns "" when the package lookup fails.
		  String version= "";
		  try {
			  PackageManager manager = context.getPackageManager();
			  PackageInfo packageInfo;
			  // Flags 0 asks for no extra package details; only versionName is read. That field
			  // can be null if the manifest declares no version name.
			  packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
			  version = packageInfo.versionName;
		   } catch (PackageManager.NameNotFoundException e) {
			 // The exception is logged and swallowed rather than rethrown, so callers see an empty
			 // string instead of an error.
			 e.printStackTrace();
		   } 
		   return version;
	   }	
}
