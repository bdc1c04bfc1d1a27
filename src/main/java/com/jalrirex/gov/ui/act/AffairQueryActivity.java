/*
 * Runs the affair lookup screen: the user types a serial number, taps search, and on success is
 * sent to AffairQueryResultActivity with the number, affair name and status as extras. A
 * TextWatcher, a touch listener and a layout listener on the decor view all reset the hint line
 * under the input to the focus state (2) through showNotice. The layout listener also detects the
 * soft keyboard and, through the shared keyboardShown and keyboardHeight fields, has
 * moveSearchButton animate the search button above the keyboard or back down. Tapping the hint
 * line in state 2 hides the keyboard and fetches a notice article, which opens through an ARouter
 * route.
 */
package com.jalrirex.gov.ui.act;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.gov.R;
import com.jalrirex.gov.api.GovAffairApi;
import com.jalrirex.gov.model.GovAffairNoticeBean;
import com.jalrirex.gov.model.GovAffairStatusBean;
import com.evnoto.util.ActivityUtils;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;
import com.evnoto.util.AppUtil;

import okhttp3.Call;

@Route(path = "/universal_gov/AffairQuery")
public class AffairQueryActivity extends BaseActivity {

    private TextView headerTitle;
    private RelativeLayout mainLayout;
    private EditText serialNumberEdit;
    private ImageView clearBtn;
    private RelativeLayout noticeLayout;
    private ImageView noticeImg;
    private TextView noticeTxt;
    private ImageView searchBtn;

    private DetailBottomView3 footerView; // footer view

