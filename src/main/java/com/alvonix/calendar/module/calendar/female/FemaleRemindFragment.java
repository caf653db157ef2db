package com.alvonix.calendar.module.calendar.female;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** The reminder tab of the female mode: the cycle's coming days (FemaleRemindView). */
public class FemaleRemindFragment extends Fragment {
    private FemaleRemindView remindView;

    public static FemaleRemindFragment newInstance() {
        return new FemaleRemindFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        remindView = new FemaleRemindView(getActivity());
        return remindView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // the settings may have changed while another screen was in front
        remindView.selectTab(remindView.getSelectedTab());
    }
}
