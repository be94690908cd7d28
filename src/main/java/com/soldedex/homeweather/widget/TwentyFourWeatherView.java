/*
 * Draws one hour of a temperature chart: a filled point whose height follows a temperature, the
 * rounded degree label above it, and line segments out to the left and right edges at the height
 * halfway to the neighbouring entry. Construction reads XML attributes, then initDefaults fills
 * the values still at the -1 "unset" marker, then the paints are built. setData or setTodayData
 * supplies a forecast list, the temperature range, an index and a mode. onDraw turns the range and
 * view height into a scale, then draws either the Kelvin-converting path over hourlyData or the
 * raw path over todayData. The mode chooses which neighbours get a segment.
 */
package com.soldedex.homeweather.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.soldedex.homeweather.R;
import com.soldedex.homeweather.bean.SinaForecastHourWeatherData;

public class TwentyFourWeatherView extends View{
    protected Context context;  //上下文
    protected Paint textPaint;  //文本画笔
    protected Paint linePaint;  //线的画笔
    protected Paint pointPaint; //点的画笔
    protected int maxTemp = 1;  //最高的温度
    protected int minTemp = -1; //最低的温度
    /**
     * Index of the entry this view draws in the active list; onDraw reads neighbours relative to
     * it.
     */
    private int currentPosition;
    /**
     * Chooses which neighbour segments onDraw draws; onDraw branches on values 0 to 8.
     */
    protected int displayMode;
    protected int viewWidth;
    protected int viewHeight;
    protected Paint.FontMetrics fontMetrics;    //文字的度量值
    protected int graphTop; //图表顶部的偏移
    /**
     * Vertical pixels per degree, recomputed in each onDraw and truncated by integer division.
     */
    protected int pixelsPerDegree;

    /**
     * When true, initDefaults replaces the normal colours and radius with the today values.
     */
    protected boolean today;
    /**
     * Set by attribute or by setHaveMiddleLine; drawMiddleLine draws only when it is true.
     */
    protected boolean haveMiddleLine;
    protected Paint middleLinePaint;

    /**
     * Fields that start at -1 count as unset until initDefaults fills them from another field or
     * from a dp or sp default.
     */
    protected int textSize = -1;
    protected int topTextColor = -1 ;   //顶部的文本颜色值
    protected int tempTextColor = -1;   //温度文本颜色值
    protected int bottomTextColor = -1; //底部的文本颜色值
    private int todayTempColor = -1;
    private int todayBottomTextColor = -1;
    protected int labelGap = -1;    //温度文本与点之间的间隙大小
    protected int topMargin = -1;   //顶部部分距离的大小

    /**
     * Starts at 1 rather than -1, so the dp default in initDefaults applies only if something sets
     * it to -1.
     */
    protected int lineWidth = 1;    //线条的宽度

    protected int defaultLineColor = -1;     //默认的线的颜色值
    protected int defaultPrevLineColor = -1; //默认的上一条线的颜色值
    protected int defaultNextLineColor = -1; //默认的下一条线的颜色值
    protected int prevLineColor = -1;        //上一条线的颜色值
    protected int nextLineColor = -1;        //下一条线的颜色值
    protected int prevPointColor = -1;       //上一个点的颜色值
    protected int nextPointColor = -1;       //下一个点的颜色值
    protected int defaultPointColor = -1;    //默认的点的颜色值
    protected int pointColor = -1;           //点的颜色值
    protected int defaultTodayPointColor = -1;   //今天默认的点的颜色值
    protected int todayPointColor = -1;      //今日的点的颜色值
    protected int todayAltPointColor = -1;   //今日的另一个点的颜色值
    protected int pointRadius = -1;          //点的半径
    protected int todayPointRadius = -1;     //今日的点的半径
    protected int backgroundColor = Color.TRANSPARENT;//背景的颜色
    protected int defaultHeight = -1;    //默认的高度
    protected int defaultWidth = -1;     //默认的宽度

    protected int middleLineColor = 0x33FF0000;    //中部的线的颜色值
    protected int middleLineWidth = 5;      //中部的线的宽度

