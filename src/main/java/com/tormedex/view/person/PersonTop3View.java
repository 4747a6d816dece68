/*
 * Combines the personal header and the count strip in one view: avatar, name, ID, login prompt,
 * level, VIP badge, plus comment and read counts with their panels. The constructor inflates the
 * layout, finds every child and registers this on the six tappable ones. updateUserInfo reads
 * everything from PreferenceUtil in one pass. It sets the user fields first, then the margins that
 * depend on which fields ended up visible, then the counts and the pay-way panel choice, and last
 * reloads the avatar. One lastClickTime debounces all six targets together.
 */
package com.tormedex.view.person;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import report.ReportManager;
import presenter.PersonPresenter;

import com.tormedex.lib.utils.alog;
import com.tormedex.pay.mapping.UtilDzpay;
import com.tormedex.utils.DensityUtils;
import com.tormedex.utils.ImageLoaderUtils;
import com.tormedex.utils.LoginUtils;
import com.tormedex.utils.PreferenceUtil;
import com.tormedex.utils.StatisticsUtil;
import com.tormedex.view.SelectableRoundedImageView;
import com.ttmfxs.R;

public class PersonTop3View extends LinearLayout implements View.OnClickListener {


    private SelectableRoundedImageView photoView;
    private TextView nameView, userIdView, loginView, userLevelNameView, levelNoView;
    private LinearLayout uidLayout;
    private ImageView vipLogoView;
    private TextView commentView, lookView,singleLookView;
    private View dividerView;

    private LinearLayout lookLayout,commentLayout,singleLookLayout;

    private Context context;



    private PersonPresenter presenter;


    public void setPresenter(PersonPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Shared by every tappable child, so the one-second window applies to the whole view, not to
     * each button. A tap on one target blocks taps on the others.
     */
    private long lastClickTime = 0;



    public PersonTop3View(Context context) {
        this(context,null);
    }

    /**
     * initView assigns the fields before initListeners registers this on them; reversing the two
     * calls would dereference null.
     */
    public PersonTop3View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initData();
        initListeners();
    }




    private void initListeners() {
        loginView.setOnClickListener(this);
        photoView.setOnClickListener(this);
        levelNoView.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        lookLayout.setOnClickListener(this);
        singleLookLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap is handled only if more than 1000 ms have passed since the last handled one. For
        // example, a comment tap at 10000 blocks a login tap at 10900, and a tap at 11001 goes
        // through. Ignored taps leave lastClickTime unchanged.
        long current = System.currentTimeMillis();
        //防止一秒内重复点击
        if (current - lastClickTime > 1 * 1000) {

            switch (v.getId()) {

                // Comment, avatar and level taps also send a report before the presenter call. The
                // two read panels share clickLook, and the login tap only calls the presenter.
                case R.id.linearlayout_commment:

                    ReportManager.getInstance().report("wd", "dp", "", null, null);
                    presenter.clickComment();

                    break;
                case R.id.linearlayout_look:
                case R.id.linearlayout_singlelook:

                    presenter.clickLook();


                    break;
                case R.id.tv_login:

                    presenter.clickLogin();

                    break;
                case R.id.circleview_photo:

                    StatisticsUtil.onEvent(getContext(), "p_center_menu", "person_center_icon_value", 1L);
                    ReportManager.getInstance().report("wd", "tx", "", null, null);
                    presenter.clickPhoto();


                    break;
                case R.id.tv_level_no:

                    StatisticsUtil.onEvent(getContext(), "p_center_menu", "person_center_rule_value", 1L);
                    ReportManager.getInstance().report("wd", "dj", "", null, null);
                    presenter.clickLevel();


                    break;
            }

            lastClickTime = current;


        }
    }

    private void initData() {



    }

