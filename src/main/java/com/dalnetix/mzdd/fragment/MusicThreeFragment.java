package com.dalnetix.mzdd.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.utils.PicassoUtisl;

/**
 * Shows the lyric either as plain text or as an image loaded from a URL. Only one of the two is
 * visible at a time.
 */
public class MusicThreeFragment extends BaseFragment {

    private TextView tvLyric;
    private ImageView imgLyric;
    private String url ;
    private boolean isShow = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.songthree_fragment, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tvLyric = (TextView) view.findViewById(R.id.songthree_tv_lyric1);
        imgLyric = (ImageView) view.findViewById(R.id.songthree_img_lyric);
        isShow = true;
        // Replays the last URL kept, so a new view shows the lyric given before it existed. When
        // none came yet, url is still null and the text is shown.
        setMusicLyric(url);
    }

    public void setMusicLyric(String url) {
        // Before the view exists the URL is only kept for initView. A null or empty URL, or the
        // literal text "null", falls back to the text lyric with the image hidden.
        if (!isShow) {
            this.url = url;
        } else if (this ==null||TextUtils.isEmpty(url)||url.equals("null")){
            this.url = url;
            tvLyric.setVisibility(View.VISIBLE);
            imgLyric.setVisibility(View.GONE);
        }else {
            this.url = url;
            tvLyric.setVisibility(View.GONE);
            imgLyric.setVisibility(View.VISIBLE);
                // The image tag holds the URL last loaded into it, so a repeated call with the
                // same URL skips reloading.
                if (imgLyric.getTag() == null) {
                    tvLyric.setVisibility(View.GONE);
                    PicassoUtisl.setLoadPicture(getActivity(), url, imgLyric);
                    imgLyric.setTag(url);
                } else if (!imgLyric.getTag().equals(url)){
                    tvLyric.setVisibility(View.GONE);
                    PicassoUtisl.setLoadPicture(getActivity(), url, imgLyric);
                    imgLyric.setTag(url);
                }
        }
    }

}
