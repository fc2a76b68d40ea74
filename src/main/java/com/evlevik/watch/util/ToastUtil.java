/*
 * Turns error text and server status codes into toasts. Codes 5, 7, 8 and 11 also wipe the stored
 * login data through clearn and reopen LoginActivity in a new task. Codes not listed show nothing.
 */
package com.evlevik.watch.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.evlevik.watch.ui.LoginActivity;

public class ToastUtil {
	/**
	 * 根据异常类别进行Toast提示
	 * @param error
	 */
	public static void showErrorToast(Context mContext,String error) {
		// Only errors containing UnknownHostException produce a toast; a null or any other error
		// is silently ignored.
		if(error!=null&&error.contains("UnknownHostException")){
			Toast.makeText(mContext, "\ufffd\u07b7\ufffd\ufffd\ufffd\ufffd\u04f5\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT)
			.show();
		}
	}
	/**
	 * 根据状态码进行提示
	 * @param status
	 */
	public static void showToast(Context mContext,String status) {
		// status must not be null, or equals throws NullPointerException; matching is exact, so
		// "05" or " 5" shows nothing.
		if(status.equals("1")){
			Toast.makeText(mContext, "该用户名已被注册", Toast.LENGTH_LONG)
			.show();
		}else if(status.equals("2")){
			Toast.makeText(mContext, "用户名或密码错误", Toast.LENGTH_LONG)
			.show();
		}else if(status.equals("3")){
			Toast.makeText(mContext, "验证码错误", Toast.LENGTH_LONG)
			.show();
		}else if(status.equals("4")){
			Toast.makeText(mContext, "已被使用", Toast.LENGTH_LONG)
			.show();
		}else if(status.equals("5")){
			Toast.makeText(mContext, "别处登录", Toast.LENGTH_LONG)
			.show();
			// Stored login data is cleared before LoginActivity starts, so the new screen does not
			// find the old session.
			clearn(mContext);
			Intent new_intent = new Intent(mContext,LoginActivity.class);
			// NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK drops the
			// existing back stack so Back cannot return to logged-out screens.
			new_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			mContext.startActivity(new_intent);
		}else if(status.equals("6")){
			Toast.makeText(mContext, "没有权限", Toast.LENGTH_LONG)
			.show();
		}else if(status.equals("7")){
			Toast.makeText(mContext, "未登录", Toast.LENGTH_LONG)
			.show();
			clearn(mContext);
			Intent new_intent = new Intent(mContext,LoginActivity.class);
			new_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			mContext.startActivity(new_intent);
		}else if(status.equals("8")){
			Toast.makeText(mContext, "超时", Toast.LENGTH_LONG)
			.show();
			clearn(mContext);
			Intent new_intent = new Intent(mContext,LoginActivity.class);
			new_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			mContext.startActivity(new_intent);
		}else if(status.equals("9")){
			Toast.makeText(mContext, "http请求方式[GET或POST]不对", Toast.LENGTH_LONG)
			.show();
		}else if(status.equals("10")){
			Toast.makeText(mContext, "未知[参数或文件]类型", Toast.LENGTH_LONG)
			.show();
		}else if(status.equals("11")){
			Toast.makeText(mContext, "登陆失效，请重新登陆", Toast.LENGTH_LONG)
			.show();
			clearn(mContext);
			Intent new_intent = new Intent(mContext,LoginActivity.class);
			new_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			mContext.startActivity(new_intent);
		}else if(status.equals("97")){
			Toast.makeText(mContext, "非空参数为空", Toast.LENGTH_LONG)
			.show();
		}else if(status.equals("98")){
			Toast.makeText(mContext, "参数错误", Toast.LENGTH_LONG)
			.show();
		}else if(status.equals("99")){
			Toast.makeText(mContext, "暂无数据", Toast.LENGTH_LONG)
			.show();
		}else if(status.equals("100")){
			Toast.makeText(mContext, "服务器异常", Toast.LENGTH_LONG)
			.show();
		}else if(status.equals("300")){
			Toast.makeText(mContext, "主监护人不能直接解除关系", Toast.LENGTH_LONG)
			.show();
		}else if(status.equals("301")){
			Toast.makeText(mContext, "已预约", Toast.LENGTH_LONG)
			.show();
		}else if(status.equals("302")){
			Toast.makeText(mContext, "不在签到范围", Toast.LENGTH_LONG)
			.show();
		}
	}
	
	/**
	 * Passes empty strings to the token, user id and phone savers and null to saveObject; only the
	 * session-ending codes call it.
	 */
	private static void clearn(Context mContext){
		SharepreferenceUtil.saveUserAccessToken(mContext,"");
		SharepreferenceUtil.saveUserId(mContext,"");
		SharepreferenceUtil.saveUserPhone(mContext,"");
		SharepreferenceUtil.saveObject(null, mContext);
	}
}
