/*
 * Turns numeric map-service error codes into toast messages, and builds framed text blocks for
 * logging. showErrorCodeToast gets the message for a known code by throwing an AMapException that
 * carries its Chinese text and catching it in the same method, so every known code ends in the
 * catch block's toast. Unknown codes get a generic toast that includes the number. logErrorBlock
 * and logBoxedLine share the divider built once when the class loads, and both pass every line to
 * log, whose body is empty, so nothing they build is written anywhere.
 */
package app.error;

import android.content.Context;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;

public class ErrorHelper {
    /**
     * Drawn at both ends of each boxed line by logBoxedLine.
     */
    public static final String pipeSeparator = "|";
    public static final String equalsSeparator = "=";

    /**
     * Total width of the divider and of every boxed line, counting both pipe characters.
     */
    public static final int lineWidth = 80;
    /**
     * Not final because it is assigned in the static block below rather than at its declaration.
     */
    public static String divider;
    public static final String errorTag = "AMAP_ERROR";

    static {
        // Runs once at class load and repeats the equals sign lineWidth times, giving 80
        // characters.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < lineWidth; i++) {
            builder.append(equalsSeparator);
        }
        divider = builder.toString();
    }

    /**
     * Uses the application context rather than the caller's context, so the toast is not bound to
     * the component that asked for it.
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context.getApplicationContext(),
                message, Toast.LENGTH_LONG).show();
    }

    /**
     * Each known case throws instead of showing a toast directly, so the one catch block below
     * turns the exception message into the toast text; for example, code 1002 throws with its
     * key-error text and the catch shows exactly that text.
     */
    public static void showErrorCodeToast(Context context, int code) {
        try {
            switch (code) {
                case 1001:
                    throw new AMapException("用户签名未通过");
                case 1002:
                    throw new AMapException("用户key不正确或过期");
                case 1003:
                    throw new AMapException("请求服务不存在");
                case 1004:
                    throw new AMapException("访问已超出日访问量");
                case 1005:
                    throw new AMapException("用户访问过于频繁");
                case 1006:
                    throw new AMapException("用户IP无效");
                case 1007:
                    throw new AMapException("用户域名无效");
                case 1008:
                    throw new AMapException("用户MD5安全码未通过");
                case 1009:
                    throw new AMapException("请求key与绑定平台不符");
                case 1010:
                    throw new AMapException("IP访问超限");
                case 1011:
                    throw new AMapException("服务不支持https请求");
                case 1012:
                    throw new AMapException("权限不足，服务请求被拒绝");
                case 1013:
                    throw new AMapException("开发者删除了key，key被删除后无法正常使用");
                case 2000:
                    throw new AMapException("tableID格式不正确不存在");
                case 2001:
                    throw new AMapException("ID不存在");
                case 2002:
                    throw new AMapException("服务器维护中");
                case 2003:
                    throw new AMapException("key对应的tableID不存在");
                case 2100:
                    throw new AMapException("找不到对应的userid信息,请检查您提供的userid是否存在");
                case 2101:
                    throw new AMapException("App key未开通“附近”功能,请注册附近KEY");
                case 2200:
                    throw new AMapException("已开启自动上传");
                case 2201:
                    throw new AMapException("USERID非法");
                case 2202:
                    throw new AMapException("NearbyInfo对象为空");
                case 2203:
                    throw new AMapException("两次单次上传的间隔低于7秒");
                case 2204:
                    throw new AMapException("Point为空，或与前次上传的相同");
                // 服务错误码4位
                case 1100:
                    throw new AMapException("请求服务响应错误");
                case 1101:
                    throw new AMapException("引擎返回数据异常");
                case 1102:
                    throw new AMapException("服务端请求链接超时");
                case 1103:
                    throw new AMapException("读取服务结果超时");
                // 前端错误码4位
                case 1200:
                    throw new AMapException("请求参数非法");
                case 1201:
                    throw new AMapException("缺少必填参数");
                case 1202:
                    throw new AMapException("请求协议非法");
                case 1203:
                    throw new AMapException("其他未知错误");
                case 1800:
                    throw new AMapException("没有对应的错误");
                case 1801:
                    throw new AMapException("协议解析错误 - ProtocolException");
                case 1802:
                    throw new AMapException("socket 连接超时 - SocketTimeoutException");
                case 1803:
                    throw new AMapException("url异常 - MalformedURLException");
                case 1804:
                    throw new AMapException("未知主机 - UnKnowHostException");
                case 1806:
                    throw new AMapException("http或socket连接失败 - ConnectionException");
                case 1900:
                    throw new AMapException("未知错误");
                case 1901:
                    throw new AMapException("无效的参数 - IllegalArgumentException");
                case 1902:
                    throw new AMapException("IO 操作异常 - IOException");
                case 1903:
                    throw new AMapException("空指针异常 - NullPointException");
                // 路线规划算路类错误码
                case 3000:
                    throw new AMapException("规划点（包括起点、终点、途经点）不在中国陆地范围内");
                case 3001:
                    throw new AMapException("规划点（起点、终点、途经点）附近搜不到路");
                case 3002:
                    throw new AMapException("路线计算失败，通常是由于道路连通关系导致");
                case 3003:
                    throw new AMapException("起点终点距离过长");
                case 4000:
                    throw new AMapException("短串分享认证失败");
                case 4001:
                    throw new AMapException("短串请求失败");
                default:
                    // Only reached for codes with no case, and it uses the passed context
                    // directly. For example, code 9999 shows the fixed prefix followed by 9999.
                    Toast.makeText(context, "查询失败：" + code, Toast.LENGTH_LONG).show();
                    break;
            }
        } catch (Exception e) {
            // Every known code ends here, and e.getMessage() is the exact text given to the
            // AMapException in its case.
            Toast.makeText(context.getApplicationContext(), e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same as showToast, but Toast resolves the text from the string resource id.
     */
    public static void showToastResId(Context context, int resId) {
        Toast.makeText(context.getApplicationContext(),
                resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Prints a banner: a titled header framed by dividers, then the description, the code and
     * fixed reference lines, and a closing divider, all routed through log.
     */
    public static void logErrorBlock(String des, int code) {
        log(divider);
        log("                                   错误信息                                     ");
        log(divider);
        log(des);
        log("错误码: " + code);
        log("                                                                               ");
        log("如果需要更多信息，请根据错误码到以下地址进行查询");
        log("  http://lbs.amap.com/api/android-sdk/guide/map-tools/error-code/");
        log("如若仍无法解决问题，请将全部log信息提交到工单系统，多谢合作");
        log(divider);
    }

    /**
     * Every other logging helper in the class writes through this method, so an empty body
     * silences all of them.
     */
    public static void log(String info) {
        // 日志输出已关闭
    }

    /**
     * Frames detail between two pipes so the line is exactly lineWidth characters long; a null
     * detail throws at the length() call.
     */
    public static void logBoxedLine(String detail) {
        // Short text is padded. For example, a 10-character detail gets 68 spaces, because 1 + 10
        // + 68 + 1 = 80.
        if (detail.length() < lineWidth - 2) {
            StringBuilder builder = new StringBuilder();

            builder.append(pipeSeparator).append(detail);
            for (int i = 0; i < lineWidth - 2 - detail.length(); i++) {
                builder.append(" ");
            }
            builder.append(pipeSeparator);
            log(builder.toString());
        } else {
            // Details of 78 characters or more are cut to their first 78, so the framed line stays
            // at 80.
            log(pipeSeparator + detail.substring(0, lineWidth - 2) + pipeSeparator);
        }
    }
}
