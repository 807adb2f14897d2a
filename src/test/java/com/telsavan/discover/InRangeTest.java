/*
 * Checks how the app decides which merchant's hotspot the phone is on. CommonUtils.compareBSSID
 * matches the network name regardless of case, and an access point whose address equals a listed
 * one in all but the last octet. The map then gives that merchant the green pin and marker mode 1,
 * and every other merchant the blue pin and mode 0.
 */
package com.telsavan.discover;

import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.HotSpotModel;
import com.telsavan.utility.CommonUtils;
import com.telsavan.view.activity.MainActivity;
import com.telsavan.view.fragment.GoogleMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.fenrotor.converter.Converter;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The in-range check: which merchant's hotspot the device is on, and its green pin on the map. */
public class InRangeTest extends DiscoverTest {

    @Test
    public void aHotspotMatchesByItsNameAndAnAccessPointOneOctetAway() {
        HotSpotModel lumen = Converter.convertToEntity(
                "{\"name\":\"LumenCoffee\",\"bssidList\":[\"02:1a:11:00:00:01\",\"02:1a:11:00:00:02\"]}", HotSpotModel.class);
        assertTrue(CommonUtils.compareBSSID(lumen, "02:1A:11:00:00:02", "LumenCoffee"));
        // The address 02:1a:11:00:00:77 differs from a listed one only in its last octet, and the
        // name differs only in case, so it matches.
        assertTrue("another radio of the same access point", CommonUtils.compareBSSID(lumen, "02:1a:11:00:00:77", "lumencoffee"));
        // Here the fifth octet differs as well, so there is no match.
        assertFalse("another access point", CommonUtils.compareBSSID(lumen, "02:1a:11:00:77:77", "LumenCoffee"));
        assertFalse("another network's name", CommonUtils.compareBSSID(lumen, "02:1a:11:00:00:01", "HarborBooks-Guest"));
        assertFalse("no access point", CommonUtils.compareBSSID(lumen, null, "LumenCoffee"));
    }

    @Test
    public void theMerchantOfTheConnectedHotspotGetsTheGreenPin() throws Exception {
        MainActivity main = signedInMain();
        GoogleMapFragment map = map(main);
        // The address 00:07 is not in Lumen's list; it is only one last octet away from it.
        onWifi(LUMEN_SSID, "02:1a:11:00:00:07");
        scan(hotspot(LUMEN_SSID, "02:1a:11:00:00:07", -50), hotspot("HarborBooks-Guest", "02:1a:22:00:00:01", -70));
        idle();

        for (Map.Entry<Marker, MerchantDto> entry : markers(map).entrySet()) {
            boolean lumen = entry.getValue().getMerchantId().equals("m1");
            // assertSame demands the very icon objects the fragment holds, with the merchant id as
            // the failure message.
            assertSame(entry.getValue().getMerchantId(), lumen ? map.pinGreen : map.pinBlue, field(entry.getKey(), "icon"));
            assertEquals(lumen ? 1 : 0, entry.getValue().getMarkerMode());
        }
        // Takes the first marker's merchant, expected to be Lumen, and checks its hotspot security
        // against the scan above.
        MerchantDto lumen = markers(map).values().iterator().next();
        assertEquals("the security of the hotspot as scanned", "2", lumen.getHotSpot().getSecurity());
    }
}
