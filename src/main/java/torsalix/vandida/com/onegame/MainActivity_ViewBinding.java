/*
 * Binds MainActivity's start button and image to its fields and sends clicks on the start button
 * and three cards to the activity's handler methods, using Butter Knife's Unbinder contract. The
 * constructor finds each view by id under the source view and fails at once if any is absent. It
 * keeps the clickable views in fields so unbind can later detach their listeners. unbind may run
 * only once; it nulls the activity's fields and every stored view so the binding no longer
 * references the activity.
 */
package torsalix.vandida.com.onegame;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private MainActivity target;

  private View startGameView;
  private View moreGameCardView;
  private View helpCardView;
  private View moreAppCardView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so every id can be anywhere in the
    // activity's whole view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error thrown when the id is not found.
    view = Utils.findRequiredView(source, R.id.btStartGame, "field 'BT_StartGame' and method 'btStartGame'");
    target.BT_StartGame = Utils.castView(view, R.id.btStartGame, "field 'BT_StartGame'", Button.class);
    startGameView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap calls
    // btStartGame once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btStartGame();
      }
    });
    target.imgMoreGame = Utils.findRequiredViewAsType(source, R.id.imgMoreGame, "field 'imgMoreGame'", ImageView.class);
    // This card is bound only for its click handler; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.cardMoreGame, "method 'cardMoreGame'");
    moreGameCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cardMoreGame();
      }
    });
    view = Utils.findRequiredView(source, R.id.cardHelp, "method 'cardHelp'");
    helpCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cardHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.cardMoreApp, "method 'cardMoreApp'");
    moreAppCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cardMoreApp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.BT_StartGame = null;
    target.imgMoreGame = null;

    // Clearing the listeners drops the anonymous listeners that hold the activity.
    startGameView.setOnClickListener(null);
    startGameView = null;
    moreGameCardView.setOnClickListener(null);
    moreGameCardView = null;
    helpCardView.setOnClickListener(null);
    helpCardView = null;
    moreAppCardView.setOnClickListener(null);
    moreAppCardView = null;
  }
}
