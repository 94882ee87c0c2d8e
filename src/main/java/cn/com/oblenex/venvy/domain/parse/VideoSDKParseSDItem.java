package cn.com.oblenex.venvy.domain.parse;

/**
 * One part of a video in one quality: its size, length in seconds, number and address.
 */
public class VideoSDKParseSDItem
{
    private String size;
    private String seconds;
    private String number;
    /**
     * The only field JjVideoView reads. It plays the first item's url and skips a quality whose
     * url is null or empty.
     */
    private String url;

    public void setSize(String size)
    {
        this.size = size;
    }

    public void setSeconds(String seconds)
    {
        this.seconds = seconds;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
