/*
 * Shows photos from a list of paths passed in the intent in a full-screen pager, with the title
 * showing the 1-based position over the total. When started with KEY_FROM set to
 * "ComplaintActivity", a right button lets the user delete the current photo after confirming in a
 * dialog. The activity itself is the dialog's confirm listener, so onClick performs the removal.
 * If any photo was deleted, the back key returns the shortened list as the result under
 * KEY_PHOTO_KEY.
 */
package com.taltetec.gov.cityinspect.jn.main.complaint.view;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jaeger.library.StatusBarUtil;
import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.base.CustomActivity;
import com.taltetec.gov.cityinspect.jn.main.complaint.adapter.PhotosDisplayAdapter;
import com.taltetec.gov.cityinspect.jn.widget.HackyViewPager;
import com.taltetec.gov.cityinspect.jn.widget.MyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 此界面只用来显示图片和删除操作，不能启动此界面进行图片的采取等操作
 */

public class PhotosDisplayActivity extends CustomActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {
    @ViewInject(R.id.vp_photos_display)
    HackyViewPager mPhotosVp;
    /**
     * Photo paths, shrunk in place by onClick and sent back on back press.
     */
    public List<String> mList;
    public static final String KEY_PHOTO_KEY = "photo_key";
    public static final String KEY_INDEX_KEY = "index_key";
    public static final String KEY_FROM="from";
    private PhotosDisplayAdapter mAdapter;
    /**
     * Page shown first, from KEY_INDEX_KEY, defaulting to 0.
     */
    private int mSelectedIndex;
    /**
     * Set on the first deletion; it decides whether onBackPressed sets a result.
     */
    private boolean hasDelete=false;

    @Override
    protected int loadLayout() {
        return R.layout.activity_photos_display;
    }

    @Override
    protected void initViews() {
        ViewInjectUtils.inject(this);
    }

    @Override
    protected void initViewsListener() {
    }

    @Override
    protected void initData() {
        setBaseLeftViewBg(R.drawable.selector_title_back);
        hideBaseLayoutBg();
        dismissBaseBottomView();
        getBaseTitleView().setTextColor(getColorById(R.color.cl_white));

        if (getIntent().hasExtra(KEY_FROM)&&getIntent().getStringExtra(KEY_FROM).equals("ComplaintActivity")){
            setBaseRightImgBtnBg(R.mipmap.ic_clear_cache);
            showBaseRightImgBtn();
        }

        if (getIntent().hasExtra(KEY_PHOTO_KEY)) {
            mList = getIntent().getStringArrayListExtra(KEY_PHOTO_KEY);
            mSelectedIndex = getIntent().getIntExtra(KEY_INDEX_KEY, 0);
        }

        // Example: index 2 in a list of 5 photos gives the title "3/5".
        setBaseTitle((mSelectedIndex +1) + "/" + mList.size());

        displayPictures();
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(this,
                R.color.cl_black_bg));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setBaseTitle((position +1) + "/" + mList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void destroyTasks() {
    }

    protected void displayPictures() {
        if (mList != null && mList.size() != 0) {
            mAdapter = new PhotosDisplayAdapter(this, mList);
            // Keeps up to three pages on each side of the current one built.
            mPhotosVp.setOffscreenPageLimit(3);
            mPhotosVp.setAdapter(mAdapter);
            mPhotosVp.setCurrentItem(mSelectedIndex);
            mPhotosVp.addOnPageChangeListener(this);
        }
    }

    @Override
    protected void onBaseRightImgBtnClick() {
        super.onBaseRightImgBtnClick();

        // An empty list only shows a message and has no confirm listener, so nothing can be
        // deleted.
        if (mList.size() <= 0) {
            MyDialog myDialog=new MyDialog(PhotosDisplayActivity.this,getResources().getString(R.string.no_image_for_cancel));
            myDialog.show();
        } else {
            MyDialog myDialog=new MyDialog(PhotosDisplayActivity.this,getResources().getString(R.string.cancel_images_tip));
            // Confirming the dialog calls this activity's onClick, which removes the photo on the
            // current page.
            myDialog.setOnConfirmListener(this);
            myDialog.show();
        }

    }

    @Override
    public void onClick(View v) {
        // The adapter is refreshed and the same index is selected again, so the photo after the
        // deleted one moves into view.
        int currentItem = mPhotosVp.getCurrentItem();
        mList.remove(currentItem);
        hasDelete=true;
        mAdapter.changeView(mList);
        mPhotosVp.setOffscreenPageLimit(3);
        mPhotosVp.setCurrentItem(currentItem);
        currentItem = mPhotosVp.getCurrentItem();

        // Example: deleting the last of 3 photos leaves 2, the index is clamped to 1 and the title
        // becomes "2/2". Deleting the only photo gives index -1 and the title "0/0".
        if (currentItem > (mList.size() - 1)) {
            currentItem = mList.size() - 1;
        }

        setBaseTitle((currentItem +1) + "/" + mList.size());
    }


    @Override
    public void onBackPressed() {
        // Without a deletion no result is set, so the caller sees a cancelled result.
        if (hasDelete){
            Intent intent=new Intent();
            // mList came from getStringArrayListExtra, which returns an ArrayList, so the cast
            // holds.
            intent.putStringArrayListExtra(KEY_PHOTO_KEY, (ArrayList<String>)mList);
            setResult(RESULT_OK,intent);
        }
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
