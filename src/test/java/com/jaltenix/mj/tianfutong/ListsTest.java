/*
 * Robolectric tests of the policy and activity tab lists, the detail screen for a policy or an
 * activity, and the company screen, all run against the server that Backend.start serves from the
 * sample data. Each test builds a screen, then calls Backend.waitFor, which turns the main looper
 * until the answer from the server thread reaches the views, and only then asserts. Both list
 * tests go through pageRefreshAndTap: a first page of 10 rows, a short second page of 2 that stops
 * paging, a pull-to-refresh back to 10 rows, and the intent that a row tap starts.
 */
package com.jaltenix.mj.tianfutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @BeforeClass
    public static void backend() throws Exception {
        // The server is started at most once per JVM, so every test class in the run shares it and
        // the same sample data.
        Backend.start();
    }

    private static String text(Activity activity, int id) {
        // Throws if the id is missing from the layout or names a view that is not a TextView, so a
        // layout change shows up here as an exception rather than as a failed assertion.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String rowTitle(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // scroll the row into view before asking for its title.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.top_text))
                .getText().toString();
    }

    /** Binds a row without an image into a recycled holder that still shows an earlier row's photo. */
    private static void assertRowWithoutImageDropsTheEarlierPhoto(RecyclerView list, int position, int imageId) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder of the row's own view type stands in for one the RecyclerView would
        // recycle from another position.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        ImageView image = (ImageView) holder.itemView.findViewById(imageId);
        // The blue drawable plays the photo left behind by an earlier row; if bind does not
        // replace it, getCreatedFromResId will not match the default image below.
        image.setImageDrawable(new ColorDrawable(Color.BLUE));
        adapter.bindViewHolder(holder, position);
        // Holds only if the row at position has no image in the sample data: callers pass position
        // 0 of each list.
        assertEquals(R.mipmap.ic_default_adimage, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /** Opens the tab, pages through its list, refreshes it and taps its first row. */
    private static Intent pageRefreshAndTap(int tab, int listId, String firstTitle, String eleventhTitle) throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(tab).performClick();
        // The tab click commits a fragment transaction through the main looper, and the list view
        // exists only after that runs.
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView list = (RecyclerView) main.findViewById(listId);
        // The first request asks for page 0, which holds 10 items in the sample data.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(firstTitle, rowTitle(list, 0));
        assertRowWithoutImageDropsTheEarlierPhoto(list, 0, R.id.top_image);

        // Scrolling far past the end reaches the last row, which makes the list ask for the next
        // page.
        list.scrollBy(0, 100000);
        // 10 + 2 = 12: the second page is short, and the checks after this rely on that.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Scrolling again lays out the two new rows, so that row 10 has a holder for rowTitle.
        list.scrollBy(0, 100000);
        assertEquals(eleventhTitle, rowTitle(list, 10));
        // A short page ends the paging: no further request goes out.
        Thread.sleep(200);
        // The pause gives any extra request time to answer on the server thread, and idle delivers
        // it; if one went out the count would pass 12.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, list.getAdapter().getItemCount());

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipefreshlayout);
        // Calls the refresh listener directly, read from SwipeRefreshLayout's private field
        // mListener; renaming that field in the support library breaks this line.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // A refresh replaces the 12 rows with page 0 again rather than adding to them.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Row 0 scrolled out of view during paging and must be laid out again before its holder
        // can be clicked.
        list.scrollBy(0, -100000);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Takes the started intent off Robolectric's queue, so each tap's intent can be read only
        // once.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(PolActDetailActivity.class.getName(), detail.getComponent().getClassName());
        return detail;
    }

    @Test
    public void policyListPagesRefreshesAndOpensAPolicy() throws Exception {
        Intent detail = pageRefreshAndTap(R.id.btn_second_menu, R.id.policy_list, "关于创业补贴的政策", "关于数字经济的政策");
        assertEquals("p1", detail.getStringExtra("id"));
        // The detail screen tells the two kinds apart by this type extra: "0" for a policy, "1"
        // for an activity.
        assertEquals("0", detail.getStringExtra("type"));
    }

    @Test
    public void activityListPagesRefreshesAndOpensAnActivity() throws Exception {
        Intent detail = pageRefreshAndTap(R.id.btn_third_menu, R.id.active_list, "创业大赛活动", "马拉松活动");
        assertEquals("a1", detail.getStringExtra("id"));
        assertEquals("1", detail.getStringExtra("type"));
    }

    private static Activity detail(Class<? extends Activity> screen, String id, String type) {
        // type is put only when it is not null; the company screen is opened with the id alone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id);
        if (type != null) {
            intent.putExtra("type", type);
        }
        // setup() runs create, start and resume, so the screen has sent its request before this
        // returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void detailShowsAPolicyAndAnActivity() throws Exception {
        Activity policy = detail(PolActDetailActivity.class, "p2", "0");
        // pol_content turns VISIBLE only after a successful load, so this waits for the answer,
        // not for the layout.
        Backend.waitFor(() -> policy.findViewById(R.id.pol_content).getVisibility() == View.VISIBLE);
        assertEquals("关于人才引进的政策", text(policy, R.id.story_title));
        assertEquals("2026-02-02 09:00:00", text(policy, R.id.story_subtitle));
        assertEquals("人才引进政策的全文。", text(policy, R.id.story_content));

        Activity activity = detail(PolActDetailActivity.class, "a3", "1");
        Backend.waitFor(() -> activity.findViewById(R.id.pol_content).getVisibility() == View.VISIBLE);
        assertEquals("技术沙龙活动", text(activity, R.id.story_title));

        activity.findViewById(R.id.polact_back_btn).performClick();
        // ButterKnife arms its click listeners again from the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailThatFailsToLoadToastsAndStaysHidden() throws Exception {
        // Clears toasts left by earlier tests, so an old failure toast cannot end the wait below.
        ShadowToast.reset();
        // The sample data has no p999, so the request fails.
        Activity missing = detail(PolActDetailActivity.class, "p999", "0");
        String failed = missing.getString(R.string.loading_failed);
        Backend.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // After a failed load the content keeps its INVISIBLE state and is not shown empty.
        assertEquals(View.INVISIBLE, missing.findViewById(R.id.pol_content).getVisibility());
    }

    @Test
    public void companyShowsItsSuccessorAndPagesItsProducts() throws Exception {
        Activity company = detail(ComDetailActivity.class, "c1", null);
        final RecyclerView products = (RecyclerView) company.findViewById(R.id.product_detail);
        // com_area becomes visible once the company info has arrived.
        Backend.waitFor(() -> company.findViewById(R.id.com_area).getVisibility() == View.VISIBLE);
        assertEquals("锦江科技有限公司", text(company, R.id.company_name));
        assertEquals("一家做智能硬件的公司。", text(company, R.id.company_intro));
        assertEquals(View.VISIBLE, company.findViewById(R.id.successor).getVisibility());
        assertEquals("张三", text(company, R.id.succesor_name));
        // The first product page is already there once com_area is shown; c1 has 12 products, 10
        // on the first page.
        assertEquals(10, products.getAdapter().getItemCount());
        assertRowWithoutImageDropsTheEarlierPhoto(products, 0, R.id.product_photo);

        // The product list scrolls sideways, so the offset goes in x; this reaches the last
        // product and asks for page 1.
        products.scrollBy(100000, 0);
        Backend.waitFor(() -> products.getAdapter().getItemCount() == 12);
        // The second scroll lays out row 11 so that its holder exists to be clicked.
        products.scrollBy(100000, 0);
        products.findViewHolderForAdapterPosition(11).itemView.performClick();
        assertEquals(WellcomeActivity.class.getName(),
                shadowOf(company).getNextStartedActivity().getComponent().getClassName());
        company.findViewById(R.id.com_back_btn).performClick();
        // ButterKnife arms its click listeners again from the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(company.isFinishing());
    }

    @Test
    public void companyWithoutSuccessorHidesThatBlock() throws Exception {
        Activity company = detail(ComDetailActivity.class, "c2", null);
        Backend.waitFor(() -> company.findViewById(R.id.com_area).getVisibility() == View.VISIBLE);
        assertEquals("蜀绣工坊", text(company, R.id.company_name));
        assertEquals(View.GONE, company.findViewById(R.id.successor).getVisibility());
        // c2 has only 3 products, so a single short page holds them all.
        assertEquals(3, ((RecyclerView) company.findViewById(R.id.product_detail)).getAdapter().getItemCount());
    }
}
