/*
 * Tests the shelf result list and the shelf cache under Robolectric. The result fragment is
 * committed into a FragmentActivity, and its RecyclerView is forced through measure and layout so
 * its rows exist as child views to read and click. The cache is checked across fresh ShelfCache
 * instances that re-read the app's file, which shows that saves and deletes were written through.
 */
package com.alibaba.wireless.lst.snapshelf.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.snapshelf.R;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.ShelfCache;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.ShelfModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The result list shows one row per product that the recognition answered for a shelf, in its
 * order, and hands a tapped row's product to the callback. ShelfCache keeps shelves by id in the
 * app's file: a save of a known id replaces it in place, a delete removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfResultAndCacheTest {

    @Test
    public void listsTheAnsweredProductsAndReportsATappedOne() {
        // fastjson parses the recognition answer: shelf "s-7" with two products, in the given
        // order.
        ShelfIdentificationEntity answer = JSON.parseObject("{\"shelfId\":\"s-7\",\"products\":["
                + "{\"offerId\":\"1\",\"title\":\"Green tea 500ml\",\"count\":6},"
                + "{\"offerId\":\"2\",\"title\":\"Cola 330ml\",\"count\":12}]}", ShelfIdentificationEntity.class);
        // A one-slot array lets the callback lambda hand the tapped product back to the test.
        final ShelfIdentificationEntity.Product[] tapped = new ShelfIdentificationEntity.Product[1];
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow puts the fragment's views in place before findViewById runs.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, IdentificationListResultFragment.instance(answer.products, p -> tapped[0] = p))
                .commitNow();
        RecyclerView list = host.findViewById(R.id.fragment_identification_recyclerView);
        // Without a measure and layout pass the RecyclerView binds no rows. Idling the main looper
        // then runs any work the layout posted.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Green tea 500ml", title(list, 0));
        assertEquals("Cola 330ml", title(list, 1));
        // The count is shown with an "x" prefix, so 12 becomes "x12".
        assertEquals("x12", ((TextView) list.getChildAt(1).findViewById(R.id.identification_offer_count)).getText().toString());

        // Tapping the second row hands its product, offerId "2", to the callback.
        list.getChildAt(1).performClick();
        assertEquals("2", tapped[0].offerId);
    }

    @Test
    public void shelfCacheReplacesAKnownShelfInPlaceAndDeletesById() {
        ShelfCache cache = new ShelfCache();
        cache.init(RuntimeEnvironment.getApplication());
        // Saving "a" again after "b" keeps it first, with no duplicate, which shows the
        // replacement happened in place.
        cache.saveShelf(shelf("a"));
        cache.saveShelf(shelf("b"));
        cache.saveShelf(shelf("a"));

        // A new instance reads only what was written to the file.
        ShelfCache reread = new ShelfCache();
        reread.init(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("a", "b"), ids(reread.getShelfList()));
        assertEquals("a", reread.getShelfDetail("a").shelfId);
        // Deletion goes by id, so a fresh model with the same shelfId removes the saved one.
        reread.deleteShelf(shelf("a"));
        assertNull(reread.getShelfDetail("a"));

        // A third instance confirms that the deletion reached the file.
        ShelfCache third = new ShelfCache();
        third.init(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("b"), ids(third.getShelfList()));
    }

    /**
     * Builds a model with only its shelfId set.
     */
    private static ShelfModel shelf(String id) {
        ShelfModel model = new ShelfModel();
        model.shelfId = id;
        return model;
    }

    /**
     * Collects the shelf ids in list order, so order and duplicates show up in the comparisons.
     */
    private static List<String> ids(List<ShelfModel> shelves) {
        List<String> ids = new ArrayList<>();
        for (ShelfModel shelf : shelves) {
            ids.add(shelf.shelfId);
        }
        return ids;
    }

    /**
     * Reads the title text of a laid-out row; the row must exist as a child of the list.
     */
    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.identification_offer_title)).getText().toString();
    }
}
