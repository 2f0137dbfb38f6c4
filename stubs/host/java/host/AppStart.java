package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Starts the app under Robolectric, its host here, the way Android would: the launcher comes from
 * the manifest's MAIN/LAUNCHER intent, every activity the app starts is started in turn, and each
 * screen is printed as the texts of its visible views. The backend stand-in serves its sample
 * data meanwhile. -Dtaps="text,..." taps, in order, the visible view that shows that text; ">"
 * turns the visible pager one page on, "back" presses back and "restart" launches the app again.
 * Not a test: the README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** The started screens, the one in front last. */
    private final Deque<Activity> screens = new ArrayDeque<>();
    private Activity current;

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(System.getProperty("server.url"), Paths.get("stubs/data/sample.json"));
        try {
            launch();
            for (String tap : System.getProperty("taps", "").split(",")) {
                tap = tap.trim();
                if (tap.isEmpty()) {
                    continue;
                }
                System.out.println("-- tap " + tap);
                if (tap.equals("restart")) {
                    launch();
                } else if (tap.equals("back")) {
                    current.onBackPressed();
                    follow();
                } else if (tap.equals(">")) {
                    ViewPager pager = find(current.getWindow().getDecorView(), ViewPager.class, null);
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    show();
                } else {
                    View view = find(current.getWindow().getDecorView(), TextView.class, tap);
                    if (view == null) {
                        System.out.println("no visible view shows " + tap);
                        continue;
                    }
                    // A row takes the tap where the text itself has no listener.
                    while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                        view = (View) view.getParent();
                    }
                    view.performClick();
                    show();
                    follow();
                }
            }
        } finally {
            server.stop();
        }
    }

    private void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, launcher.activityInfo.name);
        start(main);
        follow();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        current = Robolectric.buildActivity(screen, intent).setup().get();
        screens.push(current);
        show();
    }

    /**
     * Starts what the current screen started, and what that one started, and so on; then the
     * front screen that has not finished is the current one.
     */
    private void follow() throws Exception {
        Intent next;
        while ((next = shadowOf(current).getNextStartedActivity()) != null) {
            start(next);
        }
        while (current.isFinishing() && screens.size() > 1) {
            screens.remove(current);
            current = screens.peek();
            show();
        }
    }

    /** Lets answers from the backend arrive, then prints the screen. */
    private void show() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("== " + current.getClass().getSimpleName() + (current.isFinishing() ? " (finished)" : ""));
        print(current.getWindow().getDecorView());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
