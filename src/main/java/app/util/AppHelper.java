/*
 * Holds static helpers for the app: service base addresses and code constants, request signing,
 * input checks, text masking and sorting, time formatting, device info and install checks.
 * buildSignature is the only chain: it orders its three inputs with sortStringArray, concatenates
 * them with joinStrings and hashes the result with sha1Hex into uppercase hex. The other helpers
 * stand alone and keep no state between calls.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 项目工具类
 */
public class AppHelper {


    /**
     * Public and not final, so any caller can reassign these base addresses at runtime.
     */
    public static String serverUrl = "https://card.example/JTCardProj/";
    public static String shopApiUrl = "http://shop.example:8089/prod-api/";
    public static String uploadImageUrl = "https://card.example/JTCardProj/uploadFiles/uploadImgs/";
    public static String axisServiceUrl = "http://203.0.113.10:8080/axis2/services/MyService/";
    public static String busQrInterfaceUrl = "http://203.0.113.20:4909/busQInterfaceHEB/v1.0/";
    public static String shopWebUrl = "http://shop.example:8088/#/";
    public static String moreIconUrl = "http://203.0.113.10:9917/jtcardshop/more_icon.png";

    public static boolean enabledFlag;
    public static String code07 = "07";
    public static String code0001 = "0001";
    public static String code0002 = "0002";
    public static String code0003 = "0003";
    public static String code0004 = "0004";
    public static String code0005 = "0005";
    public static String code0006 = "0006";
    public static String code0007 = "0007";
    public static String code0008 = "0008";
    public static String code0009 = "0009";
    public static String code0010 = "0010";
    public static String code0011 = "0011";
    public static String code0012 = "0012";

    // web缓存目录
    public static final String webCacheDir = "/webcache";