    private void initView() {

        // With this as the root, the inflated layout is attached and this is returned. The mixed
        // view.findViewById and findViewById calls below therefore search the same tree.
        View view = LayoutInflater.from(context).inflate(R.layout.view_person_top3_view, this);


        uidLayout = (LinearLayout) view.findViewById(R.id.linearlayout_uid);
        photoView = (SelectableRoundedImageView) view.findViewById(R.id.circleview_photo);
        userLevelNameView = (TextView) view.findViewById(R.id.tv_user_level_name);
        nameView = (TextView) view.findViewById(R.id.textview_name);
        userIdView = (TextView) view.findViewById(R.id.tv_userid);
        levelNoView = (TextView) view.findViewById(R.id.tv_level_no);
        loginView = (TextView) view.findViewById(R.id.tv_login);
        vipLogoView = (ImageView) view.findViewById(R.id.iv_vip_logo);

        commentLayout = (LinearLayout) findViewById(R.id.linearlayout_commment);
        lookLayout = (LinearLayout) findViewById(R.id.linearlayout_look);
        singleLookLayout = (LinearLayout) findViewById(R.id.linearlayout_singlelook);

       commentView = (TextView) view.findViewById(R.id.textview_comment);
        lookView = (TextView) view.findViewById(R.id.textview_look);
        singleLookView = (TextView) view.findViewById(R.id.textview_singlelook);

        dividerView = view.findViewById(R.id.view_divider);
    }


    /**
     * When isLogin is false, only the avatar reloads; counts, panels and header fields keep their
     * last state. Stored counts are read only here, so a changed count appears only after this
     * method runs again with true.
     */
    public void updateUserInfo( boolean isLogin) {
        if (isLogin) {
            PreferenceUtil sp = PreferenceUtil.getInstance(context);

            String userId = sp.getUserId();
            boolean isLoginFlag = sp.isLogin();
            // When logged in, the name and ID are shown, the prompt is hidden, and the ID row gets
            // an 11 dp top margin. Otherwise the name is hidden and the margin is 0, while the ID
            // line is still filled from the stored user ID.
            if (isLoginFlag) {

                LinearLayout.LayoutParams layoutParams = (LayoutParams) uidLayout.getLayoutParams();
                layoutParams.topMargin = DensityUtils.dip2px(context, 11);
                String name = sp.getUserName();

                nameView.setText(name);
                userIdView.setText("ID:" + userId);
                if (nameView.getVisibility() != View.VISIBLE) {
                    nameView.setVisibility(View.VISIBLE);
                }

                if (loginView.getVisibility() == View.VISIBLE) {
                    loginView.setVisibility(View.GONE);
                }

            } else {

                LinearLayout.LayoutParams layoutParams = (LayoutParams) uidLayout.getLayoutParams();
                layoutParams.topMargin = DensityUtils.dip2px(context, 0);


                userIdView.setText("ID:" + userId);
                if (nameView.getVisibility() == View.VISIBLE) {
                    nameView.setVisibility(View.GONE);
                }


                int payWay = sp.getPayWay();
                alog.e("*****************payway:"+payWay);
                // Pay way 2 with LoginUtils reporting a login: the prompt is hidden if
                // PreferenceUtil also reports a login. Otherwise the prompt ends up visible, with
                // the award text when isGiveAward is true and the plain login text when it is
                // false.
                if (payWay == 2&&LoginUtils.isLogin(context)){
                    if (sp.isLogin()) {
                        if (loginView.getVisibility()!=View.GONE) {
                            loginView.setVisibility(View.GONE);
                        }
                    }else{
                        if (LoginUtils.isLogin(context)) {
                        //未登录
                        // 新用户礼包
                            if (LoginUtils.getInstance().isGiveAward()) {

                                loginView.setText(context.getString(R.string.login_give_award));
                            } else {

                                loginView.setText(context.getString(R.string.str_lijilogin));
                            }

                        }else{
                            loginView.setVisibility(View.GONE);
                        }
                        loginView.setVisibility(View.VISIBLE);

                    }

                }else{
                    //判断是否三方登录了
                    boolean hasLoginCm = UtilDzpay.getDefault().getHasLoginCm(context);
                    // For any other pay way, the one-tap login text shows when no user ID is
                    // stored or when UtilDzpay reports no third-party login. The prompt is hidden
                    // only when both exist.
                    if (TextUtils.isEmpty(userId)||!hasLoginCm) {
                        loginView.setText(context.getString(R.string.str_onelogin));
                        if (loginView.getVisibility() != View.VISIBLE){
                            loginView.setVisibility(View.VISIBLE);
                        }  }else{
                        if (loginView.getVisibility() != View.GONE) {
                            loginView.setVisibility(View.GONE);
                        }
                    }
                }

            }
            String levelNo = sp.getLevelNo();
            String levelName = sp.getUserLevelName();

            // Each of the level number and the level name needs both a non-empty user ID and its
            // own non-empty value to be shown. An empty ID hides both.
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(levelNo)) {
                levelNoView.setText(levelNo);
                levelNoView.setVisibility(View.VISIBLE);
            } else {
                levelNoView.setVisibility(View.GONE);
            }
            // The level number's left margin is 0 when the ID is gone and 5 dp otherwise, so it
            // starts flush when nothing comes before it.
            if (userIdView.getVisibility() == View.GONE) {
                //如果用户ID隐藏了
                LinearLayout.LayoutParams layoutParams = (LayoutParams) levelNoView.getLayoutParams();
                layoutParams.leftMargin = 0;
                levelNoView.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = (LayoutParams) levelNoView.getLayoutParams();
                layoutParams.leftMargin = DensityUtils.dip2px(context, 5);
                levelNoView.setLayoutParams(layoutParams);
            }


            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(levelName)) {


                userLevelNameView.setText(levelName);
                userLevelNameView.setVisibility(View.VISIBLE);
            } else {
                userLevelNameView.setVisibility(View.GONE);
            }

