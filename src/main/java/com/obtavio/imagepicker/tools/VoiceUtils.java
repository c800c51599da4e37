/*
 * Plays a bundled sound through one shared SoundPool that is created and loaded on first use.
 * release() tears the pool down, after which the next playVoice builds it again.
 */
package com.obtavio.imagepicker.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

import com.obtavio.imagepicker.R;

/**
 * @describe  ${播放音频}
 */

public class VoiceUtils {
    /**
     * 声音池
     */
    private static SoundPool soundPool;
    /**
     * 声音池中相应的声音
     */
    private static int soundID;
    /**
     * 正在播放的声音流
     */
    private static int streamID;
    /**
     * 标识是否准备好了
     */
    private boolean isPlay;

    public static void playVoice(final Context context, final boolean enableVoice) {
        if (soundPool == null) {
            //初始化
            soundPool = new SoundPool(1, AudioManager.STREAM_ALARM, 0);
            //建立连接
            soundID = soundPool.load(context, R.raw.picture_music, 1);
        }
        // SoundPool.load does not finish at once, so playback is posted 20 ms later on a Handler
        // for this thread instead of being started directly.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                play(enableVoice, soundPool);
            }
        }, 20);
    }

    public static void play(boolean enableVoice, SoundPool soundPool) {
        if (enableVoice) {
            // Plays at left volume 0.1 and right volume 0.5. The returned stream id is kept so
            // that release() can stop it.
            streamID = soundPool.play(soundID, 0.1f, 0.5f, 0, 1, 1f);
        }
    }

    /**
     * 释放资源
     */
    public static void release() {
        if (soundPool != null) {
            soundPool.stop(streamID);
            soundPool.release();
        }
        soundPool = null;
    }
}
