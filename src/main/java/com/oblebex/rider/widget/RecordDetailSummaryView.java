/*
 * Draws stacked filled line charts for one ride record, one row per metric code (1 power, 2 heart
 * rate, 3 cdc, 4 speed, 5 altitude), all sharing one horizontal axis and a touch cursor. setData
 * chooses the rows from a RecordSummary, sets the view height and builds row gradients.
 * onSizeChanged fixes the horizontal geometry. draw rebuilds every row from entries on each frame
 * and passes the sample under the cursor to dragListener. Touch handling tells a tap, which moves
 * the cursor, from a 300 ms long press, which starts dragging; setData must have supplied record
 * and metricTypes before draw can plot entries.
 */
package com.oblebex.rider.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Consumer;

import com.oblebex.rider.R;
import com.oblebex.rider.entity.Record;
import com.oblebex.rider.model.GlobalValue;
import com.oblebex.rider.utils.EventReportHelper;
import com.oblebex.rider.utils.LogHelper;
import com.oblebex.rider.utils.ScreenUtil;
import com.oblebex.rider.utils.UnitUtil;
import com.oblebex.rider.utils.VibrationHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RecordDetailSummaryView extends View {
    public final float chartRatio = 0.65f;

    // 各指标的取值范围
    // 功率：minPower, maxPower
    // 心率：minHeartRate, maxHeartRate
    // 踏频：minCdc, maxCdc
    // 速度：minSpeed, maxSpeed
    // 海拔：minAltitude, maxAltitude
    public List<Integer> metricTypes = new ArrayList<>();
    /**
     * draw overwrites each min/max pair from record for every visible metric on each pass, so
     * values assigned from outside do not last; the speed and altitude pairs are stored after
     * UnitUtil conversion, in display units.
     */
    public float minPower;
    public float maxPower;
    public float minHeartRate;
    public float maxHeartRate;
    public float minCdc;
    public float maxCdc;
    public float minSpeed;
    public float maxSpeed;
    public float minAltitude;
    public float maxAltitude;

    /**
     * setData sets count from summary.getValidCount(); visibleCount copies it and bounds the grid
     * and row loops in draw.
     */
    public int count = 0;
    public int visibleCount = 0;
    /**
     * Recomputed in draw as the height above the bottom distance labels; it reads 0 until the
     * first draw.
     */
    public float contentHeight;

    /**
     * Plotted left to right at equal spacing by list position; setData replaces the reference
     * rather than copying the list.
     */
    public ArrayList<ChartSampleEntry> entries = new ArrayList<>();

    /**
     * Supplies the per-metric max/min values and the exercise time label read by draw.
     */
    public Record record;
    public float totalDistance;

    //长按检测：Handler.postDelayed
    public boolean tapPending = false;
    /**
     * Set by the long-press callback and cleared on lift; while true the cursor line is solid and
     * inset, and a highlight band is drawn behind it.
     */
    public boolean dragging = false;
    /**
     * Bound to the main looper so the delayed long-press callback runs on the UI thread, where it
     * can touch view state.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final VibrationHelper vibrationHelper = new VibrationHelper(getContext());
    /**
     * Receives the sample under the cursor during each draw; null means no one is notified.
     */
    public Consumer<ChartSampleEntry> dragListener;

    //起始的坐标
    public float downX; // 按下的X坐标
    public float downY; // 按下的Y坐标

    //终止的坐标，或者是滑动过程中的坐标
    public float touchX; // 触摸点的X坐标
    public float touchY; // 触摸点的Y坐标

    //垂直分隔
    public float leftMargin;

    /**
     * Base size for the cursor dots (drawn at 2x and 1.5x) and for the inset of the bottom labels
     * from the edges.
     */
    public float pointRadius;
    public float lineWidth;
    public float textPadding;
    public float spacing;
    public Paint linePaint;   // 网格线、折线及圆点

    // View大小参数
    public float viewWidth;
    public float viewHeight;

    /**
     * Width right of leftMargin; entry j of n sits at leftMargin + lineWidth + j * (chartWidth -
     * lineWidth) / n.
     */
    public float chartWidth;
    /**
     * Fixed 55dp per row, used in setData for the view height and gradient bands; draw instead
     * divides contentHeight by visibleCount.
     */
    public float rowHeight;

    //折线绘制
    public Path path;

    //各指标的填充画笔
    public Paint powerPaint;
    public Paint heartRatePaint;
    public Paint cdcPaint;
    public Paint speedPaint;
    public Paint altitudePaint;

    /**
     * Rebuilt in setData for the row each metric lands in, so a paint's shader matches the row
     * position only after setData has run.
     */
    public LinearGradient powerGradient;
    public LinearGradient heartRateGradient;
    public LinearGradient cdcGradient;
    public LinearGradient speedGradient;
    public LinearGradient altitudeGradient;

    public Paint textPaint;      // 文字
    public Rect textBounds;      // 文本测量辅助

    /**
     * Converts dp sizes once per construction and creates the shared paints; draw changes style,
     * color, size and path effect on these paints each pass, so every drawing step sets what it
     * needs before use.
     */
    public final void init() {
        // 初始化各viewsize相关的尺寸
        rowHeight = ScreenUtil.INSTANCE.dp2FloatPx(getContext(), 55);
        pointRadius = ScreenUtil.INSTANCE.dp2FloatPx(getContext(), 2);
        lineWidth = ScreenUtil.INSTANCE.dp2FloatPx(getContext(), 0.8f);
        textPadding = ScreenUtil.INSTANCE.dp2FloatPx(getContext(), 3);
        spacing = ScreenUtil.INSTANCE.dp2FloatPx(getContext(), 8);

        path = new Path();
        linePaint = new Paint();
        linePaint.setAntiAlias(true); //抗锯齿
        linePaint.setDither(true); //防抖动

        powerPaint = new Paint();
        powerPaint.setAntiAlias(true); //抗锯齿
        powerPaint.setDither(true); //防抖动
        powerPaint.setStyle(Paint.Style.FILL);

        heartRatePaint = new Paint();
        heartRatePaint.setAntiAlias(true); //抗锯齿
        heartRatePaint.setDither(true); //防抖动
        heartRatePaint.setStyle(Paint.Style.FILL);

        cdcPaint = new Paint();
        cdcPaint.setAntiAlias(true); //抗锯齿
        cdcPaint.setDither(true); //防抖动
        cdcPaint.setStyle(Paint.Style.FILL);

        speedPaint = new Paint();
        speedPaint.setAntiAlias(true); //抗锯齿
        speedPaint.setDither(true); //防抖动
        speedPaint.setStyle(Paint.Style.FILL);

        altitudePaint = new Paint();
        altitudePaint.setAntiAlias(true); //抗锯齿
        altitudePaint.setDither(true); //防抖动
        altitudePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);        // 抗锯齿
        textPaint.setDither(true);           // 防抖动
        textPaint.setTextSize(ScreenUtil.INSTANCE.dp2px(getContext(), 12));
        textPaint.setColor(Color.parseColor("#95959E"));
        textPaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.oswald_variablefont_wght));
        textBounds = new Rect();
    }

    /**
     * Each constructor calls init, so sizes and paints exist whichever way the view is built.
     */
    public RecordDetailSummaryView(Context context) {
        super(context);
        init();
    }
    public RecordDetailSummaryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public RecordDetailSummaryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private int getEntrySize(){
        return entries.size();
    }

    /**
     * Plain ArrayList access, so an index outside [0, size) throws IndexOutOfBoundsException.
     */
    public final ChartSampleEntry getEntry(int i){
        return entries.get(i);
    }

    /**
     * Runs 300 ms after ACTION_DOWN unless lift or cancel removes it first; it stops the parent
     * from intercepting touches so later moves reach this view and drag the cursor instead of
     * scrolling the container.
     */
    public final void onLongPress() {
        EventReportHelper.INSTANCE.onEvent("数据详情_曲线图");
        dragging = true;
        getParent().requestDisallowInterceptTouchEvent(true);
        vibrate();
    }

    /**
     * Overrides draw rather than onDraw, so the chart is painted after super.draw has drawn the
     * background and content.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        //起点距离标签
        String unitLabel = GlobalValue.INSTANCE.getUnitType() == 0? "0km" : "0mi";

        // Replaces init's 12dp text size with 11dp for the rest of this pass and later passes,
        // before measuring.
        textPaint.setTextSize(ScreenUtil.INSTANCE.dp2px(getContext(), 11));
        textPaint.getTextBounds(unitLabel, 0, unitLabel.length(), textBounds);
        textPaint.setColor(Color.parseColor("#751d2529"));

        // 横线
        float textHeight = textBounds.height() + textPadding;
        // Example: viewHeight 500, textHeight 40 and visibleCount 3 give contentHeight 460 and
        // itemHeight about 153.3, so grid lines fall at about 153.3, 306.7 and 460.
        contentHeight = viewHeight - textHeight; //动态计算contentHeight
        float contentHeight = viewHeight - textHeight;
        float itemHeight = contentHeight / visibleCount; //每行高度
        linePaint.setStyle(Paint.Style.STROKE);        //描边
        linePaint.setStrokeWidth(lineWidth);           //描绘宽度
        linePaint.setColor(Color.parseColor("#EDEDED"));
        // Each line marks the bottom edge of row i, so the last one sits on top of the label band.
        for (int i = 0; i < visibleCount; i++) {
            path.reset();
            path.moveTo(0, (i + 1) * itemHeight);
            path.lineTo(viewWidth, (i + 1) * itemHeight);
            canvas.drawPath(path, linePaint);
        }

        // Y轴
        path.reset();
        path.moveTo(leftMargin, 0);
        path.lineTo(leftMargin, viewHeight);
        canvas.drawPath(path, linePaint);

        // The grid and axis still show with no samples; everything below needs at least one entry,
        // since it divides by entries.size() and reads getEntry.
        if(entries.isEmpty()) return;

        // 总公里数与总运动时间
        if(totalDistance == 0){
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText("0", leftMargin + pointRadius, viewHeight - lineWidth, textPaint);

            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(record.getExerciseTime() == null ? "" : record.getExerciseTime(), viewWidth - pointRadius, viewHeight - lineWidth, textPaint);
        } else {
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(unitLabel, leftMargin + pointRadius, viewHeight - lineWidth, textPaint);

            textPaint.setTextAlign(Paint.Align.RIGHT);
            // Converts through UnitUtil, parses back and reformats to one decimal with Locale.US,
            // so the label always uses '.' as the decimal point.
            canvas.drawText(String.format(Locale.US, "%.1f", Float.parseFloat(UnitUtil.INSTANCE.formatKiloMeter(totalDistance))) + (GlobalValue.INSTANCE.getUnitType() == 0? "km" : "mi"), viewWidth - pointRadius, viewHeight - lineWidth, textPaint);
        }

        textPaint.getTextBounds(unitLabel, 0, unitLabel.length(), textBounds);

        //绘制数据
        for (int i = 0; i < visibleCount; i++) {
            // 曲线区域从每行高度的 0.3 处开始，占行高的 0.65
            path.reset();
            // offsetY is the top of row i; every y below is offsetY plus a fraction of itemHeight.
            float offsetY = i * itemHeight;
            int index = metricTypes.get(i);
            float startX = leftMargin + lineWidth;
            if(index == 1){
                maxPower = record.getMaxPower();
                minPower = record.getMinPower();
                int size = getEntrySize();
                float itemWidth = (chartWidth - lineWidth)/ size;
                // Starting at the row bottom and finishing at the bottom right lets the FILL paint
                // close the shape under the curve.
                path.moveTo(startX, offsetY + itemHeight); //背景填色首末闭环
                for (int j = 0; j < getEntrySize(); j++) {
                    ChartSampleEntry entry = getEntry(j);
                    // The curve band runs from 0.3 to 0.95 of the row height. Example: itemHeight
                    // 100, offsetY 0, power 150, maxPower 300 give y = 30 + 0.5 * 65 = 62.5; power
                    // equal to maxPower reaches 30 and zero power sits at 95.
                    float y = offsetY + itemHeight * 0.3f + (1f - entry.power /maxPower)* itemHeight* 0.65f ;
                    path.lineTo(startX + j * itemWidth, y);
                }
                // Ends at viewWidth rather than at the last sample, so the fill reaches the right
                // edge.
                path.lineTo(viewWidth, itemHeight + offsetY);
                canvas.drawPath(path, powerPaint);
                textPaint.setColor(Color.parseColor("#232730")); //关键文字
                textPaint.setColor(Color.parseColor("#801D2529")); //次级文字
            }else if (index == 2) {
                maxHeartRate = record.getMaxHeartRate();
                minHeartRate = record.getMinHeartRate();
                textPaint.setColor(Color.parseColor("#fb8080"));
                int size = getEntrySize();
                float itemWidth = (chartWidth - lineWidth)/ size;
                path.moveTo(startX, offsetY + itemHeight);
                for (int j = 0; j < getEntrySize(); j++) {
                    ChartSampleEntry entry = getEntry(j);
                    float y = offsetY + itemHeight * 0.3f + (1f - entry.heartRate / maxHeartRate)* itemHeight * 0.65f;
                    path.lineTo(startX + j * itemWidth, y);
                }
                path.lineTo(viewWidth, itemHeight + offsetY);
                canvas.drawPath(path, heartRatePaint);
                textPaint.setColor(Color.parseColor("#232730")); //关键文字
                textPaint.setColor(Color.parseColor("#801D2529")); //次级文字
            }else if (index == 3) {
                maxCdc = record.getMaxCdc();
                minCdc = record.getMinCdc();
                int size = getEntrySize();
                float itemWidth = (chartWidth - lineWidth)/ size;
                path.moveTo(startX, offsetY + itemHeight);
                for (int j = 0; j < getEntrySize(); j++) {
                    ChartSampleEntry entry = getEntry(j);
                    float y = offsetY + itemHeight * 0.3f + (1f - entry.cadence /maxCdc)* itemHeight* 0.65f ;
                    path.lineTo(startX + j * itemWidth, y);
                }
                path.lineTo(viewWidth, itemHeight + offsetY);
                canvas.drawPath(path, cdcPaint);
                textPaint.setColor(Color.parseColor("#232730")); //关键文字
                textPaint.setColor(Color.parseColor("#801D2529")); //次级文字
            }else if (index == 4) {
                // Max and min pass through the same formatKiloMeter conversion as each sample, so
                // the ratio is taken in display units.
                maxSpeed = Float.parseFloat(UnitUtil.INSTANCE.formatKiloMeter(record.getMaxSpeed()));
                minSpeed = Float.parseFloat(UnitUtil.INSTANCE.formatKiloMeter(record.getMinSpeed()));
                int size = getEntrySize();
                float itemWidth = (chartWidth - lineWidth)/ size;
                path.moveTo(startX, offsetY + itemHeight);
                for (int j = 0; j < getEntrySize(); j++) {
                    ChartSampleEntry entry = getEntry(j);
                    float y = offsetY + itemHeight * 0.3f + (1f - Float.parseFloat(UnitUtil.INSTANCE.formatKiloMeter(entry.speed))/maxSpeed)* itemHeight * 0.65f;
                    path.lineTo(startX + j * itemWidth, y);
                }
                path.lineTo(viewWidth, itemHeight + offsetY);
                canvas.drawPath(path, speedPaint);
                textPaint.setColor(Color.parseColor("#232730")); //关键文字
                textPaint.setColor(Color.parseColor("#801D2529")); //次级文字
            }else if (index == 5) {
                maxAltitude = Float.parseFloat(UnitUtil.INSTANCE.formatMeterUnit(record.getMaxAltitude()));
                minAltitude = Float.parseFloat(UnitUtil.INSTANCE.formatMeterUnit(record.getMinAltitude()));
                int size = getEntrySize();
                float itemWidth = (chartWidth - lineWidth)/ size;
                path.moveTo(startX, offsetY + itemHeight);
                for (int j = 0; j < getEntrySize(); j++) {
                    ChartSampleEntry entry = getEntry(j);
                    float tmp = Float.parseFloat(UnitUtil.INSTANCE.formatMeterUnit(entry.altitude));
                    // Altitude is scaled between min and max, unlike the other metrics, which are
                    // scaled from zero. When max equals min, yRatio 0 puts every point at the band
                    // bottom (0.95 of the row).
                    float yRatio = maxAltitude == minAltitude ? 0f : ((tmp - minAltitude)/(maxAltitude - minAltitude));
                    float y = offsetY + itemHeight * 0.3f + (1f - yRatio)* itemHeight * 0.65f;
                    // Samples below the record minimum are pinned just above the row's bottom
                    // edge.
                    if(tmp < minAltitude) y = offsetY + itemHeight - lineWidth;
                    path.lineTo(startX + j * itemWidth, y);
                }
                path.lineTo(viewWidth, itemHeight + offsetY);
                canvas.drawPath(path, altitudePaint);
                textPaint.setColor(Color.parseColor("#232730")); //关键文字
                textPaint.setColor(Color.parseColor("#801D2529")); //次级文字
            }

            {
                // Strokes the same path that was just filled, in the metric's line color, so curve
                // and fill share one shape.
                linePaint.setStyle(Paint.Style.STROKE);        //描边
                linePaint.setStrokeWidth(lineWidth);           //描绘宽度
                if(index == 1) linePaint.setColor(Color.parseColor("#C780FB"));
                else if(index == 2) linePaint.setColor(Color.parseColor("#fb8080"));
                else if(index == 3) linePaint.setColor(Color.parseColor("#fb80d3"));
                else if(index == 4) linePaint.setColor(Color.parseColor("#479ff5"));
                else if(index == 5) linePaint.setColor(Color.parseColor("#34ce71"));
                canvas.drawPath(path, linePaint);
            }
        }

        // Example: squareX 300 with 12dp per side gives a 24dp band from 300 - 12dp to 300 + 12dp,
        // spanning from the top to contentHeight.
        if(dragging) {
            // 拖拽时在触点处绘制半透明圆角高亮块，宽度24dp，高度等于contentHeight
            float squareWidth = ScreenUtil.INSTANCE.dp2FloatPx(getContext(), 12);
            float squareHeight = contentHeight; // 绘制高度
            float squareRadius = ScreenUtil.INSTANCE.dp2FloatPx(getContext(), 4); // 圆角半径
            float squareX = touchX; // 绘制x坐标

            // 设置蒙板的画笔
            linePaint.setStyle(Paint.Style.FILL); // 填充
            linePaint.setColor(Color.parseColor("#33B1BCB6")); //半透明灰色
            canvas.drawRoundRect(squareX - squareWidth, 0, squareX + squareWidth, squareHeight, squareRadius, squareRadius, linePaint);
        }

        //绘Line：垂直+圆点
        {
            linePaint.setStyle(Paint.Style.STROKE);        //描边
            linePaint.setStrokeWidth(lineWidth);           //描绘宽度
            linePaint.setColor(Color.parseColor("#0CC6AB"));

            float height = contentHeight;
            float mockHeight = 0f;
            // Not dragging: a dashed line with 2dp dashes and 2dp gaps.
            if(!dragging) linePaint.setPathEffect(new DashPathEffect(new float[]{ScreenUtil.INSTANCE.dp2FloatPx(getContext(), 2), ScreenUtil.INSTANCE.dp2FloatPx(getContext(), 2)}, 0)); //非拖拽时为虚线
            // Dragging: solid and inset 5dp at top and bottom.
            if(dragging) mockHeight = ScreenUtil.INSTANCE.dp2FloatPx(getContext(), 5);
            canvas.drawLine(touchX, mockHeight, touchX, height - mockHeight, linePaint);
            // Clearing the effect keeps later strokes, including the next frame's grid, from being
            // dashed.
            if(!dragging) linePaint.setPathEffect(null);

            linePaint.setStyle(Paint.Style.FILL);           //填充
            for (int i = 0; i < visibleCount; i++) {
                float offsetY = i * itemHeight;
                //取触点对应的数据点并通知监听者
                int type = metricTypes.get(i);
                int size = getEntrySize();
                // Maps touchX back to a sample index. Example: leftMargin 100, lineWidth 2,
                // chartWidth 900 and 100 entries give a step of 8.98; touchX 551 gives (551 - 102)
                // / 8.98 = 50.
                int pos = (int) ((touchX - leftMargin - lineWidth)/( (chartWidth - lineWidth)/ size));
                // Clamping to [0, size - 1] keeps getEntry in range at either edge.
                if(pos >= getEntrySize()) pos = getEntrySize() - 1;
                if(pos < 0) pos = 0;
                ChartSampleEntry entry = getEntry(pos);
                // pos does not depend on the row, so the listener is called once per visible row
                // with the same entry.
                if (dragListener != null) dragListener.accept(entry);

                //触点功率值
                if(type == 1){
                    // Same y formula as the curve, so the marker sits on the line; a colored
                    // circle of 2x pointRadius under a white one of 1.5x draws a ring.
                    float y = offsetY + itemHeight * 0.3f + (1f - entry.power /maxPower)* itemHeight * 0.65f;
                    linePaint.setColor(Color.parseColor("#C780FB"));
                    canvas.drawCircle(touchX, y, pointRadius * 2.0f, linePaint);
                    linePaint.setColor(Color.parseColor("#ffffff"));
                    canvas.drawCircle(touchX, y, pointRadius * 1.5f, linePaint);
                    textPaint.setColor(Color.parseColor("#C780FB"));

                }else if (type == 2) {
                    float _heartRate = entry.heartRate;
                    float y = offsetY + itemHeight * 0.3f + (1f - _heartRate/maxHeartRate)* itemHeight * 0.65f;
                    linePaint.setColor(Color.parseColor("#fb8080"));
                    canvas.drawCircle(touchX, y, pointRadius * 2.0f, linePaint);
                    linePaint.setColor(Color.parseColor("#ffffff"));
                    canvas.drawCircle(touchX, y, pointRadius * 1.5f, linePaint);
                    textPaint.setColor(Color.parseColor("#fb8080"));
                    String heartRate = String.valueOf(Math.round(_heartRate));
                }else if (type == 3) {
                    float y = offsetY + itemHeight * 0.3f + (1f - entry.cadence/maxCdc)* itemHeight * 0.65f;
                    linePaint.setColor(Color.parseColor("#fb80d3"));
                    canvas.drawCircle(touchX, y, pointRadius * 2.0f, linePaint);
                    linePaint.setColor(Color.parseColor("#ffffff"));
                    canvas.drawCircle(touchX, y, pointRadius * 1.5f, linePaint);
                    textPaint.setColor(Color.parseColor("#fb80d3"));
                }else if (type == 4) {
                    float y = offsetY + itemHeight * 0.3f + (1f - Float.parseFloat(UnitUtil.INSTANCE.formatKiloMeter(entry.speed))/maxSpeed)* itemHeight * 0.65f;
                    linePaint.setColor(Color.parseColor("#479ff5"));
                    canvas.drawCircle(touchX, y, pointRadius * 2.0f, linePaint);
                    linePaint.setColor(Color.parseColor("#ffffff"));
                    canvas.drawCircle(touchX, y, pointRadius * 1.5f, linePaint);
                    textPaint.setColor(Color.parseColor("#479ff5"));
                }else if (type == 5) {
                    float tmp = Float.parseFloat(UnitUtil.INSTANCE.formatMeterUnit(entry.altitude));
                    float yRatio = maxAltitude == minAltitude ? 0f : ((tmp - minAltitude)/(maxAltitude - minAltitude));
                    float y = offsetY + itemHeight * 0.3f + (1f - yRatio)* itemHeight * 0.65f;
                    if (tmp < minAltitude) y = offsetY + itemHeight - lineWidth;
                    linePaint.setColor(Color.parseColor("#34ce71"));
                    canvas.drawCircle(touchX, y, pointRadius * 2.0f, linePaint);
                    linePaint.setColor(Color.parseColor("#ffffff"));
                    canvas.drawCircle(touchX, y, pointRadius * 1.5f, linePaint);
                    textPaint.setColor(Color.parseColor("#34ce71"));
                    String alti =  String.format(Locale.US, "%.0f", tmp); // 保留整数
                }
            }
        }
    }

    /**
     * 设置曲线图的参数及数据
     *
     * @param record      运动记录详情
     * @param summary     曲线图的数据摘要
     * @param totalDistance 有效数据里程
     * @param chartSampleEntries 曲线图数据点
     * @param callback    接收新的视图高度
     */
    public void setData(Record record, RecordSummary summary, float totalDistance ,ArrayList<ChartSampleEntry> chartSampleEntries, Consumer<Integer> callback) {
        // A null summary returns at once and leaves the previous data, rows and height in place.
        if(summary == null) return;
        // Rows are added in the fixed order power, heart rate, cdc, speed, altitude, skipping any
        // the summary lacks.
        this.metricTypes.clear();
        count = 0;
        this.record = record;
        this.totalDistance = totalDistance;

        this.entries = chartSampleEntries;
        if(summary.containPowerInfo) {
            this.metricTypes.add(1);
            count ++;
        }
        if(summary.containHeartRateInfo) {
            this.metricTypes.add(2);
            count ++;
        }
        if(summary.containCdcInfo) {
            this.metricTypes.add(3);
            count ++;
        }
        if(summary.containSpeedInfo) {
            this.metricTypes.add(4);
            count ++;
        }
        if(summary.containAltitudeInfo) {
            this.metricTypes.add(5);
            count ++;
        }
        // count is replaced by summary.getValidCount(); the loops read metricTypes.get(i) for i <
        // count, so that value must not exceed the number of rows added above.
        count = summary.getValidCount();
        visibleCount = count;
        // Example: three rows at 55dp plus 16dp give a view height of 181dp.
        viewHeight = (rowHeight * count) + ScreenUtil.INSTANCE.dp2FloatPx(getContext(), 16);

        //按行位置设置各指标的渐变色
        float height = rowHeight;
        for (int i = 0; i < count; i++) {
            int type = metricTypes.get(i);
            if(type == 1){
                // Each gradient runs from row i's bottom edge (transparent) up to its top edge
                // (tinted), in rowHeight units; CLAMP keeps the end colors beyond that band.
                powerGradient = new LinearGradient(0, (i+1) * height, 0, (i) * height,
                    Color.parseColor("#00C780FB"), Color.parseColor("#80C780FB") , Shader.TileMode.CLAMP);
                powerPaint.setShader(powerGradient);
            }else if(type == 2){
                heartRateGradient = new LinearGradient(0, (i+1) * height, 0, (i) * height,
                        Color.parseColor("#00fb8080"), Color.parseColor("#42fb8080") , Shader.TileMode.CLAMP);
                heartRatePaint.setShader(heartRateGradient);
            }else if(type == 3){
                cdcGradient = new LinearGradient(0, (i+1) * height, 0, (i) * height,
                        Color.parseColor("#00fb80d3"), Color.parseColor("#42fb80d3") , Shader.TileMode.CLAMP);
                cdcPaint.setShader(cdcGradient);
            }else if(type == 4){
                speedGradient = new LinearGradient(0, (i+1) * height, 0, (i) * height,
                        Color.parseColor("#00479ff5"), Color.parseColor("#42479ff5") , Shader.TileMode.CLAMP);
                speedPaint.setShader(speedGradient);
            }else if(type == 5){
                altitudeGradient = new LinearGradient(0, (i+1) * height, 0, (i) * height,
                        Color.parseColor("#0034ce71"), Color.parseColor("#4234ce71") , Shader.TileMode.CLAMP);
                altitudePaint.setShader(altitudeGradient);
            }
        }

        //设置高度
        {
            // Needs layout params to exist, so the view must already be in a parent; the callback
            // gets the same height truncated to int.
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = (int) viewHeight; // 设置新的高度
            setLayoutParams(params);
            callback.accept((int) this.viewHeight);
        }
    }

    /**
     * Example: leftMargin 100, lineWidth 2, viewWidth 1000: x 50 becomes 102 and x 1200 becomes
     * 998; y is stored unclamped.
     */
    public final void moveCursor(float x, float y) {
        // 横向X移动位置
        touchX = x < leftMargin+ lineWidth? leftMargin+ lineWidth : x;
        touchX = x > viewWidth - lineWidth? viewWidth - lineWidth : touchX;
        touchY = y;
        // postInvalidate lets this be called from any thread.
        postInvalidate();
    }

    public final void vibrate() {
        vibrationHelper.vibrate(200);
    }

    /**
     * Overwrites the height set in setData with the measured height. It puts the plot's left edge
     * at 10% of the width and returns the cursor to that edge.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        leftMargin = viewWidth * 0.1f;
        chartWidth = viewWidth - leftMargin;
        touchX = leftMargin;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                downX = event.getX();
                downY = event.getY();
                // tapPending marks a possible tap; the delayed task turns the press into a drag if
                // the finger is still down after 300 ms.
                tapPending = true;
                handler.postDelayed(() -> onLongPress(), 300);
                return true;
            case MotionEvent.ACTION_MOVE:
                // 手指在屏幕上移动时触发
                int moveX = (int) event.getX(); // 当前触摸点的X坐标
                int moveY = (int) event.getY(); // 当前触摸点的Y坐标
                // Moving more than 10 px from the down point clears tapPending only; the posted
                // long-press still runs unless lift or cancel removes it.
                if (Math.abs(moveX - downX) > 10 || Math.abs(moveY - downY) > 10) {
                    tapPending = false;
                }
                // 在这里处理手指移动时的逻辑
                if (dragging) {
                    moveCursor(moveX, moveY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 手指从屏幕上抬起时触发
                if(tapPending){ //单击意图
                    moveCursor(touchX, touchY);//因触点tap，切换为触点坐标中带的touchX
                    vibrate();
                }
                // Removing every pending task keeps a long press from firing after the finger has
                // lifted.
                handler.removeCallbacksAndMessages(null); // 清除所有待处理的延迟操作
                if (dragging) {
                    dragging = false;
                    invalidate();
                    vibrate();
                }
                // Gives touch interception back to the parent.
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return true;
    }

    /**
     * Reflects the last draw pass; 0 before the view has drawn.
     */
    public float getContentHeight() {
        return contentHeight;
    }

    /**
     * Returns the live list that setData rebuilds, not a copy.
     */
    public List<Integer> getContentIndex() {
        return this.metricTypes;
    }

    public int getCount() {
        return count;
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    public void setDragListener(Consumer<ChartSampleEntry> listener) {
        this.dragListener = listener;
    }

    //设置外置进度
    public void setTargetIndex(int index){
        //计算一个比例，根据比例设置touchX的像素位置，手动模拟外置进度的切换
        touchX = leftMargin + lineWidth + (chartWidth - lineWidth) * ((float) index/ getEntrySize());
        // The log reads getEntry(index), so index must be in [0, size). This is the inverse of the
        // mapping in draw: index 50 of 100 with leftMargin 100, lineWidth 2, chartWidth 900 gives
        // touchX = 102 + 898 * 0.5 = 551.
        LogHelper.Companion.logd("RecordDetailSummaryView", "setTargetIndex: "+ index + ", touchX: " + touchX + ", tagetValue: "+ getEntry(index) + ", itemWidth: " + (chartWidth - lineWidth) + ", totalItem: " + getEntrySize());
        // invalidate, unlike postInvalidate in moveCursor, must be called on the UI thread.
        invalidate();
    }
}
