/*
 * Runs the app's main screen inside a sliding-menu activity. onCreate builds the menu and the
 * first location fragment, then binds the title bar. It also shows any push-notification text from
 * the launching intent, loads the device icon into the title image and checks for an app update.
 * LeftSlidingMenuFragment calls switchContent, which swaps the content frame, records the new
 * fragment, changes which title-bar controls are visible and closes the menu. The title icon is
 * redrawn from the saved DeviceBean or from ChangeChildrenActivity.bean, depending on static
 * refresh flags that onResume reads. HttpUtil.international_version chooses between the Google-map
 * fragments (1) and the plain ones (0).
 */
package com.tornenix.yixin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.android.gms.maps.SupportMapFragment;
import com.evlevik.http.HttpUtil;
import com.evlevik.watch.bean.CheckUpdateInfoBean;
import com.evlevik.watch.bean.DeviceBean;
import com.evlevik.watch.bean.ManageChildSingBean;
import com.evlevik.watch.setting.ChangeChildrenActivity;
import com.evlevik.watch.setting.ManageChildrenActivity;
import com.evlevik.watch.util.DialogManager;
import com.evlevik.watch.util.MyDialog;
import com.evlevik.watch.util.SharepreferenceUtil;
import com.evlevik.watch.util.ShowDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.shouhuan.evlevik.R;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class MainActivity extends SlidingFragmentActivity implements
		OnClickListener {

	/* for image display */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Reuses the nested listener class of the menu fragment.
	 */
	protected ImageLoadingListener animateFirstListener = new LeftSlidingMenuFragment.AnimateFirstDisplayListener();
	protected DisplayImageOptions options;
	
	private TextView ivTitleName;
	private Fragment mContent;
	protected SlidingMenu mSlidingMenu;
	private Context mContext;
	private ImageButton ivTitleBtnLeft;
	private RoundedImageView title_img;
	private RelativeLayout title_img_layout;
	private Button clearn_safe_but;
	/**
	 * Holds the update dialog from DialogManager when initDataVersion decided to show one.
	 */
	private MyDialog checkVersionDialog;
	private MyDialog myDialog;
	
	/**
	 * These references point at the live location and safe fragments; they are set by
	 * initSlidingMenu and switchContent and read by onClick. mFragment_Safe stays null until a
	 * Fragment_Safe has been passed to switchContent.
	 */
	private Fragment_Location mFragment_Location;
	private Fragment_Location_Google mFragment_Location_google;
	private Fragment_Safe mFragment_Safe;

	/**
	 * Two sources are checked in order. If ChangeChildrenActivity left a bean and set
	 * NEED_REFRESH, the icon comes from that bean's device. Otherwise, if ManageChildrenActivity
	 * set NEED_REFRESH_CHILED, the icon comes from the saved DeviceBean and the flag is cleared,
	 * so that reload happens once. An icon that is empty or the literal "null" falls back to the
	 * gender default.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// update title icon when back from child activity
		ManageChildSingBean singBean = ChangeChildrenActivity.bean;
		if(singBean != null && ChangeChildrenActivity.NEED_REFRESH){
			DeviceBean bean = singBean.getDevice();
			if(bean != null){
				String	str = bean.getIcon();
				if(str != null && !str.equals("") && !str.equals("null")){
					imageLoader.displayImage(HttpUtil.getIconUrl()+str, title_img);
				}else{
					if(bean.getGender() != null && bean.getGender().equals("0")){
						title_img.setImageResource(R.drawable.default_femel);
					}else{
						title_img.setImageResource(R.drawable.default_men);
					}
				}
			}
			
		} else if(ManageChildrenActivity.NEED_REFRESH_CHILED) {
			DeviceBean device = (DeviceBean) SharepreferenceUtil.getObject(mContext);
			if(device != null){
				String	str = device.getIcon();
				if( str != null && !str.equals("") && !str.equals("null")){
					imageLoader.displayImage(HttpUtil.getIconUrl()+str, title_img);
				}else{
					if(device.getGender()!= null && device.getGender().equals("0")){
						title_img.setImageResource(R.drawable.default_femel);
					}else{
						title_img.setImageResource(R.drawable.default_men);
					}
				}
			}
			ManageChildrenActivity.NEED_REFRESH_CHILED = false;
		}
		
		// When the menu is already open on resume, showMenu is called again with animation.
		if(mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showMenu(true);
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView because it sets the behind view and configures the
		// sliding menu; it does not use mContext. initView must precede initData, which writes
		// into title_img.
		initSlidingMenu();
		mContext = this;
		setContentView(R.layout.activity_main);
		initView();
		initData();
		initDataVersion();
	}
	
	/**
	 * Any extras on the launching intent are read as a push notification, and the JPush title and
	 * alert text are shown in a one-button dialog. initImg initializes the shared ImageLoader,
	 * which has to happen before displayImage is called below.
	 */
	private void initData(){
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String content = bundle.getString(JPushInterface.EXTRA_ALERT);
			getDelInfoDialog(title,content);
		}
		initImg(R.drawable.default_men);
		DeviceBean bean = (DeviceBean) SharepreferenceUtil.getObject(mContext);
		if(bean != null){
			String	str = bean.getIcon();
			if(str != null && !str.equals("") && !str.equals("null")){
				imageLoader.displayImage(HttpUtil.getIconUrl()+str, title_img);
			}else{
				if(bean.getGender() != null && bean.getGender().equals("0")){
					title_img.setImageResource(R.drawable.default_femel);
				}else{
					title_img.setImageResource(R.drawable.default_men);
				}
			}
		}
	}
	
	/**
	 * Requires a cached CheckUpdateInfoBean with a non-empty version. mustUpdate "1" shows the
	 * update dialog whatever the version; any other value shows it only when isUpDate finds the
	 * server version newer than the installed one.
	 */
	private void initDataVersion(){
		CheckUpdateInfoBean mBean = CheckUpdateInfoBean.getStaticBean();
		if(mBean != null && mBean.getVersion() != null && !mBean.getVersion().equals("")) {
			if(mBean.getMustUpdate().equals("1")){
				/*
				 * check强制更新为1标识强制更新，其他标识不强制更新
				 */
				checkVersionDialog = DialogManager.getInstance().checkVersionDialog(mContext, mBean.getShowTitle(), mBean.getShowContent(), mBean.getDownloadUrl());
			}else {
				if(isUpDate(mBean.getVersion())){
					checkVersionDialog = DialogManager.getInstance().checkVersionDialog(mContext, mBean.getShowTitle(), mBean.getShowContent(), mBean.getDownloadUrl());
				}
			}
		}
	}
	
	/*
	 * 比较版本号
	 */
	
	private boolean isUpDate(String version) {
		// The dot-separated parts are compared in order (the third only when the first two are
		// equal), and only when both versions have the same number of parts; otherwise false.
		boolean isNewer = false;
		String[] mVersion = version.split("\\.");
		String[] nowVersion = HttpUtil.getVersion(mContext)
				.split("\\.");
		// Example: server 2.3.1 against installed 2.3.0 has three parts on each side; 2 equals 2
		// and 3 equals 3, and 1 > 0, so the result is true. Server 2.4 against installed 2.3.9 has
		// different part counts, so the result is false.
		if (nowVersion.length == mVersion.length) {
			if (Integer.valueOf(mVersion[0]) > Integer.valueOf(nowVersion[0])) {
				// 证明大版本已经更新,需要提示用户更新
				isNewer = true;
			} else if (Integer.valueOf(mVersion[0]).equals(Integer
					.valueOf(nowVersion[0]))) {
				if (Integer.valueOf(mVersion[1]) > Integer.valueOf(nowVersion[1])) {
					// 证明中等版本不一致，比手机中的中等版本更新,需要提示更新
					isNewer = true;
				} else if (Integer.valueOf(mVersion[1]).equals(Integer
						.valueOf(nowVersion[1]))) {
					// 中等版本一致，小版本更新才提示更新
					isNewer = mVersion.length > 2 && Integer.valueOf(mVersion[2]) > Integer.valueOf(nowVersion[2]);
				} else if (Integer.valueOf(mVersion[1]) < Integer
						.valueOf(nowVersion[1])) {
					// 服务器中返回的中等版本老，不需要提示用户更新
				}
			} else if (Integer.valueOf(mVersion[0]) < Integer
					.valueOf(nowVersion[0])) {
				// 证明大版本过于老旧，不需要提示更新
			}
		}
		return isNewer;
	}
	
	/**
	 * Same setup as the menu fragment's initImg; both call init on the single ImageLoader
	 * instance.
	 */
	protected void initImg(int defaultImg) {
		/*
		 * init for image display
		 */
		this.imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		this.options = new DisplayImageOptions.Builder()
				/* set default icon when no icon */
				.showStubImage(defaultImg)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();	
	}
	
	public String getStringById(int id){
		return this.getResources().getString(id);
	}
	
	/**
	 * Builds a new listener on each call; it closes myDialog only when that dialog exists and is
	 * showing.
	 */
	public OnClickListener getOnDelInfoListener(){
		
		OnClickListener mOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myDialog != null && myDialog.isShowing()){
					myDialog.dismiss();
				}
			}
		};
		return mOnClickListener;
	}
	
	/**
	 * initData passes the notification title as message and the alert text as extras, and does not
	 * keep the returned dialog.
	 */
	public MyDialog getDelInfoDialog(String message,String extras) {
		return ShowDialog.getInstance().publicOnlyDialog(mContext, message, extras, getStringById(R.string.com_button_confirm));
	}

	private void initView() {
		ivTitleBtnLeft = (ImageButton) this.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnLeft.setOnClickListener(this);
		
		title_img_layout = (RelativeLayout) this.findViewById(R.id.title_img_layout);
		title_img_layout.setVisibility(View.VISIBLE);;
		title_img = (RoundedImageView) this.findViewById(R.id.title_img);
		title_img.setOnClickListener(this);
		
		ivTitleName = (TextView) this.findViewById(R.id.ivTitleName);
		// The starting title matches the location fragment that initSlidingMenu puts into
		// content_frame.
		ivTitleName.setText(getString(R.string.location));
		
		clearn_safe_but = (Button) this.findViewById(R.id.clearn_safe_but);
		clearn_safe_but.setOnClickListener(this);
	}

	/**
	 * The starting content is a location fragment, Google or plain depending on the version flag,
	 * and it is stored so that title_img clicks can read its imei. The menu fragment then goes
	 * into the behind view, and the menu is set to open from the left with a margin touch area,
	 * shadow and fade.
	 */
	private void initSlidingMenu() {
		if(HttpUtil.international_version == 1){
			// Removes any map fragment already registered under R.id.map before the new location
			// fragment is placed.
			SupportMapFragment mSupportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
			if(mSupportMapFragment != null) {
				getSupportFragmentManager().beginTransaction().remove(mSupportMapFragment).commit();
			}
			mContent = new Fragment_Location_Google();
			if(mContent instanceof Fragment_Location_Google) {
				mFragment_Location_google = (Fragment_Location_Google) mContent;
			}
			
		}else {
			mContent = new Fragment_Location();
			if(mContent instanceof Fragment_Location) {
				mFragment_Location = (Fragment_Location) mContent;
			}
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mContent).commit();
		// set the Behind View
		setBehindContentView(R.layout.main_left_layout);
		FragmentTransaction mFragementTransaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment mFrag;
			mFrag = new LeftSlidingMenuFragment();
		mFragementTransaction.replace(R.id.main_left_fragment, mFrag);
		mFragementTransaction.commit();

		// customize the SlidingMenu
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setFadeEnabled(true);
		mSlidingMenu.setBehindScrollScale(0.0f);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Width in pixels from the default display; 1080 pixels gives a 540-pixel menu.
		@SuppressWarnings("deprecation")
		int width = wm.getDefaultDisplay().getWidth();
		/* menu takes half of the screen width */
		mSlidingMenu.setBehindWidth(width / 2);
	}

	@Override
	public void onClick(View v) {
		// clearn_safe_but calls commintSafePlace on the stored safe fragment. title_img opens
		// ChangeChildrenActivity with an "imei" extra from whichever location fragment matches the
		// version flag; when that fragment is null, no extra is added.
		switch (v.getId()) {
		case R.id.clearn_safe_but:
			mFragment_Safe.commintSafePlace();
			break;
		case R.id.ivTitleBtnLeft:
			mSlidingMenu.showMenu(true);
			break;
		case R.id.title_img:
			Intent toChangeChildrenActivity = new Intent(mContext,ChangeChildrenActivity.class);
			if( mFragment_Location != null && HttpUtil.international_version == 0){
				toChangeChildrenActivity.putExtra("imei", mFragment_Location.getChangeImei());
			}
	        
	        if( mFragment_Location_google != null && HttpUtil.international_version == 1){
				toChangeChildrenActivity.putExtra("imei", mFragment_Location_google.getChangeImei());
			}
	        mContext.startActivity(toChangeChildrenActivity);
			
	        break;
		default:
			break;
		}
	}
	
	/**
	 * Clearing the static bean also makes onResume's first branch skip until
	 * ChangeChildrenActivity sets it again. The icon is then reloaded from the saved DeviceBean,
	 * using the same empty, "null" and gender fallbacks as onResume.
	 */
	private void reFreshRightImage(){
		
		// 当切换时将返回设备列表页面重置为通过点击头像进入
		ChangeChildrenActivity.bean = null;
		
		// 根据是不是Fragment_Location进行切换标题的图标
		DeviceBean device = (DeviceBean) SharepreferenceUtil.getObject(mContext);
		if(device != null){
			String	str = device.getIcon();
			if( str != null && !str.equals("") && !str.equals("null")){
				imageLoader.displayImage(HttpUtil.getIconUrl()+str, title_img);
			}else{
				if(device.getGender() != null && device.getGender().equals("0")){
					title_img.setImageResource(R.drawable.default_femel);
				}else{
					title_img.setImageResource(R.drawable.default_men);
				}
			}
		}
		
	}
	
	/**
	 * Called by the menu fragment, usually with a new fragment instance. A location fragment that
	 * matches the version flag shows the title image, becomes the stored instance and refreshes
	 * the icon. A Fragment_Safe hides the title image and is stored for clearn_safe_but. Anything
	 * else hides both controls.
	 */
	public void switchContent(Fragment fragment, String title) {
		if(fragment instanceof Fragment_Location && HttpUtil.international_version == 0) {
			title_img_layout.setVisibility(View.VISIBLE);
			clearn_safe_but.setVisibility(View.GONE);
			mFragment_Location = (Fragment_Location) fragment;
			reFreshRightImage();
		}else if(fragment instanceof Fragment_Location_Google && HttpUtil.international_version == 1) {
			title_img_layout.setVisibility(View.VISIBLE);
			clearn_safe_but.setVisibility(View.GONE);
			mFragment_Location_google = (Fragment_Location_Google) fragment;
			reFreshRightImage();
		}else if(fragment instanceof Fragment_Safe) {
			clearn_safe_but.setVisibility(View.GONE);
			title_img_layout.setVisibility(View.GONE);
			
			mFragment_Safe = (Fragment_Safe) fragment;
		}else{
			title_img_layout.setVisibility(View.GONE);
			clearn_safe_but.setVisibility(View.GONE);
		}
		
		ivTitleName.setText(title);
		mContent = fragment;
		// replace removes whatever fragment was in content_frame. showContent then closes the
		// sliding menu so the new fragment is visible.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
		getSlidingMenu().showContent();
	}

}