    /**
     * Calculates signature .
     *
     * @param key       Key
     * @param requestID requestID
     * @param timestamp timestamp 时间戳
     * @return signature 签名
     */
    public static String buildSignature(String key, String requestID, String timestamp) {
        // The three values are ordered before joining, so the signature does not depend on the
        // order of the arguments. For example, "b", "a", "c" are joined as "abc".
        String[] parts = new String[]{key, requestID, timestamp};// 签名排序
        String joined = joinStrings(sortStringArray(parts));
        String signature = joined;
        try {
            // If hashing throws, signature keeps the unhashed joined text. If the digest algorithm
            // is unavailable, sha1Hex returns an empty string.
            signature = sha1Hex(joined);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // sha1Hex emits lowercase hex, so this step gives 40 uppercase hex characters.
        signature = signature.toUpperCase();
        return signature;
    }

    /**
     * Bubble-sorts the array in place and returns the same array. A null element throws at
     * length().
     */
    public static String[] sortStringArray(String[] stringArray) {

        // Running as many passes as there are elements is enough for each element to reach its
        // place.
        for (int k = 0; k < stringArray.length; k++) {
            int i = 0;
            while ((i < stringArray.length - 1)) {
                String current, next;
                current = stringArray[i];
                next = stringArray[i + 1];
                boolean swap = false;
                int minLen = 0;
                if (current.length() > next.length()) {
                    minLen = next.length();
                } else {
                    minLen = current.length();
                }
                // 只有首个不同字符较大时才交换
                for (int j = 0; j < minLen; j++) {
                    if (current.charAt(j) != next.charAt(j)) {
                        if (current.charAt(j) < next.charAt(j)) {
                            swap = false;
                        } else {
                            swap = true;
                        }
                        break;
                    }

                }
                if (swap) {
                    stringArray[i] = next;
                    stringArray[i + 1] = current;
                }
                ++i;
            }
        }

        return stringArray;
    }

    public static boolean isEmail(String strEmail) {
        if (strEmail == null) return false;

        // The local part must end in a letter or digit. The domain is dot-separated labels, each
        // allowing one hyphenated group, ending in a top-level part of two or more letters. The
        // pattern is compiled again on every call.
        Pattern pattern = Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
        Matcher matcher = pattern.matcher(strEmail);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPhoneNumber(String phone) {
        // A null phone throws here. Only 11-character input reaches the pattern, which checks the
        // three-digit prefix followed by eight digits, such as 138 and eight more digits.
        if (phone.length() != 11) {
            return false;
        } else {
            Pattern p = Pattern.compile("^((13[0-9])|(14[5,7,9])|(15([0-3]|[5-9]))|(166)|(17[0,1,3,5,6,7,8])|(18[0-9])|(19[8|9]))\\d{8}$");
            Matcher m = p.matcher(phone);
            return m.matches();
        }
    }

    public static boolean isValidPassword(String pwd) {
        //校验规则：1 6-16位，至少包含数字和字母2种类型字符
        String passwordReg = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";//（正则表达式）
        // The lookaheads reject all-digit and all-letter input, so "123456" fails and "abc123"
        // passes. A null pwd throws.
        return pwd.matches(passwordReg);
    }

    public static String sha1Hex(String inStr) throws Exception {
        MessageDigest md = null;
        try {
            // "SHA" names SHA-1 in the standard providers, giving a 20-byte digest.
            md = MessageDigest.getInstance("SHA");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }
        byte[] digest = md.digest(inStr.getBytes("UTF-8"));
        StringBuffer hexstr = new StringBuffer();
        String shaHex = "";
        for (int i = 0; i < digest.length; i++) {
            // Masking with 0xFF keeps negative bytes from sign-extending, so byte -1 becomes "ff",
            // not "ffffffff".
            shaHex = Integer.toHexString(digest[i] & 0xFF);
            if (shaHex.length() < 2) {
                // Pads values below 16, so 0x0A becomes "0a"; this keeps the result at exactly 40
                // characters.
                hexstr.append(0);
            }
            hexstr.append(shaHex);
        }
        return hexstr.toString();

    }

    /**
     * Joins the strings with no separator. A null element is appended as the text "null".
     */
    public static String joinStrings(String[] strings) {
        StringBuffer joinedStrings = new StringBuffer();
        for (int i = 0; i < strings.length; i++) {
            joinedStrings.append(strings[i]);
        }
        return joinedStrings.toString();
    }

    /**
     * 将第4至7位字符替换为*
     */
    public static String maskMiddle(String number) {
        // Null, empty or input of 6 characters or fewer comes back unchanged.
        if (!TextUtils.isEmpty(number) && number.length() > 6) {
            StringBuilder numberBuilder = new StringBuilder();
            char cur;
            for (int i = 0; i < number.length(); i++) {
                cur = number.charAt(i);
                // Masks indices 3 to 6. For example, "12345678" becomes "123****8", and "1234567"
                // becomes "123****".
                if (i >= 3 && i <= 6) {
                    cur = '*';
                }
                numberBuilder.append(cur);
            }
            number=numberBuilder.toString();
        }
        return  number;
    }

    /**
     * @param s ：要处理的字符串
     * @return 将字符串中的所有字符按升序排序
     */
    public static String sortChars(String s) {
        int n = s.length();
        char[] chars = new char[n];
        StringBuilder sorted = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            chars[i] = s.charAt(i);
        }
        // Sorts by char value, so spaces and control characters come first; the trim below then
        // drops them, and "b a" becomes "ab".
        Arrays.sort(chars);
        for (int i = 0; i < n; i++) {
            sorted.append(chars[i]);
        }
        return sorted.toString().trim();
    }

    /**
     * @param date:        Long类型的要格式化的毫秒点；
     * @param dateFormaet:要格式化的日期格式；
     * @return 返回指定日期格式的字符串。
     */
    public static String formatTime(long date, String dateFormaet) {
        // A null or empty pattern falls back to a full date-time format.
        if (TextUtils.isEmpty(dateFormaet)) {
            dateFormaet = "yyyy-MM-dd HH:mm:ss";
        }
        String currentTime = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    dateFormaet, Locale.CHINA);
            currentTime = dateFormat.format(date);
        } catch (Throwable e) {
            // An invalid pattern throws IllegalArgumentException, which is caught here, so the
            // method returns an empty string.
            e.printStackTrace();
        }
        return currentTime;
    }

    /**
     * 查询手机内已安装的应用
     *
     * @return 判断要查询的软件是否安装
     */
    public static boolean isPackageInstalled(Context context,
                                             String packageName) {
        // Collects the names of all installed packages and returns true only for an exact,
        // case-sensitive match.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        List<String> packages = new ArrayList<String>();
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                packages.add(installedPackages.get(i).packageName);
            }
        }
        return packages.contains(packageName);
    }

    //设备
    public static HashMap<String, String> addDeviceInfo(HashMap<String, String> params, Activity activity) {
        /** 设备制造商 */
        if (null != DeviceInfo.getDeviceBrand() && !DeviceInfo.getDeviceBrand().equals("")) {
            // Writes into the caller's map under the keys DeviceBrand, SystemModel and
            // SystemVersion. The brand is added only when it is non-null and non-empty.
            params.put("DeviceBrand", DeviceInfo.getDeviceBrand() + "");

        }
        /** 手机型号 */
        if (null != DeviceInfo.getSystemModel()) {
            params.put("SystemModel", DeviceInfo.getSystemModel());
        }
        /** Android系统版本号 */
        if (null != DeviceInfo.getSystemModel()) {
            params.put("SystemVersion", DeviceInfo.getSystemVersion() + "");
        }

        // Returns the same map it was given, now modified.
        return params;
    }

    public static boolean isWeChatInstalled(Context context) {
        // 获取IWXAPI对象
        IWXAPI api = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER");
        // Asks the WeChat SDK first.
        if (api.isWXAppInstalled()) {
            return true;
        } else {//没有安装的时候再循环查找一次，如果存在包名“com.tencent.mm”则表示已经安装了
            // Falls back to scanning installed packages for the WeChat package name, ignoring
            // case.
            PackageManager manager = context.getPackageManager();
            List<PackageInfo> pkgList = manager.getInstalledPackages(0);
            if (null != pkgList) {
                for (int i = 0; i < pkgList.size(); i++) {
                    PackageInfo info = pkgList.get(i);
                    if (info.packageName.equalsIgnoreCase("com.tencent.mm"))
                        return true;
                }
            }
        }
        return false;
    }

}
