/*
 * Shows the fixed course-details layout, inflated with BaseFragment's mContext, with no data
 * bound.
 */
package com.dalnetix.mzdd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnetix.mzdd.R;

public class CourseDetailsFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.fragment_coursedetails, null);
		return view;
	}
}
