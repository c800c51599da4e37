/*
 * An EditText that can draw its content clipped to a shape from BKStyleManager and paint text or
 * background with gradients. It can also show one right-hand icon: a clear button, or a password
 * show/hide toggle. updateIcon picks the icon from mDrawableType, the text length and focus, and
 * it runs on every text change and focus change. onTouchEvent treats taps on that icon as clear or
 * toggle actions. When bank-number mode is on, the TextWatcher callbacks work together through
 * shared fields to regroup digits with spaces and keep the cursor in place.
 */
package com.obtavio.bkui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatEditText;

import com.obtavio.bkui.R;
import com.obtavio.bkui.utils.BKStyleManager;

public class BKEditText extends AppCompatEditText {

    private int maxLength ;
    /**
     * Bank-number state shared by the three TextWatcher callbacks of a single edit: the length
     * before the edit, the length after it, whether this edit gets reformatted, the cursor to
     * restore, and how many spaces the text had before the edit.
     */
    private int mBeforeTextLength = 0 ;
    private int mChangingTextLength = 0 ;
    private boolean isChanged = false ;
    private int mSelectionLoc = 0 ;
    private int mBankSpaceNumberB = 0 ;
    private boolean isBankNoType ;

    private Drawable drawableClear;
    private Drawable drawablePasswordVisible;
    private Drawable drawablePasswordInvisible;
    /**
     * Decides which right icon updateIcon shows and what a tap on it does. Starts as CLEAR, so
     * only the clear icon can appear until showPwdVisibeIcon is called.
     */
    private Enum mDrawableType = DrawableEnum.CLEAR;
    /**
     * Receives the post-edit text in onTextChanged, and afterTextChanged strips and reinserts
     * spaces in it; it is emptied at the start of each bank-mode edit.
     */
    private StringBuffer mTextBuffer = new StringBuffer();

    private enum DrawableEnum {
        VISIBE_PWD,
        INVISIBE_PWD,
        CLEAR;
    }

    private BKStyleManager mRoundManager;


    public BKEditText(Context context) {
        this(context, null);
    }

    public BKEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BKEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRoundManager = BKStyleManager.getInstance(context,this,attrs,defStyleAttr) ;
        setFocusableInTouchMode(true);

        drawableClear = getResources().getDrawable(R.drawable.bkui_edit_icon_del);
        drawablePasswordVisible = getResources().getDrawable(R.drawable.bkui_edit_icon_visible);
        drawablePasswordInvisible = getResources().getDrawable(R.drawable.bkui_edit_icon_invisible);

        // Holds whether the password is currently shown in plain text. It starts false, and each
        // tap on the toggle icon flips it.
        setTag(R.id.bkui_edit_show_password, false);
        //初始化控件为无图标状态
        updateIcon();

        addTextChangedListener(mTextWatcher);

