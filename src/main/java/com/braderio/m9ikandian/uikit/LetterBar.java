/*
 * Draws A to Z in a vertical strip of equal rows and turns touches into letter picks.
 * onSizeChanged sets the row height, and onDraw centres each letter in its row. onTouchEvent maps
 * the touch Y to a row, calling the listener on press and again only when a drag enters a
 * different row.
 */
package com.braderio.m9ikandian.uikit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class LetterBar extends View {

    /**
     * 需要展示的字母
     */
    public static final String[] LETTERS = new String[]{

            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",

            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * 字体大小
     */
    private int textSize = getResources().getDimensionPixelSize(R.dimen.letter_size);
    private TextView letterTextView;
    /**
     * 视图宽度
     */

    private int width;

    /**
     * 视图高度
     */

    private int viewHeight;

    /**
     * 字母的高度

     */

    private float letterHeight;

    /**
     * 画笔

     */

    private Paint paint;

    private OnLetterSelectedListener letterListener;

    //默认颜色
    private static final int textColorNormal = 0xff595959;
    //选中颜色
    private static final int textColorActive = 0xffb0b0b0;

    /**
     * Scratch drawing coordinates, rewritten for each letter.
     */
    private float x, y;

    /**
     * Last reported row, which stays -1 until the first press.
     */
    int index = -1;


    public LetterBar(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        initPaint();

    }

    public LetterBar(Context context) {

        this(context, null);

    }

    public LetterBar(Context context, AttributeSet attrs) {

        this(context, attrs, 0);

    }


    /**

     * 初始化Paint

     */

    private void initPaint() {

        paint = new Paint();

        paint.setTextSize(textSize);

        paint.setAntiAlias(true);

    }

    /**
     * 获取要画的字符串宽度，以便居中显示
     *
     * @return 宽度
     */
    public int getTextWidth(String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    /**
     * 获取要画的字符串高度，以便居中显示
     *
     * @return 高度
     */
    public int getTextHeight(String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.height();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // Each of the 26 letters gets an equal share; for example, a bar 520 px tall gives rows of
        // 20 px.
        letterHeight = (float) viewHeight / LETTERS.length;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.parseColor("#808080"));
        String letter;

        for (int i = 0; i < LETTERS.length; i++) {

            letter = LETTERS[i];
            // Integer division centres the glyph: a width of 40 and a glyph width of 11 give 20 -
            // 5 = 15.
            x = width / 2 - getTextWidth(letter) / 2;
            // y is the text baseline: the row centre plus half the glyph height. For example, a
            // row of 20, a glyph of 14 and i = 2 give 10 + 7 + 40 = 57.
            y = letterHeight / 2 + getTextHeight(letter) / 2 + letterHeight * i;

            canvas.drawText(letter, x, y, paint);

        }

    }

    /**
     * 重写touch事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The cast truncates toward zero, so a Y just above the top (between -letterHeight
                // and 0) still maps to row 0. A Y past the bottom gives 26 or more, and no
                // callback fires.
                index = (int) (event.getY() / letterHeight);
                if (index >= 0 && index < LETTERS.length) {
                    String letter = LETTERS[index];
                    if (letterListener != null) {
                        letterListener.onLetterSelected(index, letter);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int currentIndex = (int) (event.getY() / letterHeight);
                // Requiring a change of row stops a drag within one letter from firing repeatedly.
                if (currentIndex >= 0 && currentIndex < LETTERS.length && currentIndex != index) {
                    String letter = LETTERS[currentIndex];
                    index = currentIndex;
                    if (letterListener != null) {
                        letterListener.onLetterSelected(index, letter);
                    }
                }
                break;
        }
        // Consuming every event, including the press, keeps the gesture's move events coming to
        // this view. Release is ignored.
        return true;
    }

    public void setOnLetterSelectedListener(OnLetterSelectedListener letterListener) {
        this.letterListener = letterListener;
    }


    public void setTextLetter(TextView letterTextView) {

        this.letterTextView = letterTextView;
    }

    public interface OnLetterSelectedListener {
        void onLetterSelected(int index, String letter);
    }
}
