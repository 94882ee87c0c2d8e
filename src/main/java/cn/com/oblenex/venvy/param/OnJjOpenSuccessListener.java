package cn.com.oblenex.venvy.param;

/**
 * Told when the video is open and starts to play.
 */
public interface OnJjOpenSuccessListener
{
    /**
     * Takes no arguments; playback has already begun when it is called.
     */
    void onJjOpenSuccess();
}
