/*
 * Lists the children's watches bound to the logged-in user and lets the user add, delete, edit or
 * select one, or change its avatar. Each server call runs on its own worker thread. That thread
 * posts a Message with a result code to mHandler, which dismisses the waiting dialog held in
 * mDialog and, on status "0", usually reloads the list by starting getManageChildren again. Shared
 * fields tie the steps together: hBean holds the last good list, imei_bean the selected device,
 * and deleteId and imgPosition the row that a pending delete or avatar upload applies to. An
 * avatar change runs through the picker dialog, then the activity results for capture, crop and
 * upload, then two server requests in order.
 */
package com.evlevik.watch.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornenix.yixin.LeftSlidingMenuFragment;
import com.evlevik.http.HttpUtil;
import com.evlevik.watch.bean.BaseBean;
import com.evlevik.watch.bean.DeviceBean;
import com.evlevik.watch.bean.ManageChildBean;
import com.evlevik.watch.bean.ManageChildSingBean;
import com.evlevik.watch.json.JsonUtil;
import com.evlevik.watch.ui.EntryDeviceInsideActivity;
import com.evlevik.watch.util.DialogUtil;
import com.evlevik.watch.util.ImageUtils;
import com.evlevik.watch.util.MyDialog;
import com.evlevik.watch.util.SharepreferenceUtil;
import com.evlevik.watch.util.ShowDialog;
import com.evlevik.watch.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.shouhuan.evlevik.R;

import java.io.File;

public class ManageChildrenActivity extends Activity implements OnClickListener, OnItemClickListener {
	Button back, rightBtn;
	ListView listView;
	TextView tv;
	private Dialog mDialog;
	private ManageChildBean hBean = null;
	private BaseBean baseBean = null;
	/**
	 * Message codes for mHandler. ERROR covers any exception thrown in a worker thread, LIST2 a
	 * delete reply, LIST a list reply, and SEND_IMG and UPDATE_IMG the two avatar steps. EDIT and
	 * JIANHU are also used as request codes for child activities.
	 */
	private static final int ERROR=100;
	private static final int LIST2=101;
	private static final int LIST=102;
	private static final int EDIT=105;
	private static final int JIANHU=106;
	private static final int SEND_IMG=103;
	private static final int UPDATE_IMG=104;
	/**
	 * Request code checked in onActivityResult. It equals UPDATE_PERSION_MSG, so a result from
	 * EntryDeviceInsideActivity takes this branch and reloads the list.
	 */
	public static final int REFRESH = 5005;
	/**
	 * Set to true each time a row is selected; no code in this class reads or clears it.
	 */
	public static boolean NEED_REFRESH_CHILED=false;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	protected ImageLoadingListener animateFirstListener = new LeftSlidingMenuFragment.AnimateFirstDisplayListener();
	private MyAdapter adapter;
	
