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

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    private static Intent launch() {
        WellcomeActivity launcher = Robolectric.setupActivity(WellcomeActivity.class);
        assertTrue(launcher.isFinishing());
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void firstLaunchOpensTheGuideAndLaterLaunchesTheMainScreen() {
        assertEquals(GuideActivity.class.getName(), launch().getComponent().getClassName());
        RuntimeEnvironment.getApplication().getSharedPreferences("my_pref", Context.MODE_PRIVATE)
                .edit().putString("guide_activity", "false").commit();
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
        assertEquals(View.INVISIBLE, start.getVisibility());

        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(R.drawable.circle_red, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.circle_gray, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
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
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f.getId() == R.id.id_content && !f.isHidden()) {
                assertEquals(null, shown);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void tabsSwitchTheirFragmentsAndColoursAndArOpensTheArScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertTrue(shownFragment(main) instanceof PortalFragment);
        int[] tabs = {R.id.btn_first_menu, R.id.btn_second_menu, R.id.btn_third_menu, R.id.btn_fourth_menu};
        Class<?>[] fragments = {PortalFragment.class, PolicyFragment.class, ActiveFragment.class, AboutFragment.class};
        int red = main.getResources().getColor(R.color.tab_selected_red);
        int grey = main.getResources().getColor(R.color.tab_unselected_gray);
        for (int selected : new int[]{1, 2, 3, 0, 2}) {
            main.findViewById(tabs[selected]).performClick();
            assertEquals(fragments[selected], shownFragment(main).getClass());
            for (int i = 0; i < tabs.length; i++) {
                assertEquals(i == selected ? red : grey, ((Button) main.findViewById(tabs[i])).getCurrentTextColor());
            }
        }
        main.findViewById(R.id.btn_fourth_menu).performClick();
        TextView version = (TextView) shownFragment(main).getView().findViewById(R.id.about_version);
        assertTrue(version.getText().toString().contains(BuildConfig.VERSION_NAME));

        main.findViewById(R.id.img_ar_button).performClick();
        assertEquals(ARActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
