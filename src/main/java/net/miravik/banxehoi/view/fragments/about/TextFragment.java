/*
 * Shows an HTML page bundled with the app in a WebView, choosing which of two pages to load from
 * the CONTENT_HTML argument.
 */
package net.miravik.banxehoi.view.fragments.about;

import android.os.Bundle;
import android.webkit.WebView;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class TextFragment extends BaseFragment {

    /**
     * Sub classes MUST override this name of fragment to collect data
     */
    @Override
    public final String getScreenName() {
        // With no name, BaseFragment's tracking step depends on how StringHelper treats null.
        return null;
    }

    @Override
    public final void onViewReady() {
        super.onViewReady();
        WebView wvContent = findView(R.id.wvContent);
        Bundle bundle = getArguments();
        // Without arguments the WebView stays empty.
        if (bundle != null) {
            int typeHtml = bundle.getInt("CONTENT_HTML");
            // Only 1 picks the first page; any other value, including the 0 getInt returns when
            // the key is missing, picks the second.
            if (typeHtml == 1) {
                wvContent.loadUrl("file:///android_asset/Chinh_sach_bve_thong_tin.html");
            } else {
                wvContent.loadUrl("file:///android_asset/Giai_quyet_tranh_chap.html");
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_text_html;
    }
}
