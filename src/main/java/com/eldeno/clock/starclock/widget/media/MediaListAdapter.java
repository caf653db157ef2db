/*
 * Backs one list with two kinds of media: ringtone entries take the first positions and star media
 * entries follow, and getItemViewType and getItem map each flat position to the right list. Each
 * row shows a name and an icon, and the icon shows whether the item is the current selection.
 * Tapping a row's operation area opens a one-entry bottom sheet that sets or unsets that item. For
 * star media, that choice updates the static fields of RingtoneSettings, sends a broadcast and
 * redraws the list. For a ringtone, it stores a URI, name and type in this adapter for
 * buildResultIntent, or resets to the default alarm.
 */
package com.eldeno.clock.starclock.widget.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldeno.clock.starclock.R;
import com.eldeno.clock.starclock.models.RingtoneMedia;
import com.eldeno.clock.starclock.models.StarMedia;
import com.eldeno.clock.starclock.utils.RingtoneSettings;
import com.letv.shared.widget.DividerFilter;
import com.letv.shared.widget.LeBottomSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing DividerFilter lets the hosting list ask, for each position, whether and how to draw
 * a row divider.
 */
public class MediaListAdapter extends BaseAdapter implements DividerFilter {

    protected Context mContext;
    protected LayoutInflater mInflater;

    /**
     * Ringtone rows fill positions 0 to size-1 and star media rows come after them. Both lists
     * start empty and are protected so subclasses can fill or replace them. The count methods
     * treat a null list as size 0.
     */
    protected List<RingtoneMedia> ringtoneList;
    protected List<StarMedia> starMediaList;

    /**
     * The selection made from the ringtone menu. Only buildResultIntent reads it. Before any
     * choice, the name and URI are null unless setRingtoneUri was called.
     */
    protected String ringtoneName;
    protected Uri ringtoneUri;
    /**
     * Set to 2 when the chosen ringtone has type 2 and to 1 for any other type. It stays 0 until a
     * ringtone is chosen.
     */
    private int resType;


    /**
     * These keys go into every menu item map and into the keys array passed to the sheet, so both
     * must use the same strings.
     */
    private final String keyIcon = "icon";
    private final String keyTitle = "title";

