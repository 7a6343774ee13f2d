/*
 * Robolectric tests that start RentFilterActivity against the local TestServer and check what its
 * list fragment shows. Each test builds the activity from a search or category intent, waits on
 * the server's asynchronous replies through TestServer.waitFor, then reads the list back by
 * binding every adapter row by hand and collecting the txtTitle texts. setUp starts the server and
 * stores a location preference before any activity is built, and tearDown closes and clears the
 * RentDatabase after each test. The static helpers names, click, scrollToEnd and
 * pagingSurvivesOfflineAndAFailedPage are package-visible, so other tests in this package can
 * reuse them on any RecyclerView.
 */
package com.dallador.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallador.R;
import com.dallador.TestServer;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.ui.fragment.FilterFragment;
import com.dallador.ui.fragment.RentFilterFragment;
import com.dallador.utill.Utility;
import com.dallador.vo.CategoryVO;
import com.dallador.vo.FilterVO;
import com.warkiz.widget.IndicatorSeekBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rental list: search from the home toolbar, browse a category, filter, work the list. */
@RunWith(RobolectricTestRunner.class)
public class RentFilterActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The server must be up before setup() runs, because the list fragment sends its first
        // request while the activity is being set up.
        TestServer.start();
        // The location is stored before any activity reads it, so every request in these tests
        // carries the same coordinates.
        Utility.saveLocationPref(app, 28.6139, 77.2090);
    }

    @After
    public void tearDown() {
        // The database is closed before destroyInstance clears the held instance, so state from
        // one test does not carry into the next.
        RentDatabase.getAppDatabase(app).close();
        RentDatabase.destroyInstance();
    }

    /** The activity as MainActivity's toolbar search starts it. */
    private RentFilterActivity search(String query) {
        // The "search" extra with "dashboard" true is the toolbar-search path; the category test
        // sends "categoryVO" with "dashboard" false instead.
        Intent intent = new Intent(app, RentFilterActivity.class).putExtra("search", query).putExtra("dashboard", true);
        // setup() runs create, start and resume, so loadedFragment and its view exist when this
        // returns.
        return Robolectric.buildActivity(RentFilterActivity.class, intent).setup().get();
    }

    private static RecyclerView list(RentFilterActivity activity) {
        // The lookup goes through whichever fragment is loaded now, so after a fragment swap or a
        // rebuilt view it returns the new list, not a stale one.
        return activity.loadedFragment.getView().findViewById(R.id.recyclerView);
    }

    @SuppressWarnings("unchecked")
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // The cast lets createViewHolder and bindViewHolder take a plain ViewHolder whatever the
        // adapter's own holder type is.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            TextView title = row.itemView.findViewById(R.id.txtTitle);
            if (title != null) names.add(title.getText().toString());
        }
        return names;
    }

    static void click(RecyclerView list, int position) {
        click(list, position, View.NO_ID);
    }

    /**
     * Under Robolectric a RecyclerView has no size until it is measured, so the list is laid out
     * at 1080x1920 before asking for a holder. Only positions that fit in that height get a
     * holder, so a later position would leave findViewHolderForAdapterPosition returning null.
     * With child NO_ID the row itself is clicked, otherwise its view with that id.
     */
    static void click(RecyclerView list, int position, int child) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (child == View.NO_ID ? row : row.findViewById(child)).performClick();
    }

    @Test
    public void toolbarSearchShowsTheMatchesAndAnEmptyResultSaysSo() {
        // The search path must load the fragment with code 45, show the one match, and put the
        // query in the toolbar title.
        RentFilterActivity activity = search("sofa");
        assertEquals(45, activity.loadedFragment.getFragCode());
        // The list fills asynchronously; reading names before the first page arrives would see an
        // empty adapter.
        TestServer.waitFor(() -> list(activity).getAdapter().getItemCount() > 0);
        assertEquals(List.of("Three Seater Fabric Sofa"), names(list(activity)));
        assertEquals("sofa", activity.getToolbar().getTitle().toString());

        RentFilterActivity none = search("submarine");
        TextView noData = none.loadedFragment.getView().findViewById(R.id.no_data);
        // A query with no match shows the no_data view, toasts, and hides the list.
        TestServer.waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("No rent found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list(none).getVisibility());
    }

    @Test
    public void aCategoryTileShowsItsSubCategoriesThenTheSubCategorysRentals() throws Exception {
        // Only id and categoryName are set; the toolbar title after the sub-category click starts
        // from this name.
        CategoryVO furniture = new CategoryVO(new JSONObject().put("id", 3).put("categoryName", "Furniture"));
        Intent intent = new Intent(app, RentFilterActivity.class).putExtra("categoryVO", furniture).putExtra("dashboard", false);
        RentFilterActivity activity = Robolectric.buildActivity(RentFilterActivity.class, intent).setup().get();
        // The category path loads a different fragment (code 44), whose pager is visible.
        assertEquals(44, activity.loadedFragment.getFragCode());
        assertEquals(View.VISIBLE, activity.loadedFragment.getView().findViewById(R.id.pager).getVisibility());
        RecyclerView subCategories = list(activity);
        // The adapter stays null until the sub-categories arrive, so the wait is on the adapter
        // and not on a count.
        TestServer.waitFor(() -> subCategories.getAdapter() != null);
        assertEquals(3, subCategories.getAdapter().getItemCount());

        click(subCategories, 1);
        // The click queues a fragment change; idling the main looper commits it before the
        // instanceof check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.loadedFragment instanceof RentFilterFragment);
        TestServer.waitFor(() -> list(activity).getAdapter().getItemCount() > 0);
        assertEquals(List.of("Queen Size Wooden Bed"), names(list(activity)));
        assertEquals("Furniture > Bedroom", activity.getToolbar().getTitle().toString());
    }

    /** The server filters on the keys it receives: only category 2 + sub-category 5 + 500..1500 + 20 km gives the washer. */
    @Test
    public void theFilterSendsCategorySubCategoryAndPriceRangeAndClearResetsIt() {
        // Any populated search works here; the filter button is in the list fragment, so the list
        // is awaited first.
        RentFilterActivity activity = search("e");
        TestServer.waitFor(() -> list(activity).getAdapter().getItemCount() > 0);
        activity.loadedFragment.getView().findViewById(R.id.filter).performClick();
        // FilterFragment is shown as a dialog tagged "dialog"; idling lets it be added before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        FilterFragment filter = (FilterFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        View view = filter.getView();
        RecyclerView categories = view.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> categories.getAdapter() != null);
        assertEquals(7, categories.getAdapter().getItemCount());

        // Clicking the second category's image opens a sub-category dialog.
        click(categories, 1, R.id.media_image);
        // The wait needs the dialog to be showing and its cancel view to exist, so its list has
        // been built.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.cancel) != null);
        Dialog subDialog = ShadowDialog.getLatestDialog();
        RecyclerView subCategories = subDialog.findViewById(R.id.recyclerView);
        assertEquals(2, subCategories.getAdapter().getItemCount());
        click(subCategories, 1);
        // Choosing the second sub-category writes "Category > Sub-category" into selectCat.
        assertEquals("Home Appliances > Washing Machines", ((TextView) view.findViewById(R.id.selectCat)).getText().toString());
        // The seek bar is the first child of the seek layout.
        IndicatorSeekBar seek = (IndicatorSeekBar) ((LinearLayout) view.findViewById(R.id.seek)).getChildAt(0);

        // Clean must empty the selection, show the category list again, and put the seek bar back
        // to 5.
        view.findViewById(R.id.clean).performClick();
        assertEquals("", ((TextView) view.findViewById(R.id.selectCat)).getText().toString());
        assertEquals(View.VISIBLE, categories.getVisibility());
        assertEquals(5, seek.getProgress());

        click(categories, 1, R.id.media_image);
        // getLatestDialog still returns the first sub-category dialog until a new one is created,
        // so the wait excludes it.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != subDialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.cancel) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), 1);
        ((EditText) view.findViewById(R.id.from)).setText("500");
        ((EditText) view.findViewById(R.id.to)).setText("1500");
        seek.setProgress(20);
        view.findViewById(R.id.submit).performClick();
        // Submit triggers the filtered reload; idling runs what the click posted before the list
        // is awaited.
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.waitFor(() -> list(activity).getAdapter().getItemCount() > 0);
        assertEquals(List.of("Front Load Washing Machine 7 kg"), names(list(activity)));
        // This title differs from the picker text: names are joined by spaces with a trailing
        // space and no ">".
        assertEquals("Home Appliances Washing Machines ", activity.getToolbar().getTitle().toString());
    }

    /** Scrolls the list away from its end and back, so the paging listener looks again. */
    static void scrollToEnd(RecyclerView list) {
        // Expects at least one item. The 100 ms idle lets the jump to the top be dispatched, so
        // the listener sees a real move back to the end; the 300 ms idle gives it time to ask for
        // a page.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** A page asked offline, then one that fails, drop their loading rows; the next scroll gets the page. */
    static void pagingSurvivesOfflineAndAFailedPage(Context app, RecyclerView list, int loaded) {
        // Three passes: no network, then network with the server stopped, then the server back;
        // only the last may grow the list beyond `loaded`.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so the second pass can restore it.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        scrollToEnd(list);
        assertTrue(ShadowToast.getTextOfLatestToast().toLowerCase().contains("internet"));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // start() returns the running server and stop() shuts it, so the next page request fails
        // to connect.
        TestServer.start().stop();
        // Clearing the toasts makes the wait below match a toast from this pass only.
        ShadowToast.reset();
        scrollToEnd(list);
        TestServer.waitFor(() -> "Cannot connect to Internet...Please check your connection!".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.start();
        scrollToEnd(list);
        TestServer.waitFor(() -> names(list).size() > loaded);
    }

    @Test
    public void aRebuiltViewStartsAtTheFirstPageAndPagingSurvivesOfflineAndAFailedPage() {
        RentFilterActivity activity = search("e");
        TestServer.waitFor(() -> list(activity).getAdapter().getItemCount() == 6);
        List<String> firstPage = names(list(activity));
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Detaching and attaching destroys and rebuilds the fragment's view while keeping the
        // fragment.
        fragments.beginTransaction().detach(activity.loadedFragment).commitNow();
        fragments.beginTransaction().attach(activity.loadedFragment).commitNow();
        // The list is looked up again because the earlier view was destroyed.
        RecyclerView list = list(activity);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 6);
        // The same six names show that the rebuilt view starts from the first page and does not
        // append to or duplicate the old rows.
        assertEquals(firstPage, names(list));
        pagingSurvivesOfflineAndAFailedPage(app, list, 6);
    }

    @Test
    public void theListSearchesInsideRefreshesAndLoadsTheNextPageAtItsEnd() {
        RentFilterActivity activity = search("e");
        RecyclerView list = list(activity);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 6);
        // Scrolling to the last of six rows loads a second page of six, giving 12 names.
        list.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TestServer.waitFor(() -> names(list).size() == 12);
        list.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // At the end of 12 rows the next request finds nothing, which must toast and leave the
        // list at 12.
        TestServer.waitFor(() -> "No rent found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, names(list).size());
        ((FilterFragment.OnFilterListener) activity.loadedFragment).OnFilterListener(new FilterVO());
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 6);
        list.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TestServer.waitFor(() -> names(list).size() == 12);

        ((SwipeRefreshLayout.OnRefreshListener) activity.loadedFragment).onRefresh();
        // onRefresh clears the adapter at once, before the reload brings back six rows and stops
        // the spinner.
        assertEquals(0, list.getAdapter().getItemCount());
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertFalse(((SwipeRefreshLayout) activity.loadedFragment.getView().findViewById(R.id.swipeRefresh)).isRefreshing());

        SearchView searchView = (SearchView) activity.getToolbar().getMenu().findItem(R.id.menu_action_search).getActionView();
        // Submitting through the toolbar SearchView both retitles the activity and replaces the
        // list.
        searchView.setQuery("bed", true);
        assertEquals("bed", activity.getToolbar().getTitle().toString());
        TestServer.waitFor(() -> names(list).equals(List.of("Queen Size Wooden Bed")));
        ((SwipeRefreshLayout.OnRefreshListener) activity.loadedFragment).onRefresh();
        TestServer.waitFor(() -> names(list).equals(List.of("Queen Size Wooden Bed")));
    }
}
