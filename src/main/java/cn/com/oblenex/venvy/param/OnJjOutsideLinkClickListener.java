package cn.com.oblenex.venvy.param;

/**
 * Told when the user opens or closes a link shown over the video.
 */
public interface OnJjOutsideLinkClickListener
{
    /**
     * url is the link the user opened over the video.
     */
    void onJjOutsideLinkClick(String url);

    void onJjOutsideLinkClose();
}
