package com.cloud.grow.adapter;

import android.content.Context;

import com.quatabex.grow.adapter.SpeciesTypeTitleAdapter;

/**
 * The species-group list of the question screens: one highlighted row, the first after a clear.
 */
public class PutQuestionTypeTitleAdapter extends SpeciesTypeTitleAdapter {

	public PutQuestionTypeTitleAdapter(Context context) {
		super(context);
	}
}
