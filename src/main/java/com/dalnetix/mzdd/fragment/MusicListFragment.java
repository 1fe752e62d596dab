/*
 * Lists the app-wide song list MyApplication.musicLists, marks the playing row in red and turns a
 * tap into a play or pause broadcast within the app. onAttach keeps the host, and onCreateView
 * then copies the play context (flag, sortId, url, key and so on) once from the host's
 * TransfromData in initDatas, builds the adapter and registers a STATE receiver. A tap sets the
 * highlighted row and cposition, then sendBrodcastToplay picks by flag between START_MUSIC with
 * flag-specific extras and PAUSEPLAY. It decides using isPlay and the shared preferences
 * "currMusicName" and "isPause". The receiver keeps isPlay and the highlight in step with what the
 * player reports.
 */
package com.dalnetix.mzdd.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_Play;
import com.dalnetix.mzdd.adapter.ListViewAdapter;
import com.dalnetix.mzdd.bean.Audi;
import com.dalnetix.mzdd.bean.TransfromData;
import com.dalnetix.mzdd.db.MyDataBaseHelp;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.PicassoUtisl;
import com.dalnetix.mzdd.utils.SharedPreferencesUtils;

import java.util.List;

/**
 * 更新playmusic广播:type=player
 * 
 * musicname=String, 不能为空
 * 
 * flag=int    popular = 1; 热门专辑
				system = 2;  系统推荐
				listener = 3;  电台
				account = 4;  个人账户
				collect = 5;  收藏列表(sortid=1:推荐分区,sortid=2:电台分区)
				sort = 6;  分区列表
				search = 7;  搜索结果
				group = 8;  专辑列表
				history = 9;  历史列表
 * 
 * sortId=int 分类ID  -音频ID-
 * 
 * position=int 分类下Item的位置 -下载音频的key-
 *   
 */

public class MusicListFragment extends BaseFragment {

	private ListView listView;

	private MyDataBaseHelp db;

	private MyBroadCastReceiver mbReceiver;

	/**
	 * Row drawn red; Integer.MAX_VALUE means no row, since no list position reaches it.
	 */
	private int onClickedposition = Integer.MAX_VALUE;

	/**
	 * The same list object as MyApplication.musicLists, not a copy, so changes made to it
	 * elsewhere show up here.
	 */
	private List<Audi> musicLists;
	private MyAdapter adapter;
	/**
	 * Song name from the last STATE broadcast that moved the highlight.
	 */
	private String playingMusicName;

	/**
	 * The fields from here to flag are copied from TransfromData in initDatas; sendBrodcastToplay
	 * puts a flag-dependent subset of them into START_MUSIC extras, and isPlay is overwritten by
	 * every STATE broadcast.
	 */
	private int sortId;
	private int partId;
	private String userName;	
	private String passWord;	
	private int userId;	
	private int key;	
	private int tag;	
	private int localFlag;	
	private boolean isPlay;	
	private boolean isLocalMusic;	
	private int status;	
	private int beUserId;	
	/**
	 * Position of the last tapped row, sent as the "position" extra.
	 */
	private int cposition;	
	/**
	 * Picks the branch in sendBrodcastToplay; 3 to 9 and 99 are handled, and any other value makes
	 * a tap send nothing.
	 */
	private int flag;
	private String url;
	
