/*
 * Holds one parsed video's segment lists, with a separate List of VideoSDKParseSDItem for each of
 * forty-one quality and format keys. Data comes in through the setters, and each one stores the
 * reference it is given as is, with no copy, null check or merge with other keys. Only the SD,
 * 1080P, 1080p, 720P and 720p lists have getters; every other key has a setter only. No method
 * reads one key in terms of another, so calls may come in any order.
 */
package cn.com.oblenex.venvy.domain.parse;

import java.util.List;

/**
 * The video's parts in each quality the parse service offers, one list per quality key.
 */
public class VideoSDKParseSeg
{
    /**
     * A key that was never set, or was set with null, stays null. Readers of the getters below
     * must handle null as well as an empty list.
     */
    private List<VideoSDKParseSDItem> mSD;
    private List<VideoSDKParseSDItem> mSuperHD;
    /**
     * m1080P and m1080p are separate slots whose names differ only in letter case, and so are
     * m720P and m720p further down. Setting one never fills the other, so a reader that wants
     * either spelling must check both.
     */
    private List<VideoSDKParseSDItem> m1080P;
    private List<VideoSDKParseSDItem> m1080p;
    private List<VideoSDKParseSDItem> mMP4SUPERHD1080;
    private List<VideoSDKParseSDItem> mMP4SUPERHD;
    private List<VideoSDKParseSDItem> mMp4HD;
    private List<VideoSDKParseSDItem> mMp4SD;
    private List<VideoSDKParseSDItem> m3GpHD;
    private List<VideoSDKParseSDItem> mMobileM3u8SD;
    private List<VideoSDKParseSDItem> mMobileM3u8SuperHD;
    private List<VideoSDKParseSDItem> mMobileM3u8;
    private List<VideoSDKParseSDItem> mMobileM3u8Mp4HD;
    private List<VideoSDKParseSDItem> mHD;
    private List<VideoSDKParseSDItem> m720P;
    private List<VideoSDKParseSDItem> m720p;
    private List<VideoSDKParseSDItem> mOrignal;
    private List<VideoSDKParseSDItem> mMobileM3u8HD;
    private List<VideoSDKParseSDItem> mMobileM3u8720P;
    private List<VideoSDKParseSDItem> mMobileM3u8Orignal;
    private List<VideoSDKParseSDItem> mBlue;
    private List<VideoSDKParseSDItem> mSpeede;
    private List<VideoSDKParseSDItem> mFluency;
    private List<VideoSDKParseSDItem> mLetvM3u8SD;
    private List<VideoSDKParseSDItem> mLetvM3u8HD;
    private List<VideoSDKParseSDItem> mLetvM3u8SuperHD;
    private List<VideoSDKParseSDItem> mLetvM3u8Mp4HD;
    private List<VideoSDKParseSDItem> mTvM3u8SD;
    private List<VideoSDKParseSDItem> mTvM3u8HD;
    private List<VideoSDKParseSDItem> mTvM3u8SuperHD;
    private List<VideoSDKParseSDItem> mTvM3u8MP41080p;
    private List<VideoSDKParseSDItem> mMobileM3u8FLVSuperHD;
    private List<VideoSDKParseSDItem> mMobilem3u8FLVHD;
    private List<VideoSDKParseSDItem> mMobileM3u8FLVSD;
    private List<VideoSDKParseSDItem> mMobilem3u8FLV720P;
    private List<VideoSDKParseSDItem> mMobilem3u8FLV1080P;
    private List<VideoSDKParseSDItem> mFLVHD;
    private List<VideoSDKParseSDItem> mFLVSD;
    private List<VideoSDKParseSDItem> mFlv720P;
    private List<VideoSDKParseSDItem> mFlv1080P;
    private List<VideoSDKParseSDItem> mFLVSuperHD;

    /**
     * Replaces any list set before. Calling it twice keeps only the second list, because items are
     * never appended.
     */
    public void setmSD(List<VideoSDKParseSDItem> list)
    {
        mSD = list;
    }

    /**
     * Returns the same list last passed to setmSD, so changes made through this reference also
     * change what later calls see.
     */
    public List<VideoSDKParseSDItem> getmSD()
    {
        return mSD;
    }

    public void setmSuperHD(List<VideoSDKParseSDItem> list)
    {
        mSuperHD = list;
    }

    /**
     * setM1080P and setM1080p differ only in case. Code that maps keys to setters by name must
     * match case exactly, or it will fill the wrong slot.
     */
    public void setM1080P(List<VideoSDKParseSDItem> list)
    {
        m1080P = list;
    }

    public List<VideoSDKParseSDItem> getM1080P()
    {
        return m1080P;
    }

    public void setM1080p(List<VideoSDKParseSDItem> list)
    {
        m1080p = list;
    }

    public List<VideoSDKParseSDItem> getM1080p()
    {
        return m1080p;
    }

    public void setmMP4SUPERHD1080(List<VideoSDKParseSDItem> list)
    {
        mMP4SUPERHD1080 = list;
    }

    public void setmMP4SUPERHD(List<VideoSDKParseSDItem> list)
    {
        mMP4SUPERHD = list;
    }

    public void setmMp4HD(List<VideoSDKParseSDItem> list)
    {
        mMp4HD = list;
    }

