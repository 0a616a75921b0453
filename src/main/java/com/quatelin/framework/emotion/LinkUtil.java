/*
 * Checks whether external storage is mounted, and rewrites the URL links in a TextView so that
 * tapping one starts a given Intent instead of opening the URL.
 */
package com.quatelin.framework.emotion;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

public final class LinkUtil {

    /**
     * 判断当前设备是否有存储卡
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @SuppressWarnings("deprecation")
    public static void bindLinkIntents(final Context context, TextView view, String[] titles,
            Intent[] intents) {
        // Without LinkMovementMethod, taps on the spans would not reach their onClick.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence target = view.getText();
        // Text that is not Spannable is left as it is, with only the movement method set.
        if (target instanceof Spannable) {
            int end = target.length();
            Spannable sp = (Spannable) view.getText();
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(target);
            // The copy keeps the characters but drops all spans, including non-URL styling, so
            // only the new IntentClickableSpans remain.
            style.clearSpans();
            // The i-th URL span found is paired with titles[i] and intents[i]. Both arrays need at
            // least as many entries as there are URL spans. Each intent is mutated to carry the
            // link as the "url" extra and the title as the "title" extra.
            for (int i = 0; i < urlSpans.length; i++) {
                URLSpan span = urlSpans[i];

                intents[i].putExtra("url", span.getURL());
                intents[i].putExtra("title", titles[i]);

                style.setSpan(new IntentClickableSpan(context, intents[i]), sp
                        .getSpanStart(span), sp.getSpanEnd(span),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            view.setText(style);
        }
    }
}
