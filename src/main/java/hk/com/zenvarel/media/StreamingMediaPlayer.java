package hk.com.zenvarel.media;

/**
 * Main keeps a field of this type and calls nothing on it: its streams play through
 * StreamingManager.
 */
public class StreamingMediaPlayer {
}
