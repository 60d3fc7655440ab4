/*
 * Loads every entry of a PlfReader into byte arrays and plays them through MIDP media players, one
 * player per track. The constructor reads all data first, and setTrackCount must then be called
 * before playSound or stopSound can work, since those read the players and trackSoundIndex arrays
 * it allocates. soundTracks maps each sound to a track, and trackSoundIndex records which sound a
 * track's player was built for, so playSound rebuilds a player only when the sound changes or the
 * player is closed. While releasing is set, closePlayer also closes idle players.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.ToneControl;

public class SoundPlayer implements PlayerListener {
  private byte[][] soundBytes;
  private int[] soundTracks;
  private int[] trackSoundIndex;
  private Player[] players;
  private int trackCount;
  private int soundCount;
  private int maxTracks;
  private boolean releasing;
  private PlfReader soundData;

  public SoundPlayer() {
    this(null);
  }

  /**
   * Every entry is loaded into memory up front. soundTracks starts as all zeros, so every sound
   * maps to track 0.
   */
  public SoundPlayer(String sound) {
    // Upper bound that setTrackCount checks the track count against.
    this.maxTracks = 4;

    this.soundData = new PlfReader(sound);
    soundCount = soundData.getCount();

    // soundBytes is null on a fresh instance, so this loop always runs, reading entries from last
    // to first.
    if (this.soundBytes == null) {
      this.soundBytes = new byte[soundCount][];
      for (int i = soundCount - 1; i >= 0; i--) {
        this.soundBytes[i] = soundData.readEntry(i);
      }
    }

    soundTracks = new int[soundCount];
  }

  public final void setTrackCount(int tracks) {
    // Only a single track is ever used.
    tracks = 1;
    if (tracks > maxTracks || tracks < 1) {
      throw new IllegalArgumentException("tracks argument invalid!");
    }
    // A new count drops every existing player because the arrays are reallocated, while repeating
    // the current count keeps them.
    if (tracks != trackCount) {
      releasePlayers();
      trackCount = tracks;
      players = new Player[tracks];
      trackSoundIndex = new int[tracks];
    }
  }

  public final void clearTrack(int sound, int track) {
    // The track argument is overwritten with 0, so the range check below fails only while
    // trackCount is still 0, before setTrackCount has run.
    track = 0;
    if (sound < 0 || sound >= soundCount) {
      throw new IndexOutOfBoundsException("sound index is invalid!");
    }
    if (track < 0 || track >= trackCount) {
      throw new IndexOutOfBoundsException("track index is invalid!");
    }
    soundTracks[sound] = track;

  }

  private void releasePlayers() {
    if (players == null) {
      return;
    }
    try {
      // The flag makes closePlayer also close realized and prefetched players during this pass.
      releasing = true;
      closeAllPlayers();
      releasing = false;

      for (int i = players.length - 1; i >= 0; i--) {
        players[i] = null;
      }
      players = null;

      // The sleeps surround a garbage collection request made after the player references are
      // dropped, and an InterruptedException is swallowed by the catch.
      Thread.sleep(100L);
      System.gc();
      Thread.sleep(100L);
    } catch (Exception e) {
    }
  }

  /**
   * Closes a started player. Outside a release, realized and prefetched players stay open for
   * reuse.
   */
  private void closePlayer(int track) {
    try {

      if (players[track] == null) {
        return;
      }
      // A started player is closed so that playSound builds a new one for this track.
      if (players[track].getState() == Player.STARTED) {
        players[track].close();
        players[track].stop();
      }
      if ((players[track] != null)
              && ((players[track].getState() == Player.REALIZED) || (players[track].getState() == Player.PREFETCHED))
              && (releasing)) {
        players[track].close();
      }

    } catch (Exception e) {
    }
  }

  private void closeAllPlayers() {

    if (players != null) {
      for (int i = players.length - 1; i >= 0; i--) {
        closePlayer(i);
      }
    }
  }

  /**
   * Maps a PlfReader type code to a MIME type: codes 2 and 3 give an empty string, unlisted codes
   * give null, and code 6 is routed to the tone device in playSound.
   */
  private static String getContentType(int type) {
    String contentType = null;
    switch (type) {
      case 0:
        contentType = "audio/midi";
        break;
      case 1:
        contentType = "audio/x-wav";
        break;
      case 2:
        contentType = "";
        break;
      case 3:
        contentType = "";
        break;
      case 6:
        contentType = "audio/x-tone-seq";
        break;
      case 7:
        contentType = "audio/amr";
        break;
      case 8:
        contentType = "audio/mp3";
        break;
      default:
        break;
    }
    return contentType;
  }

  public final void playSound(int sound, int loops) {
    try {
      // There is no bounds check here, so an invalid sound index throws and is swallowed by the
      // outer catch, and nothing plays.
      int track = soundTracks[sound];
      closePlayer(track);

      if ((players[track] == null) || (players[track].getState() == Player.CLOSED)
              || (trackSoundIndex[track] != sound)) {
        try {
          // Type 6 data is a tone sequence, so it goes to the tone device's ToneControl instead of
          // a stream.
          if (soundData.getType(sound) == 6) {
            players[track] = Manager.createPlayer(Manager.TONE_DEVICE_LOCATOR);

            players[track].realize();

            ToneControl tc = (ToneControl) players[track].getControl("ToneControl");
            if (tc != null) {
              tc.setSequence(soundBytes[sound]);
            }
          } else {
            ByteArrayInputStream stream = new ByteArrayInputStream(this.soundBytes[sound]);
            players[track] = Manager.createPlayer(
                    stream,
                    getContentType(this.soundData.getType(sound)));
          }

          // This is recorded only after creation succeeds, so a failed creation leaves the
          // previous index in place.
          trackSoundIndex[track] = sound;
        } catch (Exception ignored) {
        }
      }

      if (players[track] != null) {
        // A retained player that is not started is rewound so that it restarts from the beginning.
        if (((players[track].getState() == Player.REALIZED) || (players[track].getState() == Player.PREFETCHED))) {
          players[track].setMediaTime(0L);
        }
        // Sounds always loop indefinitely.
        players[track].setLoopCount(-1);
        players[track].start();
      }

    } catch (Exception e) {
    }
  }

  public final void stopSound(int sound) {
    if (sound < 0 || sound >= soundCount) {
      throw new IndexOutOfBoundsException("sound index is invalid!");
    }
    int track = soundTracks[sound];
    // The track is closed only if its player was last built for this sound, so stopping one sound
    // does not cut off another sound that shares the track.
    if (trackSoundIndex[track] == sound) {
      closePlayer(track);
    }

  }

  @Override
  public void playerUpdate(Player player, String event, Object eventData) {
    int trackIndex = 0;
    // Scans for the track whose player sent the event, ending at players.length when no player
    // matches.
    while (trackIndex < players.length && !player.equals(players[trackIndex])) {
      trackIndex++;
    }
    if (event == PlayerListener.CLOSED) {
      return;
    }
  }
}
