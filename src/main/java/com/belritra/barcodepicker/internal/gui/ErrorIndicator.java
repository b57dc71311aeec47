/*
 * Builds a full-size error overlay: a dimmed background layer holding one centred,
 * half-transparent white text view, which the two setText overloads fill. A caller places the view
 * over the content and sets a message. The text can be replaced at any time because the
 * constructor keeps the text view in a field.
 */
package com.belritra.barcodepicker.internal.gui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belritra.base.system.SbSystemUtils;
import com.belritra.recognition.ContextStatusException;

public class ErrorIndicator extends FrameLayout {

    private final TextView errorTextView;

    public ErrorIndicator(Context context) {
        super(context);
        FrameLayout overlayBackground = new FrameLayout(context);
        // The dimmed layer fills this view.
        overlayBackground.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Alpha 0x77 over black darkens whatever lies beneath without hiding it.
        overlayBackground.setBackgroundColor(0x77000000);
        TextView view = new TextView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(layoutParams);
        // setTextAlignment exists only from API 17; setGravity above already centres the text on
        // older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            view.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        }
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.TRANSPARENT);
        int padding = SbSystemUtils.pxFromDp(context, 20);
        view.setPadding(padding, padding, padding, padding);
        view.setTextSize(25.0F);
        // Fades the whole text view, so the white text shows at half opacity over the dim layer.
        view.setAlpha(0.5F);
        this.errorTextView = view;
        overlayBackground.addView(this.errorTextView);
        this.addView(overlayBackground);
    }

    public void setText(ContextStatusException contextStatusException) {
        // Produces text of the form "Error <code>: <localized message>", for example "Error 5:
        // ..." for error code 5.
        this.errorTextView.setText("Error " + contextStatusException.getErrorCode() + ": " + contextStatusException.getLocalizedMessage());
    }

    public void setText(String errorMessage) {
        this.errorTextView.setText(errorMessage);
    }
}
