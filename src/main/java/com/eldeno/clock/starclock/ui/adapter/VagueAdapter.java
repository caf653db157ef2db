/*
 * Shows suggested star names as title-styled rows and highlights the one equal to the current
 * word. A tap hands the name to the host activity's setKeyword.
 */
package com.eldeno.clock.starclock.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.eldeno.clock.starclock.http.model.VagueStar;
import com.eldeno.clock.starclock.ui.KeywordListener;

import java.util.ArrayList;
import java.util.List;

/** Star names suggested for the typed word; a tap searches that star in the host screen. */
public class VagueAdapter extends RecyclerView.Adapter<TextRow> {
    private final Activity activity;
    private final List<VagueStar> items = new ArrayList<>();
    private String vagueWord;

    public VagueAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<VagueStar> data) {
        items.clear();
        items.addAll(data);
    }

    public void setVagueWord(String vagueWord) {
        this.vagueWord = vagueWord;
    }

    /**
     * Same as setVagueWord: the keyword decides the highlight.
     */
    public void setKeyword(String keyword) {
        setVagueWord(keyword);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TextRow onCreateViewHolder(ViewGroup parent, int viewType) {
        // Title rows give the list its 12dp padding; bind then replaces their grey with the picked
        // or plain colour.
        return StarResCells.title(parent);
    }

    @Override
    public void onBindViewHolder(TextRow holder, int position) {
        final String name = items.get(position).getName();
        // Null names are never highlighted.
        holder.bind(name, name != null && name.equals(vagueWord));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the host is not a KeywordListener, the tap does nothing, and vagueWord is
                // not changed here either way.
                if (activity instanceof KeywordListener) {
                    ((KeywordListener) activity).setKeyword(name);
                }
            }
        });
    }
}
