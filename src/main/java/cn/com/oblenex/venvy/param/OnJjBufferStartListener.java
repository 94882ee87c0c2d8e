package cn.com.oblenex.venvy.param;

/**
 * Told when playback stops to wait for data.
 */
public interface OnJjBufferStartListener
{
    /**
     * currentBufferPercentage is the buffered share when the wait for data starts.
     */
    void onJjBufferStartListener(int currentBufferPercentage);
}
