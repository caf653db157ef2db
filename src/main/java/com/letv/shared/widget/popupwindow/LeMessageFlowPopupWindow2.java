/*
 * Wraps an Android ListPopupWindow with the message-flow background, a fixed width, wrap-content
 * height and zero elevation, and fills it from a string-array resource. addItems resets a per-row
 * list of enabled flags and installs a MessageAdapter. setItemEnabled edits those flags, and the
 * adapter reads them each time getView builds a row, so a change shows only on rows built
 * afterwards.
 */
package com.letv.shared.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.letv.shared.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LeMessageFlowPopupWindow2{

    private ListPopupWindow listPopup;
    private Context mContext;
    /**
     * Holds one flag per row of the current array and stays empty until addItems accepts an array.
     */
    private List<Boolean> enabledStates = new ArrayList<>();

    public LeMessageFlowPopupWindow2(Context context){
        this.mContext = context;
        listPopup = new ListPopupWindow(this.mContext);
        // Elevation is reached through the inner PopupWindow; see setElevation.
        setElevation(0);
        setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.le_popupwindow_message_flow));
        setWidth(mContext.getResources().getDimensionPixelSize(R.dimen.le_text_popup_message_flow_item_vertical_minwidth));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    public void setAdapter(@Nullable ListAdapter adapter) {
          listPopup.setAdapter(adapter);
    }

    public void setWidth(int width){
        listPopup.setWidth(width);
    }

    public void setHeight(int height){
        listPopup.setHeight(height);
    }

    public void setBackgroundDrawable(@Nullable Drawable background){
        listPopup.setBackgroundDrawable(background);
    }

    public void setAnchorView(@Nullable View anchor) {
          listPopup.setAnchorView(anchor);
    }

    public void show() {
         listPopup.show();
    }

  /**
   * A list that is empty or longer than five is ignored: no adapter is set. States left by earlier
   * calls are replaced. A null listener keeps the one already set.
   */
  public void  addItems(int resId, AdapterView.OnItemClickListener l) {
      String[] items = mContext.getResources().getStringArray(resId);
      if(items.length > 5 || items.length == 0){
          return;
      }
      enabledStates.clear();
      for(int i=0;i<items.length;i++){
          enabledStates.add(true);
      }
      // Each call installs a new adapter over the array; ListPopupWindow builds the rows later
      // through getView.
      listPopup.setAdapter(new MessageAdapter(items));
       if(l != null){
           listPopup.setOnItemClickListener(l);
       }
    }

    public void dismiss() {
        // Calling this while the popup is hidden does nothing.
        if(listPopup != null && listPopup.isShowing()){
            listPopup.dismiss();
        }
    }

    public void setItemEnabled(int position, boolean enabled){
        // Nothing happens before addItems has filled the flags; an index outside the list makes
        // List.set throw IndexOutOfBoundsException.
        if(enabledStates.size() == 0){
            return;
        }
        // The adapter is not notified, so rows already built keep their look until getView runs
        // again.
        enabledStates.set(position,enabled);
    }

    public void setElevation(float elevation){
        try {
            // Reads the private field mPopup of the ListPopupWindow by reflection to reach its
            // PopupWindow; getDeclaredField looks only in the runtime class, not its superclasses.
            Field field = listPopup.getClass().getDeclaredField("mPopup");
            field.setAccessible(true);
            PopupWindow popupWindow = (PopupWindow)field.get(listPopup);
            popupWindow.setElevation(elevation);
        } catch (NoSuchFieldException e) {
            // If the field is missing or cannot be read, the trace is printed and the elevation
            // stays as it was.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    class  MessageAdapter extends BaseAdapter {
        private String[] items;

        public MessageAdapter(String[] items){
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int i) {
            return items[i];
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the list's click listener still receives the position.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView itemView = null;
            // A new TextView is built on every call and the passed-in view is not reused, so each
            // row's look is worked out again from the flags.
            itemView = new TextView(mContext);
            itemView.setHeight((int) mContext.getResources().getDimension(R.dimen.le_popup_message_flow_item_height));
            itemView.setText(items[i]);
            int textPadding = mContext.getResources().getDimensionPixelSize(R.dimen.le_text_popup_message_flow_item_text_padding);
            itemView.setPadding(textPadding, 0, textPadding, 0);
            itemView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.le_text_popup_message_flow_item_text_size));
            itemView.setTextColor(mContext.getResources().getColorStateList(R.color.primary_text_default_eui_light, null));

            // A position marked false is disabled and gets a flat background, so a tap on it does
            // not reach the list listener.
            if (enabledStates.size() != 0) {
                // Only j equal to i can match, so this loop checks row i's own flag.
                for (int j = 0; j < enabledStates.size(); j++) {
                    if (!enabledStates.get(j) && j == i) {
                        itemView.setEnabled(false);
                        itemView.setClickable(true);
                        itemView.setFocusable(true);
                        itemView.setBackgroundColor(mContext.getResources().getColor(R.color.lc_search_drop_down_pressed_color));
                    }
                }
            }

            return itemView;
        }
    }

}
