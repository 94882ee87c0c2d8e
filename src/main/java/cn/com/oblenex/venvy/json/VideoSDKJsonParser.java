/*
 * Turns a JSON response string into a VideoSDKParseBean holding a status integer, a msg object
 * with six string fields and, under msg.segs, a fixed set of named arrays. parseItems converts
 * each of those arrays to a list of VideoSDKParseSDItem. Every lookup uses org.json's opt methods,
 * so a missing key gives 0, an empty string or null rather than an exception. A missing msg or
 * segs object is replaced by a fresh empty instance. Only an exception, such as the JSONObject
 * constructor rejecting the text, makes parseBean return null, so callers must check for null but
 * otherwise get a non-null msg and segs.
 */
package cn.com.oblenex.venvy.json;

import cn.com.oblenex.venvy.domain.parse.VideoSDKParseBean;
import cn.com.oblenex.venvy.domain.parse.VideoSDKParseMsg;
import cn.com.oblenex.venvy.domain.parse.VideoSDKParseSDItem;
import cn.com.oblenex.venvy.domain.parse.VideoSDKParseSeg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VideoSDKJsonParser
{
    /**
     * Builds a list whose size always equals the array length. Each object element becomes an item
     * whose size, seconds, number and url are read as strings, with a missing key giving an empty
     * string, and each non-object element becomes a blank item. A null array, which optJSONArray
     * returns for an absent or non-array key, gives an empty list, never null. Example:
     * [{"url":"a"}, 5] gives two items, the first with url "a" and its other fields empty, the
     * second blank.
     */
    private static List parseItems(JSONArray jsonArray)
    {
        ArrayList list;
        list = new ArrayList();
        if(jsonArray != null)
        {
            JSONObject itemJson;
            int count = jsonArray.length();
            if(count > 0)
            {
                for(int i = 0; i < count; i++)
                {
                    itemJson = jsonArray.optJSONObject(i);
                    if(itemJson == null)
                    {
                        // keep the position of entries that are not objects
                        list.add(new VideoSDKParseSDItem());
                        continue;
                    }
                    VideoSDKParseSDItem item = new VideoSDKParseSDItem();
                    item.setSize(itemJson.optString("size"));
                    item.setSeconds(itemJson.optString("seconds"));
                    item.setNumber(itemJson.optString("number"));
                    item.setUrl(itemJson.optString("url"));
                    list.add(item);
                }

            }
        }
        return list;
    }

    public static VideoSDKParseBean parseBean(String json)
    {
        VideoSDKParseMsg msg;
        VideoSDKParseSeg seg;
        try
        {
            // The constructor throws for text that is not a JSON object; the catch at the end
            // turns that into a null return.
            JSONObject root = new JSONObject(json);
            VideoSDKParseBean bean = new VideoSDKParseBean();
            // optInt gives 0 when status is missing or cannot be read as a number, so a 0 status
            // cannot be told apart from an absent one.
            bean.setStatus(root.optInt("status"));
            JSONObject msgJson = root.optJSONObject("msg");
            if(msgJson != null)
            {
                msg = new VideoSDKParseMsg();
                msg.setSite(msgJson.optString("site"));
                msg.setTime_length(msgJson.optString("time_length"));
                msg.setTotal_size(msgJson.optString("total_size"));
                msg.setTitle(msgJson.optString("title"));
                msg.setLogo(msgJson.optString("logo"));
                msg.setParse_time(msgJson.optString("parse_time"));
                JSONObject segsJson = msgJson.optJSONObject("segs");
                if(segsJson != null)
                {
                    seg = new VideoSDKParseSeg();
                    // Keys are matched case-sensitively, so "1080P" and "1080p", and "720P" and
                    // "720p", fill separate lists. A key absent from segs gives an empty list, so
                    // every list set here is non-null.
                    seg.setmSD(parseItems(segsJson.optJSONArray("SD")));
                    seg.setmSuperHD(parseItems(segsJson.optJSONArray("SuperHD")));
                    seg.setM1080P(parseItems(segsJson.optJSONArray("1080P")));
                    seg.setM1080p(parseItems(segsJson.optJSONArray("1080p")));
                    seg.setmMP4SUPERHD1080(parseItems(segsJson.optJSONArray("MP4-SuperHD1080")));
                    seg.setmMP4SUPERHD(parseItems(segsJson.optJSONArray("MP4-SuperHD")));
                    seg.setmMp4HD(parseItems(segsJson.optJSONArray("MP4-HD")));
                    seg.setmMp4SD(parseItems(segsJson.optJSONArray("MP4-SD")));
                    seg.setM3GpHD(parseItems(segsJson.optJSONArray("3GP-HD")));
                    seg.setmMobileM3u8SD(parseItems(segsJson.optJSONArray("Mobile-m3u8-SD")));
                    seg.setmMobileM3u8SuperHD(parseItems(segsJson.optJSONArray("Mobile-m3u8-SuperHD")));
                    seg.setmMobileM3u8(parseItems(segsJson.optJSONArray("Mobile-m3u8-1080P")));
                    seg.setmMobileM3u8Mp4HD(parseItems(segsJson.optJSONArray("Mobile-m3u8-MP4-HD")));
                    seg.setmHD(parseItems(segsJson.optJSONArray("HD")));
                    // Setter names do not always mirror their keys, as with "Mobile-MP4-SD" going
                    // to setmTvM3u8SD and "Speed" to setmSpeede, so match by key string when
                    // adding or moving an entry.
                    seg.setmTvM3u8SD(parseItems(segsJson.optJSONArray("Mobile-MP4-SD")));
                    seg.setM720P(parseItems(segsJson.optJSONArray("720P")));
                    seg.setM720p(parseItems(segsJson.optJSONArray("720p")));
                    seg.setmOrignal(parseItems(segsJson.optJSONArray("Orignal")));
                    seg.setmMobileM3u8HD(parseItems(segsJson.optJSONArray("Mobile-m3u8-HD")));
                    seg.setmMobileM3u8720P(parseItems(segsJson.optJSONArray("Mobile-m3u8-720P")));
                    seg.setmMobileM3u8Orignal(parseItems(segsJson.optJSONArray("Mobile-m3u8-Orignal")));
                    seg.setmBlue(parseItems(segsJson.optJSONArray("BLUE")));
                    seg.setmSpeede(parseItems(segsJson.optJSONArray("Speed")));
                    seg.setmFluency(parseItems(segsJson.optJSONArray("Fluency")));
                    seg.setmLetvM3u8SD(parseItems(segsJson.optJSONArray("m3u8-SD")));
                    seg.setmLetvM3u8HD(parseItems(segsJson.optJSONArray("m3u8-HD")));
                    seg.setmLetvM3u8SuperHD(parseItems(segsJson.optJSONArray("m3u8-SuperHD")));
                    seg.setmLetvM3u8Mp4HD(parseItems(segsJson.optJSONArray("m3u8-MP4-HD")));
                    seg.setmTvM3u8HD(parseItems(segsJson.optJSONArray("Mobile-MP4-HD")));
                    seg.setmTvM3u8SuperHD(parseItems(segsJson.optJSONArray("Mobile-MP4-SuperHD")));
                    seg.setmTvM3u8MP41080p(parseItems(segsJson.optJSONArray("Mobile-MP4-1080P")));
                    seg.setmMobileM3u8FLVSuperHD(parseItems(segsJson.optJSONArray("Mobile-m3u8-FLV-SuperHD")));
                    seg.setmMobilem3u8FLVHD(parseItems(segsJson.optJSONArray("Mobile-m3u8-FLV-HD")));
                    seg.setmMobileM3u8FLVSD(parseItems(segsJson.optJSONArray("Mobile-m3u8-FLV-SD")));
                    seg.setmMobilem3u8FLV720P(parseItems(segsJson.optJSONArray("Mobile-m3u8-FLV-720P")));
                    seg.setmMobilem3u8FLV1080P(parseItems(segsJson.optJSONArray("Mobile-m3u8-FLV-1080P")));
                    seg.setmFLVHD(parseItems(segsJson.optJSONArray("FLV-HD")));
                    seg.setmFLVSD(parseItems(segsJson.optJSONArray("FLV-SD")));
                    seg.setmFlv720P(parseItems(segsJson.optJSONArray("FLV-720P")));
                    seg.setmFlv1080P(parseItems(segsJson.optJSONArray("FLV-1080P")));
                    seg.setmFLVSuperHD(parseItems(segsJson.optJSONArray("FLV-SuperHD")));
                    msg.setSegs(seg);
                } else
                {
                    // msg always gets a seg object, though the lists it then holds are whatever
                    // the default constructor leaves.
                    msg.setSegs(new VideoSDKParseSeg());
                }
                bean.setMsg(msg);
            } else
            {
                // The bean always gets a msg, even when the response has no msg object.
                bean.setMsg(new VideoSDKParseMsg());
            }
            return bean;
        }
        catch(Exception exception)
        {
            // Any failure discards the partly built bean and returns null.
            return null;
        }
    }
    
}
