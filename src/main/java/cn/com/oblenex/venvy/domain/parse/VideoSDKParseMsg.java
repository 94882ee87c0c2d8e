package cn.com.oblenex.venvy.domain.parse;

/**
 * What the parse service knows of a video: its site, length, title, parse time and its parts in
 * each quality.
 */
public class VideoSDKParseMsg
{
    private String site;
    private String time_length;
    private String title;
    private String parse_time;
    private VideoSDKParseSeg segs;

    public void setSite(String site)
    {
        this.site = site;
    }

    public void setTime_length(String time_length)
    {
        this.time_length = time_length;
    }

    public void setTitle(String title)
    {
        this.title = title;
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
