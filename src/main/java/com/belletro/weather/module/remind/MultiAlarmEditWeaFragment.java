/*
 * Adds a multi-select reminder-time picker to an event editing fragment. Subclasses supply option
 * labels through getAlarmOptions, and showMultiAlarmDialog lists them in a bottom dialog whose
 * MultiAlarmAdapter holds the selection. onMultiAlarmConfirmed is the hook run after OK.
 * Selections travel as comma-separated option indexes such as "0,2": describeAlarms turns them
 * into labels, setMultiAlarmStr preselects rows from them and getMultiAlarmStr rebuilds them. Row
 * 0 acts as an "all" entry that clears every other row when tapped, and saveMultiAlarm compares
 * the pending multiAlarmStr with the event's stored string before rescheduling.
 */
package com.belletro.weather.module.remind;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.module.event.AlarmRegister;
import com.belletro.weather.util.AlarmSettings;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.DisplayUtil;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiAlarmEditWeaFragment extends VoiceRemindEditFragment {

    /**
     * Replaced by a new adapter each time the dialog opens, so after OK it holds the selection
     * from the latest dialog.
     */
    protected MultiAlarmAdapter alarmAdapter;

    /**
     * Pending index string that saveMultiAlarm compares with the event's stored one; in this class
     * only initData assigns it.
     */
    protected String multiAlarmStr;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // An empty stored string leaves the field unchanged, which is null unless a subclass has
        // set it.
        if (!TextUtils.isEmpty(getEvent().getMultiAlarmStr())){
            multiAlarmStr = getEvent().getMultiAlarmStr();
        }
    }

    /**
     * Returns null by default, and buildItems turns that into an empty list. Overrides supply
     * labels whose array index is the number used as alarm type and in the index strings.
     */
    protected String[] getAlarmOptions() {
        return null;
    }

    /**
     * 多时间提醒的描述文字
     */
    protected String describeAlarms(String alarmTypes){
        // Empty input yields "", and a single index its one option.
        // Example: "0,2" with options {A, B, C} gives "A，C", joined with a full-width comma. Each
        // entry must parse as a valid option index.
        String multiAlarmDesc = "";
        if (!TextUtils.isEmpty(alarmTypes)) {
            String[] split = alarmTypes.split(",");
            StringBuilder sb = new StringBuilder("");
            boolean isFirst = true;
            for (String index : split) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append("，");
                }
                sb.append(getAlarmOptions()[Integer.parseInt(index)]);
            }
            multiAlarmDesc = sb.toString();
        }
        return multiAlarmDesc;
    }

    protected void showMultiAlarmDialog() {

        // The dialog is built on the fragment's activity field, not the adapter's copy of it.
        final Dialog dialog = new Dialog(activity, R.style.MultiAlarmDialog);
        dialog.setContentView(R.layout.multi_alarm_dialog_view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        //设置动画
        window.setWindowAnimations(R.style.MultiAlarmWindowAnim);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height is half the screen height plus DisplayUtil.dipToPx(25f); on a 1920-pixel-tall
        // display that is 960 plus that offset.
        layoutParams.height = activity.getResources().getDisplayMetrics().heightPixels / 2
                + DisplayUtil.dipToPx(25f);
        window.setAttributes(layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        // These lookups depend on multi_alarm_dialog_view containing all three ids.
        TextView okTxt = (TextView) dialog.findViewById(R.id.ok_txt);
        TextView cancelTxt = (TextView) dialog.findViewById(R.id.cancel_txt);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.multi_dialog_recycler);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // A fresh adapter means selection starts from the event's stored values, so taps from an
        // earlier cancelled dialog are not kept.
        alarmAdapter = new MultiAlarmAdapter(buildItems(getAlarmOptions()), activity);

        // With no stored index string, the event's single default type is preselected, and it is
        // ignored if out of range. Otherwise the stored indexes are marked. This happens before
        // setAdapter because neither call notifies the adapter, so only the first bind shows the
        // marks.
        if (TextUtils.isEmpty(getEvent().getMultiAlarmStr())) {
            alarmAdapter.selectPosition(getEvent().getAlarmDefType());
        } else {
            alarmAdapter.setMultiAlarmStr(getEvent().getMultiAlarmStr());
        }
        recyclerView.setAdapter(alarmAdapter);

        okTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the hook runs, and the hook can still read the
                // selection through alarmAdapter.
                dialog.dismiss();
                onMultiAlarmConfirmed();
            }
        });
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only dismisses; onMultiAlarmConfirmed is not called, so the tapped
                // selection is never applied.
                dialog.dismiss();
            }
        });
    }

    /**
     * Empty by default; overrides read alarmAdapter's selection after OK.
     */
    protected void onMultiAlarmConfirmed() {

    }

    /**
     * Does nothing when the event has no stored index string. If the pending string is non-empty
     * and differs from the stored one, applyAlarmTypes runs on the pending string first.
     * AlarmSettings.setAlarm then receives the event in both cases.
     */
    protected void saveMultiAlarm() {
        if (!TextUtils.isEmpty(getEvent().getMultiAlarmStr())) {
            if (!TextUtils.isEmpty(multiAlarmStr) && !getEvent().getMultiAlarmStr().equals(multiAlarmStr)) {
                applyAlarmTypes(multiAlarmStr);
            }
            AlarmSettings.setAlarm(getEvent());
        }
    }

    /**
     * For each listed index, this sets the event's alarm type and cancels through AlarmRegister,
     * so the event ends with the last listed type. Example: "1,3" cancels with type 1, then with
     * type 3, leaving type 3 set. A non-numeric entry stops the loop there, and earlier entries
     * stay applied.
     */
    protected void applyAlarmTypes(String alarmStr) {
        if (!TextUtils.isEmpty(alarmStr)) {
            try {
                String[] split = alarmStr.split(",");

                for (String index : split) {
                    getEvent().setAlarmDefType(Integer.parseInt(index));
                    AlarmRegister.cancelAlarm(activity, getEvent());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each option becomes an unselected item whose pos equals its array index; a null or empty
     * array gives an empty list.
     */
    private List<AlarmItem> buildItems(String[] alarmOptions) {

        List<AlarmItem> items = new ArrayList<>();

        if (alarmOptions != null && alarmOptions.length > 0) {
            for (int i = 0; i < alarmOptions.length; i++) {
                AlarmItem item = new AlarmItem();
                item.selected = false;
                item.itemText = alarmOptions[i];
                item.pos = i;
                items.add(item);
            }
        }
        return items;
    }

    /**
     * 多时间提醒列表项
     */
    public static class AlarmItem {
        public String itemText;
        public boolean selected;
        /**
         * Array index of the option in getAlarmOptions; this value is what the index strings
         * carry.
         */
        public int pos;
    }

    /**
     * 多时间提醒适配器
     */
    public class MultiAlarmAdapter extends RecyclerView.Adapter {

        /**
         * Item 0 is the "all" entry that the click handler and isAllSelected treat specially.
         */
        private List<AlarmItem> items;
        /**
         * Used only to inflate rows.
         */
        private Activity activity;

        public MultiAlarmAdapter(List<AlarmItem> items, Activity activity) {
            this.items = items;
            this.activity = activity;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.multi_alarm_item_txt)
            TextView itemTxt;
            @BindView(R.id.multi_alarm_item_select_img)
            ImageView selectImg;
            @BindView(R.id.multi_alarm_item_line)
            ImageView line;
            @BindView(R.id.multi_alarm_item_all_view)
            RelativeLayout allItem;

            public ItemViewHolder(View itemView) {
                super(itemView);
                ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
            }
        }

        public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.multi_alarm_item, parent, false);
            return new ItemViewHolder(view);
        }

        public void bindItem(ItemViewHolder holder, final int position) {
            // The divider is hidden only on the last row; it is set both ways because holders are
            // reused.
            if (position == (items.size() - 1)) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            final AlarmItem item = items.get(position);
            holder.itemTxt.setText(item.itemText);
            if (item.selected) {
                holder.selectImg.setVisibility(View.VISIBLE);
            } else {
                holder.selectImg.setVisibility(View.GONE);
            }
            // The listener captures the position given at bind time. Every tap ends in
            // notifyDataSetChanged, which rebinds all rows with fresh listeners.
            holder.allItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 点的是全部项
                    if (position == 0) {
                        // 把全部项的状态设置成true
                        items.get(0).selected = true;
                        // 其它项的状态设置成false
                        clearNonAllSelection();
                    } else {
                        // A tap on another row clears row 0 first and then counts selections. If
                        // more than one row is still on, the tapped row toggles; otherwise it is
                        // forced on, so the last selection can't be switched off. Example: rows 2
                        // and 3 on, tap 3 gives a count of 2 and turns row 3 off; tapping 2 then
                        // gives a count of 1 and row 2 stays on.
                        items.get(0).selected = false;
                        int selectedCount = countSelected();

                        if (selectedCount > 1) {
                            items.get(position).selected = !items.get(position).selected;
                        } else {
                            items.get(position).selected = true;
                        }
                    }
                    // The whole list is redrawn because one tap can change several items.
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * 计算选中的项数
         */
        private int countSelected() {
            int count = 0;
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).selected) {
                        ++count;
                    }
                }
            }
            return count;
        }

        /**
         * 是否已经全选
         */
        public boolean isAllSelected() {
            // An empty list counts as all selected. Otherwise only row 0's flag decides, even when
            // every other row is checked.
            if (items != null && items.size() > 0) {
                return items.get(0).selected;
            } else {
                return true;
            }
        }

        /**
         * 是否有多个选项被选择
         */
        public boolean hasMultipleSelected() {
            int selectedCount = countSelected();
            return selectedCount > 1;
        }

        /**
         * 获取选中项的pos
         */
        public int getSelectedPos() {
            // Gives the pos of the first selected item, or 0 when nothing is selected or the list
            // is empty.
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).selected) {
                        return items.get(i).pos;
                    }
                }
                return 0;
            } else {
                return 0;
            }
        }

        /**
         * 获取选中项的pos组成的字符串
         */
        public String getMultiAlarmStr() {
            // Selected pos values joined by commas in list order: rows 1 and 3 give "1,3", and no
            // selection gives "".
            if (items != null && items.size() > 0) {
                StringBuilder sb = new StringBuilder();
                boolean isFirst = true;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).selected) {
                        if (isFirst) {
                            isFirst = false;
                        } else {
                            sb.append(",");
                        }
                        sb.append(items.get(i).pos);
                    }
                }
                return sb.toString();
            } else {
                return "";
            }
        }

        /**
         * 获取选中项的pos组成的列表
         */
        public List<Integer> getSelectedPositions() {
            List<Integer> ret = new ArrayList<>();
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).selected) {
                        ret.add(items.get(i).pos);
                    }
                }
            }
            return ret;
        }

        public void clearNonAllSelection() {
            // Row 0 is left as is; the caller sets it.
            if (items != null && items.size() > 1) {
                for (int i = 1; i < items.size(); i++) {
                    items.get(i).selected = false;
                }
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from createItemHolder, which is why the cast holds.
            bindItem((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        /**
         * 设置已选中的item
         */
        public void setMultiAlarmStr(String str) {
            // Only strings containing a comma are applied, so a single index such as "2" marks
            // nothing. Earlier selections are not cleared, and a bad or out-of-range entry stops
            // marking there while earlier marks remain. The adapter is not notified of these
            // changes.
            if (!TextUtils.isEmpty(str) && str.contains(",")) {
                try {
                    String[] split = str.split(",");
                    for (String index : split) {
                        int ind = Integer.parseInt(index);
                        items.get(ind).selected = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void selectPosition(int pos) {
            // Negative or too-large positions are ignored, and other selections are left
            // unchanged.
            if (pos < items.size() && pos >= 0) {
                items.get(pos).selected = true;
            }
        }
    }
}
