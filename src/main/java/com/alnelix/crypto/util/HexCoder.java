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
    public static int removeWhiteSpace(char ac[]) {
        if(ac == null)
        {
            return 0;
        }
        int i = ac.length;
        int j = 0;
        int k = 0;
        for(; j < i; j++){
            //判断字符是否需要被去除（空格、回车等）
            if(!isWhiteSpace(ac[j])){
                // Compacts the array in place. Characters past the returned count are left over
                // and must not be read.
                ac[k] = ac[j];
                k++;
            }
        }
        return k;
    }

    // 解码
    public byte[] decode(String s){
        return decode(s, "");
    }
    // 编码
    public String encode(byte[] datas){
        return encode(datas, null);
    }
    // 去掉分隔符 s1 和空白字符后，将16进制字符串 s 解码
    public byte[] decode(String s, String s1){
        if(s == null){
            return null;
        }
        // 1. s中去掉s1
        int k;
        // Deletes every occurrence of the separator, scanning from the end. An empty separator
        // skips the loop, because lastIndexOf("") always matches and would never stop.
        while ( s1.length() > 0 && (k = s.lastIndexOf(s1)) != -1 ){
            s = s.substring(0, k) + s.substring(k + s1.length());
        }

        char ac[] = s.toCharArray();
        int i = removeWhiteSpace(ac);  // 对传入字符串去掉空格
        // Two hex digits make one byte, so an odd count after whitespace removal returns null
        // rather than a partial result.
        if(i % 2 != 0){
            return null;
        }

        i /= 2;
        if(i == 0)
        {
            return new byte[0];
        }

        byte abyte0[] = new byte[i];
        int j;
        // Reads only the first 2*i characters of the compacted array. Any invalid digit returns
        // null for the whole input.
        for(j = 0, k = 0; k < abyte0.length; k++){ // 将字母变为数字后    作为两个进制的字符都放在一个字节中
            int nFg = toData(ac[j++]);
            if(nFg == -1){
                return null;
            }
            int l = toData(ac[j++]);
            if(l == -1){
                return null;
            }
            // Example: '4' and 'F' give 4<<4 | 15 = 0x4F.
            abyte0[k] = (byte)(nFg << 4 | l);
        }
        return abyte0;
    }

    // 可在字节之间加分隔符 s
    public String encode(byte[] datas, String s){
        if(datas == null){
            return null;
        }
        int i = datas.length * 2;
        if(i == 0){
            return "";
        }
        StringBuffer stringbuffer = new StringBuffer(i);
        for(int j = 0; j < datas.length; j++){
            // The byte is sign-extended before the shift, so the mask is needed to keep only the
            // high nibble. Example: 0xA5 (-91) gives 'a' then '5'.
            stringbuffer.append(hexchars[datas[j] >>> 4 & 0xf]);
            stringbuffer.append(hexchars[datas[j] & 0xf]);
            // The separator goes only between bytes, never after the last one.
            if(s != null && j < datas.length - 1){
                stringbuffer.append(s);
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
            return c - 48;
        }
        if(c >= 'a' && c <= 'f')
        {
            return (c - 97) + 10;
        }
        if(c >= 'A' && c <= 'F')
        {
            return (c - 65) + 10;
        }
        return -1;
    }
}
