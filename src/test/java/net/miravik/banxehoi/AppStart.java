package net.miravik.banxehoi;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import net.miravik.banxehoi.common.AppSettings;
import net.miravik.banxehoi.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start: Robolectric is Android here. It starts the stub server on
 * 127.0.0.1 (at the port of the app's own config), launches the manifest's launcher activity, starts each activity the app asks for
 * and idles the main looper while the server answers. Run as the README says; the job tests
 * start the app through launch() and follow().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static Activity current;
    private static Bitmap frame;

    /** Starts the stub server (once) and the launcher activity, as Android does for a tap on the icon. */
    public static Activity launch() {
        try {
            StubServer.start(Uri.parse(AppSettings.baseUrl).getPort());
        } catch (BindException e) {
            // already serving on this machine
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        current = start(intent);
        return current;
    }

    /** Lets the app run for about millis: idles the main looper, starts what the app starts. */
    public static Activity follow(long millis) {
        for (long spent = 0; spent < millis; spent += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (current != null) {
                drawFrame(current.getWindow().getDecorView());
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null && current != null) {
                next = shadowOf(current).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                current = start(next);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return current;
    }

    /** Draws a window that asks for it, as the screen does each frame: views that move while drawn
     *  (the drawer sliding in, scrollers) go on. */
    private static void drawFrame(View root) {
        if (root.isDirty() && root.getWidth() > 0 && root.getHeight() > 0) {
            if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            }
            root.draw(new Canvas(frame));
        }
    }

    /** Follows the app until the activity of the given class shows, for at most millis. */
    public static <T extends Activity> T followTo(Class<T> type, long millis) {
        for (long spent = 0; spent < millis && !type.isInstance(current); spent += 100) {
            follow(100);
        }
        return type.cast(current);
    }

    /** The start up to the home screen: launch, skip the intro as a user does, wait for the brands. */
    public static MainActivity home() {
        Activity first = launch();
        View skip = first.findViewById(R.id.btSkip);
        if (skip != null) {
            skip.performClick();
        }
        MainActivity main = followTo(MainActivity.class, 20000);
        follow(1000);
        return main;
    }

    /** The screen (fragment) MainActivity shows now. */
    public static android.support.v4.app.Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    /** The dialog of the given type that shows now (the newest), or null. */
    public static <T extends Dialog> T dialog(Class<T> type) {
        T found = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(shown) && shown.isShowing()) {
                found = type.cast(shown);
            }
        }
        return found;
    }

    /** The newest dialog showing that has the view, or null. */
    public static Dialog dialog(int withView) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(withView) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Signs in as a user does: the drawer's login entry, user name and password, the login button. */
    public static MainActivity signIn(MainActivity main, String user, String password) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main.findViewById(R.id.tv_login).performClick();
        follow(300);
        ((TextView) main.findViewById(R.id.etUserName)).setText(user);
        ((TextView) main.findViewById(R.id.etPassword)).setText(password);
        main.findViewById(R.id.tvLogin).performClick();
        follow(2000);
        return main;
    }

    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What a screen shows: its activity, texts and list sizes, and the dialog on top. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        Set<String> texts = new LinkedHashSet<>();
        describe(activity.getWindow().getDecorView(), texts, out);
        out.append("   texts: ").append(texts).append('\n');
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            Set<String> dialogTexts = new LinkedHashSet<>();
            describe(dialog.getWindow().getDecorView(), dialogTexts, out);
            out.append("   dialog: ").append(dialogTexts).append('\n');
        }
        return out.toString();
    }

    private static void describe(View view, Set<String> texts, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            out.append("   list ").append(name(view)).append(": ")
                    .append(((AdapterView<?>) view).getAdapter().getCount()).append(" items\n");
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            out.append("   list ").append(name(view)).append(": ")
                    .append(((RecyclerView) view).getAdapter().getItemCount()).append(" items\n");
        } else if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            out.append("   pager ").append(name(view)).append(": ")
                    .append(((ViewPager) view).getAdapter().getCount()).append(" pages\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), texts, out);
            }
        }
    }

    private static String name(View view) {
        return view.getId() == View.NO_ID ? view.getClass().getSimpleName()
                : view.getResources().getResourceEntryName(view.getId());
    }

    /** The texts a dialog shows, hidden views left out, each followed by '|'. */
    public static String texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** The texts a view shows, hidden views left out, each followed by '|'. */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The newest window (popup, dialog or screen) that holds a view of this id, or null. */
    public static View window(int id) {
        View found = null;
        for (View window : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.findViewById(id) != null) {
                found = window;
            }
        }
        return found;
    }

    /** Saves the screen as a PNG (Robolectric's native graphics). */
    public static void screenshot(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File(path).getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream file = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
    }

    /** The start: intro (skipped as a user does), splash, then the home screen of car brands. */
    @Test
    public void start() throws IOException {
        Activity intro = launch();
        System.out.print(describe(intro));
        View skip = intro.findViewById(R.id.btSkip);
        if (skip != null) {
            skip.performClick();
        }
        follow(20);
        System.out.print(describe(current));
        MainActivity main = followTo(MainActivity.class, 20000);
        follow(3000);
        System.out.print(describe(main));
        screenshot(main, "target/start-home.png");
        System.out.println("screen saved: target/start-home.png");
    }
}
