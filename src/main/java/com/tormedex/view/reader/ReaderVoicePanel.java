/*
 * Shows the voice-reading settings panel and keeps its controls in sync with stored preferences.
 * On construction it inflates its layout, restores speed, voice type and timer from
 * PreferenceUtil, and then attaches listeners. Each listener writes the new value back under the
 * same key and passes it to the presenter once one has been set. show() slides the menu up and
 * pauses playback through ReaderVoiceHelper, and hide() resumes it. A tap on the panel's empty
 * area closes the menu through the hosting ReaderActivity, and the finish area asks the presenter
 * to exit voice mode.
 */
package com.tormedex.view.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import presenter.ReaderVoicePresenter;

import com.tormedex.activity.reader.ReaderActivity;
import com.tormedex.r.voice.ReaderVoiceHelper;
import com.tormedex.utils.PreferenceUtil;
import com.ttmfxs.R;

/**
 * 语音阅读的面板.
 *
 */
public class ReaderVoicePanel extends RelativeLayout implements View.OnClickListener {

    /**
     * Host activity taken from the constructor's context; onClick uses it to close the menu panel.
     */
    private ReaderActivity activity;
    private LinearLayout   voiceMenuLayout;
    private SeekBar        speedSeekBar;
    private LinearLayout   finishVoiceLayout;
    private RadioGroup     voiceTypeGroup;
    private RadioGroup     timeGroup;

    /**
     * Stays null until setPresenter is called, so every listener checks it first; a change made
     * before then is still saved to preferences but reaches no presenter.
     */
    private ReaderVoicePresenter presenter;
    private RadioButton femaleRadio, maleRadio, magicRadio, childrenRadio;
    private RadioButton timeCloseRadio, time15Radio, time30Radio, time60Radio;

    /**
     * 语音阅读的面板.
     * 
     * @param context context
     */
    public ReaderVoicePanel(Context context) {
        this(context, null);
    }