        // The clear icon appears only while focused, so focus changes must refresh the icon.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                updateIcon();
            }
        });
    }

    public BKStyleManager getRoundManager() {
        return mRoundManager;
    }

    @Override
    public void draw(Canvas canvas) {
        // With a nonzero ROUNDMODE, the whole view is drawn inside the manager's PATH after
        // checkPathChanged, and the canvas state is restored afterwards; otherwise it draws
        // normally.
        if(mRoundManager.ROUNDMODE != 0){
            int saveCount = canvas.save();
            mRoundManager.checkPathChanged();
            canvas.clipPath(mRoundManager.PATH);
            super.draw(canvas);
            canvas.restoreToCount(saveCount);
        }else{
            super.draw(canvas);
        }
    }

    public void setTextGradientColor(@ColorInt int gradientColorStart, @ColorInt int gradientColorEnd){
        // Posted so getMeasuredWidth is read on a later pass rather than now. The gradient runs
        // horizontally across that width, and CLAMP holds the end colours beyond it.
        post(new Runnable() {
            @Override
            public void run() {
                Shader shader = new LinearGradient(0.0f, 0.0f, getMeasuredWidth(), 0.0f,  gradientColorStart,
                        gradientColorEnd, Shader.TileMode.CLAMP);
                getPaint().setShader(shader);
                invalidate();
            }
        });
    }

    public void setBackgroundGradientColor(GradientDrawable.Orientation orientation, @ColorInt int... bgColor){
        GradientDrawable gradientDrawable = new GradientDrawable(orientation, bgColor);
        setBackground(gradientDrawable);
    }

    public void setBackgroundGradientColor(@ColorInt int... bgColor){
        setBackgroundGradientColor(GradientDrawable.Orientation.LEFT_RIGHT , bgColor);
    }

    public void setMaxLength(int maxNumber){
        this.maxLength = maxNumber;
        // Replaces any input filters already set with this single length filter.
        setFilters(new InputFilter[]{ new InputFilter.LengthFilter(maxLength) });
        invalidate();
    }

    public void showPwdVisibeIcon(){
        // INVISIBE_PWD shows the "hidden" icon, and the first tap switches to plain text.
        // updateIcon is posted so that getHeight, which sets the icon size, is read later rather
        // than now, when it may still be zero.
        mDrawableType = DrawableEnum.INVISIBE_PWD;
        post(new Runnable() {
            @Override
            public void run() {
                updateIcon();
            }
        });
    }

    public void setPwdVisibeIcon(@DrawableRes int iconVisibleSrc, @DrawableRes int iconInvisibleSrc){
        drawablePasswordVisible = getResources().getDrawable(iconVisibleSrc);
        drawablePasswordInvisible = getResources().getDrawable(iconInvisibleSrc);
        post(new Runnable() {
            @Override
            public void run() {
                updateIcon();
            }
        });
    }


    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Records the length and space count of the text before the edit, and empties the
            // buffer for the new text.
            if(isBankNoType){
                mBeforeTextLength = s.length();
                if(mTextBuffer.length()>0){mTextBuffer.delete(0,mTextBuffer.length());}
                mBankSpaceNumberB = 0 ;
                for (int i = 0; i < s.length(); i++) {
                    if(s.charAt(i) == ' ')
                        mBankSpaceNumberB++ ;
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(isBankNoType){
                mChangingTextLength = s.length();
                mTextBuffer.append(s.toString());
                // The !isChanged guard stops recursion. afterTextChanged calls setText while
                // isChanged is still true, so the nested onTextChanged lands in the else branch
                // and the nested afterTextChanged skips reformatting. Edits that keep the length
                // the same, or leave three characters or fewer, are not reformatted.
                if (mChangingTextLength != mBeforeTextLength && mChangingTextLength>3 && !isChanged) {
                    isChanged = true ;
                }else{
                    isChanged = false ;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
           updateIcon();
           if(isChanged && isBankNoType){
               mSelectionLoc = getSelectionEnd() ;
               int i = 0;
               // Removes every space. The index is not advanced after a deletion, because the next
               // character has shifted into position i.
               while (i < mTextBuffer.length()) {
                   if(mTextBuffer.charAt(i) == ' '){
                       mTextBuffer.deleteCharAt(i);
                       continue;
                   }
                   i++;
               }

               int indexLen = 0;
                // The loop bound is re-read as spaces are inserted, so the spaces land after each
                // run of four digits. For example, "12345" becomes "1234 5" and "123456789"
                // becomes "1234 5678 9".
                for (int j = 0; j < mTextBuffer.length(); j++) {
                    if(j == 4 || j == 9 || j == 14 || j == 19){
                        mTextBuffer.insert(j,' ');
                        indexLen++;
                    }
                }
                //光标偏移
                if(indexLen > mBankSpaceNumberB){
                    // For example, "1234" with the cursor at 4, plus a typed "5", gives a
                    // selection end of 5. One space is inserted where there were none before, so
                    // the cursor moves to 6, after "1234 5".
                    mSelectionLoc +=  (indexLen-mBankSpaceNumberB);
                }

                char[] tempChar = new char[mTextBuffer.length()];
                mTextBuffer.getChars(0, mTextBuffer.length(), tempChar, 0);
                String str = mTextBuffer.toString();
                // Deleting can leave the cursor past the end. For example, removing "5" from "1234
                // 5" leaves "1234" with the cursor at 5, and this clamps it to 4.
                if(mSelectionLoc > str.length()) {
                    mSelectionLoc = str.length();
                }else if(mSelectionLoc < 0){
                    mSelectionLoc = 0 ;
                }
                setText(str);
                Selection.setSelection(getText(), mSelectionLoc);
                isChanged = false ;
            }
        }
     };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int x = (int) event.getX();
        // While a right icon is shown, the hit area is the right edge, twice the compound right
        // padding wide; that padding includes the icon width. Taps there are not passed to super
        // and return false.
        if(event.getAction() == MotionEvent.ACTION_DOWN && getCompoundDrawables()[2] != null && (x >= getWidth() -getCompoundPaddingRight()*2
                && x < getWidth())){
            if(mDrawableType == DrawableEnum.CLEAR){
                clearText();
            }else if(mDrawableType == DrawableEnum.INVISIBE_PWD){
                // Shows the text in plain form, records that in the tag, and puts the cursor at
                // the end before switching to the "visible" icon.
                setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                setTag(R.id.bkui_edit_show_password, true);
                Editable etable = getText();
                Selection.setSelection(etable, etable.length());
                mDrawableType = DrawableEnum.VISIBE_PWD;
                updateIcon();
            }else if(mDrawableType == DrawableEnum.VISIBE_PWD){
                setTransformationMethod(PasswordTransformationMethod.getInstance());
                setTag(R.id.bkui_edit_show_password, false);
                Editable etable = getText();
                Selection.setSelection(etable, etable.length());
                mDrawableType = DrawableEnum.INVISIBE_PWD;
                updateIcon();
            }
            return false;
        }
        // Every other event goes to super and is reported as consumed.
        super.onTouchEvent(event);
        return true;
    }

    private void updateIcon(){
        Drawable rightIcon ;
        Drawable[] drawables = getCompoundDrawables();
        // The password modes always show their icon. The clear icon shows only in CLEAR mode with
        // non-empty text and focus. Otherwise the right slot is emptied, while the left, top and
        // bottom drawables are kept.
        if(mDrawableType == DrawableEnum.INVISIBE_PWD){
            //输入框为密码框
            rightIcon = drawablePasswordInvisible ;
        }else if(mDrawableType == DrawableEnum.VISIBE_PWD){
            rightIcon = drawablePasswordVisible ;
        }else if(mDrawableType == DrawableEnum.CLEAR && length()>0 && isFocused()){
            rightIcon = drawableClear ;
        }else{
            rightIcon = null ;
        }
        if(rightIcon != null){
            // The icon is a square half the view's height on each side, so it is zero-sized if
            // this runs before layout.
            rightIcon.setBounds(0, 0, getHeight()/2, getHeight()/2);
        }
        setCompoundDrawables(drawables[0], drawables[1], rightIcon, drawables[3]);
    }

    public void clearText(){
        setText("");
    }

    public void setBankNoType(boolean isBankNoType){
        // Only affects later edits, because the TextWatcher checks this flag on each change.
        this.isBankNoType = isBankNoType ;
        invalidate();
    }

}
