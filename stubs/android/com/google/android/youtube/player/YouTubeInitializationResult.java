// Stand-in for the YouTube Android Player API (runs in the YouTube app): service states.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING
}
