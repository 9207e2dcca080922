/*
 * Playback operations implemented by the media service and its binder, so bound clients make the
 * same calls.
 */
package com.pririlor.aysmzj.service;

public interface MusicService {
        void play(String url, String name);
        void close();
        void pause();
        int getPosition();
        int getDuration();
        void changePosition(int msec);
        boolean isPlaying();
}
