// Stand-in for android-target-tooltip (it.sephiroth.android.library.targettooltip, not served): shows
// the tooltip's text for real, plainly — a popup at the anchor point (below it for Gravity.BOTTOM),
// closed by a touch as the close policy says or after the policy's timeout. No arrow, overlay or
// floating animation.
package it.sephiroth.android.library.tooltip;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {

    private Tooltip() {
    }

    public enum Gravity {
        LEFT, RIGHT, TOP, BOTTOM, CENTER
    }

    public interface TooltipView {
        void show();

        void hide();
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipViewImpl(context, builder);
    }

    public static final class ClosePolicy {
        boolean closeInside;
        boolean closeOutside;

        /**
         * Both policy methods ignore consume, and a touch that closes the tooltip is always
         * consumed here; in the library, consume chooses whether that touch is consumed.
         */
        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            closeInside = close;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            closeOutside = close;
            return this;
        }
    }

    public static final class AnimationBuilder {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder();
    }

    public static final class Builder {
        final int id;
        Point point;
        Gravity gravity = Gravity.BOTTOM;
        ClosePolicy closePolicy = new ClosePolicy();
        long showDuration;
        CharSequence text;
        int maxWidth = -1;

        public Builder(int id) {
            this.id = id;
        }

        public Builder anchor(Point point, Gravity gravity) {
            this.point = new Point(point);
            this.gravity = gravity;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long milliseconds) {
            this.closePolicy = policy;
            this.showDuration = milliseconds;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder withArrow(boolean arrow) {
            return this;
        }

        public Builder withOverlay(boolean overlay) {
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    private static final class TooltipViewImpl implements TooltipView {
        private final Context context;
        private final Builder builder;
        private final PopupWindow popup;
        private final TextView textView;

        TooltipViewImpl(Context context, Builder builder) {
            this.context = context;
            this.builder = builder;
            textView = new TextView(context);
            textView.setText(builder.text);
            textView.setTextColor(Color.WHITE);
            int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            if (builder.maxWidth > 0) {
                textView.setMaxWidth(builder.maxWidth);
            }
            popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The background, text colour and padding are fixed values here, whereas the library
            // takes them from its tooltip style.
            popup.setBackgroundDrawable(new ColorDrawable(0xE6333333));
            popup.setOutsideTouchable(builder.closePolicy.closeOutside);
            popup.setTouchInterceptor((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE && builder.closePolicy.closeOutside
                        || event.getAction() == MotionEvent.ACTION_DOWN && builder.closePolicy.closeInside) {
                    hide();
                    return true;
                }
                return false;
            });
        }

        @Override
        public void show() {
            Activity activity = findActivity(context);
            if (activity == null || builder.point == null) {
                return;
            }
            View parent = activity.getWindow().getDecorView();
            textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int width = textView.getMeasuredWidth();
            int height = textView.getMeasuredHeight();
            int x = builder.point.x;
            int y = builder.point.y;
            switch (builder.gravity) {
                case BOTTOM:
                    x -= width / 2;
                    break;
                case TOP:
                    x -= width / 2;
                    y -= height;
                    break;
                case LEFT:
                    x -= width;
                    y -= height / 2;
                    break;
                case RIGHT:
                    y -= height / 2;
                    break;
                default:
                    x -= width / 2;
                    y -= height / 2;
                    break;
            }
            popup.showAtLocation(parent, android.view.Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
            if (builder.showDuration > 0) {
                textView.postDelayed(this::hide, builder.showDuration);
            }
        }

        @Override
        public void hide() {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }

        private static Activity findActivity(Context context) {
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }
    }
}
