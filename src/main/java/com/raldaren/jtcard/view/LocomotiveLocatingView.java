/*
 * Draws stations as a snake of twelve-station blocks at fixed pixel positions and marks the
 * stations where located vehicles stand. onDraw walks stationData in order with a running count.
 * Each 300 px tall block holds one station on the left, five along the top row, one at the
 * right-hand drop and five back along the bottom row. For each station it scans locomotiveLocating
 * for entries whose station_id matches the station's id and draws a vehicle dot and name over it.
 * Drawing stops as soon as count reaches the number of stations.
 */
package com.raldaren.jtcard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * 锁车定位路线
 */
public class LocomotiveLocatingView extends View {
    //站点数据
    public List<HashMap<String, Object>> stationData = new ArrayList<>();
    //锁车定位数据
    public List<HashMap<String, Object>> locomotiveLocating = new ArrayList<>();

    /**
     * The paints are public and set up once in the constructor; changing one affects every later
     * draw.
     */
    public Paint linePaint;
    public Paint dotPaint;
    public Paint namePaint;
    public Paint carPaint;
    public Paint carNamePaint;

    /**
     * Chains to the two-argument constructor, so the paints are created on either path.
     */
    public LocomotiveLocatingView(Context context) {
        this(context, null);
    }

    public LocomotiveLocatingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#0BA194"));
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(10);
        dotPaint = new Paint();
        dotPaint.setColor(Color.parseColor("#deb23b"));
        dotPaint.setStrokeJoin(Paint.Join.ROUND);
        dotPaint.setStrokeCap(Paint.Cap.ROUND);
        dotPaint.setStrokeWidth(10);
        namePaint = new Paint();
        namePaint.setColor(Color.parseColor("#BA800B"));
        namePaint.setStrokeWidth(10);
        namePaint.setTextSize(26);
        carPaint = new Paint();
        carPaint.setColor(Color.parseColor("#BA4114"));
        carPaint.setStrokeJoin(Paint.Join.ROUND);
        carPaint.setStrokeCap(Paint.Cap.ROUND);
        carPaint.setStrokeWidth(12);
        carNamePaint = new Paint();
        carNamePaint.setColor(Color.parseColor("#BA4114"));
        carNamePaint.setStrokeWidth(10);
        carNamePaint.setTextSize(26);
    }

    /**
     * java.util.Objects, used for the null checks below, is available from API 19, which this
     * annotation records.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onDraw(Canvas canvas) {
        //设置背景颜色
        canvas.drawColor(Color.parseColor("#ffffff"));
        int stationSize = stationData.size();
        int count = 0;
        // The loop allows stationSize / 12 + 1 blocks, one more than the number of full blocks,
        // and the count checks end the extra pass. Example: 13 stations give 2 passes, and the
        // second draws only station 12. With no stations the first check breaks at once.
        for (int i = 0; i < stationSize / 12 + 1; i++) {
            if (stationSize == count) {
                break;
            }
            //从第二部分开始画连接线
            if (i > 0) {
                // This vertical line joins the previous block's last station at (100, i*300) to
                // this block's first station at (100, i*300+150), stopping 20 px short of each end
                // to clear the 15 px dots.
                canvas.drawLine(100, i * 300 + 20, 100, i * 300 + 150 - 20, linePaint);
            }
            //画第一部分
            canvas.drawCircle(100, i * 300 + 150, 15, dotPaint);
            if (locomotiveLocating.size() > 0) {
                int num = 0;
                for (int k = 0; k < locomotiveLocating.size(); k++) {
                    // Ids are compared as strings, so values with the same text match whatever
                    // their type. Objects.requireNonNull throws NullPointerException if an entry
                    // lacks the key.
                    if (Objects.requireNonNull(locomotiveLocating.get(k).get("station_id")).toString().equals(Objects.requireNonNull(stationData.get(count).get("id")).toString())) {
                        canvas.drawCircle(100, i * 300 + 150, 15, carPaint);
                        Path carNamePath = new Path();
                        // num moves each further vehicle at the same station 20 px lower so the
                        // names do not overlap.
                        carNamePath.moveTo(50, i * 300 + 180 + 20 * num);
                        carNamePath.lineTo(200, i * 300 + 180 + 20 * num);
                        canvas.drawTextOnPath(Objects.requireNonNull(locomotiveLocating.get(k).get("name")).toString(), carNamePath, 20, 10, carNamePaint);
                        num++;
                    }
                }
            }
            Path path = new Path();
            // The name follows a path rising to the right, from 100 px left and 20 px above the
            // dot to 87 px right and 80 px above it, starting 50 px along the path.
            path.moveTo(0, i * 300 + 130);
            path.lineTo(187, i * 300 + 70);
            canvas.drawTextOnPath(Objects.requireNonNull(stationData.get(count).get("name")).toString(), path, 50, 10, namePaint);
            count++;
            if (stationSize == count) {
                break;
            }
            //画第二部分
            for (int j = 1; j < 6; j++) {
                // Top-row stations sit at x 200 to 600 in 100 px steps.
                canvas.drawCircle((j * 100) + 100, i * 300 + 150, 15, dotPaint);
                if (locomotiveLocating.size() > 0) {
                    int num = 0;
                    for (int k = 0; k < locomotiveLocating.size(); k++) {
                        if (Objects.requireNonNull(locomotiveLocating.get(k).get("station_id")).toString().equals(Objects.requireNonNull(stationData.get(count).get("id")).toString())) {
                            canvas.drawCircle((j * 100) + 100, i * 300 + 150, 15, carPaint);
                            Path carNamePath = new Path();
                            carNamePath.moveTo((j * 100) + 50, i * 300 + 180 + 20 * num);
                            carNamePath.lineTo((j * 100) + 200, i * 300 + 180 + 20 * num);
                            canvas.drawTextOnPath(Objects.requireNonNull(locomotiveLocating.get(k).get("name")).toString(), carNamePath, 20, 10, carNamePaint);
                            num++;
                        }
                    }
                }
                Path stationNamePath = new Path();
                stationNamePath.moveTo((j * 100), i * 300 + 130);
                stationNamePath.lineTo((j * 100) + 187, i * 300 + 70);
                canvas.drawTextOnPath(Objects.requireNonNull(stationData.get(count).get("name")).toString(), stationNamePath, 50, 10, namePaint);
                // This segment joins the previous station to this one; for example j = 1 spans x
                // 120 to 180, between the dots at 100 and 200.
                canvas.drawLine(j * 100 + 20, i * 300 + 150, (j + 1) * 100 - 20, i * 300 + 150, linePaint);
                count++;
                if (stationSize == count) {
                    // Uses return, not break, because nothing is left to draw once the last
                    // station is done.
                    return;
                }
            }
            //画第三部分
            canvas.drawCircle(600, i * 300 + 300, 15, dotPaint);
            if (locomotiveLocating.size() > 0) {
                int num = 0;
                for (int k = 0; k < locomotiveLocating.size(); k++) {
                    if (Objects.requireNonNull(locomotiveLocating.get(k).get("station_id")).toString().equals(Objects.requireNonNull(stationData.get(count).get("id")).toString())) {
                        canvas.drawCircle(600, i * 300 + 300, 15, carPaint);
                        Path carNamePath = new Path();
                        carNamePath.moveTo(550, i * 300 + 330 + 20 * num);
                        carNamePath.lineTo(650, i * 300 + 330 + 20 * num);
                        canvas.drawTextOnPath(Objects.requireNonNull(locomotiveLocating.get(k).get("name")).toString(), carNamePath, 20, 10, carNamePaint);
                        num++;
                    }
                }
            }
            Path stationNamePath = new Path();
            stationNamePath.moveTo(500, i * 300 + 280);
            stationNamePath.lineTo(687, i * 300 + 220);
            canvas.drawTextOnPath(Objects.requireNonNull(stationData.get(count).get("name")).toString(), stationNamePath, 50, 10, namePaint);
            canvas.drawLine(600, i * 300 + 150 + 20, 600, (i + 1) * 300 - 20, linePaint);
            count++;
            if (stationSize == count) {
                return;
            }
            //画第四部分
            for (int j = 1; j < 6; j++) {
                // The bottom row runs right to left from x 500 down to 100, ending below the
                // block's first station, where the next block's connector starts.
                canvas.drawCircle(600 - (j * 100), i * 300 + 300, 15, dotPaint);
                if (locomotiveLocating.size() > 0) {
                    int num = 0;
                    for (int k = 0; k < locomotiveLocating.size(); k++) {
                        if (Objects.requireNonNull(locomotiveLocating.get(k).get("station_id")).toString().equals(Objects.requireNonNull(stationData.get(count).get("id")).toString())) {
                            canvas.drawCircle(600 - (j * 100), i * 300 + 300, 15, carPaint);
                            Path carNamePath = new Path();
                            carNamePath.moveTo(550 - (j * 100), i * 300 + 330 + 20 * num);
                            carNamePath.lineTo(650 - (j * 100), i * 300 + 330 + 20 * num);
                            canvas.drawTextOnPath(Objects.requireNonNull(locomotiveLocating.get(k).get("name")).toString(), carNamePath, 20, 10, carNamePaint);
                            num++;
                        }
                    }
                }
                path = new Path();
                path.moveTo(500 - (j * 100), i * 300 + 280);
                path.lineTo(687 - (j * 100), i * 300 + 220);
                canvas.drawTextOnPath(Objects.requireNonNull(stationData.get(count).get("name")).toString(), path, 50, 10, namePaint);
                // For j = 1 the segment spans x 580 to 520, joining the drop station at 600 to the
                // one at 500.
                canvas.drawLine(600 - (j - 1) * 100 - 20, i * 300 + 300, 600 - j * 100 + 20, i * 300 + 300, linePaint);
                count++;
                if (stationSize == count) {
                    return;
                }
            }
        }
    }

    /**
     * The setters only replace list references; the view redraws only when invalidated.
     */
    public void setStationData(List<HashMap<String, Object>> stationData) {
        this.stationData = stationData;
    }

    public void setLocomotiveLocating(List<HashMap<String, Object>> locomotiveLocating) {
        this.locomotiveLocating = locomotiveLocating;
    }
}
