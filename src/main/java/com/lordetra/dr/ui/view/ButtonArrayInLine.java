/*
 * Horizontal row of small ImageButtons used as a position indicator: the count and initial
 * selection come from the ButtonArrayLine styleable, and setSelectedButtonIndex gives the chosen
 * button one background and the rest another. Each button's id equals its index, which
 * ButtonArrayListener uses to map a clicked button back to a position and report it through
 * SelectedIndexChangeListener. setNextSelected steps forward, and past the last button the
 * selection returns to index 0.
 */
package com.lordetra.dr.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lordetra.dr.R;

/**
 * 显示横行排列的图片
 */
public class ButtonArrayInLine extends LinearLayout {
	private Context mContext;
	private View[] mButtonArray;
	/**
	 * Button size in pixels, shared through one LayoutParams that adds 4 px left and right and 2
	 * px top and bottom margins.
	 */
	private int buttonW = 14;
	private int buttonH = 14;
	private LinearLayout.LayoutParams mLayoutParams;
	private SelectedIndexChangeListener mSelectedIndexChange;
	private int mButtonCount, mCurrentSelectedIndex;
	@SuppressLint("ResourceAsColor")
	public ButtonArrayInLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		this.setBackgroundColor(Color.TRANSPARENT);
		mContext=context;
		mLayoutParams = new LinearLayout.LayoutParams(buttonW, buttonH);
		mLayoutParams.setMargins(4,2,4,2);
		mLayoutParams.gravity = Gravity.CENTER_VERTICAL;

		TypedArray atrr = context.obtainStyledAttributes(attrs,
				R.styleable.ButtonArrayLine);

		// 获取要显示图片的个数
		int buttoncount = atrr.getInteger(0, 1);
		// 获取当前选中哪张
		int selectedIndex = atrr.getInteger(1, 0);
		// 添加图片
		addButtons(buttoncount);
		// 设置选中哪张图片
		this.setSelectedButtonIndex(selectedIndex);

		atrr.recycle();
	}
    /**
     * Shrinking only hides buttons from the new count onward; growing clears all children and
     * rebuilds the whole set, which also shows any hidden ones again. An equal count changes
     * nothing.
     */
    public void setButtonCount(int count){
    	if(count<mButtonCount){
    		for(int i=count;i<mButtonCount;i++){
    			mButtonArray[i].setVisibility(View.GONE);
    		}
    	}else if(count>mButtonCount){
    		this.removeAllViews();
    		addButtons(count);
    	}
    }
	/**
	 * Replaces the array and appends count new buttons after any existing children, so a rebuild
	 * must clear the layout first.
	 */
	public void addButtons(int count) {
		mButtonArray = new View[count];
		for (int i = 0; i < count; i++) {
			mButtonArray[i] = new ImageButton(mContext);
			if(mButtonArrayListener!=null){
			}
			mButtonArray[i].setId(i);
			addView(mButtonArray[i], mLayoutParams);
		}
		mButtonCount = count;
	}
	ButtonArrayListener mButtonArrayListener;
	/** 内部点击事件监听器 */
	class ButtonArrayListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (v instanceof ImageButton) {
				int id = v.getId();
				setSelectedButtonIndex(id);
				if (mSelectedIndexChange != null) {
					mSelectedIndexChange.select(id);
				}
			}
		}
	}

	/**
	 * Negative indexes are ignored. An index in range is stored and every button repainted; an
	 * index at or past the count sets the selection to 0 and marks only the first button. Example
	 * with three buttons: index 3 selects 0.
	 */
	public void setSelectedButtonIndex(int index) {
		if(index<0){
			return;
		}
		if (index < mButtonCount) {
			mCurrentSelectedIndex = index;
			for (int i = 0; i < mButtonCount; i++) {
				if (index == i)
					mButtonArray[i].setBackgroundResource(R.mipmap.point_sel);
				else
					mButtonArray[i].setBackgroundResource(R.mipmap.point);
			}
		}
		else
		{
			mCurrentSelectedIndex=0;
			mButtonArray[0].setBackgroundResource(R.mipmap.point_sel);
		}
		this.invalidate();
	}
	public void setNextSelected() {
		mCurrentSelectedIndex++;
		setSelectedButtonIndex(mCurrentSelectedIndex);
	}
	public SelectedIndexChangeListener getmSelectedIndexChange() {
		return mSelectedIndexChange;
	}
	public void setmSelectedIndexChange(
			SelectedIndexChangeListener mSelectedIndexChange) {
		this.mSelectedIndexChange = mSelectedIndexChange;
	}
	interface SelectedIndexChangeListener {
		public void select(int index);
	}

	public int getmButtonCount() {
		return mButtonCount;
	}

	public void setmButtonCount(int mButtonCount) {
		this.mButtonCount = mButtonCount;
	}

	public int getmCurrentSelectedIndex() {
		return mCurrentSelectedIndex;
	}

	public void setmCurrentSelectedIndex(int mCurrentSelectedIndex) {
		this.mCurrentSelectedIndex = mCurrentSelectedIndex;
	}
	/**
	 * Hides each button but keeps its space in the row.
	 */
	public void hideButtons() {
		if(mButtonArray!=null&&mButtonArray.length>0)
		{
			for(int i=0;i<mButtonArray.length;i++)
			{
				mButtonArray[i].setVisibility(View.INVISIBLE);
			}
		}
	}
}
