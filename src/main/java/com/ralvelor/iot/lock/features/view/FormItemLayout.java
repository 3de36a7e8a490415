/*
 * Builds a form row in code: a label, an input field and optional clear, search and arrow icons,
 * with optional divider lines and an optional strip of choice buttons below. The constructor reads
 * XML attributes into fields, creates the child views and then calls initView, which lays them out
 * using those fields, so the attributes must be read first. After every text change, initClear
 * recomputes whether the clear icon shows from the trimmed text. When options are set, they become
 * radio buttons in a scroll strip; checking one copies its text into the field, and tapping the
 * field animates the strip open or closed.
 */
package com.ralvelor.iot.lock.features.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.noober.background.drawable.DrawableCreator;
import com.ralvelor.base.utils.DecimalValueFilter;
import com.ralvelor.base.utils.EmojiValueFilter;
import com.ralvelor.iot.R;

/**
 * 通用表单组件
 * 一、可配置参数
 *      1、label                  标题
 *      2、labelColor             标题颜色
 *      3、labelSize              标题字体大小
 *      4、formValue              表单默认值
 *      5、formHint               表单hint值
 *      6、isShowClear            是否显示清除按钮
 *      7、isEditAble             是否可编辑
 *      8、isShowTopLine          是否显示顶部线条
 *      9、isShowBottomLine       是否显示底部线条
 *      10、isShowBottomLine2     是否显示底部线条左右边距15dp
 *      11、isSingline            是否单行，默认单行  单行时支持输入格式支持  整数、小数、ABC  长输入不支持格式验证 不支持Emoji
 *      12、formFull
 *
 *
 *
 */

public class FormItemLayout extends RelativeLayout {
    //控件
    private LinearLayout       mLL;                    //总布局
    /**
     * Holds only the input field and sits in the weighted middle slot of mLL.
     */
    private RelativeLayout     mRL;
    private View               mTopLine;
    private View               mBottomLine;
    private TextView           mTitleTv;
    private EditText           mFormEt;
    private ImageView          mArrowIv;
    private ImageView          mClearIv;
    private ImageView          mSearchIv;
    private HorizontalScrollView mHorizontalScrollView;
    private RadioGroup mRadioGroup;
    /**
     * Parsed choices from mOptions, in the same order as the buttons in mRadioGroup, which
     * setFormValue relies on when matching by index.
     */
    private String[] mOptionArray;
    //Config 配置参数
    private String mLabel;                    //标题
    private String mTag;                      //标记
    private int    mLabelColor;               //标题颜色
    private int    mLabelSize;                //标题字体大小
    /**
     * Cached value; getFormValue overwrites it with the trimmed text on every call, including the
     * calls made from initClear.
     */
    private String mFormValue;                //表单值
    /**
     * Read only when the field is single-line; multi-line input ignores it, and values other than
     * 0 to 3 leave the field's default input type.
     */
    private int    mFormValueType;            //Form数据结构 (0文本、1数字、2小数、3过滤Emoji的文本)
    private String mFormHint;                 //表单提示值
    private int    mFormColor;                //表单颜色
    private int    mFormHintColor;            //表单提示颜色
    private int    mFormSize;                 //表单字体大小
    private int    mFormBg;                   //表单背景
    private String      mOptions;                //引导答案
    private boolean     isShowArrow = false;       //是否显示展开箭头
    private boolean     isShowClear = true;        //是否显示清除键符号
    private boolean     valueChangedWithClear = true;     //值改变 是否 影响清楚按钮
    private boolean     isEditAble  = false;       //是否可编辑
    private boolean     isShowTopLine = false;     //是否显示顶部分割线
    private boolean     isShowBottomLine = false;  //是否显示底部分割线
    private boolean     isShowBottomLine2 = false;  //是否显示底部分割线（左右边距15dp）
    private boolean     isFormFull = false;        //Form是否自适应
    private boolean     isSingline = true;        //默认为   单行
    /**
     * Defaults to true when no attributes are given, but the XML attribute defaults to false.
     */
    private boolean     enableSearch = true;

    /**
     * Gates only the tap-to-toggle of the option strip; it does not hide or disable the buttons.
     */
    private boolean     enableOptions = true;
    /**
     * Field initializers run after super() returns, so getResources() is usable here.
     */
    private Drawable mClearIcon = getResources().getDrawable(R.mipmap.lock_clear);   //清除图标
    private Drawable mArrowIcon = getResources().getDrawable(R.mipmap.lock_arrow_right);   //展开图标
    private Drawable mSearchIcon = getResources().getDrawable(R.mipmap.lock_search_blue);   //搜索图标
    /**
     * In dp; initView converts it and uses it as the fixed height of the label, which sets the row
     * height.
     */
    private int             mDefaultHeight = 54;

