package engine.sound;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.openal.AL10;

/**
 * Wraps one OpenAL source. Sounds made from the same file share one buffer but each has its own
 * source.
 */
public class Sound {
	
	private float pitch;
	private float gain;
	private float volume;
	private FloatBuffer position;
	private FloatBuffer velocity;
	
	private boolean loop;

	private int id;

	public Sound(String path)
	{
		pitch = 1.0f;
		gain = 1.0f;
		volume = 1.0f;
		// The buffers are filled here and flipped before use, so OpenAL reads all three values
		// from index 0.
		position = BufferUtils.createFloatBuffer(3).put(new float[]{0.0f, 0.0f, 0.0f});
		velocity = BufferUtils.createFloatBuffer(3).put(new float[]{1.0f, 1.0f, 1.0f});
		
		loop = false;
		
		// id is a source name, not a buffer name.
		id = SoundManager.loadALSample(path); /*loads the ogg file into a buffer and creates a source for it - method takes file path as argument*/
		AL10.alSourcef(id, AL10.AL_PITCH, pitch); /*set pitch of audio source - takes the source index (id), attribute name (pitch), pitch value as arguments*/
		AL10.alSourcef(id, AL10.AL_GAIN, gain);
		AL10.alSourcei(id, AL10.AL_LOOPING, loop ? 1 : 0); /*set looping of audio source*/
		position.flip();
		velocity.flip();
		AL10.alSource(id, AL10.AL_POSITION, position); /*set position of audio source - takes the source index (id) and attribute name (position) as arguments*/
		AL10.alSource(id, AL10.AL_VELOCITY, velocity);
	}
	
	public int getId() {
    	return id;
    }

    public void setId(int id) {
    	this.id = id;
    }
    
    /**
     * Writes the same AL_GAIN as setGain, so whichever runs last sets the loudness, while the
     * volume and gain fields keep separate values.
     */
    public void setVolume(float volume) {
    	this.volume = volume;
    	AL10.alSourcef(id, AL10.AL_GAIN, volume);
    }

    public float getVolume() {
    	return volume;
    }
    
    public void setLoop(boolean loop) {
    	this.loop = loop;
        AL10.alSourcei(id, AL10.AL_LOOPING, loop?1:0);
    }

    public boolean getLoop() {
    	return loop;
    }

    public void setPitch(float pitch) {
    	this.pitch = pitch;
        AL10.alSourcef(id, AL10.AL_PITCH, pitch);
    }

    public float getPitch() {
    	return pitch;
    }

    public void setGain(float gain) {
    	this.gain = gain;
        AL10.alSourcef(id, AL10.AL_GAIN, gain);
    }

    public float getGain() {
    	return gain;
    }

    /**
     * pos needs at least three values, and more than three overflows the buffer. The buffer is
     * replaced on each call, and getPosition returns it live.
     */
    public void setPosition(float[] pos) {
    	position = BufferUtils.createFloatBuffer(3).put(pos);
        position.flip();
        AL10.alSource(id, AL10.AL_POSITION, position);
    }

    public FloatBuffer getPosition() {
    	return position;
    }

    public void setVelocity(float[] vel) {
    	velocity = BufferUtils.createFloatBuffer(3).put(vel);
        velocity.flip();
        AL10.alSource(id, AL10.AL_VELOCITY, velocity);
    }

    public FloatBuffer getVelocity() {
    	return velocity;
    }
    
    public void play() {
        AL10.alSourcePlay(id);
    }
    
    public void stop() {
        AL10.alSourceStop(id);
    }
    
    public void pause() {
        AL10.alSourcePause(id);
    }
    
    /**
     * A paused source counts as playing, and only stopped or initial sources return false.
     */
    public boolean isPlaying() {
    	int state = AL10.alGetSourcei(id, AL10.AL_SOURCE_STATE);
    	if (state != AL10.AL_PLAYING && state != AL10.AL_PAUSED)
    	{
    		return false;
    	}
        return true;
    }
}
