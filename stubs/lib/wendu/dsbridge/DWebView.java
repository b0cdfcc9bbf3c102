// Stand-in for DSBridge's DWebView: a WebView that keeps JavaScript objects by namespace and passes a page's calls to their @JavascriptInterface methods.
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> objects = new HashMap<>();

    /**
     * Unlike DSBridge, which enables JavaScript and installs its page bridge when constructed,
     * this constructor adds nothing, so pages cannot reach the registered objects.
     */
    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    public Object callHandlerFromPage(String name, Object arg, CompletionHandler handler) throws Exception {
        int dot = name.lastIndexOf('.');
        Object target = objects.get(dot < 0 ? "" : name.substring(0, dot));
        if (target == null) {
            throw new NoSuchMethodException(name);
        }
        Method method = handler == null
                ? target.getClass().getMethod(name.substring(dot + 1), Object.class)
                : target.getClass().getMethod(name.substring(dot + 1), Object.class, CompletionHandler.class);
        if (!method.isAnnotationPresent(JavascriptInterface.class)) {
            throw new NoSuchMethodException(name);
        }
        return handler == null ? method.invoke(target, arg) : method.invoke(target, arg, handler);
    }
}
