/*
 * Shows the music home page: onCreateView builds two image carousels, two advert images, two song
 * lists and a one-page tag pager, then creates a NewMusicModel with this fragment as its listener.
 * The model hands its data back through the OnNewMusicListener callbacks, each of which fills one
 * of those widgets, so the widgets are set up before the model is constructed. A top banner or
 * advert click opens a list detail screen with flag 5; a bottom banner click opens an activity
 * screen keyed by that banner's sort id.
 */
package com.dalnetix.mzdd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_Activity;
import com.dalnetix.mzdd.activity.Activity_ListDetails;
import com.dalnetix.mzdd.adapter.MyFmPagerAdapter;
import com.dalnetix.mzdd.adapter.NewMusiceListeAdapter;
import com.dalnetix.mzdd.bean.CampaignBean;
import com.dalnetix.mzdd.bean.DemoBeanaaa;
import com.dalnetix.mzdd.bean.FourBean;
import com.dalnetix.mzdd.bean.MusicAdvertBean;
import com.dalnetix.mzdd.bean.MusicBannerBean;
import com.dalnetix.mzdd.listener.OnNewMusicListener;
import com.dalnetix.mzdd.model.NewMusicModel;
import com.dalnetix.mzdd.utils.MLog;
import com.dalnetix.mzdd.utils.PicassoUtisl;
import com.dalnetix.mzdd.view.ImageCycleView;
import com.dalnetix.mzdd.view.RegularImageView;

import java.util.ArrayList;

