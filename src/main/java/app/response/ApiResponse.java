/*
 * Generic envelope that Gson fills from a JSON response's code, msg and data fields, with data
 * typed by T.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 服务器请求响应基类
 *
 * @param <T> 响应数据data
 */

public class ApiResponse<T> implements Serializable {
    /**
     * 返回代码
     */
    @SerializedName("code")
    public String code;
    /**
     * 消息
     */
    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public T data;
}
