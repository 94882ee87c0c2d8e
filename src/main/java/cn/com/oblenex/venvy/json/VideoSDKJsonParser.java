package cn.com.oblenex.venvy.json;

import cn.com.oblenex.venvy.domain.parse.VideoSDKParseBean;
import cn.com.oblenex.venvy.domain.parse.VideoSDKParseMsg;
import cn.com.oblenex.venvy.domain.parse.VideoSDKParseSDItem;
import cn.com.oblenex.venvy.domain.parse.VideoSDKParseSeg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the video parse response into domain beans, using empty beans in place of absent sections.
 */
public final class VideoSDKJsonParser
{
    /**
     * Builds one item per array entry, so list indexes match array indexes. A null array gives an
     * empty list, never null.
     */
    private static List parseItems(JSONArray jsonArray)
    {
        ArrayList list;
        list = new ArrayList();
        if(jsonArray != null)
        {
            JSONObject jsonobject1;
            int j = jsonArray.length();
            if(j > 0)
            {
                for(int i = 0; i < j; i++)
                {
                    jsonobject1 = jsonArray.optJSONObject(i);
                    if(jsonobject1 == null)
                    {
                        // keep the position of entries that are not objects
                        list.add(new VideoSDKParseSDItem());
                        continue;
                    }
                    VideoSDKParseSDItem videosdkparsesditem = new VideoSDKParseSDItem();
                    // optString returns an empty string for a missing key, so fields are never
                    // null.
                    videosdkparsesditem.setSize(jsonobject1.optString("size"));
                    videosdkparsesditem.setSeconds(jsonobject1.optString("seconds"));
                    videosdkparsesditem.setNumber(jsonobject1.optString("number"));
                    videosdkparsesditem.setUrl(jsonobject1.optString("url"));
                    list.add(videosdkparsesditem);
                }

            }
        }
        return list;
    }

