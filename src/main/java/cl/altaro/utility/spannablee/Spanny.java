/*
 * Extends SpannableStringBuilder with chaining appends that attach spans only to the text they
 * add, using mFlag, which is exclusive-exclusive unless setFlag changes it. The static spanText
 * helpers build a separate SpannableString with fixed exclusive-exclusive flags. findAndSpan
 * styles every occurrence of a target with a new span obtained from GetSpan.
 */
package cl.altaro.utility.spannablee;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

public class Spanny extends SpannableStringBuilder {

    /**
     * Defaults mFlags to Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
     */
    private int mFlag = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;

    public Spanny(CharSequence text) {
        super(text);
    }

    public Spanny() {
        this("");
    }

    public Spanny(CharSequence text, Object what) {
        super(text);
        setSpan(what, 0, text.length());
    }

    public Spanny(CharSequence text, Object... spans) {
        super(text);
        for (Object span : spans) {
            // Each span covers the whole initial text.
            setSpan(span, 0, length());
        }
    }

    private void setSpan(Object span, int start, int end) {
        // The current mFlag is read at each call, so setFlag affects only spans set after it.
        setSpan(span, start, end, mFlag);
    }

    public static SpannableString spanText(CharSequence text, Object what) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(what, 0, text.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString spanText(CharSequence text, Object... spans) {
        SpannableString spannableString = new SpannableString(text);
        for (Object span : spans) {
            spannableString.setSpan(span, 0, text.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    public Spanny append(CharSequence text) {
        super.append(text);
        return this;
    }

    // The image span is placed on a leading dot in front of the text.
    public Spanny append(CharSequence text, ImageSpan what) {
        // Example: with "ab" already built, append("x", icon) turns the text into ".x" and the
        // builder into "ab.x". The span then covers offsets 2 to 3, the dot.
        text = "." + text;
        append(text);
        setSpan(what, length() - text.length(), length() - text.length() + 1);
        return this;
    }

    public Spanny append(CharSequence text, Object what) {
        append(text);
        // The new text sits at the end, so its start is length() minus its own length.
        setSpan(what, length() - text.length(), length());
        return this;
    }

    public Spanny append(CharSequence text, Object... spans) {
        append(text);
        for (Object span : spans) {
            setSpan(span, length() - text.length(), length());
        }
        return this;
    }

    @Deprecated
    public Spanny appendText(CharSequence text) {
        append(text);
        return this;
    }

    public Spanny findAndSpan(CharSequence target, GetSpan getSpan) {
        int index = 0;
        boolean mustContinue = true;
        while (mustContinue) {
            // Each pass searches a fresh string copy and resumes after the match, so matches never
            // overlap: "aaaa" searched for "aa" gets spans at 0–2 and 2–4. getSpan is called once
            // per match because setting an existing span object again only moves it.
            index = this.toString().indexOf(target.toString(), index);
            if (index != -1) {
                setSpan(getSpan.getSpan(), index, index + target.length());
                index += target.length();
            } else {
                mustContinue = false;
            }
        }
        return this;
    }

    /**
     * Only spans set later use the new flag, and existing spans keep theirs.
     */
    public void setFlag(int mFlag) {
        this.mFlag = mFlag;
    }

    public interface GetSpan {
        Object getSpan();
    }

}