            // Only a stored value of exactly 1 shows the VIP badge; any other value hides it.
            boolean vipFlag = sp.getInt("dz.sp.is.vip") == 1;

            if (vipFlag) {
                vipLogoView.setVisibility(View.VISIBLE);

            } else {
                vipLogoView.setVisibility(View.GONE);
            }

            // The badge keeps its 5 dp left margin unless both the ID and the level number are
            // gone. This margin step runs after both of their visibilities have been set.
            if (userIdView.getVisibility() == View.GONE && levelNoView.getVisibility() == View.GONE) {
                //如果用户ID和等级都隐藏了
                LinearLayout.LayoutParams layoutParams = (LayoutParams) vipLogoView.getLayoutParams();
                layoutParams.leftMargin = 0;
                vipLogoView.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = (LayoutParams) vipLogoView.getLayoutParams();
                layoutParams.leftMargin = DensityUtils.dip2px(context, 5);
                vipLogoView.setLayoutParams(layoutParams);
            }
                // A missing or empty stored count is shown as "0". The single read sum fills both
                // the look label and the single-look label.
                String comment = sp.getString("dz.sp.book.comment.sum");
                String look = sp.getString("dz.sp.book.read.sum");

                if (!TextUtils.isEmpty(comment)) {
                    commentView.setText(comment);
                }else{
                    commentView.setText("0");
                }
                if (!TextUtils.isEmpty(look)) {
                    lookView.setText(look);
                }else{
                    lookView.setText("0");
                }
                if (!TextUtils.isEmpty(look)) {
                    singleLookView.setText(look);
                }else{
                    singleLookView.setText("0");
                }

            int payWay = sp.getPayWay();
            alog.e("*****************payway:"+payWay);
            // The pay way is read again here, independently of the login branch above. Value 2
            // shows the comment panel, the read panel and the divider, and hides the single read
            // panel. Any other value shows only the single read panel.
            if (payWay == 2){

                if (singleLookLayout.getVisibility() == View.VISIBLE) {
                    singleLookLayout.setVisibility(View.GONE);
                }

                if (dividerView.getVisibility()!=View.VISIBLE) {
                    dividerView.setVisibility(View.VISIBLE);
                }

                if (lookLayout.getVisibility()!=View.VISIBLE) {
                    lookLayout.setVisibility(View.VISIBLE);
                }

                if (commentLayout.getVisibility()!=View.VISIBLE){
                    commentLayout.setVisibility(View.VISIBLE);
                }

            }else{

                if (dividerView.getVisibility() == View.VISIBLE ) {
                    dividerView.setVisibility(View.GONE);
                }
                if (lookLayout.getVisibility() == View.VISIBLE ) {
                    lookLayout.setVisibility(View.GONE);
                }
                if (commentLayout.getVisibility() == View.VISIBLE ){
                    commentLayout.setVisibility(View.GONE);
                }


                if (singleLookLayout.getVisibility() != View.VISIBLE) {
                    singleLookLayout.setVisibility(View.VISIBLE);
                }
            }


        }


        ImageLoaderUtils.loadAvatar((Activity) context, photoView);

    }

    /**
     * Reloads only the avatar and leaves the counts and header texts as they are. The cast needs
     * an Activity context, as in updateUserInfo.
     */
    public void refreshAvatar() {
        ImageLoaderUtils.loadAvatar((Activity) context, photoView);
    }
}
