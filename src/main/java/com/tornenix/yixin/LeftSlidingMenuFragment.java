/*
 * Builds the slide-out navigation menu and sends the user's menu choices to the hosting activity.
 * onCreateView inflates the menu layout, sets up the image loader, routes clicks from every entry
 * to onClick, and then shows the current device's name and icon. disPlayInfo reads the saved
 * DeviceBean and shows either the remote icon or a default drawable chosen by gender. It runs on
 * view creation, on resume while the fragment is not hidden, and whenever the fragment becomes
 * visible again. onClick picks a content fragment and a title, marks that entry selected, and
 * passes both to MainActivity through switchFragment. Three profile entries open
 * ManageChildrenActivity instead.
 */
package com.tornenix.yixin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.evlevik.http.HttpUtil;
import com.evlevik.watch.bean.DeviceBean;
import com.evlevik.watch.setting.ManageChildrenActivity;
import com.evlevik.watch.util.SharepreferenceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.shouhuan.evlevik.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LeftSlidingMenuFragment extends Fragment implements
		View.OnClickListener {
	
	/**
	 * Assigned from getActivity() in onCreateView and used by initImg, disPlayInfo and the click
	 * intents, so it is null before the view exists.
	 */
	private Context mContext;
	
	/* for image display */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Filled in by initImg; null until onCreateView has run.
	 */
	protected DisplayImageOptions options;

	private View location;
	private View locationAll;
	private View safe;
	private View custody;
	private View settingBtnLayout;
	private View manage;
	
	private TextView nickNameTextView;
	private RoundedImageView headImageView;
	
	
	/**
	 * These are fields rather than locals, so both keep the last menu choice until another
	 * navigation entry overwrites them.
	 */
	Fragment newContent = null;
	String title = "";

	/**
	 * Mirrors the last onHiddenChanged value; it starts false, so the first onResume refreshes the
	 * header.
	 */
	private boolean hidden;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Initializes the shared ImageLoader singleton with a default configuration for mContext. It
	 * then builds options that use defaultImg as the placeholder while loading, for an empty URI
	 * and on failure, cache in memory and on disk, and round corners by 20 pixels. mContext must
	 * already be set.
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
	// 导航栏
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_left_fragment,
				container, false);
		// Must be assigned before initImg and disPlayInfo, because both read mContext.
		mContext = getActivity();
		initImg(R.drawable.default_men);
		
		location = view.findViewById(R.id.location);
		location.setOnClickListener(this);
		locationAll = view.findViewById(R.id.locationAll);
		locationAll.setOnClickListener(this);
		safe = view.findViewById(R.id.safe);
		safe.setOnClickListener(this);
		custody = view.findViewById(R.id.custody);
		custody.setOnClickListener(this);
		settingBtnLayout = view.findViewById(R.id.settingBtnLayout);
		settingBtnLayout.setOnClickListener(this);
		headImageView = (RoundedImageView) view.findViewById(R.id.headImageView);
		headImageView.setOnClickListener(this);
		nickNameTextView = (TextView) view.findViewById(R.id.nickNameTextView);
		nickNameTextView.setOnClickListener(this);
		manage = view.findViewById(R.id.manage);
		manage.setOnClickListener(this);
		// Has to come after the findViewById calls, since disPlayInfo writes into nickNameTextView
		// and headImageView.
		disPlayInfo();
		return view;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Stored so that onResume can skip the refresh while the menu is hidden.
		this.hidden = hidden;
		if(!hidden) {
			disPlayInfo();	
		}
	}

	
	
	@Override
	public void onResume() {
		if(!hidden) {
			disPlayInfo();
		}
		super.onResume();
	}

	/**
	 * If nothing is saved, the views keep their current content. A non-empty icon name is appended
	 * to HttpUtil.getIconUrl(), so an icon "a.png" loads the base URL followed by "a.png". With no
	 * icon, gender "0" shows default_femel, and any other value, including null, shows
	 * default_men.
	 */
	private void disPlayInfo(){
		DeviceBean bean = (DeviceBean) SharepreferenceUtil.getObject(mContext);
		if(bean != null) {
			nickNameTextView.setText(bean.getName());
			if(bean.getIcon() != null && !bean.getIcon().equals("")) {
				imageLoader.displayImage(HttpUtil.getIconUrl() + bean.getIcon(), headImageView);
			}else{
				if(bean.getGender()!= null && bean.getGender().equals("0")){
					headImageView.setImageResource(R.drawable.default_femel);
				}else{
					headImageView.setImageResource(R.drawable.default_men);
				}
			}
		}
	}

	/**
     * A simple {@link ImageLoadingListener}; load completion needs no handling.
     */
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        }
    }
	
	@Override
	public void onClick(View v) {
		// Runs for every click, before the switch: in the international build (flag 1), any map
		// fragment registered under R.id.map in the activity's fragment manager is removed.
		if(HttpUtil.international_version == 1){
			SupportMapFragment mSupportMapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.map);
			if(mSupportMapFragment != null){
				FragmentManager mFragmentManager = getFragmentManager();
				FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
				mFragmentTransaction.remove(mSupportMapFragment).commit();				
			}	
		}
		
		// The head image, manage and nickname entries only start an activity. Each of the five
		// navigation entries picks a fragment, selects only its own view and sets the title.
		switch (v.getId()) {
		case R.id.headImageView:
			Intent toChildrenInfo = new Intent(mContext,ManageChildrenActivity.class);
			mContext.startActivity(toChildrenInfo);
			break;
		case R.id.manage:
			Intent toChildrenInfo2 = new Intent(mContext,ManageChildrenActivity.class);
			mContext.startActivity(toChildrenInfo2);
			break;
		case R.id.nickNameTextView:
			Intent toChildrenInfo1 = new Intent(mContext,ManageChildrenActivity.class);
			mContext.startActivity(toChildrenInfo1);
			break;
		// Flag value 1 chooses the Google-map variant; any other value uses the plain location
		// fragment. The safe entry below makes the same choice.
		case R.id.location:
			if(HttpUtil.international_version == 1){
				newContent = new Fragment_Location_Google();
			}else {
				newContent = new Fragment_Location();
			}
			
			// After any navigation click exactly one of the five entries is selected; the profile
			// entries leave the selection unchanged.
			location.setSelected(true);
			locationAll.setSelected(false);
			safe.setSelected(false);
			custody.setSelected(false);
			settingBtnLayout.setSelected(false);
			title = getString(R.string.location);
			break;
		case R.id.locationAll:
			newContent = new Fragment_location_all();
			
			location.setSelected(false);
			locationAll.setSelected(true);
			safe.setSelected(false);
			custody.setSelected(false);
			settingBtnLayout.setSelected(false);
			title = getString(R.string.location_spirit);
			break;
		case R.id.safe:
			if(HttpUtil.international_version == 1){
				newContent = new Fragment_Safe_Google();
			}else{
				newContent = new Fragment_Safe();
			}
			
			location.setSelected(false);
			locationAll.setSelected(false);
			safe.setSelected(true);
			custody.setSelected(false);
			settingBtnLayout.setSelected(false);
			title = getString(R.string.safe);
			break;
		case R.id.custody:
			newContent = new Fragment_jibuqi();
			
			location.setSelected(false);
			locationAll.setSelected(false);
			safe.setSelected(false);
			custody.setSelected(true);
			settingBtnLayout.setSelected(false);
			title = getString(R.string.ui_jibuqi);
			break;
		case R.id.settingBtnLayout:
			newContent = new Fragment_setting();
			
			location.setSelected(false);
			locationAll.setSelected(false);
			safe.setSelected(false);
			custody.setSelected(false);
			settingBtnLayout.setSelected(true);
			title = getString(R.string.setting);
			break;
		default:
			break;

		}
		// null only while no navigation entry has been chosen since this fragment was created.
		if (newContent != null) {
			switchFragment(newContent, title);
		}
	}

	/**
	 * Does nothing once the fragment is detached (getActivity() returns null). Otherwise the cast
	 * requires the host to be MainActivity, and any other host throws ClassCastException.
	 */
	private void switchFragment(Fragment fragment, String title) {
		if (getActivity() == null) {
			return;
		}
		MainActivity mMainActivity = (MainActivity) getActivity();
		mMainActivity.switchContent(fragment, title);
	}
}
