/*
 * A LinearLayout that inflates the category summary layout into itself and keeps a reference to
 * the container inside it. It also stores a category, a selected ring id, a download callback and
 * a music listener, each passed in through its own setter. The setters only store these values,
 * without refreshing anything.
 */
package com.eldeno.clock.starclock.widget.ringtone;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.eldeno.clock.starclock.R;
import com.eldeno.clock.starclock.download.MediaDownloadManager;
import com.eldeno.clock.starclock.ui.ringtone.CategoryData;
import com.eldeno.clock.starclock.ui.ringtone.RingtoneCallbacks;

public class RingtoneCategoryView extends LinearLayout {

    private Context mContext;
    private CategoryData categoryData;
    private LayoutInflater mInflater;
    private RecyclerView recyclerView;
    private LinearLayout categoryContainer;
    /**
     * Stays at -1 until setSelectedRingId is called.
     */
    private int selectedRingId = -1;
    private MediaDownloadManager.DownloadCallback downloadListener;
    private RingtoneCallbacks.NotifyMusicListener notifyMusicListener;

    /**
     * Chains to the two-argument constructor so creating the view in code inflates the same
     * layout.
     */
    public RingtoneCategoryView(Context context) {
        this(context, null);
    }

    public void setSelectedRingId(int selectedRingId) {
        this.selectedRingId = selectedRingId;
    }

    public RingtoneCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // Attaching to this view makes the inflated views its children, which is why findViewById
        // can find the container on the next line.
        mInflater.inflate(R.layout.lestar_category_summary, this, true);
        categoryContainer = (LinearLayout) findViewById(R.id.ringtone_category_container);
    }

    public void setNotifyMusic(RingtoneCallbacks.NotifyMusicListener notifyMusicListener) {
        this.notifyMusicListener = notifyMusicListener;
    }

    public void setDownloadListener(MediaDownloadManager.DownloadCallback downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setCaterory(CategoryData data) {
        this.categoryData = data;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