    public MediaListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        ringtoneList = new ArrayList<>();
        starMediaList = new ArrayList<>();
    }

    /**
     * Returns 0 for the ringtone block, 1 for the star media block, and -1 for a negative position
     * or one past the end. Example: with 3 ringtones and 2 star items, positions 0 to 2 give 0,
     * positions 3 and 4 give 1, and position 5 gives -1.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = -1;
        if (position >= 0) {
            if (position < getRingtoneCount()) {
                viewType = 0;
            } else if (position < getCount()) {
                viewType = 1;
            }
        }
        return viewType;
    }

    public int getRingtoneCount() {
        return ringtoneList != null ? ringtoneList.size() : 0;
    }

    @Override
    public int getCount() {
        return (ringtoneList != null ? ringtoneList.size() : 0)
                + (starMediaList != null ? starMediaList.size() : 0);

    }

    /**
     * The star media index is shifted by the ringtone count. With 3 ringtones, position 4 returns
     * starMediaList.get(1). A position with type -1 returns null.
     */
    @Override
    public Object getItem(int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            return ringtoneList.get(position);
        } else if (viewType == 1) {
            return starMediaList.get((position - getRingtoneCount()));
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Rows are reused through the holder stored in the view tag. Both item kinds share one layout,
     * so a recycled row of either kind can be rebound to the other kind.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MediaViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lestar_media_item, parent, false);
            holder = new MediaViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MediaViewHolder) convertView.getTag();
        }
        // Only RingtoneMedia and StarMedia items get new text and listeners. A null item leaves a
        // recycled row's old text and listeners in place and gets the audio icon.
        Object obj = getItem(position);

        boolean checked = false;
        if (obj instanceof RingtoneMedia) {
            final RingtoneMedia ringtone = (RingtoneMedia) obj;
            checked = isRingtoneSet(ringtone);
            // Only ringtone rows set middle ellipsizing. A star row that reuses a ringtone row's
            // view keeps that setting.
            holder.nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            holder.nameView.setText(ringtone.getName());

            // The listeners are replaced on every bind, so a recycled row never opens a menu for
            // the item it showed before.
            holder.opContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRingtoneMenu(ringtone);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if (obj instanceof StarMedia) {
            final StarMedia item = (StarMedia) obj;
            checked = isStarMediaSet(item);
            holder.nameView.setText(item.getName());

            holder.opContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStarMediaMenu(item);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // The icon is set after both branches so it can use the checked state computed in them.
        holder.iconView.setImageResource(getIconRes(obj, checked));
        return convertView;
    }

    /**
     * A selected item gets the selected icon whatever its type. Otherwise type 1 gives the audio
     * icon and any other type gives the video icon. An object of neither class keeps the audio
     * default.
     */
    private int getIconRes(Object obj, boolean checked) {
        int resId = R.drawable.ic_media_audio;
        if (obj instanceof RingtoneMedia) {
            if (checked) {
                resId = R.drawable.ic_media_selected;
            } else {
                RingtoneMedia media = (RingtoneMedia) obj;
                resId = media.getType() == 1 ? R.drawable.ic_media_audio
                        : R.drawable.ic_media_video;
            }
        } else if (obj instanceof StarMedia) {
            if (checked) {
                resId = R.drawable.ic_media_selected;
            } else {
                StarMedia media = (StarMedia) obj;
                resId = media.getType() == 1 ? R.drawable.ic_media_audio
                        : R.drawable.ic_media_video;
            }
        }
        return resId;
    }

    private boolean isRingtoneSet(RingtoneMedia ringtone) {
        return true;
    }

    /**
     * Compares the current selection in RingtoneSettings with the URI this item builds. The null
     * check comes first because equals is called on currentRingtone itself.
     */
    private boolean isStarMediaSet(StarMedia mediaItem) {
        if (RingtoneSettings.currentRingtone == null) {
            return false;
        }
        return RingtoneSettings.currentRingtone.equals(mediaItem.buildRingtoneUri());
    }

    /**
     * Packs the URI, name and type from the ringtone menu under fixed extra keys. Before any
     * choice, type is 0.
     */
    public Intent buildResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("extra_custom_ringtone_uri", ringtoneUri);
        intent.putExtra("extra_custom_ringtone_name", ringtoneName);
        intent.putExtra("extra_res_type", resType);
        return intent;
    }

    public void setRingtoneUri(Uri ringtoneUri) {
        this.ringtoneUri = ringtoneUri;
    }

    /**
     * Builds a one-entry sheet whose icon, title and text color depend on whether the ringtone is
     * selected when the sheet opens.
     */
    private void showRingtoneMenu(final RingtoneMedia ringtone) {
        final LeBottomSheet sheet = new LeBottomSheet(mContext);
        List<java.util.Map<String, Object>> itemList = new ArrayList<java.util.Map<String, Object>>();
        Map<String, Object> item;

        item = new HashMap<String, Object>();
        boolean bSet = isRingtoneSet(ringtone);
        if (bSet) {
            //set ringtone as default
            item.put(keyIcon, R.drawable.ic_media_cancel);
            item.put(keyTitle, mContext.getString(R.string.le_media_op_set_as_ringtone_unset));
            sheet.setItemColor(0, mContext.getResources().getColor(R.color.lestar_media_op_textcolor_favorites));
        } else {
            //set ring tone as existent
            item.put(keyIcon, R.drawable.ic_media_add);
            item.put(keyTitle, mContext.getString(R.string.lestar_media_op_set_as_ringtone_exist));
            sheet.setUnableItemIndex(null);
            sheet.setItemColor(0, mContext.getResources().getColor(R.color.lestar_media_op_textcolor));
        }
        itemList.add(item);

        String[] keys = new String[] {keyIcon, keyTitle};
        sheet.setStyle(mContext, itemList, keys, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection state is checked again at tap time instead of reusing bSet from
                // when the sheet was built.
                boolean bSet = isRingtoneSet(ringtone);
                if (!bSet) {
                    // Choosing an unselected ringtone stores its media path as a URI, along with
                    // its name and type, and then finishes the Activity. mContext must be an
                    // Activity, or the cast throws ClassCastException.
                    MediaListAdapter.this.ringtoneUri = Uri.parse(ringtone.getRingtone_media_path());
                    MediaListAdapter.this.ringtoneName = ringtone.getName();
                    MediaListAdapter.this.resType = ringtone.getType() == 2 ? 2 : 1;
                    ((Activity) mContext).finish();
                } else {
                    // Unsetting falls back to the system default alarm URI with an empty name. The
                    // list is redrawn and the Activity stays open.
                    MediaListAdapter.this.ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                    MediaListAdapter.this.ringtoneName = "";
                    notifyDataSetChanged();
                }
                sheet.disappear();
            }
        }, true, null, mContext.getString(R.string.lestar_media_op_cancel), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sheet != null) {
                    sheet.disappear();
                }
            }
        });

        sheet.show();
    }

    /**
     * Same sheet pattern as the ringtone menu. When the item is not selected, the title depends on
     * whether a cached copy of its media exists as a regular file.
     */
    private void showStarMediaMenu(final StarMedia item) {
        final LeBottomSheet sheet = new LeBottomSheet(mContext);
        List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
        Map<String, Object> menuItem;

        menuItem = new HashMap<String, Object>();
        boolean bSet = isStarMediaSet(item);
        if (bSet) {
            //set ringtone as default
            menuItem.put(keyIcon, R.drawable.ic_media_cancel);
            menuItem.put(keyTitle, mContext.getString(R.string.le_media_op_set_as_ringtone_unset));
            sheet.setItemColor(0, mContext.getResources().getColor(R.color.lestar_media_op_textcolor_favorites));
        } else {
            //set ring tone as existent
            menuItem.put(keyIcon, R.drawable.ic_media_add);
            int stringRes = R.string.lestar_media_op_set_as_ringtone;
            File cacheFile = item.getCachedMediaFile(mContext);
            // A null cache file, a missing file or a directory all keep the plain "set as
            // ringtone" string.
            if (cacheFile != null && cacheFile.exists() && cacheFile.isFile()) {
                stringRes = R.string.lestar_media_op_set_as_ringtone_exist;
            }
            menuItem.put(keyTitle, mContext.getString(stringRes));
            sheet.setUnableItemIndex(null);
            sheet.setItemColor(0, mContext.getResources().getColor(R.color.lestar_media_op_textcolor));
        }
        itemList.add(menuItem);

        String[] keys = new String[] {keyIcon, keyTitle};
        sheet.setStyle(mContext, itemList, keys, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When RingtoneSettings.defaultSettings is null, the tap changes nothing and only
                // closes the sheet.
                if (RingtoneSettings.defaultSettings != null) {
                    boolean bSet = isStarMediaSet(item);
                    if (!bSet) {
                        // The previous type and selection are saved before this item is selected
                        // with type 1, so toggleRingtoneSelection can restore them later.
                        RingtoneSettings.lastRingtoneType = RingtoneSettings.ringtoneType;
                        RingtoneSettings.lastRingtone = RingtoneSettings.currentRingtone;
                        RingtoneSettings.ringtoneType = 1;
                        RingtoneSettings.currentRingtone = item.buildRingtoneUri();
                    } else {
                        toggleRingtoneSelection();
                    }
                    // The broadcast and the redraw run after either branch, so receivers and the
                    // icons both see the new state.
                    sendRingtoneChangedBroadcast(mContext);
                    notifyDataSetChanged();
                }
                sheet.disappear();
            }
        }, true, null, mContext.getString(R.string.lestar_media_op_cancel), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sheet != null) {
                    sheet.disappear();
                }
            }
        });
        sheet.show();
    }

    /**
     * Sends an implicit broadcast with a fixed action and no extras.
     */
    protected void sendRingtoneChangedBroadcast(Context context) {
        Intent intent = new Intent("com.android.deskclock.action_has_set_ringtone");
        context.sendBroadcast(intent);
    }

    /**
     * If the current selection already equals the saved one, with the same type and an equal
     * value, it resets to type 0 and the default alarm URI as a string. Otherwise it restores the
     * saved type and selection. Example: selecting A over B saves B, so the first toggle restores
     * B. lastRingtone stays B, so a second toggle finds them equal and resets to the default.
     */
    protected void toggleRingtoneSelection() {
        if (RingtoneSettings.currentRingtone != null
                && (RingtoneSettings.ringtoneType == RingtoneSettings.lastRingtoneType)
                && RingtoneSettings.currentRingtone.equals(RingtoneSettings.lastRingtone)) {
            RingtoneSettings.ringtoneType = 0;
            RingtoneSettings.currentRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString();
        } else {
            RingtoneSettings.ringtoneType = RingtoneSettings.lastRingtoneType;
            RingtoneSettings.currentRingtone = RingtoneSettings.lastRingtone;
        }
    }

    /**
     * No divider is drawn above the first row or below the last. Every row gets a divider with no
     * right inset and a padding color of 0.
     */
    @Override
    public boolean topDividerEnabled() {
        return false;
    }

    @Override
    public boolean bottomDividerEnabled() {
        return false;
    }

    @Override
    public boolean dividerEnabled(int position) {
        return true;
    }

    /**
     * The left inset is read from a dimension resource on each call, so it follows the current
     * configuration.
     */
    @Override
    public int leftDividerMargin(int position) {
        return mContext.getResources().getDimensionPixelSize(R.dimen.ringtone_square_padding_normal);
    }

    @Override
    public int rightDividerMargin(int position) {
        return 0;
    }

    @Override
    public boolean forceDrawDivider(int position) {
        return false;
    }

    @Override
    public int dividerPaddingColor() {
        return 0;
    }

    /**
     * Caches one inflated row's child views so getView can skip repeated lookups. The rank view is
     * hidden as soon as the holder is made.
     */
    static class MediaViewHolder {
        public View rootView;
        public ImageView iconView;
        public TextView nameView;
        public TextView rankView;
        public ImageView statusView;
        public View opContainer;

        public MediaViewHolder(View view) {
            rootView = view.findViewById(R.id.media_root_view);
            iconView = (ImageView) view.findViewById(R.id.media_item_icon);
            nameView = (TextView) view.findViewById(R.id.media_item_name);
            rankView = (TextView) view.findViewById(R.id.media_item_rank);
            statusView = (ImageView) view.findViewById(R.id.media_item_status);
            opContainer = view.findViewById(R.id.media_item_op_container);

            rankView.setVisibility(View.GONE);
        }
    }
}