	/**
	 * Row index whose avatar is being changed. It is -1 until an avatar is tapped, and
	 * sendUpdateImg reads it to find the device id.
	 */
	private int imgPosition=-1;
	/**
	 * Id of the row chosen for deletion. The delete icon sets it, and the confirm button reads it.
	 */
	private String deleteId="";
	private MyDialog myDialog ;
	/**
	 * Currently selected device. It is loaded from preferences at start and replaced on row click,
	 * and getView compares its IMEI with each row to mark the selection.
	 */
	private DeviceBean imei_bean;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_children_layout);
		mContext=this;
		TextView ivTitleName=(TextView)findViewById(R.id.ivTitleName);
		ivTitleName.setText(getString(R.string.code_manage));
		
		Button title_back_but=(Button)findViewById(R.id.title_back_but);
		title_back_but.setVisibility(View.VISIBLE);
		title_back_but.setOnClickListener(this);
		
		Button clearn_safe_but=(Button)findViewById(R.id.clearn_safe_but);
		clearn_safe_but.setVisibility(View.VISIBLE);
		clearn_safe_but.setText(getString(R.string.code_add));
		clearn_safe_but.setOnClickListener(this);
		// Read before the list loads, because getView and setSwitchClick compare rows against it.
		imei_bean=(DeviceBean)SharepreferenceUtil.getObject(mContext);
		listView = (ListView) findViewById(R.id.ListView);
		// The waiting dialog is created before the request thread starts, so the LIST reply has a
		// dialog to dismiss.
		mDialog=DialogUtil.getWatting(mContext);
		getManageChildren().start();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private  Context mContext;
	/**
	 * Deletes without the confirmation dialog; getOnDelInfoListener takes the same path after
	 * confirmation.
	 */
	public void deleteItem1(String id){
		mDialog=DialogUtil.getWatting(mContext);
		getDeleteChildren(id).start();
	}
	
	
	/**
	 * Sends the delete request off the main thread and posts LIST2 with the parsed reply, or ERROR
	 * with the exception.
	 */
	public Thread getDeleteChildren(final String id ) {
		return new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				String token = SharepreferenceUtil
						.getUserAccessToken(mContext);
				String user = SharepreferenceUtil.getUserPhone(mContext);
				try {
					String json = HttpUtil.getDeleteChildren(mContext,id,token,user);
					System.out.println("json:" + json);
					BaseBean bean = JsonUtil.BaseJson(json);
					msg.what = LIST2;
					msg.obj = bean;
					mHandler.sendMessage(msg);
				}catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			}
		};
	}
	
	/**
	 * Loads the bound children for the stored phone number, which is passed twice, as the query
	 * and as the user. Posts LIST with the parsed bean, or ERROR.
	 */
	public Thread getManageChildren() {
		return new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				String token = SharepreferenceUtil
						.getUserAccessToken(mContext);
				String user = SharepreferenceUtil.getUserPhone(mContext);
				String phone = SharepreferenceUtil.getUserPhone(mContext);
				try {
					String json = HttpUtil.getManageChildren(mContext, phone,token,user);
					System.out.println("json:" + json);
					ManageChildBean bean = JsonUtil.ManageChildBeanJson(json);
					msg.what = LIST;
					msg.obj = bean;
					mHandler.sendMessage(msg);
				}catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			}
		};
	}
	

	protected void onListItemClick(ListView l, View v, int position, long id) {
	}

	/**
	 * Builds the confirm/cancel dialog with only a confirm listener. The caller stores the result
	 * in myDialog so that listener can dismiss it.
	 */
	public MyDialog getDelInfoDialog() {
		return ShowDialog.getInstance().publicDialog(mContext,
				getStringById(R.string.delete_request),
				getStringById(R.string.delete_really),
				getStringById(R.string.com_button_confirm),
				getStringById(R.string.com_button_cancel),
				getOnDelInfoListener());
	}

	public String getStringById(int resId) {
		return this.getResources().getString(resId);
	}

	public OnClickListener getOnDelInfoListener() {
		OnClickListener mOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses the confirmation first, then shows a waiting dialog and deletes the
				// row whose id was stored in deleteId.
				if (myDialog != null && myDialog.isShowing()) {
					myDialog.dismiss();
				}
				mDialog=DialogUtil.getWatting(mContext);
				getDeleteChildren(deleteId).start();
			}
		};
		return mOnClickListener;
	}

	public MyDialog getDeleteDialog() {
		return ShowDialog.getInstance().waitingDialog(mContext,
				getStringById(R.string.delete_request),
				getStringById(R.string.delete_request_waite), false);
	}

	/**
	 * Created on the main thread, so every handleMessage call runs there and may touch views even
	 * though the replies come from worker threads.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
		
			case LIST2:
				if(mDialog!=null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				baseBean = (BaseBean) msg.obj;
				if(baseBean != null){
					// Status "0" means success; any other status is shown as is in a toast.
					if(baseBean.getStatus().equals("0")){
						Toast.makeText(mContext, getString(R.string.delete_ok), Toast.LENGTH_SHORT).show();
						// A fresh waiting dialog is needed because the previous one was just
						// dismissed; the reload then replaces the list.
						mDialog=DialogUtil.getWatting(ManageChildrenActivity.this);
						getManageChildren().start();//刷新列表
					}  else{
						ToastUtil.showToast(mContext, baseBean.getStatus());
					}
				}
				break;	
			// Failures only close the waiting dialog; the exception carried in msg.obj is not
			// shown.
			case ERROR:
				if(mDialog!=null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
				break;
			case LIST:
				if(mDialog!=null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				
				hBean = (ManageChildBean) msg.obj;
				if (hBean != null) {
					if (hBean.getStatus().equals("0")) {
						 // A new adapter is built for each good reply, which also re-initializes
						 // the image loader through initImg.
						 adapter =new MyAdapter(mContext, hBean);
						 listView.setAdapter(adapter);
						 listView.setOnItemClickListener(ManageChildrenActivity.this);
						 // Recomputes the stored switch flag against the new list, since the
						 // selected device's row may have changed.
						 setSwitchClick();
					} else {
						// On a bad status the previous list, if there is one, stays and is
						// redrawn.
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
						
					ToastUtil.showToast(mContext, hBean.getStatus());
					}
				}
				break;
				
			// First step of an avatar change. The file is uploaded, and the returned expand1 value
			// is passed to the second step. The waiting dialog deliberately stays open until
			// UPDATE_IMG or ERROR arrives, or the upload fails with a non-zero status.
			case SEND_IMG://上传手表头像
				
				baseBean = (BaseBean) msg.obj;
				if (baseBean != null) {
					if( baseBean.getStatus().equals("0")){
						sendUpdateImg(baseBean.getExpand1()).start();
					}else{
						// mDialog was set in onActivityResult just before the upload started, so
						// it is dismissed directly here.
						mDialog.dismiss();
						ToastUtil.showToast(mContext, baseBean.getStatus());
					}
				}
				break;
				
		//上传头像
			case UPDATE_IMG:
				if(mDialog!=null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
				// Reply to the second avatar step. On status "0" the list is reloaded so the new
				// icon is shown.
				baseBean = (BaseBean) msg.obj;
				if (baseBean != null) {
					if( baseBean.getStatus().equals("0")){
						Toast.makeText(mContext, "上传成功", Toast.LENGTH_LONG).show();
						mDialog=DialogUtil.getWatting(mContext);
						getManageChildren().start();//刷新列表
					}else{
						ToastUtil.showToast(mContext, baseBean.getStatus());
					}
				}
				break;
			
			}
		}

	};

	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.title_back_but){
			finish();
		}else if(v.getId()==R.id.clearn_safe_but){
			//添加
			if(hBean!=null&&hBean.getList()!=null&&hBean.getList().size()>=4){
				// Adding is blocked once the loaded list holds four or more entries; for example,
				// a size of 4 shows this toast. If no list has loaded yet, the add screen opens.
				Toast.makeText(mContext, "最多只能监护4个小孩", Toast.LENGTH_LONG).show();
			}else{
				// Its result comes back with UPDATE_PERSION_MSG, which onActivityResult handles in
				// the REFRESH branch.
				Intent intent=new Intent (mContext,EntryDeviceInsideActivity.class);
				((Activity)mContext).startActivityForResult(intent, UPDATE_PERSION_MSG);
			}
			
		}
	}
	
	/**
	 * Tapping a row's avatar opens the picker and records the row index. The picker does not
	 * block, so imgPosition is set before any picked image comes back.
	 */
	public void setImageChoose(ImageView img,final int position){
		img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showImagePickDialog();
				imgPosition=position;
			}
		});
		
	}
	
	/**
	 * Shows the rows of one ManageChildBean. getCount reads its list size, so the bean's list must
	 * be non-null.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		ManageChildBean bean;
		public MyAdapter(Context context,ManageChildBean bean) {
			this.mInflater = LayoutInflater.from(context);
			this.bean=bean;
			initImg(R.drawable.default_men);
		}

		@Override
		public int getCount() {
			return bean.getList().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		
		/**
		 * Initializes the shared ImageLoader with a default configuration. It also builds options
		 * with a stub, empty-URI and failure image, memory and disc caching, and a corner radius
		 * of 20.
		 */
		protected void initImg(final int defaultImg){
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
			options = new DisplayImageOptions.Builder()
					.showStubImage(defaultImg)
					.showImageForEmptyUri(defaultImg)
					.showImageOnFail(defaultImg)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(20))
					.build();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// Listeners are bound again on every call because a recycled view may have belonged to
			// another row.
			final ManageChildSingBean pojo=bean.getList().get(position);
			ViewHolder holder = null; 
			// Child views are looked up once and cached in a ViewHolder tag; recycled views reuse
			// them.
			if (convertView == null) {
				holder = new ViewHolder();  
				convertView=mInflater.inflate(R.layout.manage_list_item, null);
				holder.delete_image= (ImageView) convertView.findViewById(R.id.delete_image);//删除按钮
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.age = (TextView) convertView.findViewById(R.id.age);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.info = (TextView) convertView.findViewById(R.id.info);
				holder.jianhuren_layout= (LinearLayout) convertView.findViewById(R.id.jianhuren_layout);
				holder.bianji_layout= (LinearLayout) convertView.findViewById(R.id.bianji_layout);
				holder.type_txt= (TextView) convertView.findViewById(R.id.type_txt);
				holder.type_bg_img= (ImageView) convertView.findViewById(R.id.type_bg_img);
				holder.choose_img= (ImageView) convertView.findViewById(R.id.choose_img);
				holder.outside_layout= (LinearLayout) convertView.findViewById(R.id.outside_layout);
				holder.edit= (TextView) convertView.findViewById(R.id.edit);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
	
			holder.title.setText(pojo.getDevice().getName());
			holder.info.setText(pojo.getDevice().getPhone());
			holder.age.setText(pojo.getDevice().getAge()+getString(R.string.code_age));
			holder.delete_image.setTag(pojo.getId());
			// This second tag replaces the id set just before it, so the click handler gets the
			// whole item and reads the id from it.
			holder.delete_image.setTag(pojo);
			holder.delete_image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ManageChildSingBean  pojo2=(ManageChildSingBean) v.getTag();
					deleteId=pojo2.getId();
					// Stores the dialog so the confirm listener can dismiss it before deleting.
					myDialog=getDelInfoDialog();
				}
			});
			
			holder.jianhuren_layout.setTag(pojo);
			holder.jianhuren_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
                    if(pojo.getType().equals("1")){
                    	
                    }else{

                    }

                    // Passes the device and its binding type. The result comes back with JIANHU,
                    // which has no branch in onActivityResult.
                    Intent intent=new Intent (mContext,JianHuSettingActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("Device", ((ManageChildSingBean)(v.getTag())).getDevice());
                    bundle.putString("type", ((ManageChildSingBean)(v.getTag())).getType());
                    intent.putExtras(bundle);
                    ((Activity) mContext).startActivityForResult(intent,JIANHU);

				}
			});
			
			holder.bianji_layout.setTag(pojo);
			holder.bianji_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes the device and its binding type; the result comes back with EDIT,
					// which reloads the list.
					Intent intent=new Intent (mContext,EditChildActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("Device",  ((ManageChildSingBean)(v.getTag())).getDevice());
					bundle.putString("type",  ((ManageChildSingBean)(v.getTag())).getType());
					intent.putExtras(bundle);
					((Activity) mContext).startActivityForResult(intent,EDIT);
					
				}
			});
			
			setImageChoose(holder.img, position);
			
			// Type "1" rows get the main-binding label, its tag background and the edit caption.
			// All other types get the secondary label, its background and the scan caption.
			if(pojo.getType().equals("1")){
				holder.type_txt.setText(getString(R.string.code_mainbinding));
				holder.type_bg_img.setBackgroundResource(R.drawable.biaoqian);
				holder.edit.setText(getString(R.string.ui_edit));
			}else{
				holder.type_txt.setText(getString(R.string.code_fubingding));
				holder.type_bg_img.setBackgroundResource(R.drawable.fu_bang_ding_bg);
				holder.edit.setText(getString(R.string.code_scan));
			}
			
			// A non-empty icon name is loaded from the server icon URL. Otherwise gender "1" gets
			// the male default, and anything else, including null, gets the female default.
			if(pojo.getDevice().getIcon()!=null&&!pojo.getDevice().getIcon().equals("")){
				imageLoader.displayImage(HttpUtil.getIconUrl() + pojo.getDevice().getIcon(), holder.img);	
			}else{//默认图
					if(pojo.getDevice().getGender()!=null && pojo.getDevice().getGender().equals("1")){
						holder.img.setImageResource(R.drawable.default_men);
					}else{
						holder.img.setImageResource(R.drawable.default_femel);
					}
			}
			// With no selected IMEI, no row is marked. Otherwise only the row whose IMEI matches
			// is highlighted, and the selected device is saved again.
			if(imei_bean==null ||imei_bean.getImei()==null||imei_bean.getImei().equals("")){
				holder.choose_img.setVisibility(View.INVISIBLE);
				holder.outside_layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			}else{
				if(imei_bean.getImei().equals(pojo.getImei())){
					holder.choose_img.setVisibility(View.VISIBLE);
					holder.outside_layout.setBackgroundResource(R.drawable.line_bg);
					SharepreferenceUtil.saveObject(imei_bean, mContext);
				}else{
					holder.choose_img.setVisibility(View.INVISIBLE);
					holder.outside_layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				}
			}
			return convertView;
		}
	}
	
	/**
	 * Cached child views of one list row, stored as the row's tag.
	 */
	public final class ViewHolder {
		public ImageView img,delete_image;
		public TextView title, info,age;
		public TextView type_txt,edit;
		public LinearLayout bianji_layout,jianhuren_layout;
		private ImageView choose_img,type_bg_img;
		private LinearLayout outside_layout;
	}

	/**
	 * 获得EntryDeviceInsideActivity 绑定成功后返回该界面的请求码
	 */
	private static final int UPDATE_PERSION_MSG = 5005;

	/**
	 * Choice 0 opens the camera and choice 1 the local gallery through ImageUtils; their results
	 * arrive in onActivityResult.
	 */
	public void showImagePickDialog() {
		String title = "选择图片";
		String[] choices = { "拍照", "从手机中选择" };
		new AlertDialog.Builder(this).setTitle(title).setItems(choices, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0: // 拍照
					ImageUtils.openCameraImage((Activity) mContext);
					break;
				case 1: // 本地选择
					ImageUtils.openLocalImage((Activity) mContext);
					break;
				default:
					break;
				}
			}
		})
		.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		}).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Selects the tapped row's device and saves it, then redraws so the highlight moves and
		// updates the switch flag. Rows exist only after a good LIST reply has set hBean.
		imei_bean=hBean.getList().get(position).getDevice();
		SharepreferenceUtil.saveObject(imei_bean, mContext);
		NEED_REFRESH_CHILED=true;
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		setSwitchClick();
	}
	
	
	//设置根据主绑定之来判断是否能点右边的开关
		private void setSwitchClick(){
			// Writes "true" to MaindOfClick only if the selected device matches a type "1" row by
			// IMEI, stopping at the first match; otherwise it writes "false".
			for (ManageChildSingBean pojo : hBean.getList()) {
				if(pojo.getType().equals("1") && imei_bean!=null && imei_bean.getImei()!=null && imei_bean.getImei().equals(pojo.getImei())){
					SharepreferenceUtil.put("MaindOfClick", "true", mContext);
					return;
				}
			}
			SharepreferenceUtil.put("MaindOfClick", "false", mContext);
		}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		  // Cancelled results are ignored for every request code.
		  if(resultCode!=RESULT_CANCELED){
     	     switch (requestCode) {
     		// For 5001 the image at ImageUtils.imageUriFromCamera is sent to cropping; for 5002
     		// the URI returned in data is.
     		case 5001:
     			if (ImageUtils.imageUriFromCamera != null) {
     				ImageUtils.cropImage(this,ImageUtils.imageUriFromCamera);
     			}
     			break;

     		case 5002:
     			if (data != null && data.getData() != null) {
     				ImageUtils.cropImage(this, data.getData());
     			}
     			break;

     		case 5003:
     			// For 5003 the cropped image is resolved to a file and uploaded. The waiting
     			// dialog made here is closed only by a SEND_IMG failure, UPDATE_IMG or ERROR.
     			if(ImageUtils.cropImageUri != null) {
     				Uri url=ImageUtils.cropImageUri;
     				mDialog=DialogUtil.getWatting(mContext, false);
     				sendImage(getUrlFile(url)).start();
     				
     			}
     			break;

     		// Edit and scan results both reload the whole list rather than patching one row.
     		case EDIT://返回编辑,刷新
     			mDialog=DialogUtil.getWatting(mContext);
				getManageChildren().start();
     			break;
     		case REFRESH://返回扫码,刷新
     			mDialog=DialogUtil.getWatting(mContext);
				getManageChildren().start();
     			break;
     			
     		default:
     			break;
     		}
    	   }
	}
	
	
	/**
	 * Looks up the MediaStore DATA column for the URI and builds a File from the first row's path.
	 */
	private File getUrlFile(Uri uri){
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = managedQuery(uri,proj,null,null,null); 
		int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow( MediaStore.Images.Media.DATA); 
		actualimagecursor.moveToFirst(); 
		String img_path = actualimagecursor.getString(actual_image_column_index); 
		File file = new File(img_path); 
		System.out.println("img_path:"+img_path);
		return file;
	}
	
	
	/**
	 * Uploads the file with the type argument "1" and the user phone passed twice. Posts SEND_IMG
	 * with the reply, whose expand1 feeds sendUpdateImg.
	 */
	public Thread  sendImage(final  File file){
		return new Thread(){
			@Override
			public void run() {
				super.run();
				Message msg =new Message();
				String token = SharepreferenceUtil.getUserAccessToken(mContext);
				String user = SharepreferenceUtil.getUserPhone(mContext);
				try {
					String json = HttpUtil.getUploadFile(mContext,token,user,user,"1",file);
					System.out.println("json:"+json);
					BaseBean bean=JsonUtil.BaseJson(json);
                    msg.what=SEND_IMG;
                    msg.obj=bean;
                    mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what=ERROR;
					msg.obj=e;
					mHandler.sendMessage(msg);
				}
				
			}
		};
	}
	
	
	
	/**
	 * Sets the uploaded path as the icon of the device at imgPosition in hBean, so hBean must
	 * still hold that row when the thread runs. Posts UPDATE_IMG, or ERROR.
	 */
	public Thread   sendUpdateImg(final String path){
		return new Thread(){
			@Override
			public void run() {
				super.run();
				Message msg =new Message();
				String token = SharepreferenceUtil.getUserAccessToken(mContext);
				String user = SharepreferenceUtil.getUserPhone(mContext);
				try {
					String json = HttpUtil.getUpdateIcon(mContext,token,user,hBean.getList().get(imgPosition).getDevice().getId(),path);
					System.out.println("json:"+json);
					BaseBean bean=JsonUtil.BaseJson(json);
                    msg.what=UPDATE_IMG;
                    msg.obj=bean;
                    mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what=ERROR;
					msg.obj=e;
					mHandler.sendMessage(msg);
				}
				
			}
		};
	}
	
}
