/*
 * Shows text cut to a set number of lines with a clickable "more" suffix that expands it; once
 * expanded, it appends a centred clickable label that collapses it again. setText stores the full
 * text and buffer type, and updateDisplayedText rebuilds the shown text from them through
 * getReplaceText, according to expandState and viewWidth. Until the pre-draw listener records a
 * content width, viewWidth is 0 and the full text is shown unchanged. onDraw paints a StaticLayout
 * cached by obtainLayout, and the nested movement method hit-tests touches against that same
 * cached layout, so taps land on the label spans.
 */
package com.selterel.coreviews.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;

/**
 * Description: 可展开/折叠的TextView <p/>
 */
public class ExpandableTextView extends TextView {

    //收起/展开的文字与正文内容使用不同的颜色
    public static final int[] linkColors = {0xFF0099FF, 0xFF999999};

    //展开
    private static final int EXPAND_STATE = 0;
    //收起
    private static final int COLLAPSE_STATE = 1;

    //折叠时显示的行数
    public int collapsedLines;

    /**
     * EXPAND_STATE means the full text is showing, so the next rebuild adds the collapse label;
     * COLLAPSE_STATE means the next rebuild truncates and adds the expand suffix.
     */
    public int expandState = COLLAPSE_STATE;

    /**
     * Kept from the last setText call so that every rebuild passes the same type to super.setText.
     */
    public TextView.BufferType bufferType;
    /**
     * The last layout built by obtainLayout; ExpandLinkMovementMethod also reads it to map touches
     * to text offsets.
     */
    public Layout cachedLayout;

    /**
     * Content width in pixels, without padding; it stays 0 until the first pre-draw pass measures
     * it.
     */
    public int viewWidth;

