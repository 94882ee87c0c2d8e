package cn.com.oblenex.venvy.domain.parse;

/**
 * What the parse service knows of a video: its site, length, size, title, logo, parse time and its parts in
 * each quality.
 */
public class VideoSDKParseMsg
{
    /**
     * Every field is kept as the text it came as; none is turned into a number here.
     */
    private String site;
    private String time_length;
    private String total_size;
    private String title;
    private String logo;
    private String parse_time;
    /**
     * May be null, in which case the reader finds no qualities and reports an error.
     */
    private VideoSDKParseSeg segs;

    public void setSite(String site)
    {
        this.site = site;
    }

    public void setTime_length(String time_length)
    {
        this.time_length = time_length;
    }

    public void setTotal_size(String total_size)
    {
        this.total_size = total_size;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setLogo(String logo)
    {
        this.logo = logo;
    }

    public void setParse_time(String parse_time)
    {
        this.parse_time = parse_time;
    }

    public VideoSDKParseSeg getSegs()
    {
        return segs;
    }

    public void setSegs(VideoSDKParseSeg segs)
    {
        this.segs = segs;
    }
}
