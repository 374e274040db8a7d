package com.lannonex.ltr.usercenter.view.banners;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lannonex.ltr.R;
import com.lannonex.ltr.usercenter.bean.BannerInfoBean;
import com.lannonex.novel.ui.avtivity.BookWebActivity;
import com.lannonex.novellibrary.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner view of fragment_user_center_layout (id banner; its class is not in the first commit):
 * pages the banners through BannerAdapter, opens a banner's page on click, turns the page every 4 s
 * while playing.
 */
public class BannerView extends ViewPager implements BannerAdapter.OnBannerClickListener {
    private List<BannerInfoBean.DataBean> dataBeans = new ArrayList<>();
    private boolean playing;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            setCurrentItem(getCurrentItem() + 1);
            postDelayed(this, 4000);
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<BannerInfoBean.DataBean> getDataBeans() {
        return dataBeans;
    }

    public void setDataBeans(List<BannerInfoBean.DataBean> beans) {
        dataBeans = beans;
        List<View> views = new ArrayList<>();
        for (BannerInfoBean.DataBean bean : beans) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.load(getContext(), image, bean.getImgUrl(), R.mipmap.imgeload_default);
            views.add(image);
        }
        BannerAdapter adapter = new BannerAdapter(views);
        adapter.setOnBannerClickListener(this);
        setAdapter(adapter);
        setPlaying(playing);
    }

    public void setPlaying(boolean play) {
        playing = play;
        removeCallbacks(turn);
        if (play && dataBeans.size() > 1) {
            postDelayed(turn, 4000);
        }
    }

    @Override
    public void onBannerClick(int position) {
        BannerInfoBean.DataBean bean = dataBeans.get(position);
        BookWebActivity.startWeb(getContext(), bean.getUrl(), bean.getTitle(), null);
    }
}
