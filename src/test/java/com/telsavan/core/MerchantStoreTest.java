/*
 * Checks that DiscoverApi copies server merchant models into MerchantDto rows, caches them
 * locally, and reads them back by location, by hotspot and, through the DAO, by id. Each test
 * parses JSON strings into MapResponseModel with the models helper, inserts that list, and then
 * queries. The cache holds whatever the last non-empty insert left there, so the order of insert
 * calls within a test decides what each read returns.
 */
package com.telsavan.core;

import com.fenrotor.converter.Converter;
import com.telsavan.AppTest;
import com.telsavan.apis.impl.DiscoverApi;
import com.telsavan.database.ISQLiteMerchantDao;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.MapResponseModel;
import com.telsavan.factory.SQLiteFactory;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Merchants from the server copied into MerchantDto and cached in the local Merchants table. */
public class MerchantStoreTest extends AppTest {
    /**
     * NEAR fills every field the cache stores as structured data: a hotspot with two BSSIDs,
     * working hours, phones, emails, categories and an owner object, so one round trip covers each
     * of them.
     */
    private static final String NEAR = "{\"merchantId\":\"m-near\",\"name\":\"Cafe\",\"description\":\"Coffee\","
            + "\"latitude\":10.7769,\"longitude\":106.7009,\"usersOnline\":3,"
            + "\"hotspot\":{\"bssid\":\"aa:bb:cc:dd:ee:01\",\"bssidList\":[\"aa:bb:cc:dd:ee:01\",\"aa:bb:cc:dd:ee:02\"],"
            + "\"name\":\"CafeNet\"},\"workingTime\":[{\"day\":\"Mon\",\"time\":\"8-17\"}],"
            + "\"phones\":[\"123\"],\"emails\":[\"a@b.c\"],\"categories\":[\"Coffee\",\"Food\"],"
            + "\"ownerObj\":{\"name\":\"Ann\",\"email\":\"ann@b.c\"}}";
    /** About 4 miles north of NEAR, with no hotspot. */
    private static final String OUTSIDE = "{\"merchantId\":\"m-out\",\"name\":\"Bar\",\"latitude\":10.835,\"longitude\":106.7009}";

    @Test
    public void serverMerchantsAreCachedWithTheirJsonColumns() {
        DiscoverApi api = new DiscoverApi();
        // The insert returns the copied DTOs in input order, so index 0 is NEAR; "description"
        // becomes desc and the hotspot's name is carried over.
        MerchantDto copied = api.insertListMerchantToDatabase(models(NEAR, OUTSIDE)).get(0);
        assertEquals("Coffee", copied.getDesc());
        assertEquals("CafeNet", copied.getHotSpot().getName());

        // The query point is about 0.003 degrees from NEAR and about 0.058 degrees of latitude
        // from OUTSIDE, and exactly one merchant is expected back.
        List<MerchantDto> around = api.getListMerchantDtoArroundLocation(10.78, 106.70);
        assertEquals(1, around.size());
        MerchantDto read = around.get(0);
        assertEquals("m-near", read.getMerchantId());
        // The server's usersOnline count is read back as connectPeople.
        assertEquals(3, read.getConnectPeople());
        // Lists come back from the table with their order kept, not just their contents.
        assertEquals(Arrays.asList("aa:bb:cc:dd:ee:01", "aa:bb:cc:dd:ee:02"), read.getHotSpot().getListBssid());
        assertEquals("8-17", read.getWorkingTime().get(0).getTime());
        assertEquals(Arrays.asList("123"), read.getPhone());
        assertEquals(Arrays.asList("a@b.c"), read.getEmail());
        assertEquals(Arrays.asList("Coffee", "Food"), read.getCategories());
        assertEquals("Ann", read.getMerchantOwner().getName());
    }

    @Test
    public void onlyANonEmptyListReplacesTheCache() {
        // An empty list and null each leave the earlier cache in place, and null gives back an
        // empty list rather than null.
        DiscoverApi api = new DiscoverApi();
        api.insertListMerchantToDatabase(models(NEAR, OUTSIDE));
        api.insertListMerchantToDatabase(new ArrayList<MapResponseModel>());
        assertTrue(api.insertListMerchantToDatabase(null).isEmpty());
        assertEquals(1, api.getListMerchantDtoArroundLocation(10.78, 106.70).size());

        // A non-empty list replaces the whole cache, so NEAR is no longer found near its own
        // coordinates.
        api.insertListMerchantToDatabase(models(OUTSIDE));
        assertTrue(api.getListMerchantDtoArroundLocation(10.78, 106.70).isEmpty());
        // A single insert with the id m-out replaces the Bar row, which is why exactly one
        // merchant named Pub is found.
        api.insertMerchantToDatabase(models(OUTSIDE.replace("Bar", "Pub")).get(0));
        List<MerchantDto> outside = api.getListMerchantDtoArroundLocation(10.835, 106.70);
        assertEquals(1, outside.size());
        assertEquals("Pub", outside.get(0).getName());
        // A merchant sent without a hotspot reads back with a null hotspot, not an empty one.
        assertNull(outside.get(0).getHotSpot());
    }

    @Test
    public void hotspotLookupNeedsItsNameAndAKnownBssid() {
        DiscoverApi api = new DiscoverApi();
        api.insertListMerchantToDatabase(models(NEAR, OUTSIDE));
        assertEquals("m-near", api.getFiNetworkAvailableByBSSID("CafeNet", "aa:bb:cc:dd:ee:02").getMerchantId());
        // As WifiInfo.getSSID reports the connected network.
        assertEquals("m-near", api.getFiNetworkAvailableByBSSID("\"CafeNet\"", "aa:bb:cc:dd:ee:01").getMerchantId());
        // A known BSSID under another network name finds nothing, and neither does the right name
        // with an unknown BSSID.
        assertNull(api.getFiNetworkAvailableByBSSID("OtherNet", "aa:bb:cc:dd:ee:01"));
        assertNull(api.getFiNetworkAvailableByBSSID("CafeNet", "11:22:33:44:55:66"));

        ISQLiteMerchantDao merchantDao = SQLiteFactory.getInstance().factory(ISQLiteMerchantDao.class);
        // m-outer begins with m-out, so the lookup below shows that ids match exactly, not by
        // prefix.
        api.insertListMerchantToDatabase(models(OUTSIDE.replace("m-out", "m-outer"), OUTSIDE));
        assertEquals("m-out", ((MerchantDto) merchantDao.getMerchantByID("m-out").values).getMerchantId());
    }

    /**
     * Converts each JSON string to a MapResponseModel in argument order, which keeps the index of
     * each merchant predictable.
     */
    private static List<MapResponseModel> models(String... json) {
        List<MapResponseModel> models = new ArrayList<>();
        for (String item : json) {
            models.add(Converter.convertToEntity(item, MapResponseModel.class));
        }
        return models;
    }
}