    /**
     * 自定义布局文件
     *
     * @param context 上下文对象
     */
    public FormItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        //获取资源
        if (attrs != null) {
            // Each getter returns the given default when the attribute is absent; the array is
            // recycled once all values are read.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FormItemLayout);
            //获取自定配置
            mLabel        = typedArray.getString(R.styleable.FormItemLayout_label);
            mTag        = typedArray.getString(R.styleable.FormItemLayout_tag);
            mLabelColor   = typedArray.getColor(R.styleable.FormItemLayout_labelColor, Color.parseColor("#222222"));
            mLabelSize    = typedArray.getInt(R.styleable.FormItemLayout_labelSize, 16);
            mFormValue    = typedArray.getString(R.styleable.FormItemLayout_formValue);
            mFormValueType= typedArray.getInt(R.styleable.FormItemLayout_formValueType, 0);
            mFormHint     = typedArray.getString(R.styleable.FormItemLayout_formHint);
            mFormColor    = typedArray.getColor(R.styleable.FormItemLayout_formColor,Color.parseColor("#444444"));
            mFormHintColor= typedArray.getColor(R.styleable.FormItemLayout_formHintColor,Color.parseColor("#999999"));
            mFormSize     = typedArray.getInt(R.styleable.FormItemLayout_formSize,16);
            mFormBg       = typedArray.getResourceId(R.styleable.FormItemLayout_formBg, R.drawable.lock_bg_form_et_default);
            enableSearch  = typedArray.getBoolean(R.styleable.FormItemLayout_enableSearch, false);
            isShowArrow   = typedArray.getBoolean(R.styleable.FormItemLayout_showArrow, false);
            isShowClear   = typedArray.getBoolean(R.styleable.FormItemLayout_showClear, true);
            valueChangedWithClear  = typedArray.getBoolean(R.styleable.FormItemLayout_valueChangedWithClear, true);
            // The XML default here is true, while the field default used when attrs is null is
            // false.
            isEditAble    = typedArray.getBoolean(R.styleable.FormItemLayout_isEditAble, true);
            isShowTopLine = typedArray.getBoolean(R.styleable.FormItemLayout_isShowTopLine, false);
            isShowBottomLine = typedArray.getBoolean(R.styleable.FormItemLayout_isShowBottomLine, false);
            isShowBottomLine2 = typedArray.getBoolean(R.styleable.FormItemLayout_isShowBottomLine2, false);
            isFormFull = typedArray.getBoolean(R.styleable.FormItemLayout_formFull, false);
            isSingline = typedArray.getBoolean(R.styleable.FormItemLayout_isSingline, true);
            mOptions   = typedArray.getString(R.styleable.FormItemLayout_options);
            typedArray.recycle();
        }

        //创建控件
        mLL = new LinearLayout(context);
        mRL = new RelativeLayout(context);
        mTopLine = new View(context);
        mBottomLine = new View(context);
        mTitleTv = new TextView(context);
        mFormEt = new EditText(context);
        mArrowIv = new ImageView(context);
        mClearIv = new ImageView(context);
        mSearchIv = new ImageView(context);

        //设置ID
        mLL.setId(R.id.llId);
        mTitleTv.setId(R.id.titleId);
        mFormEt.setId(R.id.formId);
        mArrowIv.setId(R.id.arrowId);
        mClearIv.setId(R.id.clearId);
        mSearchIv.setId(R.id.searchId);


