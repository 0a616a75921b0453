/*
 * A ClickableSpan that draws its text in a fixed blue, with underlining switched off, and starts
 * its stored Intent from its stored Context when tapped.
 */
package com.quatelin.framework.emotion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class IntentClickableSpan extends ClickableSpan {
    private Context context;
    private Intent intent;
    private boolean underline;

    public IntentClickableSpan(Context context, Intent it) {
        this.context = context;
        this.intent = it;
        this.underline = false;
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // The colour is parsed again on every redraw, and underline is always false because no
        // member changes it.
        ds.setColor(Color.parseColor("#034cbd"));
        ds.setUnderlineText(this.underline);
    }

    @Override
    public final void onClick(View view) {
        this.context.startActivity(this.intent);
    }

}
