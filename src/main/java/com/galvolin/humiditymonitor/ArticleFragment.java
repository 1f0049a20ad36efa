package com.galvolin.humiditymonitor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

/**
 * Shows the HTML article of the tool at the "position" argument. The activity's back handling
 * reads mWebView.
 */
public class ArticleFragment extends Fragment {
    static WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        int position = getArguments().getInt("position");
        mWebView.loadDataWithBaseURL(null, MyLibVar.toolsArticles[position], "text/html", "UTF-8", null);
        return mWebView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mWebView = null;
    }
}
