/*
 * Shows the signed-in user's friends in a paged list with swipe-to-delete rows, above a list of
 * pending friend requests, and lets the user open, share to, rename or delete a friend. Every
 * server call goes through MyApplication.ahc and handles the answer in a callback that updates
 * friendList or msgList and refreshes MyAdapter or MyMessageAdapter. onCreate reads the login
 * prefs and intent extras, builds the views and loads the first page, while onResume reloads the
 * requests each time the screen comes back. Paging state (pageIndex, isLoading and whether
 * scrollListener is attached) is shared by the scroll listener, getData, delete and updateBeizhu,
 * and the last two restart from page one after a change.
 */
package com.dalnetix.mzdd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.utils.UIUtils;
import com.dalnetix.mzdd.view.CustomProgressDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的好友界面
 */
public class Activity_MyFriends extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

	/**
	 * Friend list whose rows are bound by MyAdapter over friendList, one row per entry, so a row
	 * position is also a friendList index.
	 */
	private SwipeMenuListView lv_download;
	private Button btn_addfriends, btn_play;
	private TextView tv_title_name;
	private RelativeLayout rl_back_download;
	private MyAdapter adapter;
	private MyMessageAdapter messageAdapter;
	/**
	 * Grows one page at a time in getData, and its size tells the scroll listener when the last
	 * row is on screen.
	 */
	private List<Friends> friendList;// 好友列表
	private List<GetMessage> msgList;// 消息列表
	/**
	 * Next page to request, starting at 1; getData advances it only after a non-empty page, and
	 * delete and updateBeizhu set it back to 1.
	 */
	private int pageIndex = 1;// 页数
	private int pageSize = 10;// 每页显示数量
	private String passWord;
	/**
	 * userId is -1 when the login prefs hold none; musicId comes from the intent and is sent only
	 * by share.
	 */
	private int userId,musicId;
	private CustomProgressDialog pd = null;
	private DisplayImageOptions options;
	/**
	 * flag 1 makes a tap on a friend share musicId with that friend instead of opening the
	 * friend's details.
	 */
	private int flag,type;
	private AlertDialog dialog=null;
	private ListView lv_message;
	/**
	 * True while a friends page request is in flight, so an idle scroll at the bottom does not
	 * start a second request for the same page.
	 */
	private boolean isLoading;
	/**
	 * Kept in a field so getData can attach it again after an empty page detached it.
	 */
	private AbsListView.OnScrollListener scrollListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myfriend);
		// Shared by both adapters for avatars; a missing or failed image falls back to the same
		// drawable, and results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.man2) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.man2) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(0)) // 圆角显示，半径为0
				.build();
		friendList = new ArrayList<Friends>();
		msgList=new ArrayList<GetMessage>();
		// getData runs last because its callback uses adapter and lv_download, which initView
		// creates, and it sends the userId that initParams reads.
		initParams();
		initView();
		getData();
	}

	private void initParams() {
		SharedPreferences sp = getSharedPreferences("login",
				Activity.MODE_PRIVATE);
		sp.getBoolean("islogin", false);
		passWord = sp.getString("passWord", "");
		userId = sp.getInt("userId", -1);
		// Missing extras default to 0, so without a flag extra a tap opens the friend's details.
		flag = getIntent().getIntExtra("flag", 0);
		musicId = getIntent().getIntExtra("musicId", 0);
		type = getIntent().getIntExtra("type", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again whenever the screen returns, for example from
		// ConfirmAddFriendsActivity, so the request list picks up changes made there.
		getMessageData();	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_download:// 回退
			finish();
			break;
		case R.id.btn_addfriends:// 添加好友
			Intent intent = new Intent(Activity_MyFriends.this,
					Activity_AddFriend.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void initView() {
		adapter = new MyAdapter();
		messageAdapter=new MyMessageAdapter();
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("我的好友");
		rl_back_download = (RelativeLayout) findViewById(R.id.rl_back_download);
		rl_back_download.setOnClickListener(this);
		lv_download = (SwipeMenuListView) findViewById(R.id.lv_download);
		lv_download.setAdapter(adapter);

		btn_addfriends = (Button) findViewById(R.id.btn_addfriends);
		btn_addfriends.setVisibility(View.VISIBLE);
		btn_addfriends.setOnClickListener(this);

		lv_download.setOnItemClickListener(this);
		lv_download.setOnItemLongClickListener(this);
		
		btn_play = (Button) findViewById(R.id.btn_play);
		btn_play.setVisibility(View.GONE);
		
		lv_message=(ListView) findViewById(R.id.lv_message);
		lv_message.setAdapter(messageAdapter);

		// Each swipe row gets one red delete item, and its index 0 is what the menu click listener
		// below matches.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xff, 0x25,
						0x25)));
				// set item width
				openItem.setWidth(dp2px(90));
				// set item title
				openItem.setTitle("删除");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);
			}
		};
		// set creator
		lv_download.setMenuCreator(creator);

		// step 2. listener item click event
		lv_download.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				switch (index) {
				case 0:

					// delete
					delete(position);
					break;
				default:
					break;
				}
				// Returning false lets the list close the opened swipe menu after the click.
				return false;
			}
		});

		lv_download.setOnScrollListener(scrollListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling stops with the last friend row visible
				// and no load running; with 10 friends loaded, last visible position 9 equals size
				// - 1, so page 2 is requested.
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
						&& !isLoading
						&& (view.getLastVisiblePosition() == friendList.size() - 1)) {
					getData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Posts userId with the current pageIndex and pageSize and appends the returned users to
	 * friendList.
	 */
	private void getData() {
		isLoading = true;
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("pageModel.pageIndex", pageIndex);
		params.put("pageModel.pageSize", pageSize);
		MyApplication.ahc.post("http://www.story-host.example/storynew/admingetFriendByUserId", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// Cleared before parsing, so even if parsing throws, the next idle scroll
						// at the bottom can try again.
						isLoading = false;
						super.onSuccess(statusCode, headers, response);
						System.out.println("zuo----" + response.toString());
						try {
							JSONArray jsonArray = response
									.getJSONArray("userList");
							// Every entry is appended to the existing rows, which is why delete
							// and updateBeizhu clear friendList before restarting at page 1.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject j = jsonArray.getJSONObject(i);
								String beiZhu = j.optString("beiZhu");
								String imgUrl = j.optString("imgUrl");
								String imgThree = j.optString("imgThree");
								String address = j.optString("address");
								String name = j.optString("name");
								String userName = j.optString("userName");
								String birthDay = j.optString("birthDay");
								String imgOne = j.optString("imgOne");
								String imgTwo = j.optString("imgTwo");
								String info = j.optString("info");
								int score = j.optInt("score");
								// This local userId is the friend's id and hides the field of the
								// same name for the rest of the loop.
								int userId = j.optInt("userId");
								friendList
										.add(new Friends(imgUrl, imgThree,
												address, name, userName,
												birthDay, imgOne, imgTwo,
												userId, score, info,beiZhu));
							}
							// A non-empty page advances pageIndex and attaches the scroll listener
							// again; an empty page detaches it, so no more pages are asked for
							// until delete or updateBeizhu call getData again.
							if (jsonArray.length() > 0) {
								pageIndex++;
								adapter.notifyDataSetChanged();
								lv_download.setOnScrollListener(scrollListener);
							} else {
								lv_download.setOnScrollListener(null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// Both failure forms clear isLoading so the bottom-of-list trigger works
						// again on the next idle scroll.
						isLoading = false;
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						isLoading = false;
						super.onFailure(statusCode, headers, responseString, throwable);
					}
				});
	}
//获取消息列表
	private void getMessageData() {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("pageModel.pageIndex", 1);
		params.put("pageModel.pageSize", 100);
		MyApplication.ahc.post("http://www.story-host.example/storynew/admingetFriendAddMsg", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							JSONArray array = response.getJSONArray("FriendList");
							// Cleared only after getJSONArray succeeds, so a response without
							// FriendList keeps the previous messages on screen.
							msgList.clear();
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								int status = object.optInt("status");
								// Only status 0 entries are kept, so the status 1 and 2 branches
								// of MyMessageAdapter are reached only after a row is changed in
								// place, as refusing does.
								if(status==0)
								{								
								String beAddUserImg = object.optString("userImg");
								String beAddUserName = object.optString("userName");
								// The JSON name field is what the row later shows in its phone
								// text view.
								String beAddUserPhone = object.optString("name");
								String info = object.optString("info");
								int friendMsgId = object.optInt("friendMsgId");							
								msgList.add(new GetMessage(status, friendMsgId, beAddUserImg, beAddUserName, beAddUserPhone,info));
								}
							}
							messageAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// flag 1 means this screen was opened to pick a friend to share musicId with.
		if (flag == 1) {
			share(friendList.get(position).userId);
		}else
		{
			// Details open only when a network is available; otherwise a short toast is shown and
			// nothing else happens.
			boolean isConnected = UIUtils.isNetWorkConnected(Activity_MyFriends.this);
			if(isConnected)
			{
				Friends friend = friendList.get(position);
				Intent intent = new Intent(Activity_MyFriends.this, Activity_ListDetails.class);
				intent.putExtra("tag", 2);
				intent.putExtra("flag", 99);
				intent.putExtra("beUserId", friend.userId);
				intent.putExtra("title", "好友推荐");
				startActivity(intent);
			}else
			{
				Toast.makeText(Activity_MyFriends.this, "请检查网络状态", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The dialog is built once and reused until dismissProgressDialog drops it, so its message is
	 * set only when it is created.
	 */
	public void showProgressDialog() {
		if (pd == null) {
			pd = CustomProgressDialog.createDialog(this);
			pd.setMessage("分享中...");
		}
		pd.setCanceledOnTouchOutside(true);
		pd.show();
	}

	/**
	 * Setting pd to null makes the next showProgressDialog build a new dialog.
	 */
	public void dismissProgressDialog() {
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
	}

	/**
	 * Sends musicId to friend beid with type fixed at 1; the progress dialog is dismissed in
	 * onSuccess before the result is read, and a result of "0" closes this screen after the toast
	 * while any other result keeps it open.
	 */
	private void share(int beid) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("beUserId", beid);
		params.put("musicId", musicId);
		params.put("type", 1);
		params.put("userId", userId);
		MyApplication.ahc.post("http://www.story-host.example/storynew/adminshareMusicForFriend", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						dismissProgressDialog();
						try {
							if (response.getString("result").equals("0")) {
								Toast.makeText(Activity_MyFriends.this, "分享成功",
										Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(Activity_MyFriends.this, "分享失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Binds friendList rows to item_friends, keeping the looked-up views in a MyHolder tag so
	 * recycled rows skip findViewById.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return friendList == null ? 0 : friendList.size();
		}

		@Override
		public Object getItem(int position) {
			return friendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder h = null;
			if (convertView == null) {
				h = new MyHolder();
				convertView = View.inflate(Activity_MyFriends.this,
						R.layout.item_friends, null);
				h.im_fhead = (ImageView) convertView.findViewById(R.id.im_fhead);
				h.tv_userid = (TextView) convertView.findViewById(R.id.tv_userid);
				convertView.setTag(h);
			} else {
				h = (MyHolder) convertView.getTag();
			}
			// imgUrl is a path appended to the server base address before loading.
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage("http://www.story-host.example/storynew" + friendList.get(position).imgUrl, h.im_fhead,
							options);
			// The label is the first non-empty value of the note (beizhu), userName and name; a
			// friend with no note but a userName shows the userName.
			if (!TextUtils.isEmpty(friendList.get(position).beizhu)) {
				h.tv_userid.setText("" + friendList.get(position).beizhu);
			}else if(!TextUtils.isEmpty(friendList.get(position).userName)){
				h.tv_userid.setText("" + friendList.get(position).userName);
			}else {
				h.tv_userid.setText("" + friendList.get(position).name);
			}
			return convertView;
		}
		
	}

	class MyHolder {
		ImageView im_fhead;
		TextView tv_userid;
	}
	
	//获取当事人发来的消息适配器
	class MyMessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return msgList == null ? 0 : msgList.size();
		}

		@Override
		public Object getItem(int position) {
			return msgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each row shows one request, and its status decides which views are visible; the button
		 * listeners are set again on every bind because convertView may have been used for another
		 * position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder h = null;
			if (convertView == null) {
				h = new ViewHolder();
				convertView = View.inflate(Activity_MyFriends.this,R.layout.item_friend_list_message2, null);
				h.iv_beAddUserImg = (ImageView) convertView
						.findViewById(R.id.iv_request_friend_img);
				h.tv_beAddUserName = (TextView) convertView
						.findViewById(R.id.tv_request_friend_name);
				h.tv_beAddUserPhone = (TextView) convertView
						.findViewById(R.id.tv_request_friend_phone);
				h.tv_beAddStatus = (TextView) convertView
						.findViewById(R.id.tv_add_status);
				h.btn_accept = (Button) convertView
						.findViewById(R.id.btn_accept_add);
				h.btn_refuse = (Button) convertView
						.findViewById(R.id.btn_refuse_add);
				h.tv_info=(TextView) convertView.findViewById(R.id.tv_info);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}
			GetMessage msg = msgList.get(position);
			// Status 0 shows the phone text and both buttons, 1 and 2 show a fixed status label
			// instead, and any other value leaves the views as the recycled row had them.
			int acceptStatus = msg.status;
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage("http://www.story-host.example/storynew" + msg.beAddUserImg,
							h.iv_beAddUserImg, options);
			h.tv_beAddUserName.setText(msg.beAddUserName);
			h.tv_info.setText("自我介绍：  "+msg.info);
			// 待处理0；已添加1；已拒绝2；
			if (acceptStatus == 0) {
				h.tv_beAddStatus.setVisibility(View.INVISIBLE);
				h.tv_beAddUserPhone.setVisibility(View.VISIBLE);
				h.btn_accept.setVisibility(View.VISIBLE);
				h.btn_refuse.setVisibility(View.VISIBLE);
				h.tv_beAddUserPhone.setText(msg.beAddUserPhone);
				// Accepting is done by ConfirmAddFriendsActivity, which receives the request's
				// image, name and friendMsgId; onResume reloads this list when it returns.
				h.btn_accept.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent accept = new Intent(Activity_MyFriends.this,
								ConfirmAddFriendsActivity.class);
						accept.putExtra("beAddUserImg",
								msgList.get(position).beAddUserImg);
						accept.putExtra("beAddUserName",
								msgList.get(position).beAddUserName);
						accept.putExtra("friendMsgId",
								msgList.get(position).friendMsgId);
						startActivity(accept);
					}
				});
				h.btn_refuse.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Refusing is done here with the request's friendMsgId; on result "0" the
						// row is set to status 2 in place and redrawn with the refused label, with
						// the server's message shown as a toast.
						RequestParams params = new RequestParams();
						params.put("friendMsgId",
								msgList.get(position).friendMsgId);
						System.out.println("zuo+params++" + params.toString());
						MyApplication.ahc.post("http://www.story-host.example/storynew/adminnoPassAddFriend",
								params, new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode,
											Header[] headers,
											JSONObject response) {
										super.onSuccess(statusCode, headers,
												response);
										System.out.println("zuo+++"
												+ response.toString());
										String result = response
												.optString("result");
										String message = response
												.optString("message");
										// optString gives an empty string when result is missing,
										// which takes the failure branch.
										if (result.equals("0")) {
											msgList.get(
													position).status = 2;
											notifyDataSetChanged();
											Toast.makeText(
													Activity_MyFriends.this,
													message, Toast.LENGTH_SHORT)
													.show();
										} else {
											Toast.makeText(
													Activity_MyFriends.this,
													"拒绝好友失败",
													Toast.LENGTH_SHORT).show();
										}
									}
									});
					}
				});
			} else if (acceptStatus == 1) {
				// Handled rows hide both buttons and make the phone text INVISIBLE, so it keeps
				// its space in the layout.
				h.tv_beAddStatus.setVisibility(View.VISIBLE);
				h.tv_beAddStatus.setText("已添加");
				h.btn_accept.setVisibility(View.GONE);
				h.btn_refuse.setVisibility(View.GONE);
				h.tv_beAddUserPhone.setVisibility(View.INVISIBLE);
			} else if (acceptStatus == 2) {
				h.tv_beAddStatus.setVisibility(View.VISIBLE);
				h.tv_beAddStatus.setText("已拒绝");
				h.btn_accept.setVisibility(View.GONE);
				h.btn_refuse.setVisibility(View.GONE);
				h.tv_beAddUserPhone.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	class ViewHolder {
		ImageView iv_beAddUserImg;
		TextView tv_beAddUserName, tv_beAddUserPhone, tv_beAddStatus,tv_info;
		Button btn_accept, btn_refuse;
	}
	
	/**
	 * One friend request as parsed in getMessageData; its status is changed in place when the
	 * request is refused.
	 */
	class GetMessage {
		int status;// 状态
		int friendMsgId;
		String beAddUserImg;
		String beAddUserName;
		String beAddUserPhone;
		String info;

		public GetMessage(int status, int friendMsgId, String beAddUserImg,
				String beAddUserName, String beAddUserPhone,String info) {
			this.status = status;
			this.friendMsgId = friendMsgId;
			this.beAddUserImg = beAddUserImg;
			this.beAddUserName = beAddUserName;
			this.beAddUserPhone = beAddUserPhone;
			this.info=info;
		}
	}
	
	/**
	 * Holder for one friend from getData; within this class only imgUrl, name, userName, beizhu
	 * and userId are read.
	 */
	class Friends {

		public Friends(String imgUrl, String imgThree, String address,
				String name, String userName, String birthDay, String imgOne,
				String imgTwo, int userId, int score, String info,String beiZhu) {
			super();
			this.imgUrl = imgUrl;
			this.imgThree = imgThree;
			this.address = address;
			this.name = name;
			this.userName = userName;
			this.birthDay = birthDay;
			this.imgOne = imgOne;
			this.imgTwo = imgTwo;
			this.userId = userId;
			this.score = score;
			this.info = info;
			this.beizhu=beiZhu;
		}

		String imgUrl, imgThree, address, name, userName, birthDay, imgOne,
				imgTwo, info, beizhu;
		int userId, score;
	}

	/**
	 * Long press opens a dialog to set the note for the friend at position; returning true
	 * consumes the press, so no item click follows it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		View dialogView=View.inflate(getApplicationContext(), R.layout.alertdialog_record, null);
		final EditText ed_musictitle=(EditText) dialogView.findViewById(R.id.ed_musictitle2);
		ed_musictitle.setHint("请输入备注名称");
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("修改备注名称")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
		            // 通过反射修改mShowing，输入为空时保持对话框不关闭
		            try {
		                // getSuperclass is used because mShowing is declared in Dialog, the class
		                // AlertDialog extends, not in AlertDialog itself.
		                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
		                field.setAccessible(true);
		                if (TextUtils.isEmpty(ed_musictitle.getText())) {
		                	Toast.makeText(getApplicationContext(), "备注名称不能为空", Toast.LENGTH_SHORT).show();
		                    field.set(dialog, false);
		                } else {
		                	// With text entered the note is sent and mShowing is set to true, so
		                	// the button's automatic dismiss closes the dialog.
		                	updateBeizhu(ed_musictitle.getText().toString(),position);
		                    field.set(dialog, true);
		                }
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				closeDialog(dialog);		
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				closeDialog(dialog);
			}
		});
		builder.setView(dialogView);
		dialog=builder.show();
		return true;
	}
	
	/**
	 * Sends the new note under the info parameter for the friend at position; on result "0" it
	 * clears friendList and reloads from page 1, so only the first page comes back at once and
	 * later pages return through the scroll listener.
	 */
	private void updateBeizhu(String beizhu, final int position) {
		RequestParams params=new RequestParams();
		params.put("userId", userId);
		params.put("info", beizhu);
		params.put("beUserId", friendList.get(position).userId);
		MyApplication.ahc.post("http://www.story-host.example/storynew/adminupdateFriendInfo", params, new JsonHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,	JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.getString("result").equals("0")) {
						Toast.makeText(Activity_MyFriends.this, "修改成功", Toast.LENGTH_SHORT).show();
						pageIndex=1;
						friendList.clear();
						adapter.notifyDataSetChanged();
						getData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
		
	}

	/**
	 * Sets mShowing back to true before dismiss, because an earlier positive click with empty text
	 * may have left it false, and dismiss does not close a dialog whose mShowing is false.
	 */
	private void closeDialog(DialogInterface d) {
		try {
			Field field = d.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(d, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		d.dismiss();
	}

	// dp转px工具函数
	private int dp2px(int dp) {
		// Scales by screen density and truncates to int; 90 dp at density 2.0 gives 180 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	/**
	 * Deletes the friend at index on the server; on result "0" the whole list is cleared and
	 * reloaded from page 1 rather than one row being removed.
	 */
	private void delete(int index)
	{
		RequestParams params=new RequestParams();
		params.put("beUserId", friendList.get(index).userId);
		params.put("userId", userId);
		MyApplication.ahc.post("http://www.story-host.example/storynew/admindeleteMyFriendByUserId", params, new JsonHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,	JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.getString("result").equals("0")) {
						// The list is emptied and redrawn before getData runs, and pageIndex must
						// be 1 before getData reads it, or the reload would start at a later page.
						friendList.clear();
						adapter.notifyDataSetChanged();
						pageIndex=1;
						getData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
}
