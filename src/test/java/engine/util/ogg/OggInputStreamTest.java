/*
 * Decodes the bundled Ogg Vorbis tones to 16-bit little-endian PCM. It checks the channel count,
 * rate, byte length and signal shape, and that input which is not Ogg Vorbis is refused with an
 * IOException.
 */
package engine.util.ogg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class OggInputStreamTest {

	private static byte[] decode(OggInputStream ogg) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads one byte at a time until atEnd. After that, read must return -1, and the stream is
		// closed before the bytes are returned.
		while (!ogg.atEnd())
			out.write(ogg.read());
		assertEquals(-1, ogg.read());
		ogg.close();
		return out.toByteArray();
	}

	@Test
	public void decodesMonoAndStereoTonesTo16BitPcm() throws IOException {
		// One second of a 440 Hz sine at half scale, mono, 44100 Hz.
		OggInputStream mono = new OggInputStream(getClass().getResourceAsStream("/sound/tone440.ogg"));
		assertEquals(1, mono.getChannels());
		assertEquals(44100, mono.getRate());
		byte[] pcm = decode(mono);
		assertEquals(44100 * 2, pcm.length);
		int crossings = 0;
		int peak = 0;
		short last = 0;
		for (int i = 0; i < pcm.length; i += 2) {
			// Assembles each sample little-endian: the low byte is masked, the high byte keeps its
			// sign through the shift, and the result is narrowed to short.
			short sample = (short) ((pcm[i] & 0xFF) | pcm[i + 1] << 8);
			peak = Math.max(peak, Math.abs(sample));
			if (i > 0 && (last < 0) != (sample < 0))
				crossings++;
			last = sample;
		}
		// A 440 Hz sine crosses zero twice per cycle, 880 times in one second, and half of full
		// scale is about 16384.
		assertEquals(880, crossings, 4);
		assertEquals(16384, peak, 800);

		// Three seconds of 880 Hz, stereo, 22050 Hz.
		OggInputStream stereo = new OggInputStream(getClass().getResourceAsStream("/sound/tone880.ogg"));
		assertEquals(2, stereo.getChannels());
		assertEquals(22050, stereo.getRate());
		// 3 s × 22050 frames × 2 channels × 2 bytes = 264600 bytes.
		assertEquals(3 * 22050 * 2 * 2, decode(stereo).length);
	}

	@Test
	public void refusesWhatIsNoOggVorbis() {
		try {
			// Only a RIFF/WAVE header is given; the constructor must reject it before any PCM is
			// produced.
			new OggInputStream(new ByteArrayInputStream("RIFF....WAVEfmt ".getBytes()));
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().contains("Not an Ogg Vorbis stream"));
		}
	}
}
