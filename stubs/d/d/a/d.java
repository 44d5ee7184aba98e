// Stand-in for a particle-effect library that no registry serves, under the name the app imports.
// A burst puts particle views of one drawable over an emitter view on the activity's window; they
// fly out in random directions and are removed when their time to live ends. See README.md.
package d.d.a;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import java.util.Random;

public class d {
  private final Activity activity;
  private final int maxParticles;
  private final int drawableId;
  private final long timeToLive;
  private final Random random = new Random();
  private float speedMin;
  private float speedMax;
  private int alive;

  public d(Activity activity, int maxParticles, int drawableId, long timeToLive) {
    this.activity = activity;
    this.maxParticles = maxParticles;
    this.drawableId = drawableId;
    this.timeToLive = timeToLive;
  }

  /** Sets the range of the particles' speed, in px per ms. */
  public d o(float speedMin, float speedMax) {
    this.speedMin = speedMin;
    this.speedMax = speedMax;
    return this;
  }

  /** One burst of count particles from the centre of the emitter view. */
  public void l(View emitter, int count) {
    ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
    int[] at = new int[2];
    emitter.getLocationInWindow(at);
    float x = at[0] + emitter.getWidth() / 2f;
    float y = at[1] + emitter.getHeight() / 2f;
    for (int i = 0; i < count && alive < maxParticles; i++) {
      ImageView particle = new ImageView(activity);
      particle.setImageResource(drawableId);
      window.addView(particle, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      particle.setX(x);
      particle.setY(y);
      double angle = random.nextDouble() * 2 * Math.PI;
      float distance = (speedMin + random.nextFloat() * (speedMax - speedMin)) * timeToLive;
      particle.animate().translationXBy((float) Math.cos(angle) * distance).translationYBy((float) Math.sin(angle) * distance)
          .setDuration(timeToLive).setInterpolator(new LinearInterpolator()).start();
      alive++;
      window.postDelayed(() -> {
        window.removeView(particle);
        alive--;
      }, timeToLive);
    }
  }
}
