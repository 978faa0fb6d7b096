/*
 * Shows a web page inside the Info activity, picked from a "target" argument that can be
 * "facebook", "twitter" or "instagram" and falling back to a default link. onCreateView inflates
 * the layout and keeps the WebView, and onActivityCreated then sets up and loads it, so that order
 * is required. Each change in page history refreshes the options menu, and onPrepareOptionsMenu
 * then enables back and forward only when the WebView can move that way. The menu also offers
 * reload and Up.
 */
package com.drabetia.indonesian;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class InfoFragment extends FragmentClass {

    WebView webview;
    /**
     * True from onCreate until the first onActivityCreated; it limits the layout listener to the
     * first creation.
     */
    boolean create = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment adds its own menu items for back, forward and reload.
        setHasOptionsMenu(true); //create menu
        create = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Default page when "target" is null or is none of the three known values; the title is
        // left unchanged in that case.
        String url = getActivity().getString(R.string.bravolol_link);

        // getArguments() must not be null; Info always sets a bundle, though its "target" may be
        // null.
        if (getArguments().getString("target") != null) {

            if (getArguments().getString("target").equals("facebook")) {

                url = SharedClass.fbPage;
                getActivity().setTitle("Facebook");

            } else if (getArguments().getString("target").equals("twitter")) {

                url = SharedClass.twitPage;
                getActivity().setTitle("Twitter");

            } else if (getArguments().getString("target").equals("instagram")) {

                url = SharedClass.instagram_page;
                getActivity().setTitle("Instagram");

            }
        }

        WebSettings webSettings = webview.getSettings(); //Get the WebSettings of the webview

        // Replaces the WebView's default user-agent string for every request.
        webSettings.setUserAgentString("silly_that_i_have_to_do_this");
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu(); //refresh goback/goforward status
                }
            }
        });

        webview.loadUrl(url); //Open the target website

        if (create) {
            // Registers a one-shot listener that removes itself on the first layout pass and does
            // nothing else.
            parent_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {

                    try {
                        parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } catch (Exception e) {

                    }
                }
            });
        }

        // Cleared so that a later onActivityCreated for the same instance does not add another
        // listener.
        create = false;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Set the xml layout
        parent_view = inflater.inflate(R.layout.info, container, false);

        // The WebView is kept here because onActivityCreated and the menu handlers use it later.
        webview = (WebView) parent_view.findViewById(R.id.web_content); //Set webview

        return parent_view;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.info_options, menu);
    }


    /*
     * Update the status of the goforward and goback buttons
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The menu can be prepared before the view exists; both navigation items are disabled
        // until the WebView is there.
        if (webview != null) {

            if(webview.canGoForward()){
                menu.findItem(R.id.goforward).setEnabled(true);
            }else{
                menu.findItem(R.id.goforward).setEnabled(false);
            }

            if(webview.canGoBack()){
                menu.findItem(R.id.goback).setEnabled(true);
            }else{
                menu.findItem(R.id.goback).setEnabled(false);
            }

        }else{
            menu.findItem(R.id.goforward).setEnabled(false);
            menu.findItem(R.id.goback).setEnabled(false);
        }
    }

    /**
     * Returns true for every item, including ones it does not handle, so the selection never goes
     * on to the activity.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        super.onOptionsItemSelected(item);

        // Handle item selection

        switch (item.getItemId()) {

            case android.R.id.home:

                // Up is passed to the activity's back handling.
                getActivity().onBackPressed();

                break;

            case R.id.goback:

                webview.goBack();

                break;

            case R.id.goforward:

                webview.goForward();

                break;

            case R.id.reload:

                webview.reload();

                break;

        }

        return true;
    }
}
