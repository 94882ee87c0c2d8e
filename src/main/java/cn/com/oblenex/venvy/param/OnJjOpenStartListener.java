package cn.com.oblenex.venvy.param;

/**
 * Told when the player starts opening a video, with a text to show meanwhile.
 */
public interface OnJjOpenStartListener
{
    /**
     * message is display text, shown until the video is open.
     */
    void onJjOpenStart(String message);
}
