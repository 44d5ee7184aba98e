package com.belveren.kidsspellingmakinggame;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;
import kotlin.jvm.internal.Intrinsics;

/**
 * Drag shadow drawn at twice the view's size, touched at its centre.
 */
public final class ScaledDragShadowBuilder extends View.DragShadowBuilder {
  private Point shadowSize;

  public ScaledDragShadowBuilder(View view) {
    super(view);
  }

  @Override // android.view.View.DragShadowBuilder
  public void onDrawShadow(Canvas canvas) {
    Intrinsics.checkNotNullParameter(canvas, "canvas");
    Point sizeForWidth = this.shadowSize;
    // Set only by onProvideShadowMetrics, so drawing before that call throws here.
    Intrinsics.checkNotNull(sizeForWidth);
    float shadowWidth = sizeForWidth.x;
    View view = getView();
    Intrinsics.checkNotNullExpressionValue(view, "view");
    float scaleX = shadowWidth / ((float) view.getWidth());
    Point sizeForHeight = this.shadowSize;
    Intrinsics.checkNotNull(sizeForHeight);
    float shadowHeight = sizeForHeight.y;
    View heightView = getView();
    Intrinsics.checkNotNullExpressionValue(heightView, "view");
    // Maps the view onto the shadow, a factor of 2 per axis; a zero-sized view gives an infinite
    // scale.
    canvas.scale(scaleX, shadowHeight / ((float) heightView.getHeight()));
    getView().draw(canvas);
  }

  @Override // android.view.View.DragShadowBuilder
  public void onProvideShadowMetrics(Point size, Point touch) {
    Intrinsics.checkNotNullParameter(size, "size");
    Intrinsics.checkNotNullParameter(touch, "touch");
    View view = getView();
    Intrinsics.checkNotNullExpressionValue(view, "view");
    int width = view.getWidth() * 2;
    View heightView = getView();
    Intrinsics.checkNotNullExpressionValue(heightView, "view");
    int height = heightView.getHeight() * 2;
    size.set(width, height);
    this.shadowSize = size;
    touch.set(width / 2, height / 2);
  }
}
