/*
 * Builds a menu entry from XML attributes: an icon and a label, plus a subtitle in the vertical
 * mode. Each constructor passes its attrs to init, which reads the MenuItemLayout styleable, picks
 * one of two child layouts by menuMode and adds it as a child.
 */
package com.taltetec.gov.cityinspect.jn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetec.gov.cityinspect.jn.R;

public class MenuItemLayout extends LinearLayout{

	
	public MenuItemLayout(Context context) {
		super(context);
		init(null);
	}

	public MenuItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public MenuItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}
	
	/**
	 * With no attrs, image 0 and mode 0 are used.
	 */
	private void init(AttributeSet attrs){
		
		// The values are copied out and the TypedArray is recycled before any view is built.
		TypedArray ta = getContext().obtainStyledAttributes(attrs,R.styleable.MenuItemLayout);
        int imgId = ta.getResourceId(R.styleable.MenuItemLayout_menuImage, 0);
        String menuText = ta.getString(R.styleable.MenuItemLayout_menuText);
        String menuSubText = ta.getString(R.styleable.MenuItemLayout_menuSubText);
        int menuMode = ta.getInteger(R.styleable.MenuItemLayout_menuMode, 0);
        ta.recycle();
        
        // Mode 0 uses the horizontal layout with icon and text, and mode 1 the vertical one with a
        // subtitle added; any other value adds no child.
        switch (menuMode) {
			case 0://horizontal normal
				initHorizontalView(imgId,menuText);
				break;
			case 1://vertical
				initVerticalView(imgId,menuText,menuSubText);
				break;
		}
    }
	
	private void initHorizontalView(int imgId, String menuText){
		// This is passed as parent only for layout params; the view is attached by addView below.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_menu_item_horizontal,this,false);
		ImageView menuIv = (ImageView)view.findViewById(R.id.iv_menu);
		TextView menuTv = (TextView)view.findViewById(R.id.tv_menu);
		menuIv.setImageResource(imgId);
		// A missing text attribute reads as null and shows as empty text.
		menuTv.setText(menuText == null? "":menuText);
		addView(view);
	}
	
	
	private void initVerticalView(int imgId, String menuText,String menuSubText){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_menu_item_vertical,this,false);
		TextView menuTv = (TextView)view.findViewById(R.id.tv_menu);
		TextView menuSubTv = (TextView)view.findViewById(R.id.tv_menu_sub);
		ImageView menuIv =  (ImageView)view.findViewById(R.id.iv_menu);

		menuTv.setText(menuText == null? "":menuText);
		menuSubTv.setText(menuSubText == null? "":menuSubText);
		menuIv.setImageResource(imgId);
		addView(view);
	}
}
