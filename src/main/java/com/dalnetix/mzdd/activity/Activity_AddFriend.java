/*
 * Screen for finding other users by name and picking one to add. Tapping the search icon or the
 * keyboard's search action posts the typed text. A successful response replaces addFriendList with
 * fresh entries, and the adapter draws each one with an avatar loaded through the shared image
 * loader plus the user's display name. Tapping a row opens AddFriendActivity with that user's
 * image path, user name and id, then closes this screen. The message icon opens
 * Activity_MyFriends, and the back area finishes the screen.
 */
package com.dalnetix.mzdd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_AddFriend extends Activity implements View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener {
    private ImageView im_searchf, iv_addMsgManagement;
    private ImageView im_per1;
    private ImageView im_per2;
    private ImageView im_per3;
    private EditText ed_searchf;
    private ListView lv_searchFriend;
    private RelativeLayout rl_back_add;
    private RelativeLayout rl_newf;
    private SearchFriendAdapter adapter;
    private List<FriendInfo> addFriendList;
    private String friendName;
    private String imgUrl;
    private int beUserId;
    private String friendsName;
    private String name;
    private String userName;
    private String passWord;
    private DisplayImageOptions options;
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(R.layout.activity_addfriend);
        // The same man2 drawable covers loading, empty URIs and failures; a RoundedBitmapDisplayer
        // radius of 0 leaves the corners square.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.man2).showImageForEmptyUri(R.drawable.man2).showImageOnFail(R.drawable.man2)
                .cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0)).build();
        initParams();
        initView();
    }

    private void initParams() {
        // Reads the saved login record from the private login preferences; userId falls back to -1
        // and the names to empty strings when nothing was saved.
        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        sp.getBoolean("islogin", false);
        userName = sp.getString("userName", "");
        passWord = sp.getString("passWord", "");
        userId = sp.getInt("userId", -1);
    }

    private void initView() {
        iv_addMsgManagement = (ImageView) findViewById(R.id.iv_add_friends_msg_managment);
        iv_addMsgManagement.setOnClickListener(this);
        rl_back_add = (RelativeLayout) findViewById(R.id.rl_back_addf);
        rl_back_add.setOnClickListener(this);
        im_searchf = (ImageView) findViewById(R.id.im_searchf);
        im_searchf.setOnClickListener(this);
        ed_searchf = (EditText) findViewById(R.id.ed_searchf);
        // Lets the keyboard's search key trigger the same search as the icon, through
        // onEditorAction.
        ed_searchf.setOnEditorActionListener(this);
        lv_searchFriend = (ListView) findViewById(R.id.lv_search_friend_list);
        adapter = new SearchFriendAdapter();
        lv_searchFriend.setAdapter(adapter);
        lv_searchFriend.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back_addf:
                finish();
                break;
            case R.id.iv_add_friends_msg_managment:
                Intent intent = new Intent(Activity_AddFriend.this, Activity_MyFriends.class);
                startActivity(intent);
                break;
            case R.id.im_searchf:
                searchFriends();
                break;

            default:
                break;
        }
    }

    private void searchFriends() {
        RequestParams params = new RequestParams();
        // The query is sent exactly as typed, including an empty string when the field is blank.
        params.put("user.name", ed_searchf.getText().toString());
        MyApplication.ahc.post("http://www.musicstory.example/storynew/adminsearchFriend", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    String result = response.getString("result");
                    // Only a result of 0 updates the list; any other result leaves the previous
                    // results on screen, and a missing result key throws into the catch.
                    if (result.equals("0")) {
                        JSONArray userList = response.getJSONArray("userList");
                        // A new list is built for each successful search, so results replace
                        // rather than accumulate; the fields set in the loop end up holding the
                        // last user's values.
                        addFriendList = new ArrayList<FriendInfo>();
                        for (int i = 0; i < userList.length(); i++) {
                            JSONObject jsonObject = userList.getJSONObject(i);
                            beUserId = jsonObject.optInt("userId");
                            friendName = jsonObject.optString("name");
                            imgUrl = jsonObject.optString("imgUrl");
                            friendsName = jsonObject.optString("userName");
                            // The constructor order is image, id, display name, user name, which
                            // differs from the order of the JSON keys read above.
                            addFriendList.add(new FriendInfo(imgUrl, beUserId, friendName, friendsName));
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled: the soft keyboard is hidden first if it is active,
        // then the search runs, and returning true consumes the event. Other actions return false
        // so the default handling applies.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            searchFriends();
            return true;
        }
        return false;
    }

    class ViewHolder {
        ImageView im_fhead;
        TextView tv_userid;
    }

    class SearchFriendAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 rows until the first successful search creates the list.
            return addFriendList == null ? 0 : addFriendList.size();
        }

        @Override
        public Object getItem(int position) {
            return addFriendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder h = null;
            // Inflates and looks up the child views only for a new row; recycled rows reuse the
            // holder kept in the view's tag.
            if (convertView == null) {
                h = new ViewHolder();
                convertView = View.inflate(Activity_AddFriend.this, R.layout.item_friends, null);
                h.im_fhead = (ImageView) convertView.findViewById(R.id.im_fhead);
                h.tv_userid = (TextView) convertView.findViewById(R.id.tv_userid);
                convertView.setTag(h);
            } else {
                h = (ViewHolder) convertView.getTag();
            }
            if (addFriendList.get(position).imgUrl != null) {
                // The server returns a path, which is appended to the service's base address to
                // form the full image URL.
                ImageLoader.getInstance().displayImage("http://www.musicstory.example/storynew" + addFriendList.get(position).imgUrl, h.im_fhead, options);
            }

            if (addFriendList.get(position).name != null) {
                h.tv_userid.setText(addFriendList.get(position).name + "");
            }

            return convertView;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String friendsImg = addFriendList.get(position).imgUrl;
        // The friendsName extra carries the account userName, not the display name shown in the
        // list.
        String friendsName = addFriendList.get(position).userName;
        Intent intent = new Intent(Activity_AddFriend.this, AddFriendActivity.class);
        intent.putExtra("friendsImg", friendsImg);
        intent.putExtra("friendsName", friendsName);
        intent.putExtra("beUserId", addFriendList.get(position).userId);
        startActivity(intent);
        // Finishing here means that going back from AddFriendActivity does not return to these
        // search results.
        finish();
    }

    /**
     * One search result; userId is the target user's id, passed on as beUserId.
     */
    class FriendInfo {
        int userId;
        String imgUrl;
        String name;
        String userName;

        public FriendInfo(String imgUrl, int userId, String name, String userName) {
            super();
            this.imgUrl = imgUrl;
            this.userId = userId;
            this.name = name;
            this.userName = userName;
        }
    }
}
