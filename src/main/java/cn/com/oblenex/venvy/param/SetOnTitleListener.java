package cn.com.oblenex.venvy.param;

/**
 * Asked to give the controller its title again, each time a video (or another quality of it) is open.
 */
public interface SetOnTitleListener
{
    /**
     * Takes no title; the implementer pushes it into the controller itself.
     */
    void setTitle();
}
