/*
 * Converts between byte arrays and hexadecimal text. Encoding writes two lowercase digits per
 * byte, with an optional separator between bytes. Decoding first strips every separator
 * occurrence, then compacts out whitespace in place, then pairs the remaining digits high nibble
 * first. Digits of either case decode, and an odd digit count or a non-hex character yields null.
 */
package com.alnelix.crypto.util;

/*
 * 16进制编码、解码工具类
 */

public final class HexCoder implements Coder
{

    public static final char[] hexchars = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'a', 'b', 'c', 'd', 'e', 'f'
    };
    // 原地去除空白字符，返回剩余字符数
    public static int removeWhiteSpace(char chars[]) {
        if(chars == null)
        {
            return 0;
        }
        int i = chars.length;
        int j = 0;
        int k = 0;
        for(; j < i; j++){
            //判断字符是否需要被去除（空格、回车等）
            if(!isWhiteSpace(chars[j])){
                chars[k] = chars[j];
                k++;
            }
        }
        return k;
    }

    // 解码
    public byte[] decode(String hex){
        return decode(hex, "");
    }
    // 编码
    public String encode(byte[] datas){
        return encode(datas, null);
    }
    // 去掉分隔符 separator 和空白字符后，将16进制字符串 hex 解码
    public byte[] decode(String hex, String separator){
        if(hex == null){
            return null;
        }
        int k;
        // The length test is needed because lastIndexOf of an empty string always finds a match,
        // so the loop would never end.
        while ( separator.length() > 0 && (k = hex.lastIndexOf(separator)) != -1 ){
            hex = hex.substring(0, k) + hex.substring(k + separator.length());
        }

        char chars[] = hex.toCharArray();
        int i = removeWhiteSpace(chars);  // 对传入字符串去掉空格
        // An odd digit count cannot form whole bytes, so the result is null.
        if(i % 2 != 0){
            return null;
        }

        i /= 2;
        if(i == 0)
        {
            return new byte[0];
        }

        byte bytes[] = new byte[i];
        int j;
        for(j = 0, k = 0; k < bytes.length; k++){ // 将字母变为数字后    作为两个进制的字符都放在一个字节中
            int high = toData(chars[j++]);
            if(high == -1){
                return null;
            }
            int low = toData(chars[j++]);
            if(low == -1){
                return null;
            }
            bytes[k] = (byte)(high << 4 | low);
        }
        return bytes;
    }

    // 可在字节之间加分隔符 separator
    public String encode(byte[] datas, String separator){
        if(datas == null){
            return null;
        }
        int i = datas.length * 2;
        if(i == 0){
            return "";
        }
        StringBuffer stringbuffer = new StringBuffer(i);
        for(int j = 0; j < datas.length; j++){
            // For byte 0xFF the value widens to int -1; >>> 4 and the 0xf mask leave 15, so 'f'.
            stringbuffer.append(hexchars[datas[j] >>> 4 & 0xf]);
            stringbuffer.append(hexchars[datas[j] & 0xf]);
            if(separator != null && j < datas.length - 1){
                stringbuffer.append(separator);
            }
        }
        return stringbuffer.toString();

    }

    public static boolean isWhiteSpace(char c){
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }
 
    public static int toData(char c){
        if(c >= '0' && c <= '9')
        {
            return c - '0';
        }
        if(c >= 'a' && c <= 'f')
        {
            return (c - 'a') + 10;
        }
        if(c >= 'A' && c <= 'F')
        {
            return (c - 'A') + 10;
        }
        return -1;
    }
}