public class NewMusicFragment extends BaseFragment implements OnNewMusicListener {
    private NewMusicModel musicModel;
    private ImageCycleView icv_topView, icv_bottomView;
    private NewMusiceListeAdapter myAdapterTop;
    private NewMusiceListeAdapter myAdapterBot;
    private RegularImageView advertView1;
    private RegularImageView advertView2;
    /**
     * Kept as a field so setInitData can give it the first list after the pager has taken it as
     * its only page.
     */
    private GridViewFragment1 gridViewFragment1;
    private ArrayList<ImageCycleView.ImageInfo> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_new_music, null);
        icv_bottomView = (ImageCycleView) view.findViewById(R.id.icv_bottomView);
        icv_topView = (ImageCycleView) view.findViewById(R.id.icv_topView);
        advertView1 = (RegularImageView) view.findViewById(R.id.music_advert_img_1);
        advertView1.setScale(103);
        advertView2 = (RegularImageView) view.findViewById(R.id.music_advert_img_2);
        advertView2.setScale(103);
        ListView listviewMusics = (ListView) view.findViewById(R.id.listviewMusics);
        ListView listviewMusicsBottom = (ListView) view.findViewById(R.id.listviewMusicsBottom);
        // The top adapter is filled by getFourList and the bottom one by the twoList of
        // setInitData.
        myAdapterTop = new NewMusiceListeAdapter(getActivity());
        myAdapterBot = new NewMusiceListeAdapter(getActivity());
        listviewMusics.setAdapter(myAdapterTop);
        listviewMusicsBottom.setAdapter(myAdapterBot);
        ViewPager viewPageBiaoqian = (ViewPager) view.findViewById(R.id.viewPageBiaoqian);
        // The pager holds a single page and uses the child fragment manager, so that page is
        // managed inside this fragment rather than by the activity.
        ArrayList<BaseFragment> fragmentList = new ArrayList<>();
        gridViewFragment1 = new GridViewFragment1();
        fragmentList.add(gridViewFragment1);
        MyFmPagerAdapter<BaseFragment> myFmPagerAdapter = new MyFmPagerAdapter<>(getChildFragmentManager(), fragmentList);
        viewPageBiaoqian.setAdapter(myFmPagerAdapter);
        // Only logs whether the host activity is attached; nothing below depends on the result.
        if (getActivity() == null) {
            MLog.e("context--为空");
        } else {
            MLog.e("context--不为空");
        }
        // Created last, after every widget its callbacks write into has been assigned.
        musicModel = new NewMusicModel(getActivity(), this);
        return view;
    }

    /**
     * The image and caption of a slide come from the bannerBeans entry at that position, and the
     * click handler reads the same entry to build its extras.
     */
    private void initCycle(final ArrayList<MusicBannerBean> bannerBeans) {
        icv_topView.init(mContext);
        icv_topView.loadData(bannerBeans, new ImageCycleView.LoadImageCallBack() {
            @Override
            public String loadAndDisplay(int position) {
                return bannerBeans.get(position).imgUrl;
            }

            @Override
            public String loadTvTitle(int position) {
                return bannerBeans.get(position).title;
            }
        });
        icv_topView.setOnPageClickListener(new ImageCycleView.OnPageClickListener() {
            @Override
            public void onClick(View imageView, int position) {

                Intent intent = new Intent(getActivity(),
                        Activity_ListDetails.class);
                MusicBannerBean info = bannerBeans.get(position);
                // The banner's url goes to the detail screen as its list url and url2 as its album
                // picture.
                intent.putExtra("url", info.url);
                intent.putExtra("zhuanji_Pic", info.url2);
                intent.putExtra("flag", 5);
                intent.putExtra("title",info .title);
                startActivity(intent);
            }
        });

    }

    /**
     * Binds advert slots by index: one entry fills only the first view, two or more fill both and
     * later entries are ignored; an empty list leaves both views unchanged with no click listener
     * set here.
     */
    private void initAdvertisement(final ArrayList<MusicAdvertBean> advertBeans) {
        if (advertBeans.size() >= 1) {
            PicassoUtisl.setLoadPicture(getActivity(), advertBeans.get(0)
                    .url, advertView1);
            advertView1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            Activity_ListDetails.class);
                    MusicAdvertBean bannerBean = advertBeans.get(0);
                    // Unlike banners, adverts send jumpUrl as the url and add isFromAdvert 1 so
                    // the detail screen receives both.
                    intent.putExtra("url", bannerBean.jumpUrl);
                    intent.putExtra("zhuanji_Pic", bannerBean.url2);
                    intent.putExtra("flag", 5);
                    intent.putExtra("title", bannerBean.title);
                    intent.putExtra("isFromAdvert",1);
                    startActivity(intent);
                }
            });
        }
        if (advertBeans.size() >= 2) {
            PicassoUtisl.setLoadPicture(getActivity(), advertBeans.get(1)
                    .url, advertView2);
            advertView2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            Activity_ListDetails.class);
                    MusicAdvertBean bannerBean = advertBeans.get(1);
                    intent.putExtra("url", bannerBean.jumpUrl);
                    intent.putExtra("zhuanji_Pic", bannerBean.url2);
                    intent.putExtra("isFromAdvert",1);
                    intent.putExtra("flag", 5);
                    intent.putExtra("title", bannerBean.title);
                    startActivity(intent);
                }
            });
        }
    }

    private void initCycleBot(final ArrayList<CampaignBean> bannerBeans) {
        icv_bottomView.init(mContext);
        icv_bottomView.loadData(bannerBeans, new ImageCycleView.LoadImageCallBack() {
            @Override
            public String loadAndDisplay(int position) {
                return bannerBeans.get(position).imgUrl;
            }

            @Override
            public String loadTvTitle(int position) {
                return bannerBeans.get(position).partName;
            }
        });
        icv_bottomView.setOnPageClickListener(new ImageCycleView.OnPageClickListener() {
            @Override
            public void onClick(View imageView, int position) {
                Intent intent = new Intent(getActivity(),
                        Activity_Activity.class);
                // partId is a string; for example "12" gives sortId 12, while a value that is not
                // a plain integer makes Integer.parseInt throw NumberFormatException.
                intent.putExtra("sortId", Integer.parseInt(bannerBeans.get(position).partId));
                startActivity(intent);

            }
        });

    }

    /**
     * Routes oneList to the grid page and twoList to the bottom list; threeList is only logged by
     * its size.
     */
    @Override
    public void setInitData(DemoBeanaaa beanaaa) {
        gridViewFragment1.setList(beanaaa.oneList);
        MLog.e(beanaaa.threeList.size() + "---------");
        myAdapterBot.setList(beanaaa.twoList);
    }

    /**
     * An empty list skips initCycle and leaves the top carousel as it was; a non-empty list
     * re-initialises it on every call.
     */
    @Override
    public void setBannerTop(ArrayList<MusicBannerBean> bannerBeans) {
        if (bannerBeans.size() != 0){
            initCycle(bannerBeans);
        }
    }

    @Override
    public void setAdvertisement(ArrayList<MusicAdvertBean> advertBeans) {

        initAdvertisement(advertBeans);

    }

    /**
     * Hands the list the model loaded to the top adapter, which the top ListView shows.
     */
    @Override
    public void getFourList(ArrayList<FourBean> listBeans) {
        MLog.e("长度--------z-z" + listBeans.size());
        myAdapterTop.setList(listBeans);
    }

    /**
     * Same empty-list guard as the top banner, applied to the bottom carousel.
     */
    @Override
    public void setBannerBot(ArrayList<CampaignBean> bannerBeans) {
        if (bannerBeans.size() != 0){
            initCycleBot(bannerBeans);
        }
    }
}
