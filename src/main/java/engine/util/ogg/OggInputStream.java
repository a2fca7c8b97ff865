package engine.util.ogg;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;
import com.jcraft.jorbis.Block;
import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.DspState;
import com.jcraft.jorbis.Info;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an Ogg Vorbis stream with JOrbis and hands out the samples as 16-bit little-endian PCM,
 * channels interleaved, one byte per read(): the data that AL_FORMAT_MONO16 and
 * AL_FORMAT_STEREO16 take.
 */
public class OggInputStream extends InputStream {

    private static final int CHUNK = 4096;

    private InputStream in;

    private SyncState sync = new SyncState();
    private StreamState stream = new StreamState();
    private Page page = new Page();
    private Packet packet = new Packet();
    private Info info = new Info();
    private Comment comment = new Comment();
    private DspState dsp = new DspState();
    private Block block;
    private boolean streamStarted;

    /**
     * Samples per channel handed out so far, and the stream's length, which its last packet tells
     * (the last block decodes to more samples than the stream holds).
     */
    private long samplesDecoded;
    private long samplesTotal = Long.MAX_VALUE;

    private float[][][] pcm = new float[1][][];
    private int[] index;

    /**
     * Decoded bytes, of which those from position up to length are not read yet.
     */
    private byte[] decoded = new byte[0];
    private int position;
    private int length;

    /**
     * Reads the three header packets, so that channels and rate are known.
     *
     * @param in The Ogg Vorbis data
     * @throws IOException if the stream is no Ogg Vorbis stream
     */
    public OggInputStream(InputStream in) throws IOException {
        this.in = in;
        sync.init();
        info.init();
        comment.init();
        // Identification, comment and codebook header
        for (int i = 0; i < 3; i++) {
            if (!nextPacket() || info.synthesis_headerin(comment, packet) < 0)
                throw new IOException("Not an Ogg Vorbis stream");
        }
        dsp.synthesis_init(info);
        block = new Block(dsp);
        index = new int[info.channels];
    }

    /**
     * Fetches the next packet of the logical stream into packet; false at the end of the data.
     */
    private boolean nextPacket() throws IOException {
        while (!streamStarted || stream.packetout(packet) != 1) {
            while (sync.pageout(page) != 1) {
                int offset = sync.buffer(CHUNK);
                int count = in.read(sync.data, offset, CHUNK);
                if (count <= 0)
                    return false;
                sync.wrote(count);
            }
            if (!streamStarted) {
                stream.init(page.serialno());
                streamStarted = true;
            }
            stream.pagein(page);
        }
        return true;
    }

    /**
     * Decodes packets until samples come out and converts them to 16-bit PCM; false at the end.
     */
    private boolean decode() throws IOException {
        int samples;
        while ((samples = dsp.synthesis_pcmout(pcm, index)) <= 0) {
            if (!nextPacket())
                return false;
            if (packet.e_o_s != 0)
                samplesTotal = packet.granulepos;
            if (block.synthesis(packet) == 0)
                dsp.synthesis_blockin(block);
        }
        samples = (int) Math.min(samples, samplesTotal - samplesDecoded);
        if (samples <= 0)
            return false;
        samplesDecoded += samples;
        int channels = info.channels;
        if (decoded.length < samples * channels * 2)
            decoded = new byte[samples * channels * 2];
        for (int i = 0; i < samples; i++) {
            for (int c = 0; c < channels; c++) {
                int value = Math.max(-32768, Math.min(32767, (int) (pcm[0][c][index[c] + i] * 32767)));
                int pos = (i * channels + c) * 2;
                decoded[pos] = (byte) value;
                decoded[pos + 1] = (byte) (value >> 8);
            }
        }
        dsp.synthesis_read(samples);
        position = 0;
        length = samples * channels * 2;
        return true;
    }

    /**
     * True once all samples have been read.
     */
    public boolean atEnd() throws IOException {
        return position >= length && !decode();
    }

    @Override
    public int read() throws IOException {
        if (atEnd())
            return -1;
        return decoded[position++] & 0xFF;
    }

    public int getChannels() {
        return info.channels;
    }

    public int getRate() {
        return info.rate;
    }

    @Override
    public void close() throws IOException {
        stream.clear();
        block.clear();
        dsp.clear();
        info.clear();
        sync.clear();
        in.close();
    }
}
