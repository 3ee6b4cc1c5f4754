/*
 * Makes one or two character ranges of a TextView clickable, drawn without underline in a colour
 * resource, and passes their clicks to the first and second listener interfaces. setHtmlText
 * builds the SpannableString and installs LinkMovementMethod, which calls each span's onClick.
 * onTouchEvent maps each touch to a character offset and consumes the touch only when it lands on
 * a span, so touches elsewhere remain available to parent views. hasFocusable returns false so
 * that containers do not treat the view as holding focusable content.
 */
package com.example.callteacherapp.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torritix.coacher.R;

public class ClickTextView extends TextView {

    private static final String TAG = ClickTextView.class.getSimpleName();

    private Context mContext;

    /** 可点击文字的字体颜色 */
    private int textpointcolor = R.color.blue10b6e8;

    /**
     * Bounds of the span under the current press, recorded on ACTION_DOWN; -1 means no press is on
     * a span.
     */
    private int mStart = -1;
    private int mEnd = -1;

    public ClickTextView(Context context) {
        super(context);
        mContext = context;
    }

    public ClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Takes a colour resource id, not a colour value, because updateDrawState resolves the field
     * with getResources().getColor; the default is R.color.blue10b6e8.
     */
    public void setTextpointcolor(int textpointcolor) {
        this.textpointcolor = textpointcolor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass runs first so LinkMovementMethod still sees every event; the result may
        // be replaced below.
        boolean result = super.onTouchEvent(event);

        int action = event.getAction();

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts view coordinates into text-layout coordinates by removing padding and adding
        // scroll; for example, x 50 with total left padding 10 and scrollX 0 gives 40 px into the
        // line.
        x -= this.getTotalPaddingLeft();
        y -= this.getTotalPaddingTop();

        x += this.getScrollX();
        y += this.getScrollY();

        Layout layout = this.getLayout();
        int line = layout.getLineForVertical(y);
        // Character offset nearest to that x on the line under the touch.
        int off = layout.getOffsetForHorizontal(line, x);

        CharSequence text = this.getText();

        if (!TextUtils.isEmpty(text) && text instanceof Spannable) {
            Spannable buffer = (Spannable) text;

            // A zero-width query returns the clickable spans covering that offset; only the first
            // one is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_DOWN) {
                    mStart = buffer.getSpanStart(link[0]);
                    mEnd = buffer.getSpanEnd(link[0]);

                    if (mStart >= 0 && mEnd >= mStart) {
                        buffer.setSpan(null, mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (action == MotionEvent.ACTION_UP || MotionEvent.ACTION_CANCEL == action) {
                    if (mStart >= 0 && mEnd >= mStart) {
                        buffer.setSpan(null, mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        mStart = -1;
                        mEnd = -1;
                    }
                }

                // Consumes the whole gesture while it stays on a span.
                result = true;
            } else {
                if (mStart >= 0 && mEnd >= mStart) {
                    buffer.setSpan(null, mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mStart = -1;
                    mEnd = -1;
                }

                // Off a span, any selection is cleared and false is returned so the event can
                // reach parent views.
                Selection.removeSelection(buffer);

                result = false;
            }
        }

        return result;
    }

    @Override
    public boolean hasFocusable() {
        // setMovementMethod makes the text focusable; reporting no focusable content lets
        // containers such as ListView still treat the row as clickable.
        return false;
    }

    public void setHtmlText(String text, int start, int end) {
        Spannable span = setClickableSpan(text, start, end);

        // Null or empty text gives no span, so plain text is set without the link movement method.
        if (span != null) {
            setMovementMethod(LinkMovementMethod.getInstance());
            setText(span);
        } else {
            setText(text);
        }
    }

    public void setHtmlText(String text, int firstStart, int firstEnd, int secondStart, int secondEnd) {
        Spannable span = setClickableSpan(text, firstStart, firstEnd, secondStart, secondEnd);

        if (span != null) {
            setMovementMethod(LinkMovementMethod.getInstance());
            setText(span);
        } else {
            setText(text);
        }
    }

    private Spannable setClickableSpan(String text, int start, int end) {

        SpannableString span;

        if (TextUtils.isEmpty(text)) {
            span = null;
        } else {
            span = new SpannableString(text);

            MyClickSpan0 myClickSpan = new MyClickSpan0();
            // start and end must lie within the text with start not after end, or setSpan throws
            // IndexOutOfBoundsException.
            span.setSpan(myClickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return span;
    }

    private Spannable setClickableSpan(String text, int firstStart, int firstEnd,
                                       int secondStart, int secondEnd) {

        SpannableString span;

        if (TextUtils.isEmpty(text)) {
            span = null;
        } else {
            span = new SpannableString(text);

            MyClickSpan0 myClickSpan0 = new MyClickSpan0();
            MyClickSpan1 myClickSpan1 = new MyClickSpan1();

            // Each range gets its own span class, so a click goes to either the first or the
            // second listener.
            span.setSpan(myClickSpan0, firstStart, firstEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(myClickSpan1, secondStart, secondEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return span;
    }

    private OnFirstSpannableClick onFirstSpannableClick;
    private OnSecondSpannableClick onSecondSpannableClick;

    public void setOnFirstSpannableClick(OnFirstSpannableClick onFirstSpannableClick) {
        this.onFirstSpannableClick = onFirstSpannableClick;
    }

    public void setOnSecondSpannableClick(OnSecondSpannableClick onSecondSpannableClick) {
        this.onSecondSpannableClick = onSecondSpannableClick;
    }

    public class MyClickSpan0 extends ClickableSpan {

        @Override
        public void onClick(View view) {
            Spannable spannable = (Spannable)((TextView)view).getText();

            // Removes the selection that LinkMovementMethod places over the clicked span, so the
            // text is not left highlighted.
            Selection.removeSelection(spannable);

            if (onFirstSpannableClick != null) {

                onFirstSpannableClick.OnFirstClick();
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Drops the default link underline and applies the configured colour resource.
            ds.setUnderlineText(false);
            ds.setColor(mContext.getResources().getColor(textpointcolor));
        }
    }

    public class MyClickSpan1 extends ClickableSpan {

        @Override
        public void onClick(View view) {
            Spannable spannable = (Spannable)((TextView)view).getText();

            Selection.removeSelection(spannable);

            if (onSecondSpannableClick != null) {

                onSecondSpannableClick.OnSecondClick();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(mContext.getResources().getColor(textpointcolor));
        }
    }

    public interface OnFirstSpannableClick {
        public void OnFirstClick();
    }

    public interface OnSecondSpannableClick {
        public void OnSecondClick();
    }
}
