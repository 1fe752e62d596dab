/*
 * Lists locally saved recording drafts and lets the user open, delete or upload each one. getData,
 * run on every onResume, reloads the whole list from PersonProductionDao into the shared lists
 * field and refreshes MyAdapter. Because of that, edits made in CaoGaoXiangEditActivity show up
 * when the user returns here. Deleting and a successful upload each change a draft's state through
 * the same dao and then call getData again. An upload first checks the network and the required
 * album, image and name fields, then posts the files and reads a JSON reply whose "result" decides
 * success.
 */
package com.dalnetix.mzdd.new_activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dalnetix.mzdd.BaseActivity;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.adapter.ListViewAdapter;
import com.dalnetix.mzdd.bean.PersonProduction;
import com.dalnetix.mzdd.dao.PersonProductionDao;
import com.dalnetix.mzdd.utils.MLog;
import com.dalnetix.mzdd.utils.PicassoUtisl;
import com.dalnetix.mzdd.utils.UIUtils;
import com.dalnetix.mzdd.utils.UserPreference;
import com.dalnetix.mzdd.view.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CaoGaoXiangActivity
        extends BaseActivity
        implements SwipeMenuListView.OnMenuItemClickListener, View.OnClickListener {
    private static final int QUERYLISRBYLIMIT = 1;

    private PersonProductionDao dao;

    /**
     * Null until the first getData call in onResume. Replaced wholesale on each reload, so the
     * click handlers look items up by position at click time.
     */
    private List<PersonProduction> lists;

    public static final String KEY = "key_id";

    private SwipeMenuListView listView;

    private LinearLayout ll_bottom;

    private MyAdapter adapter;

    private int pageIndex = 0;
    private int pageCount = 10;

    private boolean isLoading = true;

    /**
     * On QUERYLISRBYLIMIT it sets isLoading, refreshes the adapter and hides the bottom bar.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case QUERYLISRBYLIMIT:
                isLoading = true;
                adapter.notifyDataSetChanged();
                ll_bottom.setVisibility(View.GONE);
                break;

            default:
                break;
            }
        }

    };

    /**
     * ListView滑动监听
     */
    private AbsListView.OnScrollListener ossl = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Kept in a field so the confirm listener, created before the dialog is shown, can dismiss it.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caogaoxianglist);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        findViewById(R.id.line_back).setOnClickListener(this);
        // The adapter is created and attached before any data exists. This works because getCount
        // treats a null list as empty until onResume loads it.
        adapter = new MyAdapter(mContext);
        listView = (SwipeMenuListView) findViewById(R.id.listView);

        // Each row gets a single swipe action: a delete icon 65 dp wide, converted to pixels for
        // the current screen density.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setWidth(UIUtils.dip2px(mContext, 65));
                deleteItem.setIcon(R.drawable.btn_delete);
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(this);

        listView.setAdapter(adapter);
        listView.setOnScrollListener(ossl);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The size check skips navigation when no drafts are loaded. The chosen
                // PersonProduction travels to the edit screen as a serializable extra under KEY,
                // which that screen reads back.
                if (lists.size() != 0) {
                    Intent intent = new Intent(CaoGaoXiangActivity.this,
                            CaoGaoXiangEditActivity.class);
                    intent.putExtra(KEY, (Serializable) lists.get(position));
                    startActivity(intent);
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, rather than in onCreate, means the list also reflects changes made on
        // other screens before the user came back.
        getData();
    }

    /**
     * Runs when the swipe delete item is tapped. Nothing changes until the user confirms in the
     * dialog; cancel just closes it.
     */
    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("删除后无法恢复，是否确认删除");
        builder.setPositiveButton(getString(R.string.queren), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sets the draft's state to "102" by its id, then reloads so the list matches the
                // stored data. The final position is used to find the id.
                dao.onChangeState(lists.get(position).getId(), "102");
                getData();
                alertDialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.quxiao), null);
        alertDialog = builder.show();
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.line_back:
            finish();
            break;

        default:
            break;
        }

    }

    class MyAdapter extends ListViewAdapter {
        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the adapter is safe to attach before getData has
            // run.
            return lists == null ? 0 : lists.size();
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(mContext,
                        R.layout.item_caogaoxiang_d, null);
                holder.img_touxiang = (CircleImageView) convertView
                        .findViewById(R.id.img_touxiang);
                holder.text_title = (TextView) convertView
                        .findViewById(R.id.text_title);
                holder.text_fileSize = (TextView) convertView
                        .findViewById(R.id.text_fileSize);
                holder.text_time = (TextView) convertView
                        .findViewById(R.id.text_time);
                holder.rela_fb = (RelativeLayout) convertView
                        .findViewById(R.id.rela_fb);
                convertView.setTag(holder);

            } else {
                holder = (Holder) convertView.getTag();
            }
            PersonProduction bean = lists.get(position);
            // A draft with no image path gets a default image. Otherwise its local image file is
            // loaded into the round avatar view.
            if (TextUtils.isEmpty(bean.getImgUrl())) {
                PicassoUtisl.setLoadPicture(CaoGaoXiangActivity.this,
                        "/kk.png", holder.img_touxiang);
            } else {
                PicassoUtisl.setPictureRect(mContext,
                        new File(bean.getImgUrl()), holder.img_touxiang);
            }

            holder.text_title.setText(bean.getMusicName());
            holder.text_time.setText(bean.getDuration());
            holder.text_fileSize.setText(bean.getSize());

            // The listener looks up lists.get(position) when tapped, not when bound. A recycled
            // row therefore always uploads the draft now at that position.
            holder.rela_fb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    upLoad(lists.get(position));
                }
            });
            return convertView;

        }

    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    class Holder {
        TextView text_title;
        TextView fabu;
        TextView text_fileSize;
        TextView text_time;
        CircleImageView img_touxiang;
        RelativeLayout rela_fb;

    }

    /**
     * 查询本地草稿箱
     */
    private void getData() {
        // Also sets dao, which onMenuItemClick and the upload callback use. Those run only after
        // onResume has called this method.
        dao = new PersonProductionDao(this);
        lists = dao.querryAllProduction();
        adapter.notifyDataSetChanged();
    }

    private void upLoad(PersonProduction production) {
        // Checks run in a fixed order: network, album, image, then name. Only the first failure is
        // reported, and no request is sent.
        boolean isConnected = UIUtils.isNetWorkConnected(this);

        if (!isConnected) {
            Toast.makeText(this, "请检查网络状态", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            if (TextUtils.isEmpty(production.getAlbum())) {
                showToast("请选择录音所在专辑");
            } else if (TextUtils.isEmpty(production.getImgUrl())) {
                showToast("请为录音选择图片");
            } else if (TextUtils.isEmpty(production.getMusicName())) {
                showToast("请添加录音名称");
            } else {
                try {
                    // The user ID, title, album and campaign go in the query string. The audio and image
                    // files go as multipart body parts "doc" and "foc".
                    params.addQueryStringParameter("id",
                            UserPreference.getInstance().getUserID());
                    params.addQueryStringParameter("musicName",
                            production.getMusicName());
                    params.addQueryStringParameter("sortName",
                            production.getAlbum());
                    params.addQueryStringParameter("part.id",
                            production.getPartId() + "");

                    File fileMusic = new File(production.getFileLocation());
                    File fileImg = new File(production.getImgUrl());
                    // A missing audio file is only logged here. The request still goes ahead with
                    // both files.
                    MLog.e(production.getFileLocation() + "" + " -- "
                            + production.getImgUrl() + "");
                    if (fileMusic.exists()) {
                        MLog.e("文件存在" + fileMusic.length());
                    } else {
                        MLog.e("文件不存在");
                    }

                    params.addBodyParameter("doc", fileMusic);
                    params.addBodyParameter("foc", fileImg);

                    // Every callback path that finishes (success, unreadable reply, network
                    // failure) dismisses this dialog. onFailure shows no toast.
                    showProgressDialog("正在上传中，请稍等...");
                    HttpUtils http = new HttpUtils();
                    http.send(HttpRequest.HttpMethod.POST,
                            "http://www.storyhost.example/storynew/adminuploadFile",
                            params, new RequestCallBack<String>() {

                                @Override
                                public void onStart() {
                                    MLog.e("开始");
                                }

                                @Override
                                public void onLoading(long total, long current,
                                                      boolean isUploading) {
                                }

                                @Override
                                public void onSuccess(
                                        ResponseInfo<String> responseInfo) {
                                    MLog.e("成功" + responseInfo.result);
                                    try {
                                        JSONObject jsonObject = new JSONObject(
                                                responseInfo.result);
                                        String result = jsonObject
                                                .optString("result");
                                        String message = jsonObject
                                                .optString("message");
                                        // optString returns an empty string when a key is missing.
                                        // So a reply without "result" falls into the else branch
                                        // and shows its "message", which may also be empty. Only
                                        // "0" marks the draft with state "1" and reloads the list.
                                        if ("0".equals(result)) {
                                            showToast("上传成功");
                                            dao.onChangeState(production.getId(), "1");
                                            getData();
                                        } else {
                                            showToast(message);
                                        }
                                        dismissProgressDialog();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        dismissProgressDialog();
                                        showToast("上传失败");
                                    }
                                }

                                @Override
                                public void onFailure(HttpException error,
                                                      String msg) {
                                    MLog.e("失败" + error.toString() + "  " + msg);
                                    dismissProgressDialog();
                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
