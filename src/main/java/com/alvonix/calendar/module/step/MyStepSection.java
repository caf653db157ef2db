/*
 * Provides a home-page section that shows one card with today's steps, distance, calories and
 * progress toward a goal, and opens the step detail screen when tapped. setStepsAndGoal only
 * stores the values, and bindViewHolder reads them when the card is drawn.
 */
package com.alvonix.calendar.module.step;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weathercal.R;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weather.widget.section.Section;

public class MyStepSection extends Section {
    public static final String TAG = "StepSection";
    private final Activity mActivity;
    /**
     * -1 means no step count has been set yet; while it stays -1 the section has no items.
     */
    private long mSteps = -1;
    /**
     * Default goal used as the progress bar maximum until setStepsAndGoal replaces it.
     */
    private long mGoal = 10000;

    public MyStepSection(Activity activity) {
        super(new SectionConfig.Builder(R.layout.my_step_section_layout)
                .setMarginLayoutId(R.layout.item_home_page_margin_layout)
                .build());
        mActivity = activity;
        setHasHeader(false);
    }

    public void setStepsAndGoal(long step, long goal) {
        mSteps = step;
        mGoal = goal;
    }

    @Override
    public int getItemCount() {
        return mSteps == -1 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder h = (ItemViewHolder) holder;
        h.step.setText(mSteps + "");
        // Distance is shown with two decimals in the default locale; the calorie value below is
        // cut to a whole number.
        h.distance.setText(String.format("%.2f", StepCalculator.getDistance(mSteps)) + "");
        h.calorie.setText((int) StepCalculator.getCalorie(mSteps) + "");
        // The maximum is set before the progress, so the bar fills as steps divided by goal.
        h.progressBar.setMax(mGoal);
        h.progressBar.setProgress(mSteps);
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the tap for medals before opening the detail screen.
                MedalManager.getInstance().onStepClick();
                StepDetailActivity.launch(mActivity);
            }
        });
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.step)
        TextView step;
        @BindView(R.id.distance)
        TextView distance;
        @BindView(R.id.calorie)
        TextView calorie;
        @BindView(R.id.step_progress)
        StepProgressBar progressBar;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }
}
