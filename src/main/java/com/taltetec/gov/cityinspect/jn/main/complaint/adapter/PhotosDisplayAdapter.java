/*
 * Supplies the pages of a ViewPager that shows a list of pictures, one zoomable PhotoView page per
 * string in the list. The constructor inflates one page view per picture up front into mViews.
 * instantiateItem adds the cached view at that position to the container and loads its picture
 * through UILUtils with a default placeholder, and destroyItem removes that same cached view. Each
 * page object is the view itself, which isViewFromObject compares by identity.
 */
package com.taltetec.gov.cityinspect.jn.main.complaint.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.utils.UILUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotosDisplayAdapter extends PagerAdapter {
    private Context mContext;
    private List<String> mPictures;
    private LayoutInflater mLayoutInflater;
    /**
     * Page views, indexed like the pictures given to the constructor. instantiateItem and
     * destroyItem both look up the view by position here.
     */
    private List<View> mViews;
    private PhotoViewAttacher mAttacher;//图片缩放

    public interface OnCommitLayoutClickListener {
        void onCommitLayoutClick(int index);
    }

    public interface OnImageLongClickListener {
        void onImageLongClick(int index);
    }

    public PhotosDisplayAdapter(Context context, List<String> pictures) {
        mContext = context;
        mPictures = pictures;
        mLayoutInflater = LayoutInflater.from(mContext);
        int i = 0;
        int length = 0;
        mViews = new ArrayList<>();
        length = mPictures.size();
        // One view is made per picture, so a list of 4 pictures yields 4 cached pages at indices 0
        // to 3.
        for (i = 0; i < length; i++) {
            // Inflated with no parent. The ViewPager container supplies the layout params when
            // instantiateItem adds the view.
            View view = mLayoutInflater.inflate(R.layout.layout_photos_display_item, null);
            mViews.add(view);
        }

    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the ViewPager that no existing page keeps its place, so
        // notifyDataSetChanged destroys and re-creates every page.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mPictures == null ? 0 : mPictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View v = null;
        final PhotoView mImageView;
        v = mViews.get(position);
        // The cached view is added as it is and then returned, so the object the pager tracks is
        // the same view that destroyItem later removes.
        view.addView(v);
        mImageView = (PhotoView) v.findViewById(R.id.img_photos_display_item);
        // Loads the picture into the PhotoView and uses icon_item_default_unchecked as the
        // placeholder image.
        UILUtils.displayIco(mContext, mPictures.get(position), mImageView, R.mipmap.icon_item_default_unchecked);
        return v;
    }

    private OnImageLongClickListener mOnImageLongClickListener;

    public void setOnImageLongClickListener(OnImageLongClickListener l) {
        mOnImageLongClickListener = l;
    }

    /*ViewPager提交按钮布局点击事件*/
    private OnCommitLayoutClickListener mOnCommitLayoutClickListener;

    public void setOnCommitLayoutClickListener(OnCommitLayoutClickListener l) {
        mOnCommitLayoutClickListener = l;
    }

    /**
     * Replaces the picture list and notifies the pager. Because of POSITION_NONE, each visible
     * page is created again and its image is reloaded.
     */
    public void changeView(List<String> pictures) {
        mPictures = pictures;
        notifyDataSetChanged();
    }
}
