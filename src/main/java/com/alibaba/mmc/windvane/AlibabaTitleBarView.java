/*
 * Provides a fixed-height title bar with a back button, a text or image title, up to four inline
 * menu items and a "more" popup list that opens and closes on a toggle. Inline menus are built
 * from MenuInfo objects into mCenterLayout, and each child is tagged with its MenuInfo under
 * R.id.tag so later lookups can find it. The popup rows are backed by the shared mList, which the
 * more-menu setters and the add and remove methods change; refreshMoreList pushes those changes to
 * the adapter while the popup is showing. mToggleMoreListener and the popup's dismiss hook keep
 * mIsPopwindowShow in step with the open and close animations. When the bar background alpha is 0,
 * both paths also fade the bar's own background toward or away from a translucent black. Image
 * menus of type "message", and "more" menus holding a "message" sub item, listen to the
 * "msg_badge" bus only while attached to a window.
 */
package com.alibaba.mmc.windvane;

import android.animation.ValueAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mmc.ruyistore.common_ui.R;
import com.alibaba.mmc.ruyistore.common_ui.layout.IAliTitleBarView;
import com.alibaba.mmc.ruyistore.common_ui.layout.MenuInfo;
import com.alibaba.mmc.ruyistore.common_ui.layout.MenuItem;
import com.alibaba.mmc.ruyistore.common_ui.utils.UIUtils;
import com.alibaba.mmc.ruyistore.common_ui.widget.LstImageView;
import com.alibaba.mmc.ruyistore.common_ui.widget.RedDotImageView;
import com.alibaba.mmc.ruyistore.common_ui.widget.RedDotTextView;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.lst.common.utils.DisplayUtil;
import com.alibaba.wireless.lst.common.utils.Handler_;
import com.alibaba.wireless.lst.common.widgets.BadgeView;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.service.ImageService;

import java.util.ArrayList;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Inline menu views and popup rows both read a MenuInfo, and a click on either calls that
 * MenuInfo's click listener with its tag id.
 */
public class AlibabaTitleBarView extends RelativeLayout implements IAliTitleBarView {
    private ImageView                       mBackImage;                                 // 返回按钮图片
    private LinearLayout                    mCenterLayout;                              // 菜单布局
    private TextView                        mTitletext;                                 // 标题
    private LstImageView                       mTitleImg;
    private View                            mTitleImginterval;
    private RelativeLayout                  mCenterBaseLayout;
    private RedDotImageView                       mMoreBtn;                                   // 更多按钮
    /**
     * Replaced by reference on each accepted setBarMenu call.
     */
    private ArrayList<MenuInfo>             mBarMenuList;                               // 营销推荐菜单
    private View                            mLine;                                      // 线
    /**
     * The popup adapter reads this list on every call, so any change to it shows up once the
     * adapter is notified or the rows are rebuilt.
     */
    protected ArrayList<MenuInfo> mList = new ArrayList<MenuInfo>();                   // 弹出浮层列表数据model
    private ProfilePopupWidow               mPopupWindow;                               // 更多菜单
    private ListView                        mPopList;                                   // 更多菜单列表
    private BaseAdapter                     mPopAdapter;                                // 更多菜单适配器
    private View                            mArrowView;                                 // 更多菜单三角形
    private View                            mTransparentView;                           // 透明背景的View
    /**
     * Set only in setBarBackgroundAlpha; while true, opening and closing the popup also animate
     * the bar background.
     */
    private boolean                         mIsTitleTranspant;                          // 标题背景是否透明
    private LstImageView                       mFullbackground;                            // 背景view
    /**
     * Tracks whether the popup is open; read by the toggle listener and refreshMoreList and
     * cleared by dismissPopupWindowWithAnimation.
     */
    private boolean                         mIsPopwindowShow;                           // 是否显示弹出框

    private OnBackPressedListener onBackPressedListener;

    /**
     * Recreated on every attach to a window.
     */
    private CompositeSubscription compositeSubscription;

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    public AlibabaTitleBarView(Context context) {
        this(context, null);
    }

