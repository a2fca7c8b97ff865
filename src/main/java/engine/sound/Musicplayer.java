package engine.sound;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Plays a shuffled playlist. Sounds are cached by path in tracks, while tracksID is the ordered
 * pick list and may repeat a path.
 */
public class Musicplayer {
	
	private HashMap<String, Sound> tracks;
	private ArrayList<String> tracksID;
	private String current;
	private int next;
	private boolean fadeOut;
	private boolean changeTrack;
	private float fadeOutValue;
	private float fadeSpeed;
	private boolean pause;
	private boolean stop;
	
	public Musicplayer()
	{
		tracks = new HashMap<String, Sound>();
		tracksID = new ArrayList<String>();
		current = "";
		next = 0;
		fadeOut = false;
		changeTrack = false;
		fadeOutValue = 1.0f;
		fadeSpeed = 0.001f;
		pause = false;
		stop = true;
	}
	
	/**
	 * A path already in the map reuses its Sound but is still appended, so it becomes more likely
	 * to be picked at random.
	 */
	public void addTrack(String track)
	{
		if (!tracks.containsKey(track))
		{
			tracks.put(track, new Sound(track));
		}
		tracksID.add(track);
	}
	
	public void removeTrack(String track)
	{
		// The queued path keeps its place; if it is the one removed, another is drawn.
		String queued = next < tracksID.size() ? tracksID.get(next) : track;
		tracks.remove(track);
		// Every occurrence of a repeated path goes, so no pick names the removed Sound.
		tracksID.removeAll(Collections.singleton(track));
		next = tracksID.indexOf(queued);
		if (next < 0)
			calculateNext();
	}
	
	public void play(String track)
	{
		if (!tracks.containsKey(track))
		{
			addTrack(track);
		}
		// indexOf gives the first occurrence, so a repeated path always queues its earliest entry.
		next = tracksID.indexOf(track);
		// A playing track fades out first; update then starts the queued one.
		if (tracks.containsKey(current) && tracks.get(current).isPlaying())
		{
			if (!current.equals(track))
			{
				changeTrack = true;
				fadeOut = true;
			}
			// The paused current track resumes where it stopped.
			else if (pause)
			{
				tracks.get(current).play();
			}
		}
		else
		{
			current = track;
			calculateNext();
			tracks.get(current).play();
		}
		pause = false;
		stop = false;
	}
	
	public void pause()
	{
		// Nothing has played yet.
		if (!tracks.containsKey(current))
			return;
		tracks.get(current).pause();
		endFade();
		pause = true;
		stop = false;
	}
	
	public void stop()
	{
		if (!tracks.containsKey(current))
			return;
		tracks.get(current).stop();
		endFade();
		pause = false;
		stop = true;
	}
	
	/**
	 * Ends a running fade; the current track gets its full volume back.
	 */
	private void endFade()
	{
		fadeOut = false;
		changeTrack = false;
		fadeOutValue = 1.0f;
		tracks.get(current).setVolume(fadeOutValue);
	}
	
	/**
	 * The fade step is fixed per call and does not use timeElapsed: at 0.001 per call, fading from
	 * 1.0 to 0 takes about 1000 updates.
	 */
	public void update(float timeElapsed)
	{
		// Nothing has played yet.
		if (!tracks.containsKey(current))
			return;
		// Music follows the listener so it keeps a constant distance.
		tracks.get(current).setPosition(SoundManager.getListenerPosition());
		// isPlaying is also true while paused, so a paused track is not skipped here.
		if (!tracks.get(current).isPlaying() && !pause && !stop)
		{
			// A fade ends with its track, so the next one starts at full volume.
			endFade();
			current = tracksID.get(next);
			calculateNext();
			tracks.get(current).play();
		}
		if (fadeOut)
		{
			fadeOutValue -= fadeSpeed;
			// The last step goes below 0, which OpenAL refuses as a gain.
			tracks.get(current).setVolume(Math.max(0.0f, fadeOutValue));
			if (fadeOutValue <= 0.0f)
			{
				fadeOutValue = 1.0f;
				fadeOut = false;
				tracks.get(current).stop();
				// The faded track is at full volume again when it next plays.
				tracks.get(current).setVolume(fadeOutValue);
				current = tracksID.get(next);
				calculateNext();
				if (changeTrack)
				{
					changeTrack = false;
					tracks.get(current).play();
				}
			}
		}
	}
	
	private void calculateNext()
	{
		// Gives an index in [0, size); with an empty list it gives 0.
		next = (int)(Math.random() * tracksID.size());
	}
}
