/*
 * Shows one web page in an embedded WebView and offers a button that hands the same address to
 * whatever app handles an ACTION_VIEW intent. newInstance sets the address in a static field, so
 * every instance shares it and the latest call wins. A progress dialog covers each page load: the
 * WebViewClient shows it when a page starts and dismisses it when the page finishes or an error
 * arrives, adding a toast on error.
 */
package com.easy.mobile.recharger.usingcamera.sami.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.easy.mobile.recharger.usingcamera.sami.R;

public class AbroadRefilFragment extends Fragment {

    private ProgressDialog dialog;
    /**
     * Static and not stored in the fragment arguments; only newInstance writes it.
     */
    private static String urlRefiler;

    public static AbroadRefilFragment newInstance(String url) {
        AbroadRefilFragment fragment = new AbroadRefilFragment();
        urlRefiler = url;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.abroad_webview, container, false);

        Button buttonClkHere = view.findViewById(R.id.viewinbrowser);
        buttonClkHere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(urlRefiler));
                startActivity(i);
            }
        });

        WebView myWebView = (WebView) view.findViewById(R.id.abroad_webview);
        WebSettings settings = myWebView.getSettings();
        // Scripts and DOM storage are enabled so pages that use JavaScript or local storage can
        // run inside the view.
        settings.setJavaScriptEnabled(true);
        myWebView.getSettings().setRenderPriority(RenderPriority.HIGH);
        // Cached resources are used whenever present, even expired ones, and the network is used
        // only when nothing is cached.
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        myWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setEnableSmoothTransition(true);
        myWebView.loadUrl(urlRefiler);

        myWebView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // A new dialog is shown on every page start, including redirects, so the one
                // still shown for an earlier start is dismissed first.
                if (dialog != null) {
                    dialog.dismiss();
                }
                // getActivity supplies the dialog's context; the dialog can be cancelled with the
                // back key so a stalled load does not hold the screen.
                dialog = ProgressDialog.show(getActivity(), null,
                        "Please Wait...Page is Loading...");
                dialog.setCancelable(true);
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dialog.dismiss();
                super.onPageFinished(view, url);
            }


            @Override
            public void onReceivedError(WebView view,
                                        int errorCode,
                                        String description,
                                        String failingUrl) {
                dialog.dismiss();

                // This four-argument callback receives the error code and description for the
                // failing URL; the user is told to connect whatever the code.
                Toast.makeText(getActivity(), "Unable to find the Page. Please connect to the Internet", Toast.LENGTH_LONG).show();

            }
        });
        // Focus is taken so the page receives key and touch input, such as typing into form
        // fields.
        myWebView.requestFocus(View.FOCUS_DOWN | View.FOCUS_UP);
        myWebView.requestFocusFromTouch();



        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
