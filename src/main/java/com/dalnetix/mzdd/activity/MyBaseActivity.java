/*
 * Base activity that wraps every subclass layout inside a shared title-bar frame and binds the
 * title views. setContentView inflates activity_base, places the subclass layout into its
 * fl_fragment container, installs the wrapper and only then runs init. As a result, the title-bar
 * fields exist only after a subclass has called setContentView. The class also supplies a few
 * shared helpers: a single reusable toast, one lazily created progress dialog, and a Class-based
 * startActivity shortcut.
 */
package com.dalnetix.mzdd.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.utils.ThreadManager;
import com.dalnetix.mzdd.view.CustomProgressDialog;

/**
 * 功    能：继承fragmentActivity后可实现标题动态添加；
 */
public abstract class MyBaseActivity extends FragmentActivity {
    /**
     * The public title-bar views stay null until setContentView has run init, and subclasses read
     * and configure them directly.
     */
    public ImageView iv_leftBtn;
    public ImageView img_lianjie;
    public TextView tv_title;
    public TextView text_qiehuan;
    public TextView text_shuaxin;
    private ImageView im_message;
    public TextView text_queding;
    public LinearLayout line_title;
    public ImageView img_jiahao;
    public TextView tv_titlename;
    /**
     * A single Toast is created once and reused by showToast, so quick repeated calls replace the
     * visible text instead of queuing several toasts.
     */
    private Toast mToast;
    public  Context mContext;
    /**
     * Holds at most one dialog: it is created on the first showProgressDialog and set back to null
     * by dismissProgressDialog.
     */
    private CustomProgressDialog pd = null;
    public static final int IMG_LIANJIE = R.id.img_lianjie;
    private RelativeLayout search;
    /**
     * Static, and reassigned from MyApplication.getInstance() on every setContentView, so all
     * subclasses share the same application reference.
     */
    public static MyApplication Myapplication;
    public com.dalnetix.mzdd.utils.ThreadManager.ThreadPoolProxy longPool;
    /**
     * 功    能：重写方法
     */
    @Override
    public void setContentView(int layoutResID) {
        // Android requires requestWindowFeature before any content is added to the window, so this
        // must come before super.setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Myapplication = MyApplication.getInstance();
        longPool = Myapplication.longPool;
        View v = View.inflate(this, R.layout.activity_base, null);
         mToast = Toast.makeText(this, "",  Toast.LENGTH_SHORT);

        FrameLayout fragment = (FrameLayout) v.findViewById(R.id.fl_fragment);
        //将子类的视图加载到这个子view中；
        getLayoutInflater().inflate(layoutResID, fragment, true);
        // The wrapper must be installed before init, because init resolves the title views with
        // findViewById on the activity's content.
        super.setContentView(v);
        init();
    }

    /**
     * 功    能 设置标题栏对象的初始化方法；
     */
    private void init() {
        this.mContext = this;
        iv_leftBtn = (ImageView) findViewById(R.id.iv_leftBtn);
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_lianjie = (ImageView) findViewById(R.id.img_lianjie);
        text_qiehuan = (TextView) findViewById(R.id.text_qiehuan);
        text_shuaxin = (TextView) findViewById(R.id.text_shuaxin);
        text_queding = (TextView) findViewById(R.id.text_queding);
        line_title = (LinearLayout)findViewById(R.id.line_title);
        img_jiahao = (ImageView) findViewById(R.id.img_jiahao);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        im_message = (ImageView) findViewById(R.id.im_message);
        // The message icon and the rela_chakan area are wired here for every subclass, opening
        // Activity_MyFriends and Activity_SearchAudio respectively.
        im_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyBaseActivity.this, Activity_MyFriends.class);
                startActivity(intent);
            }
        });
        search = (RelativeLayout) findViewById(R.id.rela_chakan);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyBaseActivity.this, Activity_SearchAudio.class);
                startActivity(intent);
            }
        });

    }

    /**
     * 设置标题中右侧的多个子控件的显示和隐藏；
     * @param number1，标识ImageView设置为VISIBLE和GONE
     * @param number2，标识ImageView设置为VISIBLE和GONE
     * @param number3，标识TextView设置为VISIBLE和GONE
     * @param number4，标识TextView设置为VISIBLE和GONE
     */
    public void setView(int number1,int number2,int number3,int number4) {
        // Each argument is a View visibility constant (0 VISIBLE, 4 INVISIBLE, 8 GONE), applied in
        // order to iv_leftBtn, img_lianjie, tv_title and text_qiehuan.
        iv_leftBtn.setVisibility(number1);
        img_lianjie.setVisibility(number2);
        tv_title.setVisibility(number3);
        text_qiehuan.setVisibility(number4);
    }

    /**
     * 功    能： 返回连接图片的标签对象：
     * @return 连接图片的标签对象；
     */
    @SuppressWarnings("unused")
    public ImageView getImg_Lianjie(){
        return img_lianjie;
    }

    /**
     * 功    能：基类Activity的启动页面的方法；
     * @param class1 要启动的Activity类；
     */
    public <T> void startActivity(Class<T> class1){
        // Overload that builds the explicit Intent from the class, so subclasses can write
        // startActivity(Foo.class).
        Intent intent = new Intent(MyBaseActivity.this,class1);
        startActivity(intent);
    }

    /**
     * 功    能：创建加载框
     * @param string 加载框名字
     */
    public void showProgressDialog(String string){
        // The message is set only when the dialog is created. If a dialog already exists, the new
        // string is ignored until dismissProgressDialog has cleared it.
        if(pd == null){
            pd = CustomProgressDialog.createDialog(this);
            pd.setMessage(string);
        }
        pd.setCanceledOnTouchOutside(true);
        pd.show();
    }

    /**
     * 功    能：加载框消失，释放资源；
     */
    public void dismissProgressDialog(){
        // Setting pd to null after dismissing makes the next showProgressDialog build a fresh
        // dialog that carries its new message.
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
    }

    /**
     * 功    能 吐丝；
     * @param str 要显示的文字
     */
    public void showToast(String str) {
        mToast.setText(str);
        mToast.show();
    }

}
