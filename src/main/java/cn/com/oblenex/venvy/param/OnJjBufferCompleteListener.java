package cn.com.oblenex.venvy.param;

/**
 * Told when the player has buffered enough to go on after a pause for data.
 */
public interface OnJjBufferCompleteListener
{
    /**
     * currentBufferPercentage is the buffered share the player reports at that moment.
     */
    void onJjBufferCompleteListener(int currentBufferPercentage);
}
