/*
 * Robolectric tests of start-up and tab switching. The welcome screen opens the guide until the
 * "guide_activity" preference holds "false", then opens the main screen. The guide shows its start
 * button and a red dot on its last page, and the start button stores that flag. On the main
 * screen, each tab shows only its own fragment and colours only its own button red, and this still
 * holds after the activity is recreated.
 */
package com.jaltenix.mj.tianfutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenix.mj.tianfutong.AR.chujiar.AR.ARActivity;
import com.jaltenix.mj.tianfutong.fragment.AboutFragment;
import com.jaltenix.mj.tianfutong.fragment.ActiveFragment;
import com.jaltenix.mj.tianfutong.fragment.PolicyFragment;
import com.jaltenix.mj.tianfutong.fragment.PortalFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    private static Intent launch() {
        // The welcome screen finishes itself once it has chosen the next screen, and the next line
        // returns the intent for that screen.
        WellcomeActivity launcher = Robolectric.setupActivity(WellcomeActivity.class);
        assertTrue(launcher.isFinishing());
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void firstLaunchOpensTheGuideAndLaterLaunchesTheMainScreen() {
        // Robolectric gives each test empty shared preferences, so the flag is unset here and the
        // guide opens.
        assertEquals(GuideActivity.class.getName(), launch().getComponent().getClassName());
        RuntimeEnvironment.getApplication().getSharedPreferences("my_pref", Context.MODE_PRIVATE)
                .edit().putString("guide_activity", "false").commit();
        // "false" is the value that the guide's start button writes, as the next test checks.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void guideShowsStartOnItsLastPageAndStartStoresTheFlag() {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guid_view);
        Button start = (Button) guide.findViewById(R.id.start_btn);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.num_layout);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // The start button stays hidden on every page but the last (index 2 of 3).
        assertEquals(View.INVISIBLE, start.getVisibility());

        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        // The dot for the current page uses circle_red and the others use circle_gray, checked by
        // the resource each background was built from.
        assertEquals(R.drawable.circle_red, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.circle_gray, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        // Paging back hides the button again, so its visibility follows the current page rather
        // than being set only once.
        pager.setCurrentItem(1);
        assertEquals(View.INVISIBLE, start.getVisibility());
        pager.setCurrentItem(2);

        start.performClick();
        assertEquals("false", guide.getSharedPreferences("my_pref", Context.MODE_PRIVATE)
                .getString("guide_activity", null));
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    private static Fragment shownFragment(MainActivity main) {
        // Tab switches commit through the main looper, so idle applies them before the fragments
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f.getId() == R.id.id_content && !f.isHidden()) {
                // Fails if a second fragment in id_content is showing, so at most one visible
                // fragment passes; the result is null if none is visible.
                assertEquals(null, shown);
                shown = f;
            }
        }
        return shown;
    }

    /**
     * TABS and FRAGMENTS are parallel: index i of TABS is the button that shows FRAGMENTS[i].
     */
    private static final int[] TABS = {R.id.btn_first_menu, R.id.btn_second_menu, R.id.btn_third_menu, R.id.btn_fourth_menu};
    private static final Class<?>[] FRAGMENTS = {PortalFragment.class, PolicyFragment.class, ActiveFragment.class, AboutFragment.class};

    /** Taps each tab in turn: its fragment alone shows and its text alone is red. */
    private static void tapTabs(MainActivity main, int... order) {
        int red = main.getResources().getColor(R.color.tab_selected_red);
        int grey = main.getResources().getColor(R.color.tab_unselected_gray);
        for (int selected : order) {
            main.findViewById(TABS[selected]).performClick();
            assertEquals(FRAGMENTS[selected], shownFragment(main).getClass());
            for (int i = 0; i < TABS.length; i++) {
                // Every button is checked after each tap, so the old tab's red must be reset as
                // well as the new one set.
                assertEquals(i == selected ? red : grey, ((Button) main.findViewById(TABS[i])).getCurrentTextColor());
            }
        }
    }

    @Test
    public void tabsSwitchTheirFragmentsAndColoursAndArOpensTheArScreen() {
        // The controller is kept so that the same activity can be recreated later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(shownFragment(main) instanceof PortalFragment);
        // The order goes back to the portal (0) and repeats tab 2, so tabs are shown a second time
        // after being hidden.
        tapTabs(main, 1, 2, 3, 0, 2);
        main.findViewById(R.id.btn_fourth_menu).performClick();
        // The about tab's version text must contain BuildConfig.VERSION_NAME.
        TextView version = (TextView) shownFragment(main).getView().findViewById(R.id.about_version);
        assertTrue(version.getText().toString().contains(BuildConfig.VERSION_NAME));

        main.findViewById(R.id.img_ar_button).performClick();
        assertEquals(ARActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Recreated, as on a rotation: the tabs go on from the about tab with the fragments restored.
        main = controller.recreate().get();
        // The about tab was the last one tapped before recreate, and it is the one shown
        // afterwards.
        assertTrue(shownFragment(main) instanceof AboutFragment);
        tapTabs(main, 0, 1, 0);
        int portals = 0;
        for (Fragment f : main.getFragmentManager().getFragments()) {
            portals += f instanceof PortalFragment ? 1 : 0;
        }
        // Exactly one portal fragment after recreate and more taps: the restored fragment is
        // reused and no second one is added.
        assertEquals(1, portals);
    }
}
