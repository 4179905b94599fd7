package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;

import com.ixtato.mistify.R;

/**
 * Builds the dialog views in onCreate from the AlertController fields. Apart from the title,
 * changes made to those fields after onCreate do not reach the views here.
 */
public class AlertDialogCompat extends BaseDialog {

    public final AlertController alertController;

    /**
     * The theme is resolved before super so the window gets a real style. The controller needs
     * getWindow(), so it is created after super.
     */
    public AlertDialogCompat(Context context, int themeResId) {
        super(context, resolveDialogTheme(context, themeResId));
        alertController = new AlertController(getContext(), this, getWindow());
    }

    /**
     * An id whose package byte is 1 or more is used as given: 0x7f0f0001 has top byte 0x7f and is
     * returned. An id of 0 falls back to the theme's alertDialogTheme.
     */
    public static int resolveDialogTheme(Context context, int themeResId) {
        if ((themeResId >>> 24 & 255) >= 1) {
            return themeResId;
        } else {
            TypedValue value = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.alertDialogTheme, value, true);
            return value.resourceId;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertController controller = alertController;
        int layoutRes = controller.K == 0 ? controller.J : controller.J;
        // The content view must be set before the findViewById lookups that follow.
        controller.b.setContentView(layoutRes);
        View parentPanel = controller.c.findViewById(R.id.parentPanel);
        View defaultTopPanel = parentPanel.findViewById(R.id.topPanel);
        View defaultContentPanel = parentPanel.findViewById(R.id.contentPanel);
        View defaultButtonPanel = parentPanel.findViewById(R.id.buttonPanel);
        ViewGroup customPanel = (ViewGroup) parentPanel.findViewById(R.id.customPanel);
        View customView = controller.h;
        if (customView == null) {
            if (controller.i != 0) {
                // customPanel is used only for layout params. attachToRoot is false, so the view
                // is added to the custom frame below instead.
                customView = LayoutInflater.from(controller.a).inflate(controller.i, customPanel, false);
            } else {
                customView = null;
            }
        }
        boolean hasCustomView = customView != null;
        if (!hasCustomView || !AlertController.a(customView)) {
            // WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
            controller.c.setFlags(131072, 131072);
        }
        if (hasCustomView) {
            FrameLayout customFrame = (FrameLayout) controller.c.findViewById(R.id.custom);
            // -1 is MATCH_PARENT, so the custom view fills the frame.
            customFrame.addView(customView, new ViewGroup.LayoutParams(-1, -1));
            if (controller.n) {
                customFrame.setPadding(controller.j, controller.k, controller.l, controller.m);
            }
            if (controller.g != null) {
                ((LinearLayoutCompat.a_2) customPanel.getLayoutParams()).a = 0.0F;
            }
        } else {
            // 8 is View.GONE here and in the rest of this method.
            customPanel.setVisibility(8);
        }
        View customTopPanel = customPanel.findViewById(R.id.topPanel);
        View customContentPanel = customPanel.findViewById(R.id.contentPanel);
        View customButtonPanel = customPanel.findViewById(R.id.buttonPanel);
        ViewGroup topPanel = controller.d(customTopPanel, defaultTopPanel);
        ViewGroup contentPanel = controller.d(customContentPanel, defaultContentPanel);
        ViewGroup buttonPanel = controller.d(customButtonPanel, defaultButtonPanel);
        (controller.A = (NestedScrollView) controller.c.findViewById(R.id.scrollView)).setFocusable(false);
        controller.A.setNestedScrollingEnabled(false);
        TextView messageView = (TextView) contentPanel.findViewById(android.R.id.message);
        controller.F = messageView;
        if (messageView != null) {
            CharSequence message = controller.f;
            if (message != null) {
                messageView.setText(message);
            } else {
                // With no message, the text view leaves the scroll view. A list then takes the
                // scroll view's slot at the same index; without a list, the whole content panel is
                // hidden.
                messageView.setVisibility(8);
                controller.A.removeView(controller.F);
                if (controller.g != null) {
                    ViewGroup scrollParent = (ViewGroup) controller.A.getParent();
                    int scrollIndex = scrollParent.indexOfChild(controller.A);
                    scrollParent.removeViewAt(scrollIndex);
                    scrollParent.addView(controller.g, scrollIndex, new ViewGroup.LayoutParams(-1, -1));
                } else {
                    contentPanel.setVisibility(8);
                }
            }
        }
        // Bit mask of the visible buttons: 1 positive, 2 negative, 4 neutral
        (controller.o = (Button) buttonPanel.findViewById(android.R.id.button1)).setOnClickListener(controller.R);
        // Assigned in both branches of the positive check. The negative and neutral checks only OR
        // bits into it.
        int visibleButtons;
        // A button shows if it has text or an icon; otherwise it is GONE and adds no bit.
        if (TextUtils.isEmpty(controller.p) && controller.r == null) {
            controller.o.setVisibility(8);
            visibleButtons = 0;
        } else {
            controller.o.setText(controller.p);
            Drawable positiveIcon = controller.r;
            // setCompoundDrawables uses the drawable's bounds as they are set, so each icon is
            // sized to a square first.
            if (positiveIcon != null) {
                int iconSize = controller.d;
                positiveIcon.setBounds(0, 0, iconSize, iconSize);
                controller.o.setCompoundDrawables(controller.r, null, null, null);
            }
            controller.o.setVisibility(0);
            visibleButtons = 1;
        }
        (controller.s = (Button) buttonPanel.findViewById(android.R.id.button2)).setOnClickListener(controller.R);
        if (TextUtils.isEmpty(controller.t_3) && controller.v == null) {
            controller.s.setVisibility(8);
        } else {
            controller.s.setText(controller.t_3);
            Drawable negativeIcon = controller.v;
            if (negativeIcon != null) {
                int iconSize = controller.d;
                negativeIcon.setBounds(0, 0, iconSize, iconSize);
                controller.s.setCompoundDrawables(controller.v, null, null, null);
            }
            controller.s.setVisibility(0);
            visibleButtons |= 2;
        }
        (controller.w = (Button) buttonPanel.findViewById(android.R.id.button3)).setOnClickListener(controller.R);
        if (TextUtils.isEmpty(controller.x) && controller.z == null) {
            controller.w.setVisibility(8);
        } else {
            controller.w.setText(controller.x);
            Drawable neutralIcon = controller.z;
            if (neutralIcon != null) {
                int iconSize = controller.d;
                neutralIcon.setBounds(0, 0, iconSize, iconSize);
                controller.w.setCompoundDrawables(controller.z, null, null, null);
            }
            controller.w.setVisibility(0);
            visibleButtons |= 4;
        }
        Context context = controller.a;
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.alertDialogCenterButtons, value, true);
        // Centering applies only to a single button: masks 1, 2 or 4. Two or more, such as 3 for
        // positive plus negative, are left as laid out.
        if (value.data != 0) {
            if (visibleButtons == 1) {
                controller.b(controller.o);
            } else if (visibleButtons == 2) {
                controller.b(controller.s);
            } else if (visibleButtons == 4) {
                controller.b(controller.w);
            }
        }
        // With no visible buttons the whole panel is hidden, and the spacer check below relies on
        // that.
        if (visibleButtons == 0) {
            buttonPanel.setVisibility(8);
        }
        // A custom title view goes at index 0 of the top panel, full width and wrap height, and
        // replaces the title template.
        if (controller.G != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -2);
            topPanel.addView(controller.G, 0, params);
            controller.c.findViewById(R.id.title_template).setVisibility(8);
        } else {
            controller.D = (ImageView) controller.c.findViewById(android.R.id.icon);
            // The title row needs non-empty text and controller.P set. Otherwise the template, the
            // icon and the whole top panel are hidden.
            if (!TextUtils.isEmpty(controller.e) && controller.P) {
                (controller.E = (TextView) controller.c.findViewById(R.id.alertTitle)).setText(controller.e);
                int iconRes = controller.B;
                // An icon resource wins over a drawable. With neither, the icon is hidden and its
                // padding moves to the title, so the text keeps the same inset.
                if (iconRes != 0) {
                    controller.D.setImageResource(iconRes);
                } else {
                    Drawable icon = controller.C;
                    if (icon != null) {
                        controller.D.setImageDrawable(icon);
                    } else {
                        controller.E.setPadding(controller.D.getPaddingLeft(), controller.D.getPaddingTop(),
                                controller.D.getPaddingRight(), controller.D.getPaddingBottom());
                        controller.D.setVisibility(8);
                    }
                }
            } else {
                controller.c.findViewById(R.id.title_template).setVisibility(8);
                controller.D.setVisibility(8);
                topPanel.setVisibility(8);
            }
        }
        // These are read after all the show and hide steps above, so they reflect the final
        // layout. Reading them earlier would miss those changes.
        boolean customPanelVisible = customPanel.getVisibility() != 8;
        boolean hasTopPanel = topPanel != null && topPanel.getVisibility() != 8;
        boolean hasButtonPanel = buttonPanel.getVisibility() != 8;
        if (!hasButtonPanel) {
            View spacer = contentPanel.findViewById(R.id.textSpacerNoButtons);
            if (spacer != null) {
                spacer.setVisibility(0);
            }
        }
        // The title divider shows only when a message or list sits under the title.
        if (hasTopPanel) {
            FrameLayout scrollView = controller.A;
            if (scrollView != null) {
                scrollView.setClipToPadding(true);
            }
            View divider;
            if (controller.f == null && controller.g == null) {
                divider = null;
            } else {
                divider = topPanel.findViewById(R.id.titleDividerNoCustom);
            }
            if (divider != null) {
                divider.setVisibility(0);
            }
        } else {
            View spacer = contentPanel.findViewById(R.id.textSpacerNoTitle);
            if (spacer != null) {
                spacer.setVisibility(0);
            }
        }
        ListView listView = controller.g;
        if (listView instanceof AlertController.RecycleListView) {
            AlertController.RecycleListView recycleListView = (AlertController.RecycleListView) listView;
            // Padding changes only at an edge that has no panel next to it.
            if (!hasButtonPanel || !hasTopPanel) {
                recycleListView.setPadding(recycleListView.getPaddingLeft(),
                        hasTopPanel ? recycleListView.getPaddingTop() : recycleListView.b,
                        recycleListView.getPaddingRight(),
                        hasButtonPanel ? recycleListView.getPaddingBottom() : recycleListView.c);
            }
        }
        // Scroll indicators are set up only when no custom panel shows. The list takes them if
        // there is one, else the scroll view.
        if (!customPanelVisible) {
            View scrollContent = controller.g;
            if (scrollContent == null) {
                scrollContent = controller.A;
            }
            if (scrollContent != null) {
                // 1 = top indicator, 2 = bottom indicator
                int indicators = (hasTopPanel ? 1 : 0) | (hasButtonPanel ? 2 : 0);
                // For example, a title with no buttons gives 1, top only.
                View indicatorUp = controller.c.findViewById(R.id.scrollIndicatorUp);
                View indicatorDown = controller.c.findViewById(R.id.scrollIndicatorDown);
                int sdk = Build.VERSION.SDK_INT;
                // From API 23 the platform draws the indicators, and mask 3 lets it set both top
                // and bottom from the flags. The layout's indicator views are therefore removed.
                if (sdk >= 23) {
                    if (sdk >= 23) {
                        scrollContent.setScrollIndicators(indicators, 3);
                    }
                    if (indicatorUp != null) {
                        contentPanel.removeView(indicatorUp);
                    }
                    if (indicatorDown != null) {
                        contentPanel.removeView(indicatorDown);
                    }
                } else {
                    // Older APIs use the layout views. Those for sides not in the mask are removed
                    // and nulled.
                    if (indicatorUp != null && (indicators & 1) == 0) {
                        contentPanel.removeView(indicatorUp);
                        indicatorUp = null;
                    }
                    if (indicatorDown != null && (indicators & 2) == 0) {
                        contentPanel.removeView(indicatorDown);
                        indicatorDown = null;
                    }
                    if (indicatorUp != null || indicatorDown != null) {
                        // A message scrolls in the scroll view, so the listener goes there;
                        // otherwise it goes on the list. The posted updater sets the first state
                        // after this method returns.
                        if (controller.f != null) {
                            controller.A.setOnScrollChangeListener(new ScrollIndicatorListener(controller, indicatorUp, indicatorDown));
                            controller.A.post(new ScrollIndicatorUpdater(controller, indicatorUp, indicatorDown));
                        } else {
                            ListView scrollListView = controller.g;
                            if (scrollListView != null) {
                                scrollListView.setOnScrollListener(new ListScrollIndicatorListener(controller, indicatorUp, indicatorDown));
                                controller.g.post(new ListScrollIndicatorUpdater(controller, indicatorUp, indicatorDown));
                            } else {
                                // Nothing scrolls, so the leftover indicators are removed.
                                if (indicatorUp != null) {
                                    contentPanel.removeView(indicatorUp);
                                }
                                if (indicatorDown != null) {
                                    contentPanel.removeView(indicatorDown);
                                }
                            }
                        }
                    }
                }
            }
        }
        ListView itemListView = controller.g;
        // The adapter is set last, after the layout is built. A checked index of -1 or lower means
        // no item is checked.
        if (itemListView != null) {
            ListAdapter adapter = controller.H;
            if (adapter != null) {
                itemListView.setAdapter(adapter);
                int checkedItem = controller.I;
                if (checkedItem > -1) {
                    itemListView.setItemChecked(checkedItem, true);
                    itemListView.setSelection(checkedItem);
                }
            }
        }
    }

    /**
     * Both key handlers give the scroll view the event first. The dialog handles it only when the
     * scroll view does not take it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NestedScrollView scrollView = alertController.A;
        return scrollView != null && scrollView.l(event) ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        NestedScrollView scrollView = alertController.A;
        return scrollView != null && scrollView.l(event) ? true : super.onKeyUp(keyCode, event);
    }

    /**
     * Stores the title for onCreate and, once the title view exists, updates it directly. If there
     * is no view yet, only the stored value is kept.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        AlertController controller = alertController;
        controller.e = title;
        TextView titleView = controller.E;
        if (titleView != null) {
            titleView.setText(title);
        }

    }
}
