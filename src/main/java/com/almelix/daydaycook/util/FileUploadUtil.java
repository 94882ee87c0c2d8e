package com.almelix.daydaycook.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.almelix.daydaycook.model.ResponseModel;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 文件上传. Blocks until the server answers, so it is called off the main thread.
 */
public class FileUploadUtil {

    /**
     * One shared client reuses its connections across uploads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Posts the file as the multipart part "file". The reply carries its code, and as data the
     * file's URL on success or the server's msg otherwise; null when there is no usable reply.
     */
    public static ResponseModel uploadFile(File file, String url) {
        try {
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/png"), file))
                    .build();
            Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute();
            // The body is parsed whatever the HTTP status. A body that is not JSON throws and
            // gives null.
            JSONObject json = JSON.parseObject(response.body().string());
            ResponseModel model = new ResponseModel();
            model.code = json.getString("code");
            // The code is compared as the string "200".
            model.data = "200".equals(model.code) ? json.getString("data") : json.getString("msg");
            return model;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
