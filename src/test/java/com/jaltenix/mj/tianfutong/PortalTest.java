/*
 * Robolectric tests of the portal tab: the mixed row types of its home list, where its taps lead,
 * and the search screen's labelled hits. openPortal waits until the portal's answer has filled the
 * list. row then forces a layout pass at a fixed 480×800 size, so that any position, even one off
 * screen, has a holder to check or click. opened reads the next intent the screen started and
 * checks which screen it opens. The expected titles and ids come from the sample data served by
 * Backend.
 */
package com.jaltenix.mj.tianfutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.jaltenix.mj.tianfutong.fragment.ActiveFragment;
import com.jaltenix.mj.tianfutong.fragment.PolicyFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * Set again by openPortal in each test; the tab checks go on using the home list found there
     * after switching tabs.
     */
    private MainActivity main;
    private RecyclerView home;

    private void openPortal() throws Exception {
        main = Robolectric.setupActivity(MainActivity.class);
        home = (RecyclerView) main.findViewById(R.id.home_page);
        // The list is empty until the portal request answers, and any row count above 0 means it
        // has arrived.
        Backend.waitFor(() -> home.getAdapter().getItemCount() > 0);
    }

    private View row(int position) {
        // scrollToPosition only records the target; the explicit measure and layout that follow
        // place the rows at once, so the holder below is not null.
        home.scrollToPosition(position);
        home.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        home.layout(0, 0, 480, 800);
        return home.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private Intent opened(Activity from, String screen) {
        // Fails with a NullPointerException if the screen started nothing since the last call,
        // because getNextStartedActivity then gives null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen, intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void portalListsItsRowsInOrder() throws Exception {
        openPortal();
        // banner, header, 3 policies, divider, header, 3 activities, divider, header, 3 company rows
        assertEquals(15, home.getAdapter().getItemCount());
        // 15 = 1 banner + 3 headers + 3 policies + 3 activities + 2 dividers + 3 company rows.
        ConvenientBanner banner = (ConvenientBanner) row(0).findViewById(R.id.convenientBanner);
        // The banner's inner ViewPager shows one page per carousel entry, 3 in the sample data.
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.header_more).getVisibility());
        assertEquals("关于创业补贴的政策", text(2, R.id.top_text));
        assertEquals("关于人才引进的政策", text(3, R.id.policy_textonly));
        assertEquals("关于税收优惠的政策", text(4, R.id.policy_textonly));
        // A divider row holds neither a title nor a header link, so both lookups give null.
        assertTrue(row(5).findViewById(R.id.top_text) == null && row(5).findViewById(R.id.header_more) == null);
        assertEquals(View.VISIBLE, row(6).findViewById(R.id.header_more).getVisibility());
        assertEquals("创业大赛活动", text(7, R.id.top_text));
        assertEquals("时间：  2026-01-02", text(7, R.id.bottom_text));
        // Row 11 is the company header, which hides its link; rows 1 and 6 show theirs.
        assertEquals(View.INVISIBLE, row(11).findViewById(R.id.header_more).getVisibility());
        assertEquals("锦江科技有限公司", text(12, R.id.company_name_1));
        assertEquals("蜀绣工坊", text(12, R.id.company_name_2));
        assertEquals("青城酿造厂", text(13, R.id.company_name_2));
        // Five companies: the last row holds one.
        assertEquals("都江堰果园", text(14, R.id.company_name_1));
        // INVISIBLE rather than GONE, so the single company keeps the width of half a row.
        assertEquals(View.INVISIBLE, row(14).findViewById(R.id.company_2).getVisibility());

        // A header holder recycled from the company header shows the activity header's link again.
        RecyclerView.Adapter adapter = home.getAdapter();
        // The holder is built from row 11's type, the header type, and bound first to the company
        // header, which hides the link.
        RecyclerView.ViewHolder header = adapter.createViewHolder(home, adapter.getItemViewType(11));
        adapter.bindViewHolder(header, 11);
        // Binding the activity header into the same holder must set the link and arrow back to
        // VISIBLE; a bind that only hides them would fail here.
        adapter.bindViewHolder(header, 6);
        assertEquals(View.VISIBLE, header.itemView.findViewById(R.id.header_more).getVisibility());
        assertEquals(View.VISIBLE, header.itemView.findViewById(R.id.header_arrow).getVisibility());
    }

    @Test
    public void portalTapsOpenDetailsSwitchTabsAndSearch() throws Exception {
        openPortal();
        ViewPager pages = (ViewPager) ((ConvenientBanner) row(0).findViewById(R.id.convenientBanner)).getChildAt(0);
        // Child 1 of the banner's pager is a page view whose click opens a1 as an activity (type
        // "1").
        pages.getChildAt(1).performClick();
        Intent banner = opened(main, PolActDetailActivity.class.getName());
        assertEquals("a1", banner.getStringExtra("id"));
        assertEquals("1", banner.getStringExtra("type"));

        // Row 3 is the second policy row, so it opens p2.
        row(3).performClick();
        Intent policy = opened(main, PolActDetailActivity.class.getName());
        assertEquals("p2", policy.getStringExtra("id"));
        assertEquals("0", policy.getStringExtra("type"));

        // Row 8 is the second activity row, which opens a2.
        row(8).performClick();
        assertEquals("a2", opened(main, PolActDetailActivity.class.getName()).getStringExtra("id"));

        // Row 13 holds the third and fourth companies, so its second slot opens c4.
        row(13).findViewById(R.id.company_2).performClick();
        assertEquals("c4", opened(main, ComDetailActivity.class.getName()).getStringExtra("id"));

        main.findViewById(R.id.search_bar).performClick();
        opened(main, SearchActivity.class.getName());

        // The policy header's "more" link switches tabs instead of starting a screen, so the check
        // reads the fragment in id_content.
        row(1).findViewById(R.id.header_more).performClick();
        // The fragment switch is committed on the main looper and is visible only after idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.id_content) instanceof PolicyFragment);
        // Back on the portal tab, the list held in home must be the one shown again for row(6) to
        // reach the activity header.
        main.findViewById(R.id.btn_first_menu).performClick();
        row(6).findViewById(R.id.header_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.id_content) instanceof ActiveFragment);
    }

    @Test
    public void searchListsLabelledHitsAndOpensThem() throws Exception {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        RecyclerView hits = (RecyclerView) search.findViewById(R.id.search_result);
        ((EditText) search.findViewById(R.id.search_text)).setText("业");
        search.findViewById(R.id.search_btn).performClick();
        // The keyword matches 6 names in the sample data: 4 policies, 1 activity and 1 company.
        Backend.waitFor(() -> hits.getAdapter().getItemCount() == 6);
        // Forces a layout pass, as row() does, so that all six hits have holders.
        hits.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        hits.layout(0, 0, 480, 800);
        // Hits come grouped as policies, then activities, then companies, each with the label for
        // its kind.
        String[][] expected = {{"关于创业补贴的政策", "(政策)"}, {"关于小微企业贷款的政策", "(政策)"},
                {"关于就业培训的政策", "(政策)"}, {"关于文化产业的政策", "(政策)"}, {"创业大赛活动", "(活动)"}, {"峨眉茶业", "(企业)"}};
        for (int i = 0; i < expected.length; i++) {
            View hit = hits.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(expected[i][0], ((TextView) hit.findViewById(R.id.search_result_name)).getText().toString());
            assertEquals(expected[i][1], ((TextView) hit.findViewById(R.id.search_result_type)).getText().toString());
        }
        hits.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent policy = opened(search, PolActDetailActivity.class.getName());
        assertEquals("p1", policy.getStringExtra("id"));
        assertEquals("0", policy.getStringExtra("type"));
        // Position 4 is the only activity hit, so it opens a1 with type "1".
        hits.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent activity = opened(search, PolActDetailActivity.class.getName());
        assertEquals("a1", activity.getStringExtra("id"));
        assertEquals("1", activity.getStringExtra("type"));
        // A company hit opens the company screen with the id alone.
        hits.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals("c3", opened(search, ComDetailActivity.class.getName()).getStringExtra("id"));

        ((EditText) search.findViewById(R.id.search_text)).setText("没有这个词");
        search.findViewById(R.id.search_btn).performClick();
        // A keyword with no match must leave 0 rows, so the 6 earlier hits are replaced rather
        // than kept.
        Backend.waitFor(() -> hits.getAdapter().getItemCount() == 0);
    }
}
