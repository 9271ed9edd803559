/*
 * Shows one guide picture that newInstance puts in the arguments. On the last page it also shows a
 * button whose clicks go to the host activity's view delegate.
 */
package com.obdevex.kids.ui.splash;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;

/**
 * A guide page; the last one's button ends the splash through the splash's view delegate.
 */
public class GuideFragment extends Fragment {

    /**
     * Must be used to create the fragment, because onCreateView reads "image" and "isLast" from
     * the arguments, and arguments survive the system re-creating the fragment.
     */
    public static GuideFragment newInstance(int image, boolean isLast) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt("image", image);
        args.putBoolean("isLast", isLast);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        ((ImageView) view.findViewById(R.id.guide_iv)).setImageResource(getArguments().getInt("image"));
        View button = view.findViewById(R.id.guide_btn);
        // Only the last page shows the button. Other pages leave it as the layout defines it.
        if (getArguments().getBoolean("isLast")) {
            button.setVisibility(View.VISIBLE);
            // The host must be a BaseActivity whose view delegate implements View.OnClickListener,
            // or these casts throw ClassCastException.
            button.setOnClickListener((View.OnClickListener) ((BaseActivity) getActivity()).getViewDelegate());
        }
        return view;
    }
}
