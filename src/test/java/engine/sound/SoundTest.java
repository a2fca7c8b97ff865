package engine.sound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;

/**
 * Plays through OpenAL Soft's wave output (stubs/alsoft.conf, named by ALSOFT_CONF), which writes
 * all that is played into a WAV file.
 */
public class SoundTest {

	/**
	 * The WAV file that the configuration names.
	 */
	private static Path waveFile() throws IOException {
		String conf = System.getenv("ALSOFT_CONF");
		assertNotNull("ALSOFT_CONF names the wave output's configuration", conf);
		for (String line : Files.readAllLines(Path.of(conf)))
			if (line.trim().startsWith("file"))
				return Path.of(line.substring(line.indexOf('=') + 1).trim());
		throw new IOException("no file in " + conf);
	}

	@Test
	public void soundsPlayLoopPauseAndStopIntoTheDevice() throws Exception {
		Path wave = waveFile();
		SoundManager.init();
		Sound sound = new Sound("sound/tone440.ogg");
		Sound quiet = new Sound(new File(getClass().getResource("/sound/tone440.ogg").toURI()).getPath());
		quiet.setGain(0.25f);
		SoundManager.setListenerPosition(new float[] { 0, 0, 0 });
		SoundManager.setListenerOrientation(new float[] { 0, 0, -1, 0, 1, 0 });
		assertArrayEquals(new float[] { 0, 0, -1, 0, 1, 0 }, SoundManager.getListenerOrientation(), 0);

		assertFalse(sound.isPlaying());
		sound.play();
		Thread.sleep(1300);
		assertFalse(sound.isPlaying());
		quiet.play();
		Thread.sleep(1300);

		sound.setLoop(true);
		sound.setPitch(2);
		sound.play();
		Thread.sleep(1300);
		assertTrue(sound.isPlaying());
		sound.pause();
		assertTrue(sound.isPlaying());
		sound.stop();
		assertFalse(sound.isPlaying());
		SoundManager.destroy();

		// 16-bit samples (the configuration asks for them), of which the left channel is read in
		// windows of 100 ms.
		byte[] bytes = Files.readAllBytes(wave);
		ByteBuffer data = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		int channels = data.getShort(22);
		int rate = data.getInt(24);
		assertEquals(16, data.getShort(34));
		int start = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("data") + 8;
		int windows = (bytes.length - start) / (2 * channels * rate / 10);
		assertTrue(windows >= 35);
		int[] peaks = new int[windows];
		int[] crossings = new int[windows];
		for (int w = 0; w < windows; w++) {
			for (int i = 0; i < rate / 10; i++) {
				short sample = data.getShort(start + 2 * channels * (w * rate / 10 + i));
				short next = data.getShort(start + 2 * channels * (w * rate / 10 + i + 1));
				peaks[w] = Math.max(peaks[w], Math.abs(sample));
				crossings[w] += (sample < 0) != (next < 0) ? 1 : 0;
			}
		}
		int full = Arrays.stream(peaks).max().getAsInt();
		// The half-scale tone, split over two channels.
		assertTrue("peak " + full, full > 0.25 * 32767 && full < 0.4 * 32767);
		int loud = 0, quarter = 0;
		for (int w = 0; w < windows; w++) {
			loud += peaks[w] > 0.9 * full ? 1 : 0;
			quarter += peaks[w] > 0.2 * full && peaks[w] < 0.3 * full ? 1 : 0;
		}
		// About a second at full level, a second at a quarter, then the loop until stopped.
		assertTrue("loud " + loud, loud >= 18);
		assertTrue("quarter " + quarter, quarter >= 8);
		int first = 0;
		while (peaks[first] < 0.9 * full)
			first++;
		// 440 Hz: 88 sign changes in 100 ms.
		assertEquals(88, crossings[first + 2], 3);
	}
}
