/*
 * Builds a popup whose content is a vertical LinearLayout of at most five fixed-size TextView
 * rows, each made by createItem with a background chosen by comparing its id with itemCount. Row
 * clicks arrive at this class's onClick, which reads the ItemTag stored on the view and passes its
 * number to an OnItemClickListener. changeItems clears the rows first, and removed rows go into a
 * small soft-reference cache that createItem draws from. itemCount and itemGravity are read when
 * each row is built, so they must be set before rows are added.
 */
package com.letv.shared.widget.popupwindow;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.shared.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class LeMessageFlowPopupWindow extends LeBasePopupWindow implements View.OnClickListener, View.OnTouchListener {

	private final int itemHeight;
	private int itemMinWidth;
	private int itemGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
	private ColorStateList textColor;
	/**
	 * A non-positive size leaves the TextView's own text size, because createItem applies this
	 * only when it is above zero.
	 */
	private float textSize = -1;
	private int itemPadding;
	private int verticalPadding;
	/**
	 * Holds soft references to detached rows; the garbage collector may clear an entry, and
	 * getCacheView then builds a new TextView.
	 */
	private ArrayList<SoftReference<TextView>> cachedViews = new ArrayList<>();
	/**
	 * Holds the number of rows the current list expects, capped at five; it decides which row gets
	 * the top or bottom background and the space needed in setPopupGravity, and zero makes
	 * createItem refuse every row.
	 */
	private int itemCount = 0;

	public LeMessageFlowPopupWindow(Context context) {
		this(context, null, android.R.attr.textSelectHandleWindowStyle, 0, false);
	}
	
	public LeMessageFlowPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, boolean isSpinner) {
		super(context, attrs, defStyleAttr, defStyleRes);
		Resources r = context.getResources();
		itemHeight = r.getDimensionPixelSize(R.dimen.le_popup_message_flow_item_height);
		itemMinWidth = r.getDimensionPixelSize(R.dimen.le_text_popup_message_flow_item_vertical_minwidth);
		textColor = r.getColorStateList(R.color.primary_text_default_eui_light, null);
		textSize = r.getDimension(R.dimen.le_text_popup_message_flow_item_text_size);
		itemPadding = r.getDimensionPixelSize(R.dimen.le_text_popup_message_flow_item_text_padding);
		verticalPadding = r.getDimensionPixelSize(R.dimen.le_text_popup_message_top_bottom_padding);
		setClippingEnabled(true);
		setContainView(getContainView(context));

	}



	/**
	 * The new layout is configured and stored in mContentView only when none exists yet; otherwise
	 * the returned LinearLayout is bare and is not the content view.
	 */
	private ViewGroup getContainView(Context c) {
		LinearLayout box = new LinearLayout(c);
		if (mContentView == null) {
			box.setOrientation(LinearLayout.VERTICAL);
			box.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			box.setPadding(0, verticalPadding, 0, verticalPadding);
			mContentView = box;
			mContentView.setBackgroundResource(R.drawable.le_popupwindow_message_flow);
		}
		return box;
	}
	
	@Override
	public void setPopupGravity(int popGravity) {
		int[] position = new int[2];
		PF.getLocationOnScreen(position);
		// Uses bottom gravity when PF's screen y is less than the rows' total height; e.g.
		// itemHeight 48 and itemCount 3 need 144 px, so y = 100 gives BOTTOM|RIGHT and y = 300
		// gives TOP|RIGHT. popGravity is not read, and only rows created afterwards take the new
		// gravity.
		if (position[1] < itemHeight * itemCount) {
			itemGravity = Gravity.BOTTOM | Gravity.RIGHT;
		}else {
			itemGravity = Gravity.TOP | Gravity.RIGHT;
		}
		
	}

	@Override
	protected void onPrevShow(View popupView, int width, int height, int maxHeight) {
		
	}
	
	@Override
	protected void onPopupPositionChange(boolean isDown) {
		
	}
	
	public void setItemEnabled(int id, boolean enabled) {
		View item = getItem(id);
		if(item == null) {
			return;
		}
		item.setEnabled(enabled);
		if(enabled) {
			// Repeats createItem's background rule: lone row, first, last or middle; e.g. with
			// itemCount 3, id 2 gets the bottom shape.
			item.setBackgroundResource(id == 0 && id == itemCount - 1 ? R.drawable.le_messageflow_item_background
					: id == 0 ? R.drawable.le_messageflow_item_background_top
					: id == itemCount - 1 ? R.drawable.le_messageflow_item_background_bottom
					: R.drawable.item_background_eui);
		}else {
			item.setBackgroundColor(mContext.getResources().getColor(R.color.lc_search_drop_down_pressed_color));
		}
	}

	public TextView getItem(int id){
		if (mContentView == null) {
			return null;
		}
		// Looks the row up by view id, which createItem sets from its id argument rather than the
		// list index.
		View v = mContentView.findViewById(id);
		return v instanceof TextView ? (TextView)v : null;
	}


	@Override
	protected int getAdjustVerticalOffset() {
		return 0;
	}

	private void setPopupItemGravity(int gravity) {
		itemGravity = gravity;
	}
	
	public LeMessageFlowPopupWindow addItem(int resId, View.OnClickListener l) {
		return addItem(mContext.getString(resId), l);
	}
	
	public LeMessageFlowPopupWindow addItem(CharSequence title, View.OnClickListener l) {
			// With itemCount 1, row id 0 counts as both first and last and gets the single-row
			// background.
			itemCount = 1;
			TextView item = createItem(String.valueOf(title), 0, 0, itemCount, null);
				// Replaces the listener bindItem set, so this row calls l directly and never
				// passes through onClick.
				item.setOnClickListener(l);
			return this;
	}

	public LeMessageFlowPopupWindow addItems(int resId, OnItemClickListener l) {
		return addItems(mContext.getResources().getStringArray(resId), l);
	}

		public LeMessageFlowPopupWindow addItems(int resId, int gravity, OnItemClickListener l) {
			setPopupItemGravity(gravity);
			return addItems(mContext.getResources().getStringArray(resId), l);
		}
		
		public LeMessageFlowPopupWindow addItems(String[] items, OnItemClickListener l) {
			// With seven strings itemCount becomes 5; rows 0 to 4 are added and createItem rejects
			// the last two once five children exist.
			if(items.length > 5) {
				itemCount = 5;
			}else {
				itemCount = items.length;
			}
			for (int i = 0; i < items.length; i++) {
				createItem(items[i], i, i, items.length, l);
			}
			return this;
		}
		
		
		public LeMessageFlowPopupWindow addItems(int resId, int[] ids, OnItemClickListener l) {
			return addItems(mContext.getResources().getStringArray(resId), ids, l);
		}

	public LeMessageFlowPopupWindow addItems(CharSequence[] items, int[] ids, OnItemClickListener l) {
			// itemCount is left as it was, so it must already be nonzero and still decides the top
			// and bottom backgrounds; ids needs at least items.length entries.
			for (int i = 0; i < items.length; i++) {
				createItem(items[i], ids[i], i, items.length, l);
			}
			return this;
	}
	
	public LeMessageFlowPopupWindow changeItems(String[] items, OnItemClickListener l) {
		// Current rows are recycled first, so the five-child limit counts only the new rows.
		removeAllChildViews();
		addItems(items, l);
		return this;
	}

	public LeMessageFlowPopupWindow changeItems(String[] items, int[] ids, OnItemClickListener l) {
			
			removeAllChildViews();
			addItems(items, ids, l);
			return this;
	}



	private TextView createItem(CharSequence text, int id, int position, int size, LeMessageFlowPopupWindow.OnItemClickListener l) {
		// at most five items are shown
		if(mContentView.getChildCount() > 4 || itemCount == 0) {
			// Adds nothing when five children already exist or itemCount is zero.
			return null;
		}
		TextView item = getCacheView();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemMinWidth, itemHeight);
		
		item.setBackgroundResource(R.drawable.item_background_eui);
		// Each later check overrides the earlier one, so a lone row (id 0 and also last) ends with
		// the all-round background.
		if(id == 0) {
			item.setBackgroundResource(R.drawable.le_messageflow_item_background_top);
		}
		if(id == itemCount-1) {
			item.setBackgroundResource(R.drawable.le_messageflow_item_background_bottom);
		}
		if(id == 0 && id == itemCount-1) {
			item.setBackgroundResource(R.drawable.le_messageflow_item_background);
		}
		item.setLayoutParams(params);

		if (textColor != null) {
			item.setTextColor(textColor);
		}
		if (textSize > 0) {
			item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		item.setText(text);
		item.setGravity(itemGravity);
		// The id, not the position, is bound, so OnItemClickListener receives the id; for
		// addItems(String[]) the two are equal.
		bindItem(item, id, l);
		item.setPadding(itemPadding, 0, itemPadding, 0);
		item.setOnTouchListener(this);
		// This id is what getItem and setItemEnabled search for.
		item.setId(id);
		mContentView.addView(item);
		return item;
	}

	private TextView getCacheView() {
		TextView item = null;
		if (cachedViews.size() > 0) {
			// Takes the most recently recycled row; a cleared reference yields null and a fresh
			// TextView is made instead.
			item = cachedViews.remove(cachedViews.size() - 1).get();
		}
		return item != null ? item : new TextView(mContext);
	}
	
	private void recycleView(TextView item) {
		int cacheSize = cachedViews.size();
		// Keeps at most six rows; any further ones are simply dropped.
		if (cacheSize < 6) {
			cachedViews.add(new SoftReference<>(item));
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		 // Returning false leaves the touch unconsumed, so normal press and click handling still
		 // run.
		 return false;
	}
	
	protected void removeAllChildViews() {
		// Walks backwards so removeViewAt does not shift the indices still to be visited.
		for (int i = mContentView.getChildCount() - 1; i >= 0; i--) {
			View item = mContentView.getChildAt(i);
			if (item instanceof TextView) {
				recycleView((TextView) item);
			}
			
			mContentView.removeViewAt(i);
		}
	}

	private void bindItem(TextView v, int position, OnItemClickListener l) {
		// A recycled row keeps its old ItemTag, which is reused and overwritten here.
		ItemTag tag = v.getTag() instanceof ItemTag ? (ItemTag) v.getTag() : new ItemTag();
		v.setTag(tag);
		tag.position = position;
		tag.listener = l;
		v.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every row routed here was given an ItemTag by bindItem, so the cast holds.
		ItemTag tag = (ItemTag) v.getTag();
		if (tag.listener != null) {
			tag.listener.onClick(tag.position);
		}
	}

	public interface OnItemClickListener {
		void onClick(int position);
	}

	private static class ItemTag {
		public int position;
		public OnItemClickListener listener;
	}
}