    /**
     * 语音阅读的面板.
     * 
     * @param context context
     * @param attrs attrs
     */
    public ReaderVoicePanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The panel can only be built with a ReaderActivity context; any other context makes this
        // cast throw ClassCastException.
        activity = (ReaderActivity) context;
        initViews(context);
    }

    /**
     * 初始化界面.
     * 
     * @param context context
     */
    private void initViews(final Context context) {
        // Passing this with attachToRoot true adds the layout's children directly to this
        // RelativeLayout, which is why the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_reader_voice_panel, this, true);

        voiceMenuLayout = (LinearLayout) findViewById(R.id.layout_voiceMenu);
        speedSeekBar = (SeekBar) findViewById(R.id.seekBar_voiceSpeed);
        finishVoiceLayout = (LinearLayout) findViewById(R.id.layout_finishVoice);

        voiceTypeGroup = (RadioGroup) findViewById(R.id.radioGroup_voiceType);
        femaleRadio = (RadioButton) findViewById(R.id.radioButton_voiceFemale);
        maleRadio = (RadioButton) findViewById(R.id.radioButton_voiceMale);
        magicRadio = (RadioButton) findViewById(R.id.radioButton_voiceMagic);
        childrenRadio = (RadioButton) findViewById(R.id.radioButton_voiceChildren);

        timeGroup = (RadioGroup) findViewById(R.id.radioGroup_voiceTime);
        timeCloseRadio = (RadioButton) findViewById(R.id.radioButton_timeClose);
        time15Radio = (RadioButton) findViewById(R.id.radioButton_time15);
        time30Radio = (RadioButton) findViewById(R.id.radioButton_time30);
        time60Radio = (RadioButton) findViewById(R.id.radioButton_time60);

        //初始化
        restoreSelections(context);

        // 点击事件
        setOnClickListener(this);
        finishVoiceLayout.setOnClickListener(this);
        // These listeners are attached only after restoreSelections has applied the stored values,
        // so that initial setChecked call does not write preferences or call the presenter.
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The raw progress (0 to 90) is stored, and the presenter gets it divided by ten
                // with integer division, so progress 47 is saved as 47 and sent as "4".
                int progress = seekBar.getProgress();
                PreferenceUtil.getInstance(getContext()).setInt("dz.reader.voice.speed", progress);
                int speed = progress/10;
                if (presenter!= null) {
                    presenter.setSpeed(speed+"") ;
                }
            }
        });

        voiceTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // An id that matches no button falls back to "0", the same code the female button
                // uses.
                String voiceType = "0";
                if (checkedId == R.id.radioButton_voiceFemale) {
                    voiceType = "0";
                } else if (checkedId == R.id.radioButton_voiceMale) {
                    voiceType = "1";
                } else if (checkedId == R.id.radioButton_voiceMagic) {
                    voiceType = "3";
                } else if (checkedId == R.id.radioButton_voiceChildren) {
                    voiceType = "4";
                }

                PreferenceUtil.getInstance(getContext()).setString("dz.reader.voice.type", voiceType);

                if (presenter!= null) {
                    presenter.setVoiceType(voiceType);
                }
            }
        });

        timeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Timer codes follow the button order: close is 0, then 1, 2 and 3 for the 15, 30
                // and 60 buttons; the code is stored as an int and passed to setTimer.
                int timeType =0 ;
                if (checkedId == R.id.radioButton_timeClose) {
                    timeType =0 ;
                } else if (checkedId == R.id.radioButton_time15) {
                    timeType =1 ;
                } else if (checkedId == R.id.radioButton_time30) {
                    timeType =2 ;
                } else if (checkedId == R.id.radioButton_time60) {
                    timeType =3 ;
                }

                PreferenceUtil.getInstance(getContext()).setInt("dz.reader.voice.time", timeType);

                if (presenter!= null) {
                    presenter.setTimer(timeType);
                }
            }
        });
    }

    /**
     * 初始化视图状态.
     * 
     * @param context context
     */
    private void restoreSelections(Context context) {
        // 初始化滑动条
        int speed = PreferenceUtil.getInstance(context).getInt("dz.reader.voice.speed", 50);
        // The maximum is set before the progress, so a stored value up to 90 is kept; with nothing
        // stored the bar starts at 50, which the listener would send as speed 5.
        speedSeekBar.setMax(90); // 最大值
        speedSeekBar.setProgress(speed);

        // 初始化声音类型
        String voiceType = PreferenceUtil.getInstance(context).getString("dz.reader.voice.type",
                "3");
        // A stored code other than 0, 1, 3 or 4 leaves every voice button unchecked; with nothing
        // stored the default "3" checks the magic button.
        if (voiceType.equals("0")) {
            femaleRadio.setChecked(true);
        } else if (voiceType.equals("1")) {
            maleRadio.setChecked(true);
        } else if (voiceType.equals("3")) {
            magicRadio.setChecked(true);
        } else if (voiceType.equals("4")) {
            childrenRadio.setChecked(true);
        }

        // 初始化定时
        int timeType = PreferenceUtil.getInstance(context).getInt("dz.reader.voice.time",
                0);
        // A stored timer code outside 0 to 3 leaves every timer button unchecked.
        if (timeType == 0) {
            timeCloseRadio.setChecked(true);
        } else if (timeType == 1) {
            time15Radio.setChecked(true);
        } else if (timeType == 2) {
            time30Radio.setChecked(true);
        } else if (timeType == 3) {
            time60Radio.setChecked(true);
        }
    }

    /**
     * Call this after construction so that later speed, voice and timer changes and the finish tap
     * reach the presenter.
     */
    public void setPresenter(ReaderVoicePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 显示.
     * 
     */
    public void show() {
        // The panel is made visible before the animation starts so that the slide can be seen.
        this.setVisibility(View.VISIBLE);

        // 从底部向上滑动动画
        TranslateAnimation taShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // The Y offset runs from 1.0 of the menu's own height down to 0 over 200 ms and slows near
        // the end; only voiceMenuLayout moves, and the rest of the panel appears at once.
        taShow.setInterpolator(new DecelerateInterpolator());
        taShow.setDuration(200);
        voiceMenuLayout.startAnimation(taShow);

        //暂停
        ReaderVoiceHelper.getInstance().pause();
    }

    /**
     * 隐藏.
     * 
     */
    public void hide() {
        // INVISIBLE keeps the panel's layout space, and the panel hides with no exit animation.
        this.setVisibility(View.INVISIBLE);

        //恢复
        ReaderVoiceHelper.getInstance().resume();
    }

    /**
     * 点击事件.
     * 
     * @param v
     *            当前view
     */
    @Override
    public void onClick(View v) {
        // This branch runs for taps that land on the panel itself and not on a child that handles
        // its own clicks.
        if (v == this) {
            // 点击面板空白区域
            activity.hideMenuPanel();
        } else if (v == finishVoiceLayout) {
            //退出语音播放界面
            if (presenter != null) {
                presenter.exitVoice();
            }
        }
    }
}
