/*
 * Draws a line chart on a grid. The width between leftPadding and rightPadding is split into
 * yLineCount + 1 columns, and the height between topPadding and bottomPadding into xLineCount + 1
 * rows. Each data point sits at its column index, at a y mapped linearly from the range given to
 * setRange. Callers set the data, range and display flags, then call refresh; every onDraw
 * recomputes the cell sizes from the current view size and copies the range into bounds before any
 * drawing method reads them. Axes, grid, labels and the unit are drawn first, then both series on
 * top, then optional endpoint labels under the X axis.
 */
package com.ralsadex.mhs.phone.healthcenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 *1.绘制坐标轴
 * 2.绘制刻度等的辅助线条
 * 3.绘制点
 */
public class LineChart extends View {
    private static final String TAG = "BarView";
    private static int POINT_RADIUS = 3;
    private static int VALUE_TEXT_SIZE = 12;
    private static int LABEL_TEXT_SIZE = 20;
    private static int AXIS_TEXT_SIZE = 16;
    /**
     * Labels longer than this are cut by truncate to MAX_LABEL_LENGTH - 1 characters plus an
     * ellipsis.
     */
    private static int MAX_LABEL_LENGTH = 20;

    /**
     * Primary series, drawn first; a null or empty list draws nothing.
     */
    private List<DataPoint> data;
    /**
     * Drawn after data with the same paints and range, so it lies over the primary series.
     */
    private List<DataPoint> secondaryData;

    /**
     * Maps values to screen y. topPixel holds the lower screen edge (viewHeight - bottomPadding),
     * where minValue lands, and bottomPixel holds the upper edge (topPadding), where maxValue
     * lands, as set by updateBounds.
     */
    private static class ChartRange {
        public double minValue;
        public double maxValue;
        public int topPixel;
        public int bottomPixel;
    }

    /**
     * column is a grid column index, not a pixel: column 0 sits on the Y axis and column
     * yLineCount + 1 on the right line.
     */
    public static class DataPoint {
        public DataPoint(double v, String l, int c) {
            value = v;
            label = l;
            column = c;
        }

        public double value;
        public String label;
        public int column;
    }

    private int viewHeight = 0;
    private int viewWidth = 0;
    /**
     * Recomputed at the start of every onDraw and zero until the first draw.
     */
    private int columnWidth = 0;
    private int rowHeight;
    // 表示Y轴和X轴的数据范围
    private ChartRange bounds = new ChartRange();

    private int gridColor = Color.parseColor("#e6e6e6");
    private int colorPoint = Color.parseColor("#ffe202");
    //虚线
    private int dashLineColor = Color.parseColor("#CCCCCC");
    private int yLabelColor = Color.parseColor("#9b9b9b");
    private int xLabelColor = Color.parseColor("#9b9b9b");

    private int leftPadding = 80;// 左间距
    private int rightPadding = 80;// 右间距
    private int bottomPadding = 60;// 底部间距
    private int topPadding = 30;// 顶部间距
    /**
     * Both stay 0 until setRange is called, and toPixelY needs them to differ.
     */
    private double minValue;// 实际数据中Y轴最小值
    private double maxValue;// 实际数据中Y轴最大值
    /**
     * The plot width is split into yLineCount + 1 columns, so the yLineCount column lines fall
     * strictly between the Y axis and the right line.
     */
    private int yLineCount = 28;// Y方向线的个数
    private int verticalLineCount = 5;//Y轴辅助画的竖线数
    private int yLabelOffset = 50;
    private int xLabelOffset = 40;
    /**
     * The plot height is split into xLineCount + 1 rows, and drawRowLines draws xLineCount dashed
     * lines between them.
     */
    private int xLineCount = 9;
    /**
     * Number of Y labels from min to max inclusive. drawYLabels and drawUnit divide by yTextCount
     * - 1, so it must be at least 2, and the unit is placed at the second label.
     */
    private int yTextCount = 2;

    private Paint borderPaint = new Paint();
    private Paint linePaint = new Paint();
    private Paint gridPaint = new Paint();
    private Paint dashPaint = new Paint();
    private Paint xLabelPaint = new Paint();
    private Paint yLabelPaint = new Paint();
    private Paint secondaryLabelPaint = new Paint();
    private Paint valuePaint = new Paint();

    // 显示标志
    private boolean showRowLines = true;// Y横线
    private boolean showColumnLines = true;// X竖线
    private boolean showTopLine = true;// Y轴最大
    private boolean showValues = true;
    private boolean showLabels = false;
    private boolean showRightLine = true;

