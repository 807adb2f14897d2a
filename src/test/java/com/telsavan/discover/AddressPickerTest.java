/*
 * Types into the map's search box and checks the results list. Merchants found by name come before
 * geocoded addresses, and a new search replaces the rows of the previous one. A blank search sends
 * no geocode request and leaves the last rows shown.
 */
package com.telsavan.discover;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavan.R;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.geocodemodel.GoogleModel;
import com.telsavan.view.fragment.GoogleMapFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The map's picker of search results: merchants first, then addresses, one search at a time. */
public class AddressPickerTest extends DiscoverTest {

    @Test
    public void merchantsComeFirstAndEachSearchReplacesTheLast() throws Exception {
        GoogleMapFragment map = map(signedInMain());
        ListView results = MapTest.search(map, "coffee");
        // The word coffee gives one merchant row and one address row, with the merchant at
        // position 0.
        waitFor("a merchant and an address", () -> results.getAdapter().getCount() == 2);
        assertTrue(results.getAdapter().getItem(0) instanceof MerchantDto);
        assertEquals("Lumen Coffee", row(results, 0));
        assertEquals("18 Riverside Walk, District 1", ((GoogleModel) results.getAdapter().getItem(1)).getAddress());
        assertEquals("18 Riverside Walk, District 1", row(results, 1));

        MapTest.search(map, "museum");
        waitFor("the museum alone", () -> results.getAdapter().getCount() == 1);
        assertEquals("City Museum, 65 Heritage Road, District 1", row(results, 0));

        // Counts geocode requests in the server log before the spaces-only search, so the equality
        // below proves that search sent none.
        int asked = logged("GET /maps/api/geocode/json");
        MapTest.search(map, "   ");
        idle();
        assertEquals("a blank search asks nothing", asked, logged("GET /maps/api/geocode/json"));
        assertEquals(1, results.getAdapter().getCount());
        assertEquals(View.VISIBLE, results.getVisibility());
    }

    /**
     * Renders the row at position with no view to recycle and reads its tv_address_item text, the
     * words shown for either kind of row.
     */
    static String row(ListView results, int position) {
        View row = results.getAdapter().getView(position, null, results);
        return ((TextView) row.findViewById(R.id.tv_address_item)).getText().toString();
    }
}
