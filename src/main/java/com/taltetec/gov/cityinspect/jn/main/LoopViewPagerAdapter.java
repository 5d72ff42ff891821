package com.taltetec.gov.cityinspect.jn.main;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.utils.UILUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图
 * <p>
 * With two or more pictures the pager counts LOOP_TIMES rounds of the list and starts in the
 * middle round, so the user can swipe past either end. It is also the pager's page listener and
 * moves the selected dot in the indicator group.
 */
public class LoopViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * With 5 pictures the count is 5 * 1000 = 5000 and the start is 5 * 500 = 2500, which leaves
     * 2500 pages of swiping room each way.
     */
    private static final int LOOP_TIMES = 1000;

    private Context mContext;
    private ViewPager mViewPager;
    private ViewGroup mIndicators;
    private List<LoopBean> mList = new ArrayList<>();

    public LoopViewPagerAdapter(Context context, ViewPager viewPager, ViewGroup indicators) {
        this.mContext = context;
        this.mViewPager = viewPager;
        this.mIndicators = indicators;
    }

    /**
     * Replaces the pictures, rebuilds one dot per picture and moves to the first picture of the
     * middle round.
     */
    public void setList(List<LoopBean> list) {
        // Kept by reference, not copied; the list must not be null.
        mList = list;
        // Old dots are dropped first, so the dot count follows the new list.
        initIndicators();
        // Must come before setCurrentItem, so the pager already knows the new count.
        notifyDataSetChanged();
        if (mList.size() > 1) {
            // The start is a multiple of size, so position % size is 0, the first picture.
            mViewPager.setCurrentItem(mList.size() * (LOOP_TIMES / 2), false);
        } else {
            // A single picture sits at page 0; an empty list shows nothing.
            mViewPager.setCurrentItem(0, false);
        }
        // Set here because onPageSelected may not fire when the current item does not change.
        selectIndicator(0);
    }

    private void initIndicators() {
        mIndicators.removeAllViews();
        // A single picture needs no dots.
        if (mList.size() < 2) {
            return;
        }
        int size = mContext.getResources().getDimensionPixelSize(R.dimen.common_measure_7dp);
        for (int i = 0; i < mList.size(); i++) {
            View dot = new View(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // A half-size margin on each side leaves one dot width between neighbours.
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            dot.setLayoutParams(params);
            dot.setBackgroundResource(R.drawable.selector_banner_indicator);
            mIndicators.addView(dot);
        }
    }

    private void selectIndicator(int index) {
        for (int i = 0; i < mIndicators.getChildCount(); i++) {
            // selector_banner_indicator draws the selected state, so exactly one dot stands out.
            mIndicators.getChildAt(i).setSelected(i == index);
        }
    }

    @Override
    public int getCount() {
        // With one picture or none there is no looping, and the count is the real size.
        return mList.size() > 1 ? mList.size() * LOOP_TIMES : mList.size();
    }

    /**
     * POSITION_NONE rebuilds the pages when a new list arrives.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps the looped index back to a picture. With 5 pictures, page 2503 shows picture 3.
        LoopBean bean = mList.get(position % mList.size());
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(imageView);
        UILUtils.displayIco(mContext, bean.getPicture(), imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the ImageView returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Guards against % 0 when the list is empty.
        if (mList.size() > 0) {
            selectIndicator(position % mList.size());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
