package com.cyrero.findcampingareas;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Title bar shown at the top of each screen: the title, the information icon and the compass.
 * The activities look the two icons up in this fragment's view.
 */
public class TitleBarFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.title_bar, container, false);
	}

	public void setTitle(String title) {
		((TextView)getView().findViewById(R.id.titre)).setText(title);
	}

}