    private DisplayMetrics displayMetrics;    //显示的屏幕属性值
    /**
     * Replaced by setData and read by the non-raw path of onDraw, whose temperatures are converted
     * from Kelvin.
     */
    protected SinaForecastHourWeatherData hourlyData = new SinaForecastHourWeatherData();   //当前24小时的数据
    /**
     * Chooses the raw drawing path. Only setTodayData changes it, so once true it stays true
     * through later setData calls.
     */
    private boolean useTodayData = false; //是否使用今天的24小时数据
    private SinaForecastHourWeatherData todayData = new SinaForecastHourWeatherData();  //今天有的数据

    //初始化view
    public TwentyFourWeatherView(Context context) {
        super(context);
        init(context, null);
    }

    //初始化view
    public TwentyFourWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    //初始化view
    public TwentyFourWeatherView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    //dp转px值
    protected int dpToPx(float dp) {
        // Adds 0.5 before truncating, which rounds positive results to the nearest pixel: 2 dp at
        // density 2.75 gives 5.5 + 0.5 = 6 px. Needs displayMetrics, which init sets.
        return (int) (dp * displayMetrics.density + 0.5);
    }

    //sp转px
    protected int spToPx(float sp) {
        // Same rounding, but with scaledDensity, which includes the user's font scale: 12 sp at
        // 3.0 gives 36 px.
        return (int) (sp * displayMetrics.scaledDensity + 0.5f);
    }

