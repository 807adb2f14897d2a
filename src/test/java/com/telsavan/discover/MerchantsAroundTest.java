/*
 * Checks the map's merchant list in two failure cases: a refused server request and no network at
 * all. The first test stores a revoked token for the signed-in user and leaves the map through the
 * drawer and comes back, so a new map fragment is built. It then expects four markers and the
 * invalid-token toast. The second test clears the active network and expects the no-network toast
 * and no new merchants request in the log.
 */
package com.telsavan.discover;

import com.telsavan.R;
import com.telsavan.apis.impl.TokenApi;
import com.telsavan.entities.dto.TokenDto;
import com.telsavan.entities.models.TokenModel;
import com.telsavan.view.activity.MainActivity;
import com.telsavan.view.fragment.GoogleMapFragment;
import com.fenrotor.converter.Converter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map's merchants when the server can't give them: those of the local table around the point. */
public class MerchantsAroundTest extends DiscoverTest {

    @Test
    public void aRefusedRequestShowsTheKeptMerchantsAroundThePoint() throws Exception {
        MainActivity main = signedInMain();
        GoogleMapFragment first = map(main);
        String userId = myUserId();
        // The token is built from JSON that carries the current user's id, then converted to the
        // DTO the token API saves, so the stored token belongs to the signed-in user but holds a
        // revoked value.
        TokenModel revoked = Converter.convertToEntity(
                "{\"token\":\"revoked\",\"userId\":\"" + userId + "\"}", TokenModel.class);
        new TokenApi().saveToken(Converter.convertToEntity(revoked, TokenDto.class, false));

        drawer(main, 4);
        drawer(main, 0);
        GoogleMapFragment map = map(main);
        assertNotSame(first, map);
        waitFor("the kept merchants", () -> markers(map).size() == 4);
        assertTrue(ShadowToast.showedToast("The access token is not valid"));
    }

    @Test
    public void offlineTheMapAsksNothing() throws Exception {
        MainActivity main = signedInMain();
        // The count of logged merchant requests is taken before going offline; the same count
        // afterwards shows the map sent none.
        int asked = logged("GET /api/merchants -> ");
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        map(main).moveToCurrentLocation();
        idle();
        assertTrue(toasted(R.string.network_not_available));
        assertEquals(asked, logged("GET /api/merchants -> "));
    }
}
