/*
 * PagerAdapter for a looping banner. With three or more views it reports Integer.MAX_VALUE pages
 * and maps each page to a view by position % count, so the same View objects serve many pages.
 * instantiateItem detaches the view from any previous parent, adds it, and sets a click listener
 * that reports the wrapped index. destroyItem removes a view only when the list holds more than
 * viewLimit views; otherwise the view stays put until instantiateItem moves it.
 */
package com.lannonex.ltr.usercenter.view.banners;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bugtags.library.Bugtags;

import java.util.List;

public class BannerAdapter extends PagerAdapter {
    private List<View> views;
    /**
     * Fixed from the list size at construction; later changes to the list do not update it.
     */
    private int count;
    private final int viewLimit = 6;//缓存的view最大个数

    public BannerAdapter(List<View> views) {
        this.views = views;
        count = views.size();
    }

    private OnBannerClickListener clickListener;

    public void setOnBannerClickListener(OnBannerClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(views.size() > viewLimit){
            // E.g. with 8 views, page 10 removes views[2].
            container.removeView(views.get(position%count));
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Object objRet;
        if(views != null && views.size() != 0) {
            try {
                // 判断view是否已经有父view了，有了移除
                ViewGroup parent = (ViewGroup) views.get(position % count)
                        .getParent();
                // Android's addView throws if the child already has a parent, so a reused view is
                // detached first.
                if (parent != null) {
                    parent.removeView(views.get(position % count));
                }
                // add view to container
                container.addView(views.get(position % count));
                views.get(position % count).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the wrapped index, e.g. page 1000003 with 4 views gives 3; a
                        // listener must be set before any click.
                        clickListener.onBannerClick(position%count);
                    }
                });
                objRet = views.get(position % count);
            }catch (Exception e){
                // On any exception the error is sent to Bugtags and the first view is returned
                // instead.
                Bugtags.sendException(e);
                if(views == null){
                    objRet = null;
                }else{
                    if(views.size() > 0){
                        objRet = views.get(0);
                    }else{
                        objRet = null;
                    }
                }
            }
        } else {
            objRet = null;
        }
        return objRet;
    }

    @Override
    public int getCount() {
        // Fewer than three views give a finite pager with no looping, e.g. 2 views give 2 pages.
        return count<3 ? count : Integer.MAX_VALUE;
    }

    public interface OnBannerClickListener{
        void onBannerClick(int position);
    }
}
