package cn.com.oblenex.venvy.domain.parse;

/**
 * The reply of the video parse service: a status and the message with the video's parts.
 */
public class VideoSDKParseBean
{
    private int status;
    /**
     * May be null. JjVideoView checks msg, then segs, for null before reading either.
     */
    private VideoSDKParseMsg msg;

    public void setStatus(int status)
    {
        this.status = status;
    }

    public VideoSDKParseMsg getMsg()
    {
        return msg;
    }

    public void setMsg(VideoSDKParseMsg msg)
    {
        this.msg = msg;
    }
}