    public void setmMp4SD(List<VideoSDKParseSDItem> list)
    {
        mMp4SD = list;
    }

    public void setM3GpHD(List<VideoSDKParseSDItem> list)
    {
        m3GpHD = list;
    }

    public void setmMobileM3u8SD(List<VideoSDKParseSDItem> list)
    {
        mMobileM3u8SD = list;
    }

    public void setmMobileM3u8SuperHD(List<VideoSDKParseSDItem> list)
    {
        mMobileM3u8SuperHD = list;
    }

    public void setmMobileM3u8(List<VideoSDKParseSDItem> list)
    {
        mMobileM3u8 = list;
    }

    public void setmMobileM3u8Mp4HD(List<VideoSDKParseSDItem> list)
    {
        mMobileM3u8Mp4HD = list;
    }

    public void setmHD(List<VideoSDKParseSDItem> list)
    {
        mHD = list;
    }

    /**
     * Like the 1080 pair, setM720P and setM720p write two independent fields. A 720 list stored
     * under one spelling is invisible to the other spelling's getter.
     */
    public void setM720P(List<VideoSDKParseSDItem> list)
    {
        m720P = list;
    }

    public List<VideoSDKParseSDItem> getM720P()
    {
        return m720P;
    }

    public void setM720p(List<VideoSDKParseSDItem> list)
    {
        m720p = list;
    }

    public List<VideoSDKParseSDItem> getM720p()
    {
        return m720p;
    }

    public void setmOrignal(List<VideoSDKParseSDItem> list)
    {
        mOrignal = list;
    }

    public void setmMobileM3u8HD(List<VideoSDKParseSDItem> list)
    {
        mMobileM3u8HD = list;
    }

    public void setmMobileM3u8720P(List<VideoSDKParseSDItem> list)
    {
        mMobileM3u8720P = list;
    }

    public void setmMobileM3u8Orignal(List<VideoSDKParseSDItem> list)
    {
        mMobileM3u8Orignal = list;
    }

    public void setmBlue(List<VideoSDKParseSDItem> list)
    {
        mBlue = list;
    }

    public void setmSpeede(List<VideoSDKParseSDItem> list)
    {
        mSpeede = list;
    }

    public void setmFluency(List<VideoSDKParseSDItem> list)
    {
        mFluency = list;
    }

    public void setmLetvM3u8SD(List<VideoSDKParseSDItem> list)
    {
        mLetvM3u8SD = list;
    }

    public void setmLetvM3u8HD(List<VideoSDKParseSDItem> list)
    {
        mLetvM3u8HD = list;
    }

    public void setmLetvM3u8SuperHD(List<VideoSDKParseSDItem> list)
    {
        mLetvM3u8SuperHD = list;
    }

    public void setmLetvM3u8Mp4HD(List<VideoSDKParseSDItem> list)
    {
        mLetvM3u8Mp4HD = list;
    }

    public void setmTvM3u8SD(List<VideoSDKParseSDItem> list)
    {
        mTvM3u8SD = list;
    }

    public void setmTvM3u8HD(List<VideoSDKParseSDItem> list)
    {
        mTvM3u8HD = list;
    }

    public void setmTvM3u8SuperHD(List<VideoSDKParseSDItem> list)
    {
        mTvM3u8SuperHD = list;
    }

    public void setmTvM3u8MP41080p(List<VideoSDKParseSDItem> list)
    {
        mTvM3u8MP41080p = list;
    }

    public void setmMobileM3u8FLVSuperHD(List<VideoSDKParseSDItem> list)
    {
        mMobileM3u8FLVSuperHD = list;
    }

    /**
     * Setter names follow the field names exactly, including their uneven case, such as
     * setmMobilem3u8FLVHD beside setmMobileM3u8FLVSD, so a caller must spell each one as shown.
     */
    public void setmMobilem3u8FLVHD(List<VideoSDKParseSDItem> list)
    {
        mMobilem3u8FLVHD = list;
    }

    public void setmMobileM3u8FLVSD(List<VideoSDKParseSDItem> list)
    {
        mMobileM3u8FLVSD = list;
    }

    public void setmMobilem3u8FLV720P(List<VideoSDKParseSDItem> list)
    {
        mMobilem3u8FLV720P = list;
    }

    public void setmMobilem3u8FLV1080P(List<VideoSDKParseSDItem> list)
    {
        mMobilem3u8FLV1080P = list;
    }

    public void setmFLVHD(List<VideoSDKParseSDItem> list)
    {
        mFLVHD = list;
    }

    public void setmFLVSD(List<VideoSDKParseSDItem> list)
    {
        mFLVSD = list;
    }

    public void setmFlv720P(List<VideoSDKParseSDItem> list)
    {
        mFlv720P = list;
    }

    public void setmFlv1080P(List<VideoSDKParseSDItem> list)
    {
        mFlv1080P = list;
    }

    /**
     * Like every setter, this one touches no other key: setting the FLV super HD list leaves
     * mMP4SUPERHD and mMobileM3u8FLVSuperHD unchanged.
     */
    public void setmFLVSuperHD(List<VideoSDKParseSDItem> list)
    {
        mFLVSuperHD = list;
    }
}