    /**
     * Both endpoint texts must be non-null for onDraw to draw either of them.
     */
    String startEndpointText = null;
    String endEndpointText = null;

    private String unite = "";

    /**
     * Filled by buildLabels; repeated calls add or overwrite entries and never clear old ones.
     */
    public HashMap<Integer, String> indexToLabel = new HashMap<>();
    public HashMap<String, Integer> labelToIndex = new HashMap<>();

    public int getColorPoint() {
        return colorPoint;
    }

    /**
     * The constructor copies colorPoint into valuePaint and linePaint, so setting the field alone
     * would not recolor them; this setter updates both, taking effect on the next draw.
     */
    public void setColorPoint(int colorPoint) {
        this.colorPoint = colorPoint;
        valuePaint.setColor(colorPoint);
        linePaint.setColor(colorPoint);
    }

    public int getLEFT_PADDING() {
        return leftPadding;
    }

    public int getRIGHT_PADDING() {
        return rightPadding;
    }

    public int getBOT_PADDING() {
        return bottomPadding;
    }

    public int getTOP_PADDING() {
        return topPadding;
    }


    public int getyLineCount() {
        return yLineCount;
    }

    public void setyLineCount(int yLineCount) {
        this.yLineCount = yLineCount;
    }

    /**
     * 设置Y方向上显示的文字个数
     */
    public int getYTextCount() {
        return yTextCount;
    }

    public void setYTextCount(int yTextCount) {
        this.yTextCount = yTextCount;
    }

    /**
     * 起始文字  类似1.1的
     */
    public String getStartEndpointText() {
        return startEndpointText;
    }

    public void setStartEndpointText(String startEndpointText) {
        this.startEndpointText = startEndpointText;
    }

    /**
     * 终端文字
     */
    public String getEndEndpointText() {
        return endEndpointText;
    }

    public void setEndEndpointText(String endEndpointText) {
        this.endEndpointText = endEndpointText;
    }

    public void setShowRightLine(boolean showRightLine) {
        this.showRightLine = showRightLine;
    }

    public int getXLineCount() {
        return xLineCount;
    }

    public void setXLineCount(int xLineCount) {
        this.xLineCount = xLineCount;
    }

    public void setShowValues(boolean showValues) {
        this.showValues = showValues;
    }

    /**
     * This is the constructor used when the view is inflated from layout XML. Every paint is
     * configured once here and then read on each draw.
     */
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        borderPaint.setStrokeWidth(1);
        borderPaint.setColor(gridColor);
        borderPaint.setStyle(Style.FILL);
        borderPaint.setAntiAlias(true);

        gridPaint.setStrokeWidth(2);
        gridPaint.setColor(gridColor);
        gridPaint.setStyle(Style.FILL);
        gridPaint.setAntiAlias(true);

        valuePaint.setColor(colorPoint);
        valuePaint.setTextSize(VALUE_TEXT_SIZE);
        valuePaint.setStyle(Style.FILL);
        valuePaint.setAntiAlias(true);

        xLabelPaint.setColor(xLabelColor);
        xLabelPaint.setTextSize(LABEL_TEXT_SIZE);
        xLabelPaint.setStyle(Style.FILL);
        xLabelPaint.setAntiAlias(true);

        yLabelPaint.setColor(yLabelColor);
        yLabelPaint.setTextSize(LABEL_TEXT_SIZE);
        yLabelPaint.setStyle(Style.FILL);
        yLabelPaint.setAntiAlias(true);

        secondaryLabelPaint.setColor(yLabelColor);
        secondaryLabelPaint.setTextSize(AXIS_TEXT_SIZE);
        secondaryLabelPaint.setStyle(Style.FILL);
        secondaryLabelPaint.setAntiAlias(true);

        linePaint.setColor(colorPoint);
        linePaint.setStrokeWidth(1);
        linePaint.setStyle(Style.FILL);
        linePaint.setAntiAlias(true);

