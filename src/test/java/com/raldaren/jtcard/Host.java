package com.raldaren.jtcard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import app.util.AppHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.entity.UserInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** The host's part under Robolectric: the stand-in server, the main looper, and what the screen shows. */
public final class Host {
    private Host() {
    }

    /** Starts the stand-in server once per run and points the app's server settings at it. */
    public static void startServer() {
        StubServer.start();
    }

    private static int users;

    /** Posts a form to the stand-in card server as the app does and answers its JSON. */
    public static JSONObject post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppHelper.serverUrl + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs the phone in at the stand-in server as the app's login does and answers the token it issues. */
    public static String login(String phone, String password) {
        return post("mobileintf/dologin.do", "PHONENUMB=" + phone + "&PASSWORD=" + password).getString("token");
    }

    /** Logs the phone in and keeps token and user in BaseApplication, as the app's login does. */
    public static BaseApplication signIn(String phone, String password) {
        JSONObject r = post("mobileintf/dologin.do", "PHONENUMB=" + phone + "&PASSWORD=" + password);
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setToken(r.getString("token"));
        app.setUserinfo(JSON.parseObject(r.getString("userinfo"), UserInfo.class));
        return app;
    }

    /** Registers a new phone at the stand-in server (with the SMS code it sends) and answers the phone. */
    public static String freshUser(String password) {
        String phone = String.format("1375%07d", (System.currentTimeMillis() * 10 + ++users) % 10000000);
        post("mobileintf/getCode.do", "PHONENUMB=" + phone);
        post("mobileintf/registUser.do", "PHONENUMB=" + phone + "&PASSWORD=" + password + "&CODE=" + StubServer.lastCode(phone));
        return phone;
    }

    /** Runs the main looper (and the clock) until the condition holds, while background threads answer. */
    public static boolean settle(BooleanSupplier until, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (until.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Runs the main looper for the given simulated time, letting background answers arrive. */
    public static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        settle(() -> System.currentTimeMillis() > end, ms + 1000);
    }

    /** Every window's root view that is shown: the activity's, then popups and dialogs. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        List<View> views = new ArrayList<>((List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews"));
        views.removeIf(v -> !v.isShown());
        return views;
    }

    /** The view with this id in the topmost window that holds one (a popup or dialog before the activity). */
    public static View find(int id) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null) return v;
        }
        return null;
    }

    /** Prints class, #id and "text" of each visible view of every window. */
    public static void dump(PrintStream out) {
        for (View root : windows()) dump(out, root, "");
    }

    private static void dump(PrintStream out, View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(out, g.getChildAt(i), indent + "  ");
        }
    }

    /** Draws the activity's window with its popups and dialogs over it into target/screenshots/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : windows()) {
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            }
            int x = 0, y = 0;
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                x = (lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? (dm.widthPixels - root.getWidth()) / 2 : lp.x;
                y = (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL ? (dm.heightPixels - root.getHeight()) / 2 : lp.y;
                if (root != activity.getWindow().getDecorView() && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawARGB((int) (lp.dimAmount * 255), 0, 0, 0);
                }
            }
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/screenshots", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
