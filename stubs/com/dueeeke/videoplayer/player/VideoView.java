// Stand-in for DKPlayer's com.dueeeke.videoplayer.player.VideoView (not served by any registry).
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Plays one URL with a framework VideoView inside. Pause and resume keep the position; a finished
 * video is not restarted by resume.
 */
public class VideoView extends FrameLayout {
    public static final int SCREEN_SCALE_DEFAULT = 0;
    public static final int SCREEN_SCALE_MATCH_PARENT = 3;

    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_COMPLETED = 3;

    private final android.widget.VideoView player;
    private MediaPlayer mediaPlayer;
    private Uri uri;
    private int scaleType = SCREEN_SCALE_DEFAULT;
    private boolean mute;
    private int state = STATE_IDLE;
    private int position;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        player = new android.widget.VideoView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Only SCREEN_SCALE_MATCH_PARENT stretches to the full measure spec; any other
                // value keeps the framework VideoView's own aspect-keeping size, whereas DKPlayer
                // also applies its other scale types.
                if (scaleType == SCREEN_SCALE_MATCH_PARENT) {
                    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        };
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                applyVolume();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state = STATE_COMPLETED;
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true keeps the framework's "Can't play this video" dialog away.
                mediaPlayer = null;
                state = STATE_IDLE;
                return true;
            }
        });
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setUrl(String url) {
        uri = Uri.parse(url);
    }

    public void setScreenScaleType(int screenScaleType) {
        scaleType = screenScaleType;
        player.requestLayout();
    }

    public void start() {
        if (uri == null) {
            return;
        }
        if (state == STATE_IDLE || state == STATE_COMPLETED) {
            position = 0;
            player.setVideoURI(uri);
        }
        player.start();
        state = STATE_PLAYING;
    }

    public void setMute(boolean isMute) {
        mute = isMute;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A muted video should not take audio focus from other apps.
            player.setAudioFocusRequest(isMute ? AudioManager.AUDIOFOCUS_NONE : AudioManager.AUDIOFOCUS_GAIN);
        }
        applyVolume();
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            float volume = mute ? 0f : 1f;
            try {
                mediaPlayer.setVolume(volume, volume);
            } catch (IllegalStateException ignored) {
                // The player was released by the framework view in the meantime.
            }
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            position = player.getCurrentPosition();
            player.pause();
            state = STATE_PAUSED;
        }
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            player.seekTo(position);
            player.start();
            state = STATE_PLAYING;
        }
    }

    public void release() {
        player.stopPlayback();
        mediaPlayer = null;
        state = STATE_IDLE;
    }

    /** True if the player used the back press itself; this player has no full-screen mode, so never. */
    public boolean onBackPressed() {
        return false;
    }
}
