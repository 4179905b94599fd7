/*
 * Builds an alert dialog's view tree from the state held in an androidx AlertController. The
 * constructor picks a theme and creates the controller; onCreate then sets the content layout,
 * places any custom view, fills title, message, list and buttons from the controller's fields, and
 * hides the panels that end up empty. The controller must be filled before onCreate runs, since
 * each field is read there once. setTitle also updates the title view if it already exists, and
 * key events are offered to the scroll view first so the message can be scrolled with keys.
 */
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
import android.view.WindowManager;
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

public class AlertDialogCompat extends BaseDialog {

    /**
     * Holds every piece of dialog state that onCreate reads, so callers fill it before the dialog
     * is shown.
     */
    public final AlertController alertController;

    /**
     * The theme is resolved before super so the base dialog is built with it; the controller is
     * created afterwards, from the themed context and this dialog's window.
     */
    public AlertDialogCompat(Context context, int themeResId) {
        super(context, resolveDialogTheme(context, themeResId));
        alertController = new AlertController(getContext(), this, getWindow());
    }

    /**
     * A themeResId whose top byte is nonzero is taken as a real resource id and returned as is;
     * otherwise the alertDialogTheme attribute of the context's theme is resolved. For example 0
     * has top byte 0, so the attribute's resource id is used, while 0x7f0c0001 has top byte 0x7f
     * and is returned unchanged.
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

    /**
     * Order matters here: panels are filled and hidden first, and the visibility of the custom,
     * top and button panels is then read back to decide dividers, spacers, list padding and scroll
     * indicators.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertController controller = alertController;
        int layoutRes = controller.mButtonPanelSideLayout == 0 ? controller.mAlertDialogLayout : controller.mAlertDialogLayout;
        // Every lookup below depends on this layout, so setContentView must come before any
        // findViewById on the window.
        controller.mDialog.setContentView(layoutRes);
        View parentPanel = controller.mWindow.findViewById(R.id.parentPanel);
        View defaultTopPanel = parentPanel.findViewById(R.id.topPanel);
        View defaultContentPanel = parentPanel.findViewById(R.id.contentPanel);
        View defaultButtonPanel = parentPanel.findViewById(R.id.buttonPanel);
        ViewGroup customPanel = (ViewGroup) parentPanel.findViewById(R.id.customPanel);
        View customView = controller.mView;
        // An already built mView wins over mViewLayoutResId; the resource is inflated against
        // customPanel for its layout params but not attached, because it is added to the custom
        // frame below.
        if (customView == null) {
            if (controller.mViewLayoutResId != 0) {
                customView = LayoutInflater.from(controller.mContext).inflate(controller.mViewLayoutResId, customPanel, false);
            } else {
                customView = null;
            }
        }
        boolean hasCustomView = customView != null;
        // The window gets FLAG_ALT_FOCUSABLE_IM when there is no custom view or when
        // AlertController.canTextInput reports that the custom view cannot take text.
        if (!hasCustomView || !AlertController.canTextInput(customView)) {
            controller.mWindow.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        if (hasCustomView) {
            FrameLayout customFrame = (FrameLayout) controller.mWindow.findViewById(R.id.custom);
            // The custom view fills the frame.
            customFrame.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Padding from the mViewSpacing fields is applied only when mViewSpacingSpecified is
            // set; otherwise the frame keeps its layout padding.
            if (controller.mViewSpacingSpecified) {
                customFrame.setPadding(controller.mViewSpacingLeft, controller.mViewSpacingTop, controller.mViewSpacingRight, controller.mViewSpacingBottom);
            }
            // With a list present, the custom panel's weight is set to 0 so it does not share the
            // spare height with the list; the cast requires customPanel's params to be
            // LinearLayoutCompat params.
            if (controller.mListView != null) {
                ((LinearLayoutCompat.LayoutParams) customPanel.getLayoutParams()).weight = 0.0F;
            }
        } else {
            // With no custom view the panel is GONE, which later reads back as customPanelVisible
            // false and lets scroll indicators be set up.
            customPanel.setVisibility(View.GONE);
        }
        // Panels found inside the custom panel and the default ones are both handed to
        // resolvePanel, and its results, not the defaults, are used for every further lookup.
        View customTopPanel = customPanel.findViewById(R.id.topPanel);
        View customContentPanel = customPanel.findViewById(R.id.contentPanel);
        View customButtonPanel = customPanel.findViewById(R.id.buttonPanel);
        ViewGroup topPanel = controller.resolvePanel(customTopPanel, defaultTopPanel);
        ViewGroup contentPanel = controller.resolvePanel(customContentPanel, defaultContentPanel);
        ViewGroup buttonPanel = controller.resolvePanel(customButtonPanel, defaultButtonPanel);
        (controller.mScrollView = (NestedScrollView) controller.mWindow.findViewById(R.id.scrollView)).setFocusable(false);
        // The scroll view neither takes focus nor joins nested scrolling; onKeyDown and onKeyUp
        // forward key events to it instead.
        controller.mScrollView.setNestedScrollingEnabled(false);
        TextView messageView = (TextView) contentPanel.findViewById(android.R.id.message);
        controller.mMessageView = messageView;
        // A layout without android.R.id.message skips this block, so mMessageView stays null and
        // the content panel is left visible.
        if (messageView != null) {
            CharSequence message = controller.mMessage;
            if (message != null) {
                messageView.setText(message);
            } else {
                // With no message, the message view is hidden and removed from the scroll view. If
                // a list exists it takes the scroll view's slot at the same index in the parent,
                // so it sits where the message would have; otherwise the whole content panel is
                // hidden.
                messageView.setVisibility(View.GONE);
                controller.mScrollView.removeView(controller.mMessageView);
                if (controller.mListView != null) {
                    ViewGroup scrollParent = (ViewGroup) controller.mScrollView.getParent();
                    int scrollIndex = scrollParent.indexOfChild(controller.mScrollView);
                    scrollParent.removeViewAt(scrollIndex);
                    scrollParent.addView(controller.mListView, scrollIndex,
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    contentPanel.setVisibility(View.GONE);
                }
            }
        }
        // Bit mask of the visible buttons: 1 positive, 2 negative, 4 neutral
        (controller.mButtonPositive = (Button) buttonPanel.findViewById(android.R.id.button1)).setOnClickListener(controller.mButtonHandler);
        // visibleButtons starts from the positive button, 1 if shown and 0 if not; the negative
        // and neutral branches then OR in their own bits.
        int visibleButtons;
        // A button is hidden only if it has neither text nor icon, so an icon alone keeps it
        // visible. Icons are sized to a square of mButtonIconDimen and placed on the left.
        if (TextUtils.isEmpty(controller.mButtonPositiveText) && controller.mButtonPositiveIcon == null) {
            controller.mButtonPositive.setVisibility(View.GONE);
            visibleButtons = 0;
        } else {
            controller.mButtonPositive.setText(controller.mButtonPositiveText);
            Drawable positiveIcon = controller.mButtonPositiveIcon;
            if (positiveIcon != null) {
                int iconSize = controller.mButtonIconDimen;
                positiveIcon.setBounds(0, 0, iconSize, iconSize);
                controller.mButtonPositive.setCompoundDrawables(controller.mButtonPositiveIcon, null, null, null);
            }
            controller.mButtonPositive.setVisibility(View.VISIBLE);
            visibleButtons = 1;
        }
        (controller.mButtonNegative = (Button) buttonPanel.findViewById(android.R.id.button2)).setOnClickListener(controller.mButtonHandler);
        if (TextUtils.isEmpty(controller.mButtonNegativeText) && controller.mButtonNegativeIcon == null) {
            controller.mButtonNegative.setVisibility(View.GONE);
        } else {
            controller.mButtonNegative.setText(controller.mButtonNegativeText);
            Drawable negativeIcon = controller.mButtonNegativeIcon;
            if (negativeIcon != null) {
                int iconSize = controller.mButtonIconDimen;
                negativeIcon.setBounds(0, 0, iconSize, iconSize);
                controller.mButtonNegative.setCompoundDrawables(controller.mButtonNegativeIcon, null, null, null);
            }
            controller.mButtonNegative.setVisibility(View.VISIBLE);
            visibleButtons |= 2;
        }
        (controller.mButtonNeutral = (Button) buttonPanel.findViewById(android.R.id.button3)).setOnClickListener(controller.mButtonHandler);
        if (TextUtils.isEmpty(controller.mButtonNeutralText) && controller.mButtonNeutralIcon == null) {
            controller.mButtonNeutral.setVisibility(View.GONE);
        } else {
            controller.mButtonNeutral.setText(controller.mButtonNeutralText);
            Drawable neutralIcon = controller.mButtonNeutralIcon;
            if (neutralIcon != null) {
                int iconSize = controller.mButtonIconDimen;
                neutralIcon.setBounds(0, 0, iconSize, iconSize);
                controller.mButtonNeutral.setCompoundDrawables(controller.mButtonNeutralIcon, null, null, null);
            }
            controller.mButtonNeutral.setVisibility(View.VISIBLE);
            visibleButtons |= 4;
        }
        Context context = controller.mContext;
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.alertDialogCenterButtons, value, true);
        // Centering happens only when the theme's alertDialogCenterButtons is nonzero and exactly
        // one button is visible. For example positive plus negative gives 3, which matches no
        // branch, so neither is centered.
        if (value.data != 0) {
            if (visibleButtons == 1) {
                controller.centerButton(controller.mButtonPositive);
            } else if (visibleButtons == 2) {
                controller.centerButton(controller.mButtonNegative);
            } else if (visibleButtons == 4) {
                controller.centerButton(controller.mButtonNeutral);
            }
        }
        // With a mask of 0 the button panel is hidden; hasButtonPanel below is then false, which
        // shows the no-buttons spacer and switches the list to its no-buttons padding.
        if (visibleButtons == 0) {
            buttonPanel.setVisibility(View.GONE);
        }
        // A custom title view goes first in the top panel and the default title template is
        // hidden; mIconView and mTitleView are not assigned on this path, so setTitle has no view
        // here to update.
        if (controller.mCustomTitleView != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            topPanel.addView(controller.mCustomTitleView, 0, params);
            controller.mWindow.findViewById(R.id.title_template).setVisibility(View.GONE);
        } else {
            controller.mIconView = (ImageView) controller.mWindow.findViewById(android.R.id.icon);
            // The title row needs non-empty text and controller.mShowTitle set. Otherwise the template, the
            // icon and the whole top panel are hidden.
            if (!TextUtils.isEmpty(controller.mTitle) && controller.mShowTitle) {
                (controller.mTitleView = (TextView) controller.mWindow.findViewById(R.id.alertTitle)).setText(controller.mTitle);
                // An icon resource id takes precedence over the mIcon drawable. With neither, the
                // icon view is hidden and the title copies its padding so the text keeps the
                // icon's inset.
                int iconRes = controller.mIconId;
                if (iconRes != 0) {
                    controller.mIconView.setImageResource(iconRes);
                } else {
                    Drawable icon = controller.mIcon;
                    if (icon != null) {
                        controller.mIconView.setImageDrawable(icon);
                    } else {
                        controller.mTitleView.setPadding(controller.mIconView.getPaddingLeft(), controller.mIconView.getPaddingTop(),
                                controller.mIconView.getPaddingRight(), controller.mIconView.getPaddingBottom());
                        controller.mIconView.setVisibility(View.GONE);
                    }
                }
            } else {
                controller.mWindow.findViewById(R.id.title_template).setVisibility(View.GONE);
                controller.mIconView.setVisibility(View.GONE);
                topPanel.setVisibility(View.GONE);
            }
        }
        // These reads must stay after all the hiding above. Only topPanel is null-checked;
        // contentPanel and buttonPanel are dereferenced directly and so are assumed non-null.
        boolean customPanelVisible = customPanel.getVisibility() != View.GONE;
        boolean hasTopPanel = topPanel != null && topPanel.getVisibility() != View.GONE;
        boolean hasButtonPanel = buttonPanel.getVisibility() != View.GONE;
        if (!hasButtonPanel) {
            View spacer = contentPanel.findViewById(R.id.textSpacerNoButtons);
            if (spacer != null) {
                spacer.setVisibility(View.VISIBLE);
            }
        }
        // With a title, the scroll view clips to padding and the title divider is shown only when
        // a message or list follows; without a title the no-title spacer is shown instead.
        if (hasTopPanel) {
            FrameLayout scrollView = controller.mScrollView;
            if (scrollView != null) {
                scrollView.setClipToPadding(true);
            }
            View divider;
            if (controller.mMessage == null && controller.mListView == null) {
                divider = null;
            } else {
                divider = topPanel.findViewById(R.id.titleDividerNoCustom);
            }
            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
            }
        } else {
            View spacer = contentPanel.findViewById(R.id.textSpacerNoTitle);
            if (spacer != null) {
                spacer.setVisibility(View.VISIBLE);
            }
        }
        ListView listView = controller.mListView;
        if (listView instanceof AlertController.RecycleListView) {
            AlertController.RecycleListView recycleListView = (AlertController.RecycleListView) listView;
            // The list's padding changes only on a side whose panel is missing: no title puts
            // mPaddingTopNoTitle at the top, no buttons put mPaddingBottomNoButtons at the bottom,
            // and with both panels present it is left untouched.
            if (!hasButtonPanel || !hasTopPanel) {
                recycleListView.setPadding(recycleListView.getPaddingLeft(),
                        hasTopPanel ? recycleListView.getPaddingTop() : recycleListView.mPaddingTopNoTitle,
                        recycleListView.getPaddingRight(),
                        hasButtonPanel ? recycleListView.getPaddingBottom() : recycleListView.mPaddingBottomNoButtons);
            }
        }
        // Scroll indicators are set up only when no custom panel is visible. The list is preferred
        // over the scroll view as the scrolling content, and the mask asks for a top indicator
        // under a title and a bottom one above buttons.
        if (!customPanelVisible) {
            View scrollContent = controller.mListView;
            if (scrollContent == null) {
                scrollContent = controller.mScrollView;
            }
            if (scrollContent != null) {
                int indicators = (hasTopPanel ? View.SCROLL_INDICATOR_TOP : 0)
                        | (hasButtonPanel ? View.SCROLL_INDICATOR_BOTTOM : 0);
                // For example, a title with no buttons gives the top indicator only.
                View indicatorUp = controller.mWindow.findViewById(R.id.scrollIndicatorUp);
                View indicatorDown = controller.mWindow.findViewById(R.id.scrollIndicatorDown);
                int sdk = Build.VERSION.SDK_INT;
                // From API 23 the platform draws the indicators, and the mask lets it set both top
                // and bottom from the flags. The layout's indicator views are therefore removed.
                if (sdk >= Build.VERSION_CODES.M) {
                    scrollContent.setScrollIndicators(indicators,
                            View.SCROLL_INDICATOR_TOP | View.SCROLL_INDICATOR_BOTTOM);
                    if (indicatorUp != null) {
                        contentPanel.removeView(indicatorUp);
                    }
                    if (indicatorDown != null) {
                        contentPanel.removeView(indicatorDown);
                    }
                } else {
                    // Below API 23 the layout's indicator views are used directly, and any side
                    // the mask leaves out is removed and nulled. For example a title with no
                    // buttons gives a mask of TOP only, so the down indicator is removed and the
                    // up one stays.
                    if (indicatorUp != null && (indicators & View.SCROLL_INDICATOR_TOP) == 0) {
                        contentPanel.removeView(indicatorUp);
                        indicatorUp = null;
                    }
                    if (indicatorDown != null && (indicators & View.SCROLL_INDICATOR_BOTTOM) == 0) {
                        contentPanel.removeView(indicatorDown);
                        indicatorDown = null;
                    }
                    // If either indicator remains, the content that scrolls gets a listener plus a
                    // posted first update, so the indicators match the initial position without
                    // waiting for a scroll; with no message and no list both views are removed.
                    if (indicatorUp != null || indicatorDown != null) {
                        if (controller.mMessage != null) {
                            controller.mScrollView.setOnScrollChangeListener(new ScrollIndicatorListener(controller, indicatorUp, indicatorDown));
                            controller.mScrollView.post(new ScrollIndicatorUpdater(controller, indicatorUp, indicatorDown));
                        } else {
                            ListView scrollListView = controller.mListView;
                            if (scrollListView != null) {
                                scrollListView.setOnScrollListener(new ListScrollIndicatorListener(controller, indicatorUp, indicatorDown));
                                controller.mListView.post(new ListScrollIndicatorUpdater(controller, indicatorUp, indicatorDown));
                            } else {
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
        // The adapter is attached last, after the list has been placed. An mCheckedItem above -1
        // is checked and scrolled to, while -1 or lower leaves nothing checked.
        ListView itemListView = controller.mListView;
        if (itemListView != null) {
            ListAdapter adapter = controller.mAdapter;
            if (adapter != null) {
                itemListView.setAdapter(adapter);
                int checkedItem = controller.mCheckedItem;
                if (checkedItem > -1) {
                    itemListView.setItemChecked(checkedItem, true);
                    itemListView.setSelection(checkedItem);
                }
            }
        }
    }

    /**
     * The scroll view gets the key first so keys can scroll a long message; the dialog's normal
     * handling runs only if the scroll view does not handle the event. onKeyUp does the same.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NestedScrollView scrollView = alertController.mScrollView;
        return scrollView != null && scrollView.executeKeyEvent(event) ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        NestedScrollView scrollView = alertController.mScrollView;
        return scrollView != null && scrollView.executeKeyEvent(event) ? true : super.onKeyUp(keyCode, event);
    }

    /**
     * The title is stored on the controller so that an onCreate still to come shows it, and an
     * existing title view is updated in place. An empty title set after onCreate leaves the title
     * row visible with empty text, since only onCreate hides it.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        AlertController controller = alertController;
        controller.mTitle = title;
        TextView titleView = controller.mTitleView;
        if (titleView != null) {
            titleView.setText(title);
        }

    }
}
