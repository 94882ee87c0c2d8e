/*
 * Holds storage access settings: endpoint, domain, bucket name, key id and secret, a security
 * token, and an expiration timestamp kept as a string.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class OssAccessModel implements Serializable {
    /**
     * endpoint : oss-cn-hangzhou.aliyuncs.com
     * expiration : 2028-01-12T10:55:48.317Z
     */

    public String endpoint;
    public String domain;
    public String bucketName;
    public String securityToken;
    public String accessKeySecret;
    public String accessKeyId;
    public String expiration;
}
