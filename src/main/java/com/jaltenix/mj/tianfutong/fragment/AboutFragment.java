/*
 * Shows the about page, filling its version line from the build's version name and application id.
 */
package com.jaltenix.mj.tianfutong.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltenix.mj.tianfutong.BuildConfig;
import com.jaltenix.mj.tianfutong.R;

/**
 * 关于: the app's name and its version.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        TextView version = (TextView) view.findViewById(R.id.about_version);
        // The text is 版本, then the version name, then the application id in parentheses. Both
        // values are fixed at build time.
        version.setText("版本 " + BuildConfig.VERSION_NAME + " (" + BuildConfig.APPLICATION_ID + ")");
        return view;
    }
}
