/*
 * Checks on a Robolectric database that SongDao returns song ids as strings in insertion order and
 * keeps duplicates. It also checks that deleting an id removes every copy, that deleting an id it
 * doesn't hold reports false, and that a list of ids can be deleted at once.
 */
package cc.milaren.voicechanger2.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The studio's list of edited songs rests on these rows. */
@RunWith(RobolectricTestRunner.class)
public class SongDaoTest {

    @Test
    public void keepsIdsInInsertionOrderAndDeletesEveryCopy() {
        SongDao dao = new SongDao(RuntimeEnvironment.getApplication());
        assertTrue(dao.insertSong(30L));
        assertTrue(dao.insertSong(10L));
        assertTrue(dao.insertSong(30L));
        assertTrue(dao.insertSong(20L));
        assertEquals(Arrays.asList("30", "10", "30", "20"), dao.getAllSongIds());

        // Both copies of 30 go, which leaves [10, 20] in their original order.
        assertTrue(dao.deleteSong(30L));
        assertEquals(Arrays.asList("10", "20"), dao.getAllSongIds());
        assertFalse(dao.deleteSong(99L));

        assertTrue(dao.deleteSongs(new ArrayList<>(Arrays.asList(10L, 20L))));
        assertTrue(dao.getAllSongIds().isEmpty());
    }
}
