/*
 * Inflates the related courses layout and returns it as is, holding no data, listeners or state.
 */
package com.dalnetix.mzdd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnetix.mzdd.R;

public class RelatedCoursesFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.fragment_related_courses, null);
        return view;
    }
}
