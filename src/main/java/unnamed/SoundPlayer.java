package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Music and jingles on javax.microedition.media Players, one per track, created when first
 * played. Media errors are only logged, so a machine without a sound device plays nothing and
 * the game goes on.
 */
public final class SoundPlayer {
    public static boolean soundOn = false;
    /**
     * 20 to 100 in steps of 20, shown by the main menu's power bar.
     */
    public static int volume = 60;
    private String[] names;
    private int[][] info;
    private boolean[] loop;
    private Player[] players;
    /**
     * The track that is playing or paused, or -1.
     */
    private int current = -1;

    /**
     * info[track][0] names the file of each track in names. With preload set, every Player is
     * made at once.
     */
    public SoundPlayer(String[] names, int[][] info, boolean[] loop, boolean preload) {
        this.names = names;
        this.info = info;
        this.loop = loop;
        players = new Player[names.length];
        for (int i = 0; preload && i < players.length; i++) {
            player(i);
        }
    }

    private Player player(int track) {
        if (players[track] == null) {
            try {
                players[track] = Manager.createPlayer(getClass().getResourceAsStream(names[info[track][0]]), "audio/midi");
                players[track].realize();
            } catch (Exception ex) {
                System.out.println("sound err:" + names[info[track][0]] + ":" + ex);
                players[track] = null;
            }
        }
        return players[track];
    }

    /**
     * Stops what plays and starts track, loops times (-1 repeats); a track that does not loop
     * plays once. Nothing plays while sound is off.
     */
    public void play(int track, int loops) {
        stopAll();
        if (!soundOn || player(track) == null) {
            return;
        }
        try {
            players[track].setLoopCount(loop[track] ? loops : 1);
            current = track;
            applyVolume();
            players[track].start();
        } catch (Exception ex) {
            System.out.println("sound err:" + ex);
        }
    }

    public void stopAll() {
        pauseAll();
        current = -1;
    }

    /**
     * Stops the players but keeps the current track for resumeAll.
     */
    public void pauseAll() {
        for (int i = 0; i < players.length; i++) {
            try {
                if (players[i] != null) {
                    players[i].stop();
                }
            } catch (Exception ex) {
                System.out.println("sound err:" + ex);
            }
        }
    }

    public void resumeAll() {
        try {
            if (soundOn && current != -1) {
                players[current].start();
            }
        } catch (Exception ex) {
            System.out.println("sound err:" + ex);
        }
    }

    public void release() {
        stopAll();
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].close();
                players[i] = null;
            }
        }
    }

    /**
     * 0 turns the volume down a step and 1 up, within 20 to 100.
     */
    public void setVolumeLevel(byte direction) {
        volume = Math.max(20, Math.min(100, volume + (direction == 0 ? -20 : 20)));
        applyVolume();
    }

    private void applyVolume() {
        if (current != -1) {
            VolumeControl control = (VolumeControl) players[current].getControl("VolumeControl");
            if (control != null) {
                control.setLevel(volume);
            }
        }
    }
}