    /**
     * 自行测量
     */
    protected int measureSize(int measureSpec, int specMode, int dimen) {
        // measureSpec here is already the size part of the spec. EXACTLY returns it. Otherwise the
        // default width (dimen 0) or height (dimen 1) plus padding is used, capped by the offered
        // size under AT_MOST and taken as is under UNSPECIFIED. Example: AT_MOST 150 with a 200 px
        // default height and no padding gives 150.
        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            result = measureSpec;
        } else {
            result = (dimen == 0) ? (defaultWidth + getPaddingLeft() + getPaddingRight())
                    : (defaultHeight + getPaddingBottom() + getPaddingTop());
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(measureSpec, result);
            }
        }
        return result;
    }

    /**
     * 获取上一个节点的点，用于画线条的点
     */
    protected Point getPrevEndPoint(Point originPoint,
                                 SinaForecastHourWeatherData.ListBean listBean) {
        // The end point sits on the left edge (x 0) at the truncated mean of the two point
        // heights: heights 100 and 141 give 120. The neighbour's height is also computed from a
        // Kelvin temperature.
        Point newPoint = getPointForBean(listBean);
        return new Point(0, (originPoint.y + newPoint.y) / 2);
    }

    protected Point getPrevEndPointRaw(Point originPoint,
                                    SinaForecastHourWeatherData.ListBean listBean) {
        // Same as getPrevEndPoint, but the neighbour's temperature is used without conversion.
        Point newPoint = getPointForBeanRaw(listBean);
        return new Point(0, (originPoint.y + newPoint.y) / 2);
    }

    protected Point getNextEndPoint(Point originPoint,
                                    SinaForecastHourWeatherData.ListBean listBean) {
        // Mirrors getPrevEndPoint on the right edge, at x = viewWidth, with the same halved
        // height.
        Point newPoint = getPointForBean(listBean);
        return new Point(viewWidth, (originPoint.y + newPoint.y) / 2);
    }

    protected Point getNextEndPointRaw(Point originPoint,
                                    SinaForecastHourWeatherData.ListBean listBean) {
        // Right-edge end point, using the raw neighbour temperature.
        Point newPoint = getPointForBeanRaw(listBean);
        return new Point(viewWidth, (originPoint.y + newPoint.y) / 2);
    }

    /**
     * 获取点的位置
     */
    protected Point getPointForBean(SinaForecastHourWeatherData.ListBean listBean) {
        Point point = new Point();

        // Higher temperatures sit higher on screen. The offset below graphTop is half the point
        // radius plus (maxTemp minus the rounded Celsius value) times pixelsPerDegree. Example:
        // graphTop 60, pointRadius 6, maxTemp 30, 298.15 K (25 °C) and 10 px per degree give y =
        // 60 + 3 + 50 = 113. Relies on graphTop and pixelsPerDegree set by the current onDraw.
        point.y = graphTop + pointRadius / 2
                + (maxTemp - (int)Math.round(listBean.getMain().getTemp() - 273.15))
                * pixelsPerDegree;
        point.x = viewWidth / 2;
        return point;
    }

    protected Point getPointForBeanRaw(SinaForecastHourWeatherData.ListBean listBean) {
        Point point = new Point();

        // The temperature is used without conversion, so maxTemp has to be in the same unit as the
        // todayData values.
        point.y = graphTop + pointRadius / 2
                + (maxTemp - (int)Math.round(listBean.getMain().getTemp()))
                * pixelsPerDegree;
        point.x = viewWidth / 2;
        return point;
    }

    /**
     * 获取标签的位置
     */
    protected Point getLabelPoint(SinaForecastHourWeatherData.ListBean listBean, Point realPoint) {
        Point labelPoint = new Point();
        String tempString = "";
        // The text baseline sits labelGap plus half the point radius above the point centre.
        labelPoint.y = realPoint.y - (pointRadius / 2 + labelGap);
        tempString = "";
        tempString += (int) Math.round(listBean.getMain().getTemp() - 273.15) + "°";
        // Centres the label horizontally by its width, measured with the paint's current size and
        // typeface.
        labelPoint.x = (viewWidth - (int)textPaint.measureText(tempString)) / 2;
        return labelPoint;
    }

    protected Point getLabelPointRaw(SinaForecastHourWeatherData.ListBean listBean, Point realPoint) {
        Point labelPoint = new Point();
        String tempString = "";
        labelPoint.y = realPoint.y - (pointRadius / 2 + labelGap);
        tempString = "";
        // Same placement as getLabelPoint, but the label text is built from the unconverted
        // temperature.
        tempString += (int) Math.round(listBean.getMain().getTemp()) + "°";
        labelPoint.x = (viewWidth - (int)textPaint.measureText(tempString)) / 2;
        return labelPoint;
    }

    /**
     * Fills the -1 values in a fixed order, so later rules see earlier fills. It runs at
     * construction and again from setBackgroundColor and setToday; values already filled are kept
     * on those later runs.
     */
    protected void initDefaults() {
        if (textSize == -1) {
            textSize = spToPx(12);
        }
        if (pointRadius == -1) {
            pointRadius = dpToPx(2);
        }
        if (todayPointRadius == -1) {
            todayPointRadius = pointRadius;
        }
        if (lineWidth == -1) {
            lineWidth = dpToPx(1);
        }
        if (labelGap == -1) {
            labelGap = dpToPx(5);
        }
        if (topMargin == -1) {
            topMargin = dpToPx(8);
        }

        if (defaultWidth == -1) {
            defaultWidth = dpToPx(60);
        }
        if (defaultHeight == -1) {
            defaultHeight = dpToPx(100);
        }

        // The default point colour feeds the point colours that no attribute set.
        if (pointColor == -1) {
            pointColor = defaultPointColor;
        }
        if (defaultTodayPointColor == -1) {
            defaultTodayPointColor = defaultPointColor;
        }
        // A today point colour that is set also stands for the other one when that is unset.
        if (todayPointColor == -1) {
            todayPointColor = todayAltPointColor;
        }
        if (todayAltPointColor == -1) {
            todayAltPointColor = todayPointColor;
        }

        // The top text colour feeds the text colours that no attribute set.
        if (tempTextColor == -1) {
            tempTextColor = topTextColor;
        }
        if (bottomTextColor == -1) {
            bottomTextColor = topTextColor;
        }

        // A set defaultLineColor overrides both per-direction defaults, even ones set by their own
        // attributes.
        if (defaultLineColor != -1) {
            defaultPrevLineColor = defaultNextLineColor = defaultLineColor;
        }
        // If either line colour is unset, both take defaultPrevLineColor, so a single colour that
        // was set is overwritten too.
        if (prevLineColor == -1 || nextLineColor == -1) {
            prevLineColor = nextLineColor = defaultPrevLineColor;
        }
        // The two point colours fall back together to defaultNextLineColor, not to a point colour.
        if (prevPointColor == -1 || nextPointColor == -1) {
            prevPointColor = nextPointColor = defaultNextLineColor;
        }

        // These assignments replace the normal values in place. A later run with today false finds
        // them already filled and keeps the today colours and radius.
        if (today) {
            this.pointColor = this.todayPointColor;
            this.defaultTodayPointColor = this.todayAltPointColor;
            tempTextColor = todayTempColor;
            bottomTextColor = todayBottomTextColor;
            pointRadius = todayPointRadius;
        }
    }

    /**
     * onMeasure uses these sizes when the spec is not EXACTLY. They take effect at the next
     * measure pass, which this method does not request.
     */
    public void setDefaultSize(int width, int height) {
        defaultWidth = width;
        defaultHeight = height;
    }

    /**
     * Order matters here: context must be set before readAttributes uses it, attributes must be
     * read before initDefaults fills the gaps, and displayMetrics must exist before initDefaults
     * calls dpToPx and spToPx.
     */
    protected void init(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            readAttributes(attrs);
        }
        displayMetrics = this.getResources().getDisplayMetrics();
        initDefaults();
        initPaints();
    }

    /**
     * Colours, stroke widths and text size are applied to these paints at draw time, not here.
     */
    protected void initPaints() {
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        middleLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        middleLinePaint.setStyle(Paint.Style.STROKE);
    }

    protected void drawMiddleLine(Canvas canvas) {
        // Draws a vertical line down the horizontal centre over the full height.
        if (haveMiddleLine) {
            middleLinePaint.setColor(middleLineColor);
            middleLinePaint.setStrokeWidth(middleLineWidth);
            canvas.drawLine(viewWidth / 2, 0, viewWidth / 2, viewHeight, middleLinePaint);
        }
    }

    protected void drawPoint(Canvas canvas, Point point) {
        pointPaint.setColor(pointColor);
        canvas.drawCircle(point.x, point.y, pointRadius, pointPaint);
    }

    protected void drawPointVariant(Canvas canvas, Point point) {
        // Draws the same filled circle as drawPoint; onDraw uses this one on the raw path.
        pointPaint.setColor(pointColor);
        canvas.drawCircle(point.x, point.y, pointRadius, pointPaint);
    }

    /**
     * 画线条
     */
    protected void drawSegment(Canvas canvas, Point endPoint, Point midPoint, int position) {
        linePaint.setStrokeWidth(lineWidth);
        // Shadow offset 10 px right and 10 px down, with blur 10, in a translucent grey.
        linePaint.setShadowLayer(10,10,10, 0x26B0B0B0); //设置阴影
        // Position 0 means the segment toward the previous entry; any other value takes the
        // next-line colour.
        if (position == 0) {
            linePaint.setColor(prevLineColor);
        } else {
            linePaint.setColor(nextLineColor);
        }
        // Starts half a pixel inside the point's left edge, at its centre height, and ends at the
        // given edge point.
        canvas.drawLine((float)((endPoint.x  - pointRadius) + 0.5), endPoint.y, midPoint.x, midPoint.y, linePaint);

    }

    /**
     * 画线条的形式不同
     */
    protected void drawLineToward(Canvas canvas, Point endPoint, Point midPoint, int position) {
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setShadowLayer(10,10,10, 0x26B0B0B0); //设置阴影
        if (position == 0) {
            linePaint.setColor(prevLineColor);
        } else {
            linePaint.setColor(nextLineColor);
        }
        // offset is a dimension resource in whole pixels; it shortens the horizontal run used for
        // the slope below.
        int offset = this.context.getResources().getDimensionPixelOffset(R.dimen.px1);
        // y is the rise per pixel of the shortened run: point (30,100) to (60,130) with offset 1
        // gives 30 / 29, about 1.03.
        float y = (float) (Math.abs(midPoint.y-endPoint.y)/((Math.abs(midPoint.x-endPoint.x)-offset)*1.0));
        // The end height moves one such step further along the line's direction: down when the end
        // is lower on screen, up otherwise. The stroke starts half a pixel inside the point's
        // right edge.
        if ((midPoint.y - endPoint.y) > 0) {
            canvas.drawLine((float)((endPoint.x + pointRadius) - 0.5),
                    endPoint.y, midPoint.x, midPoint.y + y, linePaint);
        } else {
            canvas.drawLine((float)((endPoint.x + pointRadius) - 0.5),
                    endPoint.y, midPoint.x, midPoint.y - y, linePaint);
        }

    }

    protected void drawTemperature(Canvas canvas, SinaForecastHourWeatherData.ListBean weatherData, Point labelPoint) {
        // A new Typeface is loaded from the asset font on every call.
        Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/Roboto-Light.ttf");
        textPaint.setColor(tempTextColor);
        textPaint.setTypeface(typeface);
        int kelvinTemp;
        //判断一下是否是开尔文的温度，不是则先换算成开尔文
        if ((int) Math.round(weatherData.getMain().getTemp()) < 100) {
            kelvinTemp = (int) ((int) Math.round(weatherData.getMain().getTemp()) + 273.15);
        } else {
            kelvinTemp = (int) Math.round(weatherData.getMain().getTemp());
        }
        String tempString = (int) Math.round(kelvinTemp - 273.15) + "°";

        canvas.drawText(tempString, labelPoint.x, labelPoint.y, textPaint);
    }


    protected void drawTemperatureRaw(Canvas canvas, SinaForecastHourWeatherData.ListBean weatherData, Point labelPoint) {
        Typeface.createFromAsset(this.context.getAssets(), "fonts/Roboto-Light.ttf");
        textPaint.setColor(tempTextColor);
        String tempString = "";
        //判断一下是否是开尔文的温度
        if ((int) Math.round(weatherData.getMain().getTemp()) > 100) {
            tempString += (int) Math.round(weatherData.getMain().getTemp() - 273.15) + "°";
        } else {
            tempString += (int) Math.round(weatherData.getMain().getTemp()) + "°";
        }

        canvas.drawText(tempString, labelPoint.x, labelPoint.y, textPaint);
    }

    /**
     * 读取描绘每个点的属性值，画图时用的
     */
    protected void readAttributes(AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TwentyFourWeatherView);

        // Only attributes that carry a value are visited, so fields for absent attributes keep
        // their starting values for initDefaults.
        int n = array.getIndexCount();
        int attr;
        for (int i = 0; i < n; i++)
        {
            attr = array.getIndex(i);
            // The case numbers are indexes into the styleable array, and they follow the order of
            // attributes in its declaration. Adding or reordering attributes there shifts which
            // field each case fills.
            switch (attr)
            {
                case 0:    //文本大小
                    textSize = array.getDimensionPixelSize(attr, -1);
                    break;
                case 2://点的半径
                    pointRadius = array.getDimensionPixelSize(attr, -1);
                    break;
                case 3://今日点的半径
                    todayPointRadius = array.getDimensionPixelSize(attr, -1);
                    break;
                case 4://默认点的颜色值
                    defaultPointColor = array.getColor(attr, -1);
                    break;
                case 5://点的颜色值
                    pointColor = array.getColor(attr, -1);
                    break;
                case 6://今天默认点的颜色值
                    defaultTodayPointColor = array.getColor(attr, -1);
                    break;
                case 7://今日点的颜色值
                    todayPointColor = array.getColor(attr, -1);
                    break;
                case 8://今日另一个点的颜色值
                    todayAltPointColor = array.getColor(attr, -1);
                    break;
                case 24://线条宽度
                    // Falls back to 5 px rather than -1, unlike most cases here.
                    lineWidth = array.getDimensionPixelSize(attr, 5);
                    break;
                case 9:    //顶部的间距
                    topMargin = array.getDimensionPixelSize(attr, -1);
                    break;
                case 10:    //温度与点之间的距离
                    labelGap = array.getDimensionPixelSize(attr, -1);
                    break;

                case 12://顶部的文本颜色值
                    topTextColor = array.getColor(attr, -1);
                    break;
                case 13:   //温度的文本颜色值
                    tempTextColor = array.getColor(attr, -1);
                    break;
                case 14:    //底部的文本的颜色值
                    bottomTextColor = array.getColor(attr, -1);
                    break;
                case 15:
                    todayTempColor = array.getColor(attr, -1);
                    break;


                case 17:
                    defaultLineColor = array.getColor(attr, -1);
                    break;
                case 18:
                    defaultPrevLineColor = array.getColor(attr, -1);
                    break;
                case 19:
                    defaultNextLineColor = array.getColor(attr, -1);
                    break;
                case 20:
                    prevLineColor = array.getColor(attr, -1);
                    break;
                case 21:
                    nextLineColor = array.getColor(attr, -1);
                    break;
                case 22:
                    prevPointColor = array.getColor(attr, prevPointColor);
                    break;
                case 23:
                    nextPointColor = array.getColor(attr, -1);
                    break;

                case 25:
                    haveMiddleLine = array.getBoolean(attr, false);
                    break;
                case 26:
                    middleLineColor = array.getColor(attr, middleLineColor);
                    break;
                case 27:
                    middleLineWidth = array.getDimensionPixelSize(attr, 5);
                    break;
                case 28:
                    defaultWidth = array.getDimensionPixelSize(attr, -1);
                    break;
                case 29:
                    defaultHeight = array.getDimensionPixelSize(attr, -1);
                    break;

                case 30:
                    backgroundColor = array.getColor(attr, Color.TRANSPARENT);
                    break;
                case 31:
                    today = array.getBoolean(attr, false);
                    break;
            }
        }
        // A TypedArray has to be recycled once read and must not be used after this.
        array.recycle();
    }

    //设置背景颜色
    @Override
    public void setBackgroundColor(int color) {
        // Stores the colour for onDraw's drawColor instead of calling the View implementation, so
        // the View's background drawable is left as is. No redraw is requested here.
        backgroundColor = color;
        // 重新初始化默认值
        initDefaults();
    }

    public void setBackgroundColor(String color) {
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on text it cannot parse.
        this.setBackgroundColor(Color.parseColor(color));
    }
    public void setHaveMiddleLine(boolean haveMiddleLine) {
        this.haveMiddleLine = haveMiddleLine;
    }
    public void setData(SinaForecastHourWeatherData data, int maxTemp, int minTemp,
                        int position, int mode) {
        // Replaces hourlyData but does not reset useTodayData, so after setTodayData(..., true)
        // this data is not drawn. maxTemp must differ from minTemp, or the scale in onDraw divides
        // by zero.
        hourlyData = data;
        this.maxTemp = maxTemp;
        this.minTemp = minTemp;
        currentPosition = position;
        displayMode = mode;
        // postInvalidate schedules the redraw and may be called off the UI thread.
        this.postInvalidate();
    }

    public void setTodayData(SinaForecastHourWeatherData data, int maxTemp, int minTemp,
                             int position, int mode, boolean useTodayData) {
        // Same as setData, but for the raw list; the flag decides which list onDraw reads.
        todayData = data;
        this.maxTemp = maxTemp;
        this.minTemp = minTemp;
        currentPosition = position;
        displayMode = mode;
        this.useTodayData =useTodayData;
        this.postInvalidate();
    }
    public void setToday(boolean forToday) {
        // Re-runs initDefaults to apply or skip the today values; no redraw is requested.
        today = forToday;
        initDefaults();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is painted first, so all later drawing lands on top of it.
        canvas.drawColor(backgroundColor);    //设置背景色
        textPaint.setTextSize(textSize);     //设置文字的大小
        fontMetrics = textPaint.getFontMetrics();    //获取文字的度量值
        viewWidth = getWidth(); //获取view 的宽度
        viewHeight = getHeight();   //获取view 的高度
        drawMiddleLine(canvas); //画中间的竖线
        // graphTop reserves the top margin, the label gap and one line of text above the highest
        // point: margin 16, gap 10, ascent -28 and bottom 7 give 16 + 10 + 35 = 61.
        graphTop = topMargin + labelGap + (int) (fontMetrics.bottom - fontMetrics.ascent);

        // Integer division truncates: height 300, graphTop 61 and a range from 30 to 10 give 239 /
        // 20 = 11 px per degree. Equal maxTemp and minTemp throw ArithmeticException.
        pixelsPerDegree = (viewHeight - graphTop) / (maxTemp - minTemp);    //每一个温度的像素大概是多少
        if (useTodayData) { //是否使用今日的数据，使用原始的数据
            // In most modes the raw path reads neighbours in todayData three positions away, so
            // the list must hold those indexes. Mode 7 at index 21 reads 18 and 23; an index out
            // of range makes get throw IndexOutOfBoundsException.
            SinaForecastHourWeatherData.ListBean weatherData = todayData.getList().get(currentPosition);
            Point point = getPointForBeanRaw(weatherData);  //得到点的位置
            drawPointVariant(canvas, point);    //画出点
            Point labelPoint = getLabelPointRaw(weatherData, point);    //得到温度标签的位置
            drawTemperatureRaw(canvas, weatherData, labelPoint);     //绘制温度值

            // Mode 0 draws only the next segment, modes 1 to 7 draw both, and mode 8 draws only
            // the previous one. Mode 7 reaches 2 ahead and mode 8 reaches 2 back instead of 3. Any
            // other mode draws only the point and label.
            if (displayMode == 0) {
                Point midPoint = getNextEndPointRaw(point, todayData.getList().get(currentPosition + 3));   //更新线条终点的值
                drawLineToward(canvas, point, midPoint, 1);  //绘制线条
            } else if (displayMode == 1) {
                Point midPoint = getNextEndPointRaw(point, todayData.getList().get(currentPosition + 3));     //更新线条终点的值

                drawSegment(canvas, point, getPrevEndPointRaw(point, todayData.getList().get(currentPosition - 3)), 0);  //绘制上一个点的线条
                drawLineToward(canvas, point, midPoint, 1);  //绘制下一条线
            } else if (displayMode == 2 || displayMode == 3 || displayMode == 4 ||
                    displayMode == 5 || displayMode == 6) {
                Point midPoint = getNextEndPointRaw(point, todayData.getList().get(currentPosition + 3));     //更新线条终点的值

                drawSegment(canvas, point, getPrevEndPointRaw(point, todayData.getList().get(currentPosition - 3)), 0);  //绘制线条
                drawLineToward(canvas, point, midPoint, 1);  //绘制下一条线
            } else if (displayMode == 7) {
                Point midPoint = getNextEndPointRaw(point, todayData.getList().get(currentPosition + 2));     //更新线条终点的值

                drawSegment(canvas, point, getPrevEndPointRaw(point, todayData.getList().get(currentPosition - 3)), 0);  //绘制上一个线条
                drawLineToward(canvas, point, midPoint, 1);  //绘制下一个线条
            } else if (displayMode == 8) {
                drawSegment(canvas, point, getPrevEndPointRaw(point, todayData.getList().get(currentPosition - 2)), 0);  //绘制上一条线
            }
            Log.i("currentPosition", "currentPosition的值: "+currentPosition);
        } else {
            // The hourly path uses the immediate neighbours: modes above 0 draw the previous
            // segment and modes below 8 draw the next one. Index 0 therefore needs mode 0, and the
            // last index needs mode 8 or higher, to stay in range.
            SinaForecastHourWeatherData.ListBean weatherData = hourlyData.getList().get(currentPosition);
            Point point = getPointForBean(weatherData);
            drawPoint(canvas, point);
            Point labelPoint = getLabelPoint(weatherData, point);
            drawTemperature(canvas, weatherData, labelPoint);
            if (displayMode > 0) {
                Point midPoint = getPrevEndPoint(point, hourlyData.getList().get(currentPosition - 1));
                drawSegment(canvas, point, midPoint, 0);
            }
            if (displayMode < 8) {
                Point nextPoint = getNextEndPoint(point, hourlyData.getList().get(currentPosition + 1));
                drawLineToward(canvas, point, nextPoint, 1);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width is sized with dimen 0 and height with dimen 1, so each falls back to its own
        // default.
        int measuredWidth = measureSize(widthSize, widthMode, 0);
        int measuredHeight = measureSize(heightSize, heightMode, 1);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
