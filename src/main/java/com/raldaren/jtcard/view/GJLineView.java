/*
 * Draws a bus route as a snake-shaped diagram with five stations per row, then places bus icons
 * between stations. onDraw runs drawRoute first. drawRoute works out each station's screen point
 * from its index, stores it in the station through setZb_x/setZb_y, and draws the line, the
 * markers and the tilted names. drawBuses then reads those stored points, so it must run after
 * drawRoute in the same pass. setStations and setCars only swap references, so the caller must
 * invalidate the view before a change appears.
 */
package com.raldaren.jtcard.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.raldaren.jtcard.R;
import com.raldaren.jtcard.entity.CarInfo;
import com.raldaren.jtcard.entity.NewStation;

import java.util.ArrayList;
import java.util.HashMap;

public class GJLineView extends View {

    public ArrayList<NewStation> stations = new ArrayList<>();
    public Context context;
    public Activity activity;
    /**
     * Only the values are read; a bus belongs to a station when its zdid equals that station's
     * station order.
     */
    public HashMap<String, CarInfo> cars;

    public GJLineView(Context context, Activity activity) {
        super(context);
        this.context = context;
        this.activity = activity;
    }

    /**
     * This constructor and the three-argument one leave the context and activity fields null.
     */
    public GJLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GJLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 绘制车辆
     *
     * @param canvas
     */
    private void drawBuses(Canvas canvas) {
        // These values are computed the same way as in drawRoute; only spacingX and gjline_height
        // are used here, to scale a bus's offset along a segment.
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        int width = outMetrics.widthPixels;
        int margin = getResources().getDimensionPixelSize(R.dimen.gjline_margin);
        int gjline_height = getResources().getDimensionPixelOffset(R.dimen.gjline_height);
        int gjline_lheight = getResources().getDimensionPixelOffset(R.dimen.gjline_lheight);
        int spacingX = (width - margin * 2) / 4;
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(gjline_lheight);
        linePaint.setColor(Color.parseColor("#add8e6"));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < stations.size(); i++) {
            NewStation bean = stations.get(i);
            CarInfo car = null;
            if (cars != null) {
                // HashMap iteration order is unspecified, so if several buses share one zdid, only
                // the first one reached is drawn at that station.
                for (String key : cars.keySet()) {
                    CarInfo item = cars.get(key);
                    if (item.getZdid() == bean.getStationOrder()) {
                        car = item;
                        break;
                    }
                }
            }
            // The last station has no segment after it, so a bus matched to it is not drawn.
            if (i != stations.size() - 1) {
                NewStation nextBean = stations.get(i + 1);
                LatLng start = new LatLng(bean.getLat(), bean.getLon());
                LatLng end = new LatLng(nextBean.getLat(), nextBean.getLon());
                if (car != null) {
                    //两站之间总距离
                    float distance = AMapUtils.calculateLineDistance(start, end);
                    //车到当前站点的距离
                    float carDistance = AMapUtils.calculateLineDistance(start, new LatLng(car.getLatitude(), car.getLongitude()));

                    float x1 = 0, y = 0;
                    // If the bus is as far as or farther than the next station, both offsets stay
                    // 0 and the icon sits at the current station. Example: a 500 m segment, a bus
                    // 125 m out and spacingX 250 px give x1 = 250 / 500 × 125 = 62.5 px.
                    if (carDistance < distance) {
                        //x轴间距占比
                        x1 = (float) spacingX / distance * carDistance;
                        //y轴间距占比
                        y = (float) gjline_height / distance * carDistance;
                    }
                    // Even rows run left to right and odd rows right to left. Index 4 of each row
                    // is the segment that drops to the next row, so that icon moves by y instead
                    // of x.
                    if ((i / 5) % 2 == 0) {
                        if (i % 5 == 4) {
                            Bitmap temp = BitmapFactory.decodeResource(getResources(), R.mipmap.bus_icon1);
                            int height = temp.getHeight();
                            // Subtracting the bitmap height puts the icon's bottom edge on the
                            // route point, with its left edge at the x coordinate.
                            canvas.drawBitmap(temp, bean.getZb_x(), bean.getZb_y() + y - height, linePaint);
                        } else {
                            Bitmap temp = BitmapFactory.decodeResource(getResources(), R.mipmap.bus_icon);
                            int height = temp.getHeight();
                            canvas.drawBitmap(temp, bean.getZb_x() + x1, bean.getZb_y() - height, linePaint);
                        }
                    } else {
                        if (i % 5 == 4) {
                            Bitmap temp = BitmapFactory.decodeResource(getResources(), R.mipmap.bus_icon1);
                            int height = temp.getHeight();
                            canvas.drawBitmap(temp, bean.getZb_x(), bean.getZb_y() + y - height, linePaint);
                        } else {
                            Bitmap temp = BitmapFactory.decodeResource(getResources(), R.mipmap.bus_icon2);
                            int height = temp.getHeight();
                            canvas.drawBitmap(temp, bean.getZb_x() - x1, bean.getZb_y() - height, linePaint);
                        }
                    }
                }
            }
        }
    }

    /**
     * 绘制路线
     *
     * @param canvas
     */
    private void drawRoute(Canvas canvas) {
        // Positions come from the display width, not from this view's measured width.
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        //获取屏幕宽度
        int width = outMetrics.widthPixels;
        //获取屏幕左右边距
        int margin = getResources().getDimensionPixelSize(R.dimen.gjline_margin);
        //间距高度
        int gjline_height = getResources().getDimensionPixelOffset(R.dimen.gjline_height);
        //线条高度
        int gjline_lheight = getResources().getDimensionPixelOffset(R.dimen.gjline_lheight);
        //x轴间距
        int spacingX = (width - margin * 2) / 4;
        //计算坐标
        if (stations != null) {
            for (int i = 0; i < stations.size(); i++) {
                NewStation bean = stations.get(i);
                // Row is i / 5 and column is i % 5. Example: width 1080 and margin 40 give
                // spacingX 250, so station 4 is at x 1040 in row 0, station 5 at x 1040 in row 1,
                // and station 9 at x 40. The last station of a row and the first of the next share
                // x, so the segment joining them is vertical.
                int line = i / 5;
                if (line % 2 == 0) {
                    bean.setZb_x(margin + (i % 5 * spacingX));
                    bean.setZb_y(margin + line * gjline_height);
                } else {
                    bean.setZb_x(width - margin - (i % 5 * spacingX));
                    bean.setZb_y(margin + line * gjline_height);
                }
            }
        }
        //初始化画笔，画线
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(gjline_lheight);
        linePaint.setColor(Color.parseColor("#add8e6"));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        //圆型画笔
        Paint circularPaint = new Paint();
        circularPaint.setAntiAlias(true);
        // The ring stroke is 20 px wider than the route line, and STROKE style draws only the
        // outline of each middle station's 10 px circle.
        circularPaint.setStrokeWidth(gjline_lheight + 20);
        circularPaint.setStyle(Paint.Style.STROKE);
        circularPaint.setColor(Color.parseColor("#66000000"));
        //文字
        Paint textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setStrokeWidth(0);
        //字体大小
        textPaint.setTextSize(30);
        //字体风格
        textPaint.setTypeface(Typeface.DEFAULT);
        // drawLine uses the coordinates assigned in the loop above, so that loop must come first.
        for (int i = 0; i < stations.size(); i++) {
            NewStation bean = stations.get(i);
            if (i != stations.size() - 1) {
                NewStation nextBean = stations.get(i + 1);
                canvas.drawLine(bean.getZb_x(), bean.getZb_y(), nextBean.getZb_x(), nextBean.getZb_y(), linePaint);
            }
            // The first station gets the start icon and the last gets the end icon, both centred
            // on the point; with a single station only the start icon is drawn.
            if (i == 0) {
                Bitmap temp = BitmapFactory.decodeResource(getResources(), R.mipmap.start_icon);
                int startIconWidth = temp.getWidth();
                int height = temp.getHeight();
                canvas.drawBitmap(temp, bean.getZb_x() - startIconWidth / 2, bean.getZb_y() - height / 2, linePaint);
            } else if (i == stations.size() - 1) {
                Bitmap temp = BitmapFactory.decodeResource(getResources(), R.mipmap.end_icon);
                int endIconWidth = temp.getWidth();
                int height = temp.getHeight();
                canvas.drawBitmap(temp, bean.getZb_x() - endIconWidth / 2, bean.getZb_y() - height / 2, linePaint);
            } else {
                canvas.drawCircle(bean.getZb_x(), bean.getZb_y(), 10, circularPaint);
            }
            // save/restore undoes each name's rotation and translation so they do not build up
            // across stations.
            canvas.save();
            canvas.rotate(-30, bean.getZb_x() + 20, bean.getZb_y() + 20);
            TextPaint mTextPaint = new TextPaint();
            mTextPaint.setARGB(0xff, 0, 0, 0);
            mTextPaint.setTextSize(30);
            // Names wrap at a width equal to the margin, so a long name breaks into several lines.
            final int textWidth = margin;
            StaticLayout sl = new StaticLayout(bean.getStationName(), mTextPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            // The translation comes after the rotation, so the (40, -60) offset is measured in the
            // rotated frame.
            canvas.translate(bean.getZb_x() + 40, bean.getZb_y() - 60);
            sl.draw(canvas);

            canvas.restore();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawRoute sets the coordinates that drawBuses reads, and drawing buses second keeps
        // their icons above the line.
        drawRoute(canvas);
        drawBuses(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // When the height is unspecified, as inside a scrolling parent, the height becomes three
        // times the width (1080 wide gives 3240); other modes keep the size from super.onMeasure.
        if (modeHeight == MeasureSpec.UNSPECIFIED) {
            setMeasuredDimension(width, width * 3);
        }
    }

    public void setStations(ArrayList<NewStation> data) {
        this.stations = data;
    }

    public void setCars(HashMap<String, CarInfo> cars) {
        this.cars = cars;
    }
}
