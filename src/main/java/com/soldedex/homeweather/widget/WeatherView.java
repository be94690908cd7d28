/*
 * Draws one column of the temperature chart as a View. Attributes are read once in init;
 * setWeatherData supplies the scale bounds and each day's highs and lows, and setPositionNum
 * chooses which day this column shows. onDraw works out the vertical scale from the view height,
 * the text height and maxTemp and minTemp, then draws the half lines, then the points and labels
 * on top. Every column of a chart must get the same maxTemp and minTemp, or the half lines of
 * neighbouring columns will not meet at the shared edge.
 */
package com.soldedex.homeweather.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.soldedex.homeweather.R;
import com.soldedex.homeweather.bean.SinaForecastHourWeatherData;
import com.soldedex.homeweather.bean.SinaForecastWeatherData;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one column of the multi-day chart: the day's high and low points with their labels (the
 * high's above it, the low's below it), and half lines to the view edges. At each edge a line
 * ends at the y halfway between this day's point and the neighbouring day's, so adjacent columns
 * join up. The first column has no left half, the last no right half.
 */
public class WeatherView extends View {
    /**
     * The hourly forecast covers five days, one column each.
     */
    private static final int HOURLY_DAYS = 5;

    protected Context context;  //上下文
    protected Paint textPaint;  //文本画笔
    protected Paint linePaint;  //线的画笔
    protected Paint pointPaint; //点的画笔
    protected Paint middleLinePaint;
    /**
     * The defaults 1 and -1 give a range of two degrees, so drawing works before any data is set.
     */
    protected int maxTemp = 1;  //最高的温度
    protected int minTemp = -1; //最低的温度
    /**
     * Index into highTemps and lowTemps for this column's day.
     */
    protected int positionNum;  //第几天
    /**
     * Bounds which days count as present, together with the two lists' sizes.
     */
    protected int dayCount;     //一共几天
    protected List<Integer> highTemps = new ArrayList<>();  //每天的最高温
    protected List<Integer> lowTemps = new ArrayList<>();   //每天的最低温
    protected int viewWidth;
    protected int viewHeight;
    protected Paint.FontMetrics fontMetrics;    //文字的度量值
    /**
     * graphTop, graphBottom and pixelsPerDegree are recomputed on every draw, from the current
     * height and font.
     */
    protected int graphTop;     //图表顶部的偏移
    protected int graphBottom;  //图表底部的位置
    protected float pixelsPerDegree;
    /**
     * Loaded from the assets on the first draw and then kept.
     */
    private Typeface typeface;

    /**
     * Set by the istoday attribute; when true the column uses today's colours and radius whatever
     * its position.
     */
    protected boolean today;
    protected boolean haveMiddleLine;

    protected int textSize;
    protected int highTextColor;        //最高温文本颜色值
    protected int lowTextColor;         //最低温文本颜色值
    protected int todayHighTextColor;
    protected int todayLowTextColor;
    protected int labelGap;             //温度文本与点之间的间隙大小
    protected int topMargin;            //文本与上下边界的距离

    protected int lineWidth;            //线条的宽度
    protected int leftHighLineColor;    //左边最高温线的颜色值
    protected int rightHighLineColor;   //右边最高温线的颜色值
    protected int leftLowLineColor;     //左边最低温线的颜色值
    protected int rightLowLineColor;    //右边最低温线的颜色值
    protected int highPointColor;       //最高温点的颜色值
    protected int lowPointColor;        //最低温点的颜色值
    protected int todayHighPointColor;  //今日最高温点的颜色值
    protected int todayLowPointColor;   //今日最低温点的颜色值
    protected int pointRadius;          //点的半径
    protected int todayPointRadius;     //今日的点的半径
    protected int backgroundColor = Color.TRANSPARENT;//背景的颜色
    protected int defaultHeight;        //默认的高度
    protected int defaultWidth;         //默认的宽度

    protected int middleLineColor = 0x33FF0000;    //中部的线的颜色值
    protected int middleLineWidth = 5;      //中部的线的宽度

    private DisplayMetrics displayMetrics;    //显示的屏幕属性值

    //初始化view
    public WeatherView(Context context) {
        super(context);
        init(context, null);
    }

