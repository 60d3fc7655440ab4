/**
 * Public mutable fields holding playback indices, volume, position and flags, with no behaviour.
 */
public final class PlaybackState {
  public int soundIndex;
  public int trackIndex;
  public int loopCount;
  public int volume;
  public int playerState;
  public long position;
  public boolean paused;
  public boolean looping;
}