    private String pageTitle = "";
    private String serialNumber = "";
    /**
     * Last state passed to showNotice; onClick opens the notice article only while this is 2.
     */
    private int noticeState;
    /**
     * Guards the layout listener so each keyboard show or hide triggers one measurement and one
     * button animation, not one per layout pass.
     */
    private boolean keyboardShown = false;
    /**
     * Pixel gap between the decor view's bottom and the visible frame's bottom, taken once when
     * the keyboard is first detected; moveSearchButton uses it to place the button.
     */
    private int keyboardHeight = 0;
    private boolean navBarShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affair_query);

        pageTitle = "办件查询";
        // pageName is inherited from BaseActivity and gets the same title text.
        pageName = pageTitle;

        initViews();
        initData();
    }

    public void initViews() {
        headerTitle = (TextView) findViewById(R.id.header_title_txt);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        serialNumberEdit = (EditText) findViewById(R.id.serial_number_edit);
        clearBtn = (ImageView) findViewById(R.id.clear_btn_img); clearBtn.setOnClickListener(this);
        noticeLayout = (RelativeLayout) findViewById(R.id.notice_layout);
        noticeImg = (ImageView) findViewById(R.id.notice_img);
        noticeTxt = (TextView) findViewById(R.id.notice_txt);  noticeLayout.setOnClickListener(this);
        searchBtn = (ImageView) findViewById(R.id.search_btn_img); searchBtn.setOnClickListener(this);
        serialNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Any edit returns the hint to the focus state, which also resets the input's text
                // colour from the red used by error state 3.
                showNotice(2, "");
                // The clear button shows only while the text passes CheckUtil.isValidString, so it
                // hides again once the field is emptied.
                if(CheckUtil.isValidString(s.toString())) {
                    clearBtn.setVisibility(View.VISIBLE);
                } else {
                    clearBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        serialNumberEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    showNotice(2, "");
                }
                // Returning false leaves the touch unconsumed, so the EditText still takes focus
                // and places the cursor.
                return false;
            }
        });
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                Logger.error("BBB " + rect.bottom);
                Logger.error("CCC " + bottom);
                Logger.error("DDD " + oldBottom);
                navBarShown = isNavBarShown();
                Logger.error("is Nav bar show : " + navBarShown);
                Logger.error("mMainLayout height : " + mainLayout.getHeight());
                // The keyboard counts as shown when either bottom is 0 or the hidden gap is larger
                // than the navigation bar. For example, bottom 2000, visible bottom 1200 and a 120
                // px bar give a gap of 800 > 120, so it is shown. A gap of exactly 120 is just the
                // bar, so it counts as hidden.
                if(bottom == 0 || oldBottom == 0 || (bottom - rect.bottom) > getNavBarHeight(context)) {
                    // Only the first detection records keyboardHeight; later layout passes while
                    // the keyboard stays up change nothing.
                    if (!keyboardShown) {
                        keyboardHeight = bottom - rect.bottom;
                        Logger.error("KEYBOARD HEIGHT : " + (bottom - rect.bottom));
                        showNotice(2, "");
                        keyboardShown = true;
                        moveSearchButton();
                    }
                } else {
                    if(keyboardShown) {
                        // The hint is reset only when the field is empty, so an error shown for a
                        // non-empty number stays after the keyboard closes.
                        if(!CheckUtil.isValidString(serialNumberEdit.getText().toString())) {
                            showNotice(2, "");
                        }
                        keyboardShown = false;
                        moveSearchButton();
                    }
                }
            }
        });

        footerView = (DetailBottomView3) findViewById(R.id.footer_view);
        // Share and refresh are turned off, and only the back callback does anything.
        footerView.setShareEnable(false);
        footerView.setRefreshEnable(false);
        footerView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onBackClick() {
                finishActivity();
            }

            @Override
            public void onMoreClick() {
            }

            @Override
            public void onRefreshClick() {
            }

            @Override
            public void onShareClick() {
            }
        });
    }

    public void initData() {
        headerTitle.setText(pageTitle);

        focusAndShowKeyboard(serialNumberEdit);
    }

    /**
     * 聚焦editText并显示软键盘
     */
    private void focusAndShowKeyboard(final EditText editText) {
        // A 200 ms delay lets the window finish setup before focus and the keyboard are requested.
        // new Handler() is created on the main thread here, so the Runnable runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if(CheckUtil.isNotNull(inputManager)) {
                    // SHOW_FORCED asks for the keyboard even though no touch opened it.
                    inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                }
                showNotice(2,"");
            }
        }, 200);
    }

    /**
     * 改变提示内容和样式
     * @param state 提示状态，1：正常状态，2：聚焦状态，3、4：错误状态
     */
    private void showNotice(int state, String noticeContent) {
        // The state is stored before the switch, so any value outside 1 to 4 changes only
        // noticeState. States 3 and 4 look the same, state 2 ignores noticeContent, and state 1
        // leaves the input's text colour as it was.
        noticeState = state;
        switch (state) {
            case 1:
                noticeImg.setImageResource(R.drawable.icon_notice_normal);
                noticeTxt.setTextColor(getResources().getColor(R.color.app_config_text_assist_color));
                noticeTxt.setText("什么是办件流水号？");
                break;
            case 2:
                noticeImg.setImageResource(R.drawable.icon_notice_focus);
                noticeTxt.setTextColor(getResources().getColor(R.color.color_4FACFD));
                serialNumberEdit.setTextColor(getResources().getColor(R.color.app_config_text_title_color));
                noticeTxt.setText("什么是办件流水号？");
                break;
            case 3:
                noticeImg.setImageResource(R.drawable.icon_notice_error);
                noticeTxt.setTextColor(getResources().getColor(R.color.color_E54037));
                noticeTxt.setText(noticeContent);
                serialNumberEdit.setTextColor(getResources().getColor(R.color.color_E54037));
                break;
            case 4:
                noticeImg.setImageResource(R.drawable.icon_notice_error);
                noticeTxt.setTextColor(getResources().getColor(R.color.color_E54037));
                noticeTxt.setText(noticeContent);
                serialNumberEdit.setTextColor(getResources().getColor(R.color.color_E54037));
                break;
        }
    }

    /**
     * 根据软键盘的显示状态移动搜索按钮的位置
     */
    private void moveSearchButton() {
        if(keyboardShown) {
            // h1 is the lowest allowed top: 30dp below the hint line. h2 is the top that puts the
            // button 50dp above the keyboard. Both are in pixels, because getDimension converts
            // dp.
            int h1 = (int) (noticeLayout.getBottom() + getResources().getDimension(R.dimen.dp30));
            int h2 = (int) (mainLayout.getHeight() - getResources().getDimension(R.dimen.dp50) - keyboardHeight);
            Logger.error("h1: " + h1 + ",h2: " + h2);
            ObjectAnimator objectAnimator;
            // The larger of the two wins, so the button rises above the keyboard but never covers
            // the hint line. For example, layout height 1800, dp50 = 150 and keyboard 800 give h2
            // = 850; hint bottom 600 plus dp30 = 90 gives h1 = 690, so the button animates to 850.
            if(h2 < h1) {
                // The "Y" property is the view's absolute top within its parent, and each
                // animation starts from the button's current Y.
                objectAnimator = ObjectAnimator.ofFloat(searchBtn, "Y", searchBtn.getY() ,h1);
            } else {
                objectAnimator = ObjectAnimator.ofFloat(searchBtn, "Y", searchBtn.getY() ,h2);
            }
            objectAnimator.setDuration(300);
            objectAnimator.start();
        } else {
            // With the keyboard gone, the button returns to 94dp above the bottom of the main
            // layout.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(searchBtn, "Y",searchBtn.getY(), mainLayout.getHeight() - getResources().getDimension(R.dimen.dp94));
            objectAnimator.setDuration(300);
            objectAnimator.start();
        }

    }

    /**
     * 判断内容是否为空
     */
    public void search() {
        // serialNumber is copied from the input by onClick just before this call.
        if(CheckUtil.isValidString(serialNumber)) {
            showProgress2();
            GovAffairApi.getInstance().queryAffairStatus(serialNumber, queryCallback);
        } else {
            // onClick disabled the button before calling here, so the empty-input path must
            // re-enable it.
            searchBtn.setEnabled(true);
            AppUtil.showLongToast(context.getApplicationContext(), "办件流水号不能为空！");
        }
    }

    /**
     * 填写办件流水号结果回调
     */
    JsonResultCallback<SingleResult<GovAffairStatusBean>> queryCallback = new JsonResultCallback<SingleResult<GovAffairStatusBean>>() {

        @Override public void onError(Call call, Exception e) {
            // Both callback paths re-enable the search button and hide the progress shown by
            // search, ending the disable started in onClick.
            searchBtn.setEnabled(true);
            hideProgress2();
            AppUtil.showLongToast(context.getApplicationContext(), "数据请求失败，请稍后重试");
        }

        @Override public void onResponse(SingleResult<GovAffairStatusBean> result) {
            searchBtn.setEnabled(true);
            hideProgress2();
            serialNumberEdit.requestFocus();
            // Success needs a non-null result, code 0 and non-null data; anything else falls to
            // the error hint.
            if(CheckUtil.isNotNull(result) && result.getCode() == 0 && CheckUtil.isNotNull(result.getData())) {
                GovAffairStatusBean data = result.getData();
                Bundle bundle = new Bundle();
                // These three keys are the ones AffairQueryResultActivity reads from its extras.
                bundle.putCharSequence("serialNumber", serialNumber);
                bundle.putCharSequence("affairContent", data.getProceedingName());
                bundle.putCharSequence("affairStatus", data.getStatusName());
                ActivityUtils.startActivity(context, AffairQueryResultActivity.class, bundle);

            } else {
                // Any other outcome shows the server message, or a generic one without a result,
                // in error state 3.
                showNotice(3, CheckUtil.isNotNull(result) ? result.getMessage() : "数据请求失败，请稍后重试");
            }
        }
    };

    /**
     * 打开查询须知的页面
     */
    private void openNotice() {
        // noticeLayout was disabled by onClick before this request, and both callback paths
        // re-enable it, so taps made while the request runs do nothing.
        GovAffairApi.getInstance().getNotices(new JsonResultCallback<SingleResult<GovAffairNoticeBean>>() {
            @Override
            public void onError(Call call, Exception exception) {
                noticeLayout.setEnabled(true);
                AppUtil.showLongToast(context, "数据请求异常，请稍后重试");
            }

            @Override
            public void onResponse(SingleResult<GovAffairNoticeBean> result) {
                noticeLayout.setEnabled(true);
                if(CheckUtil.isNotNull(result) && result.getCode() == 0 && CheckUtil.isNotNull(result.getData())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("catID", result.getData().getCatid());
                    bundle.putString("title", result.getData().getTitle());
                    bundle.putString("content", result.getData().getContent());
                    // The notice's category id, title and content go to the news route as a
                    // bundle.
                    ARouter.getInstance().build("/universal_news/TxtImgNewActivity").with(bundle).navigation();
                } else {
                    AppUtil.showLongToast(context, CheckUtil.isNotNull(result) ? result.getMessage() : "数据请求异常，请稍后重试");
                }
            }
        });
    }

    @Override public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.search_btn_img) {
            // Disabling the button blocks repeat queries while one is running; search or
            // queryCallback turns it back on.
            searchBtn.setEnabled(false);
            serialNumber = serialNumberEdit.getText().toString();
            search();
        } else if(vid == R.id.notice_layout) {
            // The hint line works as a link only in the focus state; in an error state it shows
            // the message and ignores taps.
            if(noticeState == 2) { //聚焦状态下可以点击跳转
                noticeLayout.setEnabled(false);
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if(CheckUtil.isNotNull(inputManager)) {
                    inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                openNotice();
            }
        } else if(vid == R.id.clear_btn_img) {
            // Clearing the text also fires onTextChanged, which resets the hint and hides this
            // button.
            serialNumberEdit.setText("");
            clearBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Checks whether the navigation bar is shown.
     */
    public boolean isNavBarShown() {
        // On API 17 and up, a height difference between the real display size and the usable size
        // means system decoration takes vertical space. For example, a real y of 2340 against 2220
        // returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display d = getWindowManager().getDefaultDisplay();

            Point realDisplaySize = new Point();
            Point displaySize = new Point();
            d.getSize(displaySize);
            d.getRealSize(realDisplaySize);
            return realDisplaySize.y != displaySize.y;
        } else {
            // Before API 17, a device with neither a permanent menu key nor a back key is taken to
            // have an on-screen navigation bar.
            boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !hasMenuKey && !hasBackKey;
        }
    }

    /**
     * Returns the platform navigation_bar_height dimension in pixels, or 0 when no bar is shown or
     * the resource id is not found. The keyboard check in the layout listener compares against
     * this value.
     */
    public int getNavBarHeight(Context context) {
        if(isNavBarShown()) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height","dimen", "android");
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }
}
