/*
 * Shows a vertical list in which each row holds a horizontal scroller of images, and routes taps
 * on header controls to other screens. onCreate attaches MyAdapter to the ListView. For every row
 * bind, MyAdapter reuses the row view through Holder and builds a fresh HorizontalscroBaseAdapter
 * over that entry's image list. That inner adapter loads each image into its cell through
 * ImageLoader.
 */
package com.dalnetix.mzdd.new_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.mzdd.BaseActivity;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_RecoderAudio;
import com.dalnetix.mzdd.adapter.ListViewAdapter;
import com.dalnetix.mzdd.bean.DemoBeanaaa;
import com.dalnetix.mzdd.view.MyHorizontalScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShowActivity extends BaseActivity implements View.OnClickListener {
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_c);

        ListView listviewMusics = (ListView) findViewById(R.id.listviewMusics);
        MyAdapter adapter = new MyAdapter(mContext);
        listviewMusics.setAdapter(adapter);

        findViewById(R.id.line_back).setOnClickListener(this);
        findViewById(R.id.rela_luyin).setOnClickListener(this);
        findViewById(R.id.rela_canjia).setOnClickListener(this);
        // The title text is made clickable so that tapping the work name opens PlayMusicActivity.
        findViewById(R.id.text_title).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.line_back:
                finish();
                break;

            case R.id.text_title: //点击了作品名称
                startActivity(PlayMusicActivity.class);
                break;

            case R.id.rela_luyin:   //录制音乐界面
                startActivity(Activity_RecoderAudio.class);
                break;

            case R.id.rela_canjia:  //展示音乐界面
                startActivity(ShowSongActivity.class);
                break;
        }
    }



    /**
     * 歌曲列表的条目适配器
     */
    class MyAdapter extends ListViewAdapter<DemoBeanaaa.ThreeBean> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A Holder is created and the row inflated only when convertView is null. Otherwise
            // the Holder stored in the view's tag is reused, so findViewById runs once per row
            // view rather than once per bind.
            Holder holder = null;
            if(convertView == null){
                holder=new Holder();
                convertView=View.inflate(ShowActivity.this.mContext,R.layout.item_class,null);
                holder.horizon_img=(MyHorizontalScrollView)convertView.findViewById(R.id.horizon_img);
                convertView.setTag(holder);
            }else{
                holder=(Holder)convertView.getTag();
            }
            // position indexes myList directly, so the list held by ListViewAdapter must contain
            // at least position + 1 entries.
            DemoBeanaaa.ThreeBean threeBean = this.myList.get(position);

            // A new inner adapter is built on every bind. When the list is empty, an adapter over
            // the empty list is set, so a recycled row does not keep the images it was last given.
            if(threeBean.list.size()!=0){
                HorizontalscroBaseAdapter mAdapter=new HorizontalscroBaseAdapter(ShowActivity.this.mContext);
                mAdapter.setList(threeBean.list);
                holder.horizon_img.setAdapter(mAdapter);
            }else{
                HorizontalscroBaseAdapter emptyAdapter=new HorizontalscroBaseAdapter(ShowActivity.this.mContext);
                emptyAdapter.setList(threeBean.list);
                holder.horizon_img.setAdapter(emptyAdapter);
            }
            return convertView;
        }
    }


    /**
     * 歌曲列表条目的ViewHolder
     */
    class Holder{
        private MyHorizontalScrollView horizon_img;
    }









    /**
     * Feeds the images of one row's horizontal scroller. One instance is created for each bind of
     * a row.
     */
    class HorizontalscroBaseAdapter extends ListViewAdapter<DemoBeanaaa.ThreeBeanImageList> {

        /**
         * Receives its data through setList before being attached to a row's scroller.
         */
        public HorizontalscroBaseAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Applies the same recycle-or-inflate pattern as the outer rows, caching the cell's
            // views in HorizonHolder.
            HorizonHolder holder =null;
            if(convertView==null){
                holder=new HorizonHolder();
                convertView=View.inflate(ShowActivity.this.mContext,R.layout.item_horizontalscrollview,null);
                holder.img_class=(ImageView)convertView.findViewById(R.id.img_class);
                holder.text_className=(TextView)convertView.findViewById(R.id.text_className);
                convertView.setTag(holder);
            }else{
                holder=(HorizonHolder)convertView.getTag();
            }
            DemoBeanaaa.ThreeBeanImageList threeBeanImageList = this.myList.get(position);
            // The URL is built by plain string concatenation of the fixed prefix and ImgURL, so
            // ImgURL must supply any separator the path needs; a null ImgURL becomes the text
            // "null". Universal Image Loader must already be initialized before
            // getInstance().displayImage is called.
            ImageLoader.getInstance().displayImage("http://www.storyapp.example/storynew"+threeBeanImageList.ImgURL,holder.img_class,Myapplication.options);
            return convertView;
        }
    }
    /**
     * Caches one image cell's views in that cell's tag.
     */
    class HorizonHolder{
        private ImageView img_class;
        private TextView text_className;
    }
}
