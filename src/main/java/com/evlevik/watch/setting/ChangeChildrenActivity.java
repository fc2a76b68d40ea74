/*
 * Lists the devices linked to the user's account and lets the user pick one. onCreate shows a
 * waiting dialog and starts a thread that fetches the list through HttpUtil, parses it with
 * JsonUtil and posts a LIST or ERROR message to mHandler. The handler dismisses the dialog and, on
 * the main thread, builds MyAdapter. A row tap stores the chosen entry and its imei in static
 * fields and redraws the list so the check mark moves. The OK button sets NEED_REFRESH and
 * finishes. Because these fields are static, they remain after the activity is gone.
 */
package com.evlevik.watch.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornenix.yixin.LeftSlidingMenuFragment;
import com.evlevik.http.HttpUtil;
import com.evlevik.watch.bean.ManageChildBean;
import com.evlevik.watch.bean.ManageChildSingBean;
import com.evlevik.watch.json.JsonUtil;
import com.evlevik.watch.util.DialogUtil;
import com.evlevik.watch.util.SharepreferenceUtil;
import com.evlevik.watch.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.shouhuan.evlevik.R;

import java.util.List;
import java.util.Map;

public class ChangeChildrenActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	Button rightBtn;
	Button back;
	TextView tv;
	private MyAdapter adapter;
	ListView listView;
	private Context mContext;
	private Dialog mDialog;// 创建等待的Dialog
	private List<Map<String, Object>> mData;
	/**
	 * Set true when a row is tapped once the adapter exists, or when OK is pressed; nothing in
	 * this class resets it to false.
	 */
	public static boolean NEED_REFRESH = false;

	/**
	 * Starts from the intent extra and is replaced on each row tap; MyAdapter compares every row's
	 * device imei against it to place the check mark.
	 */
	public static String imei;
	/**
	 * Stays null until a LIST message arrives. Rows exist only after the adapter is built from
	 * this bean, so the item-click code reads it without a null check.
	 */
	private ManageChildBean hBean = null;
	final static private int LIST = 102;
	final static private int ERROR = 100;
	
	/**
	 * The entry from the last row tap, kept in a static field.
	 */
	public static ManageChildSingBean bean;
	
	 // 定义照片属性
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		protected DisplayImageOptions options;
		protected ImageLoadingListener animateFirstListener = new LeftSlidingMenuFragment.AnimateFirstDisplayListener();
	/**
	 * Created with no Looper argument during activity construction, so it is bound to the main
	 * thread and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed first, whichever message arrived.
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();

			switch (msg.what) {
			case LIST:
				hBean = (ManageChildBean) msg.obj;
				// A null bean leaves the list empty with no message, because the dialog is already
				// gone.
				if (hBean != null) {
					if (hBean.getStatus().equals("0")) {
						adapter = new MyAdapter(mContext,
								hBean);
						listView.setAdapter(adapter);
					} else {
						ToastUtil.showToast(mContext, hBean.getStatus());
					}
				}
				break;
			case ERROR:
				// Any exception thrown during fetch or parse ends here; the toast text is fixed
				// and does not use the exception.
				Toast.makeText(mContext, R.string.code_request_failed, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_children_layout);
		mContext = this;
		TextView ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText(getString(R.string.ui_change));
		Button title_back_but = (Button) findViewById(R.id.title_back_but);
		title_back_but.setVisibility(View.VISIBLE);
		title_back_but.setOnClickListener(this);
		
		Button clearn_safe_but = (Button) findViewById(R.id.clearn_safe_but);
		clearn_safe_but.setText(getString(R.string.ui_ok));
		clearn_safe_but.setOnClickListener(this);
		
		// If the extra is missing, imei is null and no row is checked until one is tapped.
		imei = this.getIntent().getStringExtra("imei");
		
		mDialog = DialogUtil.getWatting(mContext);// 显示等待进度条
		// The thread starts before listView is assigned. This is fine because the handler's
		// messages run on the main thread only after onCreate has returned.
		getManageChildren().start();
		listView = (ListView) findViewById(R.id.ListView);
		listView.setOnItemClickListener(this);
		
	}

	public Thread getManageChildren() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();

				String token = SharepreferenceUtil
						.getUserAccessToken(mContext);// 获取token值
				String user = SharepreferenceUtil.getUserPhone(mContext);
				// user and phone both come from getUserPhone, so the same value is sent twice.
				String phone = SharepreferenceUtil.getUserPhone(mContext);
				// 字符串转json===================================
				try {
					String json = HttpUtil.getManageChildren(mContext, phone, token,
							user);
					System.out.println("json:" + json);

					ManageChildBean bean = JsonUtil.ManageChildBeanJson(json);
					msg.what = LIST;
					msg.obj = bean;
					// This is sent from the worker thread; the handler processes it on the main
					// thread.
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			}
		};
		return thread;
	}

	/**
	 * Unlike onItemClick, this only updates imei and redraws the list; it sets neither the static
	 * bean nor NEED_REFRESH.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ManageChildSingBean bean = hBean.getList().get(
				position);
		imei = bean.getDevice().getImei();
		// 刷新数据
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		
		if (viewId == R.id.title_back_but) {
			finish();
		}else  if (viewId == R.id.clearn_safe_but) {
			// NEED_REFRESH is set even if no row was tapped.
			NEED_REFRESH = true;
			((Activity)mContext).finish();
		}
	}
	
	/**
	 * Renders hBean's list. Each row shows the device picture, name, phone and age, plus a check
	 * mark on the row that matches the static imei.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ManageChildBean bean;

		public MyAdapter(Context context, ManageChildBean     bean) {
			mInflater = LayoutInflater.from(context);
			this.bean = bean;
			initImg(R.drawable.default_men);
		}
		
		public int getCount() {
			// A null bean gives an empty list; otherwise getList() must not be null.
			return bean == null ? 0 : bean.getList().size();
		}

		public Object getItem(int arg0) {
			// getItem and getItemId return fixed values; click handlers index hBean's list by
			// position instead.
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}
		
		/**
		 * 初始化图片
		 */
		protected void initImg(int defaultImg) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
			options = new DisplayImageOptions.Builder().showStubImage(defaultImg) // 在图片正在加载时显示的默认
					.showImageForEmptyUri(defaultImg) // 在图片uri为空时显示的图片
					.showImageOnFail(defaultImg) // 在图片无法被加载时显示的图片
					.cacheInMemory(true) // 设置是否将图片将被缓存在内存中
					.cacheOnDisc(true) // 设置是否将图片将被缓存在文件系统中
					.displayer(new RoundedBitmapDisplayer(20))// 设置是否应该将图片显示成圆角的矩形
					.build(); // 创建配置的DisplayImageOption对象
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ManageChildSingBean pojo = this.bean.getList().get(position);
			// 自定义视图====================================================
			ViewHolder holder = null;
			// convertView为null的时候初始化convertView。
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.change_list_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.info = (TextView) convertView.findViewById(R.id.info);
				holder.img_choose = (ImageView)convertView.findViewById(R.id.img_choose);
				holder.age = (TextView)convertView.findViewById(R.id.age);
				// The holder is stored as the tag so a recycled row can skip the findViewById
				// calls.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Picture choice: a non-empty icon path is appended to the icon URL and loaded.
			// Otherwise gender "0" gets default_femel, and anything else, including null, gets
			// default_men. For example, icon "" with gender "1" gives default_men.
			if (pojo.getDevice().getIcon()!= null&&!pojo.getDevice().getIcon().equals("")) {
				imageLoader.displayImage(HttpUtil.getIconUrl()+pojo.getDevice().getIcon(), holder.img);
			} else if (pojo.getDevice().getGender() != null&&pojo.getDevice().getGender().equals("0")) {
				holder.img.setImageResource(R.drawable.default_femel);
			} else {
				holder.img.setImageResource(R.drawable.default_men);
			}

			holder.title.setText(pojo.getDevice().getName());
			holder.info.setText(pojo.getDevice().getPhone());
			holder.age.setText(pojo.getDevice().getAge()+"岁");
			// Every branch sets the visibility, so a recycled row never keeps the check mark from
			// a previous position.
			if(imei != null&&!imei.equals("")){
				if(pojo.getDevice().getImei().equals(imei)){
					holder.img_choose.setVisibility(View.VISIBLE);
				}else{
					holder.img_choose.setVisibility(View.INVISIBLE);
				}
			}else{
				holder.img_choose.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}
	}

	/**
	 * Holds one row's child views so they are looked up only once per inflated row.
	 */
	public final class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView info;
		private ImageView img_choose;
		private TextView age;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the same list the adapter draws from, because the adapter was built
		// from hBean.
		ManageChildSingBean bean = hBean.getList().get(
				position);
		ChangeChildrenActivity.bean = bean;
		imei = bean.getDevice().getImei();
		// 刷新数据
		if (adapter != null){
			adapter.notifyDataSetChanged();
			NEED_REFRESH = true;
		}
	}
}
