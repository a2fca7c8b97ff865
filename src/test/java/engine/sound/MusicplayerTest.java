package engine.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Plays through OpenAL Soft's wave output (stubs/alsoft.conf, named by ALSOFT_CONF).
 */
public class MusicplayerTest {

	@BeforeClass
	public static void openDevice() {
		SoundManager.init();
	}

	@AfterClass
	public static void closeDevice() {
		SoundManager.destroy();
	}

	@Test
	public void playsFadesOverAndMovesOnWhenATrackEnds() throws Exception {
		Musicplayer player = new Musicplayer();
		player.addTrack("sound/tone440.ogg");
		player.addTrack("sound/tone880.ogg");
		Field field = Musicplayer.class.getDeclaredField("tracks");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		Map<String, Sound> tracks = (Map<String, Sound>) field.get(player);
		Sound first = tracks.get("sound/tone440.ogg");
		Sound second = tracks.get("sound/tone880.ogg");

		player.update(16);
		player.play("sound/tone440.ogg");
		assertTrue(first.isPlaying());

		// The first fades out over a thousand updates, then the second starts.
		player.play("sound/tone880.ogg");
		int updates = 0;
		while (first.isPlaying() && updates < 1100) {
			assertFalse(second.isPlaying());
			player.update(16);
			updates++;
		}
		assertEquals(1000, updates, 2);
		assertEquals(1, first.getVolume(), 0);
		assertTrue(second.isPlaying());

		// When the three-second track ends, update starts another.
		while (second.isPlaying())
			Thread.sleep(50);
		player.update(16);
		assertTrue(first.isPlaying() || second.isPlaying());

		player.stop();
		assertFalse(first.isPlaying() || second.isPlaying());
	}
}
