/*
 * Finds the newest published app version off the UI thread by scraping a web page. execute must
 * receive the page URL as its first argument. doInBackground fetches and parses that page with
 * jsoup, and onPostExecute then passes the result, which may be null, to the listener on the UI
 * thread.
 */
package net.miravik.banxehoi.network;

import android.os.AsyncTask;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

import net.miravik.banxehoi.model.vo.AppVersion;
import net.miravik.banxehoi.view.activities.MainActivity;

import org.jsoup.Connection;
import org.jsoup.helper.HttpConnection;
import org.jsoup.select.Elements;

public final class VersionCheckTask extends AsyncTask<String,Void,AppVersion> {

    public interface VersionCheckListener {
        void onVersionResult(AppVersion result);
    }

    private VersionCheckListener listener;

    /**
     * Held weakly so a pending task does not keep a closed activity alive. Delivery is skipped
     * once the activity is gone or finishing.
     */
    private WeakReference<MainActivity> activityRef;

    public VersionCheckTask(MainActivity activity, VersionCheckListener listener) {
        this.listener = listener;
        activityRef = new WeakReference<>(activity);
    }

    @Override
    protected final AppVersion doInBackground(String... params) {
        return fetchLatestVersion(params);
    }

    @Override
    protected final void onPostExecute(AppVersion result) {
        if (listener != null) {
            MainActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                listener.onVersionResult(result);
            }
        }
    }

    /**
     * Takes the text of the first element with class htlgb that consists only of digit groups
     * joined by dots, and the loop stops at that match. For example, 2.10.3 matches while 2.1-beta
     * does not. No match, no elements or an IOException all return null; on a match, the content
     * is set to a fixed message.
     */
    private static AppVersion fetchLatestVersion(String... params) {
        try {
            String urlStr = params[0];
            Connection org = new HttpConnection();
            org.url(urlStr);
            Elements elements = org.execute().parse().select(".htlgb ");
            if (elements == null || elements.size() == 0) {
                return null;
            }


            AppVersion version = null;
            for (int i = 0; i < elements.size(); i++) {
                String versionStr = elements.get(i).text();
                if (Pattern.matches("[0-9]+(\\.[0-9]+)*",versionStr)) {
                    version = new AppVersion(versionStr);
                    break;
                }
            }

            if (version == null) return null;

            String content = "Cảm ơn bạn đã sử dụng carsite.example. Để ứng dụng tốt hơn, chúng tôi luôn mang tới các bản cập nhật cải thiện tốc độ, trải nghiệm người dùng thường xuyên.";
            version.setContent(content);

            return version;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
