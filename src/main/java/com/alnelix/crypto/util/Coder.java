package com.alnelix.crypto.util;

/*
 *  编解码接口
 */

public interface Coder{

    // 解码  将二进制流写成的codes转为byte数组
    byte[] decode(String codes);

    // 编码  将byte数组转为二进制流写的成codes
    String encode(byte[] datas);
}
