/*
 * Drag shadow that draws the dragged view at twice its size, with the touch point at the shadow's
 * centre.
 */
package com.belveren.kidsspellingmakinggame;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

public final class ScaledDragShadowBuilder extends View.DragShadowBuilder {
  private Point shadowSize;

  public ScaledDragShadowBuilder(View view) {
    super(view);
  }

  @Override // android.view.View.DragShadowBuilder
  public void onDrawShadow(Canvas canvas) {
    float shadowWidth = this.shadowSize.x;
    View view = getView();
    // The scale factor is shadow size over view size, which gives 2 on each axis.
    float scaleX = shadowWidth / view.getWidth();
    float shadowHeight = this.shadowSize.y;
    canvas.scale(scaleX, shadowHeight / view.getHeight());
    view.draw(canvas);
  }

  @Override // android.view.View.DragShadowBuilder
  public void onProvideShadowMetrics(Point size, Point touch) {
    View view = getView();
    // For example, a 100x40 view gives a 200x80 shadow, and the touch point lands at (100,40).
    int width = view.getWidth() * 2;
    int height = view.getHeight() * 2;
    size.set(width, height);
    // Kept so that onDrawShadow, which Android calls after this method, can scale to the same
    // size.
    this.shadowSize = size;
    touch.set(width / 2, height / 2);
  }
}