        dashPaint.setColor(dashLineColor);
        dashPaint.setStrokeWidth(1);
        dashPaint.setAntiAlias(true);
        // The dash effect, 4 px on and 5 px off, is applied to the stroked paths drawn by
        // drawRowLines.
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{4, 5},
                0));
    }

    /**
     * Example: a 25-character label becomes its first 19 characters plus "...", 22 characters in
     * all. A null label throws.
     */
    private String truncate(String label) {
        if (label.length() > MAX_LABEL_LENGTH) {
            return label.substring(0, MAX_LABEL_LENGTH - 1) + "...";
        }

        return label;
    }

    private void drawTopLine(Canvas canvas) {
        // Spans the same width as the X axis, from leftPadding to leftPadding + (yLineCount + 1) *
        // columnWidth.
        int posY = topPadding;
        int startPosX = leftPadding;
        int endPosX = startPosX + (yLineCount + 1) * columnWidth;
        canvas.drawLine(startPosX, posY, endPosX, posY, gridPaint);
    }

    private void drawRightLine(Canvas canvas) {
        // Runs from the X axis level up to topPadding, at the right edge of the last column.
        int startPosY = bounds.topPixel;
        int endPosY = bounds.bottomPixel;
        int posX = leftPadding + (yLineCount + 1) * columnWidth;
        canvas.drawLine(posX, startPosY, posX, endPosY, gridPaint);
    }

    private void drawRowLines(Canvas canvas) {
        int startPointX;
        int stopPointX;
        int height;
        for (int i = 0; i < xLineCount; i++) {
            // Lines start one row below topPadding, so the top edge is left to drawTopLine. With
            // rowHeight 41 and topPadding 30 they fall at 71, 112, and so on up to 399.
            height = topPadding + rowHeight * i + rowHeight;
            startPointX = leftPadding;
            stopPointX = leftPadding + (yLineCount + 1) * columnWidth;
            // 向路径中增加点
            Path path = new Path(); // 声明路径
            path.moveTo(startPointX, height); // 设置Path的起点
            path.lineTo(stopPointX, height); // 创建第一条线段
            // 绘制虚线
            canvas.drawPath(path, dashPaint);
        }
    }
    //竖线
    private void drawVerticalLines(Canvas canvas) {
        // Splits the plot width into verticalLineCount + 1 parts by integer division. Example:
        // columnWidth 31 and yLineCount 28 give width 899 and spacePixel 149, with lines at x =
        // 229, 378, 527, 676, 825.
        int spacePixel = (leftPadding + (yLineCount + 1) * columnWidth - leftPadding) / (verticalLineCount + 1);
        for (int i = 0; i < verticalLineCount; i++) {
            int posX = leftPadding + spacePixel * i + spacePixel;
            canvas.drawLine(posX, bounds.topPixel, posX, bounds.bottomPixel, gridPaint);
        }
    }

    private void drawColumnLines(Canvas canvas) {
        int posX;
        for (int i = 0; i < yLineCount; i++) {
            // Line i sits on the right edge of column i, so neither the Y axis nor the right line
            // is redrawn here.
            posX = leftPadding + columnWidth * i + columnWidth;
            canvas.drawLine(posX, bounds.topPixel, posX, bounds.bottomPixel, gridPaint);
        }
    }

    private void drawXLabel(Canvas canvas, String label, int column) {
        label = truncate(label);

        Rect bounds = new Rect();
        xLabelPaint.getTextBounds(label, 0, label.length(), bounds);
        // Centers the text horizontally on x = column, with its baseline xLabelOffset below the X
        // axis.
        canvas.drawText(label, column - Math.abs((bounds.width() / 2)), viewHeight - bottomPadding + xLabelOffset, xLabelPaint);
    }

    private void drawPointLabel(Canvas canvas, DataPoint point, int column) {
        String label = point.label;
        label = truncate(label);

        Rect bounds = new Rect();
        xLabelPaint.getTextBounds(label, 0, label.length(), bounds);
        // x is the given pixel position plus the absolute value of columnWidth minus half the text
        // width; the baseline matches drawXLabel.
        canvas.drawText(label, column + Math.abs((columnWidth - bounds.width() / 2)), viewHeight - bottomPadding + xLabelOffset, xLabelPaint);
    }

    /**
     * 在Y方向上,要紧紧贴着辅助线进行数据的显示
     */
    private void drawYLabels(Canvas canvas, ChartRange range) {

        //计算出两个值之间的间距
        double spaceValue = (range.maxValue - range.minValue) / (yTextCount - 1);
        // Example: range 0 to 100 with yTextCount 3 gives spaceValue 50 and labels "0", "50",
        // "100". Each starts yLabelOffset left of the Y axis with its baseline at the mapped y,
        // and %.0f rounds to whole numbers in the default locale.
        for (int i = 0; i < yTextCount; i++) {
            double value = spaceValue * i + range.minValue;
            int posY = toPixelY(range, value);
            canvas.drawText(String.format("%.0f", value), leftPadding - yLabelOffset, posY, yLabelPaint);
        }
    }


    public String getUnite() {
        return unite;
    }

    public void setUnite(String unite) {
        this.unite = unite;
    }

    //单位的显示,位置在第二条辅助线右侧
    private void drawUnit(Canvas canvas, ChartRange range, String unit) {
        // Repeats the spacing from drawYLabels so the unit shares the baseline of the second Y
        // label.
        double spaceValue = (range.maxValue - range.minValue) / (yTextCount - 1);
        //得到第二条辅助线对应的坐标
        int posY = toPixelY(range, spaceValue * 1 + range.minValue);
        // Placed 10 px to the right of the right line.
        canvas.drawText(unit, leftPadding + columnWidth * (yLineCount + 1) + 10, posY, yLabelPaint);
    }

    private void drawValue(Canvas canvas, int x, int y, DataPoint point) {
        // Two decimals in the default locale, centered on x, with the baseline VALUE_TEXT_SIZE
        // above the point.
        String value = String.format("%.2f", point.value);
        Rect bounds = new Rect();
        valuePaint.getTextBounds(value, 0, value.length(), bounds);
        canvas.drawText(value, x - bounds.width() / 2, y - VALUE_TEXT_SIZE, valuePaint);
    }

    public void setShowRowLines(boolean showRowLines) {
        this.showRowLines = showRowLines;
    }

    public void setShowColumnLines(boolean showColumnLines) {
        this.showColumnLines = showColumnLines;
    }

    public void setShowTopLine(boolean showTopLine) {
        this.showTopLine = showTopLine;
    }

    /**
     * 绘制曲线，点，标注对应坐标系中的点
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes are read from the view on every draw, so a resize is picked up without any extra
        // call.
        viewWidth = getWidth();
        viewHeight = getHeight();
        //需要减去左右边距
        columnWidth = Double.valueOf(((viewWidth - leftPadding - rightPadding) / (yLineCount + 1))).intValue();
        rowHeight = Double.valueOf(((viewHeight - bottomPadding - topPadding) / (xLineCount + 1))).intValue();
        // Must run before any drawing step, since each one reads bounds and the cell sizes.
        updateBounds();

        //draw the axes
        drawAxes(canvas, bounds);
        drawYLabels(canvas, bounds);
        drawUnit(canvas, bounds, unite);
        if (showTopLine) {
            drawTopLine(canvas);
        }
        if (showRightLine) {
            drawRightLine(canvas);
        }
        if (showRowLines) {
            drawRowLines(canvas);
        }

        if (showColumnLines) {
            drawColumnLines(canvas);
        }
        //竖线
        drawVerticalLines(canvas);
        // Series are drawn after the grid so that lines and points sit on top, with the secondary
        // series last.
        drawSeries(data, canvas);
        drawSeries(secondaryData, canvas);

        //绘制两端的横坐标文字
        if (startEndpointText != null && endEndpointText != null) {
            // Each endpoint label is centered under one end of the X axis.
            drawXLabel(canvas, startEndpointText, leftPadding);
            int endPointX = leftPadding + (yLineCount + 1) * columnWidth;
            drawXLabel(canvas, endEndpointText, endPointX);
        }


        super.onDraw(canvas);
    }

    /**
     *
     * 根据传入的参数,生成横坐标轴上每个点对应的日期
     * @param type 0 按日期生成, 1 按序号生成
     */
    public void buildLabels(int labelCount, Date endDate, int type) {

        // The labelCount parameter sets how many labels are built. Type
        // values other than 0 and 1 add nothing.
        if (type == 0) {
            //如果是绘制日报数据，那么Y轴按顺序传值,显示格式如：3-24
            GregorianCalendar endCalendar = new GregorianCalendar();
            // The offset is 29 - i days before endDate whatever labelCount is, so index 0 is 29
            // days before endDate and index 29 is endDate itself. Each label is the month counted
            // from 1, a dash, then the day, with no zero padding.
            endCalendar.setTime(endDate);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < labelCount; i++) {
                //将结束的年月日减去对应天数
                endCalendar.add(Calendar.DAY_OF_MONTH, (29 - i) * -1);
                int month = endCalendar.get(Calendar.MONTH) + 1;
                builder.append(String.valueOf(month));
                builder.append("-");
                int day = endCalendar.get(Calendar.DAY_OF_MONTH);
                builder.append(String.valueOf(day));
                //6-18-》对应0
                indexToLabel.put(i, builder.toString());
                // If two indices produce the same text, the later index replaces the earlier one
                // in labelToIndex.
                labelToIndex.put(builder.toString(), i);
                builder.delete(0, builder.toString().length());
                // Resets the calendar so the next offset counts from endDate rather than from the
                // previous label's day.
                endCalendar.setTime(endDate);
            }
        }

        if (type == 1) {
            //如果是周报数据，则按序号从1开始
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < labelCount; i++) {
                // Example: labelCount 3 maps 0, 1, 2 to "1", "2", "3" and back.
                builder.append(String.valueOf(i + 1));
                indexToLabel.put(i, builder.toString());
                labelToIndex.put(builder.toString(), i);
                builder.delete(0, builder.toString().length());
            }
        }
    }

    /**
     * 显示普通线条
     */
    private void drawSeries(List<DataPoint> data, Canvas canvas) {
        // A null or empty list draws nothing.
        if (data != null && data.size() > 0) {
            int count = data.size();
            for (int i = 0; i < count; i++) {
                int column = data.get(i).column;
                // Example: column 2 with columnWidth 31 gives x = 80 + 62 = 142.
                int posX = leftPadding + column * columnWidth;
                DataPoint point = data.get(i);
                //转换的Y值
                int posY = toPixelY(bounds, point.value);
                //如果不是最后一个点,则需要画到下一个点的连接线
                if (i < count - 1) {
                    //绘制依据就是两个点的Column差
                    DataPoint point1 = data.get(i + 1);
                    // Segments join neighbours in list order, not column order, so unsorted
                    // columns give crossing lines; each point's circle is drawn after its incoming
                    // segment.
                    int gapX = leftPadding + point1.column * columnWidth;
                    int gapY = toPixelY(bounds, point1.value);
                    canvas.drawLine(posX, posY, gapX, gapY, linePaint);
                }
                //绘制点的位置
                canvas.drawCircle(posX, posY, POINT_RADIUS, valuePaint);
                if (showValues) {
                    //绘制当前坐标点对应的数值
                    drawValue(canvas, posX, posY, point);
                }

                if (showLabels) {
                    //绘制Tag对应的列数据
                    drawPointLabel(canvas, point, posX);
                }
            }
        }
    }

    /**
     * 绘制两条坐标轴
     */
    private void drawAxes(Canvas canvas, ChartRange range) {

        //drawing y axes
        //从下部辅助线开始画
        int startYPosX = leftPadding;
        int endYPosX = leftPadding;
        // The Y axis runs from the X axis level up to topPadding.
        canvas.drawLine(startYPosX, viewHeight - bottomPadding, endYPosX, topPadding, borderPaint);
        //drawing x axes
        //从左部辅助线开始画
        int endXPosX = leftPadding + (yLineCount + 1) * columnWidth;
        int endXPosY = viewHeight - bottomPadding;

        // The X axis runs at viewHeight - bottomPadding out to the right edge of the last column.
        canvas.drawLine(leftPadding, viewHeight - bottomPadding, endXPosX, endXPosY, borderPaint);
    }

    public void setData(List<DataPoint> data) {
        // Stores the list by reference and does not redraw; call refresh afterwards.
        this.data = data;
    }

    public void setSecondaryData(List<DataPoint> data) {
        secondaryData = data;
    }

    public void setRange(double min, double max) {
        // Not applied until the next onDraw, where updateBounds copies these values into bounds.
        minValue = min;
        maxValue = max;
    }

    private void updateBounds() {
        //传递的Y值,minValue/maxValue  bottomPixel ~ topPixel
        ChartRange bounds = this.bounds;
        bounds.minValue = minValue;
        bounds.maxValue = maxValue;
        bounds.topPixel = viewHeight - bottomPadding;
        bounds.bottomPixel = topPadding;
    }


    private int toPixelY(ChartRange range, double value) {
        // Y轴上，是起点在下,终点在上.绘制刻度的时候,从上往下画,但是坐标计算 0在下,数字越大,位置就在上
        double rangeDif = range.maxValue - range.minValue;
        // pixelDif is negative because topPixel holds the larger y, so bigger values move up the
        // screen. Example: height 500 gives topPixel 440 and bottomPixel 30, and range 0 to 100
        // maps 50 to -410 / 100 * 50 + 440 = 235. Values outside the range are not clamped, and
        // maxValue must differ from minValue.
        double pixelDif = range.bottomPixel - range.topPixel;
        double result = pixelDif / rangeDif * (value - range.minValue) + range.topPixel;
        //换算得到的y在  bottomPixel ~ topPixel

        return Double.valueOf(result).intValue();
    }

    public void refresh() {
        // postInvalidate schedules onDraw on the UI thread and may be called from any thread.
        postInvalidate();
    }
}