        // Runs last because it reads every config field and every child created above.
        initView();
    }

    private void initView() {
        // Makes the row itself take touches so the ripple background reacts.
        setClickable(true);
        Drawable drawable = new DrawableCreator.Builder()
                .setRipple(true, Color.parseColor("#E4E4E4"))
                .setSolidColor(Color.parseColor("#FFFFFE"))
                .build();
        setBackground(drawable);
        //TOP line
        RelativeLayout.LayoutParams topLineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        topLineParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        mTopLine.setBackgroundColor(getResources().getColor(R.color.lock_line));

        //BOTTOM line
        RelativeLayout.LayoutParams bottomLineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        bottomLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        mBottomLine.setBackgroundColor(getResources().getColor(R.color.lock_line));

        //展开图标
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(dp2px(20),dp2px(20));
        mArrowIv.setImageDrawable(mArrowIcon);

        // 搜索图标
        LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(dp2px(25),dp2px(25));
        searchParams.leftMargin = dp2px(5);
        // Padding is in raw pixels and shrinks the icon inside its 25dp box.
        mSearchIv.setPadding(5,5,5,5);
        mSearchIv.setImageDrawable(mSearchIcon);


        //删除图标
        LinearLayout.LayoutParams clearParams = new LinearLayout.LayoutParams(dp2px(20),dp2px(20));
        clearParams.leftMargin = dp2px(5);
        mClearIv.setMaxHeight(dp2px(20));
        mClearIv.setMaxWidth(dp2px(20));
        mClearIv.setPadding(8,8,8,8);
        mClearIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mClearIv.setImageDrawable(mClearIcon);


        //高度为强制最小默认高度
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp2px(mDefaultHeight));
        RelativeLayout.LayoutParams formParams;
        // Full mode fills the middle slot and aligns text to the start; otherwise the field wraps
        // content, hugs the right edge and right-aligns its text.
        if (isFormFull){
            formParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mFormEt.setGravity(Gravity.START);
        }else {
            formParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            formParams.addRule(RelativeLayout.CENTER_VERTICAL);
            formParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mFormEt.setMinWidth(dp2px(900));
            mFormEt.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }
        titleParams.leftMargin = dp2px(15f);
        titleParams.rightMargin = dp2px(10f);
        mTitleTv .setGravity(Gravity.CENTER_VERTICAL);
        mTitleTv .setText(mLabel);
        mTitleTv .setTextSize(TypedValue.COMPLEX_UNIT_SP,mLabelSize);
        mTitleTv .setTextColor(mLabelColor);

        formParams.topMargin = dp2px(8);
        formParams.bottomMargin = dp2px(8);
        // Multi-line mode sets plain text input and top gravity, so mFormValueType filters and
        // number keyboards apply only to single-line fields.
        if (!isSingline){
            mFormEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            mFormEt.setGravity(Gravity.TOP);
        }else {
            if (mFormValueType==0) {
                //文本
                mFormEt.setInputType(InputType.TYPE_CLASS_TEXT);
            }else if (mFormValueType==1){
                //数字
                mFormEt.setInputType(InputType.TYPE_CLASS_NUMBER);
            }else if (mFormValueType==2){
                //小数
                mFormEt.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL
                        |InputType.TYPE_CLASS_NUMBER);
                // setFilters replaces the field's filter array, so this filter is the only one
                // active.
                mFormEt.setFilters(new InputFilter[]{new DecimalValueFilter()});
            }else if (mFormValueType==3){
                //文本
                mFormEt.setInputType(InputType.TYPE_CLASS_TEXT);
                mFormEt.setFilters(new InputFilter[]{new EmojiValueFilter()});
            }
        }

        mFormEt.setHorizontallyScrolling(false);

        // The initial text is set before the watcher is attached, so the watcher does not fire for
        // it; initClear is called explicitly after the views are added.
        mFormEt.setText(mFormValue);
        mFormEt.setSingleLine(isSingline);

        // setTextIsSelectable also changes focusable, clickable and long-click flags, so the
        // focusableInTouchMode call after it sets the final touch-focus state.
        mFormEt .setFocusable(isEditAble);
        mFormEt .setLongClickable(isEditAble);
        mFormEt .setTextIsSelectable(!isEditAble);
        mFormEt .setFocusableInTouchMode(isEditAble);
        mFormEt .setHint(mFormHint);
        mFormEt .setTextSize(TypedValue.COMPLEX_UNIT_SP,mFormSize);
        mFormEt .setTextColor(mFormColor);
        mFormEt .setHintTextColor(mFormHintColor);
        mFormEt .setBackgroundResource(mFormBg);
        // Each edit, including a programmatic setText, re-runs initClear so the clear icon follows
        // the text.
        mFormEt .addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                initClear();
            }
        });

        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The row keeps a left-to-right order even in RTL locales.
        rowParams.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        rowParams.rightMargin = dp2px(15);
        LinearLayout.LayoutParams formBoxParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Weight 1 lets the field box take all width left over after the label and the fixed-size
        // icons.
        formBoxParams.weight = 1;
        mLL.setGravity(Gravity.CENTER_VERTICAL);


        /*********************************************************************************
         *                                                                         *      *
         * LinearLayout(LL)                      [ | Input-- Input---    <  A]       *      *
         * Relativelayout(RL)            [Input-- Input---    ]                       *      *
         * Edit(LL)               [ --- Input_Label-- Input---]                       *      *
         *                                                                         *      *
         *********************************************************************************/
        mRL.addView(mFormEt, formParams);
        // The order of these adds is the left-to-right order of the row: label, field box, clear,
        // search, arrow.
        mLL .addView(mTitleTv, titleParams);
        mLL .addView(mRL, formBoxParams);
        mLL .addView(mClearIv, clearParams);
        mLL .addView(mSearchIv, searchParams);
        mLL .addView(mArrowIv, arrowParams);

        initClear();
        // Emptying the text fires the watcher, which hides the icon again when
        // valueChangedWithClear is on; setClearClick replaces this listener.
        mClearIv.setOnClickListener(view -> mFormEt.setText(""));
        mSearchIv.setVisibility(enableSearch?VISIBLE:GONE);
        mArrowIv.setVisibility(isShowArrow?VISIBLE:GONE);

        // The row is added before the option strip, which is placed below the view with id llId.
        this.addView(mLL, rowParams);
        initOptions();
        // Dividers are added last, so they draw over the row and the strip.
        if (isShowTopLine) {
            this.addView(mTopLine, topLineParams);
        }

        if (isShowBottomLine) {
            this.addView(mBottomLine, bottomLineParams);
        }else if (isShowBottomLine2){
            bottomLineParams.leftMargin = dp2px(15f);
            bottomLineParams.rightMargin = dp2px(15f);
            this.addView(mBottomLine, bottomLineParams);

        }

    }

    private void initOptions(){
        // Removing any previous strip first keeps repeated setOptions calls from stacking strips.
        removeView(mHorizontalScrollView);
        if (!TextUtils.isEmpty(mOptions)){
            // The pipe is escaped because split takes a regex; "A|B|C" gives three buttons, and
            // "A|B|" gives two, since split drops trailing empty strings.
            mOptionArray = mOptions.split("\\|");
            //Options 横向滚动
            mHorizontalScrollView = new HorizontalScrollView(getContext());

            mHorizontalScrollView.setHorizontalScrollBarEnabled(false);
            // Zero height keeps the strip collapsed until toggle animates it open.
            RelativeLayout.LayoutParams hlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp2px(0));
            hlp.addRule(RelativeLayout.BELOW, R.id.llId);
            hlp.addRule(RelativeLayout.CENTER_HORIZONTAL);

            RadioGroup.LayoutParams rrlp = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mRadioGroup = new RadioGroup(getContext());
            mRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
            // The weight sum equals the button count and each button has weight 1, so the buttons
            // share the width equally.
            mRadioGroup.setWeightSum(mOptionArray.length);
            mRadioGroup.setGravity(Gravity.CENTER_HORIZONTAL);

            for (int i=0;i<mOptionArray.length;i++){
                RadioButton rb = new RadioButton(getContext());
                rb.setText(mOptionArray[i]);
                rb.setPadding(dp2px(10),0,dp2px(10),0);
                rb.setMinWidth(dp2px(100));
                rb.setTextSize(15.0f);
                rb.setGravity(Gravity.CENTER);
                RadioGroup.LayoutParams rlp = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, dp2px(35));
                rlp.weight = 1;
                // Outer buttons get 15dp at the row edges and 7dp on inner sides, so neighbours
                // sit 14dp apart; a single option gets 15dp on both sides.
                rlp.leftMargin = (i==0?dp2px(15):dp2px(7));
                rlp.rightMargin = (i==mOptionArray.length-1?dp2px(15):dp2px(7));


                // Checked and unchecked backgrounds share the corner radius and stroke and differ
                // only in fill, producing a filled versus outlined button.
                Drawable checkDrawable = new DrawableCreator.Builder()
                        .setCornersRadius(dp2px(4))
                        .setStrokeWidth(2f)
                        .setCheckedStrokeColor(Color.parseColor("#479FF8"),Color.parseColor("#479FF8"))
                        .setGradientAngle(0)
                        .setGradientColor(Color.parseColor("#479FF8"),Color.parseColor("#479FF8"))
                        .build();
                Drawable unCheckDrawable = new DrawableCreator.Builder()
                        .setCornersRadius(dp2px(4))
                        .setStrokeWidth(2f)
                        .setCheckedStrokeColor(Color.parseColor("#479FF8"),Color.parseColor("#479FF8"))
                        .setGradientAngle(0)
                        .setGradientColor(Color.parseColor("#FFFFFF"),Color.parseColor("#FFFFFF"))
                        .build();
                Drawable drawable = new DrawableCreator.Builder()
                        .setCheckedDrawable(checkDrawable)
                        .setUnCheckedDrawable(unCheckDrawable)
                        .build();

                rb.setClickable(true);

                // ColorStateList takes the first state that matches, so the empty catch-all state
                // must come after the checked one; checked text uses the first color, all others
                // the second.
                int[][] states = { new int[] { android.R.attr.state_checked },
                        new int[] {} };
                int[]colors = new int[] {Color.parseColor("#FFFFFF") ,Color.parseColor("#479FF8")  };
                ColorStateList colorStateList = new ColorStateList(states, colors);

                // Removing the radio circle leaves the background drawable as the only checked
                // indicator.
                rb.setButtonDrawable(null);
                rb.setBackground(drawable);
                rb.setTextColor(colorStateList);
                mRadioGroup.addView(rb,rlp);
            }
            hlp.height = 0;

            // clearCheck reports id -1, for which findViewById returns null, so the early return
            // keeps clearing from touching the text.
            mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                RadioButton rb =  mRadioGroup.findViewById(checkedId);
                if (rb == null) return;
                mFormValue = rb.getText().toString();
                mFormEt.setText(mFormValue);
            });

            mHorizontalScrollView.addView(mRadioGroup,rrlp);
            this.addView(mHorizontalScrollView, hlp);
            // Sets the field's click listener to toggle the strip; setOnFormClick refuses to
            // replace it while options exist.
            initToggleOption();

        }
    }

    /**
     * 获取焦点
     */
    public void getFocus() {
        // requestFocus has no effect when the field is not focusable, as in non-editable mode; the
        // cursor is placed after the last character.
        mFormEt.requestFocus();
        mFormEt.setSelection(mFormEt.getText().length());
    }

    public String getTag() {
        // Overrides View.getTag with a String; an empty or missing tag attribute falls back to the
        // label.
        return TextUtils.isEmpty(mTag)?mLabel:mTag;
    }

    /**
     * 设置标题
     *
     * @param label 标题值
     */
    public void setLabel(String label) {
        this.mLabel = label;
        mTitleTv.setText(mLabel);
    }

    /**
     * 获取表单标题
     *
     * @return 标题值
     */
    public String getLabel() {
        return mLabel;
    }

    public boolean isEnableEdit() {
        return isEditAble;
    }

    /**
     * 设置是否可编辑
     * @param enableEdit 是否可编辑
     */
    public void setEnableEdit(boolean enableEdit) {
        // Repeats the focus flag sequence from initView, then recomputes the clear icon, which
        // also depends on editability.
        this.isEditAble = enableEdit;
        mFormEt .setFocusable(isEditAble);
        mFormEt .setLongClickable(isEditAble);
        mFormEt .setTextIsSelectable(!isEditAble);
        mFormEt .setFocusableInTouchMode(isEditAble);
        initClear();
    }

    /**
     * 设置表单初始值
     *
     * @param formValue 表单初始值
     */
    public void setFormValue(String formValue) {
        this.mFormValue  = formValue;
        // setText fires the watcher, so the clear icon updates here.
        mFormEt.setText(mFormValue);
        // Uses mRadioGroup and mOptionArray as last built by initOptions for the current mOptions.
        if (!TextUtils.isEmpty(mOptions)){
            mRadioGroup.clearCheck();
            for (int i=0;i<mOptionArray.length;i++){
                // With duplicate labels, each match is checked in turn and the group leaves the
                // last one checked; each check also re-sets the same text through the group
                // listener.
                if (mFormValue.equals(mOptionArray[i])){
                    RadioButton rb = (RadioButton) mRadioGroup.getChildAt(i);
                    rb.setChecked(true);
                }
            }

        }
    }

    /**
     * 获取表单值
     *
     * @return 去除首尾空白的表单值
     */
    public String getFormValue() {
        // Trimming means "  " reads as empty, so initClear hides the clear icon for
        // whitespace-only text.
        mFormValue  = mFormEt .getText().toString().trim();
        return mFormValue;
    }

    public String getOptions(){
        return mOptions;
    }

    public void setOptions(String options){
        // Rebuilds the strip; an empty or null string just removes the old strip.
        mOptions = options;
        initOptions();
    }


    public void enableOptions(boolean options){
        enableOptions = options;
    }


    public void setEnableSearch(boolean enableSearch){
       this.enableSearch=enableSearch;
       mSearchIv.setVisibility(this.enableSearch?VISIBLE:GONE);
    }

    public void enableValueChangedWithClear(boolean valueChangedWithClear){
        this.valueChangedWithClear = valueChangedWithClear;
        initClear();
    }

    public void initClear(){
        // The icon shows only when the row is editable and clearing is enabled; with
        // valueChangedWithClear it also needs non-empty trimmed text, otherwise it stays visible.
        if (isShowClear&&isEditAble){

            if (valueChangedWithClear){
                mClearIv.setVisibility(TextUtils.isEmpty(getFormValue())?GONE:VISIBLE);
            }else {
                mClearIv.setVisibility(VISIBLE);
            }
        }else {
            mClearIv.setVisibility(GONE);
        }
    }
    public void setClearClick(OnClickListener onClickListener) {
        mClearIv.setOnClickListener(onClickListener);
    }

    public void setOnFormClick(OnClickListener onClickListener){
        // With options the field's click already toggles the strip, so this listener is only
        // installed when there are none.
        if (TextUtils.isEmpty(mOptions)) {
            mFormEt.setOnClickListener(onClickListener);
        }
    }

    public void setOnSearchListenser(OnClickListener onClickListener){
        mSearchIv.setOnClickListener(onClickListener);
    }

    public void initToggleOption(){
        // Replaces any listener set earlier by setOnFormClick or setOnClick.
        mFormEt.setOnClickListener(v -> {
            if (enableOptions) {
                toggle(mHorizontalScrollView,mArrowIv);
            }
        });
    }

    private void toggle(View itemView, ImageView arrowIv){
        // Both animators are built on every call but only one is started, chosen by the strip's
        // current height.
        int dpY = dp2px(40);
            ValueAnimator slideAnimator = ValueAnimator
                    .ofInt(0, dpY);

        slideAnimator.addUpdateListener(animation -> {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemView.getLayoutParams();

            // Update Height
            layoutParams.height = (Integer) animation.getAnimatedValue();
            itemView.setLayoutParams(layoutParams);

            // Integer math maps height to 0..90 degrees; at density 2, dpY is 80, so a height of
            // 40 gives 40*90/80 = 45 degrees.
            arrowIv.setRotation((Integer) animation.getAnimatedValue()*90/dpY);
        });

        ValueAnimator slideAnimatorShrink = ValueAnimator
                .ofInt(dpY,0);

        slideAnimatorShrink.addUpdateListener(animation -> {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemView.getLayoutParams();

            // Update Height
            layoutParams.height = (Integer) animation.getAnimatedValue();
            itemView.setLayoutParams(layoutParams);

            arrowIv.setRotation((Integer) animation.getAnimatedValue()*90/dpY);
        });

        // show item
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
        // Height 0 means collapsed, so it expands; any other height, including one mid-animation,
        // starts a shrink from full height.
        if (layoutParams.height == 0) {
            slideAnimator.start();

        } else {
            slideAnimatorShrink.start();
        }
    }


    public void setOnClick(OnFormClickListener listener){
        if (listener!=null) {
            // Both the row and the field get the listener because a focusable field would
            // otherwise consume taps on its own area; this also replaces the option toggle on the
            // field.
            setOnClickListener(v -> listener.click());
            mFormEt.setOnClickListener(v -> listener.click());
        }
    }

    public interface OnFormClickListener{
        void click();
    }

    /**
     * sp兼容单位
     *
     * @param spValue sp
     */
    private int sp2px(float spValue) {
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncation rounds to nearest for positive values: 15sp at
        // scaledDensity 2.75 gives 41.25+0.5, which truncates to 41.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * dp兼容单位
     *
     * @param dpValue dp
     */
    private int dp2px( float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Same rounding as sp2px: 54dp at density 2.625 gives 141.75+0.5 = 142.25, which truncates
        // to 142 pixels.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取布局
     * @return 布局
     */
    public LinearLayout getLL() {
        // Exposes the inner row that holds label, field box and icons; changes to it bypass this
        // class's config fields.
        return mLL;
    }
}
