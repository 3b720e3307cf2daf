package com.mivaro.snmessenger.entity;

import com.mivaro.imengine.entity.http.NonSupportFavoriteEntity;
import com.mivaro.imengine.entity.http.ServiceImageTextMsgFavoriteEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The favourites screen (setting/FavoritesActivity) reads the server's favourites, as
 * GetFavoritesRunnable hands them over, into its own entries.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteEntityParseTest {

    @Test
    public void serviceFavouriteKeepsItsServiceTitleAndLinks() throws Exception {
        JSONObject content = new JSONObject();
        content.put("iServiceCode", "srv01");
        content.put("serviceName", "Travel Desk");
        content.put("title", "Trip approved");
        content.put("mlink", "");
        content.put("hlink", "http://localhost/trip/7");
        JSONObject body = new JSONObject();
        body.put("favoriteCode", 42);
        body.put("createTime", 1700000000000L);
        body.put("favoriteType", "serviceMessage");
        body.put("content", content.toString());
        ServiceImageTextMsgFavoriteEntity source = ServiceImageTextMsgFavoriteEntity.parseFromJson(body);

        NonSupportFavoriteEntity other = new NonSupportFavoriteEntity();
        other.setContent("not json");

        List<com.mivaro.imengine.entity.http.FavoriteEntity> server =
                new ArrayList<com.mivaro.imengine.entity.http.FavoriteEntity>();
        server.add(source);
        server.add(other);
        List<FavoriteEntity> read = FavoriteEntity.parse(server);

        assertEquals(1, read.size());
        FavoriteEntity entry = read.get(0);
        assertEquals(42, entry.getFavoriteCode());
        assertEquals("srv01", entry.getServiceCode());
        assertEquals("Trip approved", entry.getFavorityTitle());
        // no mobile link: the web link is the one opened
        assertEquals("http://localhost/trip/7", entry.getLegalMobileLink());
        assertTrue(entry.containsSearchKey("travel"));
        assertSame(source, entry.getSource());
        assertNull(FavoriteEntity.parse((List<com.mivaro.imengine.entity.http.FavoriteEntity>) null));
    }
}