    //初始化view
    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    //初始化view
    public WeatherView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    //dp转px值
    protected int dpToPx(float dp) {
        // Rounds to the nearest pixel: 5dp at density 1.5 gives 7.5, plus 0.5, cast to 8.
        return (int) (dp * displayMetrics.density + 0.5);
    }

    //sp转px
    protected int spToPx(float sp) {
        return (int) (sp * displayMetrics.scaledDensity + 0.5f);
    }

    /**
     * 自行测量
     */
    protected int measureSize(int measureSpec, int specMode, int dimen) {
        // EXACTLY uses the spec size; AT_MOST caps the default plus padding at it; any other mode
        // takes the default plus padding. For example a 60dp default at density 2 is 120px, and
        // AT_MOST 100 gives 100.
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
     * displayMetrics must be set before the attributes are read, as their defaults use dpToPx
     * and spToPx.
     */
    protected void init(Context context, AttributeSet attrs) {
        this.context = context;
        // displayMetrics is needed by dpToPx and spToPx, which readAttributes uses for its
        // defaults.
        displayMetrics = this.getResources().getDisplayMetrics();
        readAttributes(attrs);
        initPaints();
    }

    protected void initPaints() {
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        middleLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        middleLinePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 读取描绘每个点的属性值，画图时用的。
     * Every attribute has a default. Colours cascade: dotColor gives the high and low dot colours,
     * which give today's; txtColor and lineColor likewise, the high and low line colours giving
     * their left and right halves. imageSize and imageToDot are not read: the row draws the icon.
     */
    protected void readAttributes(AttributeSet attrs) {
        // attrs may be null when built in code, in which case every attribute takes its default.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WeatherView);

        textSize = array.getDimensionPixelSize(R.styleable.WeatherView_txtSize, spToPx(12));
        pointRadius = array.getDimensionPixelSize(R.styleable.WeatherView_dotRadiu, dpToPx(2));
        // Today's radius defaults to the normal radius, so today's points only differ in size when
        // todayDotRadiu is set.
        todayPointRadius = array.getDimensionPixelSize(R.styleable.WeatherView_todayDotRadiu, pointRadius);
        topMargin = array.getDimensionPixelSize(R.styleable.WeatherView_txtToBorder, dpToPx(8));
        labelGap = array.getDimensionPixelSize(R.styleable.WeatherView_txtToDot, dpToPx(5));
        lineWidth = array.getDimensionPixelSize(R.styleable.WeatherView_lineStrokWidth, dpToPx(1));

        int dotColor = array.getColor(R.styleable.WeatherView_dotColor, Color.WHITE);
        highPointColor = array.getColor(R.styleable.WeatherView_highDotColor, dotColor);
        lowPointColor = array.getColor(R.styleable.WeatherView_lowDotColor, dotColor);
        todayHighPointColor = array.getColor(R.styleable.WeatherView_todayHighDotColor, highPointColor);
        todayLowPointColor = array.getColor(R.styleable.WeatherView_todayLowDotColor, lowPointColor);

        int txtColor = array.getColor(R.styleable.WeatherView_txtColor, Color.WHITE);
        highTextColor = array.getColor(R.styleable.WeatherView_highTxtColor, txtColor);
        lowTextColor = array.getColor(R.styleable.WeatherView_lowTxtColor, txtColor);
        todayHighTextColor = array.getColor(R.styleable.WeatherView_todayHighTxtColor, highTextColor);
        todayLowTextColor = array.getColor(R.styleable.WeatherView_todayLowTxtColor, lowTextColor);

        int lineColor = array.getColor(R.styleable.WeatherView_lineColor, Color.WHITE);
        int highLineColor = array.getColor(R.styleable.WeatherView_highLineColor, lineColor);
        int lowLineColor = array.getColor(R.styleable.WeatherView_lowLineColor, lineColor);
        leftHighLineColor = array.getColor(R.styleable.WeatherView_leftHighLineColor, highLineColor);
        rightHighLineColor = array.getColor(R.styleable.WeatherView_rightHighLineColor, highLineColor);
        leftLowLineColor = array.getColor(R.styleable.WeatherView_leftLowLineColor, lowLineColor);
        rightLowLineColor = array.getColor(R.styleable.WeatherView_rightLowLineColor, lowLineColor);

        // The middle line is drawn only when haveMiddleLine is true; its colour and width fall
        // back to the field values.
        haveMiddleLine = array.getBoolean(R.styleable.WeatherView_haveMiddleLine, false);
        middleLineColor = array.getColor(R.styleable.WeatherView_middleLineColor, middleLineColor);
        middleLineWidth = array.getDimensionPixelSize(R.styleable.WeatherView_middleLineStrokeWidth, middleLineWidth);
        defaultWidth = array.getDimensionPixelSize(R.styleable.WeatherView_width, dpToPx(60));
        defaultHeight = array.getDimensionPixelSize(R.styleable.WeatherView_height, dpToPx(120));
        backgroundColor = array.getColor(R.styleable.WeatherView_backgroundColor, Color.TRANSPARENT);
        // A column marked istoday is drawn as today whatever its position.
        today = array.getBoolean(R.styleable.WeatherView_istoday, false);
        // TypedArray must be recycled after use.
        array.recycle();
    }

    /**
     * The column's day: 0 is today, drawn in today's colours and radius.
     */
    public void setPositionNum(int position) {
        positionNum = position;
    }

    /**
     * Read by measureSize only when the spec is not EXACTLY. It takes effect on the next measure
     * pass.
     */
    public void setViewSize(int width, int height) {
        defaultWidth = width;
        defaultHeight = height;
        // Only the measure pass reads the defaults, so a new layout is requested.
        requestLayout();
    }

    /**
     * Hourly layout: maxTemps and minTemps hold the five days' highs and lows in °C (and after
     * them the overall extremes). maxTemp and minTemp bound the scale, so all columns need the
     * same pair. The forecast and its entry index are not needed for the drawing.
     */
    public void setWeatherData(SinaForecastHourWeatherData forecast, int maxTemp, int minTemp, int hourIndex,
                               ArrayList<Integer> maxTemps, ArrayList<Integer> minTemps) {
        this.maxTemp = maxTemp;
        this.minTemp = minTemp;
        // The lists are stored as given, not copied, so the caller's later changes to them show on
        // the next draw.
        highTemps = maxTemps;
        lowTemps = minTemps;
        // The hourly lists also carry the overall extremes after the five days, so dayCount, not
        // the list size, limits the columns.
        dayCount = HOURLY_DAYS;
        // postInvalidate lets this be called from outside the UI thread; the redraw comes later.
        this.postInvalidate();
    }

    /**
     * Daily layout: each day's high and low come from the forecast list, in °C. The position (set
     * by setPositionNum), the lists and the flag are not needed for the drawing.
     */
    public void setWeatherData(SinaForecastWeatherData forecast, int maxTemp, int minTemp, int position,
                               ArrayList<Integer> maxTemps, ArrayList<Integer> minTemps, boolean flag) {
        this.maxTemp = maxTemp;
        this.minTemp = minTemp;
        // Fresh lists are built, so the daily layout does not share the caller's lists.
        highTemps = new ArrayList<>();
        lowTemps = new ArrayList<>();
        for (SinaForecastWeatherData.ListBean day : forecast.getList()) {
            highTemps.add(day.getTemp().getMax());
            lowTemps.add(day.getTemp().getMin());
        }
        // Here the column count is the number of days in the forecast list.
        dayCount = highTemps.size();
        this.postInvalidate();
    }

    /**
     * 获取点的位置：温度越高越靠上
     */
    protected PointF getPoint(int temp) {
        // Higher temperatures sit nearer the top. With maxTemp 30, graphTop 40 and 8 pixels per
        // degree, 20° lands at 40 + 10 × 8 = 120.
        return new PointF(viewWidth / 2, graphTop + (maxTemp - temp) * pixelsPerDegree);
    }

    protected boolean hasDay(int day) {
        // A day is present only if it is inside dayCount and in both lists, so a shorter list
        // never gets read past its end.
        return day >= 0 && day < dayCount && day < highTemps.size() && day < lowTemps.size();
    }

    protected void drawMiddleLine(Canvas canvas) {
        if (haveMiddleLine) {
            middleLinePaint.setColor(middleLineColor);
            middleLinePaint.setStrokeWidth(middleLineWidth);
            // Drawn before any data check, so it shows even on a column with no day.
            canvas.drawLine(viewWidth / 2, 0, viewWidth / 2, viewHeight, middleLinePaint);
        }
    }

    /**
     * 画线条：从点到左右边界上与相邻一天的中点
     */
    protected void drawHalfLines(Canvas canvas, List<Integer> temps, int leftColor, int rightColor) {
        // The caller must make sure positionNum is a present day; onDraw checks it with hasDay
        // before this.
        PointF point = getPoint(temps.get(positionNum));
        linePaint.setStrokeWidth(lineWidth);
        if (hasDay(positionNum - 1)) {
            linePaint.setColor(leftColor);
            // The edge y is the mean of the two points' y values: 120 here and 72 next door give
            // 96, and the next column's line starts at that same y.
            canvas.drawLine(0, (point.y + getPoint(temps.get(positionNum - 1)).y) / 2, point.x, point.y, linePaint);
        }
        if (hasDay(positionNum + 1)) {
            linePaint.setColor(rightColor);
            canvas.drawLine(point.x, point.y, viewWidth, (point.y + getPoint(temps.get(positionNum + 1)).y) / 2, linePaint);
        }
    }

    /**
     * 画点和温度：above is true for the high, whose label sits above the point
     */
    protected void drawPointAndLabel(Canvas canvas, int temp, int pointColor, int textColor, int radius, boolean above) {
        PointF point = getPoint(temp);
        pointPaint.setColor(pointColor);
        canvas.drawCircle(point.x, point.y, radius, pointPaint);

        String tempString = temp + "°";
        textPaint.setColor(textColor);
        // Centres the label across the column's width.
        float x = (viewWidth - textPaint.measureText(tempString)) / 2;
        // Above, the baseline sits the descent above the gap, so the text's bottom clears the
        // point; below, the negative ascent is subtracted, so the text's top sits one gap under
        // the point.
        float y = above ? point.y - radius - labelGap - fontMetrics.descent
                : point.y + radius + labelGap - fontMetrics.ascent;
        canvas.drawText(tempString, x, y, textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Painted before everything else, so a transparent default leaves the parent showing.
        canvas.drawColor(backgroundColor);    //设置背景色
        if (typeface == null) {
            typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/Roboto-Light.ttf");
        }
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSize);     //设置文字的大小
        // The font metrics have to be read after the size and typeface are set, since the label
        // room and the label baselines below use them.
        fontMetrics = textPaint.getFontMetrics();    //获取文字的度量值
        viewWidth = getWidth(); //获取view 的宽度
        viewHeight = getHeight();   //获取view 的高度
        drawMiddleLine(canvas); //画中间的竖线
        // A column without a day gets only the background and the middle line.
        if (!hasDay(positionNum)) {
            return;
        }
        // Position 0 is always drawn as today, as is any column marked istoday.
        boolean isToday = today || positionNum == 0;
        int radius = isToday ? todayPointRadius : pointRadius;
        // Reserves the margin, one text line, the gap and the radius above the highest point and
        // below the lowest, so both labels stay inside the view.
        int reserved = topMargin + (int) (fontMetrics.descent - fontMetrics.ascent) + labelGap + radius;
        graphTop = reserved;
        graphBottom = viewHeight - reserved;
        // Math.max keeps the divisor at least 1 when max equals min. With a height of 240, 40
        // reserved at each end and a range of 30 to 10, the scale is 160 / 20 = 8 pixels per
        // degree.
        pixelsPerDegree = (float) (graphBottom - graphTop) / Math.max(1, maxTemp - minTemp);

        // Lines go first so the points and labels are drawn over them.
        drawHalfLines(canvas, highTemps, leftHighLineColor, rightHighLineColor);
        drawHalfLines(canvas, lowTemps, leftLowLineColor, rightLowLineColor);
        drawPointAndLabel(canvas, highTemps.get(positionNum), isToday ? todayHighPointColor : highPointColor,
                isToday ? todayHighTextColor : highTextColor, radius, true);
        drawPointAndLabel(canvas, lowTemps.get(positionNum), isToday ? todayLowPointColor : lowPointColor,
                isToday ? todayLowTextColor : lowTextColor, radius, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The third argument selects the width (0) or height (1) default in measureSize.
        int measuredWidth = measureSize(widthSize, widthMode, 0);
        int measuredHeight = measureSize(heightSize, heightMode, 1);

        // The width and height come separately from measureSize; neither depends on the other.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
