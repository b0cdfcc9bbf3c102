// Stand-in for the image preview's builder: opens the given preview activity with the images, start index, tap-to-close flag and indicator type as Intent extras.
package c.i;

import android.app.Activity;
import android.content.Intent;

import com.previewlibrary.enitity.ThumbViewInfo;

import java.util.ArrayList;

public class b_2 {
    public enum a_2 { Number }

    private final Activity activity;
    private final Intent intent = new Intent();

    private b_2(Activity activity) {
        this.activity = activity;
    }

    public static b_2 a(Activity activity) {
        return new b_2(activity);
    }

    public b_2 a(Class<?> activityClass) {
        intent.setClass(activity, activityClass);
        return this;
    }

    public b_2 a(ArrayList<ThumbViewInfo> images) {
        intent.putExtra("imagePaths", images);
        return this;
    }

    public b_2 a(int position) {
        intent.putExtra("position", position);
        return this;
    }

    public b_2 a(boolean singleFling) {
        intent.putExtra("isSingleFling", singleFling);
        return this;
    }

    public b_2 a(a_2 type) {
        intent.putExtra("type", type);
        return this;
    }

    public void a() {
        activity.startActivity(intent);
    }
}
