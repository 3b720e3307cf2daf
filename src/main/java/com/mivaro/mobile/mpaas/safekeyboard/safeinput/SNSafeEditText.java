/*
 * Implements a password field that never holds typed characters as plain text. Each key is
 * encrypted with a per-instance random pass and pushed onto inputStack, an HMAC digest of the key
 * goes into md5List, and the visible text gets only a placeholder. Deletion and clearInput keep
 * these three in step. Plaintext is rebuilt only on demand by decrypting the stack: either to
 * paint it into a bitmap when the visibility toggle is on, or to build getEncodeData's payload,
 * which is AES-encrypted under a fresh pass that is RSA-wrapped with the keyboard's public key.
 * Showing the popup keyboard built in init starts or triggers an anti-debug task, and hiding it
 * pauses the task, while some debug reports close the keyboard.
 */
package com.mivaro.mobile.mpaas.safekeyboard.safeinput;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.mobile.epa.NetworkKits.net.util.SyncServerTimeUtil;
import com.mivaro.mobile.epa.symencrypt.AESEncrypt;
import com.mivaro.mobile.epa.symencrypt.EPAEncryptProxy;
import com.mivaro.mobile.epaencryption.Md5Encrypt;
import com.mivaro.mobile.mpaas.safekeyboard.R;
import com.mivaro.mobile.mpaas.safekeyboard.SNSafeKeyboard;
import com.mivaro.mobile.mpaas.safekeyboard.crypto.KeyboardCipher;
import com.mivaro.mobile.mpaas.safekeyboard.crypto.digest.DigestFactory;
import com.mivaro.mobile.mpaas.safekeyboard.crypto.aes.AesKeyboardCipher;
import com.mivaro.mobile.mpaas.safekeyboard.antidebug.CheckDebugTimeTask;
import com.mivaro.mobile.mpaas.safekeyboard.util.KeyboardTypeUtils;
import com.mivaro.mobile.mpaas.safekeyboard.util.ThirdEncryptModeUtils;
import com.mivaro.mobile.mpaas.safekeyboard.util.BitmapUtils2;
import com.mivaro.mobile.mpaas.safekeyboard.util.CaptchaRenderer;
import com.mivaro.mobile.mpaas.safekeyboard.util.AppVersionUtil;
import com.mivaro.mobile.mpaas.safekeyboard.util.DebugLogger;
import com.mivaro.mobile.mpaas.safekeyboard.util.DensityUtil;
import com.mivaro.mobile.mpaas.safekeyboard.util.ErrorReporter;
import com.mivaro.mobile.mpaas.safekeyboard.util.RsaUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class SNSafeEditText extends BaseSafeEditText implements CheckDebugTimeTask.CheckDebugResult {

    /**
     * A random 32-byte HMAC key created once per class load and shared by every field, so md5List
     * digests from different fields in the same process can be compared.
     */
    private static final byte[] DIGEST_KEY = newDigestKey();

    public KeyboardCipher cipher;

    /**
     * The pass from the cipher's generateRandomPass, used for every encrypt and decrypt of
     * inputStack entries; it is saved with the instance state so restored ciphertexts still
     * decrypt.
     */
    public String encodeKey;

    /**
     * One ciphertext per typed character, in typing order; its size is the input length checked
     * against maxLength.
     */
    public Stack<String> inputStack = new Stack<>();

    /**
     * Hex HMAC-SHA256 digests of the typed characters, parallel to inputStack and compared by
     * compareCharacters.
     */
    public List<String> md5List = new ArrayList<>();

    public boolean disorder = false;

    public boolean deleteBtnShown;

    public Drawable clearIcon;

    /**
     * Gap in pixels before the clear icon; init replaces the 20 default with defaultPadding dp
     * converted to pixels.
     */
    public int iconPadding = 20;

    public final float defaultPadding = 10.f;

    public Paint paint;

    public Bitmap cacheBitmap;

    /**
     * Bytes taken from the blank bitmap right after creation; later redraws decode them back into
     * the same bitmap to wipe it before drawing.
     */
    public byte[] cacheBytes;

    public Canvas cacheCanvas;

    public Drawable invisibleDrawable;

    public Drawable visibleDrawable;

    /**
     * Set while the user has toggled plaintext on; onDraw honours it only while showOriginalData
     * is also true.
     */
    public boolean originalDataShown;

    public boolean showOriginalData;

    public String placeholder;

    public int keyboardType = 0;

    /**
     * Cap on inputStack size, never above 20.
     */
    public int maxLength = 20;

    /**
     * Name of a public method on the Context class that takes a View, resolved by reflection in
     * initConfirmListener.
     */
    public String confirmClickMethodName;

    public OnDelClickedListener delListener;

    public OnConfirmClickedListener confirmListener;

    public SafeKeyboardPopWindow keyboardController;

    /**
     * Created on the first keyboard show, triggered on later shows, paused on dismiss, and
     * released and nulled on detach.
     */
    public CheckDebugTimeTask<SNSafeEditText> debugCheckTask;

    public String suffix;

    public String prefix;

    public String publicKey;

    /**
     * Mode number passed to DigestFactory; 4 puts the plaintext itself into the payload.
     */
    public int encryptMode;

    /**
     * Every constructor passes through to EditText and then runs init, so the cipher, pass and
     * keyboard controller exist on all creation paths.
     */
    public SNSafeEditText(Context context) {
        super(context);
        init(context, null);
    }

    public SNSafeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SNSafeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public SNSafeEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attributeSet) {
        md5List.clear();
        cipher = new AesKeyboardCipher();
        // Each field gets its own pass, so its ciphertexts are decrypted only with this field's
        // encodeKey.
        encodeKey = cipher.generateRandomPass();
        iconPadding = DensityUtil.dip2px(context, defaultPadding);
        if(attributeSet != null) {
            TypedArray em = context.obtainStyledAttributes(attributeSet, R.styleable.SNSafeEditText);
            disorder = em.getBoolean(R.styleable.SNSafeEditText_isDisOrder, false);
            keyboardType = em.getInt(R.styleable.SNSafeEditText_keyboardType, 0);
            confirmClickMethodName = em.getString(R.styleable.SNSafeEditText_onConfirmClick);
            showOriginalData = em.getBoolean(R.styleable.SNSafeEditText_showOriginalData, false);
            placeholder = em.getString(R.styleable.SNSafeEditText_placeholder) == null?"\u2022":em.getString(R.styleable.SNSafeEditText_placeholder);
            // Clamp: an attribute of 6 stays 6, 32 becomes 20, and an absent attribute gives 20.
            maxLength = em.getInt(R.styleable.SNSafeEditText_inputLengthLimit,20)<=20?em.getInt(R.styleable.SNSafeEditText_inputLengthLimit,20):20;
            deleteBtnShown = em.getBoolean(R.styleable.SNSafeEditText_showDeleteBtn, false);
            clearIcon = em.getDrawable(R.styleable.SNSafeEditText_clearIcon);
            invisibleDrawable = em.getDrawable(R.styleable.SNSafeEditText_invisibleDrawable);
            visibleDrawable = em.getDrawable(R.styleable.SNSafeEditText_visibleDrawable);
            encryptMode = em.getInt(R.styleable.SNSafeEditText_thirdEncryptMode,0);

            // A missing confirm method makes initConfirmListener throw IllegalStateException; it
            // is logged here, so inflation continues without a confirm listener.
            try {
                initConfirmListener();
            } catch (Exception e) {
                DebugLogger.logError(e);
            }
            em.recycle();

            // Default icons are loaded only when the matching attribute gave no drawable, so
            // custom icons take precedence.
            if (deleteBtnShown) {
                initDeleteBtn();
            }

            if (showOriginalData) {
                initShowOriginalDataBtn();
            }

        }

        paint = new Paint();
        paint.setAntiAlias(true);
        // The controller is built after every attribute is read because it takes the keyboard type
        // and the randomize flag.
        keyboardController = new SafeKeyboardPopWindow.Builder<>(context)
                .setEditText(this)
                .setKeyboardType(keyboardType)
                .setListener(new KeyboardEventListener() {
                    @Override
                    public void onKeyboardShown() {
                        // The keyboard is dismissed at once whenever it opens while plaintext is
                        // shown.
                        if (isShowingOriginalData(SNSafeEditText.this)) {
                            keyboardController.dismiss();
                        } else {
                            // The first show creates and starts the task with this field as its
                            // result receiver; later shows only trigger it.
                            if (debugCheckTask == null) {
                                debugCheckTask = new CheckDebugTimeTask<SNSafeEditText>(SNSafeEditText.this);
                                debugCheckTask.start();
                            } else {
                                debugCheckTask.trigger();
                            }
                        }
                    }

                    @Override
                    public void onKeyboardDismissed() {
                        if (debugCheckTask != null) {
                            debugCheckTask.pause();
                        }
                    }
                })
                .setRandomize(disorder)
                .build();
    }

    /**
     * Wraps the named Context method in a confirm listener that invokes it on the Context with
     * this field as argument. A missing method throws IllegalStateException naming the method, the
     * context class and, if the view has an id, its resource entry name.
     */
    public final void initConfirmListener() {
        if (!TextUtils.isEmpty(confirmClickMethodName)) {
            final Method method;
            try {
                method = getContext().getClass().getMethod(confirmClickMethodName, View.class);
                setOnConfirmClickedListener(new OnConfirmClickedListener() {
                    @Override
                    public void onConfirmClicked(View view) {
                        try {
                            method.invoke(getContext(), SNSafeEditText.this);
                        } catch (IllegalAccessException e) {
                            // Reflection failures at click time are rethrown unchecked.
                            throw new IllegalStateException("Could not execute non public method of the activity", e);
                        } catch (InvocationTargetException e) {
                            throw new IllegalStateException("Could not execute method of the activity", e);
                        }
                    }
                });
            } catch (NoSuchMethodException e) {
                int id = getId();
                String idText = id == NO_ID ? "" : " with id '" + getContext().getResources().getResourceEntryName(id) + "'";
                throw new IllegalStateException("Could not find a method " +
                        confirmClickMethodName + "(View) in the activity "
                        + getContext().getClass() + " for onConfirmClick handler"
                        + " on view " + SNSafeEditText.class + idText, e);
            }
        }
    }

    public void setOnConfirmClickedListener(OnConfirmClickedListener listener) {
        this.confirmListener = listener;
    }

    public void setDelClickedListener(OnDelClickedListener listener) {
        this.delListener = listener;
    }

    public void initDeleteBtn() {
        if (clearIcon == null) {
            clearIcon = getContext().getResources().getDrawable(R.drawable.snsecurity_keyboard_delete_icon);
        }
    }

    public void initShowOriginalDataBtn() {
        if (visibleDrawable == null) {
            visibleDrawable = getContext().getResources().getDrawable(R.drawable.snsecurity_keyboard_input_visible);
        }

        if (invisibleDrawable == null) {
            invisibleDrawable = getContext().getResources().getDrawable(R.drawable.snsecurity_keyboard_input_invisible);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A field attached with focus gets the system soft keyboard hidden 100 ms later on the
        // main thread.
        if (hasFocus()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    keyboardController.hideSoftInput(SNSafeEditText.this);
                }
            }, 100);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The popup is closed before the superclass detaches, and the debug task is released so
        // the next keyboard show creates a fresh one.
        keyboardController.hidePopup(true);
        super.onDetachedFromWindow();
        if (debugCheckTask != null) {
            debugCheckTask.release();
            debugCheckTask = null;
        }

        // Nulling the bitmap and its canvas makes the next onDraw rebuild them.
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
            cacheBitmap = null;
            cacheCanvas = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        DebugLogger.log("SNSafeEditText","onDraw");
        // In plaintext mode only the cached bitmap is drawn, replacing EditText's own text
        // drawing; otherwise the placeholder text is drawn normally with the icons on top.
        if (showOriginalData && originalDataShown) {
            // The cache is built on the first draw after detaching clears it.
            if (cacheBitmap == null) {
                drawOriginalData();
            }
            canvas.drawBitmap(cacheBitmap, 0, 0, paint);
        } else {
            super.onDraw(canvas);
            drawIcons(canvas);
        }
    }

    /**
     * Renders the left compound drawable, the icons and the decrypted text into cacheBitmap. The
     * first call creates a view-sized bitmap and snapshots its blank bytes. Later calls decode
     * those bytes into the existing bitmap through inBitmap, which resets it. Empty plaintext
     * turns the toggle state off and leaves the bitmap blank.
     */
    public final void drawOriginalData() {
        if (cacheBitmap == null) {
            cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
            cacheBytes = BitmapUtils2.toBytes(cacheBitmap);
        } else {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inMutable = true;
            opts.inBitmap = cacheBitmap;
            cacheBitmap = BitmapFactory.decodeByteArray(cacheBytes, 0, cacheBytes.length, opts);
        }
        if (cacheCanvas == null) {
            cacheCanvas = new Canvas(cacheBitmap);
        }
        String text = getOriginalData();
        if (TextUtils.isEmpty(text)) {
            originalDataShown = false;
            return;
        }
        // Height between the compound paddings; drawables are centred in it, e.g. a 100 px view
        // with 10 px top and bottom padding and a 40 px icon gives 80 and a y of scroll + 10 + 20.
        int vInterval = getBottom() - getTop() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        Drawable leftDrawable = getCompoundDrawables()[0];
        if (leftDrawable != null) {
            // The left compound drawable must be a BitmapDrawable for this cast.
            cacheCanvas.drawBitmap(((BitmapDrawable) leftDrawable).getBitmap(), getPaddingLeft(),
                    getScrollY() + getCompoundPaddingTop() + (vInterval - leftDrawable.getIntrinsicHeight()) / 2,
                    paint);
        }

        drawIcons(cacheCanvas);

        // save and restore keep the shift by the left compound padding from outlasting the captcha
        // drawing, which uses the view height and text size.
        cacheCanvas.save();
        cacheCanvas.translate(getCompoundPaddingLeft(), 0);
        CaptchaRenderer.drawCaptcha(cacheCanvas, text, paint, getHeight(), getTextSize());
        cacheCanvas.restore();
    }

    /**
     * Decrypts each stack entry in order with encodeKey and concatenates the results. An empty
     * stack gives an empty string. Any entry that fails to decrypt reports error 0006 and returns
     * an empty string, discarding the partial result.
     */
    private String getOriginalData() {
        StringBuilder inputDataBuilder = new StringBuilder();
        int cnt = inputStack.size();
        if (cnt == 0) {
            return "";
        }
        String decodeStr;
        for (int i = 0; i < cnt; ++i) {
            decodeStr = cipher.decrypt(encodeKey, inputStack.elementAt(i));
            if (!TextUtils.isEmpty(decodeStr)) {
                inputDataBuilder.append(decodeStr);
            } else {
                ErrorReporter.reportError("0006","\u8f93\u5165\u6846\u672c\u5730\u89e3\u5bc6\u5931\u8d25");
                return "";
            }
        }
        return inputDataBuilder.toString();
    }

    /**
     * Places icons from the right edge inward, with size accumulating their widths. For example, a
     * 48 px toggle, 30 px iconPadding and a 40 px clear icon put the clear icon's left edge at
     * width - 118 - right compound padding. Without a toggle, the clear icon still keeps its
     * iconPadding gap from the edge.
     */
    public final void drawIcons(Canvas canvas) {
        int vInterval = getBottom() - getTop() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        int size = 0;
        if (showOriginalData) {
            // Shows visibleDrawable while the text is hidden and invisibleDrawable while plaintext
            // is shown.
            Drawable drawable = visibleDrawable;
            if (originalDataShown) {
                drawable = invisibleDrawable;
            }
            size += drawable.getIntrinsicWidth();
            canvas.drawBitmap(((BitmapDrawable) drawable).getBitmap(), getWidth() - size - getCompoundPaddingRight(),
                    getScrollY() + getCompoundPaddingTop() + (vInterval - drawable.getIntrinsicHeight()) / 2,
                    paint);
        }

        if (deleteBtnShown) {
            size += iconPadding + clearIcon.getIntrinsicWidth();
            canvas.drawBitmap(((BitmapDrawable) clearIcon).getBitmap(), getWidth() - size - getCompoundPaddingRight(),
                    getScrollY() + getCompoundPaddingTop() + (vInterval - clearIcon.getIntrinsicHeight()) / 2,
                    paint);
        }
    }

    /**
     * Hit-tests only the x of ACTION_UP against icon strips measured from the right edge using
     * getPaddingRight, and returns true when it consumed a toggle or clear tap.
     */
    @Override
    public boolean onInterceptEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int size = getPaddingRight();
            if (showOriginalData) {
                Drawable drawable = visibleDrawable;
                if (originalDataShown) {
                    drawable = invisibleDrawable;
                }
                // Strict bounds, e.g. width 600, padding 20 and a 48 px icon accept 532 < x < 580.
                if (getWidth() - (size + drawable.getIntrinsicWidth()) < event.getX() &&
                        getWidth() - size > event.getX()) {
                    // The keyboard closes on any toggle tap, and the cache is refilled only when
                    // plaintext is switched on.
                    keyboardController.dismiss();
                    originalDataShown = !originalDataShown;
                    if (originalDataShown) {
                        drawOriginalData();
                    }
                    postInvalidate();
                    return true;
                }
                // With the numbers above and 30 px iconPadding, size becomes 98, so a 40 px clear
                // icon is hit for 462 < x < 502.
                size += iconPadding + drawable.getIntrinsicWidth();
            }
            // The clear area is tested only while the clear icon is shown; it starts left of the
            // toggle area when a toggle is shown.
            if (deleteBtnShown && clearIcon != null &&
                    getWidth() - (size + clearIcon.getIntrinsicWidth()) < event.getX() &&
                    getWidth() - size > event.getX()) {
                clearInput();
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the superclass state, the ciphertexts, encodeKey and the toggle state, never
     * decrypted text; the pass must travel with the ciphertexts for them to decrypt after restore.
     * Any exception while filling the bundle is ignored and the partly filled bundle is returned.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        final Bundle bundle = new Bundle();
        try {
            bundle.putParcelable("superParcelable", parcelable);
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < inputStack.size(); i++) {
                list.add(inputStack.get(i));
            }
            bundle.putStringArrayList("inputDataList", list);
            bundle.putSerializable("localEncodeKey", encodeKey);
            bundle.putSerializable("isOriginalDataShow", originalDataShown);
        } catch (Exception e) {

        }

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            super.onRestoreInstanceState(((Bundle) state).getParcelable("superParcelable"));
            try {
                ArrayList<String> list = ((Bundle) state).getStringArrayList("inputDataList");
                Stack<String> stack = new Stack<>();
                // A missing list throws here and is swallowed, leaving the current stack, pass and
                // toggle unchanged.
                for (int i = 0; i < list.size(); i++) {
                    stack.push(list.get(i));
                }
                inputStack = stack;
                encodeKey = ((Bundle) state).getString("localEncodeKey");
                originalDataShown = ((Bundle) state).getBoolean("isOriginalDataShow");
            } catch (Exception e) {

            }

            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public void onDeleteClick() {
        // The listener fires before the empty check, so it is told even when there is nothing to
        // delete.
        if (delListener != null) {
            delListener.onDelClicked(this);
        }

        if(inputStack.isEmpty()) {
            return;
        }

        // Drops the newest digest, the last placeholder and the top ciphertext, so all three keep
        // the same length.
        if (md5List.size() > 0 ) {
            md5List.remove(md5List.size() - 1);
        }
        int len = getText().toString().length();
        if (len > 0) {
            getText().delete(len - 1, len);
            // Resetting the text and moving the selection to its end keeps the caret after the
            // last placeholder.
            setText(getText());
            setSelection(getText().toString().length());
        }

        inputStack.pop();
    }

    @Override
    public void onConfirmClick() {
        if (confirmListener != null) {
            confirmListener.onConfirmClicked(this);
        }
    }

    @Override
    public void addCharacter(String key) {
        // The digest is recorded only when the ciphertext reaches inputStack, so md5List stays in
        // step with it.
        if (inputStack.size() < maxLength) {
            String result = cipher.encrypt(encodeKey, key);
            if (!TextUtils.isEmpty(result)) {
                inputStack.push(result);
                md5List.add(digestCharacter(key));
                // One placeholder per stored ciphertext keeps the visible length equal to the
                // stack size.
                setText(getText().append(placeholder));
                setSelection(getText().toString().length());
            } else {
                // A failed encryption stores nothing in any of the three and reports error 0005.
                ErrorReporter.reportError("0005","\u8f93\u5165\u6846\u672c\u5730\u52a0\u5bc6\u5931\u8d25");
            }
        } else {
            // Input at the maxLength cap is dropped and reported as error 0004.
            DebugLogger.log("SNSafeKeyboard", "beyond the limit of length");
            ErrorReporter.reportError("0004", "\u8f93\u5165\u6846\u8f93\u5165\u8d85\u957f");
        }

    }

    @Override
    public void onReceiveDebugResult(String reason) {
        // Error 0009 is reported for every reason, but only the first three case labels also close
        // the keyboard.
        ErrorReporter.reportError("0009", "\u8c03\u8bd5\u72b6\u6001");
        switch (reason) {
            case "applicationDebugable":
            case "traceIdDebug":
            case "idaDebug":
                dismissKeyboard();
                break;
            case "debuggerConnected":

                break;
            default:
                break;
        }
    }

    /**
     * Returns an empty string unless the keyboard holds a global public key. Otherwise it builds
     * JSON with the app version in v, data in d and the server-synced time in t. It AES-encrypts
     * that as hex under a fresh random pass, RSA-wraps the pass, and joins the two as hex|wrapped.
     * An empty wrapped pass gives an empty result and error 0008.
     */
    @Override
    public String getEncodeData() {
        if(TextUtils.isEmpty(SNSafeKeyboard.getPublicKey())) {
            return "";
        }
        final String data = getOriginalData();
        // The per-field publicKey, prefix and suffix feed only DigestFactory; the RSA wrapping
        // below uses the keyboard-wide key.
        String md5Digest = DigestFactory.compute(encryptMode, data, prefix, suffix, publicKey);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("v", AppVersionUtil.getVersion(getContext()));
            // mode 4 sends the input itself instead of a digest
            if(encryptMode == 4){
                jsonObject.put("d", data);
            } else {
                jsonObject.put("d", md5Digest);
            }

            jsonObject.put("t", String.valueOf(SyncServerTimeUtil.getSyncServerTime().getTime()));
        } catch (JSONException e) {
            // On a JSONException the partly built object is still encrypted and sent.
            e.printStackTrace();
        }
        String symmetricKey = EPAEncryptProxy.createRandomPass();
        String wrappedKey = RsaUtil.encrypt(SNSafeKeyboard.getPublicKey(), symmetricKey);
        String encodeData = TextUtils.isEmpty(wrappedKey) ? "" : String.format("%s|%s", AESEncrypt.encryptHex(symmetricKey, jsonObject.toString()), wrappedKey);
        if(TextUtils.isEmpty(encodeData)) {
            ErrorReporter.reportError("0008","\u516c\u94a5\u52a0\u5bc6\u5931\u8d25");
            return "";
        }
        return encodeData;
    }

    public String getEncodeDataAndClear() {
        // The payload is computed before clearing, so the caller gets the encoding of the input
        // that is then erased.
        String data = getEncodeData();
        clearCodeData();

        return data;
    }

    public void clearCodeData() {
        clearInput();
    }

    public boolean getShowOriginalData() {
        return showOriginalData;
    }

    /**
     * Turning the toggle on loads default icons if needed; turning it off leaves originalDataShown
     * as is, and onDraw then ignores it.
     */
    public void setShowOriginalData(boolean showOriginalData) {
        this.showOriginalData = showOriginalData;
        if (showOriginalData) {
            initShowOriginalDataBtn();
        }
        postInvalidate();
    }

    public void showDeleteBtn(boolean deleteBtnShown) {
        if (deleteBtnShown) {
            showClearIcon();
        } else {
            hideClearIcon();
        }
    }

    public void setDisSwitchFlag(boolean flag) {
        keyboardController.setRandomized(flag);
    }

    /**
     * Joins each field's digests and compares the strings, so two fields match when they got the
     * same characters in the same order, without decrypting either; two empty fields are equal.
     * Each digest is 64 hex characters, so equal strings mean equal digest sequences.
     */
    public boolean compareCharacters(SNSafeEditText otherInput) {
        StringBuffer b1 = new StringBuffer();
        StringBuffer b2 = new StringBuffer();
        for (String s : otherInput.md5List) {
            b1.append(s);
        }

        for (String s : md5List) {
            b2.append(s);
        }

        return TextUtils.equals(b1.toString(), b2.toString());
    }

    public void dismissKeyboard() {
        // Posted to the main looper so it can be called from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (keyboardController != null) {
                    keyboardController.dismiss();
                }
            }
        });
    }

    public static boolean isShowingOriginalData(SNSafeEditText input) {
        return input.originalDataShown;
    }

    public static CheckDebugTimeTask getDebugCheckTask(SNSafeEditText input) {
        return input.debugCheckTask;
    }

    public static CheckDebugTimeTask setDebugCheckTask(SNSafeEditText input, CheckDebugTimeTask task) {
        input.debugCheckTask = task;
        return input.debugCheckTask;
    }

    /**
     * Pattern.matches requires the whole decrypted input to match; an empty or undecryptable input
     * is tested as an empty string.
     */
    public final boolean isMatchExpr(String pattern) {
        return Pattern.matches(pattern, getOriginalData());
    }

    private static byte[] newDigestKey() {
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        return key;
    }

    /**
     * HMAC-SHA256 of the character's UTF-8 bytes, hex-encoded into 64 lowercase digits; (b >> 4) &
     * 0xF and b & 0xF split each signed byte into its high and low nibble.
     */
    private static String digestCharacter(String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(DIGEST_KEY, "HmacSHA256"));
            byte[] out = mac.doFinal(key.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(out.length * 2);
            for (byte b : out) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            // Java platforms must provide both HmacSHA256 and UTF-8, so this path is not expected.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Because every string contains the empty string, an empty or undecryptable input makes this
     * return true.
     */
    public final boolean isContainInfo(String info) {
        return info.contains(getOriginalData()) ? true : false;
    }

    /**
     * Empties the digests, ciphertexts and visible text together, and turns plaintext display off
     * so onDraw returns to normal text.
     */
    public final void clearInput() {
        md5List.clear();
        inputStack.clear();
        setText("");
        setSelection(0);
        originalDataShown = false;
    }

    /**
     * The flag stops drawing and hit-testing of the clear icon; showClearIcon reloads the default
     * icon if needed and restores its minimum-size bounds.
     */
    public final void hideClearIcon() {
        deleteBtnShown = false;
        if (clearIcon != null) {
            clearIcon.setBounds(0, 0, 0, 0);
        }
        postInvalidate();
    }

    public final void showClearIcon() {
        initDeleteBtn();
        deleteBtnShown = true;
        if (clearIcon != null) {
            clearIcon.setBounds(0, 0, clearIcon.getMinimumWidth(), clearIcon.getMinimumHeight());
        }
        postInvalidate();
    }

    public void showKeyBoard() {
        keyboardController.showPopup(this, null);
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * Stores the mode's numeric type, which getEncodeData passes to DigestFactory and compares
     * with 4.
     */
    public void setMode(ThirdEncryptModeUtils mode) {
        this.encryptMode = mode.getType();
    }

    public void switchKeyboardType(KeyboardTypeUtils type) {
        keyboardController.setKeyboardType(type.getType());
    }
}
