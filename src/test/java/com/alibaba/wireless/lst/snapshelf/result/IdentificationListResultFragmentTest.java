package com.alibaba.wireless.lst.snapshelf.result;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.snapshelf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The result list shows one row per product that the recognition answered for a shelf, in its
 * order, and hands a tapped row's product to the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentificationListResultFragmentTest {

    @Test
    public void listsTheAnsweredProductsAndReportsATappedOne() {
        ShelfIdentificationEntity answer = JSON.parseObject("{\"shelfId\":\"s-7\",\"products\":["
                + "{\"offerId\":\"1\",\"title\":\"Green tea 500ml\",\"count\":6},"
                + "{\"offerId\":\"2\",\"title\":\"Cola 330ml\",\"count\":12}]}", ShelfIdentificationEntity.class);
        final ShelfIdentificationEntity.Product[] tapped = new ShelfIdentificationEntity.Product[1];
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, IdentificationListResultFragment.instance(answer.products, p -> tapped[0] = p))
                .commitNow();
        RecyclerView list = host.findViewById(R.id.fragment_identification_recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Green tea 500ml", title(list, 0));
        assertEquals("Cola 330ml", title(list, 1));
        assertEquals("x12", ((TextView) list.getChildAt(1).findViewById(R.id.identification_offer_count)).getText().toString());

        list.getChildAt(1).performClick();
        assertEquals("2", tapped[0].offerId);
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.identification_offer_title)).getText().toString();
    }
}
