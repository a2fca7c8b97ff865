package engine.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.openal.AL10;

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

	private Musicplayer player;
	/**
	 * The player's Sound for each track: the one-second tone440 and the three-second tone880.
	 */
	private Sound first;
	private Sound second;

	@Before
	public void newPlayer() throws Exception {
		player = new Musicplayer();
		player.addTrack("sound/tone440.ogg");
		player.addTrack("sound/tone880.ogg");
		Field field = Musicplayer.class.getDeclaredField("tracks");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		Map<String, Sound> tracks = (Map<String, Sound>) field.get(player);
		first = tracks.get("sound/tone440.ogg");
		second = tracks.get("sound/tone880.ogg");
	}

	private void update(int times) {
		for (int i = 0; i < times; i++)
			player.update(16);
	}

	@Test
	public void playsFadesOverAndMovesOnWhenATrackEnds() throws Exception {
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
		// The fade leaves no OpenAL error behind for the next sound to trip over.
		new Sound("sound/tone440.ogg");

		// When the three-second track ends, update starts another.
		while (second.isPlaying())
			Thread.sleep(50);
		player.update(16);
		assertTrue(first.isPlaying() || second.isPlaying());

		player.stop();
		assertFalse(first.isPlaying() || second.isPlaying());
	}

	@Test
	public void pauseResumesAndNoFadeOutlivesPauseStopOrATrackEnd() throws Exception {
		// Paused and played again, the track resumes and plays on at full volume.
		player.play("sound/tone880.ogg");
		player.pause();
		player.play("sound/tone880.ogg");
		assertEquals(AL10.AL_PLAYING, AL10.alGetSourcei(second.getId(), AL10.AL_SOURCE_STATE));
		update(1100);
		assertTrue(second.isPlaying());
		assertEquals(1, second.getVolume(), 0);

		// After a stop, the next track played keeps playing.
		player.stop();
		player.play("sound/tone440.ogg");
		update(1100);
		assertTrue(first.isPlaying());

		// A track that ends while fading over leaves no fade on the next one.
		player.play("sound/tone880.ogg");
		update(100);
		while (first.isPlaying())
			Thread.sleep(20);
		update(1100);
		assertTrue(second.isPlaying());
		assertEquals(1, second.getVolume(), 0);
		assertEquals(1, first.getVolume(), 0);
		player.stop();
	}

	@Test
	public void stopsBeforeAnyTrackAndNeverPicksARemovedTrack() {
		player.pause();
		player.stop();

		// tone880 added a second time and then removed: every pick is tone440.
		player.addTrack("sound/tone880.ogg");
		player.play("sound/tone440.ogg");
		player.removeTrack("sound/tone880.ogg");
		for (int i = 0; i < 20; i++) {
			first.stop();
			player.update(16);
			assertTrue(first.isPlaying());
		}
		player.stop();
	}
}