    /**
     * Returns null when the text is not a JSON object. Otherwise msg and segs are always set, as
     * empty beans when absent.
     */
    public static VideoSDKParseBean parseBean(String json)
    {
        VideoSDKParseMsg msg;
        VideoSDKParseSeg seg;
        try
        {
            JSONObject jsonobject = new JSONObject(json);
            VideoSDKParseBean videosdkparsebean = new VideoSDKParseBean();
            // optInt gives 0 when status is missing or not numeric.
            videosdkparsebean.setStatus(jsonobject.optInt("status"));
            JSONObject jsonobject1 = jsonobject.optJSONObject("msg");
            if(jsonobject1 != null)
            {
                msg = new VideoSDKParseMsg();
                msg.setSite(jsonobject1.optString("site"));
                msg.setTime_length(jsonobject1.optString("time_length"));
                msg.setTotal_size(jsonobject1.optString("total_size"));
                msg.setTitle(jsonobject1.optString("title"));
                msg.setLogo(jsonobject1.optString("logo"));
                msg.setParse_time(jsonobject1.optString("parse_time"));
                // Each quality key maps to its own list. A missing key yields an empty list rather
                // than null.
                JSONObject jsonobject2 = jsonobject1.optJSONObject("segs");
                if(jsonobject2 != null)
                {
                    seg = new VideoSDKParseSeg();
                    seg.setmSD(parseItems(jsonobject2.optJSONArray("SD")));
                    seg.setmSuperHD(parseItems(jsonobject2.optJSONArray("SuperHD")));
                    // Keys are case sensitive, so "1080P" and "1080p" are read into separate
                    // fields.
                    seg.setM1080P(parseItems(jsonobject2.optJSONArray("1080P")));
                    seg.setM1080p(parseItems(jsonobject2.optJSONArray("1080p")));
                    seg.setmMP4SUPERHD1080(parseItems(jsonobject2.optJSONArray("MP4-SuperHD1080")));
                    seg.setmMP4SUPERHD(parseItems(jsonobject2.optJSONArray("MP4-SuperHD")));
                    seg.setmMp4HD(parseItems(jsonobject2.optJSONArray("MP4-HD")));
                    seg.setmMp4SD(parseItems(jsonobject2.optJSONArray("MP4-SD")));
                    seg.setM3GpHD(parseItems(jsonobject2.optJSONArray("3GP-HD")));
                    seg.setmMobileM3u8SD(parseItems(jsonobject2.optJSONArray("Mobile-m3u8-SD")));
                    seg.setmMobileM3u8SuperHD(parseItems(jsonobject2.optJSONArray("Mobile-m3u8-SuperHD")));
                    seg.setmMobileM3u8(parseItems(jsonobject2.optJSONArray("Mobile-m3u8-1080P")));
                    seg.setmMobileM3u8Mp4HD(parseItems(jsonobject2.optJSONArray("Mobile-m3u8-MP4-HD")));
                    seg.setmHD(parseItems(jsonobject2.optJSONArray("HD")));
                    seg.setmMobileM3u8SD(parseItems(jsonobject2.optJSONArray("Mobile-MP4-SD")));
                    seg.setM720P(parseItems(jsonobject2.optJSONArray("720P")));
                    seg.setM720p(parseItems(jsonobject2.optJSONArray("720p")));
                    seg.setmOrignal(parseItems(jsonobject2.optJSONArray("Orignal")));
                    seg.setmMobileM3u8HD(parseItems(jsonobject2.optJSONArray("Mobile-m3u8-HD")));
                    seg.setmMobileM3u8720P(parseItems(jsonobject2.optJSONArray("Mobile-m3u8-720P")));
                    seg.setmMobileM3u8Orignal(parseItems(jsonobject2.optJSONArray("Mobile-m3u8-Orignal")));
                    seg.setmBlue(parseItems(jsonobject2.optJSONArray("BLUE")));
                    seg.setmSpeede(parseItems(jsonobject2.optJSONArray("Speed")));
                    seg.setmFluency(parseItems(jsonobject2.optJSONArray("Fluency")));
                    seg.setmLetvM3u8SD(parseItems(jsonobject2.optJSONArray("m3u8-SD")));
                    seg.setmLetvM3u8HD(parseItems(jsonobject2.optJSONArray("m3u8-HD")));
                    seg.setmLetvM3u8SuperHD(parseItems(jsonobject2.optJSONArray("m3u8-SuperHD")));
                    seg.setmLetvM3u8Mp4HD(parseItems(jsonobject2.optJSONArray("m3u8-MP4-HD")));
                    seg.setmTvM3u8HD(parseItems(jsonobject2.optJSONArray("Mobile-MP4-HD")));
                    seg.setmTvM3u8SuperHD(parseItems(jsonobject2.optJSONArray("Mobile-MP4-SuperHD")));
                    seg.setmTvM3u8MP41080p(parseItems(jsonobject2.optJSONArray("Mobile-MP4-1080P")));
                    seg.setmMobileM3u8FLVSuperHD(parseItems(jsonobject2.optJSONArray("Mobile-m3u8-FLV-SuperHD")));
                    seg.setmMobilem3u8FLVHD(parseItems(jsonobject2.optJSONArray("Mobile-m3u8-FLV-HD")));
                    seg.setmMobileM3u8FLVSD(parseItems(jsonobject2.optJSONArray("Mobile-m3u8-FLV-SD")));
                    seg.setmMobilem3u8FLV720P(parseItems(jsonobject2.optJSONArray("Mobile-m3u8-FLV-720P")));
                    seg.setmMobilem3u8FLV1080P(parseItems(jsonobject2.optJSONArray("Mobile-m3u8-FLV-1080P")));
                    seg.setmFLVHD(parseItems(jsonobject2.optJSONArray("FLV-HD")));
                    seg.setmFLVSD(parseItems(jsonobject2.optJSONArray("FLV-SD")));
                    seg.setmFlv720P(parseItems(jsonobject2.optJSONArray("FLV-720P")));
                    seg.setmFlv1080P(parseItems(jsonobject2.optJSONArray("FLV-1080P")));
                    seg.setmFLVSuperHD(parseItems(jsonobject2.optJSONArray("FLV-SuperHD")));
                    msg.setSegs(seg);
                } else
                {
                    msg.setSegs(new VideoSDKParseSeg());
                }
                videosdkparsebean.setMsg(msg);
            } else
            {
                videosdkparsebean.setMsg(new VideoSDKParseMsg());
            }
            return videosdkparsebean;
        }
        catch(Exception exception)
        {
            return null;
        }
    }
    
}