    /**
     * Always the text as given to setText, never the decorated text built from it.
     */
    public CharSequence originalText;


    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * A collapsedLines value of 0 or less is replaced by the view's max lines and written back, so
     * the fallback sticks. Example: collapsedLines 3 and text that lays out to 5 lines gives
     * truncated text while collapsed; if it lays out to 3 lines or fewer, the text is returned as
     * is.
     */
    private CharSequence getReplaceText() {
        if (this.originalText == null) {
            return null;
        }
        final int maxLines = TextViewCompat.getMaxLines(this);

        collapsedLines = collapsedLines <= 0 ? maxLines : collapsedLines;
        // Uses the same paint and width as obtainLayout, so line breaks here match what onDraw
        // paints.
        Layout layout = new StaticLayout(this.originalText, getPaint(), viewWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        int endLineCount = layout.getLineCount();

        if (viewWidth > 0 && endLineCount > collapsedLines) {
            // maxLines is captured so that the collapse click can restore the limit that was in
            // force.
            return expandState == EXPAND_STATE ? buildCollapseText(maxLines) : buildExpandText(layout);
        } else {
            return this.originalText;
        }
    }


    /**
     * 填充收起的padding占位
     */
    public final void appendCollapsePadding(SpannableStringBuilder ssb) {
        // Two line breaks put the label on its own line after a blank line.
        ssb.append("\n\n");
        final int collapseWidth = (int) (getPaint().measureText("收起") + 0.5f);
        final int spaceWidth = (int) (getPaint().measureText(" ") + 0.5f);
        // This is a pixel budget, not a count: half the free width, used up one space width per
        // appended space. Example: viewWidth 600, label 60, space 10 gives 270, which appends 26
        // spaces (about 260 px), so the label sits roughly centred.
        int paddingSpaceCount = (viewWidth - collapseWidth) / 2;
        while (true) {
            if (paddingSpaceCount <= spaceWidth)
                break;
            ssb.append(" ");
            paddingSpaceCount -= spaceWidth;
        }
    }

    /**
     * 在末尾文案前补空格，使其对齐到行尾
     */
    public final void padToWidth(SpannableStringBuilder ssb, int lineStart) {
        // Assumes the last two characters are the label; spaces go just before them, which pushes
        // the label toward the right edge of the line that starts at lineStart.
        final int spaceWidth = (int) (getPaint().measureText(" ") + 0.5f);
        float paddingWidth = getPaint().measureText(ssb, lineStart, ssb.length());
        while (true) {
            // Stops once less than about one space width remains, so the line never grows past
            // viewWidth through this loop.
            if ((viewWidth - (int) (paddingWidth + 0.5f)) <= spaceWidth) {
                break;
            }
            ssb.insert(ssb.length() - 2, " ");
            paddingWidth = getPaint().measureText(ssb, lineStart, ssb.length());
        }
    }

    @NonNull
    public final CharSequence buildCollapseText(final int maxLines) {
        SpannableStringBuilder boldStyle = new SpannableStringBuilder(this.originalText);
        appendCollapsePadding(boldStyle);
        boldStyle.append("收起");
        boldStyle.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                setMaxLines(maxLines);
                expandState = COLLAPSE_STATE;
                updateDisplayedText();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(linkColors[1]);
                ds.setUnderlineText(false);
            }
        }, boldStyle.length() - 2, boldStyle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //伪装成链接
        return boldStyle;
    }

    @NonNull
    public final CharSequence buildExpandText(Layout layout) {
        //折叠状态
        SpannableStringBuilder replaceStyle = new SpannableStringBuilder(this.originalText);
        // Line index collapsedLines - 1 is the last line still visible when collapsed.
        final int lineStart = layout.getLineStart(collapsedLines - 1);
        final int lineEnd = layout.getLineEnd(collapsedLines - 1);

        float spanTextSize = getPaint().measureText("...   更多");
        int spaceIndex = lineEnd;
        // Steps back from the line end until the cut-off tail is at least as wide as the suffix
        // or the line start is reached, so the suffix replaces it on the same line.
        while (true) {
            if (spaceIndex <= lineStart || getPaint().measureText(this.originalText, spaceIndex, lineEnd) >= spanTextSize)
                break;
            spaceIndex--;
        }
        // Everything from spaceIndex to the end is dropped, later lines included, so the result is
        // the first collapsedLines lines ending in the suffix.
        replaceStyle.replace(spaceIndex, replaceStyle.length(), "...   更多");
        padToWidth(replaceStyle, lineStart);
        replaceStyle.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                setMaxLines(Integer.MAX_VALUE); // 解除最大行数限制, 展开结果
                expandState = EXPAND_STATE;
                updateDisplayedText();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(linkColors[0]);
                ds.setUnderlineText(false);
            }
        }, replaceStyle.length() - 2, replaceStyle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //伪装成链接
        return replaceStyle;
    }

    /**
     * 缓存layout
     */
    public final Layout obtainLayout(CharSequence text) {
        if (cachedLayout != null) {
            CharSequence layoutText = cachedLayout.getText();
            // The cache is keyed on text content and width.
            if (layoutText != null && layoutText.equals(text) && cachedLayout.getWidth() == viewWidth) {
                return cachedLayout;
            }
        }
        // A miss replaces the single cached layout, so alternating between two texts rebuilds it
        // every time.
        cachedLayout = new StaticLayout(text, getPaint(), viewWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        return cachedLayout;
    }

    /**
     * 初始化
     */
    public final void init(Context context) {
        // Without this movement method, the ClickableSpans would not receive taps.
        setMovementMethod(ExpandLinkMovementMethod.getInstance());
        originalText = getText();
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The width is only known at draw time. The text is rebuilt whenever the content
                // width changes.
                int width = Math.max(0, getWidth() - getTotalPaddingLeft() - getTotalPaddingRight());
                // An unchanged width lets this frame draw as normal.
                if (width == viewWidth) {
                    return true;
                }
                viewWidth = width;
                updateDisplayedText();
                // Returning false cancels this frame, because the text was just replaced; the next
                // frame draws with the new layout.
                return false;
            }
        });
    }

    /**
     * 更新显示文本
     */
    public final void updateDisplayedText() {
        // Calls super.setText, because the override would overwrite originalText with the
        // decorated text.
        super.setText(getReplaceText(), bufferType);
        //复位显示的scrollY
        if (getScrollY() != 0)
            scrollTo(0, 0);
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Paints only the cached layout, shifted by the padding, so layout line breaks follow
        // viewWidth rather than the TextView's own layout.
        CharSequence text = getText();
        if (text != null && text.length() != 0) {
            canvas.save();
            canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
            obtainLayout(text).draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // New content starts collapsed; setting equal text keeps the current expand state.
        if (this.originalText != null && !this.originalText.equals(text)) {
            //更改文本内容时默认收起
            expandState = COLLAPSE_STATE;
        }
        this.originalText = text;
        this.bufferType = type;
        updateDisplayedText(); //默认折叠
    }


    /**
     * textview html内容点击
     */
    public static class ExpandLinkMovementMethod extends LinkMovementMethod {
        /**
         * Created on the first getInstance call and then shared by every view that uses it.
         */
        public static ExpandLinkMovementMethod instance;

        public static LinkMovementMethod getInstance() {
            if (instance == null) {
                instance = new ExpandLinkMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Converts view coordinates to layout coordinates: padding is subtracted and
                // scroll is added.
                x = (x - widget.getTotalPaddingLeft());
                y = (y - widget.getTotalPaddingTop());
                x = (x + widget.getScrollX());
                y = (y + widget.getScrollY());
                // Prefers the cached layout because that is what onDraw paints; the TextView's own
                // layout may break lines differently.
                Layout layout = widget instanceof ExpandableTextView ? ((ExpandableTextView) widget).cachedLayout : null;
                if (layout == null) {
                    layout = widget.getLayout();
                }
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (0 != link.length) {
                    // The click can replace the whole text through updateDisplayedText; the
                    // transparent span then clears the grey highlight from this buffer.
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                        //点击之后增加一个背景设置为透明，之前没有点击前是没有设置背景的所以没有这段代码会显示颜色
                        buffer.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), buffer
                                        .getSpanStart(link[0]), buffer.getSpanEnd(link[0]),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Selection.removeSelection(buffer);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        //点击文字时，设置背景色
                        buffer.setSpan(new BackgroundColorSpan(Color.GRAY), buffer.getSpanStart
                                        (link[0]), buffer.getSpanEnd(link[0]),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer
                                .getSpanEnd(link[0]));
                    } else if (action == MotionEvent.ACTION_MOVE) {
                        //滑动时去掉背景色
                        buffer.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), buffer
                                        .getSpanStart(link[0]), buffer.getSpanEnd(link[0]),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Selection.removeSelection(buffer);
                    }
                    // Consumes the event whenever it lands on a link, so LinkMovementMethod never
                    // sees it.
                    return true;
                } else {
                    Selection.removeSelection(buffer);
                }
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
