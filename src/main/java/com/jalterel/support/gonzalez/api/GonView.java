/*
 * Contract for views sized in gon design units rather than pixels. Setters take gon values and
 * getters return gon values. The single-value padding and margin forms stand for all four sides.
 * GonLayoutHelper has methods of the same shape, whose setters write each change into the view at
 * once.
 */
package com.jalterel.support.gonzalez.api;

/**
 * A view whose size, paddings and margins are given in gon (design) units.
 */
public interface GonView {
    void setGonSize(int gonWidth, int gonHeight);

    void setGonPadding(int gonPadding);

    void setGonPaddingRect(int gonLeft, int gonTop, int gonRight, int gonBottom);

    void setGonMargin(int gonMargin);

    void setGonMarginRect(int gonLeft, int gonTop, int gonRight, int gonBottom);

    int getGonWidth();

    void setGonWidth(int gonWidth);

    int getGonHeight();

    void setGonHeight(int gonHeight);

    int getGonPaddingLeft();

    void setGonPaddingLeft(int gonPaddingLeft);

    int getGonPaddingTop();

    void setGonPaddingTop(int gonPaddingTop);

    int getGonPaddingRight();

    void setGonPaddingRight(int gonPaddingRight);

    int getGonPaddingBottom();

    void setGonPaddingBottom(int gonPaddingBottom);

    int getGonMarginLeft();

    void setGonMarginLeft(int gonMarginLeft);

    int getGonMarginTop();

    void setGonMarginTop(int gonMarginTop);

    int getGonMarginRight();

    void setGonMarginRight(int gonMarginRight);

    int getGonMarginBottom();

    void setGonMarginBottom(int gonMarginBottom);
}
