/*
 * Base for support-library fragments. onCreateView inflates the layout from loadLayout, and
 * onViewCreated then passes the inflated root to initViews before calling initViewsListener and
 * initData. onDestroy calls destroyTasks. processData, updateForViews and loadToastLayout are
 * optional hooks with empty or null defaults that this class does not call.
 */
package com.taltetec.eframe.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * base abstract fragment class
 *
 */

public abstract class BaseAbstractFragment extends Fragment {

	protected abstract void initData();

	protected abstract void initViews(View v);

	protected abstract void initViewsListener();

	protected abstract int loadLayout();

	protected abstract void destroyTasks();

	protected abstract Toast showToast(String msg);

	protected void processData() {

	}

	protected void updateForViews() {

    }

    protected View loadToastLayout() {

        return null;
    }



	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// loadLayout is called twice, so it must return the same nonzero id, and 0 throws.
		if (loadLayout() == 0) {
			throw new IllegalArgumentException("loadlayout method must be used adb not return 0");
		}

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(loadLayout(), container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// initViews receives the inflated root, since a fragment has no findViewById of its own.
		initViews(view);
		initViewsListener();
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyTasks();
	}

	/**
	 * this method's return className is last '.' end
	 * <p>
	 * ex: this class name is : com.ttt.bb.MyTest1
	 * this method return   :     MyTest1
	 * </P>
	 * 
	 * @return
	 */
	protected String getLocalClassNameBySelf() {

		// Uses the fully qualified class name, so for example com.app.HomeFragment returns
		// HomeFragment.
		String mClassName = getClass().getName();
		if (mClassName.contains(".")) {
			mClassName = mClassName.replace(".", "@@");
			String[] classNameArray = mClassName.split("@@");
			mClassName = classNameArray[classNameArray.length - 1];

		}
		return mClassName;
	}
}