    public AlibabaTitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run before setTitle because setTitle uses mTitletext. The styled title
     * attribute is applied only when it is non-empty, so otherwise the layout's own title text
     * stays.
     */
    public AlibabaTitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBarMenuList = new ArrayList<MenuInfo>();
        initView();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlibabaTitleBarView);
        String titlePath = a.getString(R.styleable.AlibabaTitleBarView_title);
        a.recycle();
        if (!TextUtils.isEmpty(titlePath)) {
            setTitle(titlePath);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Unsubscribes any composite from an earlier attach before replacing it, so a re-attached
        // view holds no subscriptions from its last time on screen.
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }
        compositeSubscription = new CompositeSubscription();
    }

    /**
     * Returns the first center child whose R.id.tag is a MenuInfo of type "cart". Untagged
     * children are skipped. It returns null when nothing matches, when mCenterLayout is null, or
     * when any exception occurs; an exception, such as a tag that is not a MenuInfo, is also sent
     * as a tracker event with its stack trace.
     */
    private View findCartView() {
        try {
            View resultView = null;
            if (null == mCenterLayout) {
                return null;
            }
            for (int i = 0; i < mCenterLayout.getChildCount(); i++) {
                View temp = mCenterLayout.getChildAt(i);
                Object objTag = temp.getTag(R.id.tag);
                if (objTag != null) {
                    MenuInfo menuInfo = (MenuInfo) objTag;
                    if (TextUtils.equals(menuInfo.type, "cart")) {
                        resultView = temp;
                        break;
                    }
                }
            }
            return resultView;
        } catch (Exception e) {
            LstTracker.newCustomEvent("AlibabaTitleBarView")
                    .control("findCartView")
                    .property("excep", Log.getStackTraceString(e))
                    .send();
        }
        return null;
    }

    /**
     * Lets callers attach the same toggle to their own views, so every trigger shares one open or
     * closed state.
     */
    public View.OnClickListener getToggleMoreListener() {
        return mToggleMoreListener;
    }

    @Override
    public void setBarMenuVisibility(MenuInfo info, int visibility) {
        // Compares tags by identity, so only the exact MenuInfo instance passed to setBarMenu
        // matches; an equal copy changes nothing. Every matching child gets the new visibility.
        for (int i = 0; i < mCenterLayout.getChildCount(); i++) {
            if (mCenterLayout.getChildAt(i).getTag(R.id.tag) == info) {
                mCenterLayout.getChildAt(i).setVisibility(visibility);
            }
        }
    }

    @Override
    public void setBarMoreMenu(ArrayList<MenuInfo> list) {
        // A null or empty list is ignored and the current mList stays. Otherwise the caller's list
        // object becomes mList, so the popup reads it directly from then on.
        if (!isMenusExits(list)) {
            return;
        }
        mList = list;
        refreshMoreList();
    }

    @Override
    public void setBarMenu(MenuInfo menuInfo) {
        // Wraps a single item so it goes through the same validation and rebuild as a list.
        ArrayList<MenuInfo> list = new ArrayList<MenuInfo>();
        list.add(menuInfo);
        setBarMenu(list);
    }

    @Override
    public void setBarMoreMenu(MenuInfo menuInfo) {
        ArrayList<MenuInfo> list = new ArrayList<MenuInfo>();
        list.add(menuInfo);
        setBarMoreMenu(list);
    }

    // 以下为layout接口
    @Override
    public void setBarBackgroundColor(int color) {
        setBackgroundColor(color);
        // Only opaque white shows the divider line; any other color hides it, including the
        // #Fefefe default that initView sets.
        if (color == Color.parseColor("#FFFFFF")) {
            mLine.setVisibility(View.VISIBLE);
        } else {
            mLine.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setBarBackgroundAlpha(int alpha) {
        // Applies the alpha to the current background drawable. An alpha of 0 hides the line and
        // marks the title as transparent; any other value shows the line and clears the mark.
        getBackground().setAlpha(alpha);
        if (alpha == 0) {
            mLine.setVisibility(View.INVISIBLE);
        } else {
            mLine.setVisibility(View.VISIBLE);
        }
        if (alpha == 0) {
            mIsTitleTranspant = true;
        } else {
            mIsTitleTranspant = false;
        }
    }

    @Override
    public void setBarBackgroundImage(int resid) {
        // A resource background always hides the line; the bitmap overload below leaves it as it
        // is.
        this.setBackgroundResource(resid);
        mLine.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setBarBackgroundImage(Bitmap bitmap) {
        this.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    @Override
    public void setBarBackgroundImage(String imageUrl) {
        ImageService imageService = (ImageService) ServiceManager.get(ImageService.class);
        // Loads the image into mFullbackground, a separate child view, rather than into this
        // view's own background.
        imageService.bindImage(mFullbackground, imageUrl);
    }

    @Override
    public void setBarUIElementColorStyle(int colorStyle) {
        // Style 1 switches the icons and title to their white variants and style 2 to the dark
        // ones; any other value leaves them unchanged.
        if (1 == colorStyle) {
            mBackImage.setImageResource(R.drawable.icon_return_button_white);
            mTitletext.setTextColor(Color.parseColor("#FFFFFF"));
            mMoreBtn.setImageResource(R.drawable.v6_huopin_home_more);
        } else if (2 == colorStyle) {
            mBackImage.setImageResource(R.drawable.icon_return_button);
            mTitletext.setTextColor(Color.parseColor("#333333"));
            mMoreBtn.setImageResource(R.drawable.icon_more_button);
        }
    }

    @Override
    public void setCenterCustomView(View view) {
        // Adds on top of whatever the center layout already holds, so repeated calls stack views;
        // null is ignored.
        if (view != null) {
            mCenterBaseLayout.addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setAllCustomView(View view) {
        if (view != null) {
            this.addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and always measures exactly the screen width by 48 dp, the
        // same height that getMeasureHeight reports.
        super.onMeasure(MeasureSpec.makeMeasureSpec(DisplayUtil.getScreenWidth(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(DisplayUtil.dipToPixel(48), MeasureSpec.EXACTLY));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Switching visibility first hides any image title set earlier.
        showTextTitle();
        mTitletext.setText(title);
    }

    @Override
    public void setBarTitlePath(String path) {
        // Shows the image title slot before the image service binds the path into it.
        showImageTitle();
        ImageService imageService = (ImageService)ServiceManager.get(ImageService.class);
        imageService.bindImage(mTitleImg, path);
    }

    @Override
    public void setBarTitleImage(Bitmap bitmap) {
        // A null bitmap is ignored, so the current title stays.
        if (bitmap == null) {
            return;
        }
        showImageTitle();
        // Sizes the image title to the bitmap's pixel width and height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        mTitleImg.setLayoutParams(params);
        mTitleImg.setImageBitmap(bitmap);
    }

    @Override
    public void setBarMenu(ArrayList<MenuInfo> menuInfoList) {
        // A null or empty list is ignored, and a list of more than four is rejected without a
        // change; for example, five items leave the current menus in place.
        if (!isMenusExits(menuInfoList)) { return; }
        if(menuInfoList.size() > 4){
            return;
        }
        int count = mCenterLayout.getChildCount();
        // 先清除原先的menu
        for (int i = count; i >= 0; i--) {
            if (mCenterLayout.getChildAt(i) instanceof ImageView || mCenterLayout.getChildAt(i) instanceof FrameLayout) {
                mCenterLayout.removeView(mCenterLayout.getChildAt(i));
            }
        }
        // Every item, including the last, gets a 14 dp right margin.
        int itemWidth = DisplayUtil.dipToPixel(14);
        for (int index = 0; index < menuInfoList.size(); index++) {
            MenuInfo menu = menuInfoList.get(index);
            // Logotype 0 builds a wrap-content text button; any other value builds a 40 dp square
            // image menu, whose icon and badge are filled only after it is added.
            if (menu.getLogotype() == 0) {
                View textView = createTextView(menu);
                LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                paramsLeft.rightMargin = itemWidth;
                mCenterLayout.addView(textView, paramsLeft);

            } else {
                View menuImageMenu = createImageMenu(menu);
                LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(DisplayUtil.dipToPixel(40), DisplayUtil.dipToPixel(40));
                paramsLeft.rightMargin = itemWidth;
                mCenterLayout.addView(menuImageMenu, paramsLeft);
                setMenuImageMenu(menu, (ViewGroup)menuImageMenu);
            }
        }

        // Stored by reference, so later changes to the caller's list are seen here.
        mBarMenuList = menuInfoList;
    }

    public View getBackView() {
        return mBackImage;
    }

    /**
     * Inflates the layout into this view and binds its children. The image title and its spacer
     * start hidden, and the more button stays hidden until setMoreBtnVisibility is called.
     */
    private void initView() {
        inflate(getContext(), R.layout.ali_title_bar_layout, this);
        mLine = findViewById(R.id.line);
        mBackImage = (ImageView) findViewById(R.id.v5_common_return);
        mFullbackground = (LstImageView) findViewById(R.id.full_back_image);
        mFullbackground.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mMoreBtn = (RedDotImageView) findViewById(R.id.v5_common_more_btn);
        mCenterLayout = (LinearLayout) findViewById(R.id.layout_normal);
        mTitletext = (TextView) findViewById(R.id.v5_common_title);
        mTitleImg = (LstImageView) findViewById(R.id.image_title);
        mTitleImg.setVisibility(View.GONE);
        mTitleImginterval = findViewById(R.id.interverimage);
        mTitleImginterval.setVisibility(View.GONE);
        mCenterBaseLayout = (RelativeLayout) findViewById(R.id.centerbaselayout);
        mArrowView = findViewById(R.id.v5_favorite_arrow);
        setBarBackgroundColor(Color.parseColor("#Fefefe"));
        setMoreBtnVisibility(View.GONE);
        registerClickListener();
    }

    private void registerClickListener() {

        // mToggleMoreListener is a field initializer, and those run before the constructor body
        // that calls initView, so it is already set here.
        mMoreBtn.setOnClickListener(mToggleMoreListener);
        mBackImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tracker's page-back event is recorded on every tap, even when no listener is
                // set.
                LstTracker.get().onPageBack();
                if (onBackPressedListener != null) {
                    onBackPressedListener.onFragmentBackPressed();
                }
            }
        });
    }

    private void showTextTitle() {
        mTitletext.setVisibility(View.VISIBLE);
        mTitleImg.setVisibility(View.GONE);
        mTitleImginterval.setVisibility(View.GONE);
    }

    private void showImageTitle() {
        mTitletext.setVisibility(View.GONE);
        mTitleImg.setVisibility(View.VISIBLE);
        mTitleImginterval.setVisibility(View.VISIBLE);
    }

    public void setTitleColor(int res) {
        mTitletext.setTextColor(res);
    }

    /**
     * Builds an inflated image view tagged with its MenuInfo whose click forwards the menu's tag
     * id; it sets no image.
     */
    private View createImageView(final MenuInfo menu) {
        LstImageView imageView = (LstImageView) inflate(this.getContext(), R.layout.ali_title_imageview, null);
        imageView.setTag(R.id.tag, menu);
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menu.getClickListener() != null) {
                    menu.getClickListener().OnClickListener(menu.getTagId());
                }
            }
        });

        return imageView;
    }

    /**
     * Builds an image menu frame tagged with its MenuInfo. Its badge is wired to the message bus
     * when the menu is a message entry or a "more" entry that contains one.
     */
    private View createImageMenu(final MenuInfo menu) {
        FrameLayout frameLayout = (FrameLayout) inflate(getContext(), R.layout.dpl_image_menu, null);
        frameLayout.setTag(R.id.tag, menu);
        frameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu.getClickListener() != null) {
                    menu.getClickListener().OnClickListener(menu.getTagId());
                }
            }
        });


        // 设置红点 因为有消息需要单独设置逻辑
        boolean isMessage = false;
        boolean isMore = false;
        boolean hasMessage = false;
        // A "more" menu is scanned through all its sub items; hasMessage becomes true if any of
        // them is of type "message".
        if (TextUtils.equals("message", menu.type)) {
            isMessage = true;
        } else if (TextUtils.equals("more", menu.type)) {
            isMore = true;
            for (int i = 0; i < CollectionUtils.sizeOf(menu.subItems); i++) {
                MenuItem item = menu.subItems.get(i);
                if (item != null && TextUtils.equals(item.type, "message")) {
                    hasMessage = true;
                }
            }
        }

        final BadgeView badgeView = (BadgeView) frameLayout.findViewById(R.id.badge_view);


        final boolean finalIsMore = isMore;
        final boolean finalHasMessage = hasMessage;
        // A one-element array lets the anonymous listener store each new subscription while the
        // local variable stays final.
        final Subscription[] subscription = {null};
        // Menus of other types get no listener, so their badge only shows the red point number set
        // in setMenuImageMenu.
        if (isMessage || hasMessage) {
            frameLayout.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Subscribes again on each attach, and the new subscription replaces the
                    // stored one.
                    subscription[0] = EasyRxBus.with("msg_badge").subscribe(Integer.class, new SubscriberAdapter<Integer>() {
                        @Override
                        public void onNext(Integer integer) {
                            super.onNext(integer);
                            if (badgeView != null) {
                                badgeView.setNum(integer);
                            }
                            // For a "more" menu that holds a message item, the count is also
                            // copied into every "message" entry of mList, with a notify after each
                            // copy, so popup rows show it.
                            if (finalIsMore && finalHasMessage) {
                                for (int i = 0; i < CollectionUtils.sizeOf(mList); i++) {
                                    MenuInfo info = mList.get(i);
                                    if (info != null && TextUtils.equals(info.type , "message")) {
                                        info.setRedPointNum(integer);
                                        if (mPopAdapter != null) {
                                            mPopAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Unsubscribes on detach so the bus stops delivering counts to a view that has
                    // left the window.
                    if (subscription[0] != null && !subscription[0].isUnsubscribed()) {
                        subscription[0].unsubscribe();
                    }
                }
            });
        }

        return frameLayout;
    }

    /**
     * 创建文字按钮
     */
    private View createTextView(final MenuInfo menu) {
        // Text buttons always use black 16 sp text, whatever colorStyle was chosen.
        TextView textView = (TextView) inflate(this.getContext(), R.layout.ali_title_text, null);
        textView.setTag(R.id.tag, menu);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setText(menu.getMenuName());
        textView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menu.getClickListener() != null) {
                    menu.getClickListener().OnClickListener(menu.getTagId());
                }
            }
        });
        return textView;
    }

    /**
     * Picks the icon source in a fixed order: a resource id above 0, then a bitmap, then a
     * drawable, then a non-empty URL. If none is set, the inflated image stays. The padding and
     * badge count are applied in every case where both the menu and the image view exist.
     */
    private void setMenuImageMenu(final MenuInfo menu, final ViewGroup viewGroup) {
        final ImageView imageView = (ImageView) viewGroup.findViewById(R.id.image_view);
        final BadgeView badgeView = (BadgeView) viewGroup.findViewById(R.id.badge_view);
        if (menu != null && imageView != null) {
            if (menu.getResId() > 0) {
                imageView.setImageResource(menu.getResId());
            } else if (menu.getBitmap() != null) {
                imageView.setImageBitmap(menu.getBitmap());
            } else if (menu.getDrawable() != null) {
                imageView.setImageDrawable(menu.getDrawable());
            } else if (!TextUtils.isEmpty(menu.getResUrl())) {
                ImageService imageService = (ImageService) ServiceManager.get(ImageService.class);
                imageService.bindImage(imageView, menu.getResUrl());
            }

            // iconPaddingDp is converted to pixels and used on all four sides.
            int padding = UIUtils.dp(getContext(), menu.iconPaddingDp);
            imageView.setPadding(padding, padding, padding, padding);
            badgeView.setNum(menu.getRedPointNum());
        }
    }

    /**
     * Uses the same source order as setMenuImageMenu but sets no padding or badge; popup rows use
     * it.
     */
    private void setMenuImageView(final MenuInfo menu, final ImageView imageView) {
        if (menu != null && imageView != null) {
            if (menu.getResId() > 0) {
                imageView.setImageResource(menu.getResId());
            } else if (menu.getBitmap() != null) {
                imageView.setImageBitmap(menu.getBitmap());
            } else if (menu.getDrawable() != null) {
                imageView.setImageDrawable(menu.getDrawable());
            } else if (!TextUtils.isEmpty(menu.getResUrl())) {
                ImageService imageService = (ImageService) ServiceManager.get(ImageService.class);
                imageService.bindImage(imageView, menu.getResUrl());
            }
        }
    }

    @Override
    public void setReturnBtnBackGround(int resId) {
        // Ids of zero or below are ignored so the current icon stays.
        if (resId <= 0)
            return;
        mBackImage.setImageResource(resId);
    }

    @Override
    public void setMoreBtnBackGround(int resId) {
        // Same guard as the back button: ids of zero or below keep the current icon.
        if (resId <= 0)
            return;
        mMoreBtn.setImageResource(resId);
    }

    protected void refreshMoreList() {
        // Notifies only while the popup is open and its adapter exists. When it is hidden, the
        // adapter reads mList when its rows are next built.
        if (mIsPopwindowShow && mPopAdapter != null) {
            mPopAdapter.notifyDataSetChanged();
        }
    }

    public void setMoreBtnVisibility(int visibility) {
        mMoreBtn.setVisibility(visibility);
    }

    @Override
    public void addMoreModel(final MenuInfo menuInfo) {
        if (menuInfo != null) {
            // A null item is skipped, but the refresh still runs.
            mList.add(menuInfo);
        }
        refreshMoreList();
    }

    @Override
    public void addMoreModelFront(MenuInfo menuInfo) {
        if (menuInfo != null) {
            // Inserting at index 0 shifts the rows already there down by one.
            mList.add(0, menuInfo);
        }
        refreshMoreList();
    }

    @Override
    public void removeMoreModel(int position) {
        // A position at or past the end is ignored, but the refresh still runs.
        if (mList != null && mList.size() > position) {
            mList.remove(position);
        }
        refreshMoreList();
    }

    /**
     * Looks up the first entry with the tag id and removes it with remove(Object), which drops the
     * first element equal to it.
     */
    public void removeMoreModelByTag(int tagNum) {
        MenuInfo info = getMenuInfo(tagNum);
        mList.remove(info);
        refreshMoreList();
    }

    @Override
    public void clearMoreMenu() {
        mList.clear();
        refreshMoreList();
    }

    /**
     * Linear search that returns the first entry whose tag id matches, or null when mList is null
     * or nothing matches.
     */
    private MenuInfo getMenuInfo(int tagNum) {
        if (mList == null) {
            return null;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getTagId() == tagNum) {
                return mList.get(i);
            }
        }
        return null;
    }

    public int getMeasureHeight() {
        // Matches the fixed height used in onMeasure.
        return DisplayUtil.dipToPixel(48);
    }

    /**
     * Flips the state after calling show or dismiss. The dismiss path also clears the flag itself,
     * so a system-side dismissal through the popup's dismiss hook keeps it in step.
     */
    private OnClickListener mToggleMoreListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mIsPopwindowShow) {
                dismissPopupWindowWithAnimation();
                mIsPopwindowShow = false;
            } else {
                showPopupWindow();
                mIsPopwindowShow = true;
            }
        };
    };

    /**
     * Returns false for null or empty lists; the bar menu and more-menu setters use it to ignore
     * such input.
     */
    protected boolean isMenusExits(ArrayList<MenuInfo> items) {
        if (items == null || items.size() == 0)
            return false;
        return true;
    }

    /**
     * The popup, its list and its adapter are created on the first open only and reused on later
     * opens.
     */
    private void showPopupWindow() {
        mArrowView.setVisibility(View.VISIBLE);
        if (mPopupWindow == null) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.ali_title_more_layout, null);
            mPopupWindow = new ProfilePopupWidow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setAnimationStyle(1);
            mPopList = (ListView) v.findViewById(R.id.v6_pop_content);
            mPopList.setDivider(new ColorDrawable(getContext().getResources().getColor(R.color.color_e5e5e5)));
            mPopList.setDividerHeight(1);
            // getCount and getItem read mList live, so the adapter never holds a copy. getItemId
            // is always 0.
            mPopAdapter = new BaseAdapter() {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // A recycled row still gets its image, badge, text and click listener rebound,
                    // so no data from its previous item stays.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.dpl_menu_more_item, null);
                    }

                    LstImageView imageView = (LstImageView) convertView.findViewById(R.id.image_view);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    RedDotTextView textView = (RedDotTextView) convertView.findViewById(R.id.red_dot_view);
                    final MenuInfo info = (MenuInfo) getItem(position);

                    setMenuImageView(info, imageView);
                    textView.setNum(info.getRedPointNum());
                    textView.setText(info.getMenuName());
                    convertView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The popup is dismissed before the item's listener runs.
                            mPopupWindow.dismiss();

                            if (info.getClickListener() != null) {
                                info.getClickListener().OnClickListener(info.getTagId());
                            }
                        }
                    });

                    return convertView;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public Object getItem(int position) {
                    return mList.get(position);
                }

                @Override
                public int getCount() {
                    return mList.size();
                }
            };
            mPopList.setAdapter(mPopAdapter);
            mTransparentView = v.findViewById(R.id.v6_favorite_transparent_view);
            // Runs the close animations and state reset through ProfilePopupWidow before the
            // delayed real dismiss.
            mPopupWindow.setBeforeDismissEvent(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    dismissPopupWindowWithAnimation();
                }
            });
            // A tap on the transparent area outside the list closes the popup through the same
            // dismiss path.
            mTransparentView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            mPopupWindow.setTouchable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // 弹出更多层动画效果

        Animation as = AnimationUtils.loadAnimation(getContext(), R.anim.pop_in_from_top);
        // Entry animations run on every open, not only the first. The overlay becomes visible when
        // its fade-in starts.
        mPopList.startAnimation(as);

        Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.pop_in_alpha);
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mTransparentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        mTransparentView.startAnimation(a);

        // Fades the bar background in only when its alpha was set to 0.
        if (mIsTitleTranspant) {
            showTitleBlackColorAnimator(true);
        }
        try {
            // The popup is shown below this bar only when both window tokens exist and their
            // binders are alive. A BadTokenException is caught and nothing else happens, while the
            // arrow, the animations and the flag set by the toggle stay as they are.
            if (this.getWindowToken() != null && this.getWindowToken().isBinderAlive() && this.getApplicationWindowToken()!=null && this.getApplicationWindowToken().isBinderAlive()) {
                mPopupWindow.showAsDropDown(this, 0, 0);
            }
        } catch (WindowManager.BadTokenException e) {
        }
    }

    /**
     * Works on "#AARRGGBB" strings of at least nine characters and changes only the alpha; the RGB
     * of the start value is kept. For example, from "#00000000" to "#7F000000" at fraction 0.5,
     * alpha = (int)(0 + 0.5 * 127) = 63, giving "#3f000000".
     */
    private class AlphaColorEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            String startColor = (String) startValue;
            String endColor = (String) endValue;
            int alphaStart = Integer.parseInt(startColor.substring(1, 3), 16);
            int redStart = Integer.parseInt(startColor.substring(3, 5), 16);
            int greenStart = Integer.parseInt(startColor.substring(5, 7), 16);
            int blueStart = Integer.parseInt(startColor.substring(7, 9), 16);
            int alphaEnd = Integer.parseInt(endColor.substring(1, 3), 16);

            // 只对透明度做渐变，颜色保持起始值
            int alpha;
            if (alphaStart > alphaEnd) {
                // Counting down from the larger start keeps the result between the two alphas in
                // either direction. From "#7F000000" to "#00000000" at 0.5, alpha = (int)(127 -
                // 63.5) = 63.
                alpha = (int) (alphaStart - (fraction * Math.abs(alphaStart - alphaEnd)));
            } else {
                alpha = (int) (alphaStart + (fraction * Math.abs(alphaStart - alphaEnd)));
            }

            StringBuilder sb = new StringBuilder();
            sb.append("#");
            sb.append(getHexString(alpha));
            sb.append(getHexString(redStart));
            sb.append(getHexString(greenStart));
            sb.append(getHexString(blueStart));
            return sb.toString();
        }

        /**
         * Pads a single hex digit to two characters, so 10 becomes "0a". Values stay within 0 to
         * 255 because alpha lies between the two endpoints.
         */
        private String getHexString(int alpha2) {
            String str = Integer.toHexString(alpha2);
            if (str.length() == 1) {
                str = "0" + str;
            }

            return str;
        }

    }

    /**
     * Runs the before-dismiss listener at once and the real dismiss 300 ms later, so the close
     * animations play while the popup is still visible. dismiss calls the listener directly, so it
     * must be set first; showPopupWindow sets it right after building the popup.
     */
    class ProfilePopupWidow extends PopupWindow {

        private OnDismissListener listener;

        public ProfilePopupWidow(View v, int width, int height, boolean focus) {
            super(v, width, height, focus);
        }

        public void setBeforeDismissEvent(OnDismissListener listener) {
            this.listener = listener;
        }

        @Override
        public void dismiss() {
            listener.onDismiss();
            Handler_.getInstance().postDelayed(new Runnable() {

                @Override
                public void run() {
                    ProfilePopupWidow.super.dismiss();
                }
            },300);
        }

    }

    /**
     * Clears the open flag and hides the arrow. It then plays the list and overlay exit
     * animations, and the overlay is set to GONE when its fade-out ends.
     */
    private void dismissPopupWindowWithAnimation() {
        mIsPopwindowShow = false;
        mArrowView.setVisibility(View.INVISIBLE);

        Animation as = AnimationUtils.loadAnimation(getContext(), R.anim.pop_out_from_bottom);
        mPopList.startAnimation(as);
        Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.pop_out_alpha);
        mTransparentView.startAnimation(a);
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTransparentView.setVisibility(View.GONE);
            }
        });
        // Fades the bar background back out only when its alpha was set to 0.
        if (mIsTitleTranspant) {
            showTitleBlackColorAnimator(false);
        }
    }

    /**
     * 背景颜色渐变动画
     *
     * @param flag
     *            标志位 true颜色变换从透明到#7F000000 false颜色变化从#7F000000到透明
     *
     */
    private void showTitleBlackColorAnimator(boolean flag) {
        // Each animated "#AARRGGBB" value is parsed and applied as this view's background color.
        ValueAnimator animator;
        // true animates the background from fully transparent to translucent black; false animates
        // it back.
        if (flag) {
            animator = ValueAnimator.ofObject(new AlphaColorEvaluator(), "#00000000", "#7F000000");
        } else {
            animator = ValueAnimator.ofObject(new AlphaColorEvaluator(), "#7F000000", "#00000000");
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animated string is parsed and set as this view's background color,
                // replacing whatever background was there.
                setBackgroundColor(Color.parseColor((String) animation.getAnimatedValue()));
            }
        });

        animator.setInterpolator(new AccelerateInterpolator());
        // A 250 ms run that speeds up toward the end.
        animator.setDuration(250);
        animator.start();
    }

    interface MenuInfoChangeCallBack {
        void onMenuInfoChangeCallBack(MenuInfo menuInfo);
    }

}