	/**
	 * Host activity of any type; used to register receivers, to read and write preferences and to
	 * send broadcasts, so onAttach must run before onCreateView.
	 */
	private Activity activity_Play;
	private TransfromData datas;
	private String musicname;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// initDatas and every send go through this host; PlayMusicActivity hosts it too, and
		// carries no play data.
		this.activity_Play=activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.e("MusicListFragment====oncreate");
		db=new MyDataBaseHelp(getActivity());
		View view = View.inflate(mContext, R.layout.fragment_song_list, null);
		musicLists=MyApplication.musicLists;
		// Must run before any tap, since the play context it fills is what every broadcast
		// carries.
		initDatas();
		listView=(ListView)view.findViewById(R.id.listView);
		adapter=new MyAdapter(musicLists);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
		mregistBroadcastRecevier();
		return view;
	}

	private void initDatas() {
		LogUtils.e("初始化datas");
		// A host that is not Activity_Play gets a fresh TransfromData, so the fields take whatever
		// a new instance holds.
		datas=activity_Play instanceof Activity_Play ? ((Activity_Play) activity_Play).getDatas() : new TransfromData();
		sortId=datas.sortId;	
		partId=datas.partId;	
		userName=datas.userName;	
		passWord=datas.passWord;	
		userId=datas.userId;	
		key=datas.key;	
		tag=datas.tag;	
		localFlag=datas.localFlag;	
		isPlay=datas.isPlay;	
		isLocalMusic=datas.isLocalMusic;	
		status=datas.status;	
		beUserId=datas.beUserId;	
		flag=datas.flag;
		url=datas.url;
		
		LogUtils.e("flag===="+flag);
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Repainting right after setting the position moves the red row to the tapped item at
			// once.
			onClickedposition = position;
			LogUtils.i("选中的条目位置为"+onClickedposition);
			((MyAdapter) adapter).notifyDataSetChanged();
			//发送广播给播放类，去播放音频
			cposition=position;
			// The tapped song's name, compared with the saved "currMusicName" to tell a new song
			// from the one already chosen.
			musicname=musicLists.get(position).musicName;
			sendBrodcastToplay();
		}
	};
	
	private void mregistBroadcastRecevier() {
		if(mbReceiver!=null){
			// Returning here keeps a second call from registering the receiver again.
			return;
		}
		mbReceiver=new MyBroadCastReceiver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.dalnetix.mzdd.STATE");
		activity_Play.registerReceiver(mbReceiver, intentFilter);
	}


	class MyAdapter extends ListViewAdapter {

		private List<Audi> lists;

		/**
		 * Leaves lists null, so getCount reports 0 and the list stays empty.
		 */
		public MyAdapter(Context context) {
			super(context);
		}

		public MyAdapter(List<Audi> musicLists) {
			super(MusicListFragment.this.mContext);
			this.lists=musicLists;

		}

		@Override
		public int getCount() {
			// A null list shows as empty instead of failing.
			return lists == null ? 0 : lists.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView==null) {
				convertView=View.inflate(MusicListFragment.this.mContext, R.layout.item_song_list, null);
				holder=new ViewHolder();
				holder.img_song=(ImageView) convertView.findViewById(R.id.img_song);
				holder.musicName=(TextView) convertView.findViewById(R.id.text_songName);
				holder.text_songAuthor=(TextView) convertView.findViewById(R.id.text_songAuthor);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			holder.musicName.setText(lists.get(position).musicName);
			holder.text_songAuthor.setText(lists.get(position).author);
			// The picture is requested on every bind, because a recycled row still holds the
			// previous item's image.
			PicassoUtisl.setLoadPicture(MusicListFragment.this.mContext, lists.get(position).imgUrl, holder.img_song);

			if(position == onClickedposition){  
				convertView.setBackgroundColor(Color.RED);
			}else{
				// Clears the red from recycled rows, which would otherwise keep the highlight of
				// the item they last showed.
				convertView.setBackground(null);
			}
			return convertView;
		}

	}

	static class ViewHolder{
		ImageView img_song;
		TextView musicName;
		TextView text_songAuthor;
	}

	private class MyBroadCastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Read from every broadcast before the action check, with false when the extra is
			// missing.
			isPlay = intent.getBooleanExtra("isplay", false);
			if(intent.getAction().equals("com.dalnetix.mzdd.STATE")){
				String musicname=intent.getStringExtra("musicname");
				//如果当前正在播放音乐与之前没有改变，则没有必要再去改变背景的颜色。
				//如果播放列表为空，没有必要去改变背景的颜色。
				if(musicname==null||musicname==playingMusicName||musicLists==null){
					return;
				}
				playingMusicName=musicname;
				// Highlights the first row whose name matches; for the list [A, B, A] and the name
				// A this is row 0. If no row matches, the highlight stays where it was but
				// playingMusicName still changes.
				for(int i=0;i<musicLists.size();i++){
					if(playingMusicName.equals(musicLists.get(i).musicName)){
						onClickedposition=i;
						((MyAdapter)adapter).notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mbReceiver!=null){
			// Unregisters from the same host the receiver was registered on.
			activity_Play.unregisterReceiver(mbReceiver);
		}
	}


	/**
	  * 更新playmusic广播:type=player
		 * 
		 * musicname=String, 不能为空
		 * 
		 * flag=int    popular = 1; 热门专辑
						system = 2;  系统推荐
						listener = 3;  电台
						account = 4;  个人账户
						collect = 5;  收藏列表(sortid=1:推荐分区,sortid=2:电台分区)
						sort = 6;  分区列表
						search = 7;  搜索结果
						group = 8;  专辑列表
						history = 9;  历史列表
		 * 
		 * sortId=int 分类ID  -音频ID-
		 * 
		 * position=int 分类下Item的位置 -下载音频的key-
		 */
	
	private void sendToApp(Intent intent){
		// Setting the package limits delivery to receivers inside this app.
		intent.setPackage(activity_Play.getPackageName());
		activity_Play.sendBroadcast(intent);
	}

	private void sendBrodcastToplay(){
		LogUtils.i("发送广播播放音乐...");
		
		// Each of flags 3, 4, 5, 6, 7 and 99 uses the same decision tree and differs only in
		// extras. When playing, a tapped name that differs from "currMusicName" is saved and
		// START_MUSIC is sent, while the same name sends nothing. When not playing and "isPause"
		// is false, START_MUSIC is always sent. When paused, a different name starts it and the
		// same name sends PAUSEPLAY.
		if(flag==3){
			Intent intent;
			if(isPlay){
				//如果是播放状态
				String tempString=SharedPreferencesUtils.getString(activity_Play, "currMusicName", "");
				if(!musicname.equals(tempString)){
					// Saving the name before sending lets the next tap on the same row be
					// recognised as the current song.
					SharedPreferencesUtils.putString(activity_Play, "currMusicName", musicname);
					//发送广播播放音乐
					intent=new Intent();
					intent.putExtra("flag", flag);
					intent.putExtra("sortId", sortId);
					intent.putExtra("position", cposition);
					intent.putExtra("url", url);
					intent.setAction("com.dalnetix.mzdd.START_MUSIC");
					sendToApp(intent);
				}
			}else{
				//如果播放暂停了，再点击去播放新的音乐
				Boolean isPause=SharedPreferencesUtils.getBoolean(activity_Play, "isPause",false);
				if(!isPause){
					//发送广播播放音乐
					SharedPreferencesUtils.putString(activity_Play, "currMusicName", musicname);
					//发送广播播放音乐
					intent=new Intent();
					intent.putExtra("flag", flag);
					intent.putExtra("sortId", sortId);
					intent.putExtra("position", cposition);
					intent.putExtra("url", url);
					intent.setAction("com.dalnetix.mzdd.START_MUSIC");
					sendToApp(intent);
				}else{
					String tempString=SharedPreferencesUtils.getString(activity_Play, "currMusicName", "");
					if(!musicname.equals(tempString)){
						SharedPreferencesUtils.putString(activity_Play, "currMusicName", musicname);
						//发送广播播放音乐
						intent=new Intent();
						intent.putExtra("flag", flag);
						intent.putExtra("sortId", sortId);
						intent.putExtra("position", cposition);
						intent.putExtra("url", url);
						intent.setAction("com.dalnetix.mzdd.START_MUSIC");
						sendToApp(intent);
					}else{
						intent = new Intent();
            			intent.setAction("com.dalnetix.mzdd.PAUSEPLAY");
						sendToApp(intent);
					}
				}
			}
		}
		//个人账户界面
		if(flag==4){
			Intent intent;
			if(isPlay){
				//如果是播放状态
				String tempString=SharedPreferencesUtils.getString(activity_Play, "currMusicName", "");
				if(!musicname.equals(tempString)){
					SharedPreferencesUtils.putString(activity_Play, "currMusicName", musicname);
					//发送广播播放音乐
					intent=new Intent();
					intent.putExtra("flag", flag);
					intent.putExtra("position", cposition);
					intent.setAction("com.dalnetix.mzdd.START_MUSIC");
					sendToApp(intent);
				}
			}else{
				//如果播放暂停了，再点击去播放新的音乐
				Boolean isPause=SharedPreferencesUtils.getBoolean(activity_Play, "isPause",false);
				if(!isPause){
					//发送广播播放音乐
					SharedPreferencesUtils.putString(activity_Play, "currMusicName", musicname);
					//发送广播播放音乐
					intent=new Intent();
					intent.putExtra("flag", flag);
					intent.putExtra("position", cposition);
					intent.setAction("com.dalnetix.mzdd.START_MUSIC");
					sendToApp(intent);
				}else{
					String tempString=SharedPreferencesUtils.getString(activity_Play, "currMusicName", "");
					if(!musicname.equals(tempString)){
						SharedPreferencesUtils.putString(activity_Play, "currMusicName", musicname);
						//发送广播播放音乐
						intent=new Intent();
						intent.putExtra("flag", flag);
						intent.putExtra("position", cposition);
						intent.setAction("com.dalnetix.mzdd.START_MUSIC");
						sendToApp(intent);
					}else{
						intent = new Intent();
            			intent.setAction("com.dalnetix.mzdd.PAUSEPLAY");
						sendToApp(intent);
					}
				}
			}
		}
		//收藏
		if(flag==5){
			LogUtils.i("发送flag为5的广播");
			Intent intent;
			if(isPlay){
				LogUtils.i("处于播放状态。。。发送广播播放音乐中。。。");
				//如果是播放状态
				String tempString=SharedPreferencesUtils.getString(activity_Play, "currMusicName", "");
				if(!musicname.equals(tempString)){
					SharedPreferencesUtils.putString(activity_Play, "currMusicName", musicname);
					//发送广播播放音乐
					intent=new Intent();
					intent.putExtra("flag", flag);
					intent.putExtra("sortId", sortId);
					intent.putExtra("partId", partId);
					intent.putExtra("position", cposition);
					intent.putExtra("url", url);
					intent.putExtra("key", key);
					
					intent.setAction("com.dalnetix.mzdd.START_MUSIC");
					sendToApp(intent);
				}
			}else{
				LogUtils.i("处于非播放状态。。。发送广播播放音乐中。。。");
				//如果播放暂停了，再点击去播放新的音乐
				Boolean isPause=SharedPreferencesUtils.getBoolean(activity_Play, "isPause",false);
				if(!isPause){
					//发送广播播放音乐
					SharedPreferencesUtils.putString(activity_Play, "currMusicName", musicname);
					//发送广播播放音乐
					intent=new Intent();
					intent.putExtra("flag", flag);
					intent.putExtra("sortId", sortId);
					intent.putExtra("partId", partId);
					intent.putExtra("position", cposition);
					intent.putExtra("url", url);
					intent.putExtra("key", key);
					intent.setAction("com.dalnetix.mzdd.START_MUSIC");
					sendToApp(intent);
				}else{
					String tempString=SharedPreferencesUtils.getString(activity_Play, "currMusicName", "");
					if(!musicname.equals(tempString)){
						SharedPreferencesUtils.putString(activity_Play, "currMusicName", musicname);
						//发送广播播放音乐
						intent=new Intent();
						intent.putExtra("flag", flag);
						intent.putExtra("sortId", sortId);
						intent.putExtra("partId", partId);
						intent.putExtra("position", cposition);
						intent.putExtra("url", url);
						intent.putExtra("key", key);
						intent.setAction("com.dalnetix.mzdd.START_MUSIC");
						sendToApp(intent);
					}else{
						intent = new Intent();
	        			intent.setAction("com.dalnetix.mzdd.PAUSEPLAY");
						sendToApp(intent);
					}
				}
			}
		}
		//分区列表
		if(flag==6){
			Intent intent;
			if(isPlay){
				//如果是播放状态
				String tempString=SharedPreferencesUtils.getString(activity_Play, "currMusicName", "");
				if(!musicname.equals(tempString)){
					SharedPreferencesUtils.putString(activity_Play, "currMusicName", musicname);
					//发送广播播放音乐
					intent=new Intent();
					intent.putExtra("flag", flag);
					intent.putExtra("position", cposition);
					intent.setAction("com.dalnetix.mzdd.START_MUSIC");
					sendToApp(intent);
				}
			}else{
				//如果播放暂停了，再点击去播放新的音乐
				Boolean isPause=SharedPreferencesUtils.getBoolean(activity_Play, "isPause",false);
				if(!isPause){
					//发送广播播放音乐
					SharedPreferencesUtils.putString(activity_Play, "currMusicName", musicname);
					//发送广播播放音乐
					intent=new Intent();
					intent.putExtra("flag", flag);
					intent.putExtra("position", cposition);
					intent.setAction("com.dalnetix.mzdd.START_MUSIC");
					sendToApp(intent);
				}else{
					String tempString=SharedPreferencesUtils.getString(activity_Play, "currMusicName", "");
					if(!musicname.equals(tempString)){
						SharedPreferencesUtils.putString(activity_Play, "currMusicName", musicname);
						//发送广播播放音乐
						intent=new Intent();
						intent.putExtra("flag", flag);
						intent.putExtra("position", cposition);
						intent.setAction("com.dalnetix.mzdd.START_MUSIC");
						sendToApp(intent);
					}else{
						intent = new Intent();
            			intent.setAction("com.dalnetix.mzdd.PAUSEPLAY");
						sendToApp(intent);
					}
				}
			}
		}
		//搜索结果
		if(flag==7){
			Intent intent;
			if(isPlay){
				//如果是播放状态
				String tempString=SharedPreferencesUtils.getString(activity_Play, "currMusicName", "");
				if(!musicname.equals(tempString)){
					SharedPreferencesUtils.putString(activity_Play, "currMusicName", musicname);
					//发送广播播放音乐
					intent=new Intent();
					intent.putExtra("flag", flag);
					intent.putExtra("position", cposition);
					intent.putExtra("url", url);
					intent.putExtra("sortId", sortId);
					intent.putExtra("key", key);
					intent.setAction("com.dalnetix.mzdd.START_MUSIC");
					sendToApp(intent);
				}
			}else{
				//如果播放暂停了，再点击去播放新的音乐
				Boolean isPause=SharedPreferencesUtils.getBoolean(activity_Play, "isPause",false);
				if(!isPause){
					//发送广播播放音乐
					SharedPreferencesUtils.putString(activity_Play, "currMusicName", musicname);
					//发送广播播放音乐
					intent=new Intent();
					intent.putExtra("flag", flag);
					intent.putExtra("position", cposition);
					intent.putExtra("url", url);
					intent.putExtra("sortId", sortId);
					intent.putExtra("key", key);
					intent.setAction("com.dalnetix.mzdd.START_MUSIC");
					sendToApp(intent);
				}else{
					String tempString=SharedPreferencesUtils.getString(activity_Play, "currMusicName", "");
					if(!musicname.equals(tempString)){
						SharedPreferencesUtils.putString(activity_Play, "currMusicName", musicname);
						//发送广播播放音乐
						intent=new Intent();
						intent.putExtra("flag", flag);
						intent.putExtra("position", cposition);
						intent.putExtra("url", url);
						intent.putExtra("sortId", sortId);
						intent.putExtra("key", key);
						intent.setAction("com.dalnetix.mzdd.START_MUSIC");
						sendToApp(intent);
					}else{
						intent = new Intent();
            			intent.setAction("com.dalnetix.mzdd.PAUSEPLAY");
						sendToApp(intent);
					}
				}
			}
		}
		//专辑列表
				if(flag==8){
					Intent intent=new Intent();
					intent.putExtra("flag", flag);
					intent.putExtra("url", url);
					intent.putExtra("musicname", musicname);
					//发送广播
					intent.setAction("com.dalnetix.mzdd.START_MUSIC");
					sendToApp(intent);
				}
				//历史列表
				if(flag==9){
					Intent intent;
					intent=new Intent();
					intent.putExtra("flag", flag);
					intent.putExtra("position", cposition);
					intent.putExtra("musicname", musicname);
					//发送广播
					intent.setAction("com.dalnetix.mzdd.START_MUSIC");
					sendToApp(intent);
				}
				// Same tree as flag 5, with userId and beUserId added to the extras.
				if(flag==99){
					Intent intent;
					if(isPlay){
						//如果是播放状态
						String tempString=SharedPreferencesUtils.getString(activity_Play, "currMusicName", "");
						if(!musicname.equals(tempString)){
							SharedPreferencesUtils.putString(activity_Play, "currMusicName", musicname);
							//发送广播播放音乐
							intent=new Intent();
							intent.putExtra("flag", flag);
							intent.putExtra("sortId", sortId);
							intent.putExtra("partId", partId);
							intent.putExtra("position", cposition);
							intent.putExtra("url", url);
							intent.putExtra("key", key);
							intent.putExtra("userId", userId);
							intent.putExtra("beUserId", beUserId);
							intent.setAction("com.dalnetix.mzdd.START_MUSIC");
							sendToApp(intent);
						}
					}else{
						//如果播放暂停了，再点击去播放新的音乐
						Boolean isPause=SharedPreferencesUtils.getBoolean(activity_Play, "isPause",false);
						if(!isPause){
							//发送广播播放音乐
							SharedPreferencesUtils.putString(activity_Play, "currMusicName", musicname);
							//发送广播播放音乐
							intent=new Intent();
							intent.putExtra("flag", flag);
							intent.putExtra("sortId", sortId);
							intent.putExtra("partId", partId);
							intent.putExtra("position", cposition);
							intent.putExtra("url", url);
							intent.putExtra("key", key);
							intent.putExtra("userId", userId);
							intent.putExtra("beUserId", beUserId);
							intent.setAction("com.dalnetix.mzdd.START_MUSIC");
							sendToApp(intent);
						}else{
							String tempString=SharedPreferencesUtils.getString(activity_Play, "currMusicName", "");
							if(!musicname.equals(tempString)){
								SharedPreferencesUtils.putString(activity_Play, "currMusicName", musicname);
								//发送广播播放音乐
								intent=new Intent();
								intent.putExtra("flag", flag);
								intent.putExtra("sortId", sortId);
								intent.putExtra("partId", partId);
								intent.putExtra("position", cposition);
								intent.putExtra("url", url);
								intent.putExtra("key", key);
								intent.putExtra("userId", userId);
								intent.putExtra("beUserId", beUserId);
								intent.setAction("com.dalnetix.mzdd.START_MUSIC");
								sendToApp(intent);
							}else{
								intent = new Intent();
		            			intent.setAction("com.dalnetix.mzdd.PAUSEPLAY");
								sendToApp(intent);
							}
						}
					}
				}
	}
}
