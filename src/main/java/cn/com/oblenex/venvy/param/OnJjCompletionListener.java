package cn.com.oblenex.venvy.param;

/**
 * Told when the video has played to its end.
 */
public interface OnJjCompletionListener
{
    /**
     * Takes no arguments; the listener reads any state from the player.
     */
    void onJjCompletion();
}
